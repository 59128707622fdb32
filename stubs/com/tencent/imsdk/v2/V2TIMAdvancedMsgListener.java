// Stand-in for Tencent IM's V2TIMAdvancedMsgListener (not served here, see the README's stand-in table).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
