package com.online.kcb.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.LocationActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.NearActivity;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.service.GPSService;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 17-22: location service, near map, hot spots, publishing a hot spot, panorama, marks. */
public class MapJobsTest extends AppTestBase {

    static BaiduMap map(android.app.Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    static Marker titled(BaiduMap map, String title) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    /** The device reports a position to the location service, as Android's location manager would. */
    static void deviceAt(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void locationServiceKeepsPositionAreaAndCity() {
        loggedIn("13650000017", "pw17");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GPSService.class, started).create();
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        LocationActivity city = Robolectric.buildActivity(LocationActivity.class).setup().get();

        deviceAt(39.9405, 116.3554);
        until("the area of my position", () -> "a1".equals(UserPrefs.getInstance().getAreaId()));
        until("the city name", () -> "北京".equals(
                ((TextView) city.findViewById(R.id.btn_current_city)).getText().toString()));

        assertEquals(39.9405, MyApplication.getInstance().getMyLocation().latitude, 1e-9);
        assertEquals("西直门桥", MyApplication.getInstance().getCurrentArea().getValue("name"));
        assertEquals("1", UserPrefs.getInstance().getPackageStatus());
        assertNotNull(titled(map(near), "我的位置"));
    }
}
