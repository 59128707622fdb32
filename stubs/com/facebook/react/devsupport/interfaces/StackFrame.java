// Stand-in for React Native's dev support (StackFrame): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.devsupport.interfaces;

public interface StackFrame {

    String getMethod();

    String getFile();

    int getLine();
}
