/*
 * Shows every point in the application's shared point list as a warning marker on a Baidu map and
 * prepares a camera update centred on the first point. onCreate initialises the map SDK, inflates
 * the layout and reads the point list from MyApplication. It then calls initMap before addMarkers,
 * so the load and marker-click listeners are set before any marker exists. Geocoding replies
 * arrive through update, which digs the location out of the reply and posts ShowAllLocateTask with
 * it. onDestroy clears the shared list and releases the map view and the geocoder.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.tool.zcb.view.TitleViewSimple;

import java.util.List;
import java.util.Observable;

public class ShowAllPointActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Its map is taken in initMap. It must get onPause, onResume and onDestroy calls so it follows
     * the activity's lifecycle.
     */
    private MapView mapView;
    private ImageView locationMarker;
    /**
     * Holds the last update built by updateMapStatus. Nothing in this class applies it to
     * baiduMap; it is only stored here for other code to read.
     */
    MapStatusUpdate mapStatusUpdate;
    BaiduMap baiduMap;
    /**
     * Zoom used for every camera update built here.
     */
    private float zoomLevel = 18;
    private List<BaseInfo> points;
    private GeoCoder geoCoder;

    /**
     * Compared by whole-string equality with the TaskInfo name in update, so a reply only counts
     * when its name matches this exact text.
     */
    private String geocodeUrl = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&address=北京&city=北京";
    OnGetGeoCoderResultListener geoCodeListener = new ShowAllGeoCoderListener(
            this);
    int minDistance = Integer.MAX_VALUE;
    // 地图动画时长(ms)
    int animationDuration = 500;

    /**
     * Registers the shared listener so geocode results reach ShowAllGeoCoderListener.
     * locationMarker must already be found by findViews, or the click-listener line throws.
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);

        locationMarker.setOnClickListener(this);
    }

    /* 更新地图状态 */
    void updateMapStatus(final LatLng latLng) {
        mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,
                zoomLevel);
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        // Turns off the tilt gesture and hides the zoom buttons, so the map stays a flat top view.
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mapView.showZoomControls(false);
        baiduMap.setOnMapLoadedCallback(new ShowAllPointMapLoadedListener(this));
        baiduMap.setOnMarkerClickListener(new ShowAllPointMarkerClickListener(this));
    }
    /**
     * Clears all overlays first, so calling this again redraws the list instead of stacking
     * duplicate markers.
     */
    private void addMarkers(){
        baiduMap.clear();
        LatLng firstPosition = null;
        for (BaseInfo point:points){
            // Coordinates are stored as strings and parsed here. A missing or non-numeric
            // centerLatitude or centerLongitude throws and stops the loop.
            LatLng  position = new LatLng(Double.valueOf((String)point.getValue("centerLatitude")),Double.valueOf((String)point.getValue("centerLongitude")));
            // Only the first point is kept for centring. With an empty list firstPosition stays
            // null and is passed on as is.
            if (firstPosition ==null){
                firstPosition = position;
            }
            BitmapDescriptor icon = BitmapDescriptorFactory
                    .fromResource(R.drawable.jinggao);
            MarkerOptions option = new MarkerOptions().icon(icon)
                    .position(position);
            // The whole BaseInfo rides on the marker as extra info under the tag_key_obj key, so
            // the marker can give its point back later.
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.tag_key_obj), point);
            option.extraInfo(bundle);
            baiduMap.addOverlay(option);
        }
        updateMapStatus(firstPosition);
    }
    private void findViews() {
        
        titleView =(TitleViewSimple) findViewById(R.id.titleview);
        mapView = (MapView) findViewById(R.id.mapView);
        locationMarker = (ImageView) findViewById(R.id.iv_loc_marker);

        locationMarker.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before setContentView inflates the layout that holds
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_near);

        findViews();
        initGeoCoder();
        points = MyApplication.getInstance().getPointList();

        titleView.setTitleBar(R.drawable.btn_back, null, "全景");
        titleView.setOnTitleActed(this);

        initMap();
        // The centre-marker image is hidden here, because this screen only shows the fixed points.
        locationMarker.setVisibility(View.GONE);
        addMarkers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the shared list, so the next screen that opens this activity has to supply fresh
        // points.
        MyApplication.getInstance().setPointList(null);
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
        Log.d(tag, "update");
        if (data instanceof TaskInfo) {
            TaskInfo result = (TaskInfo) data;
            if (result.getName() != null && result.getName().equals(geocodeUrl)) {

                BaseInfo temp = (BaseInfo) result.getTag();
                // Walks tag, then "result", then "location". If any level is missing, the reply is
                // dropped without a message.
                if (temp != null) {
                    temp = (BaseInfo) temp.getValue("result");
                    if (temp != null) {
                        temp = (BaseInfo) temp.getValue("location");

                        if (temp != null) {
                            // 解析经纬度
                            HBaseApp.post(new ShowAllLocateTask(this, temp));
                        }
                    }
                }
            }
        }

    }

}
