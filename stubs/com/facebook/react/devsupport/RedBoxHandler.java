// Stand-in for React Native's dev support (RedBoxHandler): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.devsupport.interfaces.ErrorType;
import com.facebook.react.devsupport.interfaces.StackFrame;

public interface RedBoxHandler {

    boolean isReportEnabled();

    void reportRedbox(Context context, String title, StackFrame[] stack, String sourceUrl, ReportCompletedListener listener);

    void handleRedbox(String title, StackFrame[] stack, ErrorType errorType);

    interface ReportCompletedListener {
    }
}
