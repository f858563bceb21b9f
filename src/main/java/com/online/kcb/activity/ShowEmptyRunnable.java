/*
 * Empty-result path for NearActivity: it hides loading and shows the mark menu unless skipQuery is
 * set.
 */
package com.online.kcb.activity;

import android.view.View;

class ShowEmptyRunnable implements Runnable {

	ShowEmptyRunnable(NearActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.hideLoading();
		if (!activity.skipQuery) {
			activity.markMenuView.setVisibility(View.VISIBLE);
		}
	}

	final NearActivity activity;
}
