package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.UpdateToastActivity;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.service.VersionDownService;
import com.online.kcb.testing.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateJ7Test extends AppTestBase {

    static void publish(String ver, String code, String forceBelow) {
        BaseInfo v = new BaseInfo();
        v.put("ver", ver);
        v.put("code", code);
        v.put("force_below", forceBelow);
        v.put("ver_des", "修复问题");
        HttpManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), "publish_version", v, false);
    }

    @After
    public void backToFirstVersion() {
        publish("1.0", "1", "0");
    }

    static Intent nextService() { // the next start of VersionDownService (MainActivity starts GPSService too)
        Intent i;
        do {
            i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (i != null && !VersionDownService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    static String content(UpdateToastActivity prompt) {
        return ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void checkDownloadInstall() {
        loggedIn("13640001501", "pw15");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // opens on My: unpaid
        Activity my = main.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.bbgx).performClick();
        until("no update", () -> "暂无可更新版本".equals(ShadowToast.getTextOfLatestToast()));

        publish("2.0", "2", "0");
        my.findViewById(R.id.bbgx).performClick();
        until("prompt", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent promptIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Robolectric.buildService(VersionDownService.class, nextService()).create().startCommand(0, 1);
        ActivityController<UpdateToastActivity> first = Robolectric.buildActivity(UpdateToastActivity.class, promptIntent).setup();
        UpdateToastActivity prompt = first.get();
        assertEquals(app.getString(R.string.update_version_have_new), content(prompt));
        assertEquals("修复问题", ((TextView) prompt.findViewById(R.id.tv_desc)).getText().toString());

        prompt.findViewById(R.id.btn_left).performClick(); // download
        Robolectric.buildService(VersionDownService.class, nextService()).create().startCommand(0, 2);
        Intent[] started = new Intent[1];
        until("installer", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent install = started[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        first.destroy();

        // offered again: the APK is there, so the prompt turns into the install question
        UpdateToastActivity again = Robolectric.buildActivity(UpdateToastActivity.class, promptIntent).setup().get();
        again.findViewById(R.id.btn_left).performClick();
        assertEquals(app.getString(R.string.update_version_install_apk), content(again));
        again.findViewById(R.id.btn_left).performClick();
        Intent type3 = nextService();
        assertEquals(3, type3.getIntExtra("type", 0));
        Robolectric.buildService(VersionDownService.class, type3).create().startCommand(0, 3);
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
