/*
 * Checks the layout rules behind the hot chat, using adapters and views built directly rather than
 * through a running chat screen. The picture grid's cell count and add cell are read from
 * PicGridAdapter. A post row's grid height, comment-list height and recycled views are read from
 * CircleAdapter.getView with a reused convertView. The input view is checked for which request key
 * each command sends its text under, and for refusing empty text. records builds the list data,
 * and isAddCell tells the add cell apart by its click listener.
 */
package com.online.kcb.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.online.kcb.R;
import com.online.kcb.activity.FabuActivity;
import com.online.kcb.adapter.CircleAdapter;
import com.online.kcb.adapter.PicGridAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.testing.AppTestBase;
import com.tool.zcb.view.SimpleInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hot chat's rules: the picture grid's cells, a post's grid rows and comment height, the input. */
public class HotChatRulesTest extends AppTestBase {

    @Test
    public void thePictureGridHasAtMostNineCellsWithTheAddCellLast() {
        // The null second argument is passed as is; the grid is only fed through setItems below.
        PicGridAdapter grid = new PicGridAdapter(HotChatTest.app, null);
        // isAddCell relies on this: only the add cell's picture gets a click listener, even a
        // no-op one.
        grid.setAddClickListener(v -> { });
        // An empty grid still shows one cell, the add cell.
        assertEquals(1, grid.getCount());
        assertTrue(isAddCell(grid, 0));
        // Three pictures give four cells: pictures at 0 to 2 and the add cell at 3.
        grid.setItems(records("pic_id", 3), false);
        assertEquals(4, grid.getCount());
        assertFalse(isAddCell(grid, 2));
        assertTrue(isAddCell(grid, 3));
        // At nine pictures the grid stops at nine cells and the add cell is dropped, so position 8
        // is a picture.
        grid.setItems(records("pic_id", 9), false);
        assertEquals(9, grid.getCount());
        assertFalse(isAddCell(grid, 8));
    }

    @Test
    public void aPostsGridHasARowPerThreePicturesAndItsCommentsTheirHeight() {
        Resources res = HotChatTest.app.getResources();
        // One grid row is a picture's height plus its padding on both sides.
        int row = res.getDimensionPixelSize(R.dimen.hot_chat_pic_h)
                + 2 * res.getDimensionPixelSize(R.dimen.hot_chat_pic_padding);
        List<BaseInfo> posts = new ArrayList<>();
        // Three posts with 3, 4 and 0 pictures; only the 4-picture post gets comments, three of
        // them.
        for (int pics : new int[]{3, 4, 0}) {
            BaseInfo post = new BaseInfo();
            post.put("chat_pic_list", records("pic_id", pics));
            post.put("comment_list", records("comment_text", pics == 4 ? 3 : 0));
            posts.add(post);
        }
        // Only the first post has an author picture, served by the local test server.
        posts.get(0).put("user_head_url", "http://127.0.0.1:" + server.port() + "/pics/act1.jpg");
        CircleAdapter adapter = new CircleAdapter(posts, HotChatTest.app);
        ListView parent = new ListView(HotChatTest.app);

        // Three pictures fit in one row, and no comments means the comment block is gone.
        View view = adapter.getView(0, null, parent);
        assertEquals(row, view.findViewById(R.id.gridView).getLayoutParams().height);
        assertEquals(View.GONE, view.findViewById(R.id.layout_comment).getVisibility());

        // Passing the previous view as convertView checks that a recycled row is resized, not just
        // a fresh one.
        view = adapter.getView(1, view, parent);
        // Four pictures need two rows of three (4/3 rounded up), so twice the row height.
        assertEquals(2 * row, view.findViewById(R.id.gridView).getLayoutParams().height);
        ListView comments = view.findViewById(R.id.pinglun_list);
        View line = comments.getAdapter().getView(0, null, comments);
        // Measuring one comment line unconstrained gives its natural height; the list is expected
        // to be sized to hold all three lines plus the two dividers between them.
        line.measure(0, 0);
        assertEquals(3 * line.getMeasuredHeight() + 2 * comments.getDividerHeight(),
                comments.getLayoutParams().height);

        // The recycled row must not keep the first post's author picture, because this post has no
        // head url.
        assertNull(((ImageView) view.findViewById(R.id.photo)).getDrawable()); // not the first post's author
        view = adapter.getView(2, view, parent);
        // With no pictures the grid is hidden rather than sized to zero rows.
        assertEquals(View.GONE, view.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layout_comment).getVisibility());
    }

    @Test
    public void theInputSendsUnderItsRequestsKeyAndRefusesEmptyText() {
        loggedIn("13669000291", "pw2901");
        Intent intent = new Intent(HotChatTest.app, FabuActivity.class).putExtra("key_cmd", "feedback");
        SimpleInputView input = new SimpleInputView(
                Robolectric.buildActivity(FabuActivity.class, intent).setup().get());
        // Empty text makes no request data and shows no dialog, so nothing was sent.
        input.setInputConfig("publish_comment", "", "");
        HotChatTest.send(input, "");
        assertNull(input.getRequestData());
        assertNull(ShadowDialog.getLatestDialog());
        // Each pair is a command and the single key its text is expected to be sent under.
        String[][] keys = {{"sign_suspect_phone", "suspect_phone"}, {"query_suspect_phone", "phone"},
                {"publish_comment", "comment_content"}, {"exchange_coupons", "invite_code"}};
        for (String[] k : keys) {
            input.setInputConfig(k[0], "", "");
            // Clearing the previous request data means the key set below reflects only this send.
            input.setRequestData(null);
            HotChatTest.send(input, "13669000299");
            // The command name is the assertion message, so a failure names which command sent the
            // wrong key.
            assertEquals(k[0], Arrays.asList(k[1]), new ArrayList<>(input.getRequestData().getInfoMap().keySet()));
        }
    }

    /**
     * Returns n fresh records, each with one entry mapping key to "area-" plus its index, e.g. n=2
     * gives area-0 and area-1; n=0 gives an empty list.
     */
    static List<BaseInfo> records(String key, int n) {
        List<BaseInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            BaseInfo r = new BaseInfo();
            r.put(key, "area-" + i);
            list.add(r);
        }
        return list;
    }

    static boolean isAddCell(PicGridAdapter grid, int position) {
        // Builds the cell at position without a convertView and treats a click listener on its
        // picture as the mark of the add cell.
        return grid.getView(position, null, new GridView(HotChatTest.app)).findViewById(R.id.iv_pic)
                .hasOnClickListeners();
    }
}
