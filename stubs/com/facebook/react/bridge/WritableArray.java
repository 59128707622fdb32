// Stand-in for React Native's bridge (WritableArray): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {

    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushArray(ReadableArray array);

    void pushMap(ReadableMap map);
}
