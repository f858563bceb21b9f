/*
 * Service that subscribes to every enabled provider except the passive one, with callbacks on the
 * main thread. Each fix is stored on the application and sent to EventHub observers, uploaded as a
 * location request, and reverse-geocoded. The city lookup runs on its own thread, since
 * sendRequest blocks on the network. onDestroy drops the subscription.
 */
package com.online.kcb.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.online.kcb.MyApplication;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.EventHub;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;

import org.common.util.LogUtil;

/**
 * Follows the device's position while MainActivity lives: keeps it as my location, tells the
 * screens the new LatLng, sends upload_user_location (its reply carries the package status and
 * the current area) and tells the screens the city name (a String, empty when none is known).
 */
public class GPSService extends Service implements LocationListener
{
    private static final String tag = "GPSService";
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try
        {
            // Only providers enabled at creation are used; one enabled later is not picked up.
            for (String provider : locationManager.getProviders(true))
            {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider))
                {
                    continue; // it only repeats the other providers' fixes
                }
                // Updates come at most every 30 seconds, and only after a move of 20 metres, on
                // the main looper.
                locationManager.requestLocationUpdates(provider, 30000L, 20f, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                // Seeds a position only while none is known, so at most one provider's last fix is
                // used.
                if (last != null && MyApplication.getInstance().getMyLocation() == null)
                {
                    onLocationChanged(last);
                }
            }
        } catch (SecurityException e)
        {
            // A missing permission stops the loop, so providers after the failing one are not
            // registered.
            LogUtil.log(Log.ERROR, tag, "no location permission: " + e);
        }
    }

    @Override
    public void onDestroy()
    {
        // Without this the listener, and the service with it, would keep receiving fixes after
        // destruction.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MyApplication.getInstance().setMyLocation(latLng);
        // Observers get the position on the main thread, where this callback runs.
        EventHub.getInstance().notifyData(latLng);

        final BaseInfo params = new BaseInfo();
        // Concatenating "" turns the doubles into their decimal text for the form fields.
        params.put("latitude", latLng.latitude + "");
        params.put("longitude", latLng.longitude + "");
        new RequestTask("upload_user_location", params, false).submit();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                TaskInfo result = HttpManager.getInstance().sendRequest(GPSService.this, "reverse_geocode", params,
                        false);
                // Any failure code, or a reply without "city", gives null, which is then sent as
                // "".
                String city = result.getPriority() == 0 ? (String) ((BaseInfo) result.getTag()).getValue("city")
                        : null;
                // An empty name makes the screens ask for the city by hand.
                EventHub.getInstance().notifyData(city == null ? "" : city);
            }
        }, tag).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        LogUtil.log(Log.DEBUG, tag, provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        LogUtil.log(Log.DEBUG, tag, provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        LogUtil.log(Log.DEBUG, tag, provider + " disabled");
    }
}
