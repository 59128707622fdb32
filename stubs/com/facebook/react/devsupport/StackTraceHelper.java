// Stand-in for React Native's dev support (StackTraceHelper): the real engine runs JS through
// native libraries that a JVM cannot load.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

public class StackTraceHelper {

    /** The title, then one line per frame: method@file:line. */
    public static String formatStackTrace(String title, StackFrame[] stack) {
        StringBuilder trace = new StringBuilder(title);
        for (StackFrame frame : stack) {
            trace.append('\n').append(frame.getMethod()).append('@').append(frame.getFile()).append(':').append(frame.getLine());
        }
        return trace.toString();
    }
}
