/*
 * Shows one picture full screen. The BaseInfo passed in the intent under tag_key_obj supplies its
 * pic_url, and tapping the picture closes the screen.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.tool.zcb.view.TitleViewSimple;

import java.util.Observable;

/**
 * 查看大图
 *
 */
public class PhotoZoomActivity extends BaseActivity {

	BaseInfo photoData;

	ImageView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom);
		// The intent must carry this record, because loadPhoto reads it without a null check.
		photoData = (BaseInfo) this.getIntent().getSerializableExtra(getString(R.string.tag_key_obj));

		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, null, "查看图片");
		titleView.setOnTitleActed(this);

		// 查找视图
		findViews();
		// 加载图片
		loadPhoto();
	}

	/*
	 * 查找视图
	 */
	private void findViews() {
		photoView = (ImageView) findViewById(R.id.iv_tip);
	}

	private void loadPhoto() {
		String url = (String) photoData.getValue("pic_url");
		displayImage(photoView, url);

	}

	@Override
	public void update(Observable observable, Object param) {

	}

	/**
	 * 关闭
	 * @param view
	 */
	public void onclick_photo(View view) {
		finish();
	}

}
