/*
 * Immutable serializable value for one local media file: the constructor sets all four fields
 * once, and the getters only read them.
 */
package com.bm001.arena.compress.bean;

import java.io.Serializable;

/**
 * 选择或拍摄得到的一个本地媒体文件：原图路径、压缩后路径、裁剪后路径和类型（见 PictureMimeType）
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String compressPath;
    private final String cutPath;
    /**
     * Holds the value of PictureMimeType.ofImage() (1) or ofVideo() (2); the constructor does not
     * check which.
     */
    private final int mimeType;

    public LocalMedia(String path, String compressPath, String cutPath, int mimeType) {
        this.path = path;
        this.compressPath = compressPath;
        this.cutPath = cutPath;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public int getMimeType() {
        return mimeType;
    }
}
