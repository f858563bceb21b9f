package com.online.kcb.activity;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;

import java.util.List;

class ZuiYouDataTask implements Runnable {
	final ZuiYouActivity activity;
	private final TaskInfo taskInfo;

	ZuiYouDataTask(ZuiYouActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	@Override
	public void run() {
		activity.hideLoading();
		// Priority 0 with a tag replaces the option list and headers; otherwise the adapter is
		// refreshed with the previous list.
		if (taskInfo.getPriority() == 0 && taskInfo.getTag() != null) {
			activity.voteInfo = (BaseInfo) taskInfo.getTag();
			// result must hold a List of BaseInfo; the cast is unchecked.
			activity.voteOptions = (List<BaseInfo>) activity.voteInfo.getValue("result");
			activity.voteCountText.setText((String) activity.voteInfo.getValue("vote_num"));
			activity.currentCityButton.setText((String) activity.voteInfo.getValue("bestname"));
		}
		activity.optionAdapter.setItems(activity.voteOptions, false);
		activity.optionAdapter.notifyDataSetChanged();
	}
}
