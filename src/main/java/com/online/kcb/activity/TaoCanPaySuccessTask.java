package com.online.kcb.activity;

/**
 * Runnable that hides loading, then passes the activity's orderResult to sendWxPay, so orderResult
 * must already be set.
 */
class TaoCanPaySuccessTask implements Runnable {
	final TaoCanActivity activity;

	TaoCanPaySuccessTask(TaoCanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideLoading();
		activity.sendWxPay(activity.orderResult);
	}
}
