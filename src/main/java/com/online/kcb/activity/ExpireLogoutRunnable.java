/*
 * Posted by PackageStatusRunnable when the package status changes to "1": it saves the new status,
 * shows the tip_daoqi string in a toast and has MainActivity update which tabs are enabled.
 */
package com.online.kcb.activity;

import com.online.kcb.R;
import com.online.kcb.config.UserPrefs;

import org.common.util.ToastUtil;

class ExpireLogoutRunnable implements Runnable {

	ExpireLogoutRunnable(PackageStatusRunnable parent, String status) {
		this.parent = parent;
		this.status = status;
	}

	public void run() {
		UserPrefs.getInstance().setPackageStatus(status);
		ToastUtil.show(parent.activity, parent.activity.getString(R.string.tip_daoqi));
		parent.activity.updateTabEnabled();
	}

	final PackageStatusRunnable parent;
	private final String status;
}
