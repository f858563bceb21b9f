package com.online.kcb.activity;

import android.content.Intent;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.RequestTask;

import org.common.util.AppInfoUtil;

import java.util.Timer;

/**
 * Runnable that starts the splash flow. It checks the version, then either goes straight to the
 * guide, or schedules the splash timer and, when the network is available, requests an app-update
 * check with the version code and name.
 */
class SplashInitTask implements Runnable {
	final SplashActivity activity;

	SplashInitTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkVersion();
		if (GuideActivity.running) {
			Intent intent = new Intent(activity, GuideActivity.class);
			activity.launchActivity(intent);
		} else {
			// Timer(true) runs on a daemon thread, and timerTask fires once after 3000 ms.
			activity.timer = new Timer(true);
			activity.timer.schedule(activity.timerTask, 3000);
			if(HttpManager.isNetworkAvailable(activity)){
				BaseInfo requestData = new BaseInfo();
				requestData.put("version", AppInfoUtil.getVersionCode(activity));
				requestData.put("versionname", AppInfoUtil.getVersionName(activity));
				new RequestTask("check_app_update", requestData).submit();
			}
		}
	}
}
