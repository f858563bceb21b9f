/*
 * Map screen where the user picks a place and returns its coordinates. onCreate starts the map SDK
 * before inflating the layout that holds the MapView. It turns lat/lng extras into an optional
 * starting point, then finds views, wires the geocoder and title bar, and configures the map. Map
 * movement, loading and geocoding callbacks are handled by separate listener classes that receive
 * this activity. The right title button returns the chosen point with result code 200. The MapView
 * is told about pause, resume and destroy so it follows the activity's lifecycle.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.online.kcb.R;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.ToastUtil;

import java.util.Observable;

/**
 * 位置获取界面
 */
public class LocationPickerActivity extends BaseActivity implements View.OnClickListener {

	MapStatusUpdate mapStatusUpdate;
	/**
	 * Zoom used when a starting point was passed in.
	 */
	private float zoomLevel = 15;
	/**
	 * Null means nothing chosen yet. onRightClicked refuses to finish while it is null.
	 */
	LatLng selectedLatLng = null;
	BaiduMap baiduMap;
	private MapView mapView;
	private ImageView locMarkerView;
	ImageView markerView;
	MapStatus mapStatus;
	private GeoCoder geoCoder;
	boolean mapMoved = false;
	/**
	 * Length of the marker shake in milliseconds.
	 */
	int animDuration = 500;
	/**
	 * 地图视图状态变化监听
	 */
	BaiduMap.OnMapStatusChangeListener statusChangeListener = new MapStatusListener(
			LocationPickerActivity.this);

	/**
	 * 地理编码(经纬度信息转化为文字描述)事件监听
	 */
	OnGetGeoCoderResultListener geoResultListener = new GeoCoderResultListener(
			this);

	private void initViews() {
		// 创建地理编码搜索对象
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoResultListener);
		// locMarkerView comes from findViews, so findViews must run first.
		locMarkerView.setOnClickListener(this);

		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setTitleBar(R.drawable.btn_back, "确定", "地点选取");
		titleView.setOnTitleActed(this);
	}

	void shakeView(View view) {
		// 设置动画效果，幅度大小、间隔时间等等
		TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
				-40.0F);
		// A cycle of 0.5 runs sin(πt), so the view rises 40 px by 250 ms and is back at rest at
		// 500 ms.
		animation.setInterpolator(new CycleInterpolator(0.5F));
		animation.setDuration(animDuration);
		view.startAnimation(animation);
	}

	/**
	 * 初始化百度地图相关属性
	 */
	private void initBaiduMap() {
		baiduMap = mapView.getMap();
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mapView.showZoomControls(false);
		// 设置地图状态变化监听
		baiduMap.setOnMapStatusChangeListener(statusChangeListener);
		// 设置地图加载完成监听
		baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
		if (selectedLatLng != null) {
			// The update is only prepared here and is not applied to the map in this method.
			mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(selectedLatLng, zoomLevel);
		}
	}

	private void findViews() {
		mapView = (MapView) findViewById(R.id.mapView);
		markerView = (ImageView) findViewById(R.id.iv_marker);
		markerView.setImageResource(R.drawable.dingwei_icon);
		locMarkerView = (ImageView) findViewById(R.id.iv_loc_marker);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onRightClicked() {
		if (selectedLatLng == null) {
			ToastUtil.show(this, "请选取地点");
		} else {
			Intent intent = getIntent();
			intent.putExtra("lat", selectedLatLng.latitude);
			intent.putExtra("lng", selectedLatLng.longitude);
			// Result code 200 with "lat" and "lng" doubles added to the intent that started this
			// screen.
			setResult(200, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		double selectedLat = getIntent().getDoubleExtra("lat", 0);
		double selectedLng = getIntent().getDoubleExtra("lng", 0);
		// An incoming point of exactly (0, 0) counts as no starting point.
		if (selectedLat == 0 && selectedLng == 0) {
			selectedLatLng = null;
		} else {
			selectedLatLng = new LatLng(selectedLat, selectedLng);
		}
		setContentView(R.layout.activity_near);
		findViews();
		initViews();
		initBaiduMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy, then the geocoder is released if it was created.
		mapView.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void update(Observable observable, Object data) {

	}
}
