/*
 * Marker click handler that toggles an info window showing a point's name, time and publisher. The
 * point's record and a showing flag both live in the marker's extra Bundle. Each click flips the
 * flag and writes the Bundle back, so the next click does the opposite.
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

class ShowAllMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final ShowAllPointActivity activity;

	ShowAllMarkerClickListener(ShowAllPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A missing marker, Bundle or record returns true, which consumes the click without
		// showing anything.
		if (marker == null)
			return true;

		Bundle extras = marker.getExtraInfo();
		if (extras == null)
			return true;

		BaseInfo data = (BaseInfo) extras.getSerializable(activity.getString(R.string.tag_key_obj));
		if (data == null)
			return true;

		// each click toggles the marker's info window
		boolean infoShowing = extras.getBoolean(activity.getString(R.string.tag_key_boolean));
		if (!infoShowing) {
			// The window is anchored at the record's centerLatitude and centerLongitude, parsed as
			// doubles, rather than at the marker's own position.
			LatLng ll = new LatLng(Double.valueOf((String) data.getValue("centerLatitude")), Double.valueOf((String) data
					.getValue("centerLongitude")));

			String text = "地点：" + (String) data.getValue("name");
			text += "\n时间：" + (String) data.getValue("createTime");
			text += "\n发布者：" + (String) data.getValue("from");
			TextView view = new TextView(activity.getApplicationContext());
			view.setBackgroundResource(R.color.RED);
			view.setTextColor(activity.getResources().getColor(R.color.white));
			view.setText(text);
			view.setPadding(2, 2, 2, 2);
			// 85 is the InfoWindow y offset that lifts the window above the anchor point.
			InfoWindow window = new InfoWindow(view, ll, 85);
			activity.baiduMap.showInfoWindow(window);
		} else {
			activity.baiduMap.hideInfoWindow();
		}
		infoShowing = !infoShowing;
		extras.putBoolean(activity.getString(R.string.tag_key_boolean), infoShowing);
		// The updated Bundle is stored back on the marker so the next click reads the flipped
		// flag.
		marker.setExtraInfo(extras);
		return true;
	}
}
