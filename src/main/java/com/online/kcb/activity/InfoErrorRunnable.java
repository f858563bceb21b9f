/*
 * Error path for a MyInfoActivity request: it hides the loading indicator and shows the response's
 * message in a toast.
 */
package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class InfoErrorRunnable implements Runnable {

	InfoErrorRunnable(MyInfoActivity activity, TaskInfo response) {
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		activity.hideLoading();
		ToastUtil.show(activity, response.getMessage());
	}

	final MyInfoActivity activity;
	private final TaskInfo response;
}
