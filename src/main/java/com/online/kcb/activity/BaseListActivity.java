/*
 * Drives a paged list screen: onCreate calls the subclass's initLayout, builds the adapter, shows
 * the loading dialog and requests page 1. Each request is a RequestTask named by getRequestCmd;
 * update picks out replies with that name and posts a BaseListLoadTask, and onResult puts the new
 * rows into the adapter and runs BaseListUpdateTask.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.XListView;

import org.common.util.ToastUtil;

import java.util.List;
import java.util.Observable;

public abstract class BaseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.OnXListViewListener {
	/**
	 * Replaced by getRequestCmd in onCreate; update matches replies against it, so sibling lists
	 * such as areas and not_confirmed_areas each take only their own.
	 */
	protected String cmd = "acts";
	int pageIndex = 1;

	protected List<BaseInfo> items;
	protected List<BaseInfo> newItems;
	XListView listView;

	BaseListAdapter adapter;
	protected RequestTask dataTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initLayout must set a content view holding R.id.listview before initListView looks it
		// up.
		initLayout();
		initListView();
		this.showLoading();
		cmd = getRequestCmd();
		requestData(pageIndex, 0);
	}

	protected abstract String getRequestCmd();

	protected abstract void initLayout();

	protected abstract BaseListAdapter createAdapter();

	protected BaseInfo getRequestParams() {
		return null;
	}

	@Override
	protected void onRequestFailed() {
		ToastUtil.show(this, "获取数据失败");
	}

	public XListView getListView() {
		return listView;
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// reqType is 0 for the first load or a reload, 1 for pull-to-refresh and 2 for load-more.
		requestData(pageIndex, 1);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so from page 1 this asks for page 2, with 20 rows
		// per page.
		requestData(++pageIndex, 2);
	}

	public void reload() {
		showLoading();
		requestData(pageIndex, 0);
	}

	protected void onResult(TaskInfo result, int reqType, int pageindex) {
		Log.d(tag, "onResult");
		if (result != null && result.getPriority() == 0) {
			BaseInfo reply = (BaseInfo) result.getTag();
			Log.d(tag, "info=" + reply.toString());
			Object obj = reply.getValue("result");
			// A reply without a List under result, or a failed one, passes null to the adapter.
			if (obj != null && obj instanceof List) {
				newItems = (List<BaseInfo>) reply.getValue("result");
			} else {
				newItems = null;
			}
		} else {
			this.onRequestFailed();
			newItems = null;
		}
		// reqType 2 is a load-more request: the new items are appended
		adapter.setItems(newItems, reqType == 2);
		items = adapter.getItems();
		Log.d(tag, "onResult:list="
				+ (items == null ? "null" : items.size()));
		// Already on the main thread: the list hears of the change before its next layout.
		new BaseListUpdateTask(this, reqType, pageindex).run();

	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
	}

	private void requestData(int pageIndex, int reqType) {
		Log.d(tag, "getDataFromServer");
		if (dataTask != null) {// 清除上次联网
			dataTask.cancel();
			dataTask = null;
		}
		// Paging fields go in first and the subclass's parameters, such as cityid, are merged
		// after them.
		BaseInfo params = new BaseInfo();
		params.put("reqType", reqType);
		params.put("pageindex", pageIndex);
		params.put("pagesize", 20);
		BaseInfo extraParams = getRequestParams();
		if (extraParams != null) {
			params.mergeFrom(extraParams);
		}
		dataTask = new RequestTask(cmd, params);
		dataTask.submit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.d(tag, "update");
		if (data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			Log.d(tag, "result.getUrl():" + result.getName() + ";cmd:" + cmd);
			if (result.getName() != null && result.getName().equals(cmd)) {
				// Only replies whose request carried reqType and pageindex, as requestData always
				// sets, go on to BaseListLoadTask.
				BaseInfo requestInfo = (BaseInfo) result.getResult();
				Log.d(tag, "requesInfo == null:" + (requestInfo == null ? true : false));
				if (requestInfo != null && requestInfo.getValue("reqType") != null
						&& requestInfo.getValue("pageindex") != null) {
					HBaseApp.post(new BaseListLoadTask(this,
							result, requestInfo));
				}
			}
		}
	}

	protected BaseListAdapter getAdapter() {
		return adapter;
	}
}
