// Stand-in for React Native (LifecycleState): the real engine runs JS through native libraries
// that a JVM cannot load.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
