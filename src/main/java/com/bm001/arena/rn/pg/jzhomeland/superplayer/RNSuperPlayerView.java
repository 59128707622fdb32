/*
 * Bridges a Tencent super player view into React Native. createViewInstance builds a
 * SuperPlayerViewFrame, sets its model appId to 0 and attaches a listener that turns player
 * callbacks into direct events named by the Events enum. getExportedCustomDirectEventTypeConstants
 * registers those same names with JS. Props write into the frame's model, and a non-empty source
 * starts playback with it. seekTo and addDanmaku commands arrive through receiveCommand, and
 * dropping a view stops its playback.
 */
package com.bm001.arena.rn.pg.jzhomeland.superplayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXVodPlayer;

import java.util.List;
import java.util.Map;

/**
 * One manager instance serves every mounted view, so mEventEmitter holds whatever the most recent
 * createViewInstance assigned; each view keeps its own model, and the prop setters write into it.
 */
public class RNSuperPlayerView extends ViewGroupManager<SuperPlayerViewFrame> {


    private ThemedReactContext mReactContext;
    private static final String TAG = "RNSuperPlayerView";

    /**
     * Every emit below passes view.getId(), so JS routes each event by the view id carried in the
     * call, not by which emitter instance sent it.
     */
    private RCTEventEmitter mEventEmitter;

    @Override
    protected SuperPlayerViewFrame createViewInstance(ThemedReactContext reactContext) {
        this.mReactContext = reactContext;
        this.mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        SuperPlayerViewFrame superPlayerView = new SuperPlayerViewFrame(reactContext, reactContext.getCurrentActivity());


        // This is the object that the title and source props later mutate and that source passes
        // to playWithModel.
        SuperPlayerModel model = superPlayerView.getModel();
        // appId：腾讯云账号的 AppId，用于防盗链和云点播服务的身份识别
        model.appId = 0;

        // Attached before the view is returned, so play events caused by a later source prop can
        // already reach JS.
        initListener(superPlayerView);


        return superPlayerView;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each enum constant's JS name serves as both the event key and its registrationName; for
        // example PROGRESS is registered as "onProgress" and JS receives it through an onProgress
        // prop.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (Events event : Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Override
    public void onDropViewInstance(SuperPlayerViewFrame view) {
        super.onDropViewInstance(view);
        Log.i(TAG, "onDropViewInstance: ");
        // Runs after the base cleanup and halts playback for the view that React is unmounting.
        view.getSuperPlayerView().stopPlay();

    }

    private void initListener(SuperPlayerViewFrame view) {
        view.getSuperPlayerView().setSuperPlayerListener(new ISuperPlayerListener() {
            @Override
            public void onVodPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // This map, holding the raw event number under "code", is the base payload for
                // every branch below; some branches add fields to it before sending.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("code", event);
                // The 2005 case below, the progress event, is the only code kept out of this log
                // line.
                if (event != 2005) {
                    Log.i(TAG, "onPlayEvent: " + event);
                }
                // Codes with no case here send nothing to JS; apart from the 2005 case, they are
                // only logged above.
                switch (event) {
                    case 2004://  视频播放开始
                        // BITRATEREADY is sent before BEGIN, in a separate map holding one {index,
                        // width, height, bitrate} entry per supported bitrate. If the list is
                        // empty, JS gets an empty array. BEGIN itself carries only the code.
                        WritableMap bitrateReadyMap = Arguments.createMap();
                        WritableArray bitrates = new WritableNativeArray();//视频的分辨率列表
                        List<TXBitrateItem> supportedBitrates = player.getSupportedBitrates();
                        for (TXBitrateItem supportedBitrate : supportedBitrates) {
                            WritableMap bitrateMap = new WritableNativeMap();
                            bitrateMap.putInt("index", supportedBitrate.index);
                            bitrateMap.putInt("width", supportedBitrate.width);
                            bitrateMap.putInt("height", supportedBitrate.height);
                            bitrateMap.putInt("bitrate", supportedBitrate.bitrate);
                            bitrates.pushMap(bitrateMap);

                        }
                        bitrateReadyMap.putArray("bitrates", bitrates);
                        mEventEmitter.receiveEvent(view.getId(), Events.BITRATEREADY.toString(), bitrateReadyMap);
                        mEventEmitter.receiveEvent(view.getId(), Events.BEGIN.toString(), writableMap);

                        break;
                    case 2005: // 视频播放进度
                        writableMap.putInt("duration", param.getInt("EVT_PLAY_DURATION"));//视频总时长
                        writableMap.putInt("progress", param.getInt("EVT_PLAY_PROGRESS"));//当前进度
                        // The buffered value is converted from milliseconds by integer division,
                        // so 12500 ms is reported as 12.
                        writableMap.putInt("buffered", param.getInt("EVT_PLAYABLE_DURATION_MS") / 1000);//缓存进度
                        mEventEmitter.receiveEvent(view.getId(), Events.PROGRESS.toString(), writableMap);
                        break;
                    case 2006:// 视频播放结束
                        mEventEmitter.receiveEvent(view.getId(), Events.END.toString(), writableMap);
                        break;
                    case 2007:// 视频播放Loading
                        mEventEmitter.receiveEvent(view.getId(), Events.LOADING.toString(), writableMap);
                        break;
                    // All five codes share one ERROR message, so JS can tell them apart only by
                    // the code field.
                    case -2306:
                    case -2305:
                    case -2304:
                    case -2303:
                    case -2302:// 播放错误
                        writableMap.putString("message", "播放异常");
                        mEventEmitter.receiveEvent(view.getId(), Events.ERROR.toString(), writableMap);
                        break;
                    case -2301://网络连接断开
                        // This case also uses the ERROR event but carries its own message text.
                        writableMap.putString("message", "网络连接失败");
                        mEventEmitter.receiveEvent(view.getId(), Events.ERROR.toString(), writableMap);
                        break;
                    case 2013:// 视频播放开始（准备）
                        mEventEmitter.receiveEvent(view.getId(), Events.PREPARE.toString(), writableMap);
                        break;
                    case 2014:// 视频播放LoadingEnd
                        mEventEmitter.receiveEvent(view.getId(), Events.LOADINGEND.toString(), writableMap);
                        break;
                    case 2009://清晰度切换
                        Log.i(TAG, "onPlayEvent: PLAY_EVT_CHANGE_RESOLUTION");
                        // Index and size are read from the player at the moment of the event, not
                        // from param.
                        writableMap.putInt("index", player.getBitrateIndex());
                        writableMap.putInt("width", player.getWidth());
                        writableMap.putInt("height", player.getHeight());
                        mEventEmitter.receiveEvent(view.getId(), Events.BITRATECHANGE.toString(), writableMap);
                        break;
                }
            }

            // The live and VOD net-status callbacks are empty, so nothing from them reaches JS.
            @Override
            public void onLiveNetStatus(Bundle status) {
            }

            @Override
            public void onLivePlayEvent(int event, Bundle param) {

            }

            @Override
            public void onVodNetStatus(TXVodPlayer player, Bundle param) {

            }

            @Override
            public void onPlayerSwitchMode(SuperPlayerDef.PlayerMode playerMode) {
                WritableMap writableMap = Arguments.createMap();
                // The mode is sent as the enum's toString text.
                writableMap.putString("mode", playerMode.toString());
                mEventEmitter.receiveEvent(view.getId(), Events.SWITCHMODE.toString(), writableMap);
            }
        });

    }

