// Stand-in for the Umeng share SDK's share content (common part of SinaShareContent,
// WeiXinShareContent, CircleShareContent): c(text), a(title), a(media), b(target url), as the app
// calls them.
package com.umeng.socialize.media;

public class BaseShareContent {

    private String text;
    private String title;
    private UMediaObject media;
    private String targetUrl;

    public void c(String text) {
        this.text = text;
    }

    public void a(String title) {
        this.title = title;
    }

    public void a(UMediaObject media) {
        this.media = media;
    }

    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    /** The text, followed by the target url when the text does not hold it already. */
    public String getShareText() {
        if (targetUrl == null || (text != null && text.contains(targetUrl))) {
            return text;
        }
        return text == null ? targetUrl : text + " " + targetUrl;
    }
}
