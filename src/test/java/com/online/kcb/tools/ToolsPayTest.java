/*
 * Robolectric tests that drive the package screen (TaoCanActivity) and the coupon screen
 * (CouponActivity) through their views: the static helpers find views by text or id, type into the
 * screen's input, count list rows and click them, and each until call names the condition the test
 * waits on. The first test carries a coupon back by hand: the intent TaoCanActivity started for a
 * result launches CouponActivity, and that screen's result intent is handed to receiveResult.
 * Payment ends at WXAPIFactory, whose recorded PayReq list the tests read. Each test first calls
 * loggedIn with its own number and password.
 */
package com.online.kcb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.CouponActivity;
import com.online.kcb.activity.TaoCanActivity;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.testing.AppTestBase;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.common.util.EncryptUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class ToolsPayTest extends AppTestBase {

    /** The first view under root whose text is the given one. */
    static View byText(View root, String text) {
        // Depth-first in child order, with the view itself checked first, so where several views
        // show the text the earliest in the tree wins; a miss returns null, and a caller that
        // clicks it then fails with a NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView; an EditText is one, which lets
        // the last test read simple_input_edit with this.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the screen's SimpleInputView and presses its button. */
    static void submit(Activity a, String input) {
        ((EditText) a.findViewById(R.id.simple_input_edit)).setText(input);
        // setText and performClick both run at once on the test thread, so the button's listener
        // sees the new text.
        a.findViewById(R.id.simple_input_button).performClick();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** Rows of the list (header and footer left out) once the looper has laid them out. */
    static int rows(Activity a) {
        ListView l = list(a);
        // The adapter count includes the header and footer views: a count of 4 with one header and
        // no footer gives 3 rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static void clickRow(Activity a, int row) {
        ListView l = list(a);
        // Child index and position are row + 1 because one header comes ahead of the rows and the
        // list is taken to be scrolled to the top: row 0 is child 1 at position 1, so the wait
        // needs more than row + 1 children.
        until("row " + row + " laid out", () -> l.getChildCount() > row + 1);
        l.performItemClick(l.getChildAt(row + 1), row + 1, row + 1);
    }

    @Test
    public void choosePackageAndCouponThenPayStaysUnpaid() {
        loggedIn("13670000001", "pw1");
        TaoCanActivity t = Robolectric.buildActivity(TaoCanActivity.class).setup().get();
        // Paying before any package is chosen gives the choose-a-package toast.
        byText(t.getWindow().getDecorView(), "支付").performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        until("packages", () -> rows(t) == 3);

        clickRow(t, 0);
        // Child 1 is row 0 behind the header; once its check box is set the total reads ¥30.
        until("row checked", () -> ((CheckBox) list(t).getChildAt(1).findViewById(R.id.cb_select)).isChecked());
        assertEquals("¥30", text(t, R.id.tv_zongji));

        t.findViewById(R.id.coupon_name).performClick();
        // Launching CouponActivity with the intent TaoCanActivity started gives it whatever extras
        // TaoCanActivity put there, and the same intent lets receiveResult match the request.
        Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
        CouponActivity c = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        submit(c, "KCB10");
        until("coupon exchanged", () -> rows(c) == 1);
        clickRow(c, 0);
        // A coupon clicked on a screen opened this way finishes it, unlike the plain launch in the
        // second test.
        assertTrue(c.isFinishing());
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("已选择优惠券:新人券-10元", text(t, R.id.coupon_name));
        // The ¥10 coupon comes off the ¥30 package: 30 − 10 = 20.
        assertEquals("¥20", text(t, R.id.tv_zongji));

        // The list in WXAPIFactory is static and never emptied, so the count taken before paying
        // marks the index where this test's request will land.
        int sent = WXAPIFactory.getSentRequests().size();
        byText(t.getWindow().getDecorView(), "支付").performClick();
        until("pay request", () -> WXAPIFactory.getSentRequests().size() > sent);
        PayReq req = WXAPIFactory.getSentRequests().get(sent);
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals(32, req.sign.length());

        // A fresh login straight through HttpManager, with the password passed through
        // EncryptUtil.encrypt, fetches the account again; package_status is read after a pay
        // request that WXAPIFactory answered with false.
        BaseInfo login = new BaseInfo();
        login.put("mobile", "13670000001");
        login.put("loginpwd", EncryptUtil.encrypt("pw1"));
        TaskInfo r = HttpManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), "login", login, false);
        assertEquals("1", ((BaseInfo) r.getTag()).getValue("package_status"));
    }

    @Test
    public void couponExchangeReloadsOrShowsServerMessage() {
        loggedIn("13670000002", "pw2");
        CouponActivity c = Robolectric.buildActivity(CouponActivity.class).setup().get();
        submit(c, "NOPE");
        // An unknown code leaves the list empty and shows the refusal as a toast, which the test
        // waits for.
        until("refusal", () -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        submit(c, "KCB20");
        // Waiting for a laid-out child as well as the count lets the next line read child 1
        // safely.
        until("reloaded", () -> rows(c) == 1 && list(c).getChildCount() > 1);
        assertEquals("春季券", ((TextView) list(c).getChildAt(1).findViewById(R.id.coupon_name)).getText().toString());
        clickRow(c, 0);
        // Launched without the boolean extra, a row click does not finish the screen.
        assertFalse(c.isFinishing());
    }

    @Test
    public void pickModeReturnsOnlyUsableCouponAndTotalStaysAtZero() {
        loggedIn("13670000003", "pw3");
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("tag_key_boolean", true);
        CouponActivity c = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        submit(c, "OLD5");
        until("expired coupon listed", () -> rows(c) == 1);
        clickRow(c, 0);
        // An unusable coupon is refused with a toast and the screen stays open.
        assertEquals("请选择可使用的优惠券", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        TaoCanActivity t = Robolectric.buildActivity(TaoCanActivity.class).setup().get();
        until("packages", () -> rows(t) == 3);
        clickRow(t, 0);
        BaseInfo big = new BaseInfo();
        big.put("name", "大额券");
        big.put("price", "50");
        t.findViewById(R.id.coupon_name).performClick();
        Intent asked = shadowOf(t).getNextStartedActivityForResult().intent;
        // The coupon is built here rather than picked, so its price of 50 goes back under
        // tag_key_obj.
        shadowOf(t).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("tag_key_obj", big));
        // If row 0 is the ¥30 package of the first test, 30 − 50 would be −20; the total is held
        // at ¥0 instead.
        assertEquals("¥0", text(t, R.id.tv_zongji));
        // The returned coupon's price is also written into the screen's input field.
        assertEquals("50", text(t, R.id.simple_input_edit));
    }
}