    @ReactProp(name = "source")
    public void source(SuperPlayerViewFrame view, String source) {
        // An empty or removed source still overwrites model.url but does not start playback. Any
        // other value replays with the view's model.
        view.getModel().url = source;
        if (!TextUtils.isEmpty(source))
            view.playWithModel(view.getModel());
    }

    @ReactProp(name = "title")
    public void title(SuperPlayerViewFrame view, String title) {
        // Only stores the title, so it takes effect on the next playWithModel call, which happens
        // when a non-empty source is set.
        view.getModel().title = title;
    }

    @ReactProp(name = "playingPosition")
    public void playingPosition(SuperPlayerViewFrame view, int time) {
        // Seeks on every update of this prop, with the same call the seekTo command uses, and the
        // int is passed through unchanged.
        view.getSuperPlayerView().seekTo(time);
    }

    @Override
    public void receiveCommand(SuperPlayerViewFrame root, String commandId, ReadableArray args) {
        Log.i(TAG, "receiveCommand: " + commandId);
        // Unknown commandIds do nothing. Both known commands read their single argument at index
        // 0: an int for seekTo and a string for addDanmaku.
        switch (commandId) {
            case "seekTo":
                int time = args.getInt(0);
                Log.i(TAG, "receiveCommand: " + time);
                root.getSuperPlayerView().seekTo(time);
                break;
            case "addDanmaku":
                String text = args.getString(0);
                root.getSuperPlayerView().addDanmaku(text);
                break;

        }
    }

    @Override
    public String getName() {
        // This is the name JS uses to find the native component.
        return REACT_CLASS;
    }

    /**
     * Maps each player event kind to the callback prop name used on the JS side.
     */
    private enum Events {

        LOADING("onLoading"),
        LOADINGEND("onLoadingEnd"),
        PROGRESS("onProgress"),
        END("onEnd"),
        ERROR("onError"),
        PREPARE("onPrepare"),
        BEGIN("onBegin"),
        BITRATECHANGE("onBitrateChange"),
        BITRATEREADY("onBitrateReady"),
        SWITCHMODE("onSwitchMode"),
        SNAPSHOT("onSnapshot");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        /**
         * Overridden so that event.toString() gives the JS name used for registration and
         * emitting, while name() still gives the constant's name.
         */
        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Must match the component name requested from JS, or the view cannot be resolved.
     */
    private static final String REACT_CLASS = "RNSuperPlayerView";
}
