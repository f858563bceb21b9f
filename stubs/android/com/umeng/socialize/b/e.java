// Stand-in for com.umeng.socialize.b.e (Umeng share SDK, name as the app writes it): hands out
// the share api for a descriptor.
package com.umeng.socialize.b;

import java.util.HashMap;
import java.util.Map;

public class e {

    private static final Map<String, f> apis = new HashMap<String, f>();

    public static synchronized f a(String descriptor) {
        f api = apis.get(descriptor);
        if (api == null) {
            api = new f(descriptor);
            apis.put(descriptor, api);
        }
        return api;
    }
}
