/*
 * Publishes a marker. The marker params arrive as a serialized BaseInfo extra; the chosen content
 * and the address text are written into them, and they are submitted as "publish_marker". A worker
 * thread created with this activity is started in onCreate. The matching task result is handed to
 * MarkResultRunnable through HBaseApp.post.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.TitleViewSimple;

import java.util.Observable;

/**
 * 发布标记
 * 
 */
public class MarkActivity extends BaseActivity {
	TextView addressText, detailText;
	private RadioGroup contentGroup;
	private BaseInfo markParams;
	/**
	 * Created by the field initializer and started once in onCreate; a Thread can only be started
	 * once.
	 */
	Thread loadThread = new ReverseGeocodeThread(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark);
		markParams = (BaseInfo) getIntent().getSerializableExtra(
				getString(R.string.tag_key_obj));
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, null, "标记");
		titleView.setOnTitleActed(this);
		addressText = (TextView) this.findViewById(R.id.tv_dd);
		// Requires the extra to be present; its "marker_address" value is shown here.
		addressText.setText((String) markParams.getValue("marker_address"));
		detailText = (TextView) this.findViewById(R.id.tv_xxdd);
		contentGroup = (RadioGroup) findViewById(R.id.rg_bjnr);
		loadThread.start();
	}

	/**
	 * 切换位置
	 * 
	 * @param view
	 */
	public void onclick_choose_location(View view) {
	}

	/**
	 * 发送
	 * 
	 * @param view
	 */
	public void onclick_send(View view) {
		// The checked radio button's tag becomes marker_content, so a button must be checked.
		// marker_address is then replaced with the detail text, overwriting the value from the
		// extra.
		markParams.put("marker_content", ""
				+ findViewById(contentGroup.getCheckedRadioButtonId())
						.getTag());
		markParams.put("marker_address", detailText.getText().toString());

		new RequestTask("publish_marker",
				markParams).submit();
	}

	/*********************************************************************************************
	 * notifications
	 **********************************************************************************************/
	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof TaskInfo) {
			TaskInfo result = (TaskInfo) data;
			if ("publish_marker".equals(result.getName())) {
				HBaseApp.post(new MarkResultRunnable(this, result));
			}

		}
	}
}
