// Stand-in for React Native's bridge (Promise): the real engine runs JS through native libraries that a
// JVM cannot load. A native module settles it once, and JS hears the value or the error.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
