/*
 * Converts fastjson trees into RN WritableMap and WritableArray by recursion, with toJSONValue
 * wrapping nested plain Maps and Lists so they recurse too. It also merges maps into a launch
 * Bundle.
 */
package com.bm001.arena.rn.util;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.util.BundleUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.Map;

/**
 * RN 参数转换：Map、JSON 转 RN 的 Map/Array，参数合并到启动参数
 */
public class ReactDataConvertUtil {

    /**
     * 把参数合并到 bundle（同名覆盖），返回该 bundle
     */
    public static Bundle configBundleParamToMap(Bundle bundle, Map<String, Object> param) {
        // The bundle is changed in place and must not be null. A null param returns it unchanged.
        if (param != null) {
            bundle.putAll(BundleUtil.getBundleByMap(param));
        }
        return bundle;
    }

    public static WritableMap convertMapToWritableMap(Map<String, Object> map) {
        // The Map is wrapped in a fastjson JSONObject, then converted.
        return convertJSONObectToWritableMap(new JSONObject(map));
    }

    public static WritableMap convertJSONObectToWritableMap(JSONObject jsonObject) {
        WritableMap writableMap = Arguments.createMap();
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            // Each value is normalized, then dispatched by type. Integer is checked before Number,
            // so ints stay ints, while Long, Double and BigDecimal become doubles: 3 stays 3, 5L
            // becomes 5.0. Anything unmatched, such as a String, is stored as String.valueOf.
            Object value = toJSONValue(entry.getValue());
            String key = entry.getKey();
            if (value == null) {
                writableMap.putNull(key);
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                writableMap.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                writableMap.putMap(key, convertJSONObectToWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, convertJSONArrayToWritableAarray((JSONArray) value));
            } else {
                writableMap.putString(key, String.valueOf(value));
            }
        }
        return writableMap;
    }

    public static WritableArray convertJSONArrayToWritableAarray(JSONArray jsonArray) {
        WritableArray writableArray = Arguments.createArray();
        // Uses the same type dispatch as the map version, but pushes in order.
        for (Object item : jsonArray) {
            Object value = toJSONValue(item);
            if (value == null) {
                writableArray.pushNull();
            } else if (value instanceof Boolean) {
                writableArray.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                writableArray.pushInt((Integer) value);
            } else if (value instanceof Number) {
                writableArray.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                writableArray.pushMap(convertJSONObectToWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                writableArray.pushArray(convertJSONArrayToWritableAarray((JSONArray) value));
            } else {
                writableArray.pushString(String.valueOf(value));
            }
        }
        return writableArray;
    }

    /**
     * 嵌套的 Map、List 转为 JSONObject、JSONArray
     */
    @SuppressWarnings("unchecked")
    private static Object toJSONValue(Object value) {
        // A JSONObject is already a Map and a JSONArray is already a List, so both are left as
        // they are. A plain HashMap or ArrayList gets wrapped, so nested collections are converted
        // recursively instead of being stringified.
        if (value instanceof Map && !(value instanceof JSONObject)) {
            return new JSONObject((Map<String, Object>) value);
        } else if (value instanceof List && !(value instanceof JSONArray)) {
            return new JSONArray((List<Object>) value);
        }
        return value;
    }
}
