// Stand-in for React Native (NativeViewHierarchyManager): the real engine runs JS through native
// libraries that a JVM cannot load. It knows the views by tag; here only the root views exist.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {

    private final SparseArray<View> mTagsToViews = new SparseArray<>();

    public View resolveView(int tag) {
        View view = mTagsToViews.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    void addRootView(int tag, View view) {
        mTagsToViews.put(tag, view);
    }

    void dropView(View view) {
        int index = mTagsToViews.indexOfValue(view);
        if (index >= 0) {
            mTagsToViews.removeAt(index);
        }
    }
}
