/*
 * Process-wide access to key-value preferences. Each setter and getter forwards to PrefsUtil with
 * the Context stored by setContext and one of the public static key names. setContext must run
 * before any read or write, because every call passes that context. The keys are public and not
 * final, so other code can use them with PrefsUtil directly. Reassigning a key redirects every
 * later read and write through this class.
 */
package com.online.kcb.config;

import android.content.Context;

import java.util.Observable;

import org.common.util.PrefsUtil;

public class UserPrefs
        extends Observable
{
    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static UserPrefs instance;
    public static String userPhoneKey = "userphone";
    public static String userIdKey = "userid";

    public static String passwordKey = "userpassword";

    public static String latKey = "lat";
    public static String lonKey = "lon";
    public static String memberKey = "isMember";
    public static String memberMoneyKey = "memberMoney";
    public static String commonAddressKey = "hasCommonAddress";
    public static String cityNameKey = "city_name";
    public static String cityIdKey = "city_id";
    public static String cityCodeKey = "city_code";
    public static String packageStatusKey = "package_status";
    public static String welcomeKey = "welcome_content";
    public static String areaIdKey = "area_id";

    public static String receiveKey = "recive";

    public static String cityVersionKey = "cityver";
    public static String cityOpenKey = "city_open";

    /**
     * Null until setContext is called; every PrefsUtil call in this class passes this value.
     */
    private Context context;


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private UserPrefs()
    {

    }

    /**
     * A later call moves all later preference access to the new context.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static UserPrefs getInstance()
    {
        if (instance == null)
        {
            instance = new UserPrefs();
        }
        return instance;
    }

    public void setUserPhone(String phone)
    {
        PrefsUtil.putString(context, userPhoneKey, phone);
    }

    public void setReceive(boolean receive)
    {
        PrefsUtil.putBoolean(context, receiveKey, receive);
    }

    public boolean isReceive()
    {
        // Returns true when nothing has been stored under receiveKey.
        return PrefsUtil.getBoolean(context, receiveKey, true);
    }

    public void setUserPassword(String password)
    {
        PrefsUtil.putString(context, passwordKey, password);
    }

    /**
     * Returns whatever PrefsUtil.getString gives for this key; the result for a missing key is
     * decided there.
     */
    public String getUserPassword()
    {
        return PrefsUtil.getString(context, passwordKey);
    }

    public void setCityName(String city)
    {
        PrefsUtil.putString(context, cityNameKey, city);
    }

    public String getCityName()
    {
        return PrefsUtil.getString(context, cityNameKey);
    }

    /**
     * City id and city code have separate keys, although the callers in this code pass the same
     * cityId to both.
     */
    public void setCityId(String cityId)
    {
        PrefsUtil.putString(context, cityIdKey, cityId);
    }

    public String getCityId()
    {
        return PrefsUtil.getString(context, cityIdKey);
    }

    public void setCityCode(String cityCode)
    {
        PrefsUtil.putString(context, cityCodeKey, cityCode);
    }

    public String getCityCode()
    {
        return PrefsUtil.getString(context, cityCodeKey);
    }

    public void setPackageStatus(String status)
    {
        PrefsUtil.putString(context, packageStatusKey, status);
    }

    public String getPackageStatus()
    {
        return PrefsUtil.getString(context, packageStatusKey);
    }

    public void setWelcomeContent(String content)
    {
        PrefsUtil.putString(context, welcomeKey, content);
    }

    /**
     * Coordinates are stored as strings. This class has no getters for lat, lon or welcome
     * content, so reading them means using PrefsUtil with latKey, lonKey or welcomeKey.
     */
    public void setLat(String lat)
    {
        PrefsUtil.putString(context, latKey, lat);
    }

    public void setLon(String lon)
    {
        PrefsUtil.putString(context, lonKey, lon);
    }

    /**
     * The area id, unlike the city values, is not written by the login or city-pick code here.
     */
    public void setAreaId(String areaId)
    {
        PrefsUtil.putString(context, areaIdKey, areaId);
    }

    public String getAreaId()
    {
        return PrefsUtil.getString(context, areaIdKey);
    }
}
