/*
 * Runs the main screens of the logged-in app against the test server: the home, acts and messages
 * lists, another user's info, photo zoom, invite sharing, the tab host with package expiry, and
 * editing my info. Each test logs a user in and then builds activities directly or from the intent
 * the previous screen started. Results that arrive asynchronously are waited on with until. send
 * issues commands as the current user, letting a test prepare server state such as a signature or
 * a paid order. The helpers read text, compare bitmap widths and pass records under the
 * tag_key_obj extra.
 */
package com.online.kcb.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.*;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.service.GPSService;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Main tabs and expiry, home, acts, messages, my info and my centre, another user, photo zoom, invite. */
public class MainJobsTest extends AppTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Matches a picture by its bitmap width, e.g. 320 for the server's act1.jpg and 40 for the
     * uploaded avatar.
     */
    static boolean showsBitmap(ImageView v, int width) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
    }

    static BaseInfo info(Object... kv) {
        BaseInfo r = new BaseInfo();
        // Reads kv as alternating key and value pairs, each key cast to String; info("a", 1) gives
        // one entry, info() an empty record.
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** A command sent as the logged-in user; the reply. */
    public static BaseInfo send(String cmd, Object... kv) {
        // The reply record is read from the tag of the object sendRequest returns.
        return (BaseInfo) HttpManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), cmd, info(kv), false).getTag();
    }

    static <T extends Activity> T open(Class<T> screen, BaseInfo extra) {
        // The extra's key is read from the tag_key_obj string resource, the same key the screens
        // read.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.tag_key_obj), extra);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    @Test
    public void homeShowsWelcomeAndCityAndChangesCity() {
        loggedIn("13640000901", "pw9");
        // Sets the stored city directly instead of going through registration.
        UserPrefs.getInstance().setCityName("北京"); // the city the register screen chose
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("欢迎使用北京路况助手", text(home, R.id.tv_welcome));
        assertEquals("北京", text(home, R.id.img_right));

        home.findViewById(R.id.fl_right).performClick();
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, next.intent).setup().get();
        GridView grid = location.findViewById(R.id.list_cities);
        // Waits for the five cities from the server; item 1 is expected to be 上海.
        until("cities", () -> grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 1, 1);
        // The location screen's result code goes back to home with no data, and home is expected
        // to show the newly chosen city.
        shadowOf(home).receiveResult(next.intent, shadowOf(location).getResultCode(), null);
        assertEquals("上海", text(home, R.id.img_right));
    }

    @Test
    public void actsPageRefreshLoadMoreAndOpen() {
        loggedIn("13640001001", "pw10");
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        XListView list = acts.findViewById(R.id.listview);
        View more = acts.findViewById(R.id.xlistview_footer_hint_textview);
        // Twenty rows plus the header and footer make 22, a full page, so the load-more footer
        // stays visible.
        until("first page", () -> list.getAdapter().getCount() == 22); // 20 rows, header, footer
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        until("second page", () -> list.getAdapter().getCount() == 24);
        // Only two more rows came (24 minus 22), fewer than a page, so the footer is hidden.
        assertEquals(View.GONE, more.getVisibility()); // only 2 came: no full page

        // Synthesized touches pull the list 590 px down from the top; the refresh reloads only the
        // first page, back to 22.
        long t = SystemClock.uptimeMillis(); // pull down from the top and let go
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        until("refreshed", () -> list.getAdapter().getCount() == 22);

        // Position 0 is the header, so position 2 is the second act, whose page path ends
        // /page/act/2.
        list.performItemClick(null, 2, 2);
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, shadowOf(acts).getNextStartedActivity()).setup().get();
        assertEquals("周末洗车优惠", text(page, R.id.tv_title));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.base_web_view)).getLastLoadedUrl().endsWith("/page/act/2"));
        // The web page is expected to have file access turned off.
        assertFalse(((WebView) page.findViewById(R.id.base_web_view)).getSettings().getAllowFileAccess());
    }

    @Test
    public void messagesOpenOnlyWhenTheyHaveAPage() {
        loggedIn("13640001101", "pw11");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        XListView list = messages.findViewById(R.id.listview);
        until("messages", () -> list.getAdapter().getCount() == 5);
        assertEquals("套餐优惠", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.act_name)).getText());
        // An item with no page starts nothing.
        list.performItemClick(null, 2, 2); // 版本说明 has no page
        assertNull(shadowOf(messages).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        // The opened item's record is passed on under tag_key_obj and carries its name and page
        // url.
        BaseInfo sent = (BaseInfo) shadowOf(messages).getNextStartedActivity()
                .getSerializableExtra(messages.getString(R.string.tag_key_obj));
        assertEquals("套餐优惠", sent.getValue("name"));
        assertTrue(((String) sent.getValue("url")).endsWith("/page/message/3"));
    }

    @Test
    public void friendInfoAndPhotoZoom() {
        // loggedIn returns the login reply; its result record holds this user's id, used later as
        // the friend.
        BaseInfo friend = (BaseInfo) loggedIn("13640001301", "pw13").getValue("result");
        // Sets the friend's signature while still logged in as the friend, before the other user
        // logs in.
        send("modify_user_info", "signature", "安全第一");
        loggedIn("13640001302", "pw13");
        UserInfoActivity user = open(UserInfoActivity.class, info("user_id", friend.getValue("id"))); // a post's author
        until("friend info", () -> "用户1301".equals(text(user, R.id.tv_username)));
        assertEquals("安全第一", text(user, R.id.button_gxqm));

        PhotoZoomActivity zoom = open(PhotoZoomActivity.class, info("pic_url", "http://127.0.0.1:" + server.port() + "/pics/act1.jpg"));
        ImageView view = zoom.findViewById(R.id.iv_tip);
        until("picture", () -> showsBitmap(view, 320));
        // A tap on the zoomed picture closes the screen.
        view.performClick();
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void inviteCodeQrAndEachShare() {
        BaseInfo me = (BaseInfo) loggedIn("13640001401", "pw14").getValue("result");
        YaoQingActivity invite = Robolectric.buildActivity(YaoQingActivity.class).setup().get();
        assertEquals(me.getValue("invitcode"), text(invite, R.id.simple_input_edit));
        // The QR picture is expected to be 128 px wide.
        until("qr picture", () -> showsBitmap(invite.findViewById(R.id.iv_yaoqing), 128));

        ViewGroup menu = invite.findViewById(R.id.share_menu), page = (ViewGroup) menu.getParent();
        String url = (String) me.getValue("share_url");
        // One expected text per share item in menu order; only the first has a space before the
        // url.
        String[] texts = {"介绍一个非常好用的软件给你 " + url, "来自司机助手" + url, "来自司机助手" + url};
        for (int i = 0; i < 3; i++) {
            // The share button is the view placed just before the menu in its parent.
            page.getChildAt(page.indexOfChild(menu) - 1).performClick(); // 分享
            assertEquals(View.VISIBLE, menu.getVisibility());
            menu.getChildAt(i).performClick();
            assertEquals(View.GONE, menu.getVisibility());
            IntentForResult chooser = shadowOf(invite).getNextStartedActivityForResult();
            // Sharing goes through a chooser that wraps the send intent in EXTRA_INTENT.
            Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(texts[i], send.getStringExtra(Intent.EXTRA_TEXT));
            // The third share is answered as cancelled and expects the 分享失败 toast; the others
            // expect 分享成功.
            shadowOf(invite).receiveResult(chooser.intent, i == 2 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(i == 2 ? "分享失败" : "分享成功"));
        }
    }

    static Activity shown(MainActivity main) {
        // MainActivity hosts each tab as a child activity, and the current one is the tab being
        // shown.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Feeds a fixed location straight into the service; the tests expect the reply to this report
     * to update the package status.
     */
    static void locationFix(GPSService gps) {
        Location l = new Location("gps");
        l.setLatitude(39.94);
        l.setLongitude(116.35);
        gps.onLocationChanged(l);
    }

    @Test
    public void tabsSwitchChildrenAndExpiryLocksHomeAndNear() {
        loggedIn("13640000001", "pw8");
        // Starts with status "0", so every tab is enabled until the report reply says otherwise.
        UserPrefs.getInstance().setPackageStatus("0"); // as a login stored it while the package ran
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton home = main.findViewById(R.id.rbt_home), act = main.findViewById(R.id.rbt_act),
                near = main.findViewById(R.id.rbt_near), my = main.findViewById(R.id.rbt_my);
        assertTrue(shown(main) instanceof HomeActivity);
        act.performClick();
        assertTrue(shown(main) instanceof ActActivity);
        // The chosen tab's text turns GREEN, and the others stay gray_M.
        assertEquals(main.getResources().getColor(R.color.GREEN), act.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.gray_M), home.getCurrentTextColor());

        GPSService gps = Robolectric.buildService(GPSService.class).create().get();
        locationFix(gps); // the reply says the package has run out
        until("expiry tip", () -> main.getString(R.string.tip_daoqi).equals(ShadowToast.getTextOfLatestToast()));
        // On expiry, home and near are disabled and the my tab is selected and shown.
        assertFalse(home.isEnabled());
        assertFalse(near.isEnabled());
        assertTrue(my.isChecked());
        assertTrue(shown(main) instanceof MyActivity);

        // paying (the bank's notice is the test's own call) brings the tabs back on the next start
        BaseInfo order = (BaseInfo) send("unified_order", "package_id", "1").getValue("result");
        send("pay_notify", "order_id", order.getValue("prepayid"));
        locationFix(gps);
        // The next location report brings back status "0" and stores it.
        until("paid status", () -> "0".equals(UserPrefs.getInstance().getPackageStatus()));
        // A fresh MainActivity reads the stored status, so home is enabled and shown again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.rbt_home).isEnabled());
        assertTrue(shown(again) instanceof HomeActivity);
    }

    static String next(Activity a) {
        // Takes the next started intent without waiting and names its activity class.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void editInfoWithAvatarAndPasswordThenMyCentreShowsIt() {
        // With nobody logged in, MyInfoActivity refuses with a toast and hides its loading dialog.
        Robolectric.buildActivity(MyInfoActivity.class).setup(); // nobody logged in yet
        until("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        loggedIn("13640001201", "pw12");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // An unset nickname shows the default name, 用户 plus the phone's last four digits, as the
        // hint.
        assertEquals("用户1201", ((TextView) info.findViewById(R.id.button_nike)).getHint().toString());

        info.findViewById(R.id.iv_tip).performClick(); // the popup's "from the gallery", then a picture
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the popup is the gallery entry.
        popup.getChildAt(1).performClick();
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers a 40x40 JPEG under the content URI, so the screen reads real image bytes when
        // it opens the picked picture.
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The loading dialog going away marks the avatar upload as done.
        until("avatar uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());

        ((TextView) info.findViewById(R.id.button_nike)).setText("老王");
        ((TextView) info.findViewById(R.id.button_clhm)).setText("京A12345");
        ((TextView) info.findViewById(R.id.button_psw)).setText("newpw12");
        info.findViewById(R.id.fl_right).performClick();
        until("saved", () -> info.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        // After saving, which here includes a new password, the screen goes on to login, and the
        // app's cached user info already carries the new nickname.
        assertEquals(LoginActivity.class.getName(), next(info));
        assertEquals("老王", MyApplication.getInstance().getUserInfo().getValue("nickName"));

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("老王", text(my, R.id.tv_username));
        assertEquals("13640001201", text(my, R.id.tv_phone));
        // A new user's credit rating is expected to be 0.
        assertEquals(0f, ((RatingBar) my.findViewById(R.id.rb_xinyong)).getRating(), 0f);
        // The 40 px width shows that my centre displays the avatar uploaded above.
        until("avatar", () -> showsBitmap(my.findViewById(R.id.iv_tip), 40));

        // items and screens pair up by index, so both arrays must keep the same order and length.
        int[] items = {R.id.yaoqinghaoyou, R.id.fukuan, R.id.youhuiquan, R.id.zhuanchezhushou, R.id.xitongxiaoxi,
                R.id.yjfk, R.id.gnjs, R.id.shezhi, R.id.about};
        Class<?>[] screens = {YaoQingActivity.class, TaoCanActivity.class, CouponActivity.class, ZuiYouActivity.class,
                MessageActivity.class, FabuActivity.class, GuideActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            my.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next(my));
        }
        ((ViewGroup) my.findViewById(R.id.iv_tip).getParent()).performClick();
        assertEquals(MyInfoActivity.class.getName(), next(my));
    }
}
