// Stand-in for React Native (ReactNativeHost): the real engine runs JS through native libraries
// that a JVM cannot load. It holds one ReactInstanceManager, made on first use.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.List;

public abstract class ReactNativeHost {

    private ReactInstanceManager mReactInstanceManager;

    /** The subclass hands the application to the builder in createReactInstanceManager. */
    protected ReactNativeHost(Application application) {
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    /** Destroys the instance; the next getReactInstanceManager() makes a new one. */
    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    protected abstract ReactInstanceManager createReactInstanceManager();

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();

    protected abstract String getBundleAssetName();

    protected abstract RedBoxHandler getRedBoxHandler();

    protected abstract JavaScriptExecutorFactory getJavaScriptExecutorFactory();

    /** A downloaded bundle to load instead of the asset; none by default. */
    protected String getJSBundleFile() {
        return null;
    }

    protected UIImplementationProvider getUIImplementationProvider() {
        return new UIImplementationProvider();
    }

    protected JSIModulePackage getJSIModulePackage() {
        return null;
    }
}
