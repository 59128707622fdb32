// Stand-in for Tencent IM's V2TIMMessage (not served here, see the README's stand-in table):
// a group text message as the in-process IM service keeps it.
package com.tencent.imsdk.v2;

public class V2TIMMessage implements Cloneable {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    String groupID;
    long seq;
    long random;
    boolean self;
    int status = V2TIM_MSG_STATUS_SEND_SUCC;
    V2TIMTextElem textElem;

    /** The same message as its sender's client sees it. */
    V2TIMMessage forSender() {
        try {
            V2TIMMessage own = (V2TIMMessage) clone();
            own.self = true;
            return own;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch, when the service took the message. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    /** Friends are not kept by this service. */
    public String getFriendRemark() {
        return null;
    }

    /** Group name cards are not kept by this service. */
    public String getNameCard() {
        return null;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupID() {
        return groupID;
    }

    /** The receiver of a one-to-one message; null for a group message. */
    public String getUserID() {
        return null;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    public boolean isSelf() {
        return self;
    }

    /** One's own messages count as read. */
    public boolean isRead() {
        return self;
    }

    /** Only one-to-one messages have a peer to read them. */
    public boolean isPeerRead() {
        return false;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }
}
