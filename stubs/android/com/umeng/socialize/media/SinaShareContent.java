// Stand-in for com.umeng.socialize.media.SinaShareContent (Umeng share SDK).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
