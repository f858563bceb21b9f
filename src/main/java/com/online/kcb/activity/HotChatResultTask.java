package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtils;

class HotChatResultTask implements Runnable {
	final HotChatPublishTask parent;
	private final TaskInfo taskInfo;

	HotChatResultTask(HotChatPublishTask parent, TaskInfo taskInfo) {
		this.parent = parent;
		this.taskInfo = taskInfo;
	}

	public void run() {
		if (taskInfo.getPriority() == 0) {
			// On success the list refreshes and data reloads; on failure the getUrl() text is
			// shown.
			parent.activity.getListView().refresh();
			parent.activity.loadData();
		} else {
			ToastUtils.show(parent.activity, taskInfo.getUrl());
		}
	}
}
