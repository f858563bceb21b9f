/*
 * Shows the user info held by MyApplication: nickname, mobile, a rating from grade_name and the
 * avatar image. Views are bound once in onCreate, while the values are reloaded on every onResume.
 * Values that changed while the screen was hidden therefore show up when it comes back.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.tool.zcb.view.CircleImageView;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.StringUtil;

import java.util.Observable;

/**
 * 个人中心
 * 
 */
public class MyActivity extends BaseActivity {
	BaseInfo userInfo;
	private CircleImageView avatarView;
	private TextView nameText, phoneText;
	private RatingBar ratingBar;

	private void initViews() {
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitle(getString(R.string.title_my_center));
		ratingBar = (RatingBar) findViewById(R.id.rb_xinyong);
		nameText = (TextView) findViewById(R.id.tv_username);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		avatarView = (CircleImageView) findViewById(R.id.iv_tip);
	}

	private void loadUserInfo() {
		userInfo = MyApplication.getInstance().getUserInfo();
		// Nothing is shown while getUserInfo returns null.
		if (userInfo != null) {
			userInfo = MyApplication.getInstance().getUserInfo();

			nameText.setText((String) userInfo
					.getValue("nickName"));
			phoneText.setText((String) userInfo.getValue("mobile"));
			String grade = (String) userInfo.getValue("grade_name");
			// An empty grade becomes "0" so Float.valueOf does not throw on an empty string; "3.5"
			// gives 3.5 stars.
			if (StringUtil.isEmpty(grade))
				grade = "0";
			ratingBar.setRating(Float.valueOf(grade));
			Object avatar = userInfo.getValue("headerImgFile");
			// Only a String avatar value is passed to displayImage.
			if (avatar != null && (avatar instanceof String))
				displayImage(avatarView, (String) avatar);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back returns false without calling super, so this activity does not consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = false;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected void onResume() {
		// Reloaded before super.onResume on every resume, not only the first.
		loadUserInfo();
		super.onResume();
	}

	/*********************************************************************************************
	 * onclicks
	 **********************************************************************************************/

	/**
	 * 个人中心
	 * 
	 * @param v
	 */
	public void onclick_jump2Info(View v) {
		startActivity(new Intent(this, MyInfoActivity.class));
	}

	@Override
	public void update(Observable observable, Object data) {

	}
}
