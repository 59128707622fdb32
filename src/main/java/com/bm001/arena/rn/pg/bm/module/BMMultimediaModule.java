/*
 * Bridges React Native calls to the device's media features: multi-image picking with optional
 * upload, single photo or video selection, document camera capture, screen casting and a
 * live-streaming entry point. Each picker method reads its options from the ReadableMap with
 * defaults, asks for runtime permissions through PermissionTool, and on grant stores a result
 * handler in mCustomActivityResult before launching the picker or camera screen. That handler
 * turns the returned Intent into a JS callback result, sometimes after an upload through
 * BizNetworkHelp. Since a single handler field is reassigned on every launch, starting a new pick
 * replaces the handler of any pick still pending.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.pub.bean.NewPhotoParams;
import com.bm001.arena.util.MediaUtil;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.photo.ImgHelp;
import com.bm001.arena.util.photo.PhotoUtil;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gamerole.orcameralib.CameraActivity;
import com.luck.picture.lib.PictureSelector;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMultimediaModule extends BMReactContextBaseJavaModule {


    /**
     * Options of the latest single-item selection. openPictureSelectorPage assigns it after
     * installing its handler but before launching the selector, and the handler reads
     * isReturnOriginal from it to choose between original and compressed paths and to decide on
     * base64.
     */
    private NewPhotoParams newPhotoParams;

    public BMMultimediaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returned by getName, so it is the name under which JS reaches this module.
     */
    private static final String TAG = "BMRNKitMultimedia";

    /**
     * Picks up to maxSize items and returns their paths, or their uploaded URLs, as "imageList". A
     * missing maxSize and a maxSize of 0 are rejected with the same message before any permission
     * prompt. Defaults when keys are absent: mediaType 1, needUploadImage true, watermark false,
     * needOSSUpload false, needCheckAffirm true.
     */
    @ReactMethod
    public void photoAndUpload(ReadableMap data, Callback callback) {
        final Activity activity = getActivity();
        if (!data.hasKey("maxSize")) {
            errorCallback(callback, "error", "maxSize不能为空或0");
            return;
        }
        final int maxSize = data.getInt("maxSize");
        final int mediaType = data.hasKey("mediaType") ? data.getInt("mediaType") : 1;
        if (maxSize == 0) {
            errorCallback(callback, "error", "maxSize不能为空或0");
            return;
        }
        final boolean needUploadImage = data.hasKey("needUploadImage") ? data.getBoolean("needUploadImage") : true;
        final boolean watermark = data.hasKey("watermark") ? data.getBoolean("watermark") : false;
        final boolean needOSSUpload = data.hasKey("needOSSUpload") ? data.getBoolean("needOSSUpload") : false;
        final boolean needCheckAffirm = data.hasKey("needCheckAffirm") ? data.getBoolean("needCheckAffirm") : true;
        //弹框提示申请权限的文字和被拒绝的提示文字可定制
        PermissionTool.checkPermission((FragmentActivity) activity, "即将申请的权限是相册拍摄需要的", "本功能需要读写存储卡和相机权限",
                new Runnable() {
                    @Override
                    public void run() {

                        // The handler is installed before the picker opens so it is already in
                        // place when the picker's result comes back.
                        mCustomActivityResult = new CustomActivityResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // 1986 is the request code passed to the picker below. With
                                // RESULT_OK the selection is converted to local paths; any other
                                // result code for 1986 is reported as cancelled or failed. For
                                // other request codes, an error is sent only when the result is
                                // RESULT_CANCELED or the code equals CHOOSE_REQUEST.
                                if (requestCode == 1986) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        //图片选择结果回调
                                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                                        //选择，压缩，裁剪的本地的路径
                                        List<String> paths = MediaUtil.convertLocalMediaToPath(selectList);
                                        // With upload on, a progress dialog covers the upload and
                                        // JS receives network URLs. With upload off, the local
                                        // paths return at once and no dialog is shown.
                                        if (needUploadImage) {
                                            MessageManager.showProgressDialog("上传中...");
                                            // The callback's hash code keys the upload log: it is
                                            // opened here, cleared on success and recorded on
                                            // error, so one pick has one log entry.
                                            int requestId = callback.hashCode();
                                            LogRecord.getInstance().requestLogRecord(requestId, "HTTP_UPLOAD");
                                            BizNetworkHelp.getInstance().uploadAsync(paths, watermark,
                                                    needOSSUpload, new IUploadFileCallback() {
                                                @Override
                                                public void success(final List<String> netPaths) {
                                                    // Both outcomes close the progress dialog before
                                                    // replying, and deliver the reply through
                                                    // UIUtils.runOnUiThread.
                                                    MessageManager.closeProgressDialog();
                                                    UIUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            successCallback(callback, "imageList", netPaths);
                                                        }
                                                    });
                                                    LogRecord.getInstance().clearTempLog(requestId);
                                                }

                                                @Override
                                                public void error(final String errorStr) {
                                                    MessageManager.closeProgressDialog();
                                                    UIUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            errorCallback(callback, "error", errorStr);
                                                        }
                                                    });
                                                    LogRecord.getInstance().recordTempLog(requestId);
                                                }
                                            }, null);
                                        } else {
                                            successCallback(callback, "imageList", paths);
                                        }
                                    } else {
                                        errorCallback(callback, "error", "用户取消操作或出现异常");
                                    }
                                } else if (resultCode == Activity.RESULT_CANCELED
                                        || requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                                    errorCallback(callback, "error", "用户取消操作");
                                }
                            }
                        };
                        // The arguments are maxSize as the selection limit, mediaType, an empty
                        // preselected list, needCheckAffirm, and the same request code 1986 that
                        // the handler above checks.
                        PictureSelectorConfig.initMultiConfigWithRequestCode(
                                activity, maxSize, mediaType, new ArrayList<>(), needCheckAffirm, 1986);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // On denial no picker is launched and JS gets the error under key "error".
                        errorCallback(callback, "error", "权限受限被拒绝");
                    }
                }, "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Opens the casting screen for videoJson, starting at playIndex (default 0) with usedLelink
     * (default true). The callback is not invoked on any path here, so JS gets no reply. An empty
     * or missing videoJson only shows a toast.
     */
    @ReactMethod
    public void lelink(ReadableMap data, final Callback callback) {

        final String videoJson;
        final int playIndex;
        final boolean usedLelink;
        if (data.hasKey("videoJson")) {
            videoJson = data.getString("videoJson");
        } else {
            videoJson = "";
        }
        if (data.hasKey("playIndex")) {
            playIndex = data.getInt("playIndex");
        } else {
            playIndex = 0;
        }
        if (data.hasKey("usedLelink")) {
            usedLelink = data.getBoolean("usedLelink");
        } else {
            usedLelink = true;
        }
        if (TextUtils.isEmpty(videoJson)) {
            UIUtils.showToastShort("播放地址不能为空");
            return;
        }
        // Asks for storage and location permissions. The denial action is null, so refusal has no
        // effect here. On grant, the three values are passed as extras to the
        // "/nativeAction/Lelink" route.
        PermissionTool.checkPermission((FragmentActivity) getActivity(), "投屏需要授权读写存储卡和定位权限",
                "投屏需要授权读写存储卡和定位权限",
                new Runnable() {
                    @Override
                    public void run() {
                        ARouter.getInstance().build("/nativeAction/Lelink")
                                .withString("videoJson", videoJson)
                                .withInt("playIndex", playIndex)
                                .withBoolean("usedLelink", usedLelink)
                                .navigation();
                    }
                },
                null,
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        );

    }

    /**
     * The try body always answers under key "message" that live streaming is not enabled. The
     * catch sends a retry message only if that first errorCallback throws.
     */
    @ReactMethod
    public void liveStreaming(ReadableMap data, final Callback callback) {
        try {
            errorCallback(callback, "message", "当前版本APP没有启用直播功能");
        } catch (Exception e) {
            errorCallback(callback, "message", "开启直播失败，请重试");
        }
    }

    /**
     * 拍照功能
     */

    @ReactMethod
    public void photo(ReadableMap data, Callback callback) {
        //拍照的页面
        final Activity currentActivity = getCurrentActivity();
        // Falls back to ArenaBaseActivity.getForegroundActivity when getCurrentActivity returns
        // null. The result is cast to FragmentActivity for the permission check.
        final Activity activity;
        if (currentActivity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        } else {
            activity = currentActivity;
        }
        // Defaults when keys are absent: returnOriginal false, maxSize 500, returnType 0, clip
        // true, photoType 1, videoMaximumDuration 60 and hintText null.
        final boolean returnOriginal = data.hasKey("returnOriginal") ? data.getBoolean("returnOriginal") : false;
        final int maxSize = data.hasKey("maxSize") ? data.getInt("maxSize") : 500;
        final int returnType = data.hasKey("returnType") ? data.getInt("returnType") : 0;
        final boolean clip = data.hasKey("clip") ? data.getBoolean("clip") : true;
        final int photoType = data.hasKey("photoType") ? data.getInt("photoType") : 1;
        // A missing crop ratio becomes -1f. That value is passed on to the selector configuration
        // like any other ratio.
        final float cropBoxRatioWidth;
        final float cropBoxRatioHeight;
        final int videoMaximumDuration = data.hasKey("videoMaximumDuration") ? data.getInt("videoMaximumDuration") : 60;
        final String hintText = data.hasKey("hintText") ? data.getString("hintText") : null;
        if (data.hasKey("cropBoxRatioWidth")) {
            cropBoxRatioWidth = (float) data.getDouble("cropBoxRatioWidth");
        } else {
            cropBoxRatioWidth = -1f;
        }
        if (data.hasKey("cropBoxRatioHeight")) {
            cropBoxRatioHeight = (float) data.getDouble("cropBoxRatioHeight");
        } else {
            cropBoxRatioHeight = -1f;
        }
        // Upload, watermark and OSS upload are off by default, and cropType defaults to 2.
        final boolean needUpload = data.hasKey("needUpload") ? data.getBoolean("needUpload") : false;
        final boolean watermark = data.hasKey("watermark") ? data.getBoolean("watermark") : false;
        final boolean needOSSUpload = data.hasKey("needOSSUpload") ? data.getBoolean("needOSSUpload") : false;
        //默认忽略裁剪大图校验
        final boolean needCheckToClip = data.hasKey("needCheckToClip") ? data.getBoolean("needCheckToClip") : false;
        final int cropType = data.hasKey("cropType") ? data.getInt("cropType") : 2;
        //提供默认名称
        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        // The target file is named IMG_yyyyMMdd_HHmmss.jpg in the external cache directory. Only
        // the camera branch (photoType 7–9) uses it, because openPictureSelectorPage takes no file
        // path.
        final String filePath = new File(UIUtils.getContext().getExternalCacheDir(), fileName).getAbsolutePath();
        // Denial replies through the two-argument errorCallback form, unlike the keyed "error"
        // replies used elsewhere in this module.
        PermissionTool.checkPermission((FragmentActivity) activity, "即将申请的权限是相册必须依赖的权限", "本功能需要读写存储卡和相机权限",
                new Runnable() {
                    @Override
                    public void run() {
                        doPhoto(activity, returnOriginal, maxSize,
                                returnType, clip, photoType, videoMaximumDuration, hintText,
                                cropBoxRatioWidth, cropBoxRatioHeight, filePath, needUpload, watermark, needOSSUpload,
                                needCheckToClip, cropType, callback);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        errorCallback(callback, "权限授权被拒绝");
                    }
                }, "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Routes by photoType. Values 1–6 open the gallery or video selector and 7–9 open the document
     * camera. Any other value, such as 0 or 10, launches nothing and leaves the callback uncalled.
     */
    private void doPhoto(Activity activity, boolean returnOriginal, int maxSize,
                         final int returnType, boolean clip, int photoType,
                         int videoMaximumDuration, String hintText, float cropBoxRatioWidth,
                         float cropBoxRatioHeight, String filePath, boolean needUpload, boolean watermark, boolean needOSSUpload,
                         boolean needCheckToClip, int cropType, Callback callback) {
        if (photoType >= 1 && photoType <= 6) {//选择图片或者视频
            openPictureSelectorPage(activity, returnOriginal, maxSize,
                    returnType, clip, photoType, videoMaximumDuration, cropBoxRatioWidth, cropBoxRatioHeight,
                    needUpload, watermark, needOSSUpload, needCheckToClip, cropType, callback);
        } else if (photoType >= 7 && photoType <= 9) {
            openCameraActivity(activity, photoType, hintText, filePath, needUpload, watermark, callback);
        }
    }

    /**
     * 打开图片选择页面
     */
    private void openPictureSelectorPage(Activity activity, boolean returnOriginal, int maxSize,
                                         final int returnType, boolean clip, int photoType,
                                         int videoMaximumDuration, float cropBoxRatioWidth, float cropBoxRatioHeight,
                                         boolean needUpload, boolean watermark, boolean needOSSUpload,
                                         boolean needCheckToClip, int cropType, Callback callback) {

        // Only a RESULT_OK result carrying CHOOSE_REQUEST is processed. RESULT_OK with another
        // request code is ignored. A cancelled result, or a non-OK result for CHOOSE_REQUEST,
        // replies "操作被取消".
        mCustomActivityResult = (requestCode, resultCode, data) -> {
            if(resultCode == Activity.RESULT_OK) {
                if (requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                    //图片选择结果回调
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    final JSONObject jsonObject = new JSONObject();
                    // Only the first selected item is used. An empty selection sends no callback
                    // at all.
                    if (localMedias.size() > 0) {
                        final LocalMedia localMedia = localMedias.get(0);
                        try {
                            // 1.media.getPath(); 为原图地址
                            // 2.media.getCutPath();为剪切后路径，如果开启剪切时
                            // 3.media.getCompressPath();为压缩后路径，如果开启压缩时
                            String selectedPath = localMedia.getPath();
                            final String compressPath = localMedia.getCompressPath();
                            if (newPhotoParams != null) {
                                String base64 = "";
                                // 是否为视频
                                if (localMedia.getMimeType() == 2) {
                                    // MIME type 2 is treated as video: its original path is
                                    // returned with empty base64, and returnOriginal and
                                    // returnType are not consulted.
                                    jsonObject.put("filePath", selectedPath);
                                    jsonObject.put("base64", base64);
                                    // 需要返回type
                                    jsonObject.put("type", localMedia.getMimeType());
                                } else {
                                    // 非原图时使用压缩后的路径
                                    if (!newPhotoParams.isReturnOriginal()) {
                                        // When the original is not requested the compressed path
                                        // replaces it. If that is empty the cut path is used
                                        // instead. For example, with returnOriginal false, an
                                        // empty compressPath and a cut path set, filePath becomes
                                        // the cut path.
                                        selectedPath = compressPath;
                                    }
                                    String resultPath = TextUtils.isEmpty(selectedPath) ? localMedia.getCutPath() : selectedPath;
                                    // base64必须是压缩后的图片
                                    if (returnType == 1 && !newPhotoParams.isReturnOriginal()) {
                                        // Base64 is produced only when returnType is 1 and
                                        // returnOriginal is false, and it always comes from the
                                        // compressed file. With returnType 1 and returnOriginal
                                        // true, base64 stays "".
                                        base64 = ImgHelp.imgToBase64(compressPath);
                                    }
                                    jsonObject.put("filePath", resultPath);
                                    jsonObject.put("base64", base64);
                                    jsonObject.put("type", localMedia.getMimeType());
                                }
                            }
                            // The upload sends the compressed file, or the original when no
                            // compressed path exists, whatever returnOriginal says. On success the
                            // first URL overwrites filePath. An empty or null URL list keeps the
                            // local filePath.
                            if (needUpload) {
                                //上传成功返回云存储图片链接地址
                                String uploadPath = TextUtils.isEmpty(compressPath) ? localMedia.getPath() : compressPath;
                                BizNetworkHelp.getInstance().uploadAsync(uploadPath, watermark, needOSSUpload, new IUploadFileCallback() {
                                    @Override
                                    public void success(List<String> netPaths) {
                                        if (netPaths != null && netPaths.size() != 0) {
                                            String url = netPaths.get(0);
                                            try {
                                                jsonObject.put("filePath", url);
                                            } catch (JSONException e) {

                                            }
                                        }
                                        successCallback(callback, convertData(WritableMap.class, jsonObject));
                                    }

                                    @Override
                                    public void error(String msg) {
                                        // Upload failure replaces the whole result with an error
                                        // under key "error".
                                        errorCallback(callback, "error", msg);
                                    }
                                });
                            } else {
                                successCallback(callback, convertData(WritableMap.class, jsonObject));
                            }
                        } catch (JSONException e) {
                            // A JSONException from building the result is only printed, and the
                            // callback is not called.
                            e.printStackTrace();
                        }

                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                errorCallback(callback, "error", "操作被取消");
            }
        };
        // Assigned after the handler but before launch, so the handler always reads this call's
        // options. maxSize and clip are stored here, but the handler reads only isReturnOriginal.
        newPhotoParams = new NewPhotoParams(returnOriginal, maxSize, returnType, clip, photoType);
        // The selector opens with the photo type, clip flag, video duration limit, crop ratios,
        // needCheckToClip and cropType. Its result arrives under CHOOSE_REQUEST.
        PictureSelectorConfig.initPhotoVideoConfig(activity, photoType, clip,
                videoMaximumDuration, false, cropBoxRatioWidth, cropBoxRatioHeight, needCheckToClip, cropType);
    }

    /**
     * 打开证件拍摄页面
     */
    private void openCameraActivity(Activity activity,int photoType, String hintText, String filePath, boolean needUpload, boolean watermark, Callback callback) {
        String type;
        int cameraRequestCode;
        // photoType 7 selects the ID card front and 8 the back. Anything else maps to business
        // licence, which from doPhoto means 9. Each type has its own request code, and the handler
        // accepts all three.
        if (photoType == 7) {
            type = "IDCardFront";
            cameraRequestCode = PhotoUtil.PHOTO_REQUEST_IDCARD;
        } else if (photoType == 8) {
            type = "IDCardBack";
            cameraRequestCode = PhotoUtil.PHOTO_REQUEST_IDCARD_BACK;
        } else {
            type = "businessLicense";
            cameraRequestCode = PhotoUtil.PHOTO_REQUEST_LICENSE;
        }
        mCustomActivityResult = (requestCode, resultCode, data) -> {
            if(resultCode == Activity.RESULT_OK) {
                if (requestCode == PhotoUtil.PHOTO_REQUEST_IDCARD
                        || requestCode == PhotoUtil.PHOTO_REQUEST_IDCARD_BACK
                        || requestCode == PhotoUtil.PHOTO_REQUEST_LICENSE) {
                    Log.i(getName(), "证件拍摄页面--返回结果处理");
                    try {
                        // The camera screen returns its photo location in the "path" extra and a
                        // "lookDemo" flag, which defaults to false.
                        String httpUrl = data.getStringExtra("path");
                        boolean lookDemo = data.getBooleanExtra("lookDemo", false);
                        JSONObject jsonObject = new JSONObject();
                        // A missing path still yields a success result, just without filePath.
                        // type is always 1 and base64 always "".
                        if (!TextUtils.isEmpty(httpUrl)) {
                            jsonObject.put("filePath", httpUrl);
                        }
                        jsonObject.put("base64", "");
                        jsonObject.put("type", 1);
                        jsonObject.put("lookDemo", lookDemo);
                        Log.i(getName(), "证件拍摄页面--返回前端结果" + jsonObject.toString());
                        // A missing path, missing file or file of 10 bytes or less is only
                        // reported to Bugly, and the success reply below is still sent. Errors
                        // thrown by this check are reported too, so they cannot turn the result
                        // into a failure.
                        try {
                            if (TextUtils.isEmpty(httpUrl)) {
                                CrashReport.postCatchedException(new FileNotFoundException("证件拍摄页面--照片不存在"));
                            } else {
                                File file = new File(httpUrl);
                                if (!file.exists() || file.length() <= 10) {
                                    CrashReport.postCatchedException(new FileNotFoundException("证件拍摄页面--照片不存在"));
                                }
                            }
                        } catch (Throwable throwable) {
                            CrashReport.postCatchedException(throwable);
                        }
                        successCallback(callback, convertData(WritableMap.class, jsonObject));
                    } catch (Exception e) {
                        Log.e(getName(), "拍照失败，请重试！");
                        CrashReport.postCatchedException(e);
                        errorCallback(callback, "拍照失败，请重试！");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                errorCallback(callback, "error", "操作被取消");
            }
        };
        // Launches the camera with the document type, target file, hint text and the request code
        // that the handler above matches.
        CameraActivity.actionStart(activity, type, filePath, hintText, cameraRequestCode);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
