/*
 * Applies an agree result on the list screen: it looks up the marker named by the result's
 * marker_id in the activity's agreedMarkers, raises its count and refreshes the adapter.
 */
package com.online.kcb.activity;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;

class AgreeUpdateRunnable implements Runnable {

	AgreeUpdateRunnable(MarkListActivity activity, TaskInfo response) {
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		BaseInfo agreeResult = (BaseInfo) response.getResult();
		BaseInfo marker = activity.agreedMarkers.get(agreeResult
				.getValue("marker_id"));
		// A result whose id is not in agreedMarkers changes nothing.
		if (marker != null) {
			// The count is kept as a decimal string, so "4" becomes "5".
			marker.put("click_agree_num", String.valueOf(1 + Integer
					.valueOf((String) marker.getValue("click_agree_num"))));
			activity.getAdapter().notifyDataSetChanged();
			activity.agreedMarkers.remove(marker);
		}
	}

	final MarkListActivity activity;
	private final TaskInfo response;
}
