package com.online.kcb.activity;

import android.view.View;

/**
 * Any click rebuilds the area list through initListView.
 */
class AreasClickListener implements View.OnClickListener {

	AreasClickListener(AreasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.initListView();
	}

	final AreasActivity activity;
}
