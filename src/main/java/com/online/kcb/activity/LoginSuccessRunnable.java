/*
 * Completes a successful login on LoginActivity. The response tag is unpacked into the user
 * record. That record is given to MyApplication, and parts of it are copied into UserPrefs. The
 * activity then moves to the main screen. The saved password is the text typed into the second
 * input view, not a value returned by the server.
 */
package com.online.kcb.activity;

import android.util.Log;

import com.online.kcb.MyApplication;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;

import org.common.util.LogUtil;

class LoginSuccessRunnable implements Runnable {
    final LoginActivity activity;
    private final TaskInfo response;

    LoginSuccessRunnable(LoginActivity activity, TaskInfo response) {
        this.activity = activity;
        this.response = response;
    }

    public void run() {
        BaseInfo baseinfo1 = (BaseInfo) response.getTag();
        // Expects the tag to be a BaseInfo whose "result" entry is itself a BaseInfo; any other
        // type throws ClassCastException.
        BaseInfo user = (BaseInfo) baseinfo1.getValue("result");
        LogUtil.log(Log.WARN, activity.tag, "loginOK: " + user.toString());
        MyApplication.getInstance().setUserInfo(user);
        UserPrefs.getInstance().setUserPhone((String) user.getValue("moblie"));
        UserPrefs.getInstance().setUserPassword(activity.inputViews[1].getText().toString());
        // package_status is read from the outer response, not from the user record.
        UserPrefs.getInstance().setPackageStatus((String) baseinfo1.getValue("package_status"));
        UserPrefs.getInstance().setWelcomeContent((String) user.getValue("welcome_content"));
        BaseInfo city = (BaseInfo) user.getValue("city");
        // If the user record has no city, the city stored earlier is kept.
        if (city != null) {
            UserPrefs.getInstance().setCityName((String) city.getValue("name"));
            // cityId fills both the code and the id, as the city picker does.
            UserPrefs.getInstance().setCityCode((String) city.getValue("cityId"));
            UserPrefs.getInstance().setCityId((String) city.getValue("cityId"));
        }
        activity.goToMain();
    }
}
