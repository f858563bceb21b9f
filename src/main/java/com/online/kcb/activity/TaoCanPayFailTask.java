package com.online.kcb.activity;

import org.common.util.ToastUtil;

/**
 * Runnable that hides loading and shows a toast saying the payment data could not be fetched and
 * the user should try again.
 */
class TaoCanPayFailTask implements Runnable {
	final TaoCanActivity activity;

	TaoCanPayFailTask(TaoCanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideLoading();
		ToastUtil.show(activity, "获取支付数据失败,请重试");
	}
}
