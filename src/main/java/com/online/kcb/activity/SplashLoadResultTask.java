/*
 * Runnable that applies a login response and then opens the main screen. It stores the result as
 * the app's user info, saves the phone, package status and welcome text, and sets the city only
 * when no city id is saved yet.
 */
package com.online.kcb.activity;

import android.content.Intent;

import com.online.kcb.MyApplication;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.net.TaskInfo;

import org.common.util.StringUtil;

class SplashLoadResultTask implements Runnable {
	final SplashActivity activity;
	private final TaskInfo taskInfo;

	SplashLoadResultTask(SplashActivity activity, TaskInfo taskInfo) {
		this.activity = activity;
		this.taskInfo = taskInfo;
	}

	public void run() {
		// The task's tag must be a BaseInfo whose result entry is also a BaseInfo; if result is
		// missing, data is null and the next line throws.
		BaseInfo response = (BaseInfo) taskInfo.getTag();
		BaseInfo data = (BaseInfo) response.getValue("result");
		MyApplication.getInstance().setUserInfo(data);
		UserPrefs.getInstance().setUserPhone((String) data.getValue("moblie"));
		UserPrefs.getInstance().setPackageStatus((String) response.getValue("package_status"));
		UserPrefs.getInstance().setWelcomeContent((String) data.getValue("welcome_content"));
		BaseInfo city = (BaseInfo) data.getValue("city");
		// A city id that is already saved is kept; the server's city only fills an empty one.
		if (city != null && StringUtil.isEmpty(UserPrefs.getInstance().getCityId())) {
			UserPrefs.getInstance().setCityName((String) city.getValue("name"));
			UserPrefs.getInstance().setCityId((String) city.getValue("cityId"));
			// The same cityId value is saved as both the city id and the city code.
			UserPrefs.getInstance().setCityCode((String) city.getValue("cityId"));
		}
		Intent intent = new Intent(activity, MainActivity.class);
		activity.launchActivity(intent);
	}
}
