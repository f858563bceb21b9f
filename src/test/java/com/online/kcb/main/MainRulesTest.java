/*
 * Robolectric tests of the act list's paging and of BaseListAdapter's row binding. The first test
 * points the server URL at a port where nothing listens and then asks for more rows, to check that
 * a failed load keeps the rows and hides the footer. The second runs main-looper tasks one at a
 * time during a successful load, then forces a layout to check that ListView heard about the new
 * rows. The third builds adapters by hand over BaseInfo records whose values are resource ids,
 * strings, Integers, URLs and empty strings, and checks what each row shows, including recycled
 * rows.
 */
package com.online.kcb.main;

import static org.junit.Assert.*;
import static com.online.kcb.main.MainJobsTest.info;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.ActActivity;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** BaseListActivity's failed load-more and BaseListAdapter's binding. */
public class MainRulesTest extends AppTestBase {

    @Test
    public void failedLoadMoreKeepsRowsAndStopsLoadingMore() {
        loggedIn("13640002002", "pw20");
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        XListView list = acts.findViewById(R.id.listview);
        TextView more = acts.findViewById(R.id.xlistview_footer_hint_textview);
        // The first page holds 22 rows; waiting for it makes the footer click below ask for the
        // next page instead of racing the first load.
        until("first page", () -> list.getAdapter().getCount() == 22);
        // With no listener on this port, the load-more request fails when it connects, which is
        // the failure path under test.
        AppSettings.serverUrl = "http://127.0.0.1:1/gateway"; // nothing answers there
        more.performClick();
        // The hint changes as soon as the click is handled, before the request has run.
        assertEquals("正在加载...", more.getText().toString());
        until("failure toast", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the row count stays at 22, the hint text goes back, and the footer is
        // hidden so it offers no further load.
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("加载更多", more.getText().toString());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void loadedRowsReachTheListBeforeItsNextLayout() throws InterruptedException {
        loggedIn("13640002003", "pw21");
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        XListView list = acts.findViewById(R.id.listview);
        until("first page", () -> list.getAdapter().getCount() == 22);
        acts.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        // Posted tasks run one at a time instead of idling the looper in one go, so the loop stops
        // right after the task that changes the adapter; when the looper is idle it sleeps, so the
        // background load can post its result, and it gives up after 10 seconds.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 22 && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask(); // one posted task at a time, as the main thread takes them
            }
        }
        // The second page adds two rows: 22 + 2 = 24.
        assertEquals(24, list.getAdapter().getCount());
        // a ListView refuses to lay out (here for a new size) rows it was not told of
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        // ListView's own count changes only when it is notified, so 24 here shows the notification
        // came with the data change.
        assertEquals(24, list.getCount());
    }

    /**
     * With a null convertView each call inflates a fresh row, so this reads the selection as it is
     * bound right now.
     */
    static boolean checked(BaseListAdapter a, int position) {
        return ((CheckBox) a.getView(position, null, null).findViewById(R.id.cb_select)).isChecked();
    }

    @Test
    public void adapterBindsIntegersStringsAndSelection() {
        Application app = RuntimeEnvironment.getApplication();
        // The first record gives its name as a string resource id and its packageId as the String
        // "1"; the second gives a plain name and the Integer 2.
        List<BaseInfo> rows = Arrays.asList(info("name", R.string.app_name, "content", "30", "packageId", "1"),
                info("name", "季卡", "content", "80", "packageId", 2));
        // The id and key arrays pair by index: package_name takes name, package_price takes
        // content, cb_select takes packageId.
        BaseListAdapter packages = new BaseListAdapter(rows, R.layout.item_taocan,
                new int[] {R.id.package_name, R.id.package_price, R.id.cb_select}, new String[] {"name", "content", "packageId"}, app);
        // The asserts show that false replaces the chosen values and true adds to them, so both
        // "1" and Integer 2 are chosen after the next line.
        packages.setSelection("1", false);
        packages.setSelection(2, true);
        View first = packages.getView(0, null, null);
        // A resource id value is shown as the text it names.
        assertEquals("司机助手", ((TextView) first.findViewById(R.id.package_name)).getText());
        assertEquals("30", ((TextView) first.findViewById(R.id.package_price)).getText());
        assertTrue(((CheckBox) first.findViewById(R.id.cb_select)).isChecked());
        // Passing the first row as convertView reuses it, so every field must be bound again for
        // record 1.
        View second = packages.getView(1, first, null); // a recycled row takes the other record
        assertEquals("季卡", ((TextView) second.findViewById(R.id.package_name)).getText());
        assertTrue(((CheckBox) second.findViewById(R.id.cb_select)).isChecked());
        // Each row view carries its record as a tag under R.string.tag_key_obj.
        assertEquals(rows.get(1), second.getTag(R.string.tag_key_obj));
        packages.setSelection("2", false); // only "2" now: neither "1" nor the Integer 2
        // Matching goes by equals, so the String "2" matches neither "1" nor the Integer 2, and
        // both boxes end up clear.
        assertFalse(checked(packages, 0) || checked(packages, 1));

        // The picture value comes in three forms: a drawable resource id, a URL on the test server
        // and an empty string.
        BaseListAdapter acts = new BaseListAdapter(Arrays.asList(info("act_pic_url", R.drawable.default_img),
                info("act_pic_url", "http://127.0.0.1:" + server.port() + "/pics/act2.jpg"), info("act_pic_url", "")),
                R.layout.item_act, new int[] {R.id.act_image}, new String[] {"act_pic_url"}, app);
        ImageView resource = acts.getView(0, null, null).findViewById(R.id.act_image);
        // A resource id is set as the view's background, not loaded as a bitmap.
        assertEquals(R.drawable.default_img, shadowOf(resource.getBackground()).getCreatedFromResId());
        View row = acts.getView(1, null, null);
        ImageView loaded = row.findViewById(R.id.act_image);
        // The URL picture is fetched asynchronously, so the test waits until
        // MainJobsTest.showsBitmap reports it on the view.
        until("act picture", () -> MainJobsTest.showsBitmap(loaded, 320));
        acts.getView(2, row, null); // a recycled row takes an act without a picture
        // An empty value clears the bitmap left on the recycled view; without that the old act's
        // picture would stay.
        assertNull(loaded.getDrawable());
    }
}
