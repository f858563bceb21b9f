// Stand-in for the Umeng push SDK's message handler: a pushed message (its JSON body) is started
// on the agent's intent service class, with the body under UmengBaseIntentService.EXTRA_BODY,
// while push is enabled.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class UmengMessageHandler {

    private final PushAgent agent;

    UmengMessageHandler(PushAgent agent) {
        this.agent = agent;
    }

    /** Returns whether the message went to the intent service. */
    public boolean deliver(String body) {
        Class<? extends UmengBaseIntentService> serviceClass = agent.getPushIntentServiceClass();
        if (!agent.isEnabled() || serviceClass == null) {
            return false;
        }
        Context context = agent.getContext();
        return context.startService(new Intent(context, serviceClass)
                .putExtra(UmengBaseIntentService.EXTRA_BODY, body)) != null;
    }
}
