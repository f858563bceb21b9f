/*
 * Process-wide state held by the one application instance, which onCreate publishes for static
 * access. The user is cached in memory and mirrored to the database. The list of open screens is
 * guarded by its own lock so exitApp can close them all. Position, area and panorama points are
 * plain fields that other code sets and reads. Two flags together decide whether an update is in
 * progress. The verification-code timer is created lazily, once per process.
 */
package com.online.kcb;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.online.kcb.config.AppSettings;
import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.database.TableColumns;
import com.online.kcb.manager.EventHub;
import com.online.kcb.manager.RegisterCodeTimer;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalBitmap;

import org.common.util.AppInfoUtil;
import org.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import z.ext.global.GlobalManager;

/**
 * The application: the logged-in user (kept in TB_USER), the open screens, my position, the
 * current area, the points handed to the panorama and the update state.
 */
public class MyApplication extends HBaseApp
{
    private static final String tag = "MyApplication";
    /**
     * Null until onCreate runs, so getInstance must not be relied on earlier.
     */
    private static MyApplication instance;

    public static IUmengRegisterCallback enableCallback = new IUmengRegisterCallback()
    {
        @Override
        public void onRegistered(String registrationId)
        {
            LogUtil.info(tag, "push registered: " + registrationId);
        }
    };

    public static IUmengUnregisterCallback disableCallback = new IUmengUnregisterCallback()
    {
        @Override
        public void onUnregistered(String registrationId)
        {
            LogUtil.info(tag, "push unregistered: " + registrationId);
        }
    };

    /**
     * Oldest screen first, since addActivity appends; every access locks the list itself rather
     * than the application.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    private BaseInfo userInfo;
    private LatLng myLocation;
    private BaseInfo areaInfo;
    private List<BaseInfo> pointList;
    private boolean downloading = false;
    private boolean updateToastShowing = false;
    private RegisterCodeTimer verifyCodeHelper;

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before anything else in onCreate so the calls below, and anything they start, can
        // already use getInstance.
        instance = this;
        UserPrefs.getInstance().setContext(this);
        // Registered under the class name, so lookup(FinalBitmap.class.getName()) returns this one
        // shared loader.
        GlobalManager.put(FinalBitmap.class.getName(), FinalBitmap.create(this));
    }

    /**
     * The user in memory, read from TB_USER the first time (null when nobody is logged in).
     */
    public synchronized BaseInfo getUserInfo()
    {
        if (userInfo == null)
        {
            // A null result is not cached, so each call queries again until a user row exists.
            userInfo = DatabaseManager.getInstance().queryOne("TB_USER", TableColumns.userColumns, null);
        }
        return userInfo;
    }

    /**
     * Keeps the user as the only TB_USER row; null logs out.
     */
    public synchronized void setUserInfo(BaseInfo user)
    {
        userInfo = user;
        // The table is cleared before the insert, so it never holds more than one user; a null
        // user leaves it empty.
        DatabaseManager.getInstance().clearTable("TB_USER");
        if (user != null)
        {
            DatabaseManager.getInstance().replaceRow("TB_USER", user);
        }
    }

    public void addActivity(Activity activity)
    {
        synchronized (activities)
        {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity)
    {
        synchronized (activities)
        {
            activities.remove(activity);
        }
    }

    /**
     * Finishes every open screen, the newest first.
     */
    public void exitApp()
    {
        List<Activity> open;
        synchronized (activities)
        {
            // The loop walks a copy taken under the lock, so removeActivity calls made while
            // screens finish cannot change the list being walked, and finish runs without the lock
            // held.
            open = new ArrayList<Activity>(activities);
        }
        // Walking backwards from the last added finishes the newest screen first; with three
        // screens the order is 2, 1, 0.
        for (int i = open.size() - 1; i >= 0; i--)
        {
            open.get(i).finish();
        }
    }

    /**
     * Request results reach the screens through EventHub.
     */
    public Observable getTaskObservable()
    {
        return EventHub.getInstance();
    }

    public PushAgent getPushAgent()
    {
        return PushAgent.getInstance(this);
    }

    public LatLng getMyLocation()
    {
        return myLocation;
    }

    public void setMyLocation(LatLng location)
    {
        myLocation = location;
    }

    public void setAreaInfo(BaseInfo area)
    {
        areaInfo = area;
    }

    public BaseInfo getCurrentArea()
    {
        return areaInfo;
    }

    public void setPointList(List<BaseInfo> points)
    {
        pointList = points;
    }

    public List<BaseInfo> getPointList()
    {
        return pointList;
    }

    public String getVersionName()
    {
        return AppInfoUtil.getVersionName(this);
    }

    public String getAppDirName()
    {
        return AppSettings.appPrefix;
    }

    /**
     * An update is under way while its prompt shows or its APK downloads.
     */
    public boolean isUpdating()
    {
        // For example, the prompt dismissed with the download still running still counts as
        // updating, because downloading is true.
        return updateToastShowing || downloading;
    }

    public void setUpdateToastShowing(boolean showing)
    {
        updateToastShowing = showing;
    }

    public void setDownloading(boolean downloading)
    {
        this.downloading = downloading;
    }

    /**
     * While an update downloads, back asks before leaving instead of the quick double press.
     */
    public boolean isShowExitDialog()
    {
        return downloading;
    }

    public synchronized RegisterCodeTimer getVerifyCodeHelper()
    {
        if (verifyCodeHelper == null)
        {
            // The timer starts with no button; requestCode supplies the button before the
            // countdown uses it.
            verifyCodeHelper = RegisterCodeTimer.bind(null, this);
        }
        return verifyCodeHelper;
    }
}
