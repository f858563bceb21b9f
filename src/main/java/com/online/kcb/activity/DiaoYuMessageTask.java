/*
 * Runnable bound to one DiaoYuActivity and one TaskInfo; when run, it toasts that result's message
 * text on the activity.
 */
package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class DiaoYuMessageTask implements Runnable {
	final DiaoYuActivity activity;
	private final TaskInfo taskInfo;

	DiaoYuMessageTask(DiaoYuActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	public void run() {
		// Shows the taskInfo.getUrl() text whatever the outcome; priority is not checked.
		ToastUtil.show(activity, taskInfo.getUrl());
	}
}
