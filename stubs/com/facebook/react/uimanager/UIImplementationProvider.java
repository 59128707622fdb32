// Stand-in for React Native (UIImplementationProvider): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
