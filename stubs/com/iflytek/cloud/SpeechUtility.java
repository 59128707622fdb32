// Stand-in for iFlytek's SpeechUtility (not served here): speech recognition is a remote service,
// so creating the utility connects to nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
