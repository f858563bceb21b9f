/*
 * Static helpers that any code can reach through the application class. post and postDelayed queue
 * work on MainHandler, runOnUiThread chooses between running work inline and queueing it, and
 * lookup reads a named object from GlobalManager.
 */
package com.online.kcb;

import android.os.Looper;

import z.ext.frame.ZBaseApp;
import z.ext.global.GlobalManager;
import z.ext.handler.MainHandler;

/**
 * Application base: runs work on the main thread and looks up objects registered in
 * GlobalManager.
 */
public class HBaseApp extends ZBaseApp
{
    public static boolean post(Runnable runnable)
    {
        return MainHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis)
    {
        return MainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable)
    {
        // Only code on the main thread sees the main looper here, so the task runs inline there
        // and is queued from every other thread.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        } else
        {
            post(runnable);
        }
    }

    public static Object lookup(String name)
    {
        return GlobalManager.get(name);
    }
}
