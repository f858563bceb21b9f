// Stand-in for com.umeng.socialize.bean.SocializeConfig (Umeng share SDK): the one share
// configuration: the handler set up for each platform and the platform order.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {

    private static final SocializeConfig instance = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    public static SocializeConfig getSocializeConfig() {
        return instance;
    }

    /** Sets up a platform's handler, replacing the one set up before. */
    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    public void setPlatforms(SHARE_MEDIA... order) {
        platforms.clear();
        platforms.addAll(Arrays.asList(order));
    }

    public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        return handlers.get(platform);
    }

    /** The handler that opened the screen answering with this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
