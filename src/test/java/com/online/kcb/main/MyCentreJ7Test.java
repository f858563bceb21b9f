package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.*;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MyCentreJ7Test extends AppTestBase {

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void editInfoWithAvatarAndPasswordThenMyCentreShowsIt() {
        loggedIn("13640001201", "pw12");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("用户1201", ((TextView) info.findViewById(R.id.button_nike)).getHint().toString());

        // avatar: the popup's gallery button, then the picked picture
        info.findViewById(R.id.iv_tip).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(1).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ((TextView) info.findViewById(R.id.button_nike)).setText("老王");
        ((TextView) info.findViewById(R.id.button_clhm)).setText("京A12345");
        ((TextView) info.findViewById(R.id.button_psw)).setText("newpw12");
        until("avatar uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.fl_right).performClick();
        until("saved", () -> info.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals("老王", MyApplication.getInstance().getUserInfo().getValue("nickName"));

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("老王", ((TextView) my.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("13640001201", ((TextView) my.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(0f, ((RatingBar) my.findViewById(R.id.rb_xinyong)).getRating(), 0f);
        ImageView avatar = my.findViewById(R.id.iv_tip);
        until("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);

        int[] items = {R.id.yaoqinghaoyou, R.id.fukuan, R.id.youhuiquan, R.id.zhuanchezhushou, R.id.xitongxiaoxi,
                R.id.yjfk, R.id.gnjs, R.id.shezhi, R.id.about};
        Class<?>[] screens = {YaoQingActivity.class, TaoCanActivity.class, CouponActivity.class, ZuiYouActivity.class,
                MessageActivity.class, FabuActivity.class, GuideActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            my.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next(my).getComponent().getClassName());
        }
        ((ViewGroup) my.findViewById(R.id.iv_tip).getParent()).performClick();
        assertEquals(MyInfoActivity.class.getName(), next(my).getComponent().getClassName());
    }
}
