package com.online.kcb.activity;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.upload.UploadResult;

import org.common.util.ToastUtil;

/**
 * Runnable that handles an upload result: it hides loading, then either adds a record with the
 * file URL and file id to the picture adapter, or shows a failure toast.
 */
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
		// Only the code "0" counts as success. Any other code, including null, takes the failure
		// branch.
		if ("0".equals(result.getCode())) {
			data.put("pic_url", result.getFile());
			data.put("pic_id", result.getFileId());
			activity.picAdapter.addItem(data);
			activity.picAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.show(activity, "图片上传失败");
		}
	}
}
