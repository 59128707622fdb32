// Stand-in for Infer's Assertions (shipped with React Native), whose engine needs native libraries
// that a JVM cannot load.
package com.facebook.infer.annotation;

public class Assertions {

    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new AssertionError();
        }
        return object;
    }
}
