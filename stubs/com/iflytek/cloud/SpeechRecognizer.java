// Stand-in for iFlytek's speech recogniser (not served here): recognition is a remote service that cannot be
// reached from here, so listening ends at once with the listener told that there is no network.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(20001, "无有效的网络连接"));
        return 0;
    }

    /**
     * Listening has already ended: nothing to stop.
     */
    public void stopListening() {
    }
}
