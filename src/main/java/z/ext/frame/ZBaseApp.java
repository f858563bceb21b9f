/*
 * Creates a GlobalManager when the application starts, registers the application object in it
 * under the key "app", and installs it as the shared instance that the static GlobalManager calls
 * use. On terminate it removes that entry, closes the manager and drops the reference; the other
 * callbacks only log and delegate.
 */
package z.ext.frame;

import android.app.Application;
import android.util.Log;

import z.ext.global.GlobalManager;

public class ZBaseApp extends Application
{
    private GlobalManager globalManager = null;

    private static void log(String msg)
    {
        Log.e("ZBaseApp", msg);
    }

    @Override
    public void onCreate()
    {
        log("onCreate,init GlobalMgr");
        super.onCreate();
        globalManager = new GlobalManager();
        globalManager.add("app", this);
        GlobalManager.setInstance(globalManager);
    }

    @Override
    public void onLowMemory()
    {
        log("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        log("onTerminate");

        // The null check makes a second onTerminate, or one without a prior onCreate, do nothing.
        if (globalManager != null)
        {
            globalManager.remove("app");
            globalManager.close();
            globalManager = null;
        }

        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level)
    {
        log("onTrimMemory,level=" + level);
        super.onTrimMemory(level);
    }
}
