// Stand-in for React Native (UIManagerModule): the real engine runs JS through native libraries
// that a JVM cannot load. Every React context has one; it gives root views their tags.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class UIManagerModule extends ReactContextBaseJavaModule {

    private static int sNextRootViewTag = 1;

    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();
    private final UIImplementation mUIImplementation = new UIImplementation(new UIViewOperationQueue(mNativeViewHierarchyManager));

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public UIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    /** Registers the root view and returns its new tag. */
    public int addRootView(View rootView) {
        int tag = sNextRootViewTag;
        sNextRootViewTag += 10;
        mNativeViewHierarchyManager.addRootView(tag, rootView);
        return tag;
    }

    public void removeRootView(View rootView) {
        mNativeViewHierarchyManager.dropView(rootView);
    }
}
