// Stand-in for org.common.util.ScreenUtil (outside utility library): screen size in pixels.
package org.common.util;

import android.content.Context;

public class ScreenUtil {

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
