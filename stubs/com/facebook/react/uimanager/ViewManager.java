// Stand-in for React Native (ViewManager): the real engine runs JS through native libraries that
// a JVM cannot load, so no JS view is ever created through a manager.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
