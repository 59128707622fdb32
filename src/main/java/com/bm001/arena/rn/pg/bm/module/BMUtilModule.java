/*
 * Exposes utility calls to React Native JavaScript: decoding and scanning QR codes, generating QR
 * images, saving or downloading files, picking a system file, taking a screenshot and composing
 * text and images onto a base picture. Each call reports back through the given Callback, mostly
 * through the inherited successCallback and errorCallback helpers. Slow work runs on the
 * ThreadManager short pool or the RxJava io scheduler, and results go back to the main thread.
 * scan and selectSystemFile each store a result handler in the inherited mCustomActivityResult
 * field before starting another activity, so a later call replaces the earlier handler.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cc.shinichi.library.util.ImageUtil;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.rn.pg.bm.module.bean.DrawTextToImageItemData;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.qrcode.QRCodeUtil;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * # Utils
 * ### 方法
 * - scan
 * - createQRCode
 * - decodeQrCode
 * - saveImageToAlbum
 * - selectSystemFile
 * - screenShot
 * - drawTextToImage
 */
public class BMUtilModule extends BMReactContextBaseJavaModule {

    /**
     * Also returned by getName, so "util" is the name React Native uses for this module on the
     * JavaScript side.
     */
    private static final String TAG = "util";

    public BMUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * 识别网络图片中的二维码
     *
     * parmas{ url }
     * callback function
     */
    @ReactMethod
    public void decodeQrCode(ReadableMap params, Callback callback) {

        // With no current activity the method returns without invoking the callback, so the
        // JavaScript caller gets no answer.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        // 图片识别
        if (params.hasKey("url")) {
            // The remote image is first stored as a local file through FileUtil, and decoding only
            // starts once that succeeds; the progress dialog is closed on both outcomes.
            String url = params.getString("url");
            MessageManager.showProgressDialog("识别中...");
            FileUtil.saveImageToAblum(activity, url, "png", false,
            new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String filePath) {
                    MessageManager.closeProgressDialog();
                    if (!TextUtils.isEmpty(filePath)) {
                        try {
                            // If the file cannot be decoded, the bitmap is null and any exception
                            // from the scanner is swallowed, so the code falls through to the
                            // generic failure callback below.
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            // The analyzer is limited to QR codes in photo mode, and only the
                            // first result's original text is returned.
                            HmsScan[] scanResults = ScanUtil.decodeWithBitmap(activity, bitmap, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).setPhotoMode(true).create());
                            if (scanResults != null && scanResults.length > 0 && null != scanResults[0] && !TextUtils.isEmpty(scanResults[0].getOriginalValue())) {
                                successCallback(callback, scanResults[0].getOriginalValue());
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Reached for an empty file path, an empty or missing scan result, or any
                    // exception while decoding.
                    errorCallback(callback, "识别二维码失败");
                }

                @Override
                public void error(String message) {
                    MessageManager.closeProgressDialog();
                    errorCallback(callback, "识别二维码失败");
                }
            });

        } else {
            errorCallback(callback, "二维码图片地址为空");
        }

    }

