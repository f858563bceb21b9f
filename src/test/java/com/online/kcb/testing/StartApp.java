/*
 * Launches the app as a phone would and walks it screen by screen. start restores saved app data
 * and server state, opens the launcher activity, then alternates act, which types and clicks on
 * the guide and login screens, with follow, which runs the looper and threads, serves the services
 * the app starts and stops, and opens each new activity through host. The walk ends when a round
 * neither acts nor opens a screen. The last screen is then printed and drawn to a PNG, and app
 * data and server state are saved for the next start. The phone and password come from system
 * properties; without a phone, act leaves the login screen alone.
 */
package com.online.kcb.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.online.kcb.activity.GuideActivity;
import com.online.kcb.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The start (the host's part, as a phone's launcher and system would do it): boots the app from its
 * manifest with the server stand-in of AppTestBase, opens the MAIN/LAUNCHER activity, runs the main
 * looper and the app's threads, opens each screen and service the app starts, prints each screen's
 * visible texts and writes a PNG of the last one. Options: -Dphone= -Dpassword= (typed into the login
 * screen; an unknown phone is registered through the register screen first), -Dlat= -Dlng= (the
 * device's position), -Dshot= (the PNG, default target/start.png), -Dstate= (where the app's data and
 * the server's state are kept between two starts, as a phone and its server keep them; default
 * target/start-state, which mvn clean forgets).
 * mvn -q test -Dtest=StartApp -Dphone=13800000000 -Dpassword=123456
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are null unless given as system properties; the login screen is only filled in when
     * phone is set.
     */
    private final String phone = System.getProperty("phone"), password = System.getProperty("password");
    /**
     * Keyed by service class name, so each service is created once and later starts reuse it.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * The last toast already printed, so each toast is printed once.
     */
    private Toast lastToast;
    /**
     * Counts the rounds spent on the login screen; act uses it to try login once, then register
     * once.
     */
    private int loginStep;
    /** What the phone and the server keep between two starts: the app's data and the server's state. */
    private final Path kept = Path.of(System.getProperty("state", "target/start-state"));

    @Test
    public void start() throws Exception {
        String lat = System.getProperty("lat"), lng = System.getProperty("lng");
        // A position is only simulated when both lat and lng are given; permissions are granted
        // and GPS enabled first, so the app can read it.
        if (lat != null && lng != null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager lm = app.getSystemService(LocationManager.class);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(Double.parseDouble(lat));
            here.setLongitude(Double.parseDouble(lng));
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(here);
        }
        // The data is copied in before the launch, so the app finds its previous database and
        // preferences at startup.
        if (Files.isDirectory(kept.resolve("app"))) {
            copy(kept.resolve("app"), app.getDataDir().toPath());
        }
        if (Files.exists(kept.resolve("server"))) {
            server.load(kept.resolve("server"));
        }
        // The package manager's launch intent names the MAIN/LAUNCHER activity from the manifest.
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (true) {
            boolean acted = act(top().get());
            // After an action the app gets 10 s to open a screen, otherwise 5 s. The loop stops
            // only when there was nothing to do and no screen opened; a screen that does nothing
            // but opens another keeps the walk going.
            if (!follow(acted ? 10000 : 5000) && !acted) {
                break;
            }
        }
        Activity screen = top().get();
        System.out.println("last screen: " + screen.getClass().getSimpleName() + " " + texts(screen));
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size and is drawn with native graphics, as
        // the class's GraphicsMode sets.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File shot = new File(System.getProperty("shot", "target/start.png"));
        try (OutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot.getAbsolutePath());
        // Saved only when the walk gets this far, so a run that fails earlier keeps the previous
        // state.
        copy(app.getDataDir().toPath(), kept.resolve("app"));
        server.save(kept.resolve("server"));
    }

    /** Replaces what is under to with a copy of what is under from. */
    private static void copy(Path from, Path to) throws IOException {
        // The old tree is deleted deepest path first, so each directory is empty when its turn
        // comes.
        if (Files.exists(to)) {
            try (Stream<Path> old = Files.walk(to)) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so every parent exists before a
            // file is copied into it.
            for (Path f : (Iterable<Path>) files::iterator) {
                // The relative path is resolved as a string, so the target mirrors the source
                // layout.
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(f, t);
                }
            }
        }
    }

    /** What a user does on the screen; false when there is nothing to do. */
    private boolean act(Activity screen) {
        View root = screen.getWindow().getDecorView();
        if (screen instanceof GuideActivity) {
            // On the guide screen the first view with a click listener, in depth-first order, is
            // clicked.
            return click(root, v -> v.hasOnClickListeners());
        }
        if (!(screen instanceof LoginActivity) || phone == null) {
            return false;
        }
        // A code field means the register form is showing. Trace: round 0 tries login (step
        // becomes 1), round 1 on a still-open login screen clicks 注册 (step 2), round 2 fills the
        // register form (step 3), and any later round returns false.
        if (field(root, "验证码") != null) {
            if (loginStep++ > 2) {
                return false;
            }
            type(root, "手机号", phone);
            click(root, v -> "获取验证码".equals(text(v)));
            // The code exists at the server only once the app's request reaches it, so the test
            // waits for it before typing it.
            until("the SMS code", () -> server.smsCode(phone) != null);
            type(root, "验证码", server.smsCode(phone));
            type(root, "密码", password);
            return click(root, v -> "注册".equals(text(v)));
        }
        if (loginStep++ == 0) {
            type(root, "手机号", phone);
            type(root, "密码", password);
            return click(root, v -> "登录".equals(text(v)));
        }
        // Only the second round on the login screen switches to registering; any later round does
        // nothing.
        return loginStep == 2 && click(root, v -> "注册".equals(text(v)));
    }

    /**
     * Runs the looper and the app's threads until the app opens a screen (true), or quietMillis pass;
     * meanwhile starts and stops the services the app asks for and ends the screens it finishes.
     */
    private boolean follow(long quietMillis) throws Exception {
        long end = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < end) {
            // The looper's clock advances 50 ms, and then the real 50 ms pause lets the app's
            // threads work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent service;
            // Drains every service start queued since the last round; each start reaches the one
            // controller kept for that class.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    System.out.println("service: " + name.substring(name.lastIndexOf('.') + 1));
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class),
                            service).create());
                }
                services.get(name).withIntent(service).startCommand(0, 1);
            }
            // A stopped service is destroyed and forgotten, so a later start creates it again.
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<?> stopped = services.remove(service.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                }
            }
            // Iterates over a copy because finished screens are removed from the list; the top
            // screen is left even when it is finishing.
            for (ActivityController<?> c : new ArrayList<>(screens)) {
                if (c.get().isFinishing() && c != top()) {
                    c.destroy();
                    screens.remove(c);
                }
            }
            // Compared by identity with the last one printed, so a toast that stays the latest is
            // not printed again.
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Only the first queued activity is opened per call; later ones wait for the next
            // call.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                show(next);
                return true;
            }
        }
        return false;
    }

    /** Opens a screen as AppTestBase.host does and prints it. */
    private void show(Intent intent) throws Exception {
        Activity screen = host(intent).get();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts(screen));
    }

    private static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        find(screen.getWindow().getDecorView(), v -> {
            // The predicate always returns false, so find visits the whole tree and the list
            // collects every shown, non-empty text in depth-first order.
            if (v instanceof TextView && v.isShown() && text(v).length() > 0) {
                out.add(text(v));
            }
            return false;
        });
        return out;
    }

    /** A text view's text, or its hint while it is empty. */
    private static String text(View v) {
        if (!(v instanceof TextView)) {
            return "";
        }
        TextView t = (TextView) v;
        // A view's hint is used only when its text is empty and a hint exists; either way the
        // result is trimmed, so text that is only spaces counts as empty.
        return String.valueOf(t.getText().length() > 0 || t.getHint() == null ? t.getText() : t.getHint()).trim();
    }

    /**
     * Depth-first, parent before children; the first view passing the test is returned, or null.
     */
    private static View find(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), test);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no EditText has that hint.
     */
    private static void type(View root, String hint, String text) {
        ((EditText) field(root, hint)).setText(text);
    }

    private static View field(View root, String hint) {
        // The hint is compared through String.valueOf, so a field without a hint is compared as
        // "null" and never matches a real hint.
        return find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    private static boolean click(View root, Predicate<View> test) {
        View v = find(root, test);
        // False when no view matches, or when performClick finds no listener to call.
        return v != null && v.performClick();
    }
}
