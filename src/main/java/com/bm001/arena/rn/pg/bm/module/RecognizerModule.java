/*
 * Exposes speech recognition to React Native as AIApi. startSpeechRecognition finds an activity,
 * checks RECORD_AUDIO and WRITE_EXTERNAL_STORAGE on its UI thread, and only after they are granted
 * creates an XfRecognizer. The recognizer's results and throttled volume levels go to JS through
 * nativeCallRn as speechRecognition and speechRecognitionVolume events. stopSpeechRecognition
 * stops whichever recognizer was created last.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.service.iflytek.XfRecognizer;
import com.bm001.arena.util.PermissionTool;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import io.reactivex.disposables.CompositeDisposable;

public class RecognizerModule  extends BMReactContextBaseJavaModule{

    private static final String MODULE_NAME = "AIApi";
    private static final String RN_EVENT_NAME = "speechRecognition";
    private static final String RN_EVENT_NAME_VOLUME = "speechRecognitionVolume";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds the recognizer from the latest permitted start; stopSpeechRecognition acts on this one
     * only.
     */
    private XfRecognizer mXfRecognizer;
    // 最后一次发送语音音量信号的时间
    private long mLastSendEventTime;
    public RecognizerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returns at once; recognition starts only after the permission check passes, and the denied
     * branch does nothing.
     */
    @ReactMethod
    public void startSpeechRecognition(final ReadableMap options) {
        // Falls back to the foreground activity; with neither, nothing starts. The cast below
        // requires it to be a FragmentActivity.
        Activity currentActivity = getCurrentActivity();
        // 为空则使用前台栈顶的activity
        if(currentActivity == null){
            currentActivity = ArenaBaseActivity.getForegroundActivity();
        }
        if(currentActivity == null){
            return;
        }
        final Activity finalActivity = currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity found above is cast here, so a host that is not a FragmentActivity
                // throws a ClassCastException on the UI thread.
                PermissionTool.checkPermission((FragmentActivity) finalActivity, "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限", new Runnable() {
                    @Override
                    public void run() {

                        // A new recognizer is created for each start and replaces the field's
                        // previous value.
                        mXfRecognizer = new XfRecognizer(finalActivity);
                        mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
                            @Override
                            public void onResult(ArrayMap<String, Object> result) {
                                nativeCallRn(RN_EVENT_NAME, result);
                            }

                            @Override
                            public void onVolumeChanged(int volume) {
                                // Sends only on the first volume change ever, or when more than
                                // 250 ms of uptime have passed since the last send. For example,
                                // after a send at 1000 ms, calls at 1100 and 1200 are dropped and
                                // a call at 1300 is sent.
                                if (mLastSendEventTime == 0 || SystemClock.uptimeMillis() - mLastSendEventTime > 250) {
                                    WritableMap map = new WritableNativeMap();
                                    map.putInt("volume", volume);
                                    nativeCallRn(RN_EVENT_NAME_VOLUME, map);
                                    // The timestamp is updated only when an event is actually
                                    // sent, and it is not reset between sessions.
                                    mLastSendEventTime = SystemClock.uptimeMillis();
                                }
                            }
                        });
                        mXfRecognizer.start();
                    }
                }, () -> {
                }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @ReactMethod
    public void stopSpeechRecognition(ReadableMap options){
        // Null until a start has passed the permission check, so stopping before then only clears
        // the disposables.
        if (mXfRecognizer != null) {
            mXfRecognizer.stop();
        }
        compositeDisposable.clear();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
