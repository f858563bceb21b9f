/*
 * Sets up every test: pointAtServer starts a KcbServer on a free local port once per test class
 * and points AppSettings at it before each test, and resetProcess closes the database and clears
 * the app's static singletons after each test so the next one builds them afresh. loggedIn
 * registers and stores a user through the real HttpManager; host and top keep a stack of activity
 * controllers following Android launch modes; until pumps the main looper while request threads
 * answer. The server field is shared by subclasses that read SMS codes or save and load its state.
 */
package com.online.kcb.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.online.kcb.MyApplication;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.net.TaskInfo;

import org.common.util.EncryptUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseDatabase;

import kcbserver.KcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared host part of the tests: the server stand-in on a free port of this machine (a fresh one
 * for each test class), the app's settings pointed at it, a wait that runs the main looper while the app's threads work, and a
 * reset of the process-wide singletons that a real process would lose between launches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * One server per test class: it lives across that class's tests and is replaced when a test of
     * another class runs.
     */
    protected static KcbServer server;
    /**
     * The test class the current server was started for.
     */
    private static Class<?> serverFor;
    /** The screens the host has open (see host), bottom first. */
    protected final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void pointAtServer() throws Exception {
        // Comparing the class, rather than testing for null, restarts the server when the next
        // test belongs to another class.
        if (serverFor != getClass()) {
            if (server != null) {
                server.stop();
            }
            // Port 0 lets the server take any free port, which port() reports.
            server = KcbServer.start(0);
            serverFor = getClass();
        }
        // Set before every test because a test may repoint these static URLs, as the refused-port
        // cache test does.
        AppSettings.serverUrl = "http://127.0.0.1:" + server.port() + "/gateway";
        AppSettings.mapApiUrl = "http://127.0.0.1:" + server.port();
    }

    @After
    public void resetProcess() throws Exception {
        // Closed before its static field is cleared below, so the open database handle is not left
        // behind.
        if (BaseDatabase.database != null) {
            BaseDatabase.database.close();
        }
        String[][] singletons = {
                {"z.ext.global.GlobalManager", "instance"},
                {"com.online.kcb.database.BaseDatabase", "helper"},
                {"com.online.kcb.database.BaseDatabase", "database"},
                {"com.online.kcb.database.DatabaseManager", "instance"},
                {"com.online.kcb.config.UserPrefs", "instance"},
                {"com.online.kcb.manager.EventHub", "instance"},
                {"com.online.kcb.manager.NotifyManager", "instance"},
                {"com.online.kcb.manager.DialogManager", "instance"},
                {"com.online.kcb.manager.HttpManager", "instance"},
                {"com.umeng.message.PushAgent", "instance"},
        };
        // Each named static is set to null, so the next getInstance builds a new object. A renamed
        // class or field makes Class.forName or getDeclaredField throw and fails the test in
        // teardown.
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            // Static fields take a null target.
            f.set(null, null);
        }
    }

    /**
     * Registers a new user at the server stand-in through the app's HttpManager (SMS code, then
     * register, as the register screen sends them) and keeps the reply's user as LoginSuccessRunnable
     * does. Returns the register reply.
     */
    public static BaseInfo loggedIn(String phone, String password) {
        Context context = RuntimeEnvironment.getApplication();
        BaseInfo ask = new BaseInfo();
        ask.put("mobile", phone);
        // The code must be requested first: the server only has a code for this phone after
        // get_verify_code, and the form below reads it.
        HttpManager.getInstance().sendRequest(context, "get_verify_code", ask, false);
        BaseInfo form = new BaseInfo();
        form.put("mobile", phone);
        form.put("loginpwd", EncryptUtil.encrypt(password));
        form.put("code", server.smsCode(phone));
        // Every user registered here is placed in city 110100.
        form.put("cityid", "110100");
        TaskInfo reply = HttpManager.getInstance().sendRequest(context, "register", form, false);
        // Registration must succeed; a taken phone fails here with the server's message as the
        // assertion text.
        assertEquals(reply.getUrl(), 0, reply.getPriority());
        BaseInfo tag = (BaseInfo) reply.getTag();
        BaseInfo user = (BaseInfo) tag.getValue("result");
        MyApplication.getInstance().setUserInfo(user);
        UserPrefs.getInstance().setUserPhone(phone);
        UserPrefs.getInstance().setUserPassword(password);
        // The package status comes from the reply's top level, not from the user row.
        UserPrefs.getInstance().setPackageStatus((String) tag.getValue("package_status"));
        return tag;
    }

    /**
     * Opens a screen as the system does with its launch mode: an intent for a singleTop screen on
     * top, or a singleTask one anywhere in the stack (the screens above it close), goes to that
     * instance's onNewIntent; else the one below pauses, the new one comes up, the one below stops.
     */
    protected ActivityController<?> host(Intent intent) throws Exception {
        // Both the class and its manifest launch mode are resolved from the intent's component, so
        // the intent must name one explicitly.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int mode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        // Searched from the top down: a singleTask screen matches at any depth, a singleTop screen
        // only when it is already on top.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().getClass() == cls && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == screens.size() - 1)) {
                // Screens above the match are finished and destroyed, top first, until the match
                // is on top.
                while (screens.size() > i + 1) {
                    ActivityController<?> above = screens.remove(screens.size() - 1);
                    above.get().finish();
                    above.destroy();
                }
                // The reused instance gets onNewIntent; no new instance is built.
                return top().newIntent(intent);
            }
        }
        // The order follows Android's: the screen below pauses before the new one is set up and
        // stops only after it is shown.
        ActivityController<?> below = screens.isEmpty() ? null : top();
        if (below != null) {
            below.pause();
        }
        screens.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
        }
        // Runs work the new screen posted during setup before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /**
     * Throws when no screen is open.
     */
    protected ActivityController<?> top() {
        return screens.get(screens.size() - 1);
    }

    /** Runs the main looper until the condition holds, letting request threads answer meanwhile. */
    public static void until(String what, BooleanSupplier condition) {
        // Ten seconds of wall time in all, so a reply that never comes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Looper tasks run before each check, so a result posted to the main thread is seen on
            // that same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 20 ms pause gives the request threads time to run; an interrupt becomes an
                // unchecked exception and ends the wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
