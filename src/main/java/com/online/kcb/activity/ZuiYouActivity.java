/*
 * Vote screen that lists options in a grid. loadData binds an adapter over voteOptions that shows
 * each option's name, then shows loading and requests query_car_vote_list. update posts the list
 * response to ZuiYouDataTask and publish_vote responses to ZuiYouVoteResultTask. Plain String
 * notifications go to ZuiYouCityTask. Grid item clicks go to ZuiYouVoteItemClickListener.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.TitleViewSimple;

import java.util.List;
import java.util.Observable;

public class ZuiYouActivity extends BaseActivity {
	
	TextView voteCountText;
	Button currentCityButton;
	GridView optionGrid;
	BaseListAdapter optionAdapter;
	List<BaseInfo> voteOptions;
	BaseInfo voteInfo;
	/**
	 * Single listener instance, attached to the grid in loadData.
	 */
	AdapterView.OnItemClickListener clickListener = new ZuiYouVoteItemClickListener(this);

	private void initViews() {
		optionGrid = (GridView) findViewById(R.id.list_cities);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, null, getString(R.string.title_zuiyou));
		titleView.setOnTitleActed(this);
		voteCountText = (TextView) findViewById(R.id.text_section_title);
		currentCityButton = (Button) findViewById(R.id.btn_current_city);
	}

	/*
	 * 初始化数据
	 */
	final void loadData() {
		// Initial button text and a zero count, shown while the list request is pending.
		currentCityButton.setText("正在获取最优方案");
		voteCountText.setText("0");
		// Each grid cell maps the record's name key to text_city_name in the list_city_item
		// layout.
		optionAdapter = new BaseListAdapter(voteOptions, R.layout.list_city_item,
				new int[] { R.id.text_city_name },
				new String[] { "name" }, this);
		optionGrid.setAdapter(optionAdapter);
		optionGrid.setOnItemClickListener(clickListener);
		showLoading();
		new RequestTask("query_car_vote_list", null).submit();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuiyou);
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		Log.d(tag, "update");
		// Notifications that are neither TaskInfo nor String are ignored, and TaskInfo names other
		// than these two are dropped.
		if (data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			if (result.getName().equals("query_car_vote_list")) {
				HBaseApp.post(new ZuiYouDataTask(this, result));
			}else if(result.getName().equals("publish_vote")){
				HBaseApp.post(new ZuiYouVoteResultTask(this, result));
			}
		} else if (data instanceof String) {
			HBaseApp.post(new ZuiYouCityTask(this, data));
		}
	}

}
