package com.online.kcb.activity;

/**
 * Runnable that calls the coupon activity's reload, so a reload can be posted as a task.
 */
class CouponRefreshTask implements Runnable {
	final CouponActivity activity;

	CouponRefreshTask(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reload();
	}
}
