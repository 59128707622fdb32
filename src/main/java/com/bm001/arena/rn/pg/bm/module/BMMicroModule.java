/*
 * Lets React Native pages under the module name "micro" close the activity that hosts them,
 * optionally returning a value to the activity that opened it. It also forwards page-listener and
 * back-press requests to the app's RNService. Closing uses the bridge's current activity and falls
 * back to the foreground activity tracked by ArenaBaseActivity. The two listener methods act only
 * when getRnService returns a service.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMicroModule extends BMReactContextBaseJavaModule {

    public BMMicroModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "micro";
    }

    /**
     * 关闭当前页面
     */
    @ReactMethod
    public void close() {
        // getCurrentActivity can be null when the bridge has no attached activity, which is why
        // the foreground activity is used as a fallback.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = ArenaBaseActivity.getForegroundActivity();
        }
        currentActivity.finish();
    }

    @ReactMethod
    public void closeAndReturnParam(ReadableMap param) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = ArenaBaseActivity.getForegroundActivity();
        }

        Intent intent = new Intent();

        // Only the value key is forwarded, as a string under rnReturnParam; without it the result
        // is still RESULT_OK with an empty intent.
        JSONObject json = convertData(JSONObject.class, param);
        if (json != null) {
            if (json.has("value")) {
                try {
                    intent.putExtra("rnReturnParam", json.getString("value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // setResult is called before finish so the result reaches the activity that started this
        // one.
        currentActivity.setResult(Activity.RESULT_OK, intent);
        currentActivity.finish();
    }

    @ReactMethod
    public void requestPageListener(ReadableMap param, Callback callback) {
        try {
            // Each missing value falls back to its default: clear false, type 0, and an empty
            // module name and route key.
            boolean clear = getParamValue(param, ReadableType.Boolean, "clear", false);
            int type = getParamValue(param, ReadableType.Number, "type", 0);
            String moduleName = getParamValue(param, ReadableType.String, "moduleName", "");
            String routeKey = getParamValue(param, ReadableType.String, "routeKey", "");

            RNService rnService = getRnService();
            if (rnService != null) {
                Map<String, Object> actionParam = new HashMap<>(3);
                actionParam.put("type", type);
                actionParam.put("moduleName", moduleName);
                actionParam.put("routeKey", routeKey);
                actionParam.put("clear", clear);

                // Any exception, including one thrown by the service, is swallowed, and this
                // method never invokes the callback.
                rnService.doAction(RNActionTypeEnum.REQUEST_PAGE_LISTENER, actionParam);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 监听页面 返回事件
     */
    @ReactMethod
    public void onBackPressed() {
        RNService rnService = getRnService();
        if (rnService != null) {
            // Only signals the back press to RNService; nothing is returned to the JS side.
            rnService.doAction(RNActionTypeEnum.ON_BACK_PRESSED);
        }
    }
}
