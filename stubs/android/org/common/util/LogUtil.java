// Stand-in for org.common.util.LogUtil (outside utility library): writes to android.util.Log.
package org.common.util;

import android.util.Log;

public class LogUtil {

    /** level is an android.util.Log priority (2 verbose ... 6 error). */
    public static void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void print(String tag, String message) {
        Log.v(tag, message);
    }

    public static void error(Throwable e) {
        Log.e("LogUtil", String.valueOf(e), e);
    }
}
