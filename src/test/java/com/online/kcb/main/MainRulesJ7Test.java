package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.ActActivity;
import com.online.kcb.activity.MessageActivity;
import com.online.kcb.activity.UpdateToastActivity;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.LatLngStore;
import com.online.kcb.service.VersionDownService;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainRulesJ7Test extends AppTestBase {

    // ------------------------------------------------------------ BaseListActivity

    @Test
    public void failedFirstLoadToastsAndHidesLoading() {
        loggedIn("13640002001", "pw20");
        AppSettings.serverUrl = "http://127.0.0.1:1/gateway"; // nothing answers there
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        until("failure toast", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((ListView) messages.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void failedLoadMoreKeepsRowsAndStopsLoadingMore() {
        loggedIn("13640002002", "pw20");
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        XListView list = acts.findViewById(R.id.listview);
        TextView more = acts.findViewById(R.id.xlistview_footer_hint_textview);
        until("first page", () -> list.getAdapter().getCount() == 22);
        AppSettings.serverUrl = "http://127.0.0.1:1/gateway";
        more.performClick();
        assertEquals("正在加载...", more.getText().toString());
        until("failure toast", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("加载更多", more.getText().toString());
        assertEquals(View.GONE, more.getVisibility());
    }

    // ------------------------------------------------------------ BaseListAdapter

    static BaseInfo row(Object... kv) {
        BaseInfo r = new BaseInfo();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    @Test
    public void adapterBindsIntegersStringsAndSelection() {
        Application app = RuntimeEnvironment.getApplication();
        List<BaseInfo> rows = new ArrayList<>(Arrays.asList(
                row("name", R.string.app_name, "content", "30", "packageId", "1"),
                row("name", "季卡", "content", "80", "packageId", 2)));
        BaseListAdapter packages = new BaseListAdapter(rows, R.layout.item_taocan,
                new int[] {R.id.package_name, R.id.package_price, R.id.cb_select}, new String[] {"name", "content", "packageId"}, app);
        packages.setSelection("1", false);
        packages.setSelection(2, true);
        View first = packages.getView(0, null, null);
        assertEquals("司机助手", ((TextView) first.findViewById(R.id.package_name)).getText().toString());
        assertEquals("30", ((TextView) first.findViewById(R.id.package_price)).getText().toString());
        assertTrue(((CheckBox) first.findViewById(R.id.cb_select)).isChecked());
        View second = packages.getView(1, first, null); // a recycled row takes the other record
        assertEquals("季卡", ((TextView) second.findViewById(R.id.package_name)).getText().toString());
        assertTrue(((CheckBox) second.findViewById(R.id.cb_select)).isChecked());
        assertEquals(rows.get(1), second.getTag(R.string.tag_key_obj));

        packages.setSelection("2", false); // only "2" now: neither "1" nor the Integer 2
        assertFalse(((CheckBox) packages.getView(0, null, null).findViewById(R.id.cb_select)).isChecked());
        assertFalse(((CheckBox) packages.getView(1, null, null).findViewById(R.id.cb_select)).isChecked());

        BaseListAdapter acts = new BaseListAdapter(Arrays.asList(
                row("act_pic_url", R.drawable.default_img),
                row("act_pic_url", "http://127.0.0.1:" + server.port() + "/pics/act2.jpg")),
                R.layout.item_act, new int[] {R.id.act_image}, new String[] {"act_pic_url"}, app);
        ImageView resource = acts.getView(0, null, null).findViewById(R.id.act_image);
        assertEquals(R.drawable.default_img, shadowOf(resource.getBackground()).getCreatedFromResId());
        ImageView loaded = acts.getView(1, null, null).findViewById(R.id.act_image);
        until("act picture", () -> loaded.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth() == 320);
    }

    // ------------------------------------------------------------ update prompt

    static UpdateToastActivity prompt(int taskid, boolean force) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateToastActivity.class)
                .putExtra("taskid", taskid).putExtra("isforce", force).putExtra("detail", "修复问题");
        return Robolectric.buildActivity(UpdateToastActivity.class, i).setup().get();
    }

    static String text(UpdateToastActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void updatePromptFollowsItsTaskId() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> told = new ArrayList<>();
        LatLngStore.getInstance().addObserver((o, data) -> told.add(data));
        Robolectric.buildService(VersionDownService.class, new Intent().putExtra("type", 1)
                .putExtra("new_version", "9.9")).create().startCommand(0, 1); // offered, not downloaded

        Object[][] cases = { // taskid, forced, content, left button, right button shown
                {110, false, R.string.update_version_have_new, R.string.dialog_update_toast_left_button, true},
                {110, true, R.string.update_version_force_new, R.string.dialog_update_toast_force_button, false},
                {111, false, R.string.update_version_have_no_new, R.string.ok, false},
                {112, false, R.string.update_version_fail, R.string.ok, false},
                {113, false, R.string.update_version_install_apk, R.string.ok, true},
                {1101, false, R.string.update_version_force_new, R.string.dialog_update_toast_install_button, false}};
        for (Object[] c : cases) {
            UpdateToastActivity p = prompt((Integer) c[0], (Boolean) c[1]);
            assertEquals(app.getString((Integer) c[2]), text(p, R.id.tv_content));
            assertEquals(app.getString((Integer) c[3]), text(p, R.id.btn_left));
            assertEquals(c[4], p.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        }

        UpdateToastActivity later = prompt(110, false);
        later.findViewById(R.id.btn_right).performClick();
        assertTrue(later.isFinishing());
        assertEquals(200, told.get(told.size() - 1));

        UpdateToastActivity forced = prompt(110, true);
        forced.findViewById(R.id.btn_left).performClick();
        assertEquals(2, UpdateJ7Test.nextService().getIntExtra("type", 0));
        assertTrue(forced.isFinishing());
        assertEquals(201, told.get(told.size() - 1));

        UpdateToastActivity install = prompt(1101, false);
        install.findViewById(R.id.btn_left).performClick();
        assertEquals(3, UpdateJ7Test.nextService().getIntExtra("type", 0));

        told.clear();
        assertTrue(prompt(999, false).isFinishing());
        assertTrue(prompt(0, false).isFinishing());
        assertEquals(Arrays.asList(200, 200), told);
    }
}
