package com.online.kcb.activity;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;

/**
 * Runnable that forwards a finished task to the list activity's onResult, along with the request
 * type and page index stored in data.
 */
class BaseListLoadTask implements Runnable {
	private final BaseInfo data;
	private final TaskInfo taskInfo;
	final BaseListActivity activity;

	BaseListLoadTask(BaseListActivity activity, TaskInfo taskInfo, BaseInfo data) {
		this.activity = activity;
		this.taskInfo = taskInfo;
		this.data = data;
	}

	public void run() {
		// Both casts require Integer values under reqType and pageindex in data.
		activity.onResult(taskInfo, (Integer) data.getValue("reqType"), (Integer) data.getValue("pageindex"));
	}
}
