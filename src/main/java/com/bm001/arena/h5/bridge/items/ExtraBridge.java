/*
 * Answers calls from the web page in a WebView and runs native actions for them: sharing,
 * screenshots, photo picking and upload, page results, a back-button hook and opening native
 * pages. handler records the request and its callback, then runs a storage-permission check. The
 * request is dispatched to dealHandler either at once or later from the static
 * onRequestPermissionsResult, once the user grants access. Some actions answer the page right
 * away. Share actions leave the callback in a static slot until invokeSuccessCallBackAll or
 * invokeFailCallBackAll fires it. Photo upload answers after the picker result and the network
 * upload finish.
 */
package com.bm001.arena.h5.bridge.items;

import android.Manifest;
import android.app.Activity;
import android.app.Presentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.h5.bean.GoToRequestBean;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.callback.OpenUriCallback;
import com.bm001.arena.h5.callback.PhotoResultListerCallback;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.map.gd_map.ToastUtils;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.ShotInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.luck.picture.lib.PictureSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// js-h5 bridge桥接扩展
public class ExtraBridge extends BaseBridge implements BridgeHandler {
    //  获取版本号
    public static final String EXTRA_VERSION = "arena.extra.version";
    // 分享文本
    public static final String EXTRA_SHARETEXT = "arena.extra.shareText";
    // 分享图片
    public static final String EXTRA_SHAREIMAGE = "arena.extra.shareImage";
    // 截图并且分享功能
    public static final String EXTRA_SCREENSHOTANDSHARE = "arena.extra.screenShotAndShare";
    // 截屏功能
    public static final String EXTRA_SCREENSHOT = "arena.extra.screenShot";
    //  分享小程序
    public static final String EXTRA_SHARE_SP = "arena.extra.shareSP";
    //  分享链接
    public static final String EXTRA_SHARE = "arena.extra.share";
    //  调用原生方法(传递步骤和参数,返回结果)
    public static final String EXTRA_OPENURI = "arena.extra.openUri";
    //  拍摄和相册 并且上传图片
    public static final String EXTRA_PHOTOANDUPLOAD = "arena.extra.photoAndUpload";
    //  返回并且传参数使用
    public static final String EXTRA_SETRESULT = "arena.extra.setResult";
    //  是否拥有副屏
    public static final String EXTRA_ISSECONDDISPLAY = "arena.extra.isSecondDisplay";
    //  微应用关闭
    public static final String EXTRA_CLOSE = "arena.biz.micro.close";
    //  设置返回事件拦截
    public static final String EXTRA_SETBACKACTION = "arena.extra.setBackAction";

    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    public static final int EXTRA_REQ_CODE = 116;

    /**
     * Re-resolved from the WebView on every handler call, so it always refers to the activity of
     * the latest request.
     */
    private Activity mActivity;
    /**
     * Latest callback and raw JSON from handler. Most cases read these fields instead of
     * dealHandler's parameters, so a newer request on this instance replaces the values an older,
     * unfinished case will use.
     */
    private CallBackFunction callBackFunction;
    private String data;

    /**
     * Set from outside this class; its presence alone makes isSecondDisplay answer "yes".
     */
    public Presentation mPresentation;

