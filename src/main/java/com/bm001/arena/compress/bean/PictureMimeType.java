/*
 * Static methods that return fixed int media codes: image is 1 and video is 2.
 */
package com.bm001.arena.compress.bean;

/**
 * 媒体类型，即 LocalMedia.getMimeType() 的取值
 */
public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
