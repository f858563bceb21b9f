/*
 * One shared wrapper around the system notification service, bound to the application context. It
 * sets up a single channel on platforms that require one. show assigns ids from a counter so a
 * caller can later replace the same notification by passing the id back.
 */
package com.online.kcb.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.online.kcb.R;

/**
 * The app's status-bar notifications: pushed messages and the update download.
 */
public class NotifyManager
{
    /**
     * Every notification goes to this one channel.
     */
    private static final String channelId = "kcb";
    private static NotifyManager instance;
    private final Context context;
    private final NotificationManager manager;
    /**
     * Guarded by synchronized show; ids 1, 2, 3 and so on, restarting at 0 in each new process.
     */
    private int lastId = 0;

    private NotifyManager(Context context)
    {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later drop notifications whose channel does not exist; creating a
        // channel that already exists is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotifyManager getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context keeps the singleton from holding on to whichever activity
            // called first.
            instance = new NotifyManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows a message that opens intent when touched; id 0 takes a new id. Returns the id, so a
     * later call can replace the same notification.
     */
    public synchronized int show(int id, String title, String text, Intent intent)
    {
        if (id == 0)
        {
            // The first call with id 0 gets 1, the next gets 2; a nonzero id is used as given.
            id = ++lastId;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
                .setAutoCancel(true);
        if (intent != null)
        {
            // Using the id as request code keeps each notification's PendingIntent separate.
            // UPDATE_CURRENT refreshes the extras when an id is reused, and newer Android versions
            // require one of the mutability flags.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Notifying with an id already shown replaces that notification in place.
        manager.notify(id, builder.build());
        return id;
    }

    public void cancelAll()
    {
        manager.cancelAll();
    }
}
