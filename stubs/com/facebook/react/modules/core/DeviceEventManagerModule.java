// Stand-in for React Native (DeviceEventManagerModule): the real engine runs JS through native
// libraries that a JVM cannot load. JS listeners registered here play the JS side.
package com.facebook.react.modules.core;

import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }

    private static final List<RCTDeviceEventEmitter> sJSListeners = new CopyOnWriteArrayList<>();

    /** What ReactContext.getJSModule(RCTDeviceEventEmitter.class) returns: it tells every JS listener. */
    public static final RCTDeviceEventEmitter EMITTER = (eventName, data) -> {
        for (RCTDeviceEventEmitter listener : sJSListeners) {
            listener.emit(eventName, data);
        }
    };

    /** What ReactContext.getJSModule(RCTEventEmitter.class) returns: it tells the JS listeners that hear view events. */
    public static final RCTEventEmitter VIEW_EMITTER = (targetTag, eventName, event) -> {
        for (RCTDeviceEventEmitter listener : sJSListeners) {
            if (listener instanceof RCTEventEmitter) {
                ((RCTEventEmitter) listener).receiveEvent(targetTag, eventName, event);
            }
        }
    };

    /** Receives every event any React context emits, until removed. */
    public static void addJSListener(RCTDeviceEventEmitter listener) {
        sJSListeners.add(listener);
    }

    public static void removeJSListener(RCTDeviceEventEmitter listener) {
        sJSListeners.remove(listener);
    }
}
