package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.ActActivity;
import com.online.kcb.activity.BaseWebActivity;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActListJ7Test extends AppTestBase {

    static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    static int rows(XListView list) {
        return list.getAdapter().getCount() - 2; // less the header and footer rows
    }

    @Test
    public void actsPageRefreshLoadMoreAndOpen() {
        loggedIn("13640001001", "pw10");
        ActActivity acts = Robolectric.buildActivity(ActActivity.class).setup().get();
        XListView list = acts.findViewById(R.id.listview);
        View more = acts.findViewById(R.id.xlistview_footer_hint_textview);
        until("first page", () -> rows(list) == 20);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        until("second page", () -> rows(list) == 22);
        assertEquals(View.GONE, more.getVisibility()); // only 2 came: no full page

        pullDown(list);
        until("refreshed", () -> rows(list) == 20);
        assertEquals(View.VISIBLE, more.getVisibility());

        list.performItemClick(null, 2, 2);
        Intent web = shadowOf(acts).getNextStartedActivity();
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, web).setup().get();
        assertEquals("周末洗车优惠", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.base_web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/act/2"));
    }
}
