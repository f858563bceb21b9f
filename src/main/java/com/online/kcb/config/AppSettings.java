package com.online.kcb.config;

import java.util.Observable;

public class AppSettings extends Observable {

    public static boolean loggingEnabled = true;
    public static boolean testMode = false;
    public static String appPrefix = "zcb";
    public boolean loggedIn;

    private String token;

    private String userName;
    public boolean autoLogin = true;
    private boolean pendingLogout, pendingLogin;

    public int versionCode;
    public int cacheVersion;
    public boolean forceUpdate;

    public boolean notifyEnabled;
    public boolean guest;

    public AppSettings() {
        loggedIn = false;
        token = "";
        autoLogin = true;
        pendingLogin = pendingLogout = false;

        versionCode = 0;
        cacheVersion = 0;
        forceUpdate = false;

        notifyEnabled = true;
        guest = false;

        userName = "";
    }

}
