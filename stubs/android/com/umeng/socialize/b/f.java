// Stand-in for com.umeng.socialize.b.f (Umeng share SDK, name as the app writes it): the share
// api. a() is the share configuration, a(content) sets what is shared, a(activity, platform,
// listener) shares it: with no handler set up for the platform the listener gets -101 (not
// authorised); otherwise the platform's handler opens the system share screen (ACTION_SEND with
// the content's title and text) and the listener gets the result when that screen returns.
package com.umeng.socialize.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.ax;
import com.umeng.socialize.bean.ay;
import com.umeng.socialize.bean.p;
import com.umeng.socialize.f.c;
import com.umeng.socialize.media.BaseShareContent;

public class f {

    private final ay entity;
    private BaseShareContent content;

    f(String descriptor) {
        entity = new ay(descriptor);
    }

    public ax a() {
        return ax.b();
    }

    public void a(BaseShareContent content) {
        this.content = content;
    }

    public void a(Context context, p platform, com.umeng.socialize.b.b.a_2.c listener) {
        listener.a();
        c handler = ax.b().a(platform);
        if (handler == null || content == null) {
            listener.a(platform, -101, entity);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getShareText());
        handler.share((Activity) context, Intent.createChooser(send, content.getTitle()), listener, entity);
    }
}
