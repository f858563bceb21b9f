/*
 * Runnable that places the activity's cityName as a transparent-backed red text label, font size
 * 35, at the coordinates in data, then moves the map to that point.
 */
package com.online.kcb.activity;

import android.graphics.Color;

import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.online.kcb.database.BaseInfo;

class AddPointTextTask implements Runnable {
	private final BaseInfo data;
	final ShowAllPointActivity activity;

	AddPointTextTask(ShowAllPointActivity activity, BaseInfo data) {
		this.activity = activity;
		this.data = data;
	};

	@Override
	public void run() {
		// lat and lng must be numeric Strings: a non-String value fails the cast and bad text
		// makes Float.valueOf throw NumberFormatException.
		LatLng ll = new LatLng(Float.valueOf((String) data.getValue("lat")), Float.valueOf((String) data.getValue("lng")));
		TextOptions option = new TextOptions().bgColor(Color.TRANSPARENT).fontSize(35).fontColor(Color.RED).text(activity.cityName)
				.rotate(0).position(ll);
		activity.baiduMap.addOverlay(option);
		activity.moveMapTo(ll);
	}
}
