/*
 * Runs the hot chat against the test server, from posts and replies through text, feedback and
 * picture publishing. Setup usually logs in and publishes a post straight through HttpManager
 * before openChat builds the chat for an area, so that the list's own load should bring the post
 * back. Screens are followed through next, which pops the intent the last click started; that
 * intent is built into the next activity, or checked by class name. find searches the view tree by
 * text, and until polls for results that arrive asynchronously. picture and upload make real PNG
 * files and upload them the way the picture screens do.
 */
package com.online.kcb.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.online.kcb.R;
import com.online.kcb.activity.FaBuPicActivity;
import com.online.kcb.activity.FabuActivity;
import com.online.kcb.activity.HotChatActivity;
import com.online.kcb.activity.MyActivity;
import com.online.kcb.activity.PhotoZoomActivity;
import com.online.kcb.activity.UserInfoActivity;
import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.PicUploader;
import com.online.kcb.testing.AppTestBase;
import com.online.kcb.upload.UploadResult;
import com.tool.zcb.view.SimpleInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The hot chat list and replies, publishing text and feedback, publishing pictures. */
public class HotChatTest extends AppTestBase {
    /**
     * The application context, shared with HotChatRulesTest.
     */
    static final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void readsPostsOpensPicturesAndHeadsAndReplies() throws Exception {
        loggedIn("13669000231", "pw2301");
        BaseInfo post = new BaseInfo();
        post.put("area_id", "area-23");
        post.put("chat_text", "西直门堵车");
        // Attaches a real uploaded picture's id so that the post row shows a picture to click.
        post.put("pic_id", upload());
        HttpManager.getInstance().sendRequest(app, "publish_chat", post, false);
        HotChatActivity chat = openChat("area-23");
        ListView list = chat.getListView();
        until("the post", () -> find(list, "西直门堵车") != null);

        // Started intents are consumed in order, so each next call reads the screen that the click
        // just before it opened.
        list.findViewById(R.id.iv_pic).performClick();
        assertEquals(PhotoZoomActivity.class.getName(), next(chat).getComponent().getClassName());
        list.findViewById(R.id.photo).performClick();
        assertEquals(UserInfoActivity.class.getName(), next(chat).getComponent().getClassName());

        SimpleInputView input = chat.findViewById(R.id.simpleInputView);
        EditText edit = input.findViewById(R.id.simple_input_edit);
        // The reply button opens the input with a hint naming the post's author; here the author
        // is the user who is logged in.
        list.findViewById(R.id.imgButton).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        // The default name is 用户 plus the phone's last four digits, 0231 here, matching 用户1301 in
        // MainJobsTest.
        assertEquals("回复用户0231", edit.getHint().toString());
        send(input, "绕行吧");
        until("the comment", () -> find(list, "用户0231:绕行吧") != null);
        // After a sent comment the input hides and clears itself.
        assertEquals(View.GONE, input.getVisibility());
        assertEquals("", edit.getText().toString());

        ((View) find(list, "用户0231:绕行吧").getParent()).performClick();
        send(input, "收到");
        until("the reply", () -> find(list, "用户0231回复用户0231:收到") != null);
    }

    @Test
    public void aRefusedCommentShowsTheServersMessage() throws Exception {
        loggedIn("13669000232", "pw2302");
        BaseInfo post = new BaseInfo();
        post.put("area_id", "area-23b");
        post.put("chat_text", "国贸拥堵");
        HttpManager.getInstance().sendRequest(app, "publish_chat", post, false);
        HotChatActivity chat = openChat("area-23b");
        until("the post", () -> find(chat.getListView(), "国贸拥堵") != null);
        chat.getListView().findViewById(R.id.imgButton).performClick();
        SimpleInputView input = chat.findViewById(R.id.simpleInputView);
        // Whitespace-only text reaches the server, whose refusal is shown as a toast, and the
        // input stays open.
        send(input, "   ");
        until("the message", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, input.getVisibility());
    }

