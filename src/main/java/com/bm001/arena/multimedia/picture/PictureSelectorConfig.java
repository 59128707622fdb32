/*
 * Starts the PictureSelector gallery or camera screen with preset options. The picked media comes
 * back through the activity's onActivityResult under a request code. The multi-select path opens
 * the gallery for several items with compression. The photo/video path maps a numeric photoType to
 * image or video and to camera, gallery, or gallery with a camera entry, then applies crop,
 * front-camera and duration options.
 */
package com.bm001.arena.multimedia.picture;

import android.app.Activity;

import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.compress.bean.PictureMimeType;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;

import java.util.List;

/**
 * 打开图片选择器的几种配置，结果由 PictureSelector.obtainMultipleResult 从 onActivityResult 的 Intent 取出
 */
public class PictureSelectorConfig {
    /**
     * initPhotoVideoConfig 的请求码
     */
    public static final int CHOOSE_REQUEST = 188;

    /**
     * 从相册多选
     *
     * @param mediaType       见 PictureMimeType
     * @param selectList      已选中的项
     * @param needCheckAffirm 只能选一个时，是否还要点确认才返回
     */
    public static void initMultiConfigWithRequestCode(Activity activity, int maxSize, int mediaType, List<LocalMedia> selectList,
                                                      boolean needCheckAffirm, int requestCode) {
        // The items in selectList are shown as already checked, and compression is always on.
        PictureSelector.create(activity)
                .openGallery(mediaType)
                .maxSelectNum(maxSize)
                .selectionMedia(selectList)
                .isSingleDirectReturn(!needCheckAffirm)
                .compress(true)
                .forResult(requestCode);
    }

    /**
     * 从相册选图，请求码 CHOOSE_REQUEST
     */
    public static void initMultiConfig(Activity activity, int maxSize, List<LocalMedia> selectList) {
        initMultiConfigWithRequestCode(activity, maxSize, PictureMimeType.ofImage(), selectList, true, CHOOSE_REQUEST);
    }

    /**
     * 拍照或选一张图 / 一个视频，矩形裁剪，不限宽高比
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean clip, int videoMaxSecond, boolean openFrontCamera) {
        // A width and height of 0 skip withAspectRatio below. cropType 2 is not 1, so the circular
        // dimmed layer stays off.
        initPhotoVideoConfig(activity, photoType, clip, videoMaxSecond, openFrontCamera, 0, 0, false, 2);
    }

    /**
     * 拍照或选一张图 / 一个视频，请求码 CHOOSE_REQUEST
     *
     * @param photoType       1 拍照或相册选图，2 拍照，3 相册选图；4、5、6 同样依次对应视频
     * @param clip            是否裁剪
     * @param videoMaxSecond  视频最长秒数
     * @param cropRatioWidth  裁剪框宽高比，不大于 0 时不限
     * @param needCheckToClip 裁剪前是否校验图片尺寸（选择器不校验，这一版未用）
     * @param cropType        1 圆形裁剪，其他为矩形
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean clip, int videoMaxSecond, boolean openFrontCamera,
                                            float cropRatioWidth, float cropRatioHeight, boolean needCheckToClip, int cropType) {
        // Values 1 to 3 pick images and any value above 3 picks video.
        int mimeType = photoType <= 3 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo();
        // Folds 1-3 and 4-6 onto 0, 1 and 2. For example, photoType 5 gives (5-1)%3 = 1 (camera)
        // and 6 gives 2 (gallery only). A photoType of 0 gives -1 in Java and falls to the gallery
        // branch.
        int mode = (photoType - 1) % 3;
        // Mode 1 opens the camera directly. Every other mode opens the gallery limited to one
        // item, and only mode 0 shows the in-gallery camera entry.
        PictureSelectionModel model = mode == 1 ? PictureSelector.create(activity).openCamera(mimeType)
                : PictureSelector.create(activity).openGallery(mimeType).isCamera(mode == 0).maxSelectNum(1);
        model.openFrontCamera(openFrontCamera)
                .videoMaxSecond(videoMaxSecond)
                .enableCrop(clip)
                .circleDimmedLayer(cropType == 1)
                .compress(true);
        // Both parts must be positive. They are truncated to int, so a ratio of 1.5 by 1 becomes 1
        // by 1.
        if (cropRatioWidth > 0 && cropRatioHeight > 0) {
            model.withAspectRatio((int) cropRatioWidth, (int) cropRatioHeight);
        }
        // The result always returns under CHOOSE_REQUEST, whatever screen started it.
        model.forResult(CHOOSE_REQUEST);
    }
}
