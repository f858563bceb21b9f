/*
 * Geocoder callbacks for any BaseActivity whose only effect is on that activity's loading
 * indicator.
 */
package com.online.kcb.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class ShowAllGeoCoderListener implements OnGetGeoCoderResultListener {

	ShowAllGeoCoderListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * A forward geocode hides loading only on a null or error result; a successful result leaves
	 * the indicator showing.
	 */
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			activity.hideLoading();
		}
	}

	/**
	 * Reverse geocode results hide loading whatever they contain.
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		activity.hideLoading();
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
	}

	final BaseActivity activity;
}
