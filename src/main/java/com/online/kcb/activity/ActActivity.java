/*
 * Lists activities fetched with the acts command through BaseListActivity. Each row shows a name,
 * some text and an image sized to the screen width less a margin, and tapping a row opens its link
 * in BaseWebActivity.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.ScreenUtil;

public class ActActivity extends BaseListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		BaseListAdapter adapter;
		adapter = new BaseListAdapter(items, R.layout.item_act,
				new int[] { R.id.act_name, R.id.act_content, R.id.act_image },
				new String[] { "act_name", "act_content",
						"act_pic_url" }, this);
		int screenWidth = new ScreenUtil().getScreenWidth(this);// 获取屏幕分辨率宽度
		float margin = getResources().getDimension(R.dimen.margin_normal_h);// 将dimens.xml中的dp值转为像素值
		// The float margin is subtracted and the result truncated back to int, so a 1080-pixel
		// screen with a 32.5-pixel margin gives 1047.
		screenWidth -= margin;// 内容左右要有边距
		adapter.setImageSize(screenWidth, -1);
		return adapter;
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_act);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitle(getString(R.string.title_act));
	}

	@Override
	protected String getRequestCmd() {
		return "acts";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of items indexes, so position 1 is items.get(0); only the
		// name and link URL are passed on, under the keys name and url.
		BaseInfo item = items.get(position - 1);
		BaseInfo sent = new BaseInfo();
		sent.put("name", item.getValue("act_name"));
		sent.put("url", item.getValue("act_link_url"));
		Intent intent = new Intent(this, BaseWebActivity.class);
		intent.putExtra(getString(R.string.tag_key_obj), sent);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports the key as unhandled without reaching super.onKeyDown.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
