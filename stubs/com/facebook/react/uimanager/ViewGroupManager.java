// Stand-in for React Native (ViewGroupManager): the real engine runs JS through native libraries that
// a JVM cannot load.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {
}
