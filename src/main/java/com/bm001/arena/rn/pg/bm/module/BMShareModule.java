/*
 * Bridges sharing and WeChat actions to React Native. Most methods first turn the incoming
 * ReadableMap into a JSONObject with convertData. They then fill a UiShareInfo or WeChat request
 * and hand the work to a UMShareHandler from registerCallbackReceiver, which turns the handler's
 * boolean outcome into a success or error reply on the JS callback. showSharePopup and
 * screenShotAndShare move their UI work onto the main thread with UIUtils.runInMainThread. bindWx
 * raises the static UMShareHandler.mUsedUMSharaAPIHander flag for the length of one WeChat
 * authorization. openWXMiniProgram and appOpenWechatServer call the WeChat SDK directly with the
 * app id from BasisConfigConstant.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.bm001.arena.support.choose.share.IShareCustomHandle;
import com.bm001.arena.support.choose.share.ShareBtnData;
import com.bm001.arena.support.choose.share.SharePopup;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BMShareModule extends BMReactContextBaseJavaModule {

    /**
     * TAG is also what getName returns, so JS reaches this module as BMRNKitShare, and log lines
     * use the same string.
     */
    private static final String TAG = "BMRNKitShare";

    public BMShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }


    /**
     * Reads config (required), cancelBtnText (default "取消") and lineLmitSize (default 0). Parsing
     * and validation run on the calling thread, so bad input is answered at once. The popup is
     * built later on the main thread, and exceptions thrown there are outside this try block.
     */
    @ReactMethod
    public void showSharePopup(ReadableMap options, final Callback callback) {
        try {
            JSONObject paramObject = convertData(JSONObject.class, options);
            // Without a "config" array this answers the error before any popup.
            if (!paramObject.has("config")) {
                errorCallback(callback, "error", "信息不对");
                return;
            }
            String cancelBtnText = "取消";
            if (options.hasKey("cancelBtnText")) {
                cancelBtnText = options.getString("cancelBtnText");
            }
            int lineLmitSize = 0;
            if (options.hasKey("lineLmitSize")) {
                lineLmitSize = options.getInt("lineLmitSize");
            }
            // The config array is parsed again with fastjson into ShareBtnData. A null or empty
            // list answers the same error.
            List<ShareBtnData> shareBtnDataList = JSON.parseArray(paramObject.getJSONArray("config").toString(), ShareBtnData.class);
            if (shareBtnDataList == null || shareBtnDataList.size() == 0) {
                errorCallback(callback, "error", "信息不对");
                return;
            }
            // Copies into final locals so the anonymous Runnable can capture them, since the
            // originals are reassigned above.
            final String finalCancelBtnText = cancelBtnText;
            final int finalLineLmitSize = lineLmitSize;
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the foreground activity tracked by ArenaBaseActivity, not
                    // getCurrentActivity, as the popup's host.
                    Activity currentActivity = ArenaBaseActivity.getForegroundActivity();

                    // The popup is destroyed on dismiss and ignores outside touches and dragging,
                    // so it closes only through its own buttons or the share result.
                    SharePopup sharePopup = (SharePopup) new XPopup.Builder(currentActivity)
                            .isDestroyOnDismiss(true)
                            .moveUpToKeyboard(false)
                            .autoFocusEditText(false)
                            .dismissOnTouchOutside(false)
                            .enableDrag(false)
                            .asCustom(new SharePopup(currentActivity, shareBtnDataList, finalCancelBtnText, finalLineLmitSize, success -> {
                                // The popup reports one boolean per share attempt; true maps to
                                // data "分享成功", false to error "分享失败".
                                if (success) {
                                    successCallback(callback, "data", "分享成功");
                                } else {
                                    errorCallback(callback, "error", "分享失败");
                                }
                            }, new IShareCustomHandle() {
                                @Override
                                public void shareCustomHandle(String platform, ShareBtnData shareBtnData) {
                                    WritableMap writableMap = Arguments.createMap();
                                    writableMap.putBoolean("customClick", true);
                                    writableMap.putString("platform", platform);
                                    try{
                                        JSONObject jsonObject = new JSONObject(JSON.toJSONString(shareBtnData));
                                        WritableMap writableMapShareBtnData = convertData(WritableMap.class, jsonObject);
                                        writableMap.putMap("shareBtnData", writableMapShareBtnData);
                                    }catch(Exception e){

                                    }

                                    successCallback(callback, writableMap);
                                }
                            }));
                    sharePopup.show();
                }
            });
        } catch (Exception e) {
            // Reached when conversion or parsing fails, for example when config is not a JSON
            // array.
            errorCallback(callback, "发生错误：" + e.getMessage());
        }

    }

    /**
     * Requests the WeChat user's platform info through UMShareAPI and replies with the returned
     * key/value map, or with an error on failure or cancel.
     */
    @ReactMethod
    public void bindWx(ReadableMap options, final Callback callback) {

        final Activity activity = getCurrentActivity();

        // Set before the request, and cleared in onComplete, onError and onCancel, so it stays
        // raised only while this authorization is pending.
        UMShareHandler.mUsedUMSharaAPIHander = true;

        UMAuthListener wxUmAuthListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

            }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                    UMShareHandler.mUsedUMSharaAPIHander = false;
                    if (map != null) {
                        // Copies the SDK's map into a new HashMap before handing it to
                        // successCallback.
                        Map<String, String> resultMap = new HashMap<>(map.size());
                        resultMap.putAll(map);
                        successCallback(callback, resultMap);
                    } else {
                        // A null result map still counts as success and is answered with an empty
                        // map.
                        successCallback(callback, Arguments.createMap());
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                    UMShareHandler.mUsedUMSharaAPIHander = false;
                    errorCallback(callback, "授权失败：" + throwable.getMessage());
            }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    UMShareHandler.mUsedUMSharaAPIHander = false;
                    errorCallback(callback, "授权被取消了");
            }
            };

        UMShareAPI shareAPI = UMShareAPI.get(activity);
        shareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, wxUmAuthListener);
    }

    /**
     * Copies url, title, content and image as strings when present, and takes platform as is.
     * needNativeUI defaults to true when the key is absent.
     */
    @ReactMethod
    public void share(final ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitShare-share");
        final Activity activity = getActivity();

        Log.d(TAG, "share");

        try {
            JSONObject paramObject = convertData(JSONObject.class, options);
            UiShareInfo shareInfo = new UiShareInfo();
            if (paramObject.has("url")) {
                shareInfo.setUrl(paramObject.get("url").toString());
            }
            if (paramObject.has("title")) {
                shareInfo.setTitle(paramObject.get("title").toString());
            }
            if (paramObject.has("content")) {
                shareInfo.setContent(paramObject.get("content").toString());
            }
            if (paramObject.has("image")) {
                shareInfo.setImage(paramObject.get("image").toString());
            }
            // Read from the ReadableMap, not paramObject, so a non-boolean value throws here and
            // ends in the catch below.
            if (options.hasKey("needNativeUI")) {
                shareInfo.setNeedNativeUI(options.getBoolean("needNativeUI"));
            } else {
                shareInfo.setNeedNativeUI(true);
            }

            if (options.hasKey("platform")) {
                shareInfo.setPlatform(options.getString("platform"));
            }

            Log.d(TAG, "share =" + shareInfo.toString());
            UMShareHandler umShareHandler = registerCallbackReceiver(activity, callback);

            // true shares through sharedURL; false uses shareUrlNoDispaly with the same platform
            // and info.
            if (shareInfo.isNeedNativeUI()) {
                umShareHandler.sharedURL(shareInfo.getPlatform(), shareInfo);
            } else {
                umShareHandler.shareUrlNoDispaly(shareInfo.getPlatform(), shareInfo);
            }

        } catch (Exception e) {
            errorCallback(callback, "error", "信息不对");
        }
    }

    /**
     * Each call builds a new UMShareHandler bound to the given activity. Its boolean result
     * becomes data "分享成功" or error "分享失败" on that call's callback.
     */
    private UMShareHandler registerCallbackReceiver(Activity activity, final Callback callback) {
        return new UMShareHandler(activity, success -> {
            if (success) {
                successCallback(callback, "data", "分享成功");
            } else {
                errorCallback(callback, "error", "分享失败");
            }
        });
    }

    /**
     * Shares a mini-program card. On top of the share fields it reads userName, spPath and
     * miniProgramType, the last with getInt, so a non-numeric value throws and is answered with
     * "信息不对".
     */
    @ReactMethod
    public void shareSP(final ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitShare-shareSP");
        final Activity activity = getActivity();

        Log.d(TAG, "shareSP");

        try {
            JSONObject paramObject = convertData(JSONObject.class, options);
            UiShareInfo shareInfo = new UiShareInfo();
            if (paramObject.has("url")) {
                shareInfo.setUrl(paramObject.get("url").toString());
            }
            if (paramObject.has("title")) {
                shareInfo.setTitle(paramObject.get("title").toString());
            }
            if (paramObject.has("content")) {
                shareInfo.setContent(paramObject.get("content").toString());
            }
            if (paramObject.has("image")) {
                shareInfo.setImage(paramObject.get("image").toString());
            }
            if (paramObject.has("userName")) {
                shareInfo.setUserName(paramObject.get("userName").toString());
            }
            if (paramObject.has("spPath")) {
                shareInfo.setSpPath(paramObject.get("spPath").toString());
            }
            if (paramObject.has("miniProgramType")) {
                shareInfo.setMiniProgramType(paramObject.getInt("miniProgramType"));
            }

            Log.d(TAG, "share =" + shareInfo.toString());
            UMShareHandler umShareHandler = registerCallbackReceiver(activity, callback);
            // Fields are passed by position in this order; any key not supplied stays at
            // UiShareInfo's default.
            umShareHandler.sharedSp(shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getContent(),
                    shareInfo.getImage(), shareInfo.getSpPath(),
                    shareInfo.getUserName(), shareInfo.getMiniProgramType());

        } catch (Exception e) {
            errorCallback(callback, "error", "信息不对");
        }
    }

    /**
     * Missing userName or path default to empty strings, and a missing miniProgramType defaults to
     * 0. The request is built and sent directly through an IWXAPI for the configured app id.
     */
    @ReactMethod
    public void openWXMiniProgram(final ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitShare-openWXMiniProgram");
        final Activity activity = getActivity();
        Log.d(TAG, "openWXMiniProgram");
        try {
            JSONObject paramObject = convertData(JSONObject.class, options);

            String userName = paramObject.has("userName") ? paramObject.get("userName").toString() : "";
            String path = paramObject.has("path") ? paramObject.get("path").toString() : "";
            int miniProgramType = paramObject.has("miniProgramType") ? paramObject.getInt("miniProgramType") : 0;

            // The result is discarded; the call is made only for any effect it has before the
            // static mWxAppId is read on the next line.
            ConfigConstant.getInstance();
            IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, BasisConfigConstant.mWxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = miniProgramType;
            wxApi.sendReq(req);
            // Success is reported as soon as sendReq returns, and the value sendReq returns is not
            // checked.
            callback.invoke(null, "打开微信小程序成功");

        } catch (Exception e) {
            errorCallback(callback, "error", "信息不对");
        }
    }

    /**
     * Both text and platform must be non-empty, otherwise an exception is thrown and answered like
     * any other failure. The platform string is mapped to a SHARE_MEDIA by
     * UMShareHandler.getShareMedia.
     */
    @ReactMethod
    public void shareText(final ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitShare-shareText");
        final Activity activity = getActivity();

        try {
            JSONObject paramObject = convertData(JSONObject.class, options);
            String text = paramObject.has("text") ? paramObject.get("text").toString() : "";
            String platform = paramObject.has("platform") ? paramObject.get("platform").toString() : "";
            if (StrUtils.isNull(text) || StrUtils.isNull(platform)) {
                throw new Exception("参数有误");
            }

            UMShareHandler umShareHandler = registerCallbackReceiver(activity, callback);
            umShareHandler.shareText(text, UMShareHandler.getShareMedia(platform));

        } catch (Exception e) {
            errorCallback(callback, "error", "信息不对");
        }
    }

    /**
     * Options are read before the try block, so only handler creation and the share call fall
     * under the catch. needNativeUI defaults to true, and in that branch platform is not used.
     */
    @ReactMethod
    public void shareImage(ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitShare-shareImage");
        final Activity activity = getActivity();
        String filePath = options.hasKey("filePath") ? options.getString("filePath") : "";
        boolean needNativeUI = options.hasKey("needNativeUI") ? options.getBoolean("needNativeUI") : true;
        String platform = options.hasKey("platform") ? options.getString("platform") : "";
        Log.d(TAG, "shareImage");
        try {
            UMShareHandler umShareHandler = registerCallbackReceiver(activity, callback);
            if (needNativeUI) {
                // Both branches pass an empty first argument and the file path as given, which may
                // be empty when filePath is absent.
                umShareHandler.sharedImageWithPlatform("", filePath);
            } else {
                umShareHandler.sharedImageNoDisplay("", filePath, platform);
            }
        } catch (Exception e) {
            errorCallback(callback, "error", "信息不对");
        }
    }

    /**
     * The title defaults to "截图分享". The handler is created and used inside the main-thread
     * Runnable, so exceptions thrown there are not caught by this try.
     */
    @ReactMethod
    public void screenShotAndShare(final ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitShare-screenShotAndShare");
        final Activity activity = getActivity();

        String title = options.hasKey("title") ? options.getString("title") : "截图分享";

        try {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    UMShareHandler umShareHandler = registerCallbackReceiver(activity, callback);
                    umShareHandler.screenShotAndShare(title);
                }
            });
        } catch (Exception e) {
            errorCallback(callback, "error", "信息不对");
        }
    }

    /**
     * appId falls back to the configured WeChat app id, and corpId and serverUrl fall back to
     * empty strings. Each is read through getParamValue as a String.
     */
    @ReactMethod
    public void appOpenWechatServer(final ReadableMap options, final Callback callback) {
        ConfigConstant.getInstance();
        String appId = getParamValue(options, ReadableType.String, "appId", BasisConfigConstant.mWxAppId);
        String corpId = getParamValue(options, ReadableType.String, "corpId", "");
        String serverUrl = getParamValue(options, ReadableType.String, "serverUrl", "");
        // A request is sent only when both corpId and serverUrl are non-empty and the installed
        // WeChat passes the support check below.
        if (!TextUtils.isEmpty(corpId) && !TextUtils.isEmpty(serverUrl)) {

            IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), appId);
            // 微信版本需支持拉起客服会话
            if (wxApi.getWXAppSupportAPI() >= 671090490) {
                // Guards building and sending the request; any exception becomes an error reply
                // under the key "message".
                try {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = corpId;
                    req.url = serverUrl;
                    wxApi.sendReq(req);
                    successCallback(callback, "message", "APP拉起微信客服成功");
                } catch (Exception e) {
                    errorCallback(callback, "message", "APP拉起微信客服失败");
                }
            }

        }
    }
}
