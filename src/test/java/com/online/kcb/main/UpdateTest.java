/*
 * Tests the check-for-update flow from the My screen through the prompt, the APK download and the
 * installer, plus how UpdateToastActivity lays itself out and acts for each taskid. The server's
 * published version is changed by a command and set back after each test. Robolectric only records
 * service starts, so runService takes the next recorded VersionDownService start, checks its type
 * extra and runs it by hand. This keeps the prompt, the service and the installer in the same
 * order the app starts them. A second test drives prompts straight from taskid and isforce extras
 * and records what gets posted to EventHub.
 */
package com.online.kcb.main;

import static org.junit.Assert.*;
import static com.online.kcb.main.MainJobsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.online.kcb.R;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.UpdateToastActivity;
import com.online.kcb.manager.EventHub;
import com.online.kcb.service.VersionDownService;
import com.online.kcb.testing.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Check for update: My -> 版本更新, the prompt, the download and the installer; the prompt's task ids. */
public class UpdateTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the publish_version command to the test server with the given version, code and
     * description.
     */
    static void publish(String ver, String code, String des) {
        MainJobsTest.send("publish_version", "ver", ver, "code", code, "force_below", "0", "ver_des", des);
    }

    @After
    public void backToFirstVersion() {
        // Without this reset, later tests in the same JVM would see version 2.0 offered.
        publish("1.0", "1", "首个版本"); // the server lives for the whole JVM
    }

    /**
     * getNextStartedService consumes starts in order, so any non-matching starts are dropped; this
     * returns null once no VersionDownService start is left.
     */
    Intent nextService() { // the next start of VersionDownService (MainActivity starts GPSService too)
        Intent i;
        do i = shadowOf(app).getNextStartedService();
        while (i != null && !VersionDownService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /**
     * The type extra defaults to 0 when missing, so a start without a type fails the assert;
     * startCommand is then called by hand because Robolectric does not run started services.
     */
    void runService(int type) {
        Intent i = nextService();
        assertEquals(type, i.getIntExtra("type", 0));
        Robolectric.buildService(VersionDownService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void checkDownloadInstall() {
        loggedIn("13640001501", "pw15");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // opens on My: unpaid
        View check = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.bbgx);
        check.performClick();
        // At the initial version the check only shows a toast and opens no prompt.
        until("no update", () -> "暂无可更新版本".equals(ShadowToast.getTextOfLatestToast()));

        publish("2.0", "2", "修复问题");
        check.performClick();
        // peek leaves the start in the queue so the next line can take it.
        until("prompt", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent promptIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The same check also started the service with type 1, and it runs before the prompt is
        // built.
        runService(1);
        ActivityController<UpdateToastActivity> first = Robolectric.buildActivity(UpdateToastActivity.class, promptIntent).setup();
        assertEquals(app.getString(R.string.update_version_have_new), text(first.get(), R.id.tv_content));

        first.get().findViewById(R.id.btn_left).performClick(); // download
        // Download starts type 2; the service then fetches the APK and opens the installer.
        runService(2);
        // The lambda can only capture effectively final locals, so a one-slot array carries out
        // the intent it finds.
        Intent[] started = new Intent[1];
        until("installer", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        // The installer is started with the APK MIME type, and its data path points at a non-empty
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertTrue(new File(started[0].getData().getPath()).length() > 0);
        first.destroy();

        // offered again: the APK is there, so the prompt turns into the install question
        UpdateToastActivity again = Robolectric.buildActivity(UpdateToastActivity.class, promptIntent).setup().get();
        // Because the APK already exists, the first left click switches the text to the install
        // question rather than downloading again.
        again.findViewById(R.id.btn_left).performClick();
        assertEquals(app.getString(R.string.update_version_install_apk), text(again, R.id.tv_content));
        again.findViewById(R.id.btn_left).performClick();
        runService(3);
        // The type 3 start opens the installer on the same file as before.
        assertEquals(started[0].getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    UpdateToastActivity prompt(int taskid, boolean force) {
        // Builds a prompt straight from its extras, with no service run before it.
        Intent i = new Intent(app, UpdateToastActivity.class).putExtra("taskid", taskid).putExtra("isforce", force);
        return Robolectric.buildActivity(UpdateToastActivity.class, i).setup().get();
    }

    @Test
    public void promptFollowsItsTaskId() {
        List<Object> told = new ArrayList<>();
        // Every object posted through EventHub is recorded in order.
        EventHub.getInstance().addObserver((o, data) -> told.add(data));
        // A type 1 start with new_version set leaves a version offered but not downloaded before
        // any prompt below is built.
        Robolectric.buildService(VersionDownService.class, new Intent().putExtra("type", 1)
                .putExtra("new_version", "9.9")).create().startCommand(0, 1); // offered, not downloaded
        Object[][] cases = { // taskid, forced, content, left button, right button shown
                {110, false, R.string.update_version_have_new, R.string.dialog_update_toast_left_button, true},
                {110, true, R.string.update_version_force_new, R.string.dialog_update_toast_force_button, false},
                {111, false, R.string.update_version_have_no_new, R.string.ok, false},
                {113, false, R.string.update_version_install_apk, R.string.ok, true},
                {1101, false, R.string.update_version_force_new, R.string.dialog_update_toast_install_button, false}};
        // Each row builds a fresh prompt and checks its content text, left button text and whether
        // the right button shows.
        for (Object[] c : cases) {
            UpdateToastActivity p = prompt((Integer) c[0], (Boolean) c[1]);
            assertEquals(app.getString((Integer) c[2]), text(p, R.id.tv_content));
            assertEquals(app.getString((Integer) c[3]), text(p, R.id.btn_left));
            assertEquals(c[4], p.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE);
        }
        // The right button on a non-forced 110 prompt finishes it, and 200 is the only thing
        // posted.
        UpdateToastActivity later = prompt(110, false);
        later.findViewById(R.id.btn_right).performClick();
        assertTrue(later.isFinishing());
        assertEquals(Arrays.asList(200), told);
        // On a forced prompt the left button starts a type 2 download and finishes, and 201 is
        // posted last.
        UpdateToastActivity forced = prompt(110, true);
        forced.findViewById(R.id.btn_left).performClick();
        runService(2);
        assertTrue(forced.isFinishing());
        assertEquals(201, told.get(told.size() - 1));
        // The left button on a 1101 prompt starts a type 3 service.
        prompt(1101, false).findViewById(R.id.btn_left).performClick();
        runService(3);
        told.clear();
        // An unknown taskid finishes the prompt as soon as it is created and posts 200.
        assertTrue(prompt(999, false).isFinishing());
        assertEquals(Arrays.asList(200), told);
    }
}
