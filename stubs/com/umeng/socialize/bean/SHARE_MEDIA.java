// Stand-in for Umeng share's platform enum: the served SDK's bytecode fails the JVM verifier.
// The names match the app's share platform strings (BasisConfigConstant.SharePlatform).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WXWORK
}
