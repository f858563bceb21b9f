package com.online.kcb.activity;

import com.online.kcb.R;
import com.online.kcb.manager.DialogManager;
import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

/**
 * Runnable that closes the vote progress dialog, then on priority 0 shows the success string and
 * reloads the data, and on any other value shows the getUrl() text.
 */
class ZuiYouVoteResultTask implements Runnable {
	final ZuiYouActivity activity;
	private final TaskInfo taskInfo;

	ZuiYouVoteResultTask(ZuiYouActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	@Override
	public void run() {
		// The dialog is dismissed before either branch, so the result never leaves it open.
		DialogManager.getInstance().dismissProgressDialog();
		if (taskInfo.getPriority() == 0) {
			ToastUtil.show(activity, activity.getString(R.string.success));
			activity.loadData();
		} else {
			ToastUtil.show(activity, taskInfo.getUrl());
		}
	}
}
