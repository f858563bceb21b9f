package com.online.kcb.activity;

import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.DialogManager;
import com.online.kcb.manager.RequestTask;

import org.common.util.ToastUtil;

/**
 * Item click handler that submits a publish_vote request for the tapped option only when
 * vote_state is "0", showing a progress dialog while it runs. Otherwise it shows the already-voted
 * message as a toast.
 */
class ZuiYouVoteItemClickListener implements AdapterView.OnItemClickListener {
	final ZuiYouActivity activity;

	ZuiYouVoteItemClickListener(ZuiYouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// voteInfo must be loaded before any click arrives.
		if ("0".equals((String) activity.voteInfo.getValue("vote_state"))) {
			// The tapped option's record from the adapter is sent as the request body.
			BaseInfo req = activity.optionAdapter.getRecord(position);
			// This progress dialog is closed by ZuiYouVoteResultTask when the result arrives.
			DialogManager.getInstance().showProgressDialog(activity);
			new RequestTask("publish_vote", req).submit();
		} else {
			ToastUtil.show(activity, activity.getString(R.string.err_voted));
		}
	}
}
