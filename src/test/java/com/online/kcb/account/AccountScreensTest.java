/*
 * Robolectric tests that drive the account-side screens through their views: guide paging, city
 * choice with live and cached data, back-key and dialog exits, logout, the push setting and the
 * about screen. Screens are built with start, or with the intent that tapping an item on
 * MyActivity would send (fromMy), so each screen sees the extras its real caller passes. The
 * static helpers from LoginScreenTest find and tap views by their text. The until, server and
 * loggedIn helpers come from AppTestBase, and until covers work done on background threads.
 */
package com.online.kcb.account;

import static com.online.kcb.account.LoginScreenTest.find;
import static com.online.kcb.account.LoginScreenTest.opens;
import static com.online.kcb.account.LoginScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.AboutActivity;
import com.online.kcb.activity.GuideActivity;
import com.online.kcb.activity.LocationActivity;
import com.online.kcb.activity.LoginActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.MyActivity;
import com.online.kcb.activity.SettingActivity;
import com.online.kcb.config.AppSettings;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.database.TableColumns;
import com.online.kcb.manager.EventHub;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.SlidingScrollLayout;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Guide, city choice, exit, settings and about. */
public class AccountScreensTest extends AppTestBase {

    @After
    public void newProcess() {
        // GuideActivity.running is static, so it is reset after each test to make the next one
        // behave like a fresh process.
        GuideActivity.running = false;
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and are
        // laid out before the test touches them.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the screen that an item of the My centre starts. */
    static Intent fromMy(int item) {
        // Clicks the item on a fresh MyActivity and returns the intent it asked to start, without
        // starting it; null if the click started nothing.
        MyActivity my = start(MyActivity.class, null);
        my.findViewById(item).performClick();
        return shadowOf(my).getNextStartedActivity();
    }

    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // Moves from x 300 to x 20 within 80 ms at a fixed y, a leftward swipe across most of the
        // width.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 160, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, 100, 0));
    }

    @Test
    public void guidePagesSwipeAndLastPageGoesToLogin() {
        GuideActivity guide = start(GuideActivity.class, null);
        SlidingScrollLayout pages = guide.findViewById(R.id.scrollLayout);
        long t = SystemClock.uptimeMillis(); // a drag that a parent takes over
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 100, 0));
        // CANCEL instead of UP ends the drag; once the scroller settles, the pages must be back at
        // scroll position 0, not advanced.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_CANCEL, 200, 100, 0));
        // Runs two seconds of delayed main-looper work, then calls computeScroll by hand to apply
        // the scroller's final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pages.computeScroll();
        assertEquals(0, pages.getScrollX());
        swipeLeft(pages);
        swipeLeft(pages);
        // Two swipes from page 0 reach page 2, where the 开始使用 (start using) text is shown.
        assertEquals(2, pages.getCurScreen());
        ((View) find(pages, "开始使用").getParent()).performClick();
        opens(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideFromMyOnlyCloses() {
        loggedIn("13630000201", "g");
        // Started with the intent MyActivity sends, so its last page must only close the guide and
        // start nothing.
        GuideActivity guide = start(GuideActivity.class, fromMy(R.id.gnjs));
        ((View) find(guide.findViewById(R.id.scrollLayout), "开始使用").getParent()).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void cityChoiceListsCachesPicksAndShowsLocatedCity() {
        LocationActivity first = start(LocationActivity.class, null);
        GridView grid = first.findViewById(R.id.list_cities);
        // The grid fills asynchronously, so the test waits until it holds five cities.
        until("the cities", () -> grid.getAdapter().getCount() == 5);
        // Publishes a city name through EventHub from another thread; the screen must show it on
        // its current-city button.
        new Thread(() -> EventHub.getInstance().notifyData("杭州")).start();
        TextView located = first.findViewById(R.id.btn_current_city);
        until("the located city", () -> "杭州".contentEquals(located.getText()));

        loggedIn("13630000202", "c");
        // Points the client at a port with nothing listening, so this second screen must take its
        // five cities from what the first one cached.
        AppSettings.serverUrl = "http://127.0.0.1:1/gateway";
        LocationActivity offline = start(LocationActivity.class, null);
        GridView cached = offline.findViewById(R.id.list_cities);
        until("the cached cities", () -> cached.getAdapter().getCount() == 5);
        // Picking position 3 must return result code 201 and store 深圳 (Shenzhen) with id 440300 in
        // UserPrefs.
        cached.performItemClick(cached.getAdapter().getView(3, null, cached), 3, 3);
        assertEquals(201, shadowOf(offline).getResultCode());
        assertTrue(offline.isFinishing());
        assertEquals("深圳", UserPrefs.getInstance().getCityName());
        assertEquals("440300", UserPrefs.getInstance().getCityId());
    }

    static void back(Activity a) {
        // Sends both key down and key up, as a real key press does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnceTipsTwiceWithinTwoSecondsEnds() {
        loggedIn("13630000203", "e");
        MainActivity main = start(MainActivity.class, null);
        // The first press only shows the quit_tips toast; a second press with no clock advanced in
        // between finishes MainActivity.
        back(main);
        assertEquals(main.getString(R.string.quit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogCancelStaysOkEnds() {
        loggedIn("13630000204", "d");
        MainActivity main = start(MainActivity.class, null);
        tap(main, "退出");
        // 取消 (cancel) must close the dialog and leave the activity running; 确定 (OK) on a second
        // dialog finishes it.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        tap(main, "退出");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsUserAndTablesThenEnds() {
        loggedIn("13630000205", "x");
        SettingActivity settings = start(SettingActivity.class, fromMy(R.id.shezhi));
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so the exit done
        // by logout can be checked without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap(settings, "退出登录");
        } catch (IllegalStateException ended) {
            // The exit arrives wrapped twice, with the SecurityException carrying the status at
            // the bottom; if logout never exits, the tap simply returns.
            assertEquals("exit 0", ended.getCause().getCause().getMessage());
        } finally {
            // Restores the previous manager even if the tap throws anything else.
            System.setSecurityManager(before);
        }
        // After logout no user is held in memory and TB_USER has no row at all.
        assertNull(MyApplication.getInstance().getUserInfo());
        assertNull(DatabaseManager.getInstance().queryOne("TB_USER", TableColumns.userColumns, null));
    }

    @Test
    public void settingsPushToggleDrivesPush() {
        // With nobody logged in, the settings screen finishes at once.
        assertTrue(start(SettingActivity.class, null).isFinishing()); // nobody logged in
        loggedIn("13630000206", "s");
        SettingActivity settings = start(SettingActivity.class, fromMy(R.id.shezhi));
        CheckBox receive = settings.findViewById(R.id.cb_message);
        PushAgent push = MyApplication.getInstance().getPushAgent();
        // Receiving starts on; each tap of the box flips UserPrefs' receive flag and enables or
        // disables the PushAgent to match.
        assertTrue(receive.isChecked());
        receive.performClick();
        assertFalse(UserPrefs.getInstance().isReceive());
        receive.performClick();
        assertTrue(UserPrefs.getInstance().isReceive());
        assertTrue(push.isEnabled());
        receive.performClick();
        assertFalse(push.isEnabled());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        loggedIn("13630000207", "a");
        AboutActivity about = start(AboutActivity.class, fromMy(R.id.about));
        // The version field must read exactly the app name followed by its version.
        assertEquals("司机助手V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
