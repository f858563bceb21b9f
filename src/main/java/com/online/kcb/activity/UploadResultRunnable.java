/*
 * Handles a MyInfoActivity image upload by first hiding loading. On result code "0" it stores the
 * returned file id and file on the activity; any other code shows an upload-failure toast.
 */
package com.online.kcb.activity;

import com.online.kcb.upload.UploadResult;

import org.common.util.ToastUtil;

class UploadResultRunnable implements Runnable {

	UploadResultRunnable(MyInfoActivity activity, UploadResult result) {
		this.activity = activity;
		this.result = result;
	}

	public void run() {
		activity.hideLoading();
		if ("0".equals(result.getCode())) {
			activity.fileId = result.getFileId();
			activity.headerImgFile = result.getFile();
		} else {
			ToastUtil.show(activity, "图片上传失败");
		}
	}

	final MyInfoActivity activity;
	private final UploadResult result;
}
