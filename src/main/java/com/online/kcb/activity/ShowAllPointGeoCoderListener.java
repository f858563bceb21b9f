package com.online.kcb.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class ShowAllPointGeoCoderListener implements OnGetGeoCoderResultListener {
	final ShowAllPointActivity1 activity;

	ShowAllPointGeoCoderListener(ShowAllPointActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward geocoding hides the loading indicator only on a null result or an error.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			activity.hideLoading();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Reverse geocoding always hides the loading indicator, whatever the result.
		activity.hideLoading();
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
	}
}
