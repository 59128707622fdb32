/*
 * Exposes device location to React Native scripts under the module name "geolocation". It offers a
 * one-time lookup, a started lookup, stopping, and place search by keyword, each answered through
 * a callback whose first argument is the error and second the result. get and start read an
 * optional withReGeocode flag (default true) and switch to the main thread. They then ask for
 * coarse and fine location permission on the current activity, and only after that request a
 * position from the shared MapLocation instance; a refused permission shows a toast and reports an
 * error instead. stop halts MapLocation and clears the disposable set, and poisearch passes
 * keyword and city to MapLocation's search.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BMGeolocationModule extends BMReactContextBaseJavaModule {
    private final Context mApplication;
    private WritableMap response;
    /**
     * Obtained once in the constructor from the application context; every lookup, stop and search
     * in this module goes through this one instance.
     */
    private MapLocation mapLocation;
    /**
     * Cleared by stop; an RxJava CompositeDisposable stays usable after clear(), unlike dispose(),
     * so later additions would still be accepted.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BMGeolocationModule(ReactApplicationContext reactContext, Context application) {
        super(reactContext);
        this.mApplication = application;
        mapLocation = MapLocation.getInstance(application);
    }

    @Override
    public String getName() {
        return "geolocation";
    }

    /**
     * 获取当前位置
     */
    @ReactMethod
    public void get(ReadableMap param, Callback callback) {
        Log.i(getName(), getName() + ".get");
        response = Arguments.createMap();
        // Reverse geocoding stays on unless the caller passes withReGeocode; a value of the wrong
        // type makes getBoolean throw, which is caught below and leaves the default true.
        boolean withReGeocode = true;
        try {
            if (param != null) {
                if (param.hasKey("withReGeocode")) {
                    withReGeocode = param.getBoolean("withReGeocode");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity is read here, on the calling thread, and used later inside the posted
        // runnable, where it is cast to FragmentActivity for the permission check.
        Activity currentActivity = getActivity();
        // A separate copy is needed because the anonymous runnables can capture only effectively
        // final locals, and withReGeocode is reassigned above.
        boolean finalWithReGeocodes = withReGeocode;
        // The permission prompt and the lookup run on the UI thread, so the whole
        // check-then-locate chain is posted there.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // The first runnable runs once coarse and fine location are granted; the second
                // runs on refusal, showing a toast that points to the settings screen and
                // reporting an error string.
                PermissionTool.checkPermission((FragmentActivity) currentActivity, "需要使用定位等权限", "需要使用定位等权限", new Runnable() {
                    @Override
                    public void run() {
                        // The second argument, false, is the only thing that sets this lookup
                        // apart from start, which passes true; the third carries the
                        // reverse-geocode choice.
                        mapLocation.getLocation(new LocationCallback() {
                            @Override
                            public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                                // A null result from MapLocation counts as a failed fix; otherwise
                                // the bean is converted to a JS map and sent as the second
                                // argument with a null error.
                                if (responseBeanGetLocation != null) {
                                    WritableMap writableMap = convertData(WritableMap.class, responseBeanGetLocation);
                                    callback.invoke(null, writableMap);
                                } else {
                                    callback.invoke("定位失败", null);
                                }
                            }
                        }, false, finalWithReGeocodes);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showToastShort("需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                        callback.invoke("定位失败", null);
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    /**
     * 开始定位
     */
    @ReactMethod
    public void start(ReadableMap param, Callback callback) {
        Log.i(getName(), getName() + ".start");
        boolean withReGeocode = true;
        try {
            if (param != null) {
                if (param.hasKey("withReGeocode")) {
                    withReGeocode = param.getBoolean("withReGeocode");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Activity currentActivity = getActivity();
        boolean finalWithReGeocodes = withReGeocode;
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                PermissionTool.checkPermission((FragmentActivity) currentActivity, "需要使用定位等权限", "需要使用定位等权限", new Runnable() {
                    @Override
                    public void run() {
                        // Same flow as get, except that MapLocation receives true as its second
                        // argument; results and failures reach the same callback in the same
                        // shape.
                        mapLocation.getLocation(new LocationCallback() {
                            @Override
                            public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                                if (responseBeanGetLocation != null) {
                                    WritableMap writableMap = convertData(WritableMap.class, responseBeanGetLocation);
                                    callback.invoke(null, writableMap);
                                } else {
                                    callback.invoke("定位失败", null);
                                }
                            }
                        }, true, finalWithReGeocodes);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showToastShort("需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                        callback.invoke("定位失败", null);
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    /**
     * 停止定位
     */
    @ReactMethod
    public void stop(ReadableMap param, Callback callback) {
        Log.i(getName(), getName() + ".stop");

        try {
            // An exception from stopping or clearing is reported as the string "fail" instead of
            // reaching the bridge.
            mapLocation.stopLocation();

            compositeDisposable.clear();

            callback.invoke(null, "success");
        }
        catch (Exception e) {
            e.printStackTrace();
            callback.invoke("fail", null);
        }
    }

    @ReactMethod
    public void poisearch(ReadableMap param, Callback callback) {
        Log.i(getName(), getName() + ".poisearch");

        try {
            // The JS map is converted to JSON so keys can be tested with has(); values that are
            // not strings are turned into text with toString.
            JSONObject json = convertData(JSONObject.class, param);

            // A missing keyword or city becomes an empty string, which is passed to the search as
            // it is.
            String keyword = "";
            if (json.has("keyword")) {
                keyword = json.get("keyword").toString();
            }
            String city = "";
            if (json.has("city")) {
                city = json.get("city").toString();
            }

            // The third argument is null; results arrive later, and the whole list is converted to
            // a JS array and sent as the second callback argument.
            mapLocation.searchLocation(keyword, city, null, new PoiSearchCallback() {
                @Override
                public void executeCallback(List<ResponseBeanGetLocation> list) {
                    WritableArray locationArray = convertData(WritableArray.class, list);
                    callback.invoke(null, locationArray);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught here, and unlike get and start the error is a map with
            // an error key rather than a plain string.
            response = Arguments.createMap();
            response.putString("error", "搜索失败");
            if (callback != null) {
                callback.invoke(response, null);
            }
        }
    }
}
