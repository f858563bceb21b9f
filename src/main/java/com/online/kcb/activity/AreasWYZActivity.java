/*
 * Lists the unconfirmed areas for the user's city, requested with command not_confirmed_areas and
 * sources 1, and runs embedded in AreasActivity's wzs panel. After each result it tells the parent
 * to hide the panel when the list is empty. Like its host, it refreshes when resumed after a
 * pause.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.net.TaskInfo;

public class AreasWYZActivity extends BaseListActivity {
	boolean isPaused = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		BaseListAdapter adapter = new BaseListAdapter(items,
				R.layout.item_area_wzs, new int[] { R.id.tv_area, R.id.tv_from },
				new String[] { "name", "from" }, this);
		return adapter;
	}

	@Override
	protected void onResult(TaskInfo result, int reqType, int pageindex) {
		super.onResult(result, reqType, pageindex);
		// This assumes the parent is an AreasActivity, as it is when embedded by addWzsTab.
		if (items==null||items.size() == 0) {
			((AreasActivity) getParent()).setWzsVisible(true);
		} else {
			((AreasActivity) getParent()).setWzsVisible(false);
		}
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_araes_wyz);
	}

	@Override
	protected String getRequestCmd() {
		return "not_confirmed_areas";
	}
	
	@Override
	protected BaseInfo getRequestParams() {
		BaseInfo info = new BaseInfo();
		info.put("cityid", UserPrefs.getInstance()
				.getCityId());
		info.put("sources", "1");
		return info;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseInfo info = items.get(position - 1);
		Intent intent = new Intent(this, NearActivity.class);
		intent.putExtra(getString(R.string.tag_key_obj), info);
		// Rows are read at position - 1, and unlike AreasActivity a boolean extra set to true goes
		// along with the row.
		intent.putExtra(getString(R.string.tag_key_boolean), true);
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
