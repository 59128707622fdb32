// Stand-in for React Native's bridge (Arguments): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Strings, numbers, booleans, nested bundles and lists; any other value is refused. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            map.mValues.put(key, toJS(bundle.get(key)));
        }
        return map;
    }

    private static Object toJS(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        } else if (value instanceof List) {
            WritableNativeArray array = new WritableNativeArray();
            for (Object item : (List<?>) value) {
                array.mValues.add(toJS(item));
            }
            return array;
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
