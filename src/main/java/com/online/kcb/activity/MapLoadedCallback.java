/*
 * When the map finishes loading, it animates to the activity's prepared mapStatusUpdate only if
 * that mode's target exists: myLocation in near mode, centerPoint otherwise.
 */
package com.online.kcb.activity;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {

	MapLoadedCallback(NearActivity activity) {
		this.activity = activity;
	}

	public void onMapLoaded() {
		if (activity.isNearMode) {
			if (activity.myLocation != null) {
				activity.baiduMap.animateMapStatus(
						activity.mapStatusUpdate, activity.mapAnimDuration);
			}
		} else if (activity.centerPoint != null) {
			activity.baiduMap.animateMapStatus(
					activity.mapStatusUpdate, activity.mapAnimDuration);
		}
	}

	final NearActivity activity;
}
