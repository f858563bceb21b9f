// Stand-in for com.umeng.socialize.bean.SocializeEntity (Umeng share SDK): the share entity named
// by the descriptor the share api was made for, handed to the listener.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