    public ExtraBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    public ExtraBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // This must run before requestStoragePermissions, which passes mActivity to
        // checkSelfPermission and requestPermissions.
        mActivity = H5BridgeHelper.getActivity(mWebView);
        this.callBackFunction = function;
        this.data = data;
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) mActivity;
            // The activity also keeps the latest data and callback. The static
            // onRequestPermissionsResult takes them as arguments.
            activity.currentData = data;
            activity.currentCallback = function;
        }
        // Every request passes the storage check first. When both permissions are already granted
        // it is dispatched at once. Otherwise the system dialog is shown, and the request is
        // dispatched from onRequestPermissionsResult once the user grants them.
        requestStoragePermissions(data, function);
    }

    /**
     * Runs one action for the request, chosen by jsApiName. Parameters and fields can differ:
     * after a permission grant, data and function come from the activity's stored copies, while
     * the fields hold this instance's last handler call.
     */
    private void dealHandler(String data, final CallBackFunction function) {

        // jsApiName is fixed when the bridge is built, so one instance serves one API. A name with
        // no matching case gets no response.
        switch (jsApiName) {
            case EXTRA_ISSECONDDISPLAY:
                // 判断是否拥有副屏
                boolean hasTwoScreen = false;
                if (mPresentation != null)
                    hasTwoScreen = true;
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(hasTwoScreen ? "yes" : "no"));
                }
                break;
            case EXTRA_SETRESULT:
                // 返回数据并关闭页面
                Activity webActivity = H5BridgeHelper.getActivity(mWebView);
                if (webActivity != null) {
                    Intent intent = new Intent();
                    // The raw request JSON is returned unparsed under "localJSdata" to whatever
                    // started this activity for a result.
                    intent.putExtra("localJSdata", this.data);
                    webActivity.setResult(Activity.RESULT_OK, intent);
                    webActivity.finish();
                }
                break;
            case EXTRA_VERSION:
                callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(AppUtils.getVersionName(H5BridgeHelper.getActivity(mWebView))));
                break;
            case EXTRA_SHAREIMAGE:
                // 分享图片
                try {
                    // A missing needNativeUI key means the native share panel is shown. For
                    // example, {"title":"a"} takes sharedImageWithPlatform, while
                    // {"needNativeUI":false} takes sharedImageNoDisplay with the given platform.
                    // The match is on the exact text including the colon right after the closing
                    // quote.
                    UMShareHandler shareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView));
                    ShotInfo info = GsonHelper.getInstance().fromJson(this.data, ShotInfo.class);
                    if (this.data.indexOf("\"needNativeUI\":") == -1) {
                        info.setNeedNativeUI(true);
                    }
                    if (info.isNeedNativeUI()) {
                        shareHandler.sharedImageWithPlatform(info.getTitle(), info.getFilePath());
                    } else {
                        shareHandler.sharedImageNoDisplay(info.getTitle(), info.getFilePath(), info.getPlatform());
                    }
                    if (callBackFunction != null) {
                        // The page is not answered here. The callback waits in the static slot
                        // until invokeSuccessCallBackAll or invokeFailCallBackAll runs.
                        ExtraBridge.callBackFunctionAll = callBackFunction;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        // Failures in the share and screenshot cases come back as a success
                        // response whose payload is "fail". Photo upload reports its failures with
                        // getError instead.
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SCREENSHOTANDSHARE:
                // 截图并分享
                try {
                    UMShareHandler shareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView));
                    shareHandler.screenShotAndShare(this.data);
                    if (callBackFunction != null) {
                        ExtraBridge.callBackFunctionAll = callBackFunction;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SCREENSHOT:
                // 截屏并保存，回调图片路径
                try {
                    Calendar cal = new GregorianCalendar();
                    // The file name is the current local time as 14 digits, down to the second, so
                    // two shots taken in the same second get the same name.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    String fileName = format.format(cal.getTime());
                    // The activity is captured without its status bar and saved into the app's
                    // image cache directory. The saved path is what the page receives.
                    String imgPath = FileUtil.saveImageFile(CacheApplication.getInstance().getArenaImageCache(), FileUtil.shotActivityNoStatusBar(H5BridgeHelper.getActivity(mWebView)), fileName);
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(imgPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SHARE_SP:
                // 分享小程序
                try {
                    UMShareHandler shareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView));
                    ShareInfo info = GsonHelper.getInstance().fromJson(this.data, ShareInfo.class);
                    // All mini-program fields come straight from the parsed ShareInfo. Unlike the
                    // other share cases, success is answered at once with "ok" and not deferred to
                    // the static slot.
                    shareHandler.sharedSp(info.getUrl(), info.getTitle(), info.getContent(), info.getImage(),
                            info.getSpPath(), info.getUserName(), info.getMiniProgramType());
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SHARE:
                // 分享网页
                try {
                    UiShareInfo info = GsonHelper.getInstance().fromJson(this.data, UiShareInfo.class);
                    if (this.data.indexOf("\"needNativeUI\":") == -1) {
                        info.setNeedNativeUI(true);
                    }
                    UMShareHandler shareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView));
                    if (info.isNeedNativeUI()) {
                        shareHandler.sharedURL(info.getPlatform(), info);
                    } else {
                        shareHandler.shareUrlNoDispaly(info.getPlatform(), info);
                    }
                    if (callBackFunction != null) {
                        ExtraBridge.callBackFunctionAll = callBackFunction;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                    }
                }
                break;
            case EXTRA_SHARETEXT:
                // Parsed as an untyped map, so each value is turned into text with toString. Both
                // "text" and "platform" must be non-empty; if either is missing, nothing is shared
                // and the page gets no response.
                HashMap params = GsonHelper.getInstance().fromJson(this.data, HashMap.class);
                String text = "";
                if (params.containsKey("text")) {
                    text = params.get("text").toString();
                }
                String platform = "";
                if (params.containsKey("platform")) {
                    platform = params.get("platform").toString();
                }
                if (StrUtils.isNotNull(text) && StrUtils.isNotNull(platform)) {
                    UMShareHandler shareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView));
                    shareHandler.shareText(text, UMShareHandler.getShareMedia(platform));
                    try {
                        if (callBackFunction != null) {
                            ExtraBridge.callBackFunctionAll = callBackFunction;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBackFunction != null) {
                            callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
                        }
                    }
                }
                break;
            case EXTRA_CLOSE:
                Activity activity = H5BridgeHelper.getActivity(mWebView);
                if (activity != null) {
                    activity.finish();
                }
                break;
            case EXTRA_PHOTOANDUPLOAD:
                try {
                    // maxSize is clamped to 1..9 before the picker is configured. A missing field
                    // reads as 0 and becomes 1, 15 becomes 9, and 5 stays 5.
                    MaxSize maxSize = GsonHelper.getInstance().fromJson(this.data, MaxSize.class);
                    if (maxSize.getMaxSize() == 0) {
                        maxSize.setMaxSize(1);
                    } else if (maxSize.getMaxSize() > 9) {
                        maxSize.setMaxSize(9);
                    }
                    List<LocalMedia> selectList = new ArrayList<>();
                    // The picker is configured with the activity, the clamped count and a fresh
                    // empty list, so no earlier selection is preselected.
                    PictureSelectorConfig.initMultiConfig(mActivity, maxSize.getMaxSize(), selectList);
                    // 拍照或从相册获取图片，上传到服务器
                    ((WebViewActivity) mActivity).setPhotoResultLister(new PhotoResultListerCallback() {
                        @Override
                        public void result(int requestCode, int resultCode, Intent data, Activity webViewActivity) {
                            // 188: 图片选择器的请求码
                            if (requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
                                // 结果回调
                                // 图片、视频、音频选择结果回调
                                // 例如 LocalMedia 里面返回三种path
                                // 1.media.getPath(); 为原图path
                                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                                if (resultCode == Activity.RESULT_OK) {
                                    // The parameter function is passed on, so the upload answers
                                    // the callback captured when this case ran, not a later one
                                    // stored in the field.
                                    handlerImage(data, function);
                                } else {
                                    callBackFunction.onCallBack( CallBackResponseGenerator.getInstance().getError(""));
                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (function != null) {
                        function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
                    }
                }

                break;
            case EXTRA_OPENURI:
                // 调用原生方法
                WebViewActivity openUriActivity = (WebViewActivity) mActivity;
                // The request JSON is parsed from the parameter data. Its key decides where to
                // navigate.
                GoToRequestBean goToRequestBean = GsonHelper.getInstance().fromJson(data, GoToRequestBean.class);
                // Installed on the activity before navigation starts. Each time the activity calls
                // executeCallback, the string it passes goes back to the page as a success
                // payload.
                openUriActivity.setOpenUriCallback(new OpenUriCallback() {
                    @Override
                    public void executeCallback(String data) {
                        if (callBackFunction == null) return;
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(data));
                    }
                });

                if (goToRequestBean != null) {
                    String key = goToRequestBean.getKey();
                    if (!TextUtils.isEmpty(key)) {

                        if (key.startsWith("rn://")) {
                            // 跳转到RN页面打开
                            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                            if (rnService != null) {
                                rnService.requestOpenPage(key);
                            }
                        }

                    }
                }
                // The "moduleShow" analytics event records the key as moduleName. Any exception is
                // swallowed so that analytics cannot disturb the navigation above.
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("moduleName", goToRequestBean.getKey());
                    UMUtil.onEvent(mActivity, "moduleShow", map);
                } catch (Exception e) {

                }

                break;
            case EXTRA_SETBACKACTION:
                try {
                    // 设置当前js事件 到 back按钮
                    WebViewActivity backActionActivity = (WebViewActivity) mActivity;
                    // clearJSEvent true removes the hook. Otherwise the parsed object gets this
                    // call's callback attached and is installed on the activity. Errors are only
                    // printed, and the page gets no reply.
                    InterceptBack interceptBack = GsonHelper.getInstance().fromJson(data, InterceptBack.class);
                    if (interceptBack.clearJSEvent) {
                        backActionActivity.setInterceptBack(null);
                    } else {
                        interceptBack.setBackFunction(callBackFunction);
                        backActionActivity.setInterceptBack(interceptBack);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Both read and write storage must already be granted to dispatch at once. Even actions that
     * do not touch storage, such as isSecondDisplay or close, wait for this grant.
     */
    private void requestStoragePermissions(String data, CallBackFunction function) {
        //验证是否许可权限
        int readStorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readStorage == PackageManager.PERMISSION_GRANTED &&
                writeStorage == PackageManager.PERMISSION_GRANTED) {
            //已有存储权限，处理请求
            dealHandler(data, function);
        } else {
            if (mActivity != null) {
                // Only one bridge can wait at a time. A second denied request from any instance
                // replaces the first before the dialog result arrives.
                permissionBridge = this;
                //不具有获取权限，需要进行权限申请
                ActivityCompat.requestPermissions(mActivity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, EXTRA_REQ_CODE);
            }
        }
    }

    /**
     * Shared by all instances and holding at most one pending share callback. A later share
     * replaces an earlier one that has not been answered yet.
     */
    public static CallBackFunction callBackFunctionAll;

    /**
     * The bridge whose request waits for the storage permission.
     */
    private static ExtraBridge permissionBridge;

    /**
     * Static, so the caller must supply the request data and callback it kept. The code is
     * expected to be called from the activity's permission result.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults, String data, CallBackFunction function) {
        // 真正判断获取用户是否同意所需要的权限
        if (requestCode == EXTRA_REQ_CODE) {
            // Only the first grant result is checked. When it is granted, the waiting request is
            // dispatched; otherwise the callback gets the error "fail".
            ExtraBridge bridge = permissionBridge;
            // The pending bridge is cleared before dispatch, so a repeated result cannot run the
            // same request twice.
            permissionBridge = null;
            // Cases: no results or a denied first result show a toast and answer error "fail". A
            // granted result with no waiting bridge skips the toast but still answers "fail". A
            // granted result with a waiting bridge dispatches and returns without a reply from
            // here.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //没权限
                ToastUtils.show(UIUtils.getContext(), "需要使用存储等权限，可以到“设置-应用-权限”重新打开");
            } else if (bridge != null) {
                bridge.dealHandler(data, function);
                return;
            }
            if (function != null) {
                function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
            }
        }
    }

    /**
     * Answers the pending share with "ok" and clears the slot so it fires only once. It returns 1
     * when a callback was waiting and 0 when there was none.
     */
    public static int invokeSuccessCallBackAll() {
        if (callBackFunctionAll != null) {
            callBackFunctionAll.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
            callBackFunctionAll = null;
            return 1;
        }
        return 0;
    }

    /**
     * Same one-shot behaviour as invokeSuccessCallBackAll, but it sends error "fail" and reports
     * nothing back to its caller.
     */
    public static void invokeFailCallBackAll() {
        if (callBackFunctionAll != null) {
            callBackFunctionAll.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
            callBackFunctionAll = null;
        }
    }

    /**
     * Raw JSON of the latest handler call on this instance.
     */
    public String getData() {
        return data;
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    private void handlerImage(Intent data, CallBackFunction function) {
        // Only each item's compressed path is collected, in the picker's order. Original and
        // cropped paths are never uploaded.
        List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
        List<String> imgList = new ArrayList<>(images.size());
        for (LocalMedia media : images) {
            imgList.add(media.getCompressPath());
        }
        uploadFile(imgList, function);
    }

    /**
     * Wraps one path in a single-element list and delegates to the list overload.
     */
    private void uploadFile(String path, CallBackFunction callBackFunction) {
        List<String> imgList = new ArrayList<>(1);
        imgList.add(path);
        uploadFile(imgList, callBackFunction);
    }

    private void uploadFile(List<String> imgList, CallBackFunction callBackFunction) {
        // The progress dialog is opened here and closed as the first step of both callbacks, so
        // the dialog never stays open once the upload reports back.
        MessageManager.showProgressDialog("上传中...");
        // Both flags are passed as false and the last argument as null. The upload result is
        // delivered to the two methods below.
        BizNetworkHelp.getInstance().uploadAsync(imgList, false, false, new IUploadFileCallback() {
            @Override
            public void success(List<String> imgList) {
                MessageManager.closeProgressDialog();
                // The page callback is invoked on the main thread, because the upload callbacks
                // may arrive on another thread.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("imageList", imgList);
                            ImageList image = new ImageList();
                            // The server's returned list is wrapped in ImageList, so the payload
                            // has the shape {"imageList":[...]}. A JSONException here answers with
                            // the error "上传失败" instead.
                            image.setImageList(imgList);
                            callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(image));
                        } catch (JSONException e) {
                            callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("上传失败"));
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void error(String msg) {
                MessageManager.closeProgressDialog();
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every upload error reaches the page as the same fixed "上传失败" message.
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("上传失败"));
                    }
                });
            }
        }, null);
    }

    /**
     * Gson target for the photoAndUpload request, {"maxSize":n}. An absent field stays 0, and the
     * bridge raises that to 1.
     */
    public static class MaxSize {
        private int maxSize;

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }
    }

    /**
     * Payload object given to getSuccessClass after a successful upload.
     */
    public static class ImageList {
        private List<String> imageList;

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }

    public static class FilePath {
        private String filePath;
        private String fileRemoteUrl;

        public String getFileRemoteUrl() {
            return fileRemoteUrl;
        }

        public void setFileRemoteUrl(String fileRemoteUrl) {
            this.fileRemoteUrl = fileRemoteUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    /**
     * Parsed from the setBackAction JSON, then handed to the activity. backFunction is filled in
     * by the bridge after parsing, with the callback of that same call.
     */
    public static class InterceptBack {
        private CallBackFunction backFunction;
        private boolean consumeNativeEvent;
        /**
         * When true, the bridge removes the hook instead of installing this object.
         */
        public boolean clearJSEvent; // 是否清除返回事件拦截

        public CallBackFunction getBackFunction() {
            return backFunction;
        }

        public void setBackFunction(CallBackFunction backFunction) {
            this.backFunction = backFunction;
        }

        public boolean isConsumeNativeEvent() {
            return consumeNativeEvent;
        }

        public void setConsumeNativeEvent(boolean consumeNativeEvent) {
            this.consumeNativeEvent = consumeNativeEvent;
        }

        public boolean isClearJSEvent() {
            return clearJSEvent;
        }

        public void setClearJSEvent(boolean clearJSEvent) {
            this.clearJSEvent = clearJSEvent;
        }
    }
}
