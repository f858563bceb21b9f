package com.online.kcb.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class GeoCoderResultListener implements OnGetGeoCoderResultListener {
    final LocationPickerActivity activity;

    GeoCoderResultListener(LocationPickerActivity locationpickeractivity) {
        activity = locationpickeractivity;
    }

    public void onGetGeoCodeResult(GeoCodeResult geocoderesult) {
        if (geocoderesult != null && geocoderesult.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reversegeocoderesult) {
        if (reversegeocoderesult != null && reversegeocoderesult.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }
}
