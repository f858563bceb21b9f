/*
 * Gives the process one Handler on the main looper, created lazily and kept in the GlobalManager
 * under the class name so every static post and postDelayed reaches the same instance. close
 * cancels pending work and clears the handler, so the next getHandler builds a new one.
 */
package z.ext.handler;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;

import z.ext.global.GlobalManager;

public class MainHandler implements Closeable
{
    Handler handler = null;

    public static boolean post(Runnable runnable)
    {
        return getInstance().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis)
    {
        return getInstance().postDelayed(runnable, delayMillis);
    }

    public static synchronized Handler getInstance()
    {
        MainHandler mainHandler = (MainHandler) GlobalManager.get(MainHandler.class.getName());

        if (mainHandler == null)
        {
            mainHandler = new MainHandler();
            GlobalManager.put(MainHandler.class.getName(), mainHandler);
        }

        return mainHandler.getHandler();
    }

    public Handler getHandler()
    {
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

    @Override
    public void close()
    {

        if (handler != null)
        {
            // A null token removes every pending callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
