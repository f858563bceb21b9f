/*
 * Lists chats for the group passed in through the intent, using CircleAdapter and the
 * "query_chat_list" command from the base list screen. The right title button opens FabuActivity
 * for a text post, and a long press opens FaBuPicActivity for a picture post. Both receive the
 * same group data. Tapping a comment button fills the hidden reply box with the chat and parent
 * comment ids and shows it. update forwards task replies to HotChatPublishTask on the UI thread
 * before the base list handling.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.adapter.CircleAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.SimpleInputView;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.LogUtil;
import org.common.util.StringUtil;

import java.util.Observable;

public class HotChatActivity extends BaseListActivity {

	SimpleInputView inputView;

	BaseInfo chatData;

	@Override
	protected BaseListAdapter createAdapter() {
		return new CircleAdapter(items, HotChatActivity.this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_hot_chat);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, getString(R.string.title_hotchat),
				getString(R.string.title_chat));
		titleView.setOnTitleActed(this);
		inputView = (SimpleInputView) findViewById(R.id.simpleInputView);
		inputView.setVisibility(View.GONE);
		// The reply box starts hidden and sends "publish_comment". onclick_comment later supplies
		// the ids and reveals it.
		inputView.setInputConfig("publish_comment", "请评论内容", "发送");
	}

	@Override
	protected String getRequestCmd() {
		return "query_chat_list";
	}

	@Override
	protected BaseInfo getRequestParams() {
		// The same intent object also serves as the base parameters for any post started from this
		// screen.
		return chatData;
	}

	@Override
	public void onRightClicked() {
		Intent intent = new Intent(this, FabuActivity.class);
		intent.putExtra(getString(R.string.key_cmd), "publish_chat");
		intent.putExtra(getString(R.string.tag_key_obj), chatData);
		startActivity(intent);
	}

	@Override
	public boolean onRightLongClicked() {
		Intent intent = new Intent(this, FaBuPicActivity.class);
		intent.putExtra(getString(R.string.tag_key_obj), chatData);
		startActivity(intent);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so chatData is already set if base-class creation asks for
		// getRequestParams.
		chatData = (BaseInfo) getIntent().getSerializableExtra(getString(R.string.tag_key_obj));
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onclick_comment(View view) {
		// The tapped view must carry its row under the tag_key_obj key, as set by the adapter.
		BaseInfo row = (BaseInfo) view.getTag(R.string.tag_key_obj);
		BaseInfo replyParams = new BaseInfo();
		replyParams.put("chat_id", row.getValue("chat_id"));
		// The row's comment_id becomes the parent, so replying to a comment nests under it.
		replyParams.put("parent_comment_id", row.getValue("comment_id"));
		String nickName = (String) row.getValue("user_nickname");
		if (!StringUtil.isEmpty(nickName)) {
			inputView.setHint("回复" + nickName);
		} else {
			inputView.setHint("评论");
		}

		inputView.setRequestData(replyParams);
		inputView.setVisibility(View.VISIBLE);
	}

	@Override
	public void update(Observable observable, Object data) {
		LogUtil.log(Log.WARN, tag, "update");
		if (data != null && data instanceof TaskInfo) {
			TaskInfo info = (TaskInfo) data;
			HBaseApp.runOnUiThread(new HotChatPublishTask(HotChatActivity.this, info));
		}
		// Every update, including non-task data, still reaches the base list handling.
		super.update(observable, data);
	}

}
