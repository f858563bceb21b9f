/*
 * Holds app-wide settings. Static fields cover logging, test mode, a prefix string, and the server
 * and map API addresses. Instance fields cover session state such as login, token, user name,
 * version counters and update and notification flags. The two addresses can be set through the JVM
 * system properties kcb.server and kcb.mapapi. They are read once, when the class loads, so later
 * changes to those properties have no effect.
 */
package com.online.kcb.config;

import java.util.Observable;

public class AppSettings extends Observable {

    public static boolean loggingEnabled = true;
    public static boolean testMode = false;
    public static String appPrefix = "zcb";
    // Where HttpManager sends commands (<serverUrl>/<cmd>) and the map API's full URLs.
    public static String serverUrl = System.getProperty("kcb.server", "http://127.0.0.1:9080/gateway");
    public static String mapApiUrl = System.getProperty("kcb.mapapi", "http://127.0.0.1:9080");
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

    /**
     * Restates the field defaults. A new instance is logged out and not a guest, with auto login
     * and notifications on, counters at 0, and an empty token and user name.
     */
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
