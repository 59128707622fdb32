// Stand-in for React Native's bridge (ReadableMapKeySetIterator): the real engine runs JS through
// native libraries that a JVM cannot load.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}
