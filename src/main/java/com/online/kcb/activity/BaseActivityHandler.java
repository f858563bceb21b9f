package com.online.kcb.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that clears the activity's isActive flag, then hands every message to its onMessage
 * before the default Handler handling runs.
 */
class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		activity.isActive = false;
		activity.onMessage(msg);
		super.handleMessage(msg);
	}
}
