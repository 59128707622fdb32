// Stand-in for React Native (ReactApplication): the real engine runs JS through native libraries
// that a JVM cannot load.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
