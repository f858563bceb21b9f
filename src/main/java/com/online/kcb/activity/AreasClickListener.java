package com.online.kcb.activity;

import android.view.View;

/**
 * Any click shows all points through showAllPoints.
 */
class AreasClickListener implements View.OnClickListener {

	AreasClickListener(AreasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showAllPoints();
	}

	final AreasActivity activity;
}
