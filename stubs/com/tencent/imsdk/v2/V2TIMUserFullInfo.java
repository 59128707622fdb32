// Stand-in for Tencent IM's V2TIMUserFullInfo (not served here, see the README's stand-in table):
// the profile fields a user sets on himself.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String nickName;
    String faceUrl;

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
