/*
 * Shows every point from MyApplication's point list as a marker on one map, then asks for the
 * coordinates of the user's saved city. onCreate runs in a fixed order: views, geocoder, the city
 * name and point list, map setup, the markers, and last the city request. The reply comes back
 * through update. update recognises it by comparing the task name with geocodeUrl and hands the
 * location to AddPointTextTask through HBaseApp.post.
 */
package com.online.kcb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.manager.RequestTask;
import com.tool.zcb.view.TitleViewSimple;

import java.util.List;
import java.util.Observable;

/**
 * Show all point
 *
 */
public class ShowAllPointActivity extends BaseActivity {

	float[] zoomLevels = { 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5 };
	int[] distanceThresholds = { 500, 1000, 2000, 5000, 10000, 20000, 25000,
			50000, 100000 };

	private MapView mapView;
	private ImageView locationMarker;
	// 默认放大级别
	private float zoomLevel = 12;
	boolean isLocated = false;
	// 是否载入完成
	boolean isLoaded = false;

	MapStatusUpdate mapStatusUpdate;

	// 地图
	BaiduMap baiduMap;

	// 信息视图
	View markView;
	// 信息当前选中的标记点
	BaseInfo selectedMarker;

	// 信息菜单视图
	View markMenuView;

	// 地址检索类
	private GeoCoder geoCoder;
	// 地图动画时长(ms)
	int animationDuration = 500;

	/**
	 * Rebuilt by requestCityGeocode. The same string serves as the request's task name and as the
	 * value update matches replies against, so it must not change while a request is pending.
	 */
	private String geocodeUrl = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&address=北京&city=北京";
	// 当前城市
	String cityName = "北京";
	// 是否已经定位
	boolean isCityResolved = false;

	OnGetGeoCoderResultListener geoCodeListener = new ShowAllGeoCoderListener(
			this);

	/**
	 * 请求当前城市的坐标
	 */
	private void requestCityGeocode() {
		// The city name from UserPrefs is joined into the query unchanged, as both the address and
		// the city.
		geocodeUrl = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&address="
				+ cityName + "&city=" + cityName;
		new RequestTask(geocodeUrl, null, false).submit();
	}

	/**
	 * Loaded from MyApplication in onCreate. showAllMarkers iterates it, so it must be non-null by
	 * then.
	 */
	private List<BaseInfo> markerList;

	/**
	 * Only records a centre change and keeps the current zoom; the move is stored, not applied to
	 * the map here.
	 */
	void moveMapTo(LatLng loc) {
		// 移动图
		mapStatusUpdate = MapStatusUpdateFactory.newLatLng(loc);
	}

	/**
	 * 地址定位
	 */
	private void initGeoCoder() {
		// 创建地理编码检索实例
		geoCoder = GeoCoder.newInstance();
		// 为geocode设置结果监听者
		geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		baiduMap = mapView.getMap();
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);// 取消地图俯视图形
		mapView.showZoomControls(false);
		// Unlike the near map screen, the marker click listener is set once here, and
		// showAllMarkers never replaces it.
		baiduMap.setOnMapLoadedCallback(new ShowAllMapLoadedListener(this));

		// 设置响应类
		baiduMap.setOnMarkerClickListener(new ShowAllMarkerClickListener(this));
	}

	private void showAllMarkers() {
		// Clears earlier overlays, then adds one marker per entry. Coordinates are parsed with
		// Double.valueOf, which throws on a missing or non-numeric value.
		baiduMap.clear();

		LatLng firstPosition = null;
		for (BaseInfo info : markerList) {
			// 获取地址位置
			LatLng target = new LatLng(Double.valueOf((String) info
					.getValue("centerLatitude")), Double.valueOf((String) info
					.getValue("centerLongitude")));
			firstPosition = firstPosition == null ? target : firstPosition;
			// 资源
			BitmapDescriptor centerResource = BitmapDescriptorFactory
					.fromResource(R.drawable.jinggao);
			// 设置显示地图
			MarkerOptions option = new MarkerOptions().icon(centerResource)
					.position(target);
			// 添加额外数据
			Bundle bundle = new Bundle();
			// Each marker carries its own entry under tag_key_obj, so the entry can be read back
			// from the marker.
			bundle.putSerializable(getString(R.string.tag_key_obj), info);
			option.extraInfo(bundle);
			// 添加新的图标
			baiduMap.addOverlay(option);
		}
	}

	/**
	 * 查找view
	 */
	private void findViews() {
		// 获取顶部控件
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		// 地图
		mapView = (MapView) findViewById(R.id.mapView);
		// 中心点
		locationMarker = (ImageView) findViewById(R.id.iv_loc_marker);
		// 设置不可见
		locationMarker.setVisibility(View.GONE);

		markView = findViewById(R.id.view_mark);

		markMenuView = findViewById(R.id.view_mark_menu);

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Only a focused view can supply the window token needed to hide the keyboard.
		View focusView = getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	/*
	 * 关注
	 */
	public void click_agree_to_marker(View view) {
		// The selected marker record is sent as the request body.
		new RequestTask("click_agree_to_marker", selectedMarker).submit();
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK needs this call before setContentView inflates the MapView from the
		// near-screen layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_near);

		// 查找视图
		findViews();

		// 初始化
		initGeoCoder();

		// 当前城市
		cityName = UserPrefs.getInstance().getCityName();
		markerList = MyApplication.getInstance().getPointList();

		// 显示顶部控件
		titleView.setTitleBar(R.drawable.btn_back, null, "全景");
		titleView.setOnTitleActed(this);

		// 初始化地图
		initMap();
		// 设置标志图
		locationMarker.setVisibility(View.GONE);
		// 填充数据
		showAllMarkers();
		// 当前坐标定位城市
		requestCityGeocode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Map view and geocoder are released together; geoCoder is created in onCreate.
		mapView.onDestroy();
		// 关闭查询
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
	public void update(Observable observable, Object param) {
		Log.d(tag, "update");
		// Only TaskInfo replies are examined, and among them only the geocode request. A null
		// param fails instanceof and is ignored.
		if (param instanceof TaskInfo) {
			TaskInfo taskInfo = (TaskInfo) param;
			// 请求地址定位
			if ((taskInfo.getName() != null)
					&& (taskInfo.getName().equals(geocodeUrl))) {
				// The location sits two levels down, under result and then location. A missing
				// level at any step ends the handling without posting anything.
				BaseInfo content = (BaseInfo) taskInfo.getTag();
				if (content != null) {
					BaseInfo data = (BaseInfo) content.getValue("result");
					if (data != null) {
						BaseInfo point = (BaseInfo) data.getValue("location");
						if (point != null) {
							HBaseApp.post(new AddPointTextTask(this, point));
						}
					}
				}
			}

		}
	}
}
