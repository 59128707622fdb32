/*
 * Runs iFlytek speech dictation and reports through one listener. start clears the accumulated
 * text and begins listening. Each partial result is parsed from JSON, its words are appended to
 * mText, and the whole text so far is sent with the isLast flag. Volume changes pass straight
 * through. setRecognizerListener must be called before start, because every callback uses
 * mRecognizerListener without a null check.
 */
package com.bm001.arena.service.iflytek;

import android.app.Activity;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 讯飞实时语音识别：识别出的文字（text，到目前为止的整句；isLast 为最后一段）和音量交给监听，
 * 出错时 onResult 收到错误码 errorCode 和说明 errorMsg
 */
public class XfRecognizer {

    public interface XfRecognizerListener {
        void onResult(ArrayMap<String, Object> result);

        void onVolumeChanged(int volume);
    }

    private XfRecognizerListener mRecognizerListener;
    private final SpeechRecognizer mSpeechRecognizer;
    /**
     * 本次识别已得到的文字，讯飞分段返回
     */
    private final StringBuilder mText = new StringBuilder();

    public XfRecognizer(Activity activity) {
        // The recognizer is created once per instance with no init listener and is reused by every
        // start.
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(activity, null);
    }

    public void setRecognizerListener(XfRecognizerListener recognizerListener) {
        mRecognizerListener = recognizerListener;
    }

    public void start() {
        // Clears the earlier session's text. Without this, a session after "你好" that hears "谢谢"
        // would report "你好谢谢".
        mText.setLength(0);
        mSpeechRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                mRecognizerListener.onVolumeChanged(volume);
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // 听写结果：ws 为词的列表，每个词取第一个候选 cw[0].w
                JSONArray words = JSON.parseObject(recognizerResult.getResultString()).getJSONArray("ws");
                // Text grows across partial results. A result whose ws holds "今天" and "天气" appends
                // both words, and the next result appends after them.
                for (int i = 0; i < words.size(); i++) {
                    mText.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
                }
                ArrayMap<String, Object> result = new ArrayMap<>();
                result.put("text", mText.toString());
                result.put("isLast", isLast);
                mRecognizerListener.onResult(result);
            }

            @Override
            public void onError(SpeechError speechError) {
                // The error map uses different keys from a success, with no text or isLast, so the
                // listener tells the two apart by key.
                ArrayMap<String, Object> result = new ArrayMap<>();
                result.put("errorCode", speechError.getErrorCode());
                result.put("errorMsg", speechError.getErrorDescription());
                mRecognizerListener.onResult(result);
            }
        });
    }

    /**
     * mText is not cleared here; the next start clears it.
     */
    public void stop() {
        mSpeechRecognizer.stopListening();
    }
}
