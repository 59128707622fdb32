// Stand-in for iFlytek's speech error (not served here).
package com.iflytek.cloud;

/**
 * Unlike iFlytek's SpeechError, which extends Exception, this class cannot be thrown.
 */
public class SpeechError {
    private final int mErrorCode;
    private final String mErrorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
