package com.online.kcb.activity;

class HideLoadingTask implements Runnable {
	final BaseActivity activity;

	HideLoadingTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only hides the loading indicator; no data is refreshed.
		activity.hideLoading();
	}
}
