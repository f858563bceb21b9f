package com.online.kcb.activity;

import android.view.View;

/**
 * Click listener that opens the activity's popup anchored at the clicked view, passing null as the
 * second argument.
 */
class FaBuPicClickListener implements View.OnClickListener {
	final FaBuPicActivity activity;

	FaBuPicClickListener(FaBuPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPopup(v, null);
	}
}
