/*
 * Bridges two map screens to React Native under the module name "map". view opens a location
 * picker through ARouter, seeded with any latitude, longitude, address and city from the caller.
 * It also stores a result handler in the inherited mCustomActivityResult field, so the picked
 * place or a cancel message can reach the JS callback. route starts the navigation-route activity
 * and passes a destination only when both coordinates are given. Both methods return without
 * calling back when there is no current activity.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.gd_map.NaviRouteActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMapModule extends BMReactContextBaseJavaModule {

    private WritableMap response;

    public BMMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "map";
    }

    /**
     * 打开地图选址页面
     */
    @ReactMethod
    public void view(ReadableMap param, Callback callback) {
        Activity currentActivity = getActivity();
        if(currentActivity == null){
            return ;
        }

        try {
            openSelectAddressMapPage(param, currentActivity, callback);
        } catch (JSONException e) {

            WritableMap errorMap = Arguments.createMap();
            errorMap.putString("error", "打开页面出现错误");

            // JSONException can only come from reading the parameters, which happens before the
            // handler is set and navigation starts, so the picker has not opened when this error
            // is sent.
            errorCallback(callback, errorMap);
        }
    }

    private void openSelectAddressMapPage(ReadableMap param, Activity currentActivity, Callback callback) throws JSONException {
        // Zero coordinates and empty strings are sent for any field the caller leaves out;
        // getDouble accepts numbers or numeric strings and throws JSONException otherwise.
        double latitude = 0.0;
        double longitude = 0.0;

        String address = "";
        String city = "";

        if (param != null) {
            JSONObject json = convertData(JSONObject.class, param);
            if (json != null) {
                if (json.has("latitude")) {
                    latitude = json.getDouble("latitude");
                }
                if (json.has("longitude")) {
                    longitude = json.getDouble("longitude");
                }

                if (json.has("address")) {
                    address = json.getString("address");
                }
                if (json.has("city")) {
                    city = json.getString("city");
                }
            }
        }

        // Set before navigation so the handler is in place when the picker returns; a later view
        // call overwrites this field with its own callback.
        mCustomActivityResult = new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Result codes other than OK and CANCELED produce no callback at all.
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen place as a serializable extra under
                    // mapViewSearchResult, which is converted to a JS map for the success path.
                    ResponseBeanGetLocation responseBeanGetLocation = (ResponseBeanGetLocation) data.getSerializableExtra("mapViewSearchResult");
                    WritableMap writableMap = convertData(WritableMap.class, responseBeanGetLocation);
                    successCallback(callback, writableMap);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("message", "取消操作");
                    // Cancelling is reported in the error slot as a map with a message key, not as
                    // a plain string.
                    callback.invoke(writableMap, null);
                }
            }
        };

        // The second argument to navigation makes ARouter start the picker for a result with
        // request code 1006; the handler above does not check the request code.
        ARouter.getInstance().build("/basis/mapSelectLocation")
                .withDouble("latitude", latitude)
                .withDouble("longitude", longitude)
                .withString("address", address)
                .withString("city", city)
                .navigation(currentActivity, 1006);
    }


    /**
     * 路径导航
     */
    @ReactMethod
    public void route(ReadableMap param, Callback callback) {
        Activity currentActivity = getActivity();
        if(currentActivity == null){
            return ;
        }

        try {
            Intent intent = new Intent(currentActivity, NaviRouteActivity.class);
            // Coordinates are attached only when both keys exist; otherwise the route activity
            // opens with no destination extras.
            if (param != null) {
                if (param.hasKey("latitude")) {
                    if (param.hasKey("longitude")) {
                        JSONObject json = convertData(JSONObject.class, param);
                        if (json != null) {
                            double latitude = json.getDouble("latitude");
                            double longitude = json.getDouble("longitude");
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                        }
                    }
                }
            }

            currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            response = Arguments.createMap();
            response.putString("error", "not find activity");
            callback.invoke(response, null);
        }
    }
}
