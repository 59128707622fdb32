// Stand-in for the WeChat open SDK's request base: the served SDK's bytecode fails the JVM verifier.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
