package com.online.kcb.activity;

/**
 * Runnable that completes a list request: it stops the indicator matching the request type,
 * redraws the adapter, sets load-more and records the page.
 */
class BaseListUpdateTask implements Runnable {
	final BaseListActivity activity;
	private final int reqType;
	private final int page;

	BaseListUpdateTask(BaseListActivity activity, int reqType, int page) {
		this.activity = activity;
		this.reqType = reqType;
		this.page = page;
	}

	public void run() {
		// 0: initial load, 1: pull to refresh, 2: load more
		switch (reqType) {
		case 0:
			activity.hideLoading();
			break;
		case 1:
			activity.listView.stopRefresh();
			break;
		case 2:
			activity.listView.stopLoadMore();
			break;
		default:
			break;
		}
		activity.adapter.notifyDataSetChanged();
		// Load-more is enabled only when the latest batch has at least 20 items. For example, 20
		// items turns it on, while 19 items or a null list turns it off.
		activity.listView.setPullLoadEnable(activity.newItems != null && activity.newItems.size() >= 20);
		activity.pageIndex = page;
	}
}
