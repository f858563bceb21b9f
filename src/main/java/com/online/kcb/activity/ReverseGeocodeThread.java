/*
 * Background thread that reverse-geocodes the application's current location through HttpManager
 * and posts the resulting address to ShowAddressRunnable for MarkActivity.
 */
package com.online.kcb.activity;

import com.baidu.mapapi.model.LatLng;
import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.manager.HttpManager;

class ReverseGeocodeThread extends Thread {

	ReverseGeocodeThread(MarkActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		LatLng latLng = MyApplication.getInstance().getMyLocation();
		// Latitude and longitude are passed as decimal strings.
		String address = HttpManager.getInstance().reverseGeocode(
				latLng.latitude + "", latLng.longitude + "");
		HBaseApp.post(new ShowAddressRunnable(this, address));
	}

	final MarkActivity activity;
}