    @Test
    public void publishesTextFromTheTitleAndTheListRefreshes() {
        loggedIn("13669000241", "pw2401");
        HotChatActivity chat = openChat("area-24");
        // A click on the title's right button opens the text screen; publishesPickedPictures uses
        // a long click on the same button for the picture screen.
        chat.findViewById(R.id.fl_right).performClick();
        FabuActivity fabu = Robolectric.buildActivity(FabuActivity.class, next(chat)).setup().get();
        ((EditText) fabu.findViewById(R.id.simple_input_edit)).setText("前方事故");
        // The send button is found by its label, not by id.
        find(fabu.getWindow().getDecorView(), "发送").performClick();
        // The screen finishing is the sign that publish_chat succeeded.
        until("publish_chat", fabu::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        until("the new post", () -> find(chat.getListView(), "前方事故") != null);
    }

    @Test
    public void sendsFeedbackFromMyCentre() {
        loggedIn("13669000242", "pw2402");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Feedback uses the same FabuActivity as publishing; empty text is refused and the screen
        // stays open.
        my.findViewById(R.id.yjfk).performClick();
        FabuActivity fabu = Robolectric.buildActivity(FabuActivity.class, next(my)).setup().get();
        View send = find(fabu.getWindow().getDecorView(), "发送");
        send.performClick();
        until("the refusal", () -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fabu.isFinishing());
        ((EditText) fabu.findViewById(R.id.simple_input_edit)).setText("很好用");
        send.performClick();
        until("feedback", fabu::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishesPickedPictures() throws Exception {
        loggedIn("13669000251", "pw2501");
        HotChatActivity chat = openChat("area-25");
        chat.findViewById(R.id.fl_right).performLongClick();
        FaBuPicActivity pics = Robolectric.buildActivity(FaBuPicActivity.class, next(chat)).setup().get();
        GridView grid = pics.findViewById(R.id.grideview_image);
        // Posting with no pictures and no text is refused, and the loading dialog must be hidden
        // again afterwards.
        pics.findViewById(R.id.fl_right).performClick(); // nothing to post yet
        until("the refusal", () -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        until("the loading hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (int n = 1; n <= 2; n++) {
            // The grid's last child is the add cell; clicking it opens the popup with the gallery
            // choice.
            grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_pic).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            find(popup, "从相册选择").performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(pics).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
            // Answers the gallery request as the picker would, with a file URI for a freshly
            // written PNG.
            shadowOf(pics).receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture())));
            // After n pictures the grid has n picture cells plus the add cell; the copy gives the
            // lambda an effectively final value.
            int cells = n + 1;
            until("picture " + n, () -> grid.getChildCount() == cells);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        ((EditText) pics.findViewById(R.id.simple_input_edit)).setText("两张现场图");
        pics.findViewById(R.id.fl_right).performClick();
        until("publish_chat", pics::isFinishing);
        until("the post", () -> find(chat.getListView(), "两张现场图") != null);
        GridView shown = chat.getListView().findViewById(R.id.gridView);
        // The published post's grid shows both uploaded pictures.
        until("its pictures", () -> shown.getChildCount() == 2);
    }

    static HotChatActivity openChat(String areaId) {
        BaseInfo area = new BaseInfo();
        area.put("area_id", areaId);
        // The area record travels in the tag_key_obj extra.
        Intent intent = new Intent(app, HotChatActivity.class).putExtra("tag_key_obj", area);
        return Robolectric.buildActivity(HotChatActivity.class, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Unlike the polling next in SplashLaunchTest, this fails at once if the last action
        // started no screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static void send(SimpleInputView input, String text) {
        ((EditText) input.findViewById(R.id.simple_input_edit)).setText(text);
        input.findViewById(R.id.simple_input_button).performClick();
    }

    /** The shown view whose text is the given one, or null. */
    static TextView find(View root, String text) {
        // Depth first, in child order; a text match is returned only while every enclosing group
        // on the way back up is VISIBLE, otherwise the search moves on to the next sibling.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null && root.getVisibility() == View.VISIBLE) {
                    return found;
                }
            }
        }
        return null;
    }

    static File picture() throws Exception {
        File file = File.createTempFile("chatpic", ".png");
        // Writes a 24x16 all-black RGB image, so every call makes a new, small, valid PNG.
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Uploads a real picture as the picture screens do and returns its id. */
    static String upload() throws Exception {
        // PicUploader reports through an observer; the result is kept in an AtomicReference
        // because it is set from the callback and read from the polling lambda.
        PicUploader uploader = new PicUploader(app);
        AtomicReference<UploadResult> result = new AtomicReference<>();
        uploader.addObserver((o, data) -> result.set((UploadResult) data));
        // Posts the bytes to the server's upload_pic path with HttpManager's common parameters, as
        // the picture screens do.
        uploader.upload(AppSettings.serverUrl + "/upload_pic", java.nio.file.Files.readAllBytes(picture().toPath()),
                "chat.png", HttpManager.getInstance().getCommonParams());
        until("the upload", () -> result.get() != null);
        return result.get().getFileId();
    }
}
