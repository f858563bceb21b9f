// Stand-in for com.umeng.socialize.bean.p (Umeng share SDK, name as the app writes it): the
// share platforms.
package com.umeng.socialize.bean;

public enum p {
    SINA, WEIXIN, WEIXIN_CIRCLE
}
