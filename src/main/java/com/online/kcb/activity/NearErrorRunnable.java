/*
 * Failure path for NearActivity queries: it hides loading, shows the mark menu unless skipQuery is
 * set, and toasts the response's message.
 */
package com.online.kcb.activity;

import android.view.View;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class NearErrorRunnable implements Runnable {

	NearErrorRunnable(NearActivity activity, TaskInfo response) {
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		activity.hideLoading();
		if (!activity.skipQuery) {
			activity.markMenuView.setVisibility(View.VISIBLE);
		}
		ToastUtil.show(activity, response.getMessage());
	}

	final NearActivity activity;
	private final TaskInfo response;
}
