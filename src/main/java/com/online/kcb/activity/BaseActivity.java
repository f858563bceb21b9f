/*
 * Supplies the shared behavior of the app's screens: title bar callbacks, a lazily built loading
 * dialog, image loading through FinalBitmap, binding of BaseInfo values onto views, click handlers
 * named in layouts, and the app update check. Requests are submitted as RequestTask objects and
 * their replies come back through update as TaskInfo; a check_app_update reply may start
 * VersionDownService and UpdateToastActivity. onDestroy cancels the pending request, closes
 * dialogs and drops the task runners.
 */
package com.online.kcb.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.manager.DialogManager;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.manager.EventHub;
import com.online.kcb.dialog.LoadingDialog;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.ViewContainer;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.util.CommonUtils;
import com.online.kcb.service.VersionDownService;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.TitleViewSimple;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.common.util.AppInfoUtil;
import org.common.util.LogUtil;
import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Base for every screen. It is an ActivityGroup so it can host child activities, and it observes
 * both the application task observable and EventHub. Each instance is registered in
 * MyApplication in onCreate and removed at the end of onDestroy.
 */
public abstract class BaseActivity extends ActivityGroup implements
		TitleViewSimple.TitleActionListener, Observer {
	/**
	 * Built in onCreate and set to null by releaseResources, so it is null after onDestroy.
	 */
	protected Handler handler;
	protected TitleViewSimple titleView;
	protected ViewContainer backgroundTask;
	protected ViewContainer taskRunner;
	protected LoadingDialog loadingDialog;
	protected RequestTask httpTask;
	private BitmapDisplayConfig imageConfig;
	protected boolean isActive = false;

	/**
	 * Simple name of the concrete subclass; used as the log tag and, in update, to recognise
	 * SplashActivity.
	 */
	protected String tag = getClass().getSimpleName();
	/**
	 * Looked up in HBaseApp's registry when the instance is built; displayImage does nothing while
	 * it is null.
	 */
	FinalBitmap bitmapHelper = (FinalBitmap) HBaseApp.lookup(FinalBitmap.class.getName());
	protected int currentState = -1;
	protected int retryCount = 0;
	protected int count = 0;

	/**
	 * One config is shared by every displayImage call of this activity: the -1 sizes are
	 * placeholders replaced on each call, and the loading bitmap is the default image resource.
	 */
	private void initImageConfig() {
		imageConfig = new BitmapDisplayConfig();
		imageConfig.setBitmapWidth(-1);
		imageConfig.setBitmapHeight(-1);
		imageConfig.setAnimation(null);
		imageConfig.setAnimationType(1);
		imageConfig.setLoadingBitmap(BitmapFactory.decodeResource(getResources(),
				CommonUtils.getDefaultImageRes()));
		imageConfig.b = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		initImageConfig();

		// 注册监听器
		MyApplication.getInstance().getTaskObservable().addObserver(this);
		EventHub.getInstance().addObserver(this);
		handler = new BaseActivityHandler(this);
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug(tag, "onDestroy");
		// Cleared first so displayImage calls arriving during teardown return early.
		imageConfig = null;
		super.onDestroy();
		if (httpTask != null) {
			// releaseResources below also cancels httpTask; clearing it here makes that second
			// check find null.
			httpTask.cancel();
			httpTask = null;
		}
		// 删除监听器
		MyApplication.getInstance().getTaskObservable().deleteObserver(this);
		hideLoading();
		DialogManager.getInstance().dismissProgressDialog();
		DialogManager.getInstance().dismissExitDialog();
		releaseResources();
		if (taskRunner != null) {
			taskRunner.clear();
			taskRunner = null;
		}
		if (backgroundTask != null) {
			backgroundTask.clear();
			backgroundTask = null;
		}
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		Log.d(tag, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(tag, "onResume");
		// Portrait is requested before super.onResume, and only when it differs from the current
		// request.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	/**
	 * Decodes to the view's measured size, which is 0 by 0 until the view has been measured. Does
	 * nothing for a null view, an empty uri, or after onDestroy.
	 */
	public void displayImage(View imageView, String uri) {
		if (imageView == null || imageConfig == null || bitmapHelper == null
				|| StringUtil.isEmpty(uri)) {
			return;
		}
		imageConfig.setBitmapWidth(imageView.getMeasuredWidth());
		imageConfig.setBitmapHeight(imageView.getMeasuredHeight());
		bitmapHelper.display(imageView, uri, imageConfig);
	}

	/**
	 * Pairs viewsId[i] with viewsKey[i]; ids past the end of viewsKey are only made visible and
	 * tagged. Every id must exist under parent, since a null from findViewById fails on
	 * setVisibility. Each view is tagged with info under tag_key_obj, which onclick_one_photo
	 * reads back.
	 */
	protected void bindViews(final BaseInfo info, View parent, int[] viewsId,
			String[] viewsKey) {
		View[] views = new View[viewsId.length];
		for (int i = 0; i < views.length; i++) {
			views[i] = parent.findViewById(viewsId[i]);
			views[i].setVisibility(View.VISIBLE);
			final View view = views[i];
			views[i].setTag(R.string.tag_key_obj, info);
			if (i < viewsKey.length) {
				Object obj = info.getValue(viewsKey[i]);
				if (obj != null) {
					// An Integer is taken as a resource id: a background for an ImageView, a
					// string resource for a TextView; a value that is neither Integer nor String
					// fails the cast below.
					if (obj instanceof Integer) {
						Integer resId = (Integer) obj;
						if (view instanceof ImageView) {
							((ImageView) views[i]).setBackgroundResource(resId);
						} else if (view instanceof TextView) {
							((TextView) views[i]).setText(resId);
						}
					} else {
						String value = (String) obj;
						if (view instanceof ImageView) {
							if (value == null || value.equals("")) {
								// An empty URL leaves the ImageView with whatever it already
								// showed.
								continue;
							} else {
								displayImage(view, value);
							}
						} else if (view instanceof TextView) {
							((TextView) views[i]).setText((String) info
									.getValue(viewsKey[i]));
						}
					}
				}
			}
		}
	}

	@Override
	public void onRightClicked() {

	}

	@Override
	public void onLeftClicked() {
		// Default back-button action of the title bar; AreasActivity overrides it to collapse its
		// panel first.
		this.finish();
	}

	public void showLoading() {
		// Created once and reused on later calls.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this, R.style.ModelDialog);
		loadingDialog.show();
	}

	/**
	 * Does nothing if showLoading was never called. Request threads call it too; the dialog is
	 * hidden on the main thread.
	 */
	public void hideLoading() {
		if (loadingDialog != null)
			runOnUiThread(new Runnable() {
				public void run() {
					loadingDialog.hide();
				}
			});
	}

	/**
	 * Subclasses may override this; onDestroy calls it after the dialogs are dismissed.
	 */
	protected void releaseResources() {
		if (httpTask != null) {
			httpTask.cancel();
			httpTask = null;
		}
		handler = null;
	}

	public void onUpdateStart() {

	}

	public void onMessage(Message msg) {
	}

	protected void onRequestFailed() {
	}

	@Override
	public boolean onRightLongClicked() {
		return false;
	}

	public void onclick_diaoyu(View v) {

		Intent intent = new Intent(this, DiaoYuActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Clears the in-memory user and the TB_TEMP and TB_USER tables before ending the process with
	 * System.exit.
	 */
	public void onclick_exit(View v){
		MyApplication.getInstance().setUserInfo(null);
		DatabaseManager.getInstance().clearTable("TB_TEMP");
		DatabaseManager.getInstance().clearTable("TB_USER");
		System.exit(0);
	}

	public void onclick_my_item(View v) {
		switch (v.getId()) {
		case R.id.yaoqinghaoyou:
			Intent intent = new Intent(this, YaoQingActivity.class);
			startActivity(intent);
			break;
		case R.id.bbgx:
			// Without a network the tap is ignored before the loading dialog appears; otherwise a
			// successful reply arrives in update under the name check_app_update, which hides the
			// dialog.
			if (!HttpManager.isNetworkAvailable(this)) {
				return;
			}
			showLoading();
			BaseInfo sent = new BaseInfo();
			sent.put("version", Integer.valueOf(AppInfoUtil.getVersionCode(this)));
			sent.put("versionname", AppInfoUtil.getVersionName(this));
			new RequestTask("check_app_update", sent).submit();
			break;
		case R.id.gnjs:
			Intent guideIntent = new Intent(this, GuideActivity.class);
			guideIntent.putExtra(getString(R.string.tag_key_boolean), true);
			startActivity(guideIntent);
			break;
		case R.id.fukuan:
			Intent taoCanIntent = new Intent(this, TaoCanActivity.class);
			startActivity(taoCanIntent);
			break;
		case R.id.yjfk:
			// FabuActivity opens in feedback mode through the key_cmd extra.
			Intent feedbackIntent = new Intent(this, FabuActivity.class);
			feedbackIntent.putExtra(getString(R.string.key_cmd), "feedback");
			startActivity(feedbackIntent);
			break;
		case R.id.zhuanchezhushou:
			// 切换到转车助手 ZuiYouActivity
			Intent zuiYouIntent = new Intent(this,ZuiYouActivity.class);
			startActivity(zuiYouIntent);
			break;
		case R.id.youhuiquan:
			Intent couponIntent = new Intent(this, CouponActivity.class);
			startActivity(couponIntent);
			break;
			
		case R.id.shezhi:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;

		case R.id.xitongxiaoxi:
			Intent messageIntent = new Intent(this, MessageActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
	}

	public void onclick_one_photo(View v) {
		// 查看用户信息
		BaseInfo sent = (BaseInfo) v.getTag(R.string.tag_key_obj);
		if (sent != null) {
			Intent userinfoIntent = new Intent(this, UserInfoActivity.class);
			userinfoIntent.putExtra(getString(R.string.tag_key_obj), sent);
			startActivity(userinfoIntent);
		}
	}

	public void onclick_redian(View view) {
		startActivity(new Intent(this, AreasActivity.class));
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof TaskInfo) {
			// 收到被观察者的消息，进行OBSERVER模式的实现
			TaskInfo result = (TaskInfo) data;
			LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
			if ("check_app_update".equals(result.getName())) {
				// Priority 0 marks a successful reply here, as it does in
				// BaseListActivity.onResult; other replies are not acted on.
				if (result.getPriority() == 0) {
					BaseInfo info = (BaseInfo) result.getTag();
					String updateMode = (String) info.getValue("update_mode");
					// This is posted before updateMode is read, so it runs for every successful
					// reply.
					HBaseApp.post(new HideLoadingRunnable(this));
					// Mode 0 means no update: every screen except SplashActivity shows a toast.
					// Any other mode calls onUpdateStart, then returns if MyApplication already
					// reports an update in progress.
					if ("0".equals(updateMode)) {// 0不升级
						if (this.getClass().getSimpleName()
								.equals("SplashActivity")) {
							return;
						}
						ToastUtil.show(this, "暂无可更新版本");
						return;
					}
					onUpdateStart();
					if (MyApplication.getInstance().isUpdating()) {
						return;
					}
					Intent versionDown = new Intent(this,
							VersionDownService.class);
					// VersionDownService gets type 1 with the download URL and version, and
					// UpdateToastActivity is opened for result with request code 200, forced only
					// when the mode is 2.
					versionDown.putExtra("type", 1);
					versionDown.putExtra("updateurl",
							(String) info.getValue("ver_url"));
					versionDown.putExtra("new_version",
							(String) info.getValue("ver"));
					startService(versionDown);

					Intent toastIntent = new Intent(this,
							UpdateToastActivity.class);
					toastIntent.putExtra("taskid", 110);
					toastIntent.putExtra("isforce",
							"2".equals(updateMode));
					toastIntent.putExtra("detail",
							(String) info.getValue("ver_des"));
					this.startActivityForResult(toastIntent, 200);
				}
			}
		}
	}
}
