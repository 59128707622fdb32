// Stand-in for React Native's bridge (JSIModulePackage): the real engine runs JS through native
// libraries that a JVM cannot load, so there is no JSI to extend.
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