    /**
     * 调用华为扫码
     *
     * parmas{}
     * callback function
     */
    @ReactMethod
    public void scan(ReadableMap params, Callback callback) {
        // As in decodeQrCode, a missing activity ends the call without any callback.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        // 动态权限申请
        PermissionTool.checkPermission((FragmentActivity) activity,
                "扫描二维码需要授权读写存储卡和相机权限",
                "扫描二维码需要授权读写存储卡和相机权限",
                new Runnable() {
                    @Override
                    public void run() {
                        // 开始扫描
                        doScan(activity, callback);
                    }
                }, null,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Installs the result handler first and only then launches the scanner, so the result that
     * comes back is handled by this call's callback; request code 1 here must match the one passed
     * to startScan.
     */
    private void doScan(Activity activity, Callback callback) {
        mCustomActivityResult = (requestCode, resultCode, data) -> {
            String text;
            // A scan result only counts when it carries an HmsScan under "SCAN_RESULT". If that
            // extra is missing, neither the success nor the error callback fires. A cancelled
            // scan goes to the error branch.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                HmsScan scanResult = data.getParcelableExtra("SCAN_RESULT");
                if (scanResult != null) {
                    text = scanResult.getOriginalValue();
                    if (callback != null) {
                        try {
                            successCallback(callback, text);
                        } catch (Throwable t) {
                            // An exception thrown by the success callback is reported to Bugly
                            // instead of escaping from the activity-result path.
                            CrashReport.postCatchedException(t);
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                errorCallback(callback, "");
            }
        };

        // Uses default analyzer options, unlike decodeQrCode, which restricts scanning to QR
        // codes.
        ScanUtil.startScan(activity, 1, new HmsScanAnalyzerOptions.Creator().create());

    }


    @ReactMethod
    public void createQRCode(ReadableMap params, Callback callback) {
        // The activity is only needed when a centre logo must be downloaded.
        Activity activity = getCurrentActivity();
        int type = HmsScan.QRCODE_SCAN_TYPE;// 二维码

        // The output file goes into the external cache directory and is named after the current
        // time in milliseconds, with a .jpg extension.
        String filePath = UIUtils.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String url = params.hasKey("url") ? params.getString("url") : "";
        // A given width or height is passed through UIUtils.dip2px, but the 150 default is used as
        // it is.
        int width = params.hasKey("width") ? UIUtils.dip2px(params.getInt("width")) : 150;
        int height = params.hasKey("height") ? UIUtils.dip2px(params.getInt("height")) : 150;
        String centerLogoUrl = params.hasKey("centerLogoUrl") ? params.getString("centerLogoUrl") : "";
        // A color string that Color.parseColor rejects falls back to black; the background color
        // below falls back to white the same way.
        int color = Color.BLACK;
        if (params.hasKey("color")) {
            String colorStr = params.getString("color");
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                color = Color.BLACK;
            }
        }
        int bgColor = Color.WHITE;
        if (params.hasKey("bgColor")) {
            String colorStr = params.getString("bgColor");
            try {
                bgColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                bgColor = Color.WHITE;
            }
        }

        // The margin is passed on unconverted and defaults to 1.
        int margin = params.hasKey("margin") ? params.getInt("margin") : 1;
        // An explicit type replaces the QR code default and goes unchanged to QRCodeUtil.
        if (params.hasKey("type"))
            type = params.getInt("type");

        // This dialog is closed in the UI-thread runnable of doCreateQRCode, which every branch
        // below reaches.
        MessageManager.showProgressDialog("生成中...");
        if (!TextUtils.isEmpty(centerLogoUrl)) {
            // 保存图片到临时目录，然后读取
            int finalColor = color;
            int finalBgColor = bgColor;
            int finalType = type;
            FileUtil.saveImageToAblum(activity, centerLogoUrl, "png", false, new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String logoFilePath) {
                    // 已将网络图片保存的文件地址
                    if (!TextUtils.isEmpty(logoFilePath)){
                        try {
                            // If the logo cannot be read, the QR code is still produced without a
                            // logo by the fallback call after this block.
                            Bitmap bitmap = BitmapFactory.decodeFile(logoFilePath);
                            doCreateQRCode(url, width, height, margin, finalColor, finalBgColor, finalType, bitmap, filePath, callback);
                            return;
                        } catch (Exception e) {
                        }
                    }
                    doCreateQRCode(url, width, height, margin, finalColor, finalBgColor, finalType, null, filePath, callback);
                }

                @Override
                public void error(String message) {
                    doCreateQRCode(url, width, height, margin, finalColor, finalBgColor, finalType, null, filePath, callback);
                }
            });
        } else {
            doCreateQRCode(url, width, height, margin, color, bgColor, type, null, filePath, callback);
        }
    }

    /**
     * Renders the QR image on the short pool and then switches to the UI thread to close the
     * dialog and report either the output path or a failure.
     */
    private void doCreateQRCode(String url, int width, int height, int margin, int color, int bgColor, int type, Bitmap centerLogoBm, String filePath, Callback callback) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = QRCodeUtil.createQRImage(url, width, height, margin, color, bgColor, type, centerLogoBm, filePath);
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        if (success) {
                            successCallback(callback, filePath);
                        } else {
                            errorCallback(callback, "生成失败！");
                        }
                    }
                });
            }
        });
    }


    /**
     *RN调用
     * @param params
     *              {
     *                  image: string,
     *                  fileType: string, // file - 使用系统下载器保存文件到手机存储上；其他 - 保存到相册
     *                  fileName: string, // fileType='file'时指定下载到手机存储上的文件名
     *              }
     * @param callback
     */
    @ReactMethod
    public void saveImageToAlbum(ReadableMap params, Callback callback) {
        // A missing key gives null. Only "file" has special handling; any other fileType is handed
        // to FileUtil as the image format.
        String image = params.hasKey("image") ? params.getString("image") : null;
        String fileType = params.hasKey("fileType") ? params.getString("fileType") : null;
        String fileName = params.hasKey("fileName") ? params.getString("fileName") : null;
        Activity activity = getCurrentActivity();

        if ("file".equals(fileType)){
            // With no fileName, the name is derived from the URL through FileUtil.getFileName.
            usedSystemDownload(activity, image, TextUtils.isEmpty(fileName) ? FileUtil.getFileName(image) : fileName, callback);
            return;
        }

        // Success invokes the raw callback as (null, null) and failure as (errStr, null), an
        // error-first pair rather than the successCallback and errorCallback helpers.
        FileUtil.saveImageToAblum(activity, image, fileType, new FileUtil.ISaveImageToAblumCallback() {
            @Override
            public void success(String message) {
                if (callback!=null)
                    callback.invoke(null, null);
            }

            @Override
            public void error(String errStr) {
                if (callback!=null)
                    callback.invoke(errStr, null);
            }
        });
    }

    /**
     * 使用系统下载器下载
     * @param fileUrl 文件下载连接
     * @param fileName 文件名称
     */
    public void usedSystemDownload(Activity activity, String fileUrl, String fileName, Callback callback){
        // Requires a non-null activity and fileUrl; the download runs in the system
        // DownloadManager, not in this process.
        DownloadManager downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        //创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        //设置通知栏是否可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置通知栏标题
        request.setTitle(fileName);

        // 设置文件的类型
        String fileType = BasisToolFile.getMimeType(fileName);
        // The MIME type is only set when BasisToolFile recognises the file name.
        if (!TextUtils.isEmpty(fileType))
            request.setMimeType(fileType);

        // 视频（mp4）或image(jpeg)直接下载到相册中
        if (fileUrl.endsWith(".mp4") || "image/jpeg".equals(fileType)) // image|video
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName);
        else
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        //下载
        downloadManager.enqueue(request);

        //广播接收器--检查下载状态
        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);//监听下载完成
        // Any of the three actions ends the wait, so clicking the notification or opening the
        // system download list counts as an outcome.
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);//监听下载中通知栏被点击
        intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);//监听用户进入系统内置下载管理器

        // The receiver unregisters itself on its first broadcast, so the callback fires at most
        // once. The id returned by enqueue is not kept, so the action alone decides between
        // success and failure.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                //移除广播接收器，减少资源浪费
                activity.unregisterReceiver(this);

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    successCallback(callback, "下载完成");
                } else {
                    errorCallback(callback, "下载失败");
                }
            }
        };
        // The receiver is registered on the activity after the request has been enqueued.
        activity.registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * 调用系统选择文件
     *
     * parmas{}
     * callback function
     *
     */
    @ReactMethod
    public void selectSystemFile(ReadableMap params, Callback callback) {
        String fileType = params.hasKey("fileType") ? params.getString("fileType") : null;
        // 是否需要自动上传选择的文件 true=选择的文件自动上传，并结果地址后返回；false=返回文件名和文件地址
        boolean needUpload = !params.hasKey("needUpload") || params.getBoolean("needUpload");

        boolean needOSSUpload = params.hasKey("needOSSUpload") && params.getBoolean("needOSSUpload");

        final Activity currentActivity = getCurrentActivity();
        // Replaces any handler left by an earlier scan or file pick. A result code other than
        // RESULT_OK leads to the cancel error at the end.
        mCustomActivityResult = (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                // 选择文件后的处理
                Uri uri = null;
                try {
                    // A null data intent makes getData throw; the exception is caught and uri
                    // stays null.
                    uri = data.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without upload, the content URI is turned into a real file path on the short
                // pool, and the result is posted back to the main thread.
                if (!needUpload) {
                    final Uri finalUri = uri;// 仅获取系统本地目录
                    ThreadManager.getShortPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = BasisToolFile.getRealPathFromURI(finalUri, currentActivity);
                            if (!TextUtils.isEmpty(filePath)){
                                // 回调到RN时的返回数据
                                Map<String, String> fileInfoMap = new HashMap<>(2);
                                // The name is the text after the last separator, so
                                // "/sdcard/Download/a.pdf" gives "a.pdf".
                                fileInfoMap.put("fileName", filePath.substring(filePath.lastIndexOf(File.separator) + 1));
                                fileInfoMap.put("filePath", filePath);
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        successCallback(callback, fileInfoMap);
                                    }
                                });
                            }else {
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorCallback(callback, "选择文件失败");
                                    }
                                });
                            }
                        }
                    });
                } else { // 将系统文件通过流的方式拷贝到app缓存目录中，然后使用选择的本地文件进行上传
                    // 拷贝文件 到APP中
                    BasisToolFile.copySystemFileToAppSandbox(currentActivity, uri, false,
                            new BasisToolFile.ICopySystemFileToAppSandboxCallback() {
                                @Override
                                public void copyFinish(List<BasisToolFile.AppSandboxFile> appSandboxFiles) {
                                    // Only the first copied file is used, even if the copy yields
                                    // several.
                                    if (appSandboxFiles != null && appSandboxFiles.size() != 0){
                                        // 回调到RN时的返回数据
                                        // 拷贝本地的文件路径
                                        String fileSandboxPath = appSandboxFiles.get(0).path;
                                        Map<String, String> fileInfoMap = new HashMap<>(2);
                                        fileInfoMap.put("fileName", fileSandboxPath.substring(fileSandboxPath.lastIndexOf(File.separator) + 1));

                                        if (needUpload) { // 将文件上传，并获返回后的http地址，然后返回
                                            // isAppCacheFile decides whether the sandbox copy is
                                            // deleted after the upload; deletion happens on
                                            // success and on failure, after the callback has run.
                                            boolean needDeleteFile = appSandboxFiles.get(0).isAppCacheFile;
                                            // 上传文件，然后返回上传后的文件地址
                                            MessageManager.showProgressDialog("上传中...");
                                            // Of the URLs the upload returns, only the first is
                                            // sent back as filePath; fileName stays the local
                                            // copy's name.
                                            BizNetworkHelp.getInstance().uploadAsync(fileSandboxPath, false, needOSSUpload, new IUploadFileCallback() {
                                                @Override
                                                public void success(List<String> list) {
                                                    MessageManager.closeProgressDialog();
                                                    if (list != null && list.size() != 0) {
                                                        fileInfoMap.put("filePath", list.get(0));
                                                        successCallback(callback, fileInfoMap);
                                                    } else {
                                                        errorCallback(callback, "上传文件失败");
                                                    }

                                                    // 除去上传的文件时，删除缓存文件
                                                    if (!needDeleteFile)
                                                        return;
                                                    BasisToolFile.deleteFile(new File(fileSandboxPath));
                                                }

                                                @Override
                                                public void error(String errorMsg) {
                                                    MessageManager.closeProgressDialog();
                                                    errorCallback(callback, errorMsg);

                                                    // 除去上传的文件时，删除缓存文件
                                                    if (!needDeleteFile) return;
                                                    BasisToolFile.deleteFile(new File(fileSandboxPath));
                                                }
                                            });
                                        } else { // 返回拷贝到APP中后的文件
                                            fileInfoMap.put("filePath", fileSandboxPath);
                                            successCallback(callback, fileInfoMap);
                                        }
                                    } else {
                                        errorCallback(callback, "选择文件失败");
                                    }
                                }
                            });
                }
            } else {
                errorCallback(callback, "取消选择或选择文件失败");
            }
        };


        // Opens the system picker for openable content of any MIME type. The handler above does
        // not check request code 100, and a current activity is required here.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        currentActivity.startActivityForResult(intent, 100);
    }


    @ReactMethod
    public void screenShot(Callback callback) {
        Log.i(TAG, "util-screenShot");

        // Uses getActivity, unlike the other calls, which use getCurrentActivity.
        final Activity activity = getActivity();

        // The screen is captured on the main thread, and the file is then written on the short
        // pool.
        UIUtils.runInMainThread(() -> {
         try {
             Calendar cal = new GregorianCalendar();
             // The 14-digit local time stamp becomes the base of the saved file's name.
             SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
             final String dateStr = sdf.format(cal.getTime());
             final String savePath = UIUtils.getContext().getExternalCacheDir().getAbsolutePath() + File.separator;
             final Bitmap bitmap = FileUtil.shotActivityNoStatusBar(activity);
             ThreadManager.getShortPool().execute(() -> {
                 String path = null;
                 try {
                     path = FileUtil.saveImageFile(savePath, bitmap, dateStr);
                 } catch (IOException e) {
                     // This failure callback runs on the pool thread, while the success path below
                     // hops back to the main thread.
                     errorCallback(callback, "error", "截屏失败请重试");
                     return;
                 }
                 final String finalPath = path;
                 UIUtils.runInMainThread(() -> {
                     if (callback != null) {
                         // Success invokes the raw callback as (null, path) rather than going
                         // through successCallback.
                         callback.invoke(null, finalPath);
                     }
                 });
             });
         } catch (Exception e) {
             // Catches failures in preparing the path or capturing the screen; errors on the pool
             // thread are handled separately.
             errorCallback(callback, "error", "截屏失败请重试");
         }
     });
    }

    /**
     * 绘制文字和图片到指定底图上
     * @param params {
     *          bgImage: 底图 -- 网络图片地址
     *          bgColor: 底图 -- 底图颜色（带透明度），优先级低于 bgImage
     *          items: [
     *              {
     *                  type: text, // bg(背景)、text(文字)、image(图片)
     *                  x: number,
     *                  y: number,
     *                  xPercent: number, // x的百分比
     *                  yPercent: number, // y的百分比
     *
     *                  // --- 文字相关属性 ---
     *                  size: number, // 文字大小 -- dp
     *                  text: string, // 文字内容
     *                  color: string, // 文字颜色
     *                  rotate: number, // 角度
     *                  align: right|center|left, // 文字对齐方式
     *                  needShadow: bool, // 是否需要阴影
     *
     *                  // --- 图片相关属性 ---
     *                  width: number, // 图片宽度
     *                  height: number, // 图片高度
     *                  url: string // 图片地址
     *              }
     *          ],
     *     }
     */
    @ReactMethod
    public void drawTextToImage(ReadableMap params, Callback callback) {
        // Used only when no bgImage is given; with a bgImage the size defaults to 0.
        int defaultWidth = 750;
        int defaultHeight = 1200;

        String bgImage = getParamValue(params, ReadableType.String, "bgImage", "");

        // With a bgImage, the download is scaled only when both width and height are non-zero. For
        // example, width 750 alone leaves height 0, so the image keeps its own size.
        int width = getParamValue(params, ReadableType.Number, "width", TextUtils.isEmpty(bgImage) ? defaultWidth : 0).intValue();
        int height = getParamValue(params, ReadableType.Number, "height", TextUtils.isEmpty(bgImage) ? defaultHeight : 0).intValue();
        // Only used when there is no bgImage.
        String bgColor = getParamValue(params, ReadableType.String, "bgColor", "#FFFFFF");

        // 要绘制的内容
        List<DrawTextToImageItemData> items = null;
        if (params.hasKey("items")) {
            // Items go from the ReadableArray to an org.json array, then to a string, then through
            // fastjson into item objects.
            JSONArray jsonArray = convertData(JSONArray.class, params.getArray("items")); // Array转JSONArray
            items = JSON.parseArray(jsonArray.toString(), DrawTextToImageItemData.class); // JSONArray转集合
        }

        // A missing items key is rejected, but an empty array passes and produces just the base
        // image.
        if (items == null) {
            errorCallback(callback, "绘制内容不能为空");
            return;
        }

        final List<DrawTextToImageItemData> finalItems = items;
        try {
         // Runs on the io scheduler: builds the base bitmap, draws the items, saves a PNG and
         // emits its path. RxJava routes any exception thrown here, such as a failed decode, to
         // onError.
         Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                    Bitmap bgBitmap = null;
                    if (!TextUtils.isEmpty(bgImage)) {
                        // A null stream means the download failed, and the call errors out.
                        InputStream bgIs = BizNetworkHelp.getInstance().downloadHttp(bgImage);
                        if (bgIs == null) {
                            emitter.onError(new Exception("下载图片异常"));
                            return;
                        }

                        // The stream is closed right after decoding; a null bitmap from a bad
                        // image surfaces later as an exception, which reaches onError.
                        bgBitmap = BitmapFactory.decodeStream(bgIs);
                        bgIs.close();

                        if (width != 0 && height != 0) {
                            Bitmap temp = ImageUtil.zoomBitmap(bgBitmap, width, height);
                            bgBitmap.recycle();
                            bgBitmap = temp;
                        }
                    } else {
                        // Without a bgImage, the base is a blank canvas of width by height filled
                        // with bgColor, or with white if parsing fails.
                        bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas bgCanvas = new Canvas(bgBitmap);
                        try {
                            bgCanvas.drawColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            bgCanvas.drawColor(Color.WHITE);
                        }
                    }

                    Bitmap resultBitmap = doDrawTextToImage(bgBitmap, finalItems);

                    // The composed image is saved as PNG at a new cache path from BasisToolFile.
                    String saveFilePath = BasisToolFile.createImageCacheFilePath("png");
                    ImageUtil.saveBitmap(saveFilePath, resultBitmap);
                    emitter.onNext(saveFilePath);

                    try {
                        bgBitmap.recycle();
                        resultBitmap.recycle();
                    } catch (Exception e) {
                    }
                }
            })
             .subscribeOn(Schedulers.io()) // 执行线程在子线程
             .observeOn(AndroidSchedulers.mainThread()) // 观察者执行在主线程，才可以进行UI操作
             .subscribe(new Observer<String>() {
                 @Override
                 public void onSubscribe(Disposable d) {

                 }

                 @Override
                 public void onNext(@NonNull String imgPath) {
                     // Success is only reported if the emitted path names an existing regular
                     // file.
                     if (!TextUtils.isEmpty(imgPath)){
                         File imgFile = new File(imgPath);
                         if (imgFile.exists() && imgFile.isFile()) {
                             successCallback(callback, imgPath);
                             return;
                         }
                     }
                     errorCallback(callback, "绘制文字到图片失败");
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                     errorCallback(callback, "绘制文字到图片失败");
                 }

                 @Override
                 public void onComplete() {

                 }
             });
        }catch (Exception e){
            errorCallback(callback, "绘制文字到图片失败");
        }
    }

    /**
     * Draws onto a fresh ARGB_8888 copy the size of the base, so the decoded base itself never has
     * to be mutable. Items are drawn in list order, so later items cover earlier ones.
     */
    private Bitmap doDrawTextToImage(Bitmap bgBitmap, List<DrawTextToImageItemData> items) {
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 底图
        canvas.drawBitmap(bgBitmap, 0, 0, null);

        // 绘制其他内容
        for (DrawTextToImageItemData item : items) { // 其他元素（文字 / 小图 / 背景）
            // 根据百分比换算实际坐标
            if (item.xPercent != 0) item.x = (int) (width * (item.xPercent / 100f));
            // Percentages overwrite the item's own x and y, for example xPercent 50 on a 750-pixel
            // width gives x 375. A percentage of 0 keeps the given coordinate.
            if (item.yPercent != 0) item.y = (int) (height * (item.yPercent / 100f));

            // 画布位移
            canvas.translate(0, 0);
            // Saving before each item lets the restore below undo that item's canvas changes.
            canvas.save();// 保存画布

            // Any type other than the three listed is skipped silently.
            switch (item.type) {
                case "text": // 文字
                    drawTextItem(bitmap, item, canvas);
                    break;
                case "image": // 图片
                    drawImageItem(bitmap, item, canvas);
                    break;
                case "bg": // 背景矩形
                    drawBgItem(bitmap, item, canvas);
                    break;
            }
            // Each item's translation and rotation are undone before the next item is drawn.
            canvas.restore();
        }

        return bitmap;
    }

    // 绘制图片内容
    private void drawImageItem(Bitmap bitmap, DrawTextToImageItemData item, Canvas canvas) {
        // 下载图片
        InputStream bmIs = BizNetworkHelp.getInstance().downloadHttp(item.url);
        // If an image fails to download or to decode, that item is skipped and the rest are still
        // drawn.
        if (bmIs != null) {
            // The image is downloaded synchronously, so this must run off the main thread, as it
            // does under the io scheduler.
            Bitmap tempBm = BitmapFactory.decodeStream(bmIs);
            try {
                bmIs.close();
            } catch (IOException e) {
            }
            if (tempBm == null) return;
            // The image is scaled to the item's width and height and drawn with its top-left
            // corner at x,y.
            Bitmap zoomBm = ImageUtil.zoomBitmap(tempBm, item.width, item.height);
            tempBm.recycle();
            canvas.drawBitmap(zoomBm, item.x, item.y, null);
        }
    }

    // 绘制背景矩形内容
    private void drawBgItem(Bitmap bitmap, DrawTextToImageItemData item, Canvas canvas) {
        // The rectangle runs from (x, y) to (item.width, image height): item.width is used as an
        // absolute right edge, and the bottom is always the image's bottom. For example, x 100 and
        // width 300 fill columns 100 to 300.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 坐标位置
        int left  = item.x;
        int top  = item.y;

        int right  = item.width;
        int bottom  = height;

        Paint paint = new Paint();
        try {
            // An unparsable or missing color falls back to white.
            paint.setColor(Color.parseColor(item.color));
        } catch (Exception e) {
            paint.setColor(Color.WHITE);
        }
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(left, top, right, bottom, paint);
    }

    // 绘制文字内容
    private void drawTextItem(Bitmap bitmap, DrawTextToImageItemData item, Canvas canvas) {
        // Requires item.text to be non-null, since its length is read below.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 转成px
        int fontSizePx = UIUtils.dip2px(item.size);
        String valueText = item.text;
        int color = Color.BLACK;
        try {
            // A color that cannot be parsed leaves the text black.
            color = Color.parseColor(item.color);
        } catch (Exception e) {
        }

        TextPaint textPaint = new TextPaint();
        Rect rect = new Rect();
        textPaint.setTextSize(fontSizePx);
        textPaint.setAntiAlias(true);// 抗锯齿
        textPaint.getTextBounds(valueText, 0, valueText.length(), rect);
        textPaint.setColor(color);

        // 居中对齐且未设置坐标
        boolean textCenterHV = "center".equals(item.align) && item.x == 0 && item.y == 0;
        // 文字对齐方式
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL; // 默认左
        if (!TextUtils.isEmpty(item.align)) {
            if ("right".equals(item.align)) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else if ("center".equals(item.align)) {
                alignment = Layout.Alignment.ALIGN_CENTER;
            }
        }

        // 使用Layout对象进行包装，超出宽度时自动换行
        StaticLayout layout = new StaticLayout(valueText, 0,
                valueText.length(), textPaint, width - fontSizePx,
                alignment, 1f, 0f, true);

        int centerX = 0, centerY = 0;
        // This save is nested inside the one in doDrawTextToImage, so the item's translation is
        // undone before the shadow is drawn.
        canvas.save();// 保存画布

        int currentItemRotate = item.rotate;
        // 居中对齐且未设置坐标
        if (textCenterHV) {
            // 旋转
            if (currentItemRotate != 0) {
                centerX = width / 2; // 圆心x
                centerY = height / 2; // 圆心y
                // In both cases without coordinates, rotation turns around the image's centre.
                canvas.rotate(item.rotate, centerX, centerY);
            }

            // 画布位移
            canvas.translate(fontSizePx / 2, height / 2);

            // 未设置坐标，原点在左上角
        } else if (item.x == 0 && item.y == 0) {
            // 旋转
            if (currentItemRotate != 0) {
                centerX = width / 2; // 圆心x
                centerY = height / 2; // 圆心y
                canvas.rotate(item.rotate, centerX, centerY);
            }

            // 画布位移
            canvas.translate(fontSizePx / 2, fontSizePx / 2);
            // 设置 x 和 y
        } else {
            // 旋转
            if (currentItemRotate != 0) {
                centerX = width / 2; // 圆心x
                centerY = item.y; // 圆心y
                // With explicit coordinates, the pivot is the horizontal centre of the image at
                // the item's own y.
                canvas.rotate(item.rotate, centerX, centerY);
            }

            // 画布位移
            canvas.translate(item.x, item.y);
        }

        layout.draw(canvas);

        // 旋转后将恢复之前的角度
        if (currentItemRotate != 0) {
            // Rotates back around the same pivot before the restore.
            canvas.rotate(-currentItemRotate, centerX, centerY);
        }
        // The translation is undone too, so the shadow is measured on the image itself.
        canvas.restore();

        // The shadow is a white band fontSizePx / 2 tall at the bottom of the image.
        if (item.needShadow) {
            // 画布位移
            canvas.translate(0, 0);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // For example, a 1200-pixel-high image with 30-pixel text gets white filled from y
            // 1185 to 1200 across the full width.
            canvas.drawRect(0, height - fontSizePx / 2, width, height, paint);
        }
    }


    /**
     * Returns "util", the name under which JavaScript reaches this module.
     */
    @Override
    public String getName() {
        return TAG;
    }
}
