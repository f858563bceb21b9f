package com.online.kcb.activity;

import com.online.kcb.HBaseApp;
import com.online.kcb.net.TaskInfo;

/**
 * Runnable that routes a finished task by its name: publish_chat goes to HotChatResultTask,
 * publish_comment goes to ApiResultRunnable, and any other name is ignored.
 */
class HotChatPublishTask implements Runnable {
	final HotChatActivity activity;
	private final TaskInfo taskInfo;

	HotChatPublishTask(HotChatActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	public void run() {
		if ("publish_chat".equals(taskInfo.getName())) {
			HBaseApp.post(new HotChatResultTask(this, taskInfo));
		} else if ("publish_comment".equals(taskInfo.getName())) {
			HBaseApp.post(new ApiResultRunnable(this, taskInfo));
		}
	}
}
