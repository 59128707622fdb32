// Stand-in for iFlytek's recogniser listener (not served here).
package com.iflytek.cloud;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
