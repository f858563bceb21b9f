// Stand-in for com.umeng.socialize.f.a_2 (Umeng share SDK, name as the app writes it): the Sina
// handler.
package com.umeng.socialize.f;

import com.umeng.socialize.bean.p;

public class a_2 extends c {

    public a_2() {
        super(p.SINA);
    }
}
