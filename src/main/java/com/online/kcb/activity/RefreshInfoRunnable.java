package com.online.kcb.activity;

class RefreshInfoRunnable implements Runnable {

	RefreshInfoRunnable(MyInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hides the loading indicator, then fills the fields from the user info.
	 */
	public void run() {
		activity.hideLoading();
		activity.fillFields();
	}

	final MyInfoActivity activity;
}
