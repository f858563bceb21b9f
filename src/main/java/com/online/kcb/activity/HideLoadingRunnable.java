/*
 * Posted task that only hides the given activity's loading indicator.
 */
package com.online.kcb.activity;

class HideLoadingRunnable implements Runnable {

	HideLoadingRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.hideLoading();
	}

	final BaseActivity activity;
}
