// Stand-in for Tencent IM's V2TIMTextElem (not served here, see the README's stand-in table).
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
