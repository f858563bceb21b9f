// Stand-in for com.umeng.socialize.weixin.a.a_2 (Umeng share SDK, name as the app writes it): the
// WeChat handler; b(true) makes it the moments (circle) handler, f() sets it up in the share
// configuration.
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.bean.ax;
import com.umeng.socialize.bean.p;
import com.umeng.socialize.f.c;

public class a_2 extends c {

    private final String appId;
    private final String appSecret;

    public a_2(Context context, String appId, String appSecret) {
        super(p.WEIXIN);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void b(boolean circle) {
        platform = circle ? p.WEIXIN_CIRCLE : p.WEIXIN;
    }

    public void f() {
        ax.b().a(this);
    }
}
