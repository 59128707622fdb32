// Stand-in for Tencent IM's V2TIMMessageManager (not served here, see the README's stand-in table): the
// in-process IM service's messages (kept by V2TIMManager) and the listeners that hear of them.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> mListeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.add(listener);
    }

    void deliver(V2TIMMessage msg) {
        for (V2TIMAdvancedMsgListener listener : mListeners) {
            listener.onRecvNewMessage(msg);
        }
    }

    /** Answers the messages found, in the order asked; none found is an empty list, as the SDK answers. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        for (String msgID : messageIDList) {
            for (List<V2TIMMessage> messages : V2TIMManager.sGroupMessages.values()) {
                for (V2TIMMessage msg : messages) {
                    if (msg.msgID.equals(msgID)) {
                        found.add(msg);
                    }
                }
            }
        }
        callback.onSuccess(found);
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        if (msg.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "message " + msg.msgID + " is already revoked");
            return;
        }
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        callback.onSuccess();
        for (V2TIMAdvancedMsgListener listener : mListeners) {
            listener.onRecvMessageRevoked(msg.msgID);
        }
    }

    /** Up to count messages, newest first, from before lastMsg, or from the newest when lastMsg is null. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> messages = V2TIMManager.sGroupMessages.get(groupID);
        if (messages == null) {
            callback.onError(V2TIMManager.ERR_GROUP_NOT_FOUND, "no group " + groupID);
            return;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        int i = (lastMsg == null ? messages.size() : (int) lastMsg.seq - 1) - 1;
        for (; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        callback.onSuccess(page);
    }
}
