// Stand-in for com.umeng.message.PushAgent (Umeng push SDK): keeps the enabled flag (in the
// device's preferences) and the intent service class that pushed messages go to; its message
// handler delivers a message to that service while push is enabled.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final UmengMessageHandler messageHandler;
    private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.messageHandler = new UmengMessageHandler(this);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    /** Counted by the push service's statistics; there is no service here to count it. */
    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        UmengRegistrar.prefs(context).edit().putBoolean("enabled", true).apply();
        String id = UmengRegistrar.register(context);
        if (callback != null) {
            callback.onRegistered(id);
        }
    }

    public void disable(IUmengUnregisterCallback callback) {
        UmengRegistrar.prefs(context).edit().putBoolean("enabled", false).apply();
        if (callback != null) {
            callback.onUnregistered(UmengRegistrar.getRegistrationId(context));
        }
    }

    public boolean isEnabled() {
        return UmengRegistrar.prefs(context).getBoolean("enabled", false);
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public Class<? extends UmengBaseIntentService> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
