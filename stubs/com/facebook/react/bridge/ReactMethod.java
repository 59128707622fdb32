// Stand-in for React Native's bridge (@ReactMethod): the real engine runs JS through native
// libraries that a JVM cannot load. Kept at run time so a test can find and call the methods.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
