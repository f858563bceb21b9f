package com.online.kcb.activity;

import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtils;

class DiaoYuResultTask implements Runnable {
	final DiaoYuActivity activity;
	private final TaskInfo taskInfo;

	DiaoYuResultTask(DiaoYuActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	public void run() {
		// Priority 0 means success. Unlike FBDiaoYuResultTask, the activity stays open and loading
		// is not hidden.
		if (taskInfo.getPriority() == 0) {
			ToastUtils.show(activity, activity.getString(R.string.success));
		} else {
			ToastUtils.show(activity, taskInfo.getUrl());
		}
	}
}
