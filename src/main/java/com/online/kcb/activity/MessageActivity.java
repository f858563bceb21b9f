/*
 * Lists messages fetched with "query_message_list", showing title, content and time per row.
 * Tapping a row opens its URL in BaseWebActivity.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.StringUtil;

/**
 * 消息列表
 * 
 */
public class MessageActivity extends BaseListActivity {

	@Override
	protected BaseListAdapter createAdapter() {

		return new BaseListAdapter(items, R.layout.item_message, new int[] {
				R.id.act_name, R.id.act_content, R.id.act_time}, new String[] {
				"message_title", "message_context", "create_time" }, this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_act);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, null,
				getString(R.string.title_message));
		titleView.setOnTitleActed(this);
	}

	@Override
	protected String getRequestCmd() {
		return "query_message_list";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // The position is reduced by one before items is indexed, so position 1 maps to the first
		 // item.
		 BaseInfo info = items.get(position-1);
		 BaseInfo params = new BaseInfo();
		 String url = (String) info.getValue("message_url");
		 // Rows without a "message_url" do nothing; the others pass their title and url as "name"
		 // and "url" in a BaseInfo extra.
		 if(!StringUtil.isEmpty(url)){
		 params.put("name", info.getValue("message_title"));
		 params.put("url", url);
		 Intent intent = new Intent(this, BaseWebActivity.class);
		 intent.putExtra(getString(R.string.tag_key_obj), params);
		 startActivity(intent);
		 }
	}
}
