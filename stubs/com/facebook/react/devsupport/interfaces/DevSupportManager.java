// Stand-in for React Native's dev support (DevSupportManager): the real engine runs JS through
// native libraries that a JVM cannot load, and developer support is never on here.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {

    void showDevOptionsDialog();
}
