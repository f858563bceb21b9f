/*
 * Shows hotspot areas for the user's city, requested with command areas and sources 0, and hosts
 * AreasWYZActivity inside the wzs panel as an embedded child activity. The panel switches between
 * a 600-pixel height and its collapsed item_wzs height, and the back key and left title button
 * collapse it before they leave the screen. Returning from another screen refreshes the list.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.config.UserPrefs;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.ToastUtil;

public class AreasActivity extends BaseListActivity {

	/**
	 * Set on pause so onResume refreshes only on a return, not on the first resume after onCreate
	 * has already sent its own request.
	 */
	boolean isPaused = false;
	ViewGroup wzsContainer;

	boolean wzsExpanded = false;
	View wzsTip;

	private TextView wzsTipText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		BaseListAdapter adapter = new BaseListAdapter(items,
				R.layout.item_area, new int[] { R.id.tv_area, R.id.tv_from },
				new String[] { "name", "createTime" }, this);
		return adapter;
	}

	/**
	 * Passing true hides both the tip and the panel; AreasWYZActivity passes true when its list
	 * comes back empty.
	 */
	public void setWzsVisible(boolean visible) {
		if (visible) {
			wzsTip.setVisibility(View.GONE);
			wzsContainer.setVisibility(View.GONE);
		} else {
			wzsTip.setVisibility(View.VISIBLE);
			wzsContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_araes);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, "发布",
				getString(R.string.title_area));

		titleView.setRight2("全景");
		titleView.setRight2OnClickListener(new AreasClickListener(this));

		wzsTip = findViewById(R.id.layout_wzs_tip);

		titleView.setOnTitleActed(this);

		wzsContainer = (ViewGroup) findViewById(R.id.layout_wzs);
		wzsTipText = (TextView) findViewById(R.id.tv_wzs_tip);
		addWzsTab();
	}

	private void addWzsTab() {
		Intent intent = new Intent();
		intent.setClass(this, AreasWYZActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Emptied first so a second call does not stack two copies of the child's decor view; the
		// child runs under the id TAB_WZS.
		wzsContainer.removeAllViews();

		View tabView = getLocalActivityManager().startActivity("TAB_WZS", intent)
				.getDecorView();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tabView.setLayoutParams(param);
		wzsContainer.addView(tabView);
		tabView.bringToFront();
	}

	public void onclick_wzs(View v) {
		// wzsExpanded only changes when the resize really happens, so the text below follows the
		// panel's actual state.
		resizeWzsContainer(!wzsExpanded);
		if (wzsExpanded) {
			wzsTipText.setText("点击收起未证实消息");
		} else {
			wzsTipText.setText("点击打开未证实消息");
		}
	}

	/**
	 * Returns true only if it changed the height. Opening needs a measured height under 400, so
	 * 120 becomes 600; closing needs at least 400 and sets the item_wzs dimension, so a panel
	 * still reading 0 before its first measure is not closed.
	 */
	private boolean resizeWzsContainer(boolean open) {
		if (open) {
			if (wzsContainer.getMeasuredHeight() < 400) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wzsContainer
						.getLayoutParams();
				params.height = 600;
				wzsContainer.setLayoutParams(params);
				wzsExpanded = true;
				return true;
			}
		} else {
			if (wzsContainer.getMeasuredHeight() >= 400) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wzsContainer
						.getLayoutParams();
				int height = (int) getResources().getDimension(R.dimen.item_wzs);
				params.height = height;
				wzsContainer.setLayoutParams(params);
				wzsExpanded = false;
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getRequestCmd() {
		return "areas";
	}

	@Override
	protected BaseInfo getRequestParams() {
		BaseInfo info = new BaseInfo();
		info.put("cityid", UserPrefs.getInstance()
				.getCityId());
		// Sources 0 here against 1 in AreasWYZActivity separates the two lists sent for the same
		// city.
		info.put("sources", "0");
		return info;
	}

	@Override
	public void onRightClicked() {
		startActivity(new Intent(this, FBLKActivity.class));
	}

	@Override
	public void onLeftClicked() {
		if (!resizeWzsContainer(false)) {// 先看下面未证实的打开没有，打开就先关闭
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseInfo info = items.get(position - 1);
		Intent intent = new Intent(this, NearActivity.class);
		intent.putExtra(getString(R.string.tag_key_obj), info);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && resizeWzsContainer(false)) {// 如果关闭未证实信息，直接返回
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	final void showAllPoints() {
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			ToastUtil.show(this, "暂无可显示热点，请刷新数据后再试");
			return;
		}
		// The adapter's rows are handed to MyApplication as the point list before
		// ShowAllPointActivity starts; with no adapter or no rows a toast shows instead.
		MyApplication.getInstance().setPointList(getAdapter().getItems());
		Intent intent = new Intent(this, ShowAllPointActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPaused) {
			isPaused = false;
			onRefresh();
		}
	}

}
