/*
 * Checks the map screens' rules: the metre distance from NearActivity.calculateDistance and the
 * zoom it picks for a given position, toggling an area marker's info window, when the empty marker
 * panel shows its mark menu, and the order in which FBLKActivity refuses an incomplete hot spot.
 * Each test first registers a user through loggedIn. Screens are built through their full
 * Robolectric lifecycle, and replies from the request threads are awaited with until.
 */
package com.online.kcb.map;

import static com.online.kcb.map.MapJobsTest.located;
import static com.online.kcb.map.MapJobsTest.map;
import static com.online.kcb.map.MapJobsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.online.kcb.R;
import com.online.kcb.activity.FBLKActivity;
import com.online.kcb.activity.NearActivity;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the map screens rest on: distance and zoom, the info window, the marker panel, publish checks. */
public class MapRulesTest extends AppTestBase {

    /**
     * Sets the device position through located before building NearActivity, so the screen reads
     * that position during setup; the zoom is read from the map status as setup leaves it.
     */
    static float zoomAt(double lat, double lng) {
        located(lat, lng);
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        return map(near).getMapStatus().zoom;
    }

    /**
     * Fetches the city's areas from the server and takes the first row, so an empty reply throws
     * IndexOutOfBoundsException. The row and the flag travel as extras under the keys held in the
     * tag_key_obj and tag_key_boolean strings.
     */
    static NearActivity openArea(String cityId, boolean fromUnconfirmedList) {
        BaseInfo area = ((List<BaseInfo>) send("areas", "cityid", cityId).getValue("result")).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.tag_key_obj), area)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.tag_key_boolean), fromUnconfirmedList);
        return Robolectric.buildActivity(NearActivity.class, intent).setup().get();
    }

    @Test
    public void distanceInMetresAndZoomForIt() {
        // Worked number: 0.001 degree of latitude at the same longitude gives 111.3195 metres,
        // about 111319.5 m per degree. Identical points give exactly 0.
        assertEquals(111.3195, NearActivity.calculateDistance(39.9, 116.4, 39.901, 116.4), 1e-9);
        assertEquals(0, NearActivity.calculateDistance(39.9, 116.4, 39.9, 116.4), 0);
        // The zoom cases below open NearActivity with this user set.
        loggedIn("13650000301", "pw30");
        assertEquals(16f, zoomAt(39.9405, 116.3554), 0); // at the area's centre
        assertEquals(7f, zoomAt(35.0, 100.0), 0); // farther than every threshold
    }

    @Test
    public void areaMarkerClickTogglesItsInfoWindow() {
        loggedIn("13650000302", "pw30");
        BaiduMap map = map(openArea("330100", false));
        // The area's spot is the first overlay on the map; the cast fails if that overlay is not a
        // Marker.
        Marker spot = (Marker) map.getOverlays().get(0);
        // The first click opens the info window, whose view is a single TextView holding place,
        // time and publisher on three lines.
        map.performMarkerClick(spot);
        assertEquals("地点：武林广场\n时间：2015-03-01 08:00\n发布者：官方",
                ((TextView) map.getInfoWindow().getView()).getText().toString());
        // The window is anchored at the spot's latitude, compared to within 1e-9.
        assertEquals(30.2741, map.getInfoWindow().getPosition().latitude, 1e-9);
        // A second click on the same marker closes the window rather than reopening it.
        map.performMarkerClick(spot);
        assertNull(map.getInfoWindow());
    }

    @Test
    public void emptyMarkerPanelShowsMarkMenuUnlessQuerySkipped() {
        loggedIn("13650000303", "pw30");
        // The unconfirmed-list screen is opened first and stays alive while the second screen's
        // query runs, so a reply meant for the second would reach it too if it reacted to replies.
        NearActivity unconfirmed = openArea("330100", true);
        NearActivity near = openArea("330100", false);
        // The menu appears only once the query reply comes back from a request thread, so the test
        // waits instead of asserting at once.
        until("the mark menu", () -> near.findViewById(R.id.view_mark_menu).getVisibility() == View.VISIBLE);
        // With the menu shown, the marker panel itself stays hidden, since the area has no marks.
        assertEquals(View.GONE, near.findViewById(R.id.view_mark).getVisibility());
        // The unconfirmed spot's screen sent no query and shows no menu for the other's reply.
        assertEquals(View.GONE, unconfirmed.findViewById(R.id.view_mark_menu).getVisibility());
    }

    @Test
    public void hotSpotWithoutNameOrAddressIsRefused() {
        loggedIn("13650000304", "pw30");
        FBLKActivity fblk = Robolectric.buildActivity(FBLKActivity.class).setup().get(); // no position yet
        // The checks run in a fixed order (name, then address, then position), and each step fills
        // one more field so that the next check is reached.
        fblk.onclick_send(null);
        assertEquals("请输入热点名称", ShadowToast.getTextOfLatestToast());
        ((TextView) fblk.findViewById(R.id.tv_dd)).setText("无地址热点");
        fblk.onclick_send(null);
        assertEquals("请输入热点地址", ShadowToast.getTextOfLatestToast());
        ((TextView) fblk.findViewById(R.id.tv_xxdd)).setText("无位置热点");
        fblk.onclick_send(null);
        assertEquals("请选择热点位置", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the screen open.
        assertFalse(fblk.isFinishing());
    }
}
