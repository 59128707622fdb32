// Stand-in for Umeng push's register callback: the served SDK's bytecode fails the JVM verifier.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
