// Stand-in for com.umeng.message.UmengRegistrar (Umeng push SDK): the device's registration id,
// made on this device when push is first enabled and kept in its preferences ("" until then).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() != 0;
    }

    static String register(Context context) {
        String id = getRegistrationId(context);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
