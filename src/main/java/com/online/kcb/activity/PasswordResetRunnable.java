/*
 * Shows the outcome of a password reset request on LoginActivity. The loading indicator is hidden
 * first. A priority of 0 shows a fixed message. Any other value shows the text the response
 * carries in its URL field.
 */
package com.online.kcb.activity;

import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class PasswordResetRunnable implements Runnable {
    final LoginActivity activity;
    private final TaskInfo response;

    PasswordResetRunnable(LoginActivity activity, TaskInfo response) {
        this.activity = activity;
        this.response = response;
    }

    public void run() {
        activity.hideLoading();
        if (response.getPriority() == 0) {
            ToastUtil.show(activity, "\u6210\u529F\uFF0C\u65B0\u5BC6\u7801\u4F1A\u7528\u77ED\u4FE1\u65B9\u5F0F\u53D1\u9001\u7ED9\u60A8");
        } else {
            ToastUtil.show(activity, response.getUrl());
        }
    }
}
