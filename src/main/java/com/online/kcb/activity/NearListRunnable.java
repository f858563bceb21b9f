/*
 * Shows a marker query result on NearActivity. A null or empty list hides the mark panel and shows
 * the mark menu unless skipQuery is set. Otherwise the first record becomes selectedMarker and
 * fills the panel, and the menu is hidden.
 */
package com.online.kcb.activity;

import android.view.View;

import com.online.kcb.database.BaseInfo;

import java.util.List;

class NearListRunnable implements Runnable {

	NearListRunnable(NearActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	public void run() {
		activity.hideLoading();
		if (list == null || list.size() == 0) {
			activity.markView.setVisibility(View.GONE);
			if (!activity.skipQuery) {
				activity.markMenuView.setVisibility(View.VISIBLE);
			}
		} else {
			activity.markView.setVisibility(View.VISIBLE);
			activity.markMenuView.setVisibility(View.GONE);
			activity.selectedMarker = (BaseInfo) list.get(0);
			activity.fillMarkerInfo(activity.selectedMarker);
		}
	}

	final NearActivity activity;
	private final List list;
}
