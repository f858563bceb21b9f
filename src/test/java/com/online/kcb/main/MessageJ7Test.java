package com.online.kcb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.MessageActivity;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageJ7Test extends AppTestBase {

    @Test
    public void messagesListAndOnlyLinkedOnesOpen() {
        loggedIn("13640001101", "pw11");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        XListView list = messages.findViewById(R.id.listview);
        until("messages", () -> list.getAdapter().getCount() == 5);
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.act_name);
        assertEquals("套餐优惠", title.getText().toString());

        list.performItemClick(null, 2, 2); // 版本说明 has no page
        assertNull(shadowOf(messages).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(messages).getNextStartedActivity();
        BaseInfo sent = (BaseInfo) web.getSerializableExtra(messages.getString(R.string.tag_key_obj));
        assertEquals("套餐优惠", sent.getValue("name"));
        assertTrue(((String) sent.getValue("url")).endsWith("/page/message/3"));
    }
}
