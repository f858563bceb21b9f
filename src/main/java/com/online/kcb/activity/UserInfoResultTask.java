package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtils;

class UserInfoResultTask implements Runnable {
	final UserInfoActivity activity;
	private final TaskInfo taskInfo;

	UserInfoResultTask(UserInfoActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	@Override
	public void run() {
		activity.hideLoading();
		// Loading is hidden first; the text shown is whatever taskInfo.getUrl() holds.
		ToastUtils.show(activity, taskInfo.getUrl());
	}

}
