/*
 * Provides one lazily started worker thread with a Handler bound to its looper, kept in the
 * GlobalManager under the class name so later callers reuse the same holder. post sends a runnable
 * to that handler, getInstance creates and registers the holder on first use, and getHandler
 * starts the thread on demand through getThreadLooper. close drops pending work, quits the thread
 * and waits briefly for it. After close, a later getHandler on the same holder starts a fresh
 * thread and handler.
 */
package z.ext.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.Closeable;

import z.ext.global.GlobalManager;

public class BackgroundHandler implements Closeable
{
    private Handler handler = null;
    private HandlerThread thread = null;

    public static boolean post(Runnable runnable)
    {
        return getInstance().post(runnable);
    }

    /**
     * Synchronized on the class so that two first callers cannot each create and register a
     * separate holder and thread.
     */
    public static synchronized Handler getInstance()
    {
        BackgroundHandler backgroundHandler = (BackgroundHandler) GlobalManager.get(BackgroundHandler.class.getName());

        if (backgroundHandler == null)
        {
            backgroundHandler = new BackgroundHandler();
            GlobalManager.put(BackgroundHandler.class.getName(), backgroundHandler);
        }

        return backgroundHandler.getHandler();
    }

    public Looper getThreadLooper()
    {
        if (thread == null)
        {
            thread = new HandlerThread(BackgroundHandler.class.getName() + "-" + "Thread");
            thread.start();
        }

        return thread.getLooper();
    }

    public Handler getHandler()
    {
        Handler h;

        if (handler != null)
        {
            h = handler;
        } else
        {
            h = new Handler(getThreadLooper());
            handler = h;
        }

        return h;
    }

    @Override
    public void close()
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (thread != null)
        {
            if (thread.isAlive())
            {
                thread.quit();

                try
                {
                    // Waits at most 200 ms; if the thread is still running after that, the
                    // reference is dropped anyway.
                    thread.join(200L);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            thread = null;
        }
    }
}
