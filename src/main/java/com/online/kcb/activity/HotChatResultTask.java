package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class HotChatResultTask implements Runnable {
	final HotChatPublishTask parent;
	private final TaskInfo taskInfo;

	HotChatResultTask(HotChatPublishTask parent, TaskInfo taskInfo) {
		this.parent = parent;
		this.taskInfo = taskInfo;
	}

	public void run() {
		if (taskInfo.getPriority() == 0) {
			// On success the list refreshes from page 1; on failure the getUrl() text is shown.
			parent.activity.onRefresh();
		} else {
			ToastUtil.show(parent.activity, taskInfo.getUrl());
		}
	}
}
