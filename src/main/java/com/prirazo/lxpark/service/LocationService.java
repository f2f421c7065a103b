/*
 * Started service that feeds the user's position into the shared UserInfo.usrpoint. onStartCommand
 * first replays the newest last-known fix from the network and GPS providers, then registers
 * itself once for updates from both, delivered on the main looper. Every fix, replayed or live,
 * goes through onLocationChanged, which overwrites the point and sends a broadcast restricted to
 * this package with no extras, so receivers read the position from UserInfo. Without a location
 * permission a start does nothing, and onDestroy unregisters and clears the registration flag.
 */
package com.prirazo.lxpark.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.prirazo.lxpark.bean.UserInfo;

/**
 * 定位服务：取网络/GPS 的最近位置并持续监听，每次得到位置写入 UserInfo.usrpoint，
 * 并广播 ACTION_LOCATED。
 */
public class LocationService extends Service implements LocationListener {
    public static final String ACTION_LOCATED = "com.prirazo.botongpark.ACTION_LOCATED";
    private static final String TAG = "LocationService";
    /**
     * Order matters for ties: a later provider's fix replaces an earlier one only if its time is
     * strictly later, so equal times keep the network fix.
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    private static final long MIN_TIME = 10 * 1000;     //毫秒
    private static final float MIN_DISTANCE = 10;       //米

    private LocationManager locationManager;
    /**
     * Set when at least one provider registers, so repeated starts do not register twice; if both
     * fail it stays false and the next start retries.
     */
    private boolean requesting = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationManager != null && hasPermission()) {
            Location last = null;
            for (String provider : PROVIDERS) {
                Location location = lastKnown(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                // Gives listeners a position at once instead of waiting for the first live update.
                onLocationChanged(last);
            }
            if (!requesting) {
                for (String provider : PROVIDERS) {
                    try {
                        // The 10 s and 10 m values are passed as the minimum time and distance
                        // between updates; callbacks arrive on the main looper, so UserInfo is
                        // written on the main thread.
                        locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                        requesting = true;
                    } catch (RuntimeException e) {
                        //没有权限或设备没有该定位方式
                        Log.w(TAG, "requestLocationUpdates " + provider, e);
                    }
                }
            }
        }
        // Not sticky, so the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private boolean hasPermission() {
        return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the provider has no fix or the call throws, so callers only need a null
     * check.
     */
    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            Log.w(TAG, "getLastKnownLocation " + provider, e);
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        UserInfo.sharedUserInfo().usrpoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        Intent intent = new Intent(ACTION_LOCATED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(TAG, provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // A newly enabled provider's last fix is pushed at once, without waiting for its first
        // update.
        if (hasPermission()) {
            Location location = lastKnown(provider);
            if (location != null) {
                onLocationChanged(location);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, provider + " disabled");
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                Log.w(TAG, "removeUpdates", e);
            }
        }
        requesting = false;
        super.onDestroy();
    }
}
