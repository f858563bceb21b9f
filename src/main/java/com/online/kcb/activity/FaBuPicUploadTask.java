package com.online.kcb.activity;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.upload.UploadResult;

import org.common.util.ToastUtils;

class FaBuPicUploadTask implements Runnable {
	final FaBuPicActivity activity;
	private final UploadResult result;

	FaBuPicUploadTask(FaBuPicActivity activity, UploadResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		activity.hideLoading();
		BaseInfo data = new BaseInfo();
		// Only status "0" adds the picture; any other status, including null, shows an
		// upload-failure toast.
		if ("0".equals(result.getStatus())) {
			data.put("pic_url", result.getPicUrl());
			data.put("pic_id", result.getPicId());
			activity.picAdapter.addItem(data);
			activity.picAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.show(activity, "图片上传失败");
		}
	}
}
