// Stand-in for com.umeng.socialize.controller.UMServiceFactory (Umeng share SDK): hands out the
// share api for a descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> apis = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService api = apis.get(descriptor);
        if (api == null) {
            api = new UMSocialService(descriptor);
            apis.put(descriptor, api);
        }
        return api;
    }
}
