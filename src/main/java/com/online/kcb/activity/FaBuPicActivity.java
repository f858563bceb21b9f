/*
 * Lets the user write a text post with attached pictures and publish it as a "publish_chat"
 * request. onCreate takes the request parameters from the intent and builds the picture grid. The
 * title bar's right button merges the typed text and the comma-joined picture ids into those
 * parameters and submits them. update then handles two kinds of callback: upload results are
 * passed to FaBuPicUploadTask on the UI thread, and the publish reply either closes the screen or
 * shows the server message.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.PicGridAdapter;
import com.online.kcb.upload.UploadResult;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.manager.RequestTask;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.LogUtil;
import org.common.util.ToastUtil;

import java.util.List;
import java.util.Observable;

public class FaBuPicActivity extends BasePhotoActivity {

	TextView inputView;
	PicGridAdapter picAdapter;
	GridView imageGrid;
	/**
	 * Parameters for the publish request, passed in through the intent; the text and picture ids
	 * are written into it before each submit.
	 */
	BaseInfo chatData;

	private void initViews() {
		inputView = (TextView) findViewById(R.id.simple_input_edit);

		imageGrid = (GridView) findViewById(R.id.grideview_image);
		picAdapter = new PicGridAdapter(FaBuPicActivity.this, null);
		picAdapter.setAddClickListener(new FaBuPicClickListener(FaBuPicActivity.this));
		imageGrid.setAdapter(picAdapter);
	}

	@Override
	public void onRightClicked() {
		showLoading();

		chatData.put("chat_text", inputView.getText().toString());
		// Picture ids are only added when the adapter reports more than one entry.
		if (picAdapter.getCount() > 1) {
			// 图片id以逗号拼接
			List<BaseInfo> list = picAdapter.getItems();
			String picIds = "";
			// The last id gets no trailing comma, so items with ids 3, 7 and 9 give "3,7,9".
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					picIds += list.get(i).getValue("pic_id");
				} else {
					picIds += list.get(i).getValue("pic_id") + ",";
				}
			}
			chatData.put("pic_id", picIds);
		}

		new RequestTask("publish_chat", chatData).submit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatData = (BaseInfo) getIntent().getSerializableExtra(getString(R.string.tag_key_obj));
		setContentView(R.layout.activity_tucao_tupian);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, "发布", "发布热聊");
		titleView.setOnTitleActed(this);
		initViews();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			if (data instanceof UploadResult) {
				UploadResult result = (UploadResult) data;
				HBaseApp.runOnUiThread(new FaBuPicUploadTask(FaBuPicActivity.this, result));
			} else if (data != null && data instanceof TaskInfo) {
				TaskInfo result = (TaskInfo) data;
				LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
				if ("publish_chat".equals(result.getName())) {
					// Priority 0 means success here. Otherwise the spinner is hidden and the text
					// from getUrl is shown as the error message.
					if (result.getPriority() == 0) {
						ToastUtil.show(this, R.string.success);
						finish();
					} else {
						hideLoading();
						ToastUtil.show(this, result.getUrl());
					}
				}
			}
		}
	}
}
