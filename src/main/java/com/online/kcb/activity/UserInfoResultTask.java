package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

/**
 * Runnable that hides loading and shows the task's getUrl() text as a toast, whatever the task's
 * priority.
 */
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
		ToastUtil.show(activity, taskInfo.getUrl());
	}

}
