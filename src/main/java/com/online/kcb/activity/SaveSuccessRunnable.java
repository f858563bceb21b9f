/*
 * Finishes a successful MyInfoActivity save: it hides loading, toasts success and merges the
 * returned record into the application's shared user info.
 */
package com.online.kcb.activity;

import android.content.Intent;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.config.UserPrefs;

import org.common.util.StringUtil;
import org.common.util.ToastUtil;

class SaveSuccessRunnable implements Runnable {

	SaveSuccessRunnable(MyInfoActivity activity, TaskInfo response) {
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		// A non-empty new password that differs from the stored one opens LoginActivity; this
		// happens before the toast and the merge below.
		if (!StringUtil.isEmpty(activity.newPassword)&&!activity.newPassword.equals(UserPrefs.getInstance().getUserPassword())) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
		activity.hideLoading();
		ToastUtil.show(activity, activity.getString(R.string.success));
		BaseInfo result = (BaseInfo) response.getResult();
		BaseInfo userInfo = MyApplication.getInstance().getUserInfo();
		userInfo.mergeFrom(result);
	}

	final MyInfoActivity activity;
	private final TaskInfo response;
}
