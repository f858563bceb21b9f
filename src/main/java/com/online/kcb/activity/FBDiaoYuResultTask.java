package com.online.kcb.activity;

import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

/**
 * Runnable that hides the loading indicator, then handles a result: priority 0 shows the success
 * string and finishes the activity, any other value shows the getUrl() text and keeps it open.
 */
class FBDiaoYuResultTask implements Runnable {
	final FBDiaoYuActivity activity;
	private final TaskInfo taskInfo;

	FBDiaoYuResultTask(FBDiaoYuActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	@Override
	public void run() {
		activity.hideLoading();
		if (taskInfo.getPriority() == 0) {
			ToastUtil.show(activity, activity.getString(R.string.success));
			activity.finish();
		} else {
			ToastUtil.show(activity, taskInfo.getUrl());
		}
	}
}
