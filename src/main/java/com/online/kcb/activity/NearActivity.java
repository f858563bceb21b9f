/*
 * Map screen with two modes, chosen by the intent. With no area record it runs in near mode,
 * around the user's position and the current area from MyApplication. Otherwise it shows the given
 * area's centre and asks for that area's marker list. onCreate wires the views, the geocoder and,
 * for a given area, the map. onResume draws the area's hot point and, in near mode, adds the
 * user's car marker and picks a zoom from the distance between the two. Server replies and
 * location updates come in through update, which hands UI work to runnables through HBaseApp.post.
 */
package com.online.kcb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

import org.common.util.LogUtil;
import org.common.util.ToastUtil;

import java.util.List;
import java.util.Observable;

public class NearActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel to distanceThresholds: the index of the first threshold not below the distance
     * picks the zoom level here. A distance beyond the last threshold gives index 9, which is zoom
     * 7, so the last two entries are never picked.
     */
    float[] zoomLevels = { 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5 };
    /**
     * Distances in metres, in ascending order, as the first-match search in findDistanceIndex
     * needs.
     */
    int[] distanceThresholds = { 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000 };
    // 基础数据对象
    BaseInfo areaData;
    private MapView mapView;
    private ImageView locationMarker;
    // 默认放大级别
    private float zoomLevel = 14;
    /**
     * Last position from MyApplication, read again on every near-mode onResume. updateZoom and the
     * marker button do nothing with it while it is null.
     */
    LatLng myLocation;
    // 中心点
    LatLng centerPoint;
    // 是否为近场模式
    boolean isNearMode = false;

    // 是否跳过数据请求
    boolean skipQuery = false;
    // 控制标志
    boolean statusUpdateApplied = false;
    /**
     * Camera change built by moveMapTo or onResume and stored here, not applied directly to
     * baiduMap.
     */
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
    // 地址检索监听类
    OnGetGeoCoderResultListener geoCodeListener = new NearGeoCoderListener(this);
    // 检索半径
    int searchRadius = 500;
    // 地图动画时长(ms)
    int mapAnimDuration = 500;

    /**
     * 角度转弧度
     * 
     * @param d
     * @return
     */
    private static double toRadians(double d) {
        // Degrees times pi over 180; for example, 180 gives pi.
        return Math.PI * d / 180;
    }

    /**
     * 获取两点间的距离
     * 
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: s is the central angle in radians between the two points, built from
        // the half-differences a and b of latitude and longitude.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        double s = 2
                * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        // 乘以地球半径（米）
        s = Math.round(s * 6378137.0 * 10000) / 10000.0;
        // s has been scaled by the radius 6378137 m and rounded to four decimals. Two points one
        // degree of latitude apart give about 111319.49 m.
        return s;
    }

    /**
     * 设置预制区域
     */
    private void loadCurrentArea() {

        // 初始化地图
        initMap();

        // 获取预制区域数据
        areaData = MyApplication.getInstance().getCurrentArea();
        // 合并请求数据
        if (areaData != null) {
            // Adds the saved area id to the record returned by getCurrentArea before that record
            // is sent as the query_marker_list body.
            areaData.put("area_id", UserPrefs.getInstance().getAreaId());
            // 显示定位图片
            locationMarker.setVisibility(View.VISIBLE);
            // 显示初始化数据
            centerPoint = new LatLng(Double.valueOf((String) areaData.getValue("centerLatitude")),
                    Double.valueOf((String) areaData.getValue("centerLongitude")));
            // 查找附近点
            new RequestTask("query_marker_list", areaData).submit();
        }
    }

    void moveMapTo(LatLng loc) {
        // Only near mode reacts here. With a given area the camera is set in onResume instead.
        if (isNearMode) {
            if (!statusUpdateApplied) {// 如果没有定位定位点，设置默认位置为自己
                // 移动图
                mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(loc, zoomLevel);
                // This flag stops later location updates from replacing the recorded camera move
                // until onClick on the location marker clears it. The car marker is still added on
                // every call.
                statusUpdateApplied = true;
            }
            // 添加我的位置标志
            addCenterMarker(loc);
        }
    }

    void fillMarkerInfo(BaseInfo data) {
        // views and fields are parallel arrays: the view at index i shows the record value named
        // at index i, so tv_time shows marker_time. bindViews pairs them inside markView.
        int[] views = new int[] { R.id.tv_time, R.id.tv_zan_num, R.id.photo, R.id.tv_name, R.id.tv_type,
                R.id.textview_location };
        String[] fields = new String[] { "marker_time", "click_agree_num", "user_head_url", "user_nickname",
                "marker_content", "marker_address" };
        bindViews(data, markView, views, fields);
    }

    private int findDistanceIndex(double len) {
        Log.d(tag, "findIndex:" + len);
        // Returns the first index whose threshold is at least len. For example, 1500 m gives 2 and
        // exactly 500 m gives 0. Anything over 100000 m returns the array length, 9.
        for (int i = 0; i < distanceThresholds.length; i++) {
            if (len <= distanceThresholds[i]) {
                Log.d(tag, "findIndex:index=" + i);
                return i;
            }
        }
        return distanceThresholds.length;
    }

    /**
     * 地址定位
     */
    private void initGeoCoder() {
        // 创建地理编码检索实例
        geoCoder = GeoCoder.newInstance();
        // 为geocode设置结果监听者
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
        // 添加默认选择监听
        locationMarker.setOnClickListener(this);
    }

    /**
     * 添加标靶标志
     */
    private void addCenterMarker(LatLng loc) {
        // Null positions are ignored. The overlay is added without clearing the map, so it
        // survives only when showHotPoint's clear has already run, as in onResume.
        if (loc != null) {
            // 资源
            BitmapDescriptor myLocationResource = BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
            // 标志
            MarkerOptions option = new MarkerOptions().title("我的位置").icon(myLocationResource).position(loc);
            baiduMap.addOverlay(option);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Called from onCreate for a given area, and from loadCurrentArea on every near-mode
        // onResume, so each resume registers a new load callback.
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);// 取消地图俯视图形

        mapView.showZoomControls(false);

        baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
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
        locationMarker.setOnClickListener(this);

        markView = findViewById(R.id.view_mark);

        markMenuView = findViewById(R.id.view_mark_menu);

    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // The keyboard is hidden only when a view holds focus, because that view's window token is
        // needed.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * 根据中心点与当前位置的距离更新放大级别
     */
    final void updateZoom() {
        // The zoom keeps its previous value unless both points are known. Example: a centre 1500 m
        // from the user gives index 2 and zoom 14; 111 km gives index 9 and zoom 7.
        if ((centerPoint != null) && (myLocation != null)) {
            // 判断距离超过给点临界值
            double distance = calculateDistance(centerPoint.latitude, centerPoint.longitude, myLocation.latitude,
                    myLocation.longitude);
            // 查找下一个等级
            int index = findDistanceIndex(distance);
            // 可以使用
            if (index != -1) {
                zoomLevel = zoomLevels[index];
            }
        }
    }

    /*
     * 关注
     */
    public void click_agree_to_marker(View view) {
        // Sends the currently selected marker record as the request body. The reply returns
        // through update as click_agree_to_marker.
        new RequestTask("click_agree_to_marker", selectedMarker).submit();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loc_marker:// 标示
                // Clearing the flag lets the next moveMapTo record a fresh camera move to the
                // user's position.
                statusUpdateApplied = false;
                if (myLocation != null) {
                    moveMapTo(myLocation);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised with the application context before setContentView
        // inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_near);

        // 查找视图
        findViews();

        // 初始化
        initGeoCoder();

        // 获取点的信息
        areaData = (BaseInfo) getIntent().getSerializableExtra(getString(R.string.tag_key_obj));

        // 查询点数据
        skipQuery = getIntent().getBooleanExtra(getString(R.string.tag_key_boolean), false);

        // 如果data为空，则进入近场模式
        if (areaData == null) {
            // In near mode the map is set up later, in loadCurrentArea during onResume, and
            // onKeyDown keeps the back key from leaving the screen.
            isNearMode = true;
            // 显示顶部控件
            titleView.setTitle(getString(R.string.title_near));
        } else {// 显示指定区域信息
            // A given area must carry name, centerLatitude and centerLongitude. The coordinates
            // are parsed with Double.valueOf, which throws if either one is missing or not
            // numeric.
            titleView.setTitleBar(R.drawable.btn_back, null, (String) areaData.getValue("name"));
            titleView.setOnTitleActed(this);

            // 初始化地图
            initMap();
            // 显示初始化数据
            centerPoint = new LatLng(Double.valueOf((String) areaData.getValue("centerLatitude")),
                    Double.valueOf((String) areaData.getValue("centerLongitude")));
            // 打印日志
            Log.d(tag, "data:" + areaData.toString());
            // 隐藏定位图片
            locationMarker.setVisibility(View.GONE);

            // 查找该区域的点数据
            if (!skipQuery) {
                // A true boolean extra skips the marker query, leaving only the hot point on the
                // map.
                new RequestTask("query_marker_list", areaData).submit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map view and geocoder are released together. geoCoder is null only if initGeoCoder never
        // ran.
        mapView.onDestroy();
        // 关闭查询
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In near mode the back key is not passed to the superclass, so the default back handling
        // does not run and the screen stays open.
        if (isNearMode && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);// 其他摁键默认执行父类监听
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

        if (isNearMode) {// 近场模式
            // 设置当前区域
            loadCurrentArea();
            // 获取当前位置
            myLocation = MyApplication.getInstance().getMyLocation();
            // 更新zoom
            updateZoom();
            // 填充参数
            if (centerPoint != null) {
                // 添加中心点靶标志
                showHotPoint(centerPoint);
            }
            // Runs after showHotPoint so that the car marker is added after the map has been
            // cleared.
            if (myLocation != null) {// 移动到自己的位置
                moveMapTo(myLocation);
            }
        } else {
            // With a given area the zoom stays at the default 14, because updateZoom runs only in
            // near mode.
            if (centerPoint != null) {
                // 添加中心点靶标志
                showHotPoint(centerPoint);
                // 移动图
                mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(centerPoint, zoomLevel);
            }
        }
    }

    /**
     * 显示地图热点
     */
    final void showHotPoint(LatLng target) {
        // Each call replaces the marker click listener and clears every overlay. Only one hot
        // point stays on the map, with areaData in its extra bundle.
        if (target != null) {// 重置地址
            Log.d(tag, "setHotPointToMap:" + target.latitude + ";" + target.longitude);

            // 资源
            BitmapDescriptor centerResource = BitmapDescriptorFactory.fromResource(R.drawable.jinggao);
            // 设置显示地图
            MarkerOptions option = new MarkerOptions().icon(centerResource).position(target);
            // 添加额外数据
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.tag_key_obj), areaData);
            option.extraInfo(bundle);

            // 添加响应监听器
            baiduMap.setOnMarkerClickListener(new MarkerClickListener(this, target));

            // 移除原有
            baiduMap.clear();
            // 添加新的图标
            baiduMap.addOverlay(option);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * 进入群聊
     */
    public void onclick_chat(View view) {
        // The chat screen and the more-events screen both receive areaData. In near mode it stays
        // null until loadCurrentArea finds an area.
        Intent intent = new Intent(NearActivity.this, HotChatActivity.class);
        intent.putExtra(getString(R.string.tag_key_obj), areaData);
        startActivity(intent);
    }

    /*
     * 查看更多事件
     */
    public void onclick_check_more(View view) {
        Intent intent = new Intent(NearActivity.this, MarkListActivity.class);
        intent.putExtra(getString(R.string.tag_key_obj), areaData);
        startActivity(intent);
    }

    // 进入发表事件界面
    public void onclick_mark(View view) {
        // In near mode areaData stays null until loadCurrentArea gets a current area from
        // MyApplication. Until then the tap does nothing.
        if (areaData == null) {// 近场模式下没有当前热点
            return;
        }
        Intent intent = new Intent(NearActivity.this, MarkActivity.class);
        // mergeFrom writes the selected marker's values into areaData itself, so they stay on that
        // record after this screen returns.
        areaData.mergeFrom(selectedMarker);
        intent.putExtra(getString(R.string.tag_key_obj), areaData);
        startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object param) {
        // Locations move the map only in near mode. TaskInfo replies are told apart by name, and a
        // priority of 0 marks success.
        if ((param != null) && (param instanceof LatLng) && isNearMode) {// 更新位置
            moveMapTo((LatLng) param);
        } else if ((param != null) && (param instanceof TaskInfo)) {
            TaskInfo result = (TaskInfo) param;
            LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
            // areas replies are handled only in near mode. The list sits under result in the
            // reply's tag.
            if (isNearMode && ("areas".equals(result.getName()))) {// 查询附近点
                if (result.getPriority() == 0) {// 正确返回
                    BaseInfo info = (BaseInfo) result.getTag();
                    if (info != null) {
                        @SuppressWarnings("unchecked")
                        List<BaseInfo> lists = (List<BaseInfo>) info.getValue("result");
                        HBaseApp.post(new NearDataRunnable(this, lists));
                    } else {
                        HBaseApp.post(new HideLoadingRunnable(this));
                    }
                } else {// 错误信息
                    // This error toast is shown directly from update, unlike the other outcomes,
                    // which go through HBaseApp.post.
                    ToastUtil.show(this, result.getUrl());
                }
            } else if ("query_marker_list".equals(result.getName())) {// 查询点下边的热点事件列表
                if (result.getPriority() == 0) {// 正确返回
                    BaseInfo info = (BaseInfo) result.getTag();
                    if (info != null) {
                        @SuppressWarnings("unchecked")
                        List<BaseInfo> lists = (List<BaseInfo>) info.getValue("result");
                        HBaseApp.post(new NearListRunnable(this, lists));
                    } else {
                        // A successful reply with no tag is treated as an empty list.
                        HBaseApp.post(new ShowEmptyRunnable(this));
                    }
                } else {// 错误信息
                    HBaseApp.post(new NearErrorRunnable(this, result));
                }
            } else if ("click_agree_to_marker".equals(result.getName())) {// 点赞请求
                if (result.getPriority() == 0) {// 正确返回
                    HBaseApp.post(new AgreeClickRunnable(this));
                } else {// 错误信息
                    ToastUtil.show(this, result.getUrl());
                }
            }
        }
    }
}
