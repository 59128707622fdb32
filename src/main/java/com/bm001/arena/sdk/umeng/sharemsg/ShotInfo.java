/*
 * Parameters for sharing an image.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

/**
 * 分享图片的参数：标题、图片（本地路径或网络地址），是否弹出平台面板，直接分享时的平台
 */
public class ShotInfo {
    private String title;
    private String filePath;
    /**
     * Only needNativeUI has a setter. title, filePath and platform expose getters only.
     */
    private boolean needNativeUI;
    private String platform;

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isNeedNativeUI() {
        return needNativeUI;
    }

    public void setNeedNativeUI(boolean needNativeUI) {
        this.needNativeUI = needNativeUI;
    }

    public String getPlatform() {
        return platform;
    }
}
