// Stand-in for React Native's bridge (ReadableArray): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    String getString(int index);

    int getInt(int index);

    ReadableMap getMap(int index);

    /** Plain Java copy: numbers as Double, maps as HashMap, arrays as ArrayList. */
    ArrayList<Object> toArrayList();
}
