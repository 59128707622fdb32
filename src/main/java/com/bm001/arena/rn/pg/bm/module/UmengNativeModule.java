/*
 * Bridges analytics calls from JavaScript, under the module name "Umeng", to UMUtil. Custom events
 * arrive as a JS map, which is flattened into string values before it is reported. Page enter and
 * leave markers are passed straight through. The custom-shell check applies only to events, not to
 * page markers.
 */
package com.bm001.arena.rn.pg.bm.module;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;

public class UmengNativeModule extends BMReactContextBaseJavaModule {
    public static final String NAME = "Umeng";

    public UmengNativeModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * 事件上报(Map 类型)
     *
     * @param eventId
     * @param map
     */
    @ReactMethod
    public void onEventWithMap(String eventId, ReadableMap map) {
        // When the custom-shell config check is true, events are dropped before any conversion;
        // onPageBegin and onPageEnd have no such check and still report.
        if (ConfigConstant.isJZJCustomShell()) {
            return;
        }
        // Umeng 事件上报
        Map<String, String> valueMap = new HashMap<>();
        // Each value is turned into a string by its JS type. Arrays and nested maps use toString,
        // booleans use String.valueOf, and numbers are read with getInt, so only the integer part
        // is kept. Keys of the Null type match no branch and are left out.
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            if (ReadableType.Array == map.getType(key)) {
                valueMap.put(key, map.getArray(key).toString());
            } else if (ReadableType.Boolean == map.getType(key)) {
                valueMap.put(key, String.valueOf(map.getBoolean(key)));
            } else if (ReadableType.Number == map.getType(key)) {
                valueMap.put(key, String.valueOf(map.getInt(key)));
            } else if (ReadableType.String == map.getType(key)) {
                valueMap.put(key, map.getString(key));
            } else if (ReadableType.Map == map.getType(key)) {
                valueMap.put(key, map.getMap(key).toString());
            }
        }
        // An empty map, or one holding only null values, ends up with no entries, so the event is
        // reported by ID alone without attributes.
        if (valueMap.size() != 0) {
            UMUtil.onEvent(mReactApplicationContext, eventId, valueMap);
        } else {
            UMUtil.onEvent(mReactApplicationContext, eventId);
        }
    }

    /***
     * 打点 - 进入(实时更新)
     * 页面名称（例：个人中心页面）
     * @param pageName
     */
    @ReactMethod
    public void onPageBegin(String pageName) {
        UMUtil.onPageBegin(pageName);
    }

    /***
     * 打点 - 离开(实时更新)
     * 页面名称（例：个人中心页面）
     * @param pageName
     */
    @ReactMethod
    public void onPageEnd(String pageName) {
        UMUtil.onPageEnd(pageName);
    }
}
