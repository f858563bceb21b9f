package com.online.kcb.activity;

import com.baidu.mapapi.model.LatLng;
import com.online.kcb.database.BaseInfo;

/**
 * Runnable that reads lat and lng strings from data and centres the second map activity on them
 * through updateMapStatus.
 */
class ShowAllLocateTask implements Runnable {
	private final BaseInfo data;
	final ShowAllPointActivity1 activity;

	ShowAllLocateTask(ShowAllPointActivity1 activity, BaseInfo data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		// Both values must be numeric Strings: the cast or Float.valueOf throws otherwise.
		LatLng ll = new LatLng(Float.valueOf((String) data.getValue("lat")), Float.valueOf((String) data.getValue("lng")));
		activity.updateMapStatus(ll);
	}
}
