// Stand-in for React Native's dev support (ErrorType): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.devsupport.interfaces;

public enum ErrorType {
    JS,
    NATIVE
}
