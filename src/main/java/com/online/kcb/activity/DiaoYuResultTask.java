package com.online.kcb.activity;

import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

/**
 * Runnable that reports a result as a toast: the success string when the task's priority is 0,
 * otherwise the text from getUrl().
 */
class DiaoYuResultTask implements Runnable {
	final DiaoYuActivity activity;
	private final TaskInfo taskInfo;

	DiaoYuResultTask(DiaoYuActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	public void run() {
		if (taskInfo.getPriority() == 0) {
			ToastUtil.show(activity, activity.getString(R.string.success));
		} else {
			ToastUtil.show(activity, taskInfo.getUrl());
		}
	}
}
