// Stand-in for Tencent IM's V2TIMValueCallback (not served here, see the README's stand-in table).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
