/*
 * Home screen that shows the saved city in the title bar and the welcome text from the logged-in
 * user's info. The right title button opens LocationActivity for result. Only a result with code
 * 201 for request 200 redraws the title with the current city name. With no user info the activity
 * finishes during creation.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.config.UserPrefs;
import com.tool.zcb.view.TitleViewSimple;

import java.util.Observable;

public class HomeActivity extends BaseActivity {

	TextView welcomeView;

	@Override
	public void onRightClicked() {
		Intent intent = new Intent(this, LocationActivity.class);
		startActivityForResult(intent, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city name is read again from UserPrefs rather than from the returned intent.
		if (requestCode == 200 && resultCode == 201) {
			titleView.setTitleBar(-1, UserPrefs.getInstance().getCityName(), getString(R.string.app_name));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(-1, UserPrefs.getInstance().getCityName(), getString(R.string.app_name));
		titleView.setOnTitleActed(this);
		welcomeView = (TextView) findViewById(R.id.tv_welcome);
		if (MyApplication.getInstance().getUserInfo() == null) {
			finish();
		} else {
			welcomeView.setText((String) MyApplication.getInstance().getUserInfo().getValue("welcome_content"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips super.onKeyDown and reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void update(Observable observable, Object data) {

	}
}
