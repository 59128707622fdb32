// Stand-in for React Native's bridge (NativeModule): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

public interface NativeModule {

    /** The name JS knows the module by. */
    String getName();

    void onCatalystInstanceDestroy();
}
