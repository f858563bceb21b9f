/*
 * Applies MainActivity's package-status response when its priority is 0. It reads the status and
 * an optional nested area record from the response tag. The status is stored in UserPrefs, or
 * handed to ExpireLogoutRunnable when it changes to "1". The area record is stored in the
 * application, and its area_id is saved to UserPrefs.
 */
package com.online.kcb.activity;

import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.config.UserPrefs;

import org.common.util.StringUtil;

class PackageStatusRunnable implements Runnable {

	PackageStatusRunnable(MainActivity activity, TaskInfo response) {
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		if (response.getPriority() == 0) {
			BaseInfo result = (BaseInfo) response.getTag();
			if (result != null) {
				String status = (String) result.getValue("package_status");
				String lastStatus = UserPrefs.getInstance().getPackageStatus();
				// Only a change to "1" from a different stored value posts the expiry notice,
				// which saves the status itself; any other status, blank included, is saved
				// directly.
				if (!StringUtil.isBlank(status) && status.equals("1")&&!status.equals(lastStatus)) {
					HBaseApp.post(new ExpireLogoutRunnable(this, status));
				}else{
					UserPrefs.getInstance().setPackageStatus(status);
				}
				Object area = result.getValue("result");
				if (area != null && (area instanceof BaseInfo)) {
					BaseInfo areaInfo = (BaseInfo) area;
					MyApplication.getInstance().setAreaInfo(areaInfo);
					UserPrefs.getInstance().setAreaId((String) areaInfo.getValue("area_id"));
				}
			}
		}
	}

	final MainActivity activity;
	private final TaskInfo response;
}
