/*
 * Geocoding callback listener registered on behalf of LocationPickerActivity, keeping the activity
 * so the handlers can reach it.
 */
package com.online.kcb.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class GeoCoderResultListener implements OnGetGeoCoderResultListener {
    final LocationPickerActivity activity;

    GeoCoderResultListener(LocationPickerActivity activity) {
        this.activity = activity;
    }

    public void onGetGeoCodeResult(GeoCodeResult result) {
        // The null test comes first, so the error field is only read from a real result.
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }
}
