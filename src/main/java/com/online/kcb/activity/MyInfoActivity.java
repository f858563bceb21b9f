/*
 * Shows and edits the signed-in user's profile. onCreate takes the cached user record from
 * MyApplication. When there is none, it shows loading and submits a query_user_info request
 * instead. fillFields puts each stored value into its view as a hint. Saving through the title
 * bar's right button gathers only what the user typed into a BaseInfo and submits
 * modify_user_info. Replies and upload results arrive through update, which passes each outcome to
 * a runnable through HBaseApp.post rather than touching views itself.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.upload.UploadResult;
import com.tool.zcb.view.CircleImageView;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.EncryptUtil;
import org.common.util.LogUtil;
import org.common.util.StringUtil;

import java.util.Observable;

/**
 * 我的信息
 * 
 */
public class MyInfoActivity extends BasePhotoActivity {

	/**
	 * Record whose values fillFields shows. When the cache was empty, the query_user_info reply in
	 * update replaces it.
	 */
	BaseInfo userInfo;

	CircleImageView headerImage;

	TextView mobileView;
	TextView nickView;
	TextView ageView;
	TextView signatureView;
	TextView carBrandView;
	TextView carNoView;
	TextView passwordView;
	String fileId;

	String headerImgFile;// 上传到服务器位置
	String newPassword;// 拟修改密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		userInfo = MyApplication.getInstance().getUserInfo();

		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, "保存修改", getString(R.string.title_my));
		titleView.setOnTitleActed(this);

		findViews();
		// With no cached record the views stay empty until update receives the query reply and
		// posts RefreshInfoRunnable.
		if (userInfo == null) {
			showLoading();
			new RequestTask("query_user_info", null).submit();
		} else {
			fillFields();
		}
	}

	/**
	 * 查找控件
	 */
	private void findViews() {

		mobileView = (TextView) findViewById(R.id.button_mobile);
		nickView = (TextView) findViewById(R.id.button_nike);
		ageView = (TextView) findViewById(R.id.button_age);
		signatureView = (TextView) findViewById(R.id.button_gxqm);
		carBrandView = (TextView) findViewById(R.id.button_clpp);
		carNoView = (TextView) findViewById(R.id.button_clhm);
		headerImage = (CircleImageView) findViewById(R.id.iv_tip);
		passwordView = (TextView) findViewById(R.id.button_psw);
	};

	/**
	 * 填充字段
	 */
	final void fillFields() {
		// Values go in as hints, not text. An untouched field therefore reads as empty in
		// onRightClicked and is left out of the save request.
		mobileView.setHint((String) userInfo.getValue("mobile"));
		nickView.setHint((String) userInfo.getValue("nickName"));
		ageView.setHint((String) userInfo.getValue("age"));
		signatureView.setHint((String) userInfo.getValue("signature"));
		carBrandView.setHint((String) userInfo.getValue("carBrand"));
		carNoView.setHint((String) userInfo.getValue("carNo"));
		passwordView.setHint("******");

		// 显示照片
		String url = (String) userInfo.getValue("headerImgFile");
		LogUtil.debug(tag, "url:" + url);
		displayImage(headerImage, url);
	}

	/**
	 * 保存
	 */
	@Override
	public void onRightClicked() {
		showLoading();
		// Only non-empty inputs are added, so the request carries just the fields the user typed.
		// Clearing a field never sends a blank value.
		BaseInfo data = new BaseInfo();
		String nickName = nickView.getText().toString();
		if (!StringUtil.isEmpty(nickName)) {
			data.put("nickName", nickName);
		}

		String age = ageView.getText().toString();
		if (!StringUtil.isEmpty(age)) {
			data.put("age", age);
		}

		String signature = signatureView.getText().toString();
		if (!StringUtil.isEmpty(signature)) {
			data.put("signature", signature);
		}

		String carBrand = carBrandView.getText().toString();
		if (!StringUtil.isEmpty(carBrand)) {
			data.put("carBrand", carBrand);
		}

		String carNo = carNoView.getText().toString();
		if (!StringUtil.isEmpty(carNo)) {
			data.put("carNo", carNo);
		}

		// 设置用户头像
		if (!StringUtil.isEmpty(fileId)) {
			data.put("fileid", fileId);
		}

		// Kept in a field as typed, but only the EncryptUtil result goes into the request.
		newPassword = passwordView.getText().toString();
		if (!StringUtil.isEmpty(newPassword)) {
			data.put("new_password", EncryptUtil.encrypt(newPassword));
		}

		if (!StringUtil.isEmpty(headerImgFile)) {
			data.put("headerImgFile", headerImgFile);
		}

		new RequestTask("modify_user_info", data).submit();
	}

	/**
	 * 修改头像
	 * 
	 * @param view
	 */
	public void onclick_photo(View view) {
		showPopup(view, headerImage);
	}

	@Override
	public void update(Observable observable, Object param) {
		// UploadResult and TaskInfo are the only parameter types handled. Anything else, and null,
		// is ignored.
		if (param != null) {
			if (param instanceof UploadResult) {
				UploadResult uploadResult = (UploadResult) param;
				HBaseApp.post(new UploadResultRunnable(this, uploadResult));
			} else if ((param != null) && (param instanceof TaskInfo)) {
				TaskInfo result = (TaskInfo) param;
				LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
				if ("query_user_info".equals(result.getName())) {// 查询用户信息
					// A priority of 0 marks a successful reply. Any other value, or a successful
					// reply with no result, goes to InfoErrorRunnable.
					if (result.getPriority() == 0) {// 正确返回
						BaseInfo data = (BaseInfo) result.getResult();
						if (data != null) {
							// 合并
							if (MyApplication.getInstance().getUserInfo() != null) {
								MyApplication.getInstance().getUserInfo().mergeFrom(data);
							}
							userInfo = data;
							HBaseApp.post(new RefreshInfoRunnable(this));
						} else {
							HBaseApp.post(new InfoErrorRunnable(this, result));
						}
					} else {// 错误信息
						HBaseApp.post(new InfoErrorRunnable(this, result));
					}
				} else if ("modify_user_info".equals(result.getName())) {// 修改用户信息
					if (result.getPriority() == 0) {// 正确返回
						HBaseApp.post(new SaveSuccessRunnable(this, result));
					} else {
						HBaseApp.post(new SaveErrorRunnable(this, result));
					}
				}
			}
		}
	}

}
