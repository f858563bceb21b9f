/*
 * Tracks map movement for LocationPickerActivity, acting only when a move ends. It shows the
 * centre marker and ignores a move that ends on the stored centre. Otherwise it stores the new
 * status and shakes the marker. It also takes the new centre as the selected location, unless
 * mapMoved was set.
 */
package com.online.kcb.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final LocationPickerActivity activity;

    MapStatusListener(LocationPickerActivity activity) {
        this.activity = activity;
    }

    public void onMapStatusChange(MapStatus status) {
    }

    public void onMapStatusChangeFinish(MapStatus status) {
        activity.markerView.setVisibility(View.VISIBLE);
        // Exact double comparison: only an identical centre counts as no move, so even a tiny pan
        // is processed.
        if (activity.mapStatus != null && activity.mapStatus.target.latitude == status.target.latitude
                && activity.mapStatus.target.longitude == status.target.longitude) {
            return;
        }
        activity.mapStatus = status;
        activity.shakeView(activity.markerView);
        // mapMoved suppresses the selection update for exactly one finished move and is reset
        // here.
        if (activity.mapMoved) {
            activity.mapMoved = false;
            return;
        } else {
            activity.selectedLatLng = status.target;
            return;
        }
    }

    public void onMapStatusChangeStart(MapStatus status) {
    }
}
