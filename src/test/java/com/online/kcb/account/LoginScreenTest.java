/*
 * Robolectric tests for LoginActivity's login, registration and password-reset flows, run against
 * the test server from AppTestBase, together with the view helpers that other account tests import
 * statically. Fields are filled by typing into them and views are tapped by their visible text.
 * Replies from background work are awaited with until rather than fixed sleeps. Users are created
 * on the server by loggedIn, and the server's SMS record supplies verification codes and reset
 * messages. Outcomes are checked through started activities, toasts, the TB_USER table and
 * UserPrefs.
 */
package com.online.kcb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.LocationActivity;
import com.online.kcb.activity.LoginActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.database.TableColumns;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Register, login, forgotten password on LoginActivity. */
public class LoginScreenTest extends AppTestBase {

    /**
     * Without the extra the screen opens for login; tag_key_boolean set to false gives the
     * registration form that open(false) callers fill in.
     */
    static LoginActivity open(boolean login) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (!login) {
            intent.putExtra("tag_key_boolean", false);
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing the text, as a finger would. */
    static void tap(View root, String text) {
        find(root, text).performClick();
        // Idling the main looper runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        // Depth-first search: returns the first TextView (buttons included) whose text equals the
        // given text, checking a view before its children and children in index order; returns
        // null when nothing matches.
        View hit = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
        for (int i = 0; hit == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            hit = find(((ViewGroup) v).getChildAt(i), text);
        }
        return hit;
    }

    /** Waits until the activity has started the screen c (passing over the others it started). */
    static void opens(Activity a, Class<?> c) {
        // Each poll consumes one started intent, so intents for other screens are skipped until
        // one names c.
        until(c.getSimpleName(), () -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent() != null && c.getName().equals(i.getComponent().getClassName());
        });
    }

    static boolean marked(Activity a, int id) {
        // A field counts as marked when its background was created from R.drawable.err_bg.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.err_bg;
    }

