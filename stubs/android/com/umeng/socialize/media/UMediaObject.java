// Stand-in for com.umeng.socialize.media.UMediaObject (Umeng share SDK): media put in a share.
package com.umeng.socialize.media;

public interface UMediaObject {
}
