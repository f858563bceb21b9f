/*
 * Robolectric tests of the location service and the map screens, run against the test server. send
 * builds its parameters from key/value pairs, sends them and returns the reply's tag. located sets
 * a position and area directly, while deviceAt sends a fix through the shadow LocationManager so
 * GPSService gets it as it would on a device. Each test logs in, often seeds server data as one
 * user before switching to another, then builds activities and waits for their async loads. It
 * checks text, map overlays and map status, and reads the next started activity's intent to see
 * which screen a button opens.
 */
package com.online.kcb.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.AreasActivity;
import com.online.kcb.activity.FBLKActivity;
import com.online.kcb.activity.HotChatActivity;
import com.online.kcb.activity.LocationActivity;
import com.online.kcb.activity.LocationPickerActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.MarkActivity;
import com.online.kcb.activity.MarkListActivity;
import com.online.kcb.activity.NearActivity;
import com.online.kcb.activity.ShowAllPointActivity;
import com.online.kcb.activity.ShowAllPointActivity1;
import com.online.kcb.activity.UserInfoActivity;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.EventHub;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.service.GPSService;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Location service, near map, hot spots, publishing a hot spot, panorama, marks. */
public class MapJobsTest extends AppTestBase {

    /**
     * The map comes from the activity's mapView.
     */
    static BaiduMap map(android.app.Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Scans overlays in order and returns the first Marker with an equal title, or null if there
     * is none.
     */
    static Marker titled(BaiduMap map, String title) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keys and values alternate, so send("c", "k", "v") sends {k: v}; an odd count throws on the
     * last key.
     */
    static BaseInfo send(String cmd, String... kv) {
        BaseInfo params = new BaseInfo();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        TaskInfo reply = HttpManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), cmd, params, false);
        // Priority 0 counts as success, and the request URL becomes the failure message.
        assertEquals(reply.getUrl(), 0, reply.getPriority());
        return (BaseInfo) reply.getTag();
    }

    /** My position and its area, kept as GPSService and PackageStatusRunnable keep them. */
    static void located(double lat, double lng) {
        MyApplication.getInstance().setMyLocation(new LatLng(lat, lng));
        // Uploading the position returns the area that holds it; the area_id read below throws if
        // the server returns no area.
        BaseInfo area = (BaseInfo) send("upload_user_location", "latitude", "" + lat, "longitude", "" + lng)
                .getValue("result");
        MyApplication.getInstance().setAreaInfo(area);
        UserPrefs.getInstance().setAreaId((String) area.getValue("area_id"));
    }

    /** The device reports a position to the location service, as Android's location manager would. */
    static void deviceAt(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to listeners registered with the shadow manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void locationServiceKeepsPositionAreaAndCity() {
        loggedIn("13650000017", "pw17");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity starts GPSService first, and that recorded start is reused to
        // build the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        // Only create is called, and that alone is enough for the service to receive the fix
        // below.
        Robolectric.buildService(GPSService.class, started).create();
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        // With no current area yet, the mark button opens nothing.
        near.onclick_mark(null); // no current area yet
        assertNull(shadowOf(near).getNextStartedActivity());
        LocationActivity city = Robolectric.buildActivity(LocationActivity.class).setup().get();
        List<Object> sent = new ArrayList<>(); // uploads and city names
        // Only city-name strings and upload_user_location tasks are kept; the list is locked
        // because notifications can come from another thread while the test reads it.
        EventHub.getInstance().addObserver((o, data) -> {
            if (data instanceof String || data instanceof TaskInfo && "upload_user_location".equals(((TaskInfo) data).getName())) {
                synchronized (sent) {
                    sent.add(data);
                }
            }
        });

        deviceAt(39.9405, 116.3554);
        // The server gives area a1 for this point, and it ends up in UserPrefs.
        until("the area of my position", () -> "a1".equals(UserPrefs.getInstance().getAreaId()));
        until("the city name", () -> "北京".equals(
                ((TextView) city.findViewById(R.id.btn_current_city)).getText().toString()));
        // Waiting 500 ms longer lets any extra upload or city post arrive, so a duplicate would
        // make the count wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        synchronized (sent) {
            // Two entries: one upload task and one city-name string.
            assertEquals("one fix, one upload and one city", 2, sent.size());
        }

        assertEquals(39.9405, MyApplication.getInstance().getMyLocation().latitude, 1e-9);
        assertEquals("西直门桥", MyApplication.getInstance().getCurrentArea().getValue("name"));
        assertEquals("1", UserPrefs.getInstance().getPackageStatus());
        // The near map also gets a 我的位置 marker.
        assertNotNull(titled(map(near), "我的位置"));
    }

    @Test
    public void nearModeShowsAreaMeMarksAndLikes() {
        loggedIn("13650000181", "pw18");
        // The first user sets a signature and posts a mark in area a2, so the second user sees
        // someone else's mark and author.
        send("modify_user_info", "signature", "路况播报");
        send("publish_marker", "area_id", "a2", "marker_content", "拥堵", "marker_address", "建国门外大街");
        loggedIn("13650000182", "pw18");
        located(39.9387, 116.4600); // about 3.3 km north of 国贸桥
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        // view_mark becomes visible once the area's marks have loaded.
        until("the marks of the area", () -> near.findViewById(R.id.view_mark).getVisibility() == View.VISIBLE);

        assertEquals("拥堵", text(near, R.id.tv_type));
        assertEquals(View.GONE, near.findViewById(R.id.view_mark_menu).getVisibility());
        BaiduMap map = map(near);
        // Overlay 0 is the area marker at 39.9087, 我的位置 sits at my latitude, and the map is
        // centred on me at zoom 13.
        assertEquals(39.9087, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(39.9387, titled(map, "我的位置").getPosition().latitude, 1e-9);
        assertEquals(39.9387, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(13f, map.getMapStatus().zoom, 0);

        // Clicking the count sends a like, and the shown count becomes 1 once the reply arrives.
        near.findViewById(R.id.tv_zan_num).performClick();
        until("the like", () -> "1".equals(text(near, R.id.tv_zan_num)));
        near.findViewById(R.id.photo).performClick(); // the mark's author
        // The author screen is built from the intent the photo click started and shows the
        // signature set earlier.
        UserInfoActivity author = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(near).getNextStartedActivity()).setup().get();
        until("the author's info", () -> "路况播报".equals(text(author, R.id.button_gxqm)));

        // Chat, more and mark each open their screen with the area under tag_key_obj; the mark
        // screen's area also carries the shown mark's address.
        near.onclick_chat(null);
        assertOpened(near, HotChatActivity.class, "国贸桥");
        near.onclick_check_more(null);
        assertOpened(near, MarkListActivity.class, "国贸桥");
        near.onclick_mark(null);
        assertEquals("建国门外大街", ((BaseInfo) assertOpened(near, MarkActivity.class, "国贸桥")
                .getSerializableExtra(near.getString(R.string.tag_key_obj))).getValue("marker_address"));
    }

    /**
     * Consumes the next started activity, checks its class and the name of the area extra, and
     * returns the intent so callers can read more extras.
     */
    static Intent assertOpened(android.app.Activity from, Class<?> screen, String areaName) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        BaseInfo area = (BaseInfo) next.getSerializableExtra(from.getString(R.string.tag_key_obj));
        assertEquals(areaName, area.getValue("name"));
        return next;
    }

    @Test
    public void hotSpotsWithUnconfirmedListOpenTheNearMap() {
        loggedIn("13650000191", "pw19");
        // Publishing an unconfirmed area in city 440100 fills the unconfirmed tab for that city.
        send("publish_area", "name", "珠江新城", "address", "广州市天河区", "latitude", "23.12",
                "longitude", "113.32", "cityid", "440100");
        UserPrefs.getInstance().setCityId("440100");
        AreasActivity areas = Robolectric.buildActivity(AreasActivity.class).setup().get();
        ListView list = areas.findViewById(R.id.listview);
        until("the hot spots", () -> list.getAdapter().getCount() == 3); // header, 天河体育中心, footer
        View tip = areas.findViewById(R.id.layout_wzs_tip), box = areas.findViewById(R.id.layout_wzs);
        ListView wyz = areas.getLocalActivityManager().getActivity("TAB_WZS").findViewById(R.id.listview);
        // The unconfirmed tab's list, header and footer included, also reaches 3 entries.
        until("the unconfirmed list", () -> wyz.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, box.getVisibility());

        tip.performClick();
        // Idling runs the work the click posted before the height is read; expanded, the box is
        // 600 high and the tip text changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, box.getLayoutParams().height);
        assertEquals("点击收起未证实消息", text(areas, R.id.tv_wzs_tip));
        // Back while the box is expanded collapses it instead of finishing the screen.
        areas.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.getHeight() < 400);
        assertTrue(!areas.isFinishing());

        // Position 1 is the first hot spot after the header.
        shadowOf(list).performItemClick(1);
        Intent near = assertOpened(areas, NearActivity.class, "天河体育中心");
        NearActivity spot = Robolectric.buildActivity(NearActivity.class, near).setup().get();
        assertEquals("天河体育中心", text(spot, R.id.tv_title));
        // A near screen opened for a hot spot is centred on that spot.
        assertEquals(23.1369, map(spot).getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void publishHotSpotAtPickedPlace() {
        loggedIn("13650000201", "pw20");
        UserPrefs.getInstance().setCityId("110100");
        MyApplication.getInstance().setMyLocation(new LatLng(39.9834, 116.3162)); // at 中关村
        FBLKActivity fblk = Robolectric.buildActivity(FBLKActivity.class).setup().get();
        // The address looked up for my location fills both the detail and the name field; the name
        // is then edited by hand.
        until("my address", () -> "北京市海淀区中关村大街27号".equals(text(fblk, R.id.tv_xxdd)));
        assertEquals("北京市海淀区中关村大街27号", text(fblk, R.id.tv_dd));
        ((TextView) fblk.findViewById(R.id.tv_dd)).setText("长安街堵点");

        fblk.onclick_choose_location(null);
        // The picker is opened for a result and starts centred on my location.
        Intent pick = shadowOf(fblk).getNextStartedActivityForResult().intent;
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        assertEquals(39.9834, map(picker).getMapStatus().target.latitude, 1e-9);
        map(picker).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9087, 116.3975))); // dragged
        // Confirming returns result 200 with the map's current target; passing that back makes the
        // publish screen look up the new address while keeping the edited name.
        picker.findViewById(R.id.fl_right).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(200, shadowOf(picker).getResultCode());
        shadowOf(fblk).receiveResult(pick, 200, shadowOf(picker).getResultIntent());
        until("the picked address", () -> "北京市东城区东长安街".equals(text(fblk, R.id.tv_xxdd)));
        assertEquals("长安街堵点", text(fblk, R.id.tv_dd));

        fblk.onclick_send(null);
        // Sending finishes the screen with a success toast once the server accepts it.
        until("the hot spot published", fblk::isFinishing);
        assertEquals(fblk.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The newest unconfirmed area comes first; its latitude comes back as the string
        // "39.9087".
        BaseInfo spot = ((List<BaseInfo>) send("not_confirmed_areas", "cityid", "110100").getValue("result")).get(0);
        assertEquals("长安街堵点", spot.getValue("name"));
        assertEquals("39.9087", spot.getValue("centerLatitude"));
    }

    @Test
    public void panoramaShowsEveryHotSpotAndTheCity() {
        loggedIn("13650000211", "pw21");
        UserPrefs.getInstance().setCityId("110100");
        UserPrefs.getInstance().setCityName("北京");
        AreasActivity areas = Robolectric.buildActivity(AreasActivity.class).setup().get();
        // Five entries: header, three hot spots and footer.
        until("the hot spots", () -> ((ListView) areas.findViewById(R.id.listview)).getAdapter().getCount() == 5);
        areas.findViewById(R.id.img_right2).performClick();
        Intent next = shadowOf(areas).getNextStartedActivity();
        assertEquals(ShowAllPointActivity.class.getName(), next.getComponent().getClassName());

        ShowAllPointActivity all = Robolectric.buildActivity(ShowAllPointActivity.class, next).setup().get();
        BaiduMap map = map(all);
        // Three markers come first and the city label last, so four overlays means the label has
        // been added.
        until("the city label", () -> map.getOverlays().size() == 4);
        Text label = (Text) map.getOverlays().get(3);
        assertEquals("北京", label.getText());
        assertEquals(39.915, label.getPosition().latitude, 1e-4);
        Marker first = (Marker) map.getOverlays().get(0);
        assertEquals(39.9834, first.getPosition().latitude, 1e-9); // 中关村, the newest
        // Clicking a marker shows its info window, and clicking the same marker again hides it.
        map.performMarkerClick(first);
        assertTrue(((TextView) map.getInfoWindow().getView()).getText().toString().startsWith("地点：中关村"));
        map.performMarkerClick(first);
        assertNull(map.getInfoWindow());

        // Built with no intent, this screen shows three overlays, centred on the newest spot at
        // zoom 18.
        ShowAllPointActivity1 other = Robolectric.buildActivity(ShowAllPointActivity1.class).setup().get();
        assertEquals(3, map(other).getOverlays().size());
        assertEquals(39.9834, map(other).getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, map(other).getMapStatus().zoom, 0);
    }

    @Test
    public void marksListLikeAndPublish() {
        loggedIn("13650000221", "pw22");
        // One user posts a mark in area a3, then a second user is placed at this point so the area
        // they get lists that mark.
        send("publish_marker", "area_id", "a3", "marker_content", "查车", "marker_address", "中关村大街");
        loggedIn("13650000222", "pw22");
        located(39.9834, 116.3162);
        BaseInfo area = MyApplication.getInstance().getCurrentArea();
        Context app = RuntimeEnvironment.getApplication();
        String key = app.getString(R.string.tag_key_obj);
        MarkListActivity marks = Robolectric.buildActivity(MarkListActivity.class,
                new Intent(app, MarkListActivity.class).putExtra(key, area)).setup().get();
        ListView list = marks.findViewById(R.id.listview);
        // Child 1 is the posted mark.
        until("the marks", () -> list.getChildCount() == 3);
        TextView likes = list.getChildAt(1).findViewById(R.id.tv_zan_num);
        assertEquals("查车", ((TextView) list.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());
        likes.performClick();
        until("the like", () -> "1".equals(likes.getText().toString()));

        area.mergeFrom((BaseInfo) list.getAdapter().getItem(1)); // as NearActivity's 标记 button sends it
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class,
                new Intent(app, MarkActivity.class).putExtra(key, area)).setup().get();
        // The mark screen looks up my address and fills both fields with it.
        until("my address", () -> "北京市海淀区中关村大街27号".equals(text(mark, R.id.tv_xxdd)));
        assertEquals("北京市海淀区中关村大街27号", text(mark, R.id.tv_dd));
        ((RadioGroup) mark.findViewById(R.id.rg_bjnr)).getChildAt(2).performClick(); // 拥堵
        // Sending finishes the screen with a success toast once the server accepts it.
        mark.onclick_send(null);
        until("the mark published", mark::isFinishing);
        assertEquals(mark.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The newest mark in a3 comes first; it carries the chosen content, the looked-up address
        // and my user id.
        BaseInfo newest = ((List<BaseInfo>) send("query_marker_list", "area_id", "a3").getValue("result")).get(0);
        assertEquals("拥堵", newest.getValue("marker_content"));
        assertEquals("北京市海淀区中关村大街27号", newest.getValue("marker_address"));
        assertEquals(MyApplication.getInstance().getUserInfo().getValue("id"), newest.getValue("user_id"));
    }
}
