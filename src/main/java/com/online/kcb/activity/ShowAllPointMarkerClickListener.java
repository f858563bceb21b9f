/*
 * Marker click handler for the second map activity that toggles an info window with a point's
 * name, time and publisher, anchored at the marker's position. The record and a showing flag are
 * kept in the marker's extra Bundle, which is rewritten after each click.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;

class ShowAllPointMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final ShowAllPointActivity1 activity;

	ShowAllPointMarkerClickListener(ShowAllPointActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Precondition: every clickable marker must carry an extra Bundle with the record stored
		// under tag_key_obj.
		Bundle extras = marker.getExtraInfo();
		BaseInfo data = (BaseInfo) extras.getSerializable(activity.getString(R.string.tag_key_obj));
		// An absent flag reads as false, so the first click shows the window and the second hides
		// it.
		boolean infoShowing = extras.getBoolean(activity.getString(R.string.tag_key_boolean));
		if (!infoShowing) {
			String text = "地点：" + (String) data.getValue("name");
			text += "\n时间：" + (String) data.getValue("createTime");
			text += "\n发布者：" + (String) data.getValue("from");
			TextView view = new TextView(activity.getApplicationContext());
			view.setBackgroundResource(R.color.RED);
			view.setTextColor(activity.getResources().getColor(R.color.white));
			view.setText(text);
			view.setPadding(2, 2, 2, 2);
			// 85 is the InfoWindow y offset that places the window above the marker.
			InfoWindow window = new InfoWindow(view, marker.getPosition(), 85);
			activity.baiduMap.showInfoWindow(window);
		} else {
			activity.baiduMap.hideInfoWindow();
		}
		infoShowing = !infoShowing;
		extras.putBoolean(activity.getString(R.string.tag_key_boolean), infoShowing);
		marker.setExtraInfo(extras);
		return true;
	}
}
