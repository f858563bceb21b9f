/*
 * Provides one text-input screen for two commands, chosen by the intent's command extra:
 * "publish_chat" posts a chat and "feedback" sends feedback. initData picks the title, the request
 * parameters and the key under which the typed text is stored. onclick_send submits that command,
 * and update closes the screen when the reply for the same command reports priority 0.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.manager.RequestTask;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.LogUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

public class FabuActivity extends BaseActivity {

	TextView inputView;
	BaseInfo chatData;
	/**
	 * Replaced in initData by the intent's command extra, so this default only holds until
	 * onCreate runs.
	 */
	String cmd = "publish_chat";
	String titleText;
	String contentKey = "chat_text";

	private void initViews() {
		inputView = (TextView) findViewById(R.id.simple_input_edit);

		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setOnTitleActed(this);

	}

	private void initData() {
		cmd = getIntent().getStringExtra(getString(R.string.key_cmd));
		if ("publish_chat".equals(cmd)) {
			titleText = getString(R.string.title_hotchat);
			chatData = (BaseInfo) getIntent().getSerializableExtra(getString(R.string.tag_key_obj));
			contentKey = "chat_text";
		} else if ("feedback".equals(cmd)) {
			titleText = getString(R.string.title_feedback);
			contentKey = "content";
		}
		// This needs titleView, so initViews must run before initData. For an unknown command
		// titleText stays null.
		titleView.setTitleBar(R.drawable.btn_back, null, titleText);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao);
		initViews();
		initData();
	}

	public void onclick_send(View v) {
		// Feedback never receives parameters from the intent, so a fresh BaseInfo is created on
		// the first send.
		if (chatData == null) {
			chatData = new BaseInfo();
		}
		chatData.put(contentKey, inputView.getText().toString());
		new RequestTask(cmd, chatData).submit();
	}

	@Override
	public void update(Observable observable, Object data) {
		LogUtil.log(Log.WARN, tag, "update");
		if (data != null && data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			if (cmd.equals(result.getName())) {
				if (result.getPriority() == 0) {
					ToastUtil.show(this, R.string.success);
					finish();
				} else {
					ToastUtil.show(this, result.getUrl());
				}
			}
		}
	}
}
