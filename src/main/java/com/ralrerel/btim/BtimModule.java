/*
 * Exposes an instant-messaging SDK (the V2TIM API) to JavaScript as the native module named by
 * getName. Promise-based methods wrap SDK calls, resolving with plain values or bridge maps and
 * rejecting with a formatted code and message on SDK errors. SDK callbacks such as connection
 * changes, revokes and incoming messages are pushed to JavaScript as a single device event,
 * EVENTNAME, whose payload holds eventName and body. initIMSDK must resolve before login,
 * joinGroup, quitGroup, sendGroupMessage or setSelfInfo, because those calls go through
 * sharedInstance, which it sets. Messages cross the bridge as maps built by createBridgeMessage.
 */
package com.ralrerel.btim;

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
     * JavaScript subscribes to this single event name and tells events apart by the eventName
     * field of the payload.
     */
    public static final String EVENTNAME = "BTimEvent";
    private ReactApplicationContext context;

    /**
     * Stays null until initIMSDK succeeds, and also serves as the flag that makes repeated
     * initIMSDK calls no-ops.
     */
    private V2TIMManager sharedInstance;

    /**
     * Fetched in the constructor, so the revoke listener and message lookups work even before
     * initIMSDK.
     */
    private V2TIMMessageManager mV2TIMMessageManager;

    BtimModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
        mV2TIMMessageManager = V2TIMManager.getMessageManager();
        initIMListener();
    }

    /**
     * Registered once per module instance; each revoked message ID is forwarded as a string body
     * under "onRevokeMessage".
     */
    private void initIMListener() {
        mV2TIMMessageManager.addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvMessageRevoked(String msgID) {
                sendEvent("onRevokeMessage", msgID);
            }
        });
    }

    /**
     * Wraps a map body as {eventName, body} and emits it under EVENTNAME.
     */
    private void sendEvent(String eventName, @Nullable WritableMap body) {
        WritableMap resp = new WritableNativeMap();

        resp.putString("eventName", eventName);
        resp.putMap("body", body);

        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENTNAME, resp);
    }

    /**
     * String-body variant; the connection-status callbacks pass the placeholder "nop" through it.
     */
    private void sendEvent(String eventName, @Nullable String body) {
        WritableMap resp = new WritableNativeMap();

        resp.putString("eventName", eventName);
        resp.putString("body", body);

        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENTNAME, resp);
    }

    /**
     * Writes a fixed debug line to logcat and returns nothing to JavaScript.
     */
    @ReactMethod
    public void doLog() {
        Log.d("aaaaaa", "aaaaaaaa");
    }

    /**
     * Initialises the SDK once and registers the status and new-message listeners; resolves true
     * or rejects if no manager instance is available.
     */
    @ReactMethod
    public void initIMSDK(double appid, final Promise promise) {
        // A second call resolves at once, so listeners are never registered twice.
        if (this.sharedInstance != null) {
            promise.resolve(true);
            return;
        }
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        this.sharedInstance = V2TIMManager.getInstance();
        if (this.sharedInstance == null) {
            promise.reject("ERROR", "创建失败");
            return;
        }
        // JavaScript numbers arrive as double; the cast drops any fraction (3.7 becomes 3) and
        // clamps values beyond the int range.
        this.sharedInstance.initSDK(context, (int)appid, config, new V2TIMSDKListener(){
            // Each status callback forwards only its event name; codes, error text and user info
            // are not passed to JavaScript.
            @Override
            public void onConnecting() {
                super.onConnecting();

                sendEvent("onConnecting", "nop");
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                sendEvent("onConnectSuccess", "nop");

            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);

                sendEvent("onConnectFailed", "nop");
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();

                sendEvent("onKickedOffline", "nop");
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();

                sendEvent("onUserSigExpired", "nop");
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                super.onSelfInfoUpdated(info);

                sendEvent("onSelfInfoUpdated", "nop");
            }
        });

        // Every incoming message, whatever its element type, is emitted as
        // "onRecvGroupTextMessage" with its bridge map.
        mV2TIMMessageManager.addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                sendEvent("onRecvGroupTextMessage", createBridgeMessage(msg));
            }
        });
        // Resolves as soon as the listeners are registered; connection progress arrives later as
        // events.
        promise.resolve(true);
    }

    /**
     * Requires initIMSDK to have resolved first; SDK errors reject with a message such as "login
     * fail: code:1 msg:x" for code 1 and desc "x".
     */
    @ReactMethod
    public void login(String userID, String userSig, final Promise promise) {
        this.sharedInstance.login(userID, userSig, new V2TIMCallback() {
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

    /**
     * Joins groupID and sends message with the request; resolves true on success.
     */
    @ReactMethod
    public void joinGroup(String groupID, String message, final Promise promise) {
        this.sharedInstance.joinGroup(groupID, message, new V2TIMCallback() {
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

    /**
     * Leaves groupID; resolves true on success and rejects with the SDK code and text on failure.
     */
    @ReactMethod
    public void quitGroup(String groupID, final Promise promise) {
        this.sharedInstance.quitGroup(groupID, new V2TIMCallback() {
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

    /**
     * priority is truncated to int like appid; on success the promise resolves with the sent
     * message's bridge map, giving JavaScript its msgID for a later revoke.
     */
    @ReactMethod
    public void sendGroupMessage(String groupID, String text, double priority, final Promise promise) {
        this.sharedInstance.sendGroupTextMessage(groupID, text, (int) priority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("sendGroupMessage fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(V2TIMMessage msg) {
                promise.resolve(createBridgeMessage(msg));
            }
        });
    }

    @ReactMethod
    public void revokeMessage(String msgID, final Promise promise) {
        // The SDK revokes a message object rather than an ID, so the message is first looked up by
        // ID.
        List<String> msgIDList = Collections.singletonList(msgID);
        this.mV2TIMMessageManager.findMessages(msgIDList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("revokeMessage findMessages fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(List<V2TIMMessage> msgList) {
                // An unknown ID gives an empty list, which is rejected here instead of being
                // passed to revokeMessage.
                if (msgList.isEmpty()) {
                    promise.reject("ERROR", "revokeMessage findMessages fail: no message " + msgID);
                    return;
                }
                mV2TIMMessageManager.revokeMessage(msgList.get(0), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        promise.resolve(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Unlike the other rejections, this one uses the SDK error code as the
                        // promise code, so JavaScript can branch on it.
                        promise.reject(String.valueOf(code), String.format("revokeMessage fail: code:%d msg:%s", code, desc));
                    }
                });
            }
        });
    }

    @ReactMethod
    public void setSelfInfo(final ReadableMap map, final Promise promise) {
        // toHashMap needs the concrete ReadableNativeMap that the bridge passes; keys "headImgUrl"
        // and "nickName" missing from the map become null.
        HashMap<String, Object> value = ((ReadableNativeMap)map).toHashMap();
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setFaceUrl((String) value.get("headImgUrl"));
        info.setNickname((String) value.get("nickName"));
        this.sharedInstance.setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("setSelfInfo fail: code:%d msg:%s", code, desc));
            }
        });
    }

    @ReactMethod
    public void getGroupOnlineMemberCount(String groupID, final Promise promise) {
        // Uses the static group manager, so it does not depend on sharedInstance.
        V2TIMManager.getGroupManager().getGroupOnlineMemberCount(groupID, new V2TIMValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer onlineCount) {
                // Resolves as a double because the bridge carries numbers as doubles.
                promise.resolve((double)onlineCount);
            }

            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("getGroupOnlineMemberCount fail: code:%d msg:%s" , code, desc));
            }
        });
    }

    @ReactMethod
    public void getGroupHistoryMessageList(final String groupID, double count, String lastMsgID, final Promise promise) {
        // lastMsgID must be non-null; an empty string means no anchor message, so getHistory
        // receives null.
        if (lastMsgID.equals("")) {
            this.getHistory(groupID, (int)count, null, promise);
        } else {
            List<String> msgIDList = Collections.singletonList(lastMsgID);
            // A non-empty ID is first resolved to a message object, which the history call needs
            // as its anchor.
            this.mV2TIMMessageManager.findMessages(msgIDList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    promise.reject("ERROR", String.format("getGroupHistoryMessageList findMessages fail: code:%d msg:%s", code, desc));
                }

                @Override
                public void onSuccess(List<V2TIMMessage> msgList) {
                    if (msgList.isEmpty()) {
                        promise.reject("ERROR", "getGroupHistoryMessageList findMessages fail: no message " + lastMsgID);
                        return;
                    }
                    V2TIMMessage lastMsg = msgList.get(0);
                    getHistory(groupID, (int)count, lastMsg, promise);
                }
            });
        }
    }

    /**
     * Fetches up to count messages around the lastMsg anchor and resolves with an array of bridge
     * maps in the order the SDK returns them.
     */
    private void getHistory(String groupID, int count, V2TIMMessage lastMsg, final Promise promise) {
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupID, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject("ERROR", String.format("getGroupHistoryMessageList fail: code:%d msg:%s", code, desc));
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                WritableArray arr = new WritableNativeArray();
                for (V2TIMMessage msg : v2TIMMessages) {
                    arr.pushMap(createBridgeMessage(msg));
                }
                promise.resolve(arr);
            }
        });
    }

    /**
     * Flattens a message into a bridge map; numeric fields are stored as doubles because bridge
     * maps carry numbers that way.
     */
    public WritableMap createBridgeMessage(V2TIMMessage message) {
        WritableMap m = new WritableNativeMap();
        m.putString("msgID", message.getMsgID());
        m.putDouble("timestamp", message.getTimestamp());
        m.putString("sender", message.getSender());
        m.putString("nickName", message.getNickName());
        m.putString("friendRemark", message.getFriendRemark());
        m.putString("nameCard", message.getNameCard());
        m.putString("faceURL", message.getFaceUrl());
        m.putString("groupID", message.getGroupID());
        m.putString("userID", message.getUserID());
        m.putDouble("seq", message.getSeq());
        m.putDouble("random", message.getRandom());
        m.putBoolean("isSelf", message.isSelf());
        m.putBoolean("isRead", message.isRead());
        m.putBoolean("isPeerRead", message.isPeerRead());
        m.putDouble("status", message.getStatus());
        m.putDouble("elemType", message.getElemType());
        // Only text messages get a "payload" key; any other element type is logged and the map is
        // returned without it.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            m.putString("payload", message.getTextElem().getText());
        } else {
            Log.w("Btim", "unspport elemType");
        }
        return m;
    }

    /**
     * The name JavaScript uses to look up this module among the native modules.
     */
    @Override
    public String getName() {
        return "BTim";
    }
}
