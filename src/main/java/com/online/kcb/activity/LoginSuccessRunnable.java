package com.online.kcb.activity;

import com.online.kcb.MyApplication;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;

import org.common.util.LogUtil;

class LoginSuccessRunnable implements Runnable {
    final LoginActivity activity;
    private final TaskInfo response;

    LoginSuccessRunnable(LoginActivity loginactivity, TaskInfo taskinfo) {
        activity = loginactivity;
        response = taskinfo;
    }

    public void run() {
        BaseInfo baseinfo = (BaseInfo) response.getResult();
        BaseInfo baseinfo1 = (BaseInfo) response.getTag();
        baseinfo = (BaseInfo) baseinfo1.getValue("result");
        LogUtil.log(5, activity.tag, (new StringBuilder()).append("loginOK: ").append(baseinfo.toString()).toString());
        MyApplication.getInstance().setUserInfo(baseinfo);
        UserPrefs.getInstance().setUserPhone((String) baseinfo.getValue("moblie"));
        UserPrefs.getInstance().setUserPassword(activity.inputViews[1].getText().toString());
        UserPrefs.getInstance().setPackageStatus((String) baseinfo1.getValue("package_status"));
        UserPrefs.getInstance().setWelcomeContent((String) baseinfo.getValue("welcome_content"));
        baseinfo1 = (BaseInfo) baseinfo.getValue("city");
        if (baseinfo1 != null) {
            UserPrefs.getInstance().setCityName((String) baseinfo1.getValue("name"));
            UserPrefs.getInstance().setCityCode((String) baseinfo1.getValue("cityId"));
            UserPrefs.getInstance().setCityId((String) baseinfo1.getValue("cityId"));
        }
        activity.openGallery();
    }
}
