// Stand-in for Tencent IM's V2TIMManager (not served here, see the README's stand-in table): a small IM
// service inside the process. Each getInstance() is one client, as one device's SDK is (the app asks
// for it once); the service keeps who is logged in, each group's members and messages, and profiles.
// Callbacks are answered at once, on the caller's thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    static final Set<String> sOnlineUsers = new HashSet<>();
    static final Map<String, Set<String>> sGroupMembers = new HashMap<>();
    static final Map<String, List<V2TIMMessage>> sGroupMessages = new HashMap<>();
    private static final Map<String, V2TIMUserFullInfo> sProfiles = new HashMap<>();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final Random sRandom = new Random();

    private V2TIMSDKListener mListener;
    private String mUserID;

    public static V2TIMManager getInstance() {
        return new V2TIMManager();
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    /** The service is in this process, so the client is connected at once. */
    public void initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        mListener = listener;
        listener.onConnecting();
        listener.onConnectSuccess();
    }

    /** No signature is checked: any userSig that is not empty is taken. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        if (mUserID != null) {
            sOnlineUsers.remove(mUserID);
        }
        mUserID = userID;
        sOnlineUsers.add(userID);
        callback.onSuccess();
    }

    /** A group that nobody has joined yet is made by the first join. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (mUserID == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (!sGroupMembers.containsKey(groupID)) {
            sGroupMembers.put(groupID, new HashSet<>());
            sGroupMessages.put(groupID, new ArrayList<>());
        }
        sGroupMembers.get(groupID).add(mUserID);
        callback.onSuccess();
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (!isMember(groupID, callback)) {
            return;
        }
        sGroupMembers.get(groupID).remove(mUserID);
        callback.onSuccess();
    }

    public void sendGroupTextMessage(String groupID, String text, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (!isMember(groupID, callback)) {
            return;
        }
        List<V2TIMMessage> messages = sGroupMessages.get(groupID);
        V2TIMUserFullInfo profile = sProfiles.get(mUserID);
        V2TIMMessage msg = new V2TIMMessage();
        msg.seq = messages.size() + 1;
        msg.msgID = groupID + "-" + msg.seq;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.sender = mUserID;
        msg.nickName = profile == null ? null : profile.nickName;
        msg.faceUrl = profile == null ? null : profile.faceUrl;
        msg.groupID = groupID;
        msg.random = sRandom.nextInt() & 0xffffffffL;
        msg.textElem = new V2TIMTextElem(text);
        messages.add(msg);
        callback.onSuccess(msg.forSender());
        sMessageManager.deliver(msg);
    }

    /** Fields left null keep their value. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (mUserID == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMUserFullInfo profile = sProfiles.get(mUserID);
        if (profile == null) {
            profile = new V2TIMUserFullInfo();
            sProfiles.put(mUserID, profile);
        }
        if (info.nickName != null) {
            profile.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            profile.faceUrl = info.faceUrl;
        }
        callback.onSuccess();
        mListener.onSelfInfoUpdated(profile);
    }

    private boolean isMember(String groupID, Object callback) {
        int code = mUserID == null ? ERR_SDK_NOT_LOGGED_IN : ERR_NOT_GROUP_MEMBER;
        if (mUserID != null && sGroupMembers.containsKey(groupID) && sGroupMembers.get(groupID).contains(mUserID)) {
            return true;
        }
        String desc = mUserID == null ? "not logged in" : "not a member of group " + groupID;
        if (callback instanceof V2TIMCallback) {
            ((V2TIMCallback) callback).onError(code, desc);
        } else {
            ((V2TIMValueCallback<?>) callback).onError(code, desc);
        }
        return false;
    }
}
