// Stand-in for the map module's location service: location fixes come from the device and POI search
// from a remote map service, neither of which is here. It answers with the last stored location and finds no POI.
package com.bm001.arena.map;

import android.content.Context;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;

import java.util.ArrayList;

/**
 * 定位与 POI 搜索
 */
public class MapLocation {
    private static MapLocation sInstance;
    /**
     * 最近一次的位置及其时间（SystemClock.uptimeMillis）
     */
    private static ResponseBeanGetLocation sLastLocationInfo;
    private static long sLastLocationTime;

    private MapLocation() {
    }

    public static synchronized MapLocation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MapLocation();
        }
        return sInstance;
    }

    public static synchronized void setLastLocationInfo(long time, ResponseBeanGetLocation locationInfo) {
        sLastLocationTime = time;
        sLastLocationInfo = locationInfo;
    }

    /**
     * 没有定位设备：回调最近一次存下的位置，没有时为 null（定位失败）。连续定位和逆地理编码都无从进行。
     */
    public void getLocation(LocationCallback callback, boolean isContinue, boolean withReGeocode) {
        ResponseBeanGetLocation locationInfo;
        synchronized (MapLocation.class) {
            locationInfo = sLastLocationInfo;
        }
        callback.executeCallback(locationInfo);
    }

    /**
     * getLocation 不开启连续定位，没有要停止的
     */
    public void stopLocation() {
    }

    /**
     * 没有地图搜索服务：搜不到任何地点
     */
    public void searchLocation(String keyword, String city, String type, PoiSearchCallback callback) {
        callback.executeCallback(new ArrayList<>());
    }
}
