package com.online.kcb.activity;

/**
 * Runnable that redraws the user details by calling showUserInfo.
 */
class UserInfoRefreshTask implements Runnable {
	final UserInfoActivity activity;

	UserInfoRefreshTask(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showUserInfo();
	}
}
