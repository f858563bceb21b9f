package com.online.kcb.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final LocationPickerActivity activity;

    MapStatusListener(LocationPickerActivity locationpickeractivity) {
        activity = locationpickeractivity;
    }

    public void onMapStatusChange(MapStatus mapstatus) {
    }

    public void onMapStatusChangeFinish(MapStatus mapstatus) {
        activity.markerView.setVisibility(0);
        if (activity.mapStatus != null && activity.mapStatus.target.latitude == mapstatus.target.latitude
                && activity.mapStatus.target.longitude == mapstatus.target.longitude) {
            return;
        }
        activity.mapStatus = mapstatus;
        activity.shakeView(activity.markerView);
        if (activity.mapMoved) {
            activity.mapMoved = false;
            return;
        } else {
            activity.selectedLatLng = mapstatus.target;
            return;
        }
    }

    public void onMapStatusChangeStart(MapStatus mapstatus) {
    }
}
