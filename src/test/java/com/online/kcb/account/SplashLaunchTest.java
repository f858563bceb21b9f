/*
 * Drives the launcher screen through its branches and checks which screen it starts next. launch
 * optionally stores a prior version, builds the splash and advances the main looper, and next
 * polls until the splash has started another activity. The first four tests cover first run, no
 * saved user, successful auto-login and failed auto-login. answerUpdate publishes a newer release,
 * answers the update prompt, and always restores the old release afterwards, so the update tests
 * leave no newer version behind for later launches.
 */
package com.online.kcb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.online.kcb.R;
import com.online.kcb.activity.GuideActivity;
import com.online.kcb.activity.LoginActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.SplashActivity;
import com.online.kcb.activity.UpdateToastActivity;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.main.MainJobsTest;
import com.online.kcb.testing.AppTestBase;

import org.common.util.PrefsUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch and the rules it rests on: SplashHandler's guide/login/main branches, update_mode. */
public class SplashLaunchTest extends AppTestBase {

    /** Starts the app at its launcher screen; seenBefore: this version ran before (no first run). */
    static SplashActivity launch(boolean seenBefore) {
        // Storing version 1.0 is what takes the launch past the guide: firstRunOpensGuide passes
        // false and expects GuideActivity, while every other test passes true.
        if (seenBefore) {
            PrefsUtil.putString(RuntimeEnvironment.getApplication(), "version", "1.0");
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper by 300 ms so that work the splash posts with a delay of
        // up to that long runs before the caller checks for a next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return splash;
    }

    /** Waits until the activity starts another screen and names it. */
    static String next(Activity activity) {
        // A one-element array lets the lambda keep the intent, since a lambda may only capture
        // effectively final locals; getNextStartedActivity consumes the intent, so the first
        // non-null one must be kept when it is seen.
        Intent[] next = new Intent[1];
        until("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void autoLoginWithSavedUserOpensMain() {
        loggedIn("13630000001", "pw1");
        assertEquals(MainActivity.class.getName(), next(launch(true)));
        // A successful auto-login leaves package status "1" in UserPrefs.
        assertEquals("1", UserPrefs.getInstance().getPackageStatus());
    }

    @Test
    public void firstRunOpensGuide() {
        assertEquals(GuideActivity.class.getName(), next(launch(false)));
    }

    @Test
    public void noUserOpensLogin() {
        assertEquals(LoginActivity.class.getName(), next(launch(true)));
    }

    @Test
    public void failedAutoLoginOpensLogin() {
        loggedIn("13630000002", "pw2");
        // Changing only the stored password, after a real login, makes the saved credentials fail
        // on the next launch.
        UserPrefs.getInstance().setUserPassword("wrong");
        assertEquals(LoginActivity.class.getName(), next(launch(true)));
    }

    /** The server's publish_version (a release, not an app call). */
    static void publish(String ver, int code, int forceBelow) {
        // Goes through MainJobsTest.send, so it is sent as whoever is logged in, with alternating
        // key and value pairs.
        MainJobsTest.send("publish_version", "ver", ver, "code", code, "force_below", forceBelow, "ver_des", "fixes");
    }

    /** Launches with a newer version published and answers its prompt with the given button. */
    static SplashActivity answerUpdate(int forceBelow, int button) {
        publish("1.1", 2, forceBelow);
        try {
            SplashActivity splash = launch(true);
            assertEquals(UpdateToastActivity.class.getName(), next(splash));
            // The prompt was started for a result; its intent is reused to build the
            // UpdateToastActivity that the splash asked for.
            Intent prompt = shadowOf(splash).getNextStartedActivityForResult().intent;
            UpdateToastActivity toast = Robolectric.buildActivity(UpdateToastActivity.class, prompt).setup().get();
            // The later button is expected hidden exactly when forceBelow is above 1: forceBelow 0
            // shows it, forceBelow 3 hides it.
            assertEquals(forceBelow > 1 ? View.GONE : View.VISIBLE, toast.findViewById(R.id.btn_right).getVisibility());
            toast.findViewById(button).performClick();
            return splash;
        } finally {
            // Runs even when an assertion fails, republishing 1.0 with code 1 and no forced floor.
            publish("1.0", 1, 0);
        }
    }

    @Test
    public void optionalUpdateLaterGoesOn() {
        // Choosing later on an optional update lets the launch continue; with no saved user, that
        // means the login screen.
        assertEquals(LoginActivity.class.getName(), next(answerUpdate(0, R.id.btn_right)));
    }

    @Test
    public void forcedUpdateDownloadsAndEndsTheSplash() {
        SplashActivity splash = answerUpdate(3, R.id.btn_left);
        // A forced update that downloads ends the splash without starting any further screen.
        until("the splash ends", splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
