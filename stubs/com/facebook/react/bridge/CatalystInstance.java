// Stand-in for React Native's bridge (CatalystInstance): the real engine runs JS through native
// libraries that a JVM cannot load; this one holds the native modules of one React context.
package com.facebook.react.bridge;

public interface CatalystInstance {

    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    /** The module whose getName() is moduleName, or null. */
    NativeModule getNativeModule(String moduleName);
}
