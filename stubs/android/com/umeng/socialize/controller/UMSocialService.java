// Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng share SDK): the share api.
// getConfig() is the share configuration, setShareMedia(content) sets what is shared,
// postShare(activity, platform, listener) shares it: with no handler set up for the platform the
// listener gets -101 (not authorised); otherwise the platform's handler opens the system share
// screen (ACTION_SEND with the content's title and text) and the listener gets the result when that
// screen returns.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

    private final SocializeEntity entity;
    private BaseShareContent content;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(BaseShareContent content) {
        this.content = content;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        UMSsoHandler handler = SocializeConfig.getSocializeConfig().getSsoHandler(platform);
        if (handler == null || content == null) {
            listener.onComplete(platform, -101, entity);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getShareText());
        handler.share((Activity) context, Intent.createChooser(send, content.getTitle()), listener, entity);
    }
}
