/*
 * Handles the response to a MarkActivity submit by first hiding loading. Priority 0 counts as
 * success, which shows a success toast and finishes the activity; any other value shows the
 * server's message.
 */
package com.online.kcb.activity;

import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class MarkResultRunnable implements Runnable {

	MarkResultRunnable(MarkActivity activity, TaskInfo response) {
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		activity.hideLoading();
		if (response.getPriority() == 0) {
			ToastUtil.show(activity, activity.getString(R.string.success));
			activity.finish();
		} else {
			ToastUtil.show(activity, response.getMessage());
		}
	}

	final MarkActivity activity;
	private final TaskInfo response;
}
