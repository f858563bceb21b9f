/*
 * Covers the app frame outside single screens: a pushed message becoming a notification that the
 * main screen clears, the WeChat refresh broadcast and entry screen, ZWin passing every lifecycle,
 * input and result callback to its WinController and falling back when it answers RESULT_DEFAULT
 * or false, the process-wide handlers, CatchActivity, and DatabaseManager's change events. The
 * static Recorder logs ZWin's callbacks. The tests rely on resetProcess in the base class to clear
 * the singletons they touch.
 */
package com.online.kcb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.online.kcb.MyApplication;
import com.online.kcb.MyPushIntentService;
import com.online.kcb.activity.CatchActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.database.BaseDatabase;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.database.TableColumns;
import com.online.kcb.event.DataChangeEvent;
import com.online.kcb.testing.AppTestBase;
import com.online.kcb.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import z.ext.global.GlobalManager;
import z.ext.handler.BackgroundHandler;
import z.ext.handler.MainHandler;
import z.ext.ui.WinController;
import z.ext.ui.ZWin;

public class ToolsFrameTest extends AppTestBase {

    @Test
    public void pushedMessageNotifiesAndMainScreenClearsIt() {
        loggedIn("13670000021", "pw");
        Context app = RuntimeEnvironment.getApplication();
        // The first main screen is set up with a user logged in; services it starts are cleared so
        // the next started service must come from the push.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // deliver returns true when the message is accepted and hands it to MyPushIntentService as
        // a started service.
        assertTrue(MyApplication.getInstance().getPushAgent().getMessageHandler()
                .deliver("{\"title\":\"路况提醒\",\"text\":\"西直门桥拥堵\"}"));
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), pushed.getComponent().getClassName());
        // Robolectric only records the start, so the service is created and its command run by
        // hand.
        Robolectric.buildService(MyPushIntentService.class, pushed).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until("notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("路况提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("西直门桥拥堵", n.extras.getString(Notification.EXTRA_TEXT));

        // A second main screen, once set up, removes the notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void weChatHooksRegisterAndOpen() {
        // Counted before the broadcast, so the check holds whatever earlier tests registered.
        int before = WXAPIFactory.getRegisteredAppIds().size();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        until("registered", () -> WXAPIFactory.getRegisteredAppIds().size() == before + 1);
        // The WeChat entry screen finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    /** Records each callback it gets; answers with the static result. */
    public static class Recorder implements WinController, Serializable {
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Key and touch callbacks return this value; onActivityResult and onBackPressed return
         * handled.
         */
        static int result = RESULT_CONSUMED;
        static boolean handled = true;

        /**
         * Records the callback name and answers with the current shared result.
         */
        int r(String name) { calls.add(name); return result; }
        public void onCreate(ZWin w, Bundle b) { calls.add("create"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onPause() { calls.add("pause"); }
        public void onRestart() { calls.add("restart"); }
        public void onResume() { calls.add("resume"); }
        public void onStart() { calls.add("start"); }
        public void onStop() { calls.add("stop"); }
        public void onPostResume() { calls.add("postResume"); }
        public void onPostCreate(Bundle b) { calls.add("postCreate"); }
        public void onNewIntent(Intent i) { calls.add("newIntent"); }
        public int onKeyDown(int k, KeyEvent e) { return r("keyDown"); }
        public int onKeyMultiple(int k, int n, KeyEvent e) { return r("keyMultiple"); }
        public int onKeyLongPress(int k, KeyEvent e) { return r("keyLong"); }
        public int onKeyShortcut(int k, KeyEvent e) { return r("keyShortcut"); }
        public int onKeyUp(int k, KeyEvent e) { return r("keyUp"); }
        public int onTouchEvent(MotionEvent e) { return r("touch"); }
        public boolean onActivityResult(int q, int c, Intent d) { calls.add("result"); return handled; }
        public boolean onBackPressed() { calls.add("back"); return handled; }
        public void onUIClicked(View v) { calls.add("click"); }
    }

    @Test
    public void zWinForwardsToItsControllerAndFallsBack() {
        // The list is static, so it is cleared before each run of this test.
        Recorder.calls.clear();
        // ZWin takes its controller from the ctrl_obj extra, which is why Recorder is
        // Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZWin.class).putExtra("ctrl_obj", new Recorder());
        ActivityController<ZWin> c = Robolectric.buildActivity(ZWin.class, intent).setup();
        ZWin w = c.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With RESULT_CONSUMED, ZWin reports key and touch events as handled.
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        w.onUIClicked(null);
        Intent asked = new Intent("pick");
        w.startActivityForResult(asked, 1);
        // Delivers the result to ZWin, which passes it to the controller's onActivityResult.
        shadowOf(w).receiveResult(asked, 1, null);
        // The controller returns true for back, so ZWin stays open.
        w.onBackPressed();
        assertTrue(!w.isFinishing());

        Recorder.result = WinController.RESULT_DEFAULT;
        Recorder.handled = false;
        // With RESULT_DEFAULT, ZWin falls back to the default key handling, which does not handle
        // key A.
        assertTrue(!w.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // With handled false, back falls through to the default and finishes the screen.
        w.onBackPressed();
        assertTrue(w.isFinishing());
        // Restored so other tests start from the default answers.
        Recorder.result = WinController.RESULT_CONSUMED;
        Recorder.handled = true;
        c.pause().stop().destroy();
        // The order shows lifecycle calls in Android's order, each input once, and both back
        // presses.
        assertEquals(Arrays.asList("create", "start", "postCreate", "resume", "postResume", "keyDown", "touch",
                "click", "result", "back", "keyUp", "back", "pause", "stop", "destroy"), Recorder.calls);

        // A ZWin without a controller extra finishes during create.
        assertTrue(Robolectric.buildActivity(ZWin.class).create().get().isFinishing());
    }

    @Test
    public void oneHandlerEachPerProcessAndCloseCleanly() throws Exception {
        Handler main = MainHandler.getInstance();
        assertSame(main, MainHandler.getInstance());
        assertSame(Looper.getMainLooper(), main.getLooper());
        Handler bg = BackgroundHandler.getInstance();
        assertSame(bg, BackgroundHandler.getInstance());
        // The background handler runs on its own looper thread, which posted work must run on.
        Thread worker = bg.getLooper().getThread();
        final Thread[] ran = new Thread[1];
        BackgroundHandler.post(() -> ran[0] = Thread.currentThread());
        until("background task", () -> ran[0] != null);
        assertSame(worker, ran[0]);

        ((BackgroundHandler) GlobalManager.get(BackgroundHandler.class.getName())).close();
        ((MainHandler) GlobalManager.get(MainHandler.class.getName())).close();
        worker.join(1000);
        assertTrue(!worker.isAlive());
        // After close, getInstance builds new handlers instead of returning the closed ones.
        assertNotSame(main, MainHandler.getInstance());
        assertNotSame(bg, BackgroundHandler.getInstance());
    }

    @Test
    public void catchActivityOpensAndFinishes() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.online.kcb", "com.online.kcb.activity.CatchActivity");
        task.numActivities = 1;
        // A task list whose top and only activity is CatchActivity, which it reads and then
        // finishes itself.
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertTrue(Robolectric.buildActivity(CatchActivity.class).setup().get().isFinishing());
    }

    @Test
    public void databaseWritesNotifyAndQueriesReadNewest() {
        DatabaseManager db = DatabaseManager.getInstance();
        List<String> events = new ArrayList<String>();
        // Records the table name of every change event, in order.
        db.addObserver((o, e) -> events.add(((DataChangeEvent) e).table));
        List<BaseInfo> rows = new ArrayList<BaseInfo>();
        for (String name : new String[] {"北京", "北京新"}) {
            BaseInfo city = new BaseInfo();
            city.put("cityId", "110100");
            city.put("name", name);
            rows.add(city);
        }
        // Two rows with the same cityId are written; the second replaces the first, and here they
        // give three events.
        db.replaceRows("TB_CITY", rows);
        assertEquals(3, events.size());
        // queryOne returns the newest row for the key, and null when none matches.
        assertEquals("北京新", db.queryOne("TB_CITY", TableColumns.cityColumns, "cityId='110100'").getValue("name"));
        assertNull(db.queryOne("TB_CITY", TableColumns.cityColumns, "cityId='0'"));
        // Both an empty list and null write nothing and return -1.
        assertEquals(-1, db.replaceRows("TB_CITY", new ArrayList<BaseInfo>()));
        assertEquals(-1, db.replaceRows("TB_CITY", null));
        BaseInfo bad = new BaseInfo();
        bad.put("cityId", 110100); // not a String: replaceRow throws
        // The ClassCastException is caught, and the test does not fail if none is thrown; what
        // matters is the transaction state after it.
        try {
            db.replaceRows("TB_CITY", Collections.singletonList(bad));
        } catch (ClassCastException expected) {
        }
        // A failed write leaves no transaction open.
        assertFalse(BaseDatabase.database.inTransaction());
        events.clear();
        // clearTable sends no event, while deleteRows sends exactly one, with the table name.
        db.clearTable("TB_CITY");
        assertEquals(0, events.size());
        assertEquals(0, db.queryList("TB_CITY", TableColumns.cityColumns).size());
        db.deleteRows("TB_CITY", null);
        assertEquals(Arrays.asList("TB_CITY"), events);
    }
}
