// Stand-in for React Native's bridge (ReactMarker): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactMarker {

    public interface MarkerListener {
        void logMarker(ReactMarkerConstants name, String tag);
    }

    private static final List<MarkerListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(MarkerListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(MarkerListener listener) {
        sListeners.remove(listener);
    }

    public static void logMarker(ReactMarkerConstants name) {
        logMarker(name, null);
    }

    public static void logMarker(ReactMarkerConstants name, String tag) {
        for (MarkerListener listener : sListeners) {
            listener.logMarker(name, tag);
        }
    }
}
