// Stand-in for React Native (JavascriptException): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.common;

public class JavascriptException extends RuntimeException {

    private String mExtraDataAsJson;

    public JavascriptException(String jsStackTrace) {
        super(jsStackTrace);
    }

    public String getExtraDataAsJson() {
        return mExtraDataAsJson;
    }

    public JavascriptException setExtraDataAsJson(String extraDataAsJson) {
        mExtraDataAsJson = extraDataAsJson;
        return this;
    }
}
