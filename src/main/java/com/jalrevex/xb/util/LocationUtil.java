/*
 * Takes the newest cached position from the enabled location providers, then looks up a city name
 * for it on a background thread and reports to a listener on the main thread. startLocation
 * returns right after the provider scan, and the result arrives later through deliver, which posts
 * onto the main-looper handler. Failures come with a null result and code 1 (no position) or code
 * 2 (no permission). Success comes with code 0 and a LocationResult whose city may be empty.
 */
package com.jalrevex.xb.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.jalrevex.xb.XBApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统LocationManager最近一次的位置，再反查城市名
 */
public class LocationUtil {

    public static final int CODE_SUCCESS = 0;
    /**
     * 没有任何可用的位置
     */
    public static final int CODE_NO_LOCATION = 1;
    /**
     * 没有定位权限
     */
    public static final int CODE_NO_PERMISSION = 2;

    /**
     * Every callback goes through this handler, including failures found synchronously, so
     * listeners run on the main thread even when startLocation was itself called there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 结果在主线程回调
     */
    public void startLocation(final ILocationListener listener) {
        final Context context = XBApplication.getInstance();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are scanned. Among their cached fixes the one with the newest
            // timestamp wins, and no fresh fix is requested.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // getLastKnownLocation throws SecurityException without location permission, and one
            // such throw aborts the whole scan, even if an earlier provider already gave a fix.
            deliver(listener, null, CODE_NO_PERMISSION, "没有定位权限，请在设置中开启");
            return;
        }
        if (best == null) {
            deliver(listener, null, CODE_NO_LOCATION, "定位失败，请检查是否开启定位服务");
            return;
        }
        final Location location = best;
        // 反查城市可能访问网络，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // City stays empty when no Geocoder backend is present, when the lookup returns
                // nothing, or when the first address has no locality.
                String city = "";
                if (Geocoder.isPresent()) {
                    try {
                        // Asks for at most one address, in Chinese locale, for the chosen fix's
                        // coordinates.
                        List<Address> addresses = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                            city = addresses.get(0).getLocality();
                        }
                    } catch (IOException ignored) {
                        // 城市查不到时只返回经纬度
                    }
                }
                // Coordinates are kept as String.valueOf text, e.g. a longitude of 116.397 becomes
                // "116.397".
                LocationResult result = new LocationResult(city,
                        String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                LocationUtil.this.deliver(listener, result, CODE_SUCCESS, "");
            }
        }).start();
    }

    private void deliver(final ILocationListener listener, final LocationResult result, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocation(result, code, msg);
            }
        });
    }

    public interface ILocationListener {
        /**
         * @param code 0成功，其它为失败，msg为失败原因
         */
        void onLocation(LocationResult result, int code, String msg);
    }

    public static class LocationResult {
        private final String city;
        private final String longitude;
        private final String latitude;

        public LocationResult(String city, String longitude, String latitude) {
            this.city = city;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public String getCity() {
            return city;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }
    }
}
