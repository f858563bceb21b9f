// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK): a picture given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
