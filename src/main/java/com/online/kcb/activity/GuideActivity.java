/*
 * Shows a paged welcome guide and then sends the user on. addGuidePages fills the sliding layout
 * with one centered page per entry in guideImages. The last slot holds the inflated guide_last
 * layout instead of an image, and tapping it calls goNext. When opened from settings, goNext just
 * closes. Otherwise it clears the static running flag and opens the login or main screen depending
 * on whether user info exists. onDestroy detaches every page's children and drops the page lists.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.tool.zcb.view.SlidingScrollLayout;

import java.util.ArrayList;
import java.util.Observable;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private SlidingScrollLayout slidingLayout;
	/**
	 * Only the first length-1 images are drawn, because the final slot is replaced by
	 * lastPageView.
	 */
	private int[] guideImages = { R.drawable.guide_page1, R.drawable.guide_page2,
			R.drawable.guide_page3 };
	private ViewGroup lastPageView;
	private ArrayList<RelativeLayout> pageLayouts = new ArrayList<RelativeLayout>();
	private ArrayList<LinearLayout> pageContents = new ArrayList<LinearLayout>();
	private boolean fromSettings = false;
	/**
	 * Static flag that stays true from onCreate until goNext leaves for login or main. Other code
	 * can read it to tell whether the guide is still showing.
	 */
	public static boolean running = false;

	private void initViews() {
		slidingLayout = (SlidingScrollLayout) this.findViewById(R.id.scrollLayout);
	}

	private void goNext() {
		if (fromSettings) {
			finish();
		} else {
			running = false;
			if (MyApplication.getInstance().getUserInfo() == null) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}

		}
	}

	private void addGuidePages() {
		slidingLayout.removeAllViews();
		int length = guideImages.length;
		// Inflated once, outside the loop, because only one page may hold it as a child.
		this.lastPageView = (ViewGroup) getLayoutInflater().inflate(R.layout.guide_last, null);
		new LinearInterpolator();
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The content block is centered inside each full-size page.
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		for (int i = 0; i < length; i++) {
			RelativeLayout pageView = null;
			LinearLayout contentLayout = null;
			ImageView pageImage = null;
			pageView = new RelativeLayout(this);
			contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(wrapParams);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.CENTER);
			// 最后一页使用可点击的布局
			if (i == length - 1) {
				lastPageView.setOnClickListener(this);
				contentLayout.addView(lastPageView);
			} else {
				pageImage = new ImageView(this);
				pageImage.setLayoutParams(wrapParams);
				pageImage.setImageResource(guideImages[i]);
				contentLayout.addView(pageImage);
			}
			pageView.addView(contentLayout, centerParams);
			pageLayouts.add(pageView);
			// Both lists are kept only so onDestroy can strip their children.
			pageContents.add(contentLayout);
			slidingLayout.addView(pageView);
		}
	}

	@Override
	public void onClick(View v) {
		goNext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		fromSettings = getIntent().getBooleanExtra(getString(R.string.tag_key_boolean), false);
		running = true;
		initViews();
		addGuidePages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (slidingLayout != null)
			slidingLayout.removeAllViews();
		if (pageLayouts != null) {
			for (int i = 0; i < pageLayouts.size(); i++) {
				if (pageLayouts.get(i) != null)
					pageLayouts.get(i).removeAllViews();
			}
			pageLayouts.clear();
			pageLayouts = null;
		}
		if (pageContents != null) {
			for (int i = 0; i < pageContents.size(); i++) {
				if (pageContents.get(i) != null)
					pageContents.get(i).removeAllViews();
			}
			pageContents.clear();
			pageContents = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always swallowed. When the guide was not opened from settings, every other key
		// is swallowed too, so the user can only leave by tapping the last page.
		if (keyCode != KeyEvent.KEYCODE_BACK && fromSettings) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {

	}
}
