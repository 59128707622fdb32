/*
 * Holds the options for taking or picking a photo. The constructor sets every field except the
 * video duration, which keeps its default of 0, and clip is the only field that can be changed
 * afterwards.
 */
package com.bm001.arena.pub.bean;

/**
 * 拍照 / 选图参数
 */
public class NewPhotoParams {
    /**
     * 是否返回原图（否则返回压缩后的图）
     */
    private boolean returnOriginal;
    private int maxSize;
    /**
     * 1 时同时返回图片的 base64
     */
    private int returnType;
    private boolean clip;
    private int photoType;
    /**
     * 视频最长秒数，0 为不限
     */
    private int videoMaximumDuration;

    public NewPhotoParams(boolean returnOriginal, int maxSize, int returnType, boolean clip, int photoType) {
        this.returnOriginal = returnOriginal;
        this.maxSize = maxSize;
        this.returnType = returnType;
        this.clip = clip;
        this.photoType = photoType;
    }

    public boolean isReturnOriginal() {
        return returnOriginal;
    }

    public int getReturnType() {
        return returnType;
    }

    public boolean isClip() {
        return clip;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public int getPhotoType() {
        return photoType;
    }

    public int getVideoMaximumDuration() {
        return videoMaximumDuration;
    }
}
