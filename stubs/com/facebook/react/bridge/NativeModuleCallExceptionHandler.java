// Stand-in for React Native's bridge (NativeModuleCallExceptionHandler): the real engine runs JS
// through native libraries that a JVM cannot load.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
