/*
 * Puts a city name from an untyped payload onto LocationActivity's city button.
 */
package com.online.kcb.activity;

import org.common.util.StringUtil;

class CityNameUpdater implements Runnable {
    final LocationActivity activity;
    private final Object data;

    CityNameUpdater(LocationActivity activity, Object data) {
        this.activity = activity;
        this.data = data;
    }

    public void run() {
        // data must be a String or null; any other type throws ClassCastException here.
        String cityName = (String) data;
        // Empty text is replaced by a fixed fallback message, so the button is never left blank.
        if (StringUtil.isEmpty(cityName)) {
            cityName = "\u57CE\u5E02\u83B7\u53D6\u5931\u8D25,\u8BF7\u624B\u52A8\u9009\u62E9";
        }
        activity.cityButton.setText(cityName);
    }
}
