// Stand-in for the WeChat open SDK's sign-in request: the served SDK's bytecode fails the JVM verifier.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
