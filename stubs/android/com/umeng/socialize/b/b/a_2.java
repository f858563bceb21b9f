// Stand-in for com.umeng.socialize.b.b.a_2 (Umeng share SDK, name as the app writes it): holds the
// share listener interface c: a() when a share starts, a(platform, code, entity) with its result
// (200 = shared).
package com.umeng.socialize.b.b;

import com.umeng.socialize.bean.ay;
import com.umeng.socialize.bean.p;

public class a_2 {

    public interface c {
        void a();

        void a(p platform, int code, ay entity);
    }
}
