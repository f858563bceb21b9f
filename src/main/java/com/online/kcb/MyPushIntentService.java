/*
 * Turns each pushed message into a status-bar notification. The body is parsed as JSON; the app
 * name is the title when none is given, and the raw body becomes the text when parsing fails.
 * Touching the notification starts SplashActivity.
 */
package com.online.kcb;

import android.content.Context;
import android.content.Intent;

import com.online.kcb.activity.SplashActivity;
import com.online.kcb.manager.NotifyManager;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pushed messages and shows each as a notification that opens the app. The body is JSON
 * with "title" and "text"; a body that is not JSON is shown as the text itself.
 */
public class MyPushIntentService extends UmengBaseIntentService
{
    @Override
    protected void onMessage(Context context, Intent intent)
    {
        String body = intent.getStringExtra(EXTRA_BODY);
        // Fallback title, kept when the JSON has no "title" key.
        String title = context.getString(R.string.app_name);
        String text;
        try
        {
            JSONObject message = new JSONObject(body);
            title = message.optString("title", title);
            // A JSON body without "text" yields an empty line, not the raw body.
            text = message.optString("text", "");
        } catch (JSONException e)
        {
            text = body;
        }
        Intent open = new Intent(context, SplashActivity.class);
        // The intent is launched from a service context, not from an activity, so it must start a
        // new task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Id 0 makes NotifyManager assign a fresh id, so each message gets its own notification
        // instead of replacing the last one.
        NotifyManager.getInstance(context).show(0, title, text, open);
    }
}
