package com.online.kcb.activity;

class BaseActivityRefreshTask implements Runnable {
	final BaseActivity activity;

	BaseActivityRefreshTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only hides the loading indicator; no data is refreshed.
		activity.hideLoading();
	}
}
