package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.widget.RadioButton;

import com.online.kcb.R;
import com.online.kcb.activity.ActActivity;
import com.online.kcb.activity.HomeActivity;
import com.online.kcb.activity.MainActivity;
import com.online.kcb.activity.MyActivity;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.service.GPSService;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainTabsJ7Test extends AppTestBase {

    static Activity shown(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static void locationFix(GPSService gps) {
        Location l = new Location("gps");
        l.setLatitude(39.94);
        l.setLongitude(116.35);
        gps.onLocationChanged(l);
    }

    @Test
    public void tabsSwitchChildrenAndExpiryLocksHomeAndNear() {
        loggedIn("13640000001", "pw8");
        UserPrefs.getInstance().setPackageStatus("0"); // as a login stored it while the package ran
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton home = main.findViewById(R.id.rbt_home), act = main.findViewById(R.id.rbt_act),
                near = main.findViewById(R.id.rbt_near), my = main.findViewById(R.id.rbt_my);
        assertTrue(shown(main) instanceof HomeActivity);

        act.performClick();
        assertTrue(shown(main) instanceof ActActivity);
        int green = main.getResources().getColor(R.color.GREEN), gray = main.getResources().getColor(R.color.gray_M);
        assertEquals(green, act.getCurrentTextColor());
        assertEquals(gray, home.getCurrentTextColor());

        // a location fix: the reply says the package has run out
        GPSService gps = Robolectric.buildService(GPSService.class).create().get();
        locationFix(gps);
        String tip = main.getString(R.string.tip_daoqi);
        until("expiry tip", () -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isEnabled());
        assertFalse(near.isEnabled());
        assertTrue(my.isChecked());
        assertTrue(shown(main) instanceof MyActivity);

        // paying (the bank's notice is the test's own call) brings the tabs back on the next start
        BaseInfo order = new BaseInfo();
        order.put("package_id", "1");
        BaseInfo reply = (BaseInfo) HttpManager.getInstance()
                .sendRequest(RuntimeEnvironment.getApplication(), "unified_order", order, false).getTag();
        BaseInfo notice = new BaseInfo();
        notice.put("order_id", ((BaseInfo) reply.getValue("result")).getValue("prepayid"));
        HttpManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), "pay_notify", notice, false);
        locationFix(gps);
        until("paid status", () -> "0".equals(UserPrefs.getInstance().getPackageStatus()));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rbt_home)).isEnabled());
        assertTrue(shown(again) instanceof HomeActivity);
    }
}
