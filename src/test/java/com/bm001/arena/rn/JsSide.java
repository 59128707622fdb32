package com.bm001.arena.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the JS side of React Native in tests: hears the events native code and native views emit (close() when
 * done), and calls a native module's @ReactMethod by module and method name with Readable* arguments, as JS would.
 */
public class JsSide implements DeviceEventManagerModule.RCTDeviceEventEmitter, RCTEventEmitter {
    public final List<String> eventNames = new ArrayList<>();
    public final List<Object> eventData = new ArrayList<>();
    /** The tags of the views whose events were heard, in order. */
    public final List<Integer> viewEventTargets = new ArrayList<>();

    /** A Callback that records every call's arguments. */
    public static class Recorder implements Callback {
        public final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }

    /** A Promise that records how it was settled. */
    public static class PromiseRecorder implements Promise {
        public Object value;
        public String code;
        public String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public JsSide() {
        DeviceEventManagerModule.addJSListener(this);
    }

    public void close() {
        DeviceEventManagerModule.removeJSListener(this);
    }

    @Override
    public void emit(String eventName, Object data) {
        eventNames.add(eventName);
        eventData.add(data);
    }

    @Override
    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        viewEventTargets.add(targetTag);
        emit(eventName, event);
    }

    /** The data of the last event with this name, or null. */
    public ReadableMap last(String eventName) {
        int index = eventNames.lastIndexOf(eventName);
        return index < 0 ? null : (ReadableMap) eventData.get(index);
    }

    /** Calls module.method(args) on the main React instance's native module of that name. */
    public static void call(String module, String method, Object... args) throws Exception {
        NativeModule nativeModule = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance().getNativeModule(module);
        for (Method candidate : nativeModule.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                candidate.invoke(nativeModule, args);
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
