/*
 * Receives exceptions that React Native raises while running native module calls, and records each
 * one through RNLifecycleMonitoring. A CppException whose message contains the BatchedBridge
 * packaging text is dropped after that record, so it never reaches error reporting or the marker.
 * Every other exception is passed to the error monitor and logged as a ReactMarker whose text
 * holds the class name and message, plus extra JSON for a JavaScript exception.
 */
package com.bm001.arena.rn.manager;

import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.facebook.jni.CppException;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.JavascriptException;

/**
 * 自定义NativeModule运行时异常处理:
 * RN执行 NativeModule 报错时，会调用 NativeModuleCallExceptionHandler.handleException 用于自定义报错处理
 */
public class CustomNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {

    @Override
    public void handleException(Exception e) {
        // A null exception is ignored before anything is recorded.
        if (e == null) {
            return;
        }
        String message = e.getMessage();
        RNLifecycleMonitoring.getInstance().loadRecord("---handleException---"+message);

        if (e instanceof CppException) {
            if (null != message &&
                    message.contains("Could not get BatchedBridge, make sure your bundle is packaged correctly")) {
                // 特殊的异常，需要过滤
                return;
            }
        }

        String err;
        if (e instanceof JavascriptException) {
            JavascriptException jsException = (JavascriptException) e;
            // The JS-side extra data is appended, so the marker text carries more than the message
            // alone.
            String errorValue = jsException.getExtraDataAsJson();
            err = "handleException--" + e.getClass().getName() + "--" + e.getMessage() + "--" + errorValue;
        } else {
            err = "handleException--" + e.getClass().getName() + "--" + e.getMessage();
        }

        RNLifecycleMonitoring.getInstance().error(e);
        // The built description is attached as the marker's text, after the exception has gone to
        // the monitor.
        ReactMarker.logMarker(ReactMarkerConstants.DESTROY_CATALYST_INSTANCE_START, err);
    }

}
