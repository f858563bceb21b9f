// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK): keeps the application context the
// map is started with; there is no native engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
