/*
 * Share callback that shows a toast when sharing starts and when it completes, reporting success
 * for code 200 and otherwise the failure code.
 */
package com.online.kcb.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class YaoQingShareListener implements SnsPostListener {
	final YaoQingActivity activity;

	YaoQingShareListener(YaoQingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		Toast.makeText(activity, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200) {
			Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
		} else {
			String eMsg = "";
			// Only -101 adds an explanation, "not authorised"; any other failure shows just the
			// bracketed code.
			if (eCode == -101) {
				eMsg = "没有授权";
			}
			Toast.makeText(activity, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
