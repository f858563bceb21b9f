package com.online.kcb.activity;

import org.common.util.StringUtil;

/**
 * Runnable that shows a city name on the current-city button, or a prompt to pick a city manually
 * when the name is empty.
 */
class ZuiYouCityTask implements Runnable {
	final ZuiYouActivity activity;
	private final Object cityName;

	ZuiYouCityTask(ZuiYouActivity activity, Object cityName) {
		this.activity = activity;
		this.cityName = cityName;
	}

	@Override
	public void run() {
		// cityName must be a String or null; the cast throws for any other type.
		String city = (String) cityName;
		activity.currentCityButton.setText(StringUtil.isEmpty(city) ? "城市获取失败,请手动选择" : city);
	}
}
