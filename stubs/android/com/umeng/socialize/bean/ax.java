// Stand-in for com.umeng.socialize.bean.ax (Umeng share SDK, name as the app writes it): the one
// share configuration: the handler set up for each platform and the platform order.
package com.umeng.socialize.bean;

import com.umeng.socialize.f.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ax {

    private static final ax instance = new ax();

    private final Map<p, c> handlers = new EnumMap<p, c>(p.class);
    private final List<p> platforms = new ArrayList<p>();

    public static ax b() {
        return instance;
    }

    /** Sets up a platform's handler, replacing the one set up before. */
    public void a(c handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    public void a(p... order) {
        platforms.clear();
        platforms.addAll(Arrays.asList(order));
    }

    public c a(p platform) {
        return handlers.get(platform);
    }

    /** The handler that opened the screen answering with this request code, or null. */
    public c a(int requestCode) {
        for (c handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
