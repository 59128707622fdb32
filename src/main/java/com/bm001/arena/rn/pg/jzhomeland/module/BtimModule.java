/*
 * Bridges the Tencent IM SDK (V2TIM) to JavaScript under the name "BTim". Each JS call maps to one
 * SDK call and settles its promise from the SDK callback. SDK notifications are sent to JS as
 * "BTimEvent" device events that carry an eventName and a body. The message manager and a revoke
 * listener are set up in the constructor. sharedInstance stays null until initIMSDK succeeds, so
 * login, joinGroup, quitGroup, sendGroupMessage and setSelfInfo need that call to have resolved
 * first. createBridgeMessage is the one conversion of SDK messages into JS maps, used by events,
 * sending and history.
 */
package com.bm001.arena.rn.pg.jzhomeland.module;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class BtimModule extends ReactContextBaseJavaModule {


    /**
     * Kept both for emitting device events and for passing to initSDK.
     */
    private ReactApplicationContext context;

    private V2TIMMessageManager mV2TIMMessageManager;
    /**
     * Stays null until initIMSDK obtains the manager, and also serves as the "already initialized"
     * flag there.
     */
    private V2TIMManager sharedInstance;

    /**
     * All events share this one name, so JS tells them apart by the eventName field of the
     * payload.
     */
    public final static String EVENTNAME="BTimEvent";

    public BtimModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.context = reactContext;

        // Fetched in the constructor, before initIMSDK, so that revokeMessage, the history lookups
        // and the revoke listener work through it.
        mV2TIMMessageManager = V2TIMManager.getMessageManager();

        this.initIMListener();
    }

    /**
     * Registered once per module instance; each revoke notice forwards only the revoked message ID
     * as a string body.
     */
    private void initIMListener() {
        mV2TIMMessageManager.addAdvancedMsgListener(
                new V2TIMAdvancedMsgListener() {
                    // 消息被撤回的回调
                    @Override
                    public void onRecvMessageRevoked(String msgID) {
                        sendEvent("onRevokeMessage",msgID);
                    }
                });
    }

    /**
     * Wraps the payload as {eventName, body}. The body is a map here and may be null.
     */
    private void sendEvent(String eventName, @Nullable WritableMap body) {
        WritableMap event = new WritableNativeMap();
        event.putString("eventName", eventName);
        event.putMap("body",body);

        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENTNAME, event);
    }
    /**
     * This variant carries a string body. The connection-state events below send the literal "nop"
     * because they have no payload to pass on.
     */
    private void sendEvent(String eventName, String eventData) {
        WritableMap event = new WritableNativeMap();
        event.putString("eventName", eventName);
        event.putString("body",eventData);

        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENTNAME, event);
    }

    @Override
    public String getName() {
        return "BTim";
    }

    @ReactMethod
    public void doLog(){
        Log.d("aaaaaa", "aaaaaaaa");
    }

    @ReactMethod
    public void initIMSDK(double sdkAppId,final Promise promise) {
        // 已初始化过则直接返回成功
        if (sharedInstance != null) {
            // A repeat call after a successful init resolves true without creating a second set of
            // listeners.
            promise.resolve(true);
            return;
        }
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        // When getInstance returns null the field stays null, so a later call can try again.
        sharedInstance = V2TIMManager.getInstance();
        if (sharedInstance == null) {
            promise.reject("ERROR", "创建失败");
            return;
        }
        // 初始化 SDK 并设置 V2TIMSDKListener 监听
        sharedInstance.initSDK(this.context, (int)sdkAppId, config, new V2TIMSDKListener() {
            // 监听和登录相关的事件
            @Override
            public void onConnecting() {
                super.onConnecting();
                sendEvent("onConnecting","nop");
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                sendEvent("onConnectSuccess","nop");
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                // The failure code and error text are not forwarded; JS receives only the event
                // name.
                sendEvent("onConnectFailed","nop");
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                sendEvent("onKickedOffline","nop");
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                sendEvent("onUserSigExpired","nop");
            }

            // 当前用户的资料发生了更新
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);
                sendEvent("onSelfInfoUpdated","nop");
            }
        });
        // Every new message, whatever its group or element type, is converted and emitted under
        // the name "onRecvGroupTextMessage".
        mV2TIMMessageManager.addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                WritableMap bridgeMsg = createBridgeMessage(msg);
                sendEvent("onRecvGroupTextMessage",bridgeMsg);
            }
        });
        // Resolves as soon as initSDK is called and the listener is registered, without waiting
        // for a connection; the connection result arrives later through the events above.
        promise.resolve(true);
    }

    @ReactMethod
    public void login(String uid, String usersig, final Promise promise) {
        // Depends on sharedInstance, which initIMSDK must set before this call.
        sharedInstance.login(uid, usersig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("login fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess() {
                promise.resolve(true);
            }
        });
    }


    @ReactMethod
    public void joinGroup(String groupId, String reason,final Promise promise) {
        sharedInstance.joinGroup(groupId, reason, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("joinGroup fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess() {
                promise.resolve(true);
            }
        });
    }
    @ReactMethod
    public void quitGroup(String groupId, final Promise promise) {
        sharedInstance.quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("quitGroup fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess() {
                promise.resolve(true);
            }
        });
    }
    @ReactMethod
    public void sendGroupMessage(String groupId, String content,double type, final Promise promise) {
        // JS numbers arrive as doubles, so type is cast to int, for example 2.0 becomes 2. On
        // success the promise resolves with the sent message converted by createBridgeMessage.
        sharedInstance.sendGroupTextMessage(groupId, content, (int)type, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("sendGroupMessage fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                promise.resolve(createBridgeMessage(v2TIMMessage));
            }
        });
    }

    @ReactMethod
    public void revokeMessage(String msgID, final Promise promise) {
        // Revoking needs the message object, so it is looked up by ID first. The promise is
        // settled by whichever callback fails first, by an ID the lookup does not find, or by the
        // revoke succeeding.
        List<String> msgList = Collections.singletonList(msgID);


        mV2TIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("revokeMessage findMessages fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages.isEmpty()) {
                    promise.reject("ERROR", "revokeMessage findMessages fail: no message " + msgID);
                    return;
                }
                // Only the first match is revoked, since a single ID was looked up.
                V2TIMMessage msg = v2TIMMessages.get(0);
                mV2TIMMessageManager.revokeMessage(msg, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        // Unlike the other rejections here, the rejection code is the SDK error
                        // code as a string rather than "ERROR".
                        promise.reject(String.valueOf(code), String.format("revokeMessage fail: code:%d msg:%s", code, desc));
                    }

                    @Override
                    public void onSuccess() {
                        promise.resolve(true);
                    }
                });
            }
        });
    }
    @ReactMethod
    public void setSelfInfo(ReadableMap userinfo,final Promise promise){

        // The map must be a ReadableNativeMap for this cast to work. A missing key yields null for
        // that field, and a value that is not a string throws ClassCastException before any SDK
        // call.
        HashMap<String, Object> bridgeData = ((ReadableNativeMap) userinfo).toHashMap();
        V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
        userInfo.setFaceUrl((String) bridgeData.get("headImgUrl"));
        userInfo.setNickname((String) bridgeData.get("nickName"));

        sharedInstance.setSelfInfo(userInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("setSelfInfo fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess() {
                promise.resolve(true);
            }
        });
    }

    @ReactMethod
    public void getGroupOnlineMemberCount(String groupId, final Promise promise){
        // Uses the static group manager rather than sharedInstance, so it does not check the init
        // flag. The count is unboxed to a double because bridge numbers are doubles.
        V2TIMManager.getGroupManager().getGroupOnlineMemberCount(groupId,new V2TIMValueCallback<Integer>(){
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("getGroupOnlineMemberCount fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(Integer onlineCount) {
                promise.resolve((double)onlineCount);
            }
        });
    }

    @ReactMethod
    public void getGroupHistoryMessageList(String groupId, double count, String lastMsgID,final Promise promise) {
        // An empty lastMsgID passes a null anchor. Otherwise the ID is first resolved to a message
        // object, because the history call takes a message rather than an ID.
        if (lastMsgID.equals("")) {
            // The count is truncated from the JS double, for example 20.0 becomes 20.
            getHistory(groupId, (int)count, null, promise);

        } else {
            List<String> msgList = Collections.singletonList(lastMsgID);
            mV2TIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject("ERROR", String.format("getGroupHistoryMessageList findMessages fail: code:%d msg:%s", code, desc));
                }

                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.isEmpty()) {
                        promise.reject("ERROR", "getGroupHistoryMessageList findMessages fail: no message " + lastMsgID);
                        return;
                    }
                    V2TIMMessage lastMsg = v2TIMMessages.get(0);

                    getHistory(groupId, (int)count, lastMsg, promise);
                }
            });
        }
    }

    private void getHistory(String groupId,  int count, V2TIMMessage lastMsg, final Promise promise) {


        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("getGroupHistoryMessageList fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessageList) {
                // Messages are converted in the order the SDK returns them; an empty result
                // resolves an empty array.
                WritableArray arr = new WritableNativeArray();
                for (V2TIMMessage msg : v2TIMMessageList) {
                    arr.pushMap(createBridgeMessage(msg));
                }
                promise.resolve(arr);
            }
        });
    }

    /**
     * Numeric fields are stored as doubles because bridge maps have no long type, so long values
     * such as timestamp, seq and random keep full precision only up to 2^53.
     */
    public WritableMap createBridgeMessage(V2TIMMessage message) {
        WritableMap msg = new WritableNativeMap();
        msg.putString("msgID",message.getMsgID());
        msg.putDouble("timestamp",message.getTimestamp());
        msg.putString("sender",message.getSender());
        msg.putString("nickName",message.getNickName());
        msg.putString("friendRemark",message.getFriendRemark());
        msg.putString("nameCard",message.getNameCard());
        msg.putString("faceURL",message.getFaceUrl());
        msg.putString("groupID",message.getGroupID());
        msg.putString("userID",message.getUserID());
        msg.putDouble("seq",message.getSeq());
        msg.putDouble("random",message.getRandom());
        msg.putBoolean("isSelf",message.isSelf());
        msg.putBoolean("isRead",message.isRead());
        msg.putBoolean("isPeerRead",message.isPeerRead());
        msg.putDouble("status",message.getStatus());
        msg.putDouble("elemType",message.getElemType());
        // 仅文本消息带 payload
        if(message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
            msg.putString("payload",message.getTextElem().getText());
        } else {
            Log.w("Btim","unspport elemType");
        }
        return msg;
    }
}
