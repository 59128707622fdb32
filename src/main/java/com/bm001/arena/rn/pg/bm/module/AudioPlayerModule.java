/*
 * Drives a single ExoPlayService audio player from JS and reports its state back as playBackState
 * events. initWith has to run before play, pause or stop. It releases any earlier player, builds a
 * new one for the given url, attaches a listener that forwards ready, ended and error states, and
 * initializes it. The control methods act on the current player and emit a state map, or a
 * not-initialized errMsg when initWith was never called. The player is also released when the
 * bridge is torn down.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.util.ArrayMap;
import android.util.Log;

import com.bm001.arena.multimedia.play.ExoPlayService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.exoplayer2.Player;

import java.util.Map;

/**
 * rn播放器交互
 */
public class AudioPlayerModule extends BMReactContextBaseJavaModule {
    private static final String MODULE_NAME = "AudioManager";
    /**
     * Every message this module sends, whether state or error, goes out under this one event name,
     * so JS tells them apart by the state or errMsg key.
     */
    private static final String RN_EVENT_NAME = "playBackState";
    /**
     * Null until the first initWith, and never set back to null. After stop, play and pause still
     * inspect the same released object.
     */
    private ExoPlayService exoPlayService;

    public AudioPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.v("AudioPlayerModule","AudioPlayerModule===>");
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The player goes with the bridge that made it.
        if(exoPlayService!=null){
            exoPlayService.releasePlayer();
        }
    }


    @ReactMethod
    public void initWith(ReadableMap param){
        Log.v("AudioPlayerModule","url===>"+param.getString("url"));
        try {
            // Releasing the earlier player first keeps at most one player alive when JS calls
            // initWith again with a new url.
            if(exoPlayService!=null){
                exoPlayService.releasePlayer();
            }
            exoPlayService = new ExoPlayService(this.getReactApplicationContext());
            exoPlayService.init(param.getString("url"),false);
            // The listener is attached before initializePlayer, so it is in place when the player
            // is created.
            exoPlayService.setPlayStateChangeListener(new ExoPlayService.PlayStateChangeListener() {
                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

                }

                @Override
                public void onPlayStateChange(int playbackState) {
                    // States other than ended and ready still emit an event, with an empty map.
                    Map<String,Object> data = new ArrayMap<>();
                    switch (playbackState) {
                        case Player.STATE_ENDED:
                            // 当前媒体播放结束
                            data.put("state","end");
                            break;
                        case Player.STATE_READY:
                            data.put("state","ready");
                            break;
                        default:
                            break;
                    }
                    nativeCallRn(RN_EVENT_NAME,data);
                }

                @Override
                public void onPlayError(int code) {
                    Map<String,Object> data = new ArrayMap<>();
                    // The code is sent as a string, so code 1002 becomes "1002".
                    data.put("errMsg",code+"");
                    nativeCallRn(RN_EVENT_NAME,data);
                }
            });
            exoPlayService.initializePlayer();
        }catch (Exception e){
            // A setup failure is reported to JS as an errMsg event instead of being thrown into
            // the bridge, and exoPlayService may then hold a partly set up instance.
            e.printStackTrace();
            Map<String,Object> map = new ArrayMap<>();
            map.put("errMsg","初始化异常");
            nativeCallRn(RN_EVENT_NAME,map);
        }
    }

    @ReactMethod
    public void play(){
        Log.v("AudioPlayerModule","play===>");
        if(exoPlayService!=null){
            Map<String,Object> map = new ArrayMap<>();
            // There are three outcomes: a released player reports release, a player not yet
            // initialized sends an empty map, and otherwise playback starts and play is reported.
            if(exoPlayService.isRelease()){
                map.put("state","release");
            } else if(!exoPlayService.initialized()){
            } else {
                exoPlayService.setPlayPause(true);
                map.put("state","play");
            }
            nativeCallRn(RN_EVENT_NAME,map);
        } else {
            notInitHint();
        }
    }
    @ReactMethod
    public void pause(){
        Log.v("AudioPlayerModule","pause===>");
        if(exoPlayService!=null){
            Map<String,Object> map = new ArrayMap<>();
            // Same three outcomes as play, with playback paused in the last case.
            if(exoPlayService.isRelease()){
                map.put("state","release");
            } else if(!exoPlayService.initialized()){
            } else {
                exoPlayService.setPlayPause(false);
                map.put("state","pause");
            }
            nativeCallRn(RN_EVENT_NAME,map);
        } else {
            notInitHint();
        }
    }
    @ReactMethod
    public void stop(){
        if(exoPlayService!=null){
            // Stop releases the player instead of pausing it, and reports stop whatever its
            // earlier state was.
            exoPlayService.releasePlayer();
            Map<String,Object> map = new ArrayMap<>();
            map.put("state","stop");
            nativeCallRn(RN_EVENT_NAME,map);
        } else {
            notInitHint();
        }
    }

    /**
     * Sent when a control call arrives before any initWith.
     */
    private void notInitHint(){
        Map<String,Object> map = new ArrayMap<>();
        map.put("errMsg","没有初始化");
        nativeCallRn(RN_EVENT_NAME,map);
    }



}
