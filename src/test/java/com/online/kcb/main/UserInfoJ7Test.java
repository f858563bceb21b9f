package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.PhotoZoomActivity;
import com.online.kcb.activity.UserInfoActivity;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserInfoJ7Test extends AppTestBase {

    @Test
    public void friendInfoFillsFromServer() {
        BaseInfo friend = (BaseInfo) loggedIn("13640001301", "pw13").getValue("result");
        BaseInfo sign = new BaseInfo();
        sign.put("signature", "安全第一");
        HttpManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(), "modify_user_info", sign, false);
        loggedIn("13640001302", "pw13");

        BaseInfo record = new BaseInfo(); // a post's author as the lists carry it
        record.put("user_id", friend.getValue("id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.tag_key_obj), record);
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView name = user.findViewById(R.id.tv_username);
        until("friend info", () -> "用户1301".equals(name.getText().toString()));
        assertEquals("用户1301", ((TextView) user.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("安全第一", ((TextView) user.findViewById(R.id.button_gxqm)).getText().toString());
    }

    @Test
    public void photoZoomShowsPictureAndClosesOnClick() {
        BaseInfo photo = new BaseInfo();
        photo.put("pic_url", "http://127.0.0.1:" + server.port() + "/pics/act1.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoZoomActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.tag_key_obj), photo);
        PhotoZoomActivity zoom = Robolectric.buildActivity(PhotoZoomActivity.class, intent).setup().get();
        ImageView view = zoom.findViewById(R.id.iv_tip);
        until("picture", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 320);
        view.performClick();
        assertTrue(zoom.isFinishing());
    }
}
