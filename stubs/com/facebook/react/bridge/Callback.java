// Stand-in for React Native's bridge (Callback): the real engine runs JS through native libraries
// that a JVM cannot load.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
