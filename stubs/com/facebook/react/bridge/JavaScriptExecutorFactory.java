// Stand-in for React Native's bridge (JavaScriptExecutorFactory): the real engine runs JS through
// native libraries that a JVM cannot load, so no executor is ever made.
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
