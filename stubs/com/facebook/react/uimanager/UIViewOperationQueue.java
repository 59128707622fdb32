// Stand-in for React Native (UIViewOperationQueue): the real engine runs JS through native
// libraries that a JVM cannot load. Callers reach the hierarchy manager through the private field.
package com.facebook.react.uimanager;

public class UIViewOperationQueue {

    private final NativeViewHierarchyManager mNativeViewHierarchyManager;

    UIViewOperationQueue(NativeViewHierarchyManager nativeViewHierarchyManager) {
        mNativeViewHierarchyManager = nativeViewHierarchyManager;
    }
}
