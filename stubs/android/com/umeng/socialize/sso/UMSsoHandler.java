// Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng share SDK): a platform's handler. It
// opens the share screen for a result and, when the activity hands that result back
// (authorizeCallBack(requestCode, resultCode, data) from onActivityResult), tells the share
// listener.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSsoHandler {

    /** The code reported when the share screen comes back without RESULT_OK. */
    public static final int CANCELLED = 40000;

    private static int nextRequestCode = 0x5e00;

    private final int requestCode = nextRequestCode++;
    protected SHARE_MEDIA platform;
    private SnsPostListener pendingListener;
    private SocializeEntity pendingEntity;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void share(Activity activity, Intent shareIntent, SnsPostListener listener, SocializeEntity entity) {
        pendingListener = listener;
        pendingEntity = entity;
        activity.startActivityForResult(shareIntent, requestCode);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || pendingListener == null) {
            return;
        }
        SnsPostListener listener = pendingListener;
        pendingListener = null;
        listener.onComplete(platform, resultCode == Activity.RESULT_OK ? 200 : CANCELLED, pendingEntity);
    }
}
