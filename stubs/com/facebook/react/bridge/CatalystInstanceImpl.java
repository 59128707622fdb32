// Stand-in for React Native's bridge (CatalystInstanceImpl): the real engine runs JS through
// native libraries that a JVM cannot load. Loading a script only checks that it can be read.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CatalystInstanceImpl implements CatalystInstance {

    private final Map<String, NativeModule> mNativeModules;

    public CatalystInstanceImpl(Map<String, NativeModule> nativeModules) {
        mNativeModules = nativeModules;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    /** assetURL is "assets://" followed by the asset's path. */
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        try {
            assetManager.open(assetURL.substring("assets://".length())).close();
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from " + assetURL, e);
        }
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        if (!new File(fileName).isFile()) {
            throw new RuntimeException("Unable to load script from " + sourceURL);
        }
    }

    public void destroy() {
        for (NativeModule module : mNativeModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
