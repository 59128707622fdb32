/*
 * Recursively converts a String-keyed map into a Bundle, picking the typed put for each value by
 * its runtime class. Nested maps become child Bundles through the recursive call, so their
 * structure is kept rather than serialised as a single value.
 */
package com.bm001.arena.util;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/**
 * Map 转 Bundle，嵌套的 Map 转为子 Bundle
 */
public class BundleUtil {

    @SuppressWarnings("unchecked")
    public static Bundle getBundleByMap(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, getBundleByMap((Map<String, Object>) value));
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else if (value == null) {
                // A null value still creates the key, so containsKey returns true for it.
                bundle.putString(key, null);
            }
        }
        return bundle;
    }
}
