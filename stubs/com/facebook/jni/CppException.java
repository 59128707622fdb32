// Stand-in for fbjni's CppException (used by React Native): the real one comes from native
// libraries that a JVM cannot load.
package com.facebook.jni;

public class CppException extends RuntimeException {

    public CppException(String message) {
        super(message);
    }
}