    static String toastAfter(String what) {
        // Waits for any toast and returns the latest one's text; an earlier toast would satisfy
        // the wait at once, so callers reset ShadowToast between steps.
        until(what, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginWithPasswordOpensMainAndKeepsUser() {
        loggedIn("13630000101", "secret");
        // The user exists on the server through loggedIn, but the in-memory user is cleared so the
        // screen starts logged out.
        MyApplication.getInstance().setUserInfo(null);
        LoginActivity login = open(true);
        type(login, R.id.editText_phone, "13630000101");
        type(login, R.id.editText_password, "secret");
        tap(login, "登录");
        opens(login, MainActivity.class);
        BaseInfo row = DatabaseManager.getInstance().queryOne("TB_USER", TableColumns.userColumns, null);
        assertEquals("13630000101", row.getValue("moblie"));
        assertEquals("secret", UserPrefs.getInstance().getUserPassword());
        assertEquals("110100", UserPrefs.getInstance().getCityId()); // the hot spot screens' city
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingSent() {
        LoginActivity login = open(true);
        type(login, R.id.editText_password, "x");
        tap(login, "登录");
        // Only the empty phone field is marked, and the absence of any toast shows that no request
        // went out.
        assertTrue(marked(login, R.id.editText_phone));
        assertFalse(marked(login, R.id.editText_password));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        loggedIn("13630000102", "right");
        LoginActivity login = open(true);
        type(login, R.id.editText_phone, "13630000102");
        type(login, R.id.editText_password, "wrong");
        tap(login, "登录");
        // The server's 密码错误 (wrong password) message appears as a toast, and no screen is opened.
        until("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordTextsNewOne() {
        loggedIn("13630000103", "old");
        LoginActivity login = open(true);
        tap(login, "忘记密码");
        // An empty phone only marks the field; an unknown number gets 该手机号未注册 (number not
        // registered); a known one gets the success toast and an SMS starting with the
        // new-password text.
        assertTrue(marked(login, R.id.editText_phone));
        type(login, R.id.editText_phone, "13630000199");
        tap(login, "忘记密码");
        assertEquals("该手机号未注册", toastAfter("refusal"));
        ShadowToast.reset();
        type(login, R.id.editText_phone, "13630000103");
        tap(login, "忘记密码");
        assertEquals("成功，新密码会用短信方式发送给您", toastAfter("success"));
        assertTrue(server.lastSms("13630000103").startsWith("您的新密码是"));
    }

    @Test
    public void registerFromTheLoginScreenReusesItOpensOneMainAndKeepsThePassword() throws Exception {
        // Started through host so that a second intent for LoginActivity can be checked for
        // reaching this same instance.
        LoginActivity login = (LoginActivity) host(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        tap(login, "注册");
        assertSame(login, host(shadowOf(login).getNextStartedActivity()).get()); // singleTop
        // Tapping 注册 (register) must turn the same screen into the registration form, which has
        // the code field.
        assertNotNull(login.findViewById(R.id.editText_code));
        type(login, R.id.editText_phone, "13630000106");
        login.findViewById(R.id.button_getCode).performClick();
        until("the SMS", () -> server.smsCode("13630000106") != null);
        type(login, R.id.editText_code, server.smsCode("13630000106"));
        type(login, R.id.editText_password, "pw6");
        tap(login, "注册");
        opens(login, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second later no second MainActivity has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("pw6", UserPrefs.getInstance().getUserPassword());
        // A fresh launch then goes straight to MainActivity, because the stored password allows
        // automatic login.
        assertEquals(MainActivity.class.getName(), SplashLaunchTest.next(SplashLaunchTest.launch(true))); // auto-login
    }

    @Test
    public void registerWithCodeCityInviteAndAvatarOpensMain() throws Exception {
        // The inviter's own user record supplies a real invite code.
        BaseInfo inviter = (BaseInfo) loggedIn("13630000104", "a").getValue("result");
        MyApplication.getInstance().setUserInfo(null);
        LoginActivity reg = open(false);
        type(reg, R.id.editText_phone, "13630000105");
        TextView getCode = reg.findViewById(R.id.button_getCode);
        getCode.performClick();
        // The code button counts down from 60s and stays disabled, dropping to 59s after one
        // second.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
        until("the SMS", () -> server.smsCode("13630000105") != null);
        type(reg, R.id.editText_code, server.smsCode("13630000105"));
        type(reg, R.id.editText_password, "pw5");
        type(reg, R.id.editText_yaoqingma, (String) inviter.getValue("invitcode"));

        reg.findViewById(R.id.button_city).performClick();
        // The city button starts LocationActivity for a result; that screen is built from the same
        // intent, item 1 is picked, and its result code is fed back with no data so the button
        // shows 上海 (Shanghai).
        Intent pickCity = shadowOf(reg).getNextStartedActivityForResult().intent;
        LocationActivity cities = Robolectric.buildActivity(LocationActivity.class, pickCity).setup().get();
        GridView grid = cities.findViewById(R.id.list_cities);
        until("the cities", () -> grid.getAdapter().getCount() > 1);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        shadowOf(reg).receiveResult(pickCity, shadowOf(cities).getResultCode(), null);
        assertEquals("上海", ((TextView) reg.findViewById(R.id.button_city)).getText().toString());

        reg.findViewById(R.id.iv_tip).performClick();
        // The tip icon opens a popup whose 从相册选择 (choose from album) entry starts a picker for a
        // result.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        Intent gallery = shadowOf(reg).getNextStartedActivityForResult().intent;
        // An 8x8 JPEG written to the cache directory is returned as the picked image's file Uri.
        File photo = new File(reg.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(reg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload shows a dialog, and its closing marks the end of the avatar upload.
        until("the avatar upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        tap(reg, "注册");
        opens(reg, MainActivity.class);
        BaseInfo user = MyApplication.getInstance().getUserInfo();
        // The registered user's city must match the choice, and a non-empty headerImgFile shows
        // the uploaded avatar was attached.
        assertEquals("310100", ((BaseInfo) user.getValue("city")).getValue("cityId"));
        assertNotEquals("", user.getValue("headerImgFile"));
    }
}
