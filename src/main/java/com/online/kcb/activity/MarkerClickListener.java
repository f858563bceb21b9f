/*
 * Toggles a map info window when a marker is tapped. Each marker's extra Bundle carries its
 * BaseInfo and a shown flag, both stored under resource-string keys. If the flag is set, the tap
 * hides the window. Otherwise the tap builds a red text view from the record's name, creation time
 * and publisher and shows it. Either way the flag is flipped and the Bundle is written back to the
 * marker.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

	MarkerClickListener(NearActivity activity, LatLng position) {
		this.activity = activity;
		this.position = position;
	}

	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				BaseInfo baseInfo = (BaseInfo) bundle
						.getSerializable(activity
								.getString(R.string.tag_key_obj));
				if (baseInfo != null) {
					boolean isShown = bundle
							.getBoolean(activity
									.getString(R.string.tag_key_boolean));
					if (isShown) {
						activity.baiduMap.hideInfoWindow();
					} else {
						String infoText = "地点："
								+ (String) baseInfo.getValue("name")
								+ "\n时间："
								+ (String) baseInfo.getValue("createTime")
								+ "\n发布者："
								+ (String) baseInfo.getValue("from");
						TextView locationTip = new TextView(
								activity.getApplicationContext());
						locationTip.setBackgroundResource(R.color.RED);
						locationTip.setTextColor(activity.getResources()
								.getColor(R.color.white));
						locationTip.setText(infoText);
						locationTip.setPadding(2, 2, 2, 2);

						// The window is anchored at the position given to the constructor, not at
						// the tapped marker's own position.
						InfoWindow infoWindow = new InfoWindow(locationTip,
								position, 85);
						activity.baiduMap.showInfoWindow(infoWindow);
					}
					isShown = !isShown;
					bundle.putBoolean(
							activity.getString(R.string.tag_key_boolean),
							isShown);
					marker.setExtraInfo(bundle);
				}
			}
		}
		// Returns true for every tap, including taps on markers with no Bundle or record, so the
		// SDK treats each event as handled.
		return true;
	}

	final NearActivity activity;
	private final LatLng position;
}
