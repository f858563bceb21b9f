/*
 * Applies an upload result to LoginActivity. The loading indicator is hidden first. A code of "0"
 * stores the returned file id on the activity, and any other code shows a fixed message, leaving
 * the earlier fileId unchanged.
 */
package com.online.kcb.activity;

import com.online.kcb.upload.UploadResult;

import org.common.util.ToastUtil;

class AvatarUploadRunnable implements Runnable {
    final LoginActivity activity;
    private final UploadResult response;

    AvatarUploadRunnable(LoginActivity activity, UploadResult response) {
        this.activity = activity;
        this.response = response;
    }

    public void run() {
        activity.hideLoading();
        // The literal comes first, so a null code goes to the else branch instead of throwing.
        if ("0".equals(response.getCode())) {
            activity.fileId = response.getFileId();
            return;
        } else {
            ToastUtil.show(activity, "\u56FE\u7247\u4E0A\u4F20\u5931\u8D25");
            return;
        }
    }
}
