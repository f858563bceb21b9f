/*
 * Checks the phone number tools against the server: querying a number in DiaoYuActivity shows its
 * query and sign counts, signing it in FBDiaoYuActivity raises the sign count, and a second sign
 * of the same number is refused with the server's message. The ZuiYouActivity test votes once,
 * waits for the reloaded options and total, and checks that a second vote is refused on the
 * device. Each test registers its own phone first.
 */
package com.online.kcb.tools;

import static com.online.kcb.tools.ToolsPayTest.submit;
import static com.online.kcb.tools.ToolsPayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.DiaoYuActivity;
import com.online.kcb.activity.FBDiaoYuActivity;
import com.online.kcb.activity.ZuiYouActivity;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ToolsCheckTest extends AppTestBase {

    @Test
    public void queryThenSignRaisesTheSignCount() {
        loggedIn("13670000011", "pw");
        DiaoYuActivity d = Robolectric.buildActivity(DiaoYuActivity.class).setup().get();
        // The first query of the number counts as one query and shows no signs yet.
        submit(d, "13670009999");
        until("counts", () -> "1".equals(text(d, R.id.chaxun_num)));
        assertEquals("0", text(d, R.id.biaoji_num));

        d.findViewById(R.id.fl_right).performClick();
        // Robolectric only records the started intent, so the sign screen is built from that
        // intent by hand.
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(FBDiaoYuActivity.class.getName(), next.getComponent().getClassName());
        FBDiaoYuActivity f = Robolectric.buildActivity(FBDiaoYuActivity.class, next).setup().get();
        submit(f, "13670009999");
        // The sign screen finishes only after a successful reply.
        until("signed", f::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        submit(d, "13670009999");
        // The second query counts too: two queries, one sign.
        until("counts again", () -> "2".equals(text(d, R.id.chaxun_num)));
        assertEquals("1", text(d, R.id.biaoji_num));
    }

    @Test
    public void signingTwiceShowsServerMessageAndStays() {
        loggedIn("13670000012", "pw");
        FBDiaoYuActivity f = Robolectric.buildActivity(FBDiaoYuActivity.class).setup().get();
        submit(f, "13670008888");
        until("signed", f::isFinishing);
        FBDiaoYuActivity g = Robolectric.buildActivity(FBDiaoYuActivity.class).setup().get();
        submit(g, "13670008888");
        // The server's refusal is shown as a toast and the screen stays open.
        until("refused", () -> "您已经标记过该号码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(g.isFinishing());
    }

    @Test
    public void voteOnceThenReloadedAndRefusedLocally() {
        loggedIn("13670000013", "pw");
        ZuiYouActivity z = Robolectric.buildActivity(ZuiYouActivity.class).setup().get();
        GridView grid = (GridView) z.findViewById(R.id.list_cities);
        until("options", () -> grid.getChildCount() == 4);
        assertEquals("地铁换乘", ((TextView) grid.getChildAt(0).findViewById(R.id.text_city_name)).getText());
        // The section title holds the vote total as a number.
        int before = Integer.parseInt(text(z, R.id.text_section_title));

        // A vote for the third option reloads the grid; the total rises by one, and the current
        // option shows the voted one.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        until("reloaded", () -> text(z, R.id.text_section_title).equals(String.valueOf(before + 1))
                && grid.getChildCount() == 4);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("自驾出行", text(z, R.id.btn_current_city));

        // The toast is cleared so the assertion below can only see a toast from the second click.
        ShadowToast.reset();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Checked with no wait: the second vote is refused on the device without a server round
        // trip.
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
    }
}
