package com.online.kcb.activity;

import org.common.util.StringUtil;

class ZuiYouCityTask implements Runnable {
	final ZuiYouActivity activity;
	private final Object obj;

	ZuiYouCityTask(ZuiYouActivity activity, Object obj) {
		this.activity = activity;
		this.obj = obj;
	}

	@Override
	public void run() {
		String city = (String) obj;
		// A null or empty city name shows a prompt to choose the city by hand.
		activity.currentCityButton.setText(StringUtil.isEmpty(city) ? "城市获取失败,请手动选择" : city);
	}
}
