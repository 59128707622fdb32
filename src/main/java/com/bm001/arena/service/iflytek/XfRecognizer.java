// Stand-in for the iFlytek speech recognizer wrapper: speech recognition is a remote service that is not
// here. It never recognises: start() hears nothing, so the listener gets no result and no volume.
package com.bm001.arena.service.iflytek;

import android.app.Activity;
import android.util.ArrayMap;

/**
 * 讯飞实时语音识别
 */
public class XfRecognizer {

    public interface XfRecognizerListener {
        void onResult(ArrayMap<String, Object> result);

        void onVolumeChanged(int volume);
    }

    private XfRecognizerListener mRecognizerListener;

    public XfRecognizer(Activity activity) {
    }

    public void setRecognizerListener(XfRecognizerListener recognizerListener) {
        mRecognizerListener = recognizerListener;
    }

    public void start() {
    }

    public void stop() {
    }
}
