/*
 * Adds one to the selected marker's agree count, which is held as a decimal string, then redraws
 * that marker's details through fillMarkerInfo.
 */
package com.online.kcb.activity;

class AgreeClickRunnable implements Runnable {

	AgreeClickRunnable(NearActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.selectedMarker
				.put("click_agree_num", String.valueOf(1 + Integer
						.valueOf((String) activity.selectedMarker
								.getValue("click_agree_num"))));
		activity.fillMarkerInfo(activity.selectedMarker);
	}
	final NearActivity activity;
}
