// Stand-in for com.umeng.socialize.bean.ay (Umeng share SDK, name as the app writes it): the
// share entity named by the descriptor the share api was made for, handed to the listener.
package com.umeng.socialize.bean;

public class ay {

    private final String descriptor;

    public ay(String descriptor) {
        this.descriptor = descriptor;
    }
}
