/*
 * Hosts the app's four tab screens: a RadioGroup of tabs drives onCheckedChanged, which calls
 * switchTab to start the matching child activity and embed its window in the container layout. The
 * package status in UserPrefs decides whether the home and near tabs are usable. onCreate also
 * sets up the push agent and starts GPSService, which onDestroy stops. A "upload_user_location"
 * task result is handed to PackageStatusRunnable. Back either opens an exit dialog or needs two
 * presses within two seconds.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.MyPushIntentService;
import com.online.kcb.R;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.manager.DialogManager;
import com.online.kcb.manager.NotifyManager;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.service.GPSService;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.common.util.LogUtil;
import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

public class MainActivity extends BaseActivity implements
		OnCheckedChangeListener {
	/***********************************
	 * tabs
	 ******************************************/
	private RadioGroup tabGroup;
	private RadioButton homeTab, actTab, nearTab, myTab; // tabs
	private LinearLayout container;
	/**
	 * Time in milliseconds of the last back press that showed the quit toast; it starts at 0.
	 */
	long lastBackPressTime; // 上次按钮按下时间
	private String logTag = "MainActivity";
	/**
	 * Positions passed to switchTab, mapped from radio button ids in onCheckedChanged.
	 */
	private final int homeIndex = 0;
	private final int nearIndex = 1;
	private final int myIndex = 2;
	private final int actIndex = 3;
	private PushAgent pushAgent;
	private void initViews() {
		container = (LinearLayout) findViewById(R.id.continer);
		bindTabs();
	}

	private boolean isMaintainIntent(Intent intent) {
		// True only when the "isMaintain" extra is exactly 1000; a missing extra reads as 0.
		return intent != null && intent.getIntExtra("isMaintain", 0) == 1000;
	}

	private void initTabState() {
		updateTabEnabled();
	}

	/**
	 * The listener is set before homeTab is checked, so checking it already runs
	 * switchTab(homeIndex) and shows the home screen during setup.
	 */
	private void bindTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		homeTab = (RadioButton) findViewById(R.id.rbt_home);

		actTab = (RadioButton) findViewById(R.id.rbt_act);
		myTab = (RadioButton) findViewById(R.id.rbt_my);
		nearTab = (RadioButton) findViewById(R.id.rbt_near);

		tabGroup.setOnCheckedChangeListener(this);
		homeTab.setChecked(true);
	}

	/**
	 * 更新tab按钮状态
	 */
	final void updateTabEnabled() {
		// Status "1" disables the home and near tabs and checks the my tab, which fires
		// onCheckedChanged and switches to it. Any other value, including empty, re-enables them
		// and checks home. Checking a tab that is already checked does not fire the listener
		// again.
		String packageStatus = UserPrefs.getInstance().getPackageStatus();
		if (!StringUtil.isEmpty(packageStatus) && packageStatus.equals("1")) {
			homeTab.setEnabled(false);
			nearTab.setEnabled(false);
			myTab.setChecked(true);
		} else {
			homeTab.setEnabled(true);
			nearTab.setEnabled(true);
			homeTab.setChecked(true);
		}
	}

	private void resetTabColors() {
		homeTab.setTextColor(getResources().getColor(R.color.gray_M));
		actTab.setTextColor(getResources().getColor(R.color.gray_M));
		nearTab.setTextColor(getResources().getColor(R.color.gray_M));
		myTab.setTextColor(getResources().getColor(R.color.gray_M));
	}

	/**
	 * 切换主菜单
	 * 
	 * @param position
	 */
	public void switchTab(int position) {

		// All four labels go back to gray_M, then the chosen one is set to GREEN.
		resetTabColors();
		Intent intent = new Intent();
		String tag = "";
		switch (position) {
		case homeIndex: {
			tag = "TAB_HOME";
			intent.setClass(this, HomeActivity.class);
			homeTab.setTextColor(getResources().getColor(R.color.GREEN));
		}
			break;
		case myIndex: {
			tag = "TAB_MY";
			myTab.setTextColor(getResources().getColor(R.color.GREEN));
			intent.setClass(this, MyActivity.class);
		}
			break;
		case actIndex: {
			tag = "TAB_ACT";
			actTab.setTextColor(getResources().getColor(R.color.GREEN));
			intent.setClass(this, ActActivity.class);
		}
			break;
		case nearIndex: {
			tag = "TAB_NEAR";
			nearTab.setTextColor(getResources().getColor(R.color.GREEN));
			intent.setClass(this, NearActivity.class);
		}
			break;
		}
		// Each tab uses a fixed id string with the local activity manager, and the reorder flag
		// asks for an existing instance of that activity to be brought forward instead of a new
		// one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// Only one child window is shown at a time: the old view is removed before the new decor
		// view is added at full width and height.
		container.removeAllViews();
		Window childWindow = getLocalActivityManager().startActivity(tag,
				intent);
		android.view.View view = childWindow.getDecorView();
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		container.addView(view);
		view.bringToFront();
	}

	/*********************************** tabs ******************************************/

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtil.debug("", "checkedId:" + checkedId);
		switch (checkedId) {
		case R.id.rbt_home:
			// The isChecked guard switches only when the reported button is the one now checked.
			if (homeTab.isChecked())
				switchTab(homeIndex);
			break;
		case R.id.rbt_act:
			if (actTab.isChecked())
				switchTab(actIndex);
			break;
		case R.id.rbt_near:
			if (nearTab.isChecked())
				switchTab(nearIndex);
			break;
		case R.id.rbt_my:
			if (myTab.isChecked())
				switchTab(myIndex);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ****************开启推送************************
		pushAgent = MyApplication.getInstance().getPushAgent();
		pushAgent.onAppStart();
		// If the user allows receiving, push is enabled; otherwise it is disabled only when it is
		// currently enabled or the device is registered.
		if(UserPrefs.getInstance().isReceive()){
			pushAgent.enable(MyApplication.getInstance().enableCallback);
		}else if(pushAgent.isEnabled()||UmengRegistrar.isRegistered(this)){
			pushAgent.disable(MyApplication.disableCallback);
		}
		String deviceToken = UmengRegistrar.getRegistrationId(this);
		Log.d(logTag, "友盟注册号：" + deviceToken);


		pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		pushAgent.getMessageHandler();
		// GPSService is started here and stopped in onDestroy, tying it to this activity's
		// lifetime.
		startService(new Intent(this, GPSService.class));
		setContentView(R.layout.activity_main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		NotifyManager.getInstance(this).cancelAll();
		initViews();
		// Must follow initViews, because updateTabEnabled uses the tab fields bound there.
		initTabState();
	}

	@Override
	protected void onDestroy() {

		stopService(new Intent(this, GPSService.class));
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the app asks for an exit dialog, back opens it instead of applying the
			// two-press rule.
			if (MyApplication.getInstance().isShowExitDialog()) {
				onclick_quit(new View(this));

			} else {
				long nowTime = System.currentTimeMillis();
				// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
				// ms is 1500 ms later, not over 2000, so the app exits; a press at 12500 ms would
				// show the toast again. Since the field starts at 0, the first press always shows
				// the toast.
				if (nowTime - lastBackPressTime > 2000L) {
					ToastUtil.show(this,
							getResources().getString(R.string.quit_tips));
					lastBackPressTime = nowTime;
				} else {
					MyApplication.getInstance().exitApp();
				}
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A maintain intent checks the my tab, which switches to MyActivity through
		// onCheckedChanged.
		if (isMaintainIntent(intent))
			myTab.setChecked(true);

		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	public void onclick_quit(View v) {
		DialogManager.getInstance().showExitDialog(this);
	}

	@Override
	public void update(Observable arg0, Object arg1) {

		// Only "upload_user_location" results are handled here; every notification is then passed
		// on to the base update.
		if (arg1 != null && arg1 instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) arg1;
			LogUtil.log(5, logTag, "result.getUrl():" + result.getName());
			if ("upload_user_location".equals(result.getName())) {
				HBaseApp.post(new PackageStatusRunnable(this, result));
			}
		}
		super.update(arg0, arg1);
	}
}
