/*
 * Runs one screen in two modes, login or registration, picked by the boolean extra
 * "tag_key_boolean" in onCreate or onNewIntent. Each mode inflates its own layout and binds
 * inputViews from the matching id array. collectParams reads those views into a BaseInfo keyed by
 * each view's tag, and the click handlers submit it as a RequestTask named "login", "register" or
 * "find_psw". Results come back through update, which matches the TaskInfo name and hands UI work
 * to runnables through HBaseApp.post. isRequesting is set on each login or register submit and
 * cleared only when a result with one of those two names arrives.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.RegisterCodeTimer;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.upload.UploadResult;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.util.CommonUtils;
import com.tool.zcb.view.CircleImageView;

import org.common.util.EncryptUtil;
import org.common.util.LogUtil;
import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

public class LoginActivity extends BasePhotoActivity {
	private CircleImageView headImageView; // 头像
	private TextView getCodeButton; // 获取验证码
	// 用户登录/注册
	private RegisterCodeTimer codeCountdown;// 验证码倒计时
	String fileId;
	/**
	 * Filled in the order of the id array given to findViews, so index 0 is always the phone field
	 * and, in register mode, index 3 is the city button.
	 */
	TextView[] inputViews;
	BaseInfo requestParams;
	/**
	 * isRequesting blocks a second login or register submit until update sees a result with that
	 * name.
	 */
	private boolean isLogin = true, isRequesting = false;
	int loginViewIds[] = { R.id.editText_phone, R.id.editText_password };
	int registerViewIds[] = { R.id.editText_phone, R.id.editText_password,
			R.id.editText_code, R.id.button_city, R.id.editText_yaoqingma };

	/**
	 * Rebinds inputViews for the chosen mode; the code button is looked up separately because it
	 * is in neither id array.
	 */
	private void findViews(int ids[]) {
		inputViews = new TextView[ids.length];
		for (int i = 0; i < inputViews.length; i++) {
			inputViews[i] = (TextView) findViewById(ids[i]);
		}
		getCodeButton = (TextView) findViewById(R.id.button_getCode);
	}

	/**
	 * Must run after findViews, because getCodeButton is assigned there; it is called again from
	 * onNewIntent after the layout is swapped.
	 */
	private void bindCodeTimer() {
		codeCountdown = RegisterCodeTimer.bind(getCodeButton, this);
		codeCountdown.resumeCountdown();
	}

	/**
	 * Opens MainActivity and finishes this screen, so back from the main screen does not return
	 * here.
	 */
	final void goToMain() {
		LogUtil.info(tag, "go2Main");
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Returns false if any required field is empty, but keeps looping so every empty field gets
	 * the error background, and still builds requestParams from all views. Only the city button
	 * and the editText_yaoqingma view skip the empty check. Example: phone filled and password
	 * empty gives false, with the password field on err_bg and the phone field on no_color.
	 */
	private boolean collectParams() {
		requestParams = new BaseInfo();
		boolean valid = true;
		// The fileid entry is added only when fileId is non-empty.
		if (!StringUtil.isEmpty(fileId)) {
			requestParams.put("fileid", fileId);
		}
		for (int i = 0; i < inputViews.length; i++) {
			String text = inputViews[i].getText().toString();
			if (inputViews[i].getId() == R.id.button_city) {
				requestParams.put((String) inputViews[i].getTag(), UserPrefs
						.getInstance().getCityCode());
			}

			else {

				if (inputViews[i].getId() != R.id.editText_yaoqingma) {

					if (StringUtil.isEmpty(text)) {
						valid = false;
						inputViews[i].setBackgroundResource(R.drawable.err_bg);
					} else {
						inputViews[i]
								.setBackgroundResource(R.color.no_color);
					}
				}

			}

			if (inputViews[i].getId() == R.id.button_city) {
				requestParams.put((String) inputViews[i].getTag(), UserPrefs
						.getInstance().getCityId());
			} else if (inputViews[i].getId() == R.id.editText_password) {
				// The password is stored only after EncryptUtil.encrypt; other fields go in as
				// typed text under their view tag.
				requestParams.put((String) inputViews[i].getTag(),
						EncryptUtil.encrypt(text));
			} else
				requestParams.put((String) inputViews[i].getTag(), text);
		}

		return valid;
	}

	@Override
	public void onRightClicked() {

	}

	@Override
	public void onLeftClicked() {
		// The title bar's left action closes the screen.
		finish();
	}

	@Override
	public void finish() {
		LogUtil.info(tag, "finish");
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 is the one onclick_choose_city passes; on result code 201 the city name
		// saved in UserPrefs is shown on inputViews[3], the city button in the register id order.
		if (requestCode == 200 && resultCode == 201) {

			inputViews[3].setText(UserPrefs.getInstance().getCityName());

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra defaults to true, so a plain launch opens login mode.
		isLogin = getIntent().getBooleanExtra("tag_key_boolean", true);
		LogUtil.log(Log.WARN, tag, "onCreate isLogin:" + isLogin);
		if (isLogin) {
			setContentView(R.layout.activity_login);
			findViews(loginViewIds);
		} else {
			setContentView(R.layout.activity_register);
			// Only the register layout binds the avatar view; in login mode headImageView is left
			// unchanged.
			headImageView = (CircleImageView) findViewById(R.id.iv_tip);
			findViews(registerViewIds);
		}
		bindCodeTimer();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back in login mode exits the whole app; in register mode it launches LoginActivity
		// without the extra, which defaults to login mode. Either way the key is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLogin) {
				MyApplication.getInstance().exitApp();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same setup as onCreate, so an intent delivered to an existing instance switches layouts
		// and rebinds all views and the code timer.
		isLogin = intent.getBooleanExtra("tag_key_boolean", true);
		LogUtil.log(Log.WARN, tag, "onCreate isLogin:" + isLogin);
		if (isLogin) {
			setContentView(R.layout.activity_login);
			findViews(loginViewIds);
		} else {
			setContentView(R.layout.activity_register);
			headImageView = (CircleImageView) findViewById(R.id.iv_tip);
			findViews(registerViewIds);
		}
		
		bindCodeTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	/*********************************************************************************************
	 * onclicks
	 **********************************************************************************************/

	/**
	 * 选择城市
	 * 
	 * @param v
	 */
	public void onclick_choose_city(View v) {
		startActivityForResult(new Intent(this,LocationActivity.class), 200);
	}

	/**
	 * 忘记密码
	 * 
	 * @param v
	 */
	public void onclick_forget_psw(View v) {// 忘记密码触发提交手机号码站点接口
		// Only the phone field at index 0 is checked and sent, keyed by its tag; an empty phone
		// just gets the error background and nothing is submitted.
		requestParams = new BaseInfo();
		String phone = inputViews[0].getText().toString();
		if (StringUtil.isEmpty(phone)) {
			inputViews[0].setBackgroundResource(R.drawable.err_bg);
		} else {
			inputViews[0].setBackgroundResource(R.color.no_color);
			requestParams.put((String) inputViews[0].getTag(), phone);
			showLoading();
			new RequestTask("find_psw", requestParams).submit();
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void onclick_get_register_code(View v) {
		if (CommonUtils.isValidPhone(inputViews[0].getText().toString(), this)) {

			// With no network a toast is shown and the button stays enabled; otherwise the clicked
			// view is disabled before the code is requested.
			if (!HttpManager.isNetworkAvailable(this)) {
				ToastUtil.show(this, getString(R.string.tip_net_err));

			} else {
				v.setEnabled(false);
				MyApplication.getInstance().getVerifyCodeHelper()
						.requestCode(inputViews[0].getText().toString(),
								getCodeButton);
			}
		}
	}

	/**
	 * 跳转注册页
	 * 
	 * @param v
	 */
	public void onclick_goto_register(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		// false selects register mode when the new launch or onNewIntent reads this extra.
		intent.putExtra("tag_key_boolean", false);
		startActivity(intent);
	}

	/**
	 * 登陆
	 * 
	 * @param view
	 */
	public void onclick_login(View view) {
		// collectParams runs first, so field highlights still update while a request is pending.
		if (collectParams() && !isRequesting) {
			ToastUtil.show(this, getString(R.string.logining_tip));
			new RequestTask("login", requestParams)
					.submit();
			isRequesting = true;
		}
	}

	/**
	 * 头像
	 * 
	 * @param v
	 */
	public void onclick_photo(View v) {
		showPopup(v, headImageView);
	}

	/**
	 * 注册
	 * 
	 * @param v
	 */
	public void onclick_register(View v) {
		LogUtil.info(tag, "onclick_register");
		if (collectParams() && !isRequesting) {
			ToastUtil.show(this, getString(R.string.registing_tip));
			new RequestTask("register",
					requestParams).submit();
			isRequesting = true;
		}
	}

	/*********************************************************************************************
	 * notifications
	 **********************************************************************************************/
	@Override
	public void update(Observable observable, Object data) {
		LogUtil.log(Log.WARN, tag, "update");
		// Upload results and task results are told apart by type; upload results go to
		// AvatarUploadRunnable.
		if (data instanceof UploadResult) {
			UploadResult result = (UploadResult) data;
			HBaseApp.post(new AvatarUploadRunnable(this, result));
		} else if (data != null && data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
			if ("find_psw".equals(result.getName())) {
				HBaseApp.post(new PasswordResetRunnable(this, result));
			} else if ("login".equals(result.getName())
					|| "register".equals(result.getName())) {
				// Cleared before the outcome is checked, so the user can submit again after a
				// failure. Priority 0 takes the success path; any other value shows the getUrl
				// text as a toast.
				isRequesting = false;
				if (result.getPriority() == 0) {
					HBaseApp.post(new LoginSuccessRunnable(this, result));
				} else {
					ToastUtil.show(this, result
							.getUrl());
				}
			}
		}
	}
}
