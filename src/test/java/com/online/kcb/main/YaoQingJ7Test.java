package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.YaoQingActivity;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class YaoQingJ7Test extends AppTestBase {

    @Test
    public void inviteCodeQrAndEachShare() {
        BaseInfo user = (BaseInfo) loggedIn("13640001401", "pw14").getValue("result");
        YaoQingActivity invite = Robolectric.buildActivity(YaoQingActivity.class).setup().get();
        assertEquals(user.getValue("invitcode"), ((TextView) invite.findViewById(R.id.simple_input_edit)).getText().toString());
        ImageView qr = invite.findViewById(R.id.iv_yaoqing);
        until("qr picture", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 128);

        ViewGroup menu = invite.findViewById(R.id.share_menu);
        String shareUrl = (String) user.getValue("share_url");
        String[] texts = {"介绍一个非常好用的软件给你 " + shareUrl, "来自司机助手" + shareUrl, "来自司机助手" + shareUrl};
        ViewGroup page = (ViewGroup) menu.getParent();
        View share = page.getChildAt(page.indexOfChild(menu) - 1);
        for (int i = 0; i < 3; i++) {
            share.performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            menu.getChildAt(i).performClick();
            assertEquals(View.GONE, menu.getVisibility());
            ShadowActivity.IntentForResult chooser = shadowOf(invite).getNextStartedActivityForResult();
            Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(texts[i], send.getStringExtra(Intent.EXTRA_TEXT));
            shadowOf(invite).receiveResult(chooser.intent, i == 2 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(i == 2 ? "分享失败" : "分享成功"));
        }
    }
}
