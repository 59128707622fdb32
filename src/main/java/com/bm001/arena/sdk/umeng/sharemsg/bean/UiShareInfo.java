/*
 * Holds a page's share request: the ShareInfo content, needNativeUI to choose the platform panel,
 * and platform, the name used when sharing directly.
 */
package com.bm001.arena.sdk.umeng.sharemsg.bean;

import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;

/**
 * 页面发起的分享：内容之外，还有是否弹出平台面板、直接分享时的平台
 */
public class UiShareInfo extends ShareInfo {
    private boolean needNativeUI;
    private String platform;

    public boolean isNeedNativeUI() {
        return needNativeUI;
    }

    public void setNeedNativeUI(boolean needNativeUI) {
        this.needNativeUI = needNativeUI;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
