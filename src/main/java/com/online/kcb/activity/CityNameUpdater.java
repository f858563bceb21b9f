package com.online.kcb.activity;

import org.common.util.StringUtil;

class CityNameUpdater implements Runnable {
    final LocationActivity activity;
    private final Object obj;

    CityNameUpdater(LocationActivity locationactivity, Object obj1) {
        activity = locationactivity;
        obj = obj1;
    }

    public void run() {
        String s = (String) obj;
        if (StringUtil.isEmpty(s)) {
            s = "\u57CE\u5E02\u83B7\u53D6\u5931\u8D25,\u8BF7\u624B\u52A8\u9009\u62E9";
        }
        activity.cityButton.setText(s);
    }
}
