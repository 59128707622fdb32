/*
 * Picks one usable path for each selected media item and keeps the input order.
 */
package com.bm001.arena.util;

import android.text.TextUtils;

import com.bm001.arena.compress.bean.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择的媒体文件转本地路径
 */
public class MediaUtil {

    /**
     * 每个文件依次取压缩后、裁剪后、原文件的路径中第一个不为空的
     */
    public static List<String> convertLocalMediaToPath(List<LocalMedia> localMedias) {
        List<String> paths = new ArrayList<>(localMedias.size());
        for (LocalMedia localMedia : localMedias) {
            if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
                paths.add(localMedia.getCompressPath());
            } else if (!TextUtils.isEmpty(localMedia.getCutPath())) {
                paths.add(localMedia.getCutPath());
            } else {
                // The original path is added even when it is empty or null, so the result has the
                // same size as the input.
                paths.add(localMedia.getPath());
            }
        }
        return paths;
    }
}
