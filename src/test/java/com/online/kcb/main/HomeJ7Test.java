package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.HomeActivity;
import com.online.kcb.activity.LocationActivity;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeJ7Test extends AppTestBase {

    @Test
    public void welcomeAndCityInTitleAndCityChange() {
        loggedIn("13640000901", "pw9");
        UserPrefs.getInstance().setCityName("北京"); // the city the register screen chose
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("欢迎使用北京路况助手", ((TextView) home.findViewById(R.id.tv_welcome)).getText().toString());
        TextView right = home.findViewById(R.id.img_right);
        assertEquals("北京", right.getText().toString());

        home.findViewById(R.id.fl_right).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(200, next.requestCode);

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, next.intent).setup().get();
        GridView grid = location.findViewById(R.id.list_cities);
        until("cities", () -> grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 1, 1);
        assertEquals(201, shadowOf(location).getResultCode());
        shadowOf(home).receiveResult(next.intent, shadowOf(location).getResultCode(), null);
        assertEquals("上海", right.getText().toString());
    }
}
