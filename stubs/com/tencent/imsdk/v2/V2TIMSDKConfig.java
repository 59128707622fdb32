// Stand-in for Tencent IM's V2TIMSDKConfig (not served here, see the README's stand-in table).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
