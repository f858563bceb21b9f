// Stand-in for com.umeng.socialize.weixin.controller.UMWXHandler (Umeng share SDK): the WeChat
// handler; setToCircle(true) makes it the moments (circle) handler, addToSocialSDK() sets it up in
// the share configuration.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private final String appId;
    private final String appSecret;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean circle) {
        platform = circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
