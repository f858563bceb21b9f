// Stand-in for the Umeng share SDK's share content (common part of SinaShareContent,
// WeiXinShareContent, CircleShareContent): its text, title, media or image and target url.
package com.umeng.socialize.media;

public class BaseShareContent {

    private String text;
    private String title;
    private UMediaObject media;
    private String targetUrl;

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareMedia(UMediaObject media) {
        this.media = media;
    }

    public void setShareImage(UMImage image) {
        this.media = image;
    }

    public void setTargetUrl(String targetUrl) {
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
