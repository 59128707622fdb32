/*
 * Process-wide location helper built on the application context. getLocation first answers with
 * the newest last-known fix from the enabled providers other than the passive one. In continuous
 * mode, or when there is no cached fix, it then registers one listener on each of those providers;
 * stopLocation removes listeners that are still waiting. searchLocation geocodes a place name off
 * the calling thread and answers on the main thread.
 */
package com.bm001.arena.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位与 POI 搜索：定位用系统的 LocationManager，逆地理编码和地点搜索用系统的 Geocoder
 */
public class MapLocation {
    /**
     * Created lazily under the class lock; only the first caller's context is used, through its
     * application context.
     */
    private static MapLocation sInstance;
    /**
     * 最近一次的位置及其时间（SystemClock.uptimeMillis）
     */
    private static ResponseBeanGetLocation sLastLocationInfo;
    /**
     * Set together with sLastLocationInfo in one synchronized call, so the pair stays consistent.
     */
    private static long sLastLocationTime;
    private final LocationManager mLocationManager;
    private final Geocoder mGeocoder;
    /**
     * 还在等定位结果的监听，stopLocation 时全部移除
     */
    private final List<LocationListener> mListeners = new ArrayList<>();

    private MapLocation(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Locale.CHINA asks Geocoder for address lines and locality names in Chinese.
        mGeocoder = new Geocoder(context, Locale.CHINA);
    }

    public static synchronized MapLocation getInstance(Context context) {
        if (sInstance == null) {
            // The static instance holds the application context, so it never keeps an Activity
            // alive.
            sInstance = new MapLocation(context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void setLastLocationInfo(long time, ResponseBeanGetLocation locationInfo) {
        sLastLocationTime = time;
        sLastLocationInfo = locationInfo;
    }

    /**
     * 定位：先回调设备最近一次的位置；单次定位有它即结束，否则等下一次定位结果；连续定位每次定位结果都回调，直到 stopLocation。
     * 没有可用的定位方式或没有定位权限时回调 null（定位失败）。
     *
     * @param withReGeocode 是否逆地理编码出地址和城市
     */
    @SuppressLint("MissingPermission")
    public void getLocation(LocationCallback callback, boolean isContinue, boolean withReGeocode) {
        try {
            // getProviders(true) returns only enabled providers; the passive provider is dropped
            // because it only relays fixes from other providers.
            List<String> providers = mLocationManager.getProviders(true);
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            Location last = null;
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by timestamp: a gps fix at time 1000 and a network fix at
                // time 1500 give the network fix.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                answer(last, withReGeocode, callback);
                // Single-shot mode with a cached fix ends here, so the callback fires once;
                // continuous mode falls through and registers listeners as well.
                if (!isContinue) {
                    return;
                }
            } else if (providers.isEmpty()) {
                callback.executeCallback(null);
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // removeUpdates clears this listener from every provider it was registered on,
                    // not only the one that delivered the fix.
                    if (!isContinue) {
                        mLocationManager.removeUpdates(this);
                        mListeners.remove(this);
                    }
                    answer(location, withReGeocode, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Tracked so that stopLocation can unregister it; single-shot listeners remove
            // themselves after they fire.
            mListeners.add(listener);
            for (String provider : providers) {
                // All providers share the one listener from this call, with updates at most every
                // 2000 ms and no minimum distance; callbacks run on the main looper.
                mLocationManager.requestLocationUpdates(provider, 2000, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            callback.executeCallback(null);
        }
    }

    /**
     * 逆地理编码在后台线程进行，结果回到主线程回调
     */
    private void answer(Location location, boolean withReGeocode, LocationCallback callback) {
        ResponseBeanGetLocation locationInfo = new ResponseBeanGetLocation();
        locationInfo.latitude = location.getLatitude();
        locationInfo.longitude = location.getLongitude();
        // Without reverse geocoding, the callback runs synchronously on the caller's thread, which
        // is the main looper for live fixes.
        if (!withReGeocode) {
            callback.executeCallback(locationInfo);
            return;
        }
        ThreadManager.getShortPool().execute(() -> {
            try {
                // A blocking lookup for one result; its first address line and its locality fill
                // address and city.
                List<Address> addresses = mGeocoder.getFromLocation(locationInfo.latitude, locationInfo.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    locationInfo.address = addresses.get(0).getAddressLine(0);
                    locationInfo.city = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                // Geocoder failures are swallowed: the caller still gets the coordinates, with
                // address and city left null.
                e.printStackTrace();
            }
            // Posts back so that each reverse-geocoded result reaches the callback on the main
            // thread.
            UIUtils.runInMainThread(() -> callback.executeCallback(locationInfo));
        });
    }

    /**
     * 停止定位：不再回调还在等结果的定位
     */
    public void stopLocation() {
        // Iterates over a copy, then clears the list; single-shot listeners that already fired
        // have removed themselves and are not touched again.
        for (LocationListener listener : new ArrayList<>(mListeners)) {
            mLocationManager.removeUpdates(listener);
        }
        mListeners.clear();
    }

    /**
     * 在城市里按关键字搜索地点，结果回到主线程回调；搜不到或地图服务不可用时为空列表
     *
     * @param type 地点类型，系统的 Geocoder 不分类型
     */
    public void searchLocation(String keyword, String city, String type, PoiSearchCallback callback) {
        // A null or empty part becomes an empty string, and the parts are joined with no
        // separator: city 杭州 and keyword 西湖 search for 杭州西湖.
        String locationName = (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(keyword) ? "" : keyword);
        // API 33 added the listener-based getFromLocationName; both paths request up to 20
        // results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGeocoder.getFromLocationName(locationName, 20, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answerPlaces(addresses, callback);
                }

                @Override
                public void onError(String errorMessage) {
                    // An error is answered with an empty list, so the callback still fires.
                    answerPlaces(new ArrayList<>(), callback);
                }
            });
            return;
        }
        // 之前的系统只有同步的搜索，放到后台线程
        ThreadManager.getShortPool().execute(() -> {
            List<Address> addresses = new ArrayList<>();
            try {
                addresses = mGeocoder.getFromLocationName(locationName, 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            answerPlaces(addresses, callback);
        });
    }

    private void answerPlaces(List<Address> addresses, PoiSearchCallback callback) {
        List<ResponseBeanGetLocation> list = new ArrayList<>();
        for (Address address : addresses) {
            ResponseBeanGetLocation locationInfo = new ResponseBeanGetLocation();
            locationInfo.latitude = address.getLatitude();
            locationInfo.longitude = address.getLongitude();
            locationInfo.address = address.getAddressLine(0);
            locationInfo.city = address.getLocality();
            list.add(locationInfo);
        }
        // Posted so that the callback runs on the main thread on both search paths.
        UIUtils.runInMainThread(() -> callback.executeCallback(list));
    }
}
