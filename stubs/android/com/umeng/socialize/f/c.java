// Stand-in for com.umeng.socialize.f.c (Umeng share SDK, name as the app writes it): a platform's
// handler. It opens the share screen for a result and, when the activity hands that result back
// (a(requestCode, resultCode, data) from onActivityResult), tells the share listener.
package com.umeng.socialize.f;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.ay;
import com.umeng.socialize.bean.p;

public class c {

    /** The code reported when the share screen comes back without RESULT_OK. */
    public static final int CANCELLED = 40000;

    private static int nextRequestCode = 0x5e00;

    private final int requestCode = nextRequestCode++;
    protected p platform;
    private com.umeng.socialize.b.b.a_2.c pendingListener;
    private ay pendingEntity;

    protected c(p platform) {
        this.platform = platform;
    }

    public p getPlatform() {
        return platform;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void share(Activity activity, Intent shareIntent, com.umeng.socialize.b.b.a_2.c listener, ay entity) {
        pendingListener = listener;
        pendingEntity = entity;
        activity.startActivityForResult(shareIntent, requestCode);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || pendingListener == null) {
            return;
        }
        com.umeng.socialize.b.b.a_2.c listener = pendingListener;
        pendingListener = null;
        listener.a(platform, resultCode == Activity.RESULT_OK ? 200 : CANCELLED, pendingEntity);
    }
}
