package com.online.kcb.activity;

import com.baidu.mapapi.map.BaiduMap;

class ShowAllPointMapLoadedListener implements BaiduMap.OnMapLoadedCallback {
	final ShowAllPointActivity1 activity;

	ShowAllPointMapLoadedListener(ShowAllPointActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		// Applies the prepared status update only after the map has finished loading.
		activity.baiduMap.animateMapStatus(activity.mapStatusUpdate, activity.animationDuration);
	}
}
