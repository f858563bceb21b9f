/*
 * Applies the reply to a HotChatPublishTask request to that task's activity. The loading indicator
 * is always hidden first. A priority of 0 counts as success: the input view is emptied, hidden and
 * its request data cleared, then onRefresh reloads. Any other value shows the text the response
 * carries in its URL field.
 */
package com.online.kcb.activity;

import android.view.View;

import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;

import org.common.util.ToastUtil;

class ApiResultRunnable implements Runnable {
    private final TaskInfo response;
    final HotChatPublishTask task;

    ApiResultRunnable(HotChatPublishTask task, TaskInfo response) {
        this.task = task;
        this.response = response;
    }

    public void run() {
        task.activity.hideLoading();
        if (response.getPriority() == 0) {
            ToastUtil.show(task.activity, R.string.success);
            task.activity.inputView.setText("");
            task.activity.inputView.setVisibility(View.GONE);
            task.activity.inputView.setRequestData(null);
            task.activity.onRefresh();
        } else {
            ToastUtil.show(task.activity, response.getUrl());
        }
    }
}
