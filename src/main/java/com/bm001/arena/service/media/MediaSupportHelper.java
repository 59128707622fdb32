/*
 * Starts PictureSelector album picking, cropping, photo capture or video capture from the
 * foreground activity, then hands the chosen paths, or an uploaded file id, to caller callbacks.
 * Each entry point first installs a CustomActivityResult on the foreground ArenaBaseActivity and
 * only then launches the picker, so the handler is in place when the result arrives. Handlers
 * react only to RESULT_OK with their expected request code. A cancelled or foreign result produces
 * no callback.
 */
package com.bm001.arena.service.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.compress.bean.PictureMimeType;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频处理的工作者
 */
public class MediaSupportHelper {

    /**
     * 单纯拍照或相册选取
     *
     * @param openCameraFirst  true 相册选取，false 直接拍照
     * @param openCompress     返回是否有压缩图列表
     * @param maxSelectNum     最大选取数
     */
    public static void selectImageOrPhoto(boolean openCameraFirst, boolean openCompress, int maxSelectNum,
                                          ISelectImageOrPhotoCallback selectImageOrPhotoCallback) {
        // The cast requires the foreground activity to be an ArenaBaseActivity, or a
        // ClassCastException is thrown. A null activity fails at the next line instead.
        ArenaBaseActivity topActivity = (ArenaBaseActivity)ArenaBaseActivity.getForegroundActivity();
        topActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 1000 must match the request code given to both launches below, or this handler
                // never fires.
                if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    if (medias != null) {
                        List<String> resultList = new ArrayList<>(medias.size());
                        for (LocalMedia media : medias) {
                            // Prefers the compressed file. For example, an empty compress path
                            // falls back to the original path.
                            resultList.add(!TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath());
                        }
                        // A non-null but empty selection still calls back, with an empty list.
                        selectImageOrPhotoCallback.finish(resultList);
                    }
                }
            }
        });
        // true opens the multi-select picker configuration, and false opens the camera directly.
        // Both report request code 1000.
        if (openCameraFirst) {
            PictureSelectorConfig.initMultiConfigWithRequestCode(topActivity, maxSelectNum, openCompress ? 3 : 1, null, true, 1000);
        } else {
            // Image-only camera capture with no crop, compression on and the rear camera.
            PictureSelectionModel selectionModel = PictureSelector.create(topActivity)
                    .openCamera(PictureMimeType.ofImage());
            selectionModel.enableCrop(false)
                    .compress(true)
                    .openFrontCamera(false);
            selectionModel.forResult(1000);
        }
    }

    /**
     * 打开选择图片后立即裁剪图片 注意：单张图片返回
     *
     * @param circleWith     裁剪宽度
     * @param circleHeight   裁剪高度
     * @param roundCorner    是否圆形
     * @param callbackUpload 是否上传
     */
    public static void selectImageByClip(int circleWith, int circleHeight, boolean roundCorner, boolean callbackUpload, ISingleItemCallback singleItemCallback) {
        // Same cast and null behavior as in selectImageOrPhoto.
        ArenaBaseActivity topActivity = (ArenaBaseActivity)ArenaBaseActivity.getForegroundActivity();
        topActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only request code CHOOSE_REQUEST is handled, so the launch below must report that code for
                // the callback to run.
                if (resultCode == Activity.RESULT_OK && requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                    List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                    if (resultList.size() > 0) {
                        // Only the first selected item is used, matching the single-image
                        // contract.
                        LocalMedia localMedia = resultList.get(0);
                        String path = localMedia.getPath();
                        String compressPath = localMedia.getCompressPath();
                        // With upload on, the callback gets the uploaded file id. Otherwise it
                        // gets a local path, compressed first.
                        if (callbackUpload) {
                            // The dialog opened here is closed on both the success path and the
                            // error path of the upload.
                            MessageManager.showProgressDialog();
                            // 上传文件
                            String imageUrl;
                            if (!TextUtils.isEmpty(compressPath)) {
                                imageUrl = compressPath;
                            } else {
                                imageUrl = localMedia.getPath();
                            }
                            BizNetworkHelp.getInstance().uploadAsync(imageUrl, false, false, new IUploadFileCallback() {
                                @Override
                                public void success(final List<String> fileId) {
                                    MessageManager.closeProgressDialog();
                                    // A null or empty id list returns quietly after closing the
                                    // dialog, so the caller gets no callback.
                                    if (fileId == null || fileId.size() == 0) {
                                        return;
                                    }
                                    // Posts the result to the main thread so the callback can
                                    // touch UI.
                                    UIUtils.runInMainThread(() -> {
                                        if (singleItemCallback != null) {
                                            singleItemCallback.finish(fileId.get(0));
                                        }
                                    });
                                }

                                @Override
                                public void error(String errorMsg) {
                                    MessageManager.closeProgressDialog();
                                    // Shows the server message when present, otherwise a default
                                    // upload-failure text.
                                    UIUtils.showToastShort(TextUtils.isEmpty(errorMsg) ? "上传图片失败" : errorMsg);
                                }
                            });
                        } else {
                            if (singleItemCallback != null) {
                                singleItemCallback.finish(!TextUtils.isEmpty(compressPath) ? compressPath : path);
                            }
                        }
                    }
                }
            }
        });
        // Launches with a selection count of 1 and passes the crop width and height through.
        // roundCorner picks 1 or 2 for the last argument.
        PictureSelectorConfig.initPhotoVideoConfig(topActivity, 1, true, 0, false, circleWith, circleHeight, true, roundCorner ? 1 : 2);
    }

    /**
     * 视频拍摄 存储本地
     */
    public static void video(ISingleItemCallback singleItemCallback) {
        ArenaBaseActivity topActivity = (ArenaBaseActivity)ArenaBaseActivity.getForegroundActivity();
        topActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null) {
                        List<String> resultList = new ArrayList<>(selectList.size());
                        for (LocalMedia localMedia : selectList) {
                            resultList.add(localMedia.getPath());
                        }
                        // Only the first captured video's original path reaches the callback. No
                        // compressed path is considered here.
                        singleItemCallback.finish(resultList.get(0));
                    }
                }
            }
        });
        // Video-only camera capture reported with request code 1000 to match the handler above.
        PictureSelectionModel selectionModel = PictureSelector.create(topActivity)
                .openCamera(PictureMimeType.ofVideo());
        selectionModel.videoQuality(1);
        selectionModel.forResult(1000);
    }

    /**
     * Receives every chosen path in selection order.
     */
    public interface ISelectImageOrPhotoCallback {
        void finish(List<String> result);
    }

    /**
     * Receives one value: a local path, or an uploaded file id when upload is requested.
     */
    public interface ISingleItemCallback {
        void finish(String result);
    }
}
