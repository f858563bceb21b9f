/*
 * Once the map has loaded, animates it to the activity's prepared mapStatusUpdate over
 * animDuration. This happens only if a location was already selected; otherwise the map keeps its
 * initial view.
 */
package com.online.kcb.activity;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final LocationPickerActivity activity;

    MapLoadedListener(LocationPickerActivity activity) {
        this.activity = activity;
    }

    public void onMapLoaded() {
        if (activity.selectedLatLng != null) {
            activity.baiduMap.animateMapStatus(activity.mapStatusUpdate, activity.animDuration);
        }
    }
}
