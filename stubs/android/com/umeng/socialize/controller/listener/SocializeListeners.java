// Stand-in for com.umeng.socialize.controller.listener.SocializeListeners (Umeng share SDK): holds
// the share listener interface SnsPostListener: onStart() when a share starts, onComplete(platform,
// code, entity) with its result (200 = shared).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
    }
}
