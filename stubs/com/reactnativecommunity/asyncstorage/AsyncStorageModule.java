// Stand-in for @react-native-async-storage's module: it works through React Native, whose engine
// needs native libraries that a JVM cannot load. Keys live in the "RKStorage" shared preferences.
package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

public class AsyncStorageModule extends ReactContextBaseJavaModule {

    private final SharedPreferences mStorage;

    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mStorage = reactContext.getSharedPreferences("RKStorage", Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return "RNCAsyncStorage";
    }

    /** Removes the keys, then calls back with no arguments. */
    @ReactMethod
    public void multiRemove(ReadableArray keys, Callback callback) {
        SharedPreferences.Editor editor = mStorage.edit();
        for (int i = 0; i < keys.size(); i++) {
            editor.remove(keys.getString(i));
        }
        editor.commit();
        callback.invoke();
    }
}
