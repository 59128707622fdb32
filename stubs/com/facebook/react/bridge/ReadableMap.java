// Stand-in for React Native's bridge (ReadableMap): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    ReadableType getType(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();

    /** Plain Java copy: numbers as Double, maps as HashMap, arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}
