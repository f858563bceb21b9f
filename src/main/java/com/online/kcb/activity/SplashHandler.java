/*
 * Handler for the splash screen's messages. Message 1001 chooses the next step: the guide on first
 * start, login when no user is stored, or otherwise a login request using the saved phone and
 * encrypted password. Message 1004 reads stored update info, and when the server's version is
 * newer and an update URL is present, it sends message 1002 with the details back to
 * splashHandler.
 */
package com.online.kcb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.config.UserPrefs;

import org.common.util.AppInfoUtil;
import org.common.util.EncryptUtil;
import org.common.util.PrefsUtil;
import org.json.JSONObject;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	public void handleMessage(Message msg) {
		msg.getData();
		switch (msg.what) {
		case 1001:
			// The first-start flag is cleared before the guide launches, so the guide appears only
			// once.
			if (PrefsUtil.getBoolean(activity, "pre_is_first_main")) {
				PrefsUtil.putBoolean(activity, "pre_is_first_main", false);
				Intent intent = new Intent(activity, GuideActivity.class);
				activity.launchActivity(intent);
			} else {
				if (MyApplication.getInstance().getUserInfo() == null) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.launchActivity(intent);
				} else {
					BaseInfo info = MyApplication.getInstance().getUserInfo();

					BaseInfo req = new BaseInfo();
					// The phone number is read under the key moblie, the same key
					// SplashLoadResultTask reads from the login result.
					req.put("mobile", info.getValue("moblie"));
					req.put("loginpwd", EncryptUtil.encrypt(UserPrefs.getInstance().getUserPassword()));
					// This branch starts no activity itself; it only submits the login request.
					new RequestTask("login", req).submit();
				}
			}
			break;
		case 1004:
		{
			String result = PrefsUtil.getString(activity, activity.getString(R.string.force_updata_info));
			try {
				JSONObject json = new JSONObject(result);
				Message updateMessage = new Message();
				// compareTo is lexicographic. For example, comparing "1.2" with "1.10" checks '2'
				// against '1' at index 2, so "1.2" counts as the newer version.
				if (json.getString("new_version").compareTo(AppInfoUtil.getVersionName(activity)) > 0) {
					Bundle bundle = new Bundle();
					// org.json getString throws when a key is absent, so a missing updateurl,
					// detail or new_version ends in the catch and no 1002 message is sent.
					if (json.getString("updateurl") != null && !json.getString("updateurl").equals("")) {
						bundle.putString("updateurl", json.getString("updateurl"));
						bundle.putString("detail",
								new String(Base64.decode(json.getString("detail").getBytes(), Base64.DEFAULT), "UTF-8"));
						bundle.putString("new_version", json.getString("new_version"));
						bundle.putBoolean("isforce", true);
						updateMessage.what = 1002;
						updateMessage.setData(bundle);
						// The prompt is handed on as a new 1002 message rather than shown here;
						// isforce is always true on this path.
						activity.splashHandler.sendMessage(updateMessage);
					}
				}
			} catch (Exception ex) {
			}
		}
		break;
		default:
			break;
		}
	}
}
