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
		// Priority 0 with a tag replaces the city list and headers; otherwise the adapter is
		// refreshed with the previous list.
		if (taskInfo.getPriority() == 0 && taskInfo.getTag() != null) {
			activity.selectedCity = (BaseInfo) taskInfo.getTag();
			// result must hold a List of BaseInfo; the cast is unchecked.
			activity.cities = (List<BaseInfo>) activity.selectedCity.getValue("result");
			activity.sectionTitle.setText((String) activity.selectedCity.getValue("vote_num"));
			activity.currentCityButton.setText((String) activity.selectedCity.getValue("bestname"));
		}
		activity.cityAdapter.setItems(activity.cities, false);
		activity.cityAdapter.notifyDataSetChanged();
	}
}
