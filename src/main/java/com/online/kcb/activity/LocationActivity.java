/*
 * City picker grid. onCreate registers with UserPrefs as an observer and requests "citys". update
 * handles two kinds of data. A "citys" task reply is cached into TB_CITY on success, or the cached
 * rows are read back on failure, then shown in the grid. A String is taken as a city name change
 * and passed to CityNameUpdater on the UI thread. onDestroy removes the observer registration.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.database.TableColumns;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.manager.RequestTask;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.StringUtil;

import java.util.List;
import java.util.Observable;

public class LocationActivity extends BaseActivity {

	TitleViewSimple cityTitleView;

	GridView cityGrid;

	BaseListAdapter cityAdapter;

	Button cityButton;

	/**
	 * Null until the first "citys" reply arrives, so the adapter starts with no rows.
	 */
	List<BaseInfo> list;

	/**
	 * Created as a field initializer, so it exists before initViews attaches it to the grid.
	 */
	AdapterView.OnItemClickListener itemClickListener = new LocationItemClickListener(
			this);

	private void initViews() {
		cityGrid = (GridView) findViewById(R.id.list_cities);
		cityTitleView = (TitleViewSimple) findViewById(R.id.titleview);
		cityTitleView.setTitleBar(R.drawable.btn_back, null, getString(R.string.title_city));
		cityTitleView.setOnTitleActed(this);

		cityButton = (Button) findViewById(R.id.btn_current_city);
		String currentCity = UserPrefs.getInstance().getCityName();
		// An empty saved name shows the prompt "请选择城市" instead.
		cityButton.setText(StringUtil.isEmpty(currentCity) ? "请选择城市" : currentCity);
		cityAdapter = new BaseListAdapter(list, R.layout.list_city_item,
				new int[] { R.id.text_city_name }, new String[] { "name" }, this);
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initViews();
		// Must be paired with deleteObserver in onDestroy, or UserPrefs keeps calling a destroyed
		// activity.
		UserPrefs.getInstance().addObserver(this);
		new RequestTask("citys", null).submit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserPrefs.getInstance().deleteObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.d(tag, "update");
		if (data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			if (result.getName().equals("citys")) {
				// 请求成功则缓存城市列表，失败则读取缓存
				if (result.getPriority() == 0) {
					list = (List<BaseInfo>) ((BaseInfo) result.getTag()).getValue("result");
					// replaceRows keeps the cache in step with the latest server list. The failure
					// branch then reads that cache with cityColumns.
					DatabaseManager.getInstance().replaceRows("TB_CITY", list);
				} else {
					list = DatabaseManager.getInstance().queryList("TB_CITY",
							TableColumns.cityColumns);
				}
				Log.d(tag, "cities:" + list.size());
				// Items are replaced here and the redraw is posted through runOnUiThread.
				cityAdapter.setItems(list, false);
				HBaseApp.runOnUiThread(new AdapterRefreshRunnable(
						LocationActivity.this));

			}
		} else if (data instanceof String) {
			HBaseApp.runOnUiThread(new CityNameUpdater(
					LocationActivity.this, data));
		}
	}

}
