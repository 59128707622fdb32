// Stand-in for React Native's bridge (ReadableType): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
