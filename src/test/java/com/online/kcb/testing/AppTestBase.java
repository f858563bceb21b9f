package com.online.kcb.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseDatabase;

import kcbserver.KcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared host part of the tests: the server stand-in on a free port of this machine, the app's
 * settings pointed at it, a wait that runs the main looper while the app's threads work, and a
 * reset of the process-wide singletons that a real process would lose between launches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static KcbServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = KcbServer.start(0);
        }
        AppSettings.serverUrl = "http://127.0.0.1:" + server.port() + "/gateway";
        AppSettings.mapApiUrl = "http://127.0.0.1:" + server.port();
    }

    @After
    public void resetProcess() throws Exception {
        if (BaseDatabase.database != null) {
            BaseDatabase.database.close();
        }
        String[][] singletons = {
                {"z.ext.global.GlobalManager", "instance"},
                {"com.online.kcb.database.BaseDatabase", "helper"},
                {"com.online.kcb.database.BaseDatabase", "database"},
                {"com.online.kcb.database.DatabaseManager", "instance"},
                {"com.online.kcb.config.UserPrefs", "instance"},
                {"com.online.kcb.manager.LatLngStore", "instance"},
                {"com.online.kcb.manager.NotifyManager", "instance"},
                {"com.online.kcb.manager.DialogManager", "instance"},
                {"com.online.kcb.manager.HttpManager", "instance"},
                {"com.umeng.message.PushAgent", "instance"},
        };
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, letting request threads answer meanwhile. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
