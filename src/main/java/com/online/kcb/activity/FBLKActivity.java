/*
 * Publishes a named spot with an address and a map position. The position starts as the app's
 * current location and can be replaced through a location picker. Each new position triggers a
 * background reverse geocode whose address is posted back for display. onclick_send checks the
 * fields and packs them with the city id into a "publish_area" request, and update hands the reply
 * to a posted result task.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.online.kcb.HBaseApp;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

// 热点发布
public class FBLKActivity extends BaseActivity {
    TextView spotNameView;
    TextView addressView;
    private BaseInfo publishData;
    private LatLng location;
    /**
     * Timestamp of the newest lookup; a thread started for an older position sees a different
     * value and skips its lookup.
     */
    private long lastRequestTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles request 200 from onclick_choose_location when the picker reports result
        // code 200; missing coordinates read as 0.
        if (requestCode == 200 && resultCode == 200) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            location = new LatLng(lat, lng);

            lastRequestTime = System.currentTimeMillis();
            new AddressLookupThread(lastRequestTime).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fblk);
        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        titleView.setTitleBar(R.drawable.btn_back, null, "发布");
        titleView.setOnTitleActed(this);
        location = MyApplication.getInstance().getMyLocation();

        spotNameView = (TextView) findViewById(R.id.tv_dd);
        addressView = (TextView) findViewById(R.id.tv_xxdd);
        if (location != null) {
            lastRequestTime = System.currentTimeMillis();
            new AddressLookupThread(lastRequestTime).start();
        }
    }

    public void onclick_choose_location(View v) {
        Intent intent = new Intent(this, LocationPickerActivity.class);
        if (location != null) {
            // Passes the current position so the picker can open on it.
            intent.putExtra("lat", location.latitude);
            intent.putExtra("lng", location.longitude);
        }

        startActivityForResult(intent, 200);
    }

    public void onclick_send(View v) {
        if (StringUtil.isEmpty(spotNameView.getText().toString())) {
            ToastUtil.show(this, "请输入热点名称");
            return;
        }

        if (StringUtil.isEmpty(addressView.getText().toString())) {
            ToastUtil.show(this, "请输入热点地址");
            return;
        }

        if (location == null) {
            ToastUtil.show(this, "请选择热点位置");
            return;
        }

        publishData = new BaseInfo();
        // Coordinates are sent as decimal strings, e.g. latitude 30.5 becomes "30.5".
        publishData.put("longitude", location.longitude + "");
        publishData.put("latitude", location.latitude + "");
        publishData.put("name", spotNameView.getText().toString());
        publishData.put("address", addressView.getText().toString());
        publishData.put("cityid", UserPrefs.getInstance().getCityId());

        new RequestTask("publish_area",publishData).submit();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof TaskInfo) {
            TaskInfo result = (TaskInfo) data;
            if ("publish_area".equals(result.getName())) {

                HBaseApp.post(new FBLKResultTask(this, result));
            }
        }
    }

    class AddressLookupThread extends Thread {
        final FBLKActivity activity = FBLKActivity.this;
        long requestTime;

        AddressLookupThread(long time) {
            requestTime = time;
        }

        @Override
        public void run() {
            // Looks up only if a location exists and no newer position was chosen since this
            // thread started; e.g. pick A at time 100 and pick B at 105, and if A's thread starts
            // running after B's pick, 100 != 105 and it skips.
            if (requestTime == lastRequestTime && location != null) {
                String lat = location.latitude + "";
                String lng = location.longitude + "";

                // A blocking network lookup kept off the main thread; the address is then posted
                // to update the view.
                String address = HttpManager.getInstance().reverseGeocode(lat, lng);
                HBaseApp.post(new FBLKTextUpdateTask(this, address));
            }
        }
    }
}
