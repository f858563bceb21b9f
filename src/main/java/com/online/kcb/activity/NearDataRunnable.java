/*
 * Uses the first area record from a near-data query: its string centerLatitude and centerLongitude
 * become centerPoint, then zoom is updated, the hot point is shown there and the map moves to
 * myLocation.
 */
package com.online.kcb.activity;

import com.baidu.mapapi.model.LatLng;
import com.online.kcb.database.BaseInfo;

import java.util.List;

class NearDataRunnable implements Runnable {

	NearDataRunnable(NearActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	public void run() {
		activity.hideLoading();
		// A null or empty list only hides loading and leaves the map as it was.
		if (list != null && list.size() != 0) {
			activity.areaData = (BaseInfo) list.get(0);
			activity.centerPoint = new LatLng(
					Double.valueOf((String) activity.areaData.getValue("centerLatitude")),
					Double.valueOf((String) activity.areaData.getValue("centerLongitude")));
			activity.updateZoom();
			activity.showHotPoint(activity.centerPoint);
			activity.moveMapTo(activity.myLocation);
		}
	}

	final NearActivity activity;
	private final List list;
}
