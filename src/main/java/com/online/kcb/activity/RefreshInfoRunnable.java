package com.online.kcb.activity;

class RefreshInfoRunnable implements Runnable {

	RefreshInfoRunnable(MyInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hides the loading indicator before opening the gallery.
	 */
	public void run() {
		activity.hideLoading();
		activity.openGallery();
	}

	final MyInfoActivity activity;
}
