/*
 * Shows a list of markers through BaseListActivity: it supplies the layout, the
 * "query_marker_list" command and the params from the launching intent, and binds each row with
 * BaseListAdapter. Agree clicks submit "click_agree_to_marker" with the row's BaseInfo and
 * remember it by marker id. Results with that name are handled here; all others go to the base
 * class.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.ImageOptions;
import org.common.util.LogUtil;
import org.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 标记列表
 * 
 */
public class MarkListActivity extends BaseListActivity {
	BaseInfo params;
	/**
	 * Keyed by the "marker_id" value; a second click on the same marker replaces its entry.
	 */
	Map<Object, BaseInfo> agreedMarkers = new HashMap<Object, BaseInfo>();

	@Override
	protected BaseListAdapter createAdapter() {
		// View ids and keys pair by position; for example, R.id.tv_zan_num shows
		// "click_agree_num".
		BaseListAdapter adapter = new BaseListAdapter(items,
				R.layout.item_mark_list, new int[] { R.id.tv_time,
						R.id.tv_zan_num, R.id.photo, R.id.tv_name, R.id.tv_type, R.id.textview_location }, 
						new String[] {
								"marker_time", "click_agree_num",
								"user_head_url", "user_nickname","marker_content","marker_address" }, this);
		new ImageOptions();
		adapter.setImageSize(
				getResources().getDimensionPixelSize(R.dimen.item_taocan_h),
				getResources().getDimensionPixelSize(R.dimen.item_taocan_h));
		return adapter;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_act);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, null, "更多信息");
		titleView.setOnTitleActed(this);
	}

	@Override
	protected String getRequestCmd() {
		return "query_marker_list";
	}

	/**
	 * 点赞
	 * 
	 * @param view
	 */
	public void click_agree_to_marker(View view) {
		// The row's BaseInfo is read from the view tag stored under R.string.tag_key_obj and sent
		// as the request params.
		BaseInfo info = (BaseInfo) view.getTag(R.string.tag_key_obj);
		agreedMarkers.put(info.getValue("marker_id"), info);
		new RequestTask("click_agree_to_marker",
				info).submit();
	}

	@Override
	protected BaseInfo getRequestParams() {
		return params;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so params is already set if the base class calls
		// getRequestParams while it is being created.
		params = (BaseInfo) getIntent().getSerializableExtra(
				getString(R.string.tag_key_obj));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
			if ("click_agree_to_marker".equals(result.getName())) {

				// Priority 0 posts AgreeUpdateRunnable; any other value shows the getUrl text as a
				// toast.
				if (result.getPriority() == 0) {
					HBaseApp.post(new AgreeUpdateRunnable(this, result));
				} else {
					ToastUtil.show(this,
							result.getUrl());
				}
			} else {
				super.update(observable, data);
			}
		} else {
			super.update(observable, data);
		}
	}
}
