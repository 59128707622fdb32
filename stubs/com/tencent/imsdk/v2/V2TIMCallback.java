// Stand-in for Tencent IM's V2TIMCallback (not served here, see the README's stand-in table).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
