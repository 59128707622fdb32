/*
 * Bridges React Native calls, under the module name BMRNKitNativeRoute, to native screens, web
 * views, React Native pages, other apps and debug tools. openLink always opens the web view route,
 * while openUri sorts a request by its "type" and "key": "rn" goes to the RN service, "NT…" keys
 * go to the openNative switch, "RN_Debug…" keys go to openRnDebug, and the remaining keys are
 * matched on the scheme of the converted parameters. Before launching a page that returns data
 * with a request code, a case stores a CustomActivityResult in the inherited
 * mCustomActivityResult, and that handler turns the returned Intent into a callback to JS. There
 * is a single such field, so each new launch that waits for a result replaces any handler still
 * pending.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cc.shinichi.library.ImagePreview;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.na.action.NativeActionService;
import com.bm001.arena.service.layer.na.action.NativeActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * getActivity, convertData, successCallback, errorCallback and mCustomActivityResult are not
 * declared here, so they come from BMReactContextBaseJavaModule. Their exact behaviour is defined
 * there.
 */
public class BMNativeRouteModule extends BMReactContextBaseJavaModule {
    /**
     * Serves as both the log tag and the JS module name, so renaming it changes the name that JS
     * code must use to reach these methods.
     */
    private static final String TAG = "BMRNKitNativeRoute";

    public BMNativeRouteModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native exposes the module under this string, so JS reaches these methods as
     * NativeModules.BMRNKitNativeRoute.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 打开链接
     */
    @ReactMethod
    public void openLink(ReadableMap data, final Callback callback) {
        // With no foreground activity the method returns before a result handler is assigned, so
        // the JS callback is not invoked for this call.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // remoteName is used both as the web view's title extra and in the success message sent
        // back to JS.
        String remoteName = data.getString("remoteName");

        // The JS key is spelled "openExitBtn" but is passed to the page as the extra
        // "mOpenExistBtn". The default is false when the key is absent.
        boolean openExistBtn = false;
        if (data.hasKey("openExitBtn")) {
            openExistBtn = data.getBoolean("openExitBtn");
        }

        //头部参数
        Map<String, String> headerParam = new HashMap<>(0);
        // headerParam is expected to be an array of {key, value} objects. An entry missing either
        // field is skipped, and for a repeated key the later entry wins:
        // [{key:"a",value:"1"},{key:"a",value:"2"}] yields {"a":"2"}.
        if (data.hasKey("headerParam")) {
            ReadableArray array = data.getArray("headerParam");
            // An empty array leaves headerParam as an empty map, which is still passed to the
            // page.
            if (array.size() != 0) {
                for (int i = 0; i < array.size(); i++) {
                    ReadableMap map = array.getMap(i);
                    if (map.hasKey("key") && map.hasKey("value")) {
                        headerParam.put(map.getString("key"), map.getString("value"));
                    }
                }
            }
        }

        // Success is reported for request code 1005 whatever the result code, so backing out of
        // the page also counts as success.
        mCustomActivityResult = (requestCode, resultCode, resultData) -> {
            if (callback != null && requestCode == 1005) {
                successCallback(callback, "打开页面" + remoteName + "成功");
            }
        };


        // navigation(activity, 1005) starts the web view for a result with the same request code
        // that the handler above checks. The handler is assigned first, so it is already in place
        // when the page returns.
        ARouter.getInstance()
                .build("/h5/webView")
                .withBoolean("isRemoteUrl", true)
                .withString("intentUri", data.getString("remoteUrl"))
                .withString("intentName", remoteName)
                .withBoolean("mOpenExistBtn", openExistBtn)
                .withObject("headerParam", headerParam)
                .navigation(activity, 1005);

    }


    /**
     * 打开uri
     * key:要打开的原生页面名称（NT开头）或http/https开头的外部url或uri
     * type：rn=rn页面，空则默认当前页（非必传）
     * moduleName：rn页面的模块名（type是rn时必传）
     */
    @ReactMethod
    public void openUri(ReadableMap data, final Callback callback) {
        // The "key" value decides the route. Empty input returns early, with no callback.
        Log.i(TAG, "BMRNKitNativeRoute-openUri");
        String key = data.getString("key");

        // A null or empty key ends the call here with no navigation, no tracking event and no
        // callback.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // type and moduleName default to empty strings. Only the exact value "rn" takes the React
        // Native branch.
        String type = "";
        if (data.hasKey("type")) {
            type = data.getString("type");
        }

        String moduleName = "";
        if (data.hasKey("moduleName")) {
            moduleName = data.getString("moduleName");
        }

        // For "rn" the key is the page passed to RNService.requestOpenPage together with
        // moduleName. The branch returns whether or not the service is registered, so it skips the
        // activity lookup, the scheme checks and the tracking event.
        if ("rn".equals(type)) {
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.requestOpenPage(key, null, null, moduleName);
            }
            return;
        }
        // activity may be null here. openNative checks for this itself, while the package and web
        // view branches below pass the value through unchanged.
        Activity activity = getActivity();

        //判断如果是原生页面就用openNative处理
        if (key.startsWith("NT")) {
            // NT keys are handled from the original ReadableMap rather than the converted
            // JSONObject. Returning here skips the tracking event at the end of this method.
            openNative(activity, data, callback);
            return;
        }
        // The prefix is removed wherever it occurs, so "RN_DebugSwitchEnv" becomes "SwitchEnv".
        // There is no return, so the same data then goes through conversion and the scheme checks
        // below, and the tracking event still fires.
        if (key.startsWith("RN_Debug")) {
            openRnDebug(key.replace("RN_Debug", ""));
        }

        JSONObject paramObject;
        try {
            // The whole request map is converted into an org.json JSONObject. A null result or an
            // exception stops the call before navigation and tracking.
            paramObject = convertData(JSONObject.class, data);
            if (paramObject == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // The same "key" read earlier is read again from the converted object. getString
            // throws if it is missing, and the catch below handles that.
            String uri = paramObject.getString("key");
            Map pageParam;
            // "value" becomes the page parameters. When it is absent or converts to null, an empty
            // map is used, so finalPageParam is never null.
            if (paramObject.has("value")) {
                // "value" must convert to a JSONObject, or getJSONObject throws and the catch
                // below ends the navigation part.
                pageParam = convertData(Map.class, paramObject.getJSONObject("value"));
            } else {
                pageParam = new HashMap(0);
            }
            String name = "";
            // "title" becomes the web view title. Without it the title extra is an empty string.
            if (paramObject.has("title")) {
                name = paramObject.getString("title");
            }
            if (pageParam == null) {
                pageParam = new HashMap(1);
            }
            // The web view opened from openUri always receives an empty header map, unlike
            // openLink, which fills it from the request.
            Map headerParam = new HashMap(0);

            //跳转webview
            final String finalName = name;
            // Copies are needed because name and pageParam are reassigned above, and the anonymous
            // Runnable can capture only effectively final locals.
            final Map finalPageParam = pageParam;
            // For "package:x.y", the text after the prefix, "x.y", is passed to
            // AppUtils.openAppByPackage, which is called directly on the current thread.
            if (uri.startsWith("package:")) {//跳转到第三方app
                AppUtils.openAppByPackage(activity, uri.replace("package:", ""));
            } else if (uri.startsWith("https://") || uri.startsWith("http://")) {
                // The route is posted to the main thread, because React methods run off the UI
                // thread. Because of this, exceptions thrown inside the Runnable are not caught by
                // the surrounding try.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is opened full-window, without the exit button, and with the
                        // page parameters attached. It uses request code 1005, but this path does
                        // not assign mCustomActivityResult.
                        ARouter.getInstance()
                                .build("/h5/webView")
                                .withBoolean("isRemoteUrl", true)
                                .withString("intentName", finalName)
                                .withString("intentUri", uri)
                                .withBoolean("mOpenExistBtn", false)
                                .withBoolean("iswholewebview", true)
                                .withObject("param", finalPageParam)
                                .withObject("headerParam", headerParam)
                                .navigation(activity, 1005);
                    }
                });


            } else if (uri.startsWith("rn://")) {//跳转到rn页面
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (rnService != null) {
                            rnService.requestOpenPage(uri);
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Errors while reading parameters or picking a route are only printed, and execution
            // continues to the tracking event.
            e.printStackTrace();
        }

        // paramObject is non-null here because every null path returned above. The event fires even
        // when no branch matched. Its failures are swallowed so tracking never affects navigation.
        try { //友盟埋点
            HashMap<String, String> params = new HashMap<>();
            // For a web link the tracked moduleName is the full URL. For a package link it
            // includes the "package:" prefix.
            params.put("moduleName", paramObject.getString("key"));
            // The event is named "moduleShow". It is sent even when the key matched none of the
            // schemes above.
            UMUtil.onEvent(activity, "moduleShow", params);
        } catch (Exception e) {
        }

    }

    /**
     * 打开原生页面
     */
    private void openNative(Activity activity, ReadableMap data, final Callback callback) {
        // Without an activity nothing is launched and the callback is not invoked, because the
        // default error branch is never reached.
        if (activity == null) {
            return;
        }

        // openUri has already filtered out empty keys, so this check only matters for any other
        // caller.
        String key = data.getString("key");

        if (TextUtils.isEmpty(key)) {
            return;
        }


        // Keys are matched exactly and are case-sensitive. Any NT key not listed falls to default,
        // which reports an error through the callback.
        switch (key) {
            case "NTSignature": { //签名
                // Unlike the poster editor, the signature page uploads its image by default. The
                // caller must send needUploadImage false to turn this off.
                boolean needUploadImage = true;
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null && readableMap.hasKey("needUploadImage")) {
                        needUploadImage = readableMap.getBoolean("needUploadImage");
                    }
                }

                // The handler does not check the request code. RESULT_OK returns the "filePath"
                // extra as "value", RESULT_CANCELED returns a "message" error, and any other
                // result code produces no callback.
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String imageUrl = data.getStringExtra("filePath");
                            WritableMap map = Arguments.createMap();
                            map.putString("value", imageUrl);
                            successCallback(callback, map);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap map = Arguments.createMap();
                            map.putString("message", "取消操作");
                            errorCallback(callback, map);
                        }
                    }
                };

                // Request code 9998 is shared with the rich-text and phone-picker cases. Which
                // handler runs depends on which case last assigned mCustomActivityResult, not on
                // the code.
                ARouter.getInstance()
                        .build("/nativeAction/Signature")
                        .withBoolean("needUploadImage", needUploadImage)
                        .navigation(activity, 9998);
                break;
            }
            case "NTRichTextEdit": { //富文本编辑
                // On success, the "RichTextEdit" extra is returned to JS under "data" as a raw
                // string. It is not parsed here.
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String jsonStr = data.getStringExtra("RichTextEdit");

                            WritableMap map = Arguments.createMap();
                            map.putString("data", jsonStr);

                            successCallback(callback, map);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap map = Arguments.createMap();
                            map.putString("message", "取消操作");

                            errorCallback(callback, map);
                        }
                    }
                };
                //页面标题
                String pageTitle = "";
                //输入框标题
                String contentTitle = "";
                //输入框内容
                String richText = "";
                //字数限制
                int limitTextSize = 2000;
                // With no "action" array the page gets an empty list. With one, the list holds the
                // given integers in order, so [1, 3] is passed as [1, 3].
                ArrayList<Integer> actionList = new ArrayList<>(6);
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {

                        if (readableMap.hasKey("pageTitle")) {
                            pageTitle = readableMap.getString("pageTitle");
                        }
                        if (readableMap.hasKey("contentTitle")) {
                            contentTitle = readableMap.getString("contentTitle");
                        }
                        if (readableMap.hasKey("richText")) {
                            richText = readableMap.getString("richText");
                        }
                        if (readableMap.hasKey("limitTextSize")) {
                            limitTextSize = readableMap.getInt("limitTextSize");
                        }

                        if (readableMap.hasKey("action")) {
                            ReadableArray actionArray = readableMap.getArray("action");
                            if (actionArray != null) {
                                actionList = new ArrayList<>(actionArray.size());
                                for (int i = 0; i < actionArray.size(); i++) {
                                    actionList.add(actionArray.getInt(i));
                                }
                            }
                        }
                    }
                }
                // All five values are always passed, so the editor receives either the caller's
                // values or the defaults set above.
                ARouter.getInstance()
                        .build("/nativeAction/RichTextEdit")
                        .withString("pageTitle", pageTitle)
                        .withString("contentTitle", contentTitle)
                        .withString("richText", richText)
                        .withInt("limitTextSize", limitTextSize)
                        .withIntegerArrayList("action", actionList)
                        .navigation(activity, 9998);
                break;
            }
            // Most options default to empty, false or 0. The exceptions are needShare (true),
            // rightBtnName ("分享") and headEditBg ("#FFFFFF"), and each option overrides its
            // default only when its key is present.
            case "NTPosterEdit": {
                //用户名
                String userName = "";
                //店铺名
                String shopName = "";
                //用户电话
                String userPhone = "";
                //用户头像
                String userPhoto = "";
                //海报标题
                String posterPageTitle = "";
                //是否需要用户信息
                boolean needUserInfo = false;
                //海报图片
                ArrayList<String> imageUrlList = new ArrayList<>();
                //海报文案
                ArrayList<String> shareTextList = new ArrayList<>();
                //按钮名称
                ArrayList<String> btnNameList = new ArrayList<>();
                //二维码
                String qrcode = "";
                //底部背景剪切比例
                int clipBgPercent = 0;
                //是否需要分享
                boolean needShare = true;
                //是否需要上传图片
                boolean needUploadImage = false;
                //是否需要选择相册
                boolean needGallerySelectImage = false;

                boolean needOneselfHandlerShare = false;
                //重新生成、长按保存的地址
                String againCreateQrcodeUrl = "";
                //背景颜色
                String headEditBg = "#FFFFFF";
                //剪切宽度
                int clipWidth = 0;
                //剪切高度
                int clipHeight = 0;

                int startIndex = 0;

                String rightBtnName = "分享";

                int requestLocation = 0;

                // Every read below checks readableMap for null separately, so a null "value" map
                // leaves all the defaults unchanged.
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");


                    if (readableMap != null && readableMap.hasKey("userName")) {
                        userName = readableMap.getString("userName");
                    }
                    if (readableMap != null && readableMap.hasKey("shopName")) {
                        shopName = readableMap.getString("shopName");
                    }
                    if (readableMap != null && readableMap.hasKey("userPhone")) {
                        userPhone = readableMap.getString("userPhone");
                    }
                    if (readableMap != null && readableMap.hasKey("userPhoto")) {
                        userPhoto = readableMap.getString("userPhoto");
                    }
                    // The JS key "pageTitle" is stored in posterPageTitle and passed on under the
                    // same extra name "pageTitle".
                    if (readableMap != null && readableMap.hasKey("pageTitle")) {
                        posterPageTitle = readableMap.getString("pageTitle");
                    }
                    if (readableMap != null && readableMap.hasKey("needUserInfo")) {
                        needUserInfo = readableMap.getBoolean("needUserInfo");
                    }
                    // The image URLs, share texts and button names are copied in order. An absent
                    // or empty array leaves an empty list, which is still passed to the page.
                    if (readableMap != null && readableMap.hasKey("imageUrl")) {
                        ReadableArray array = readableMap.getArray("imageUrl");
                        if (array.size() != 0) {
                            for (int i = 0; i < array.size(); i++) {
                                imageUrlList.add(array.getString(i));
                            }
                        }
                    }
                    if (readableMap != null && readableMap.hasKey("shareTextList")) {
                        ReadableArray array = readableMap.getArray("shareTextList");
                        if (array.size() != 0) {
                            for (int i = 0; i < array.size(); i++) {
                                shareTextList.add(array.getString(i));
                            }
                        }
                    }
                    if (readableMap != null && readableMap.hasKey("btnName")) {
                        ReadableArray array = readableMap.getArray("btnName");
                        if (array.size() != 0) {
                            for (int i = 0; i < array.size(); i++) {
                                btnNameList.add(array.getString(i));
                            }
                        }
                    }
                    if (readableMap != null && readableMap.hasKey("qrcode")) {
                        qrcode = readableMap.getString("qrcode");
                    }
                    if (readableMap != null && readableMap.hasKey("clipBgPercent")) {
                        clipBgPercent = readableMap.getInt("clipBgPercent");
                    }
                    if (readableMap != null && readableMap.hasKey("needOneselfHandlerShare")) {
                        needOneselfHandlerShare = readableMap.getBoolean("needOneselfHandlerShare");
                    }

                    if (readableMap != null && readableMap.hasKey("headEditBg")) {
                        headEditBg = readableMap.getString("headEditBg");
                    }
                    if (readableMap != null && readableMap.hasKey("againCreateQrcodeUrl")) {
                        againCreateQrcodeUrl = readableMap.getString("againCreateQrcodeUrl");
                    }

                    if (readableMap != null && readableMap.hasKey("needGallerySelectImage")) {
                        needGallerySelectImage = readableMap.getBoolean("needGallerySelectImage");
                    }
                    if (readableMap != null && readableMap.hasKey("clipWidth")) {
                        clipWidth = readableMap.getInt("clipWidth");
                    }

                    if (readableMap != null && readableMap.hasKey("clipHeight")) {
                        clipHeight = readableMap.getInt("clipHeight");
                    }
                    if (readableMap != null && readableMap.hasKey("rightBtnName")) {
                        rightBtnName = readableMap.getString("rightBtnName");
                    }
                    if (readableMap != null && readableMap.hasKey("needUploadImage")) {
                        needUploadImage = readableMap.getBoolean("needUploadImage");
                    }

                    if (readableMap != null && readableMap.hasKey("needShare")) {
                        needShare = readableMap.getBoolean("needShare");
                    }
                    if (readableMap != null && readableMap.hasKey("startIndex")) {
                        startIndex = readableMap.getInt("startIndex");
                    }
                    if (readableMap != null && readableMap.hasKey("requestLocation")) {
                        requestLocation = readableMap.getInt("requestLocation");
                    }
                }

                // This handler has the same shape as the signature one: on RESULT_OK the
                // "filePath" extra is returned as "value", and on RESULT_CANCELED a "message"
                // error is returned.
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String imageUrl = data.getStringExtra("filePath");
                            WritableMap map = Arguments.createMap();
                            map.putString("value", imageUrl);
                            successCallback(callback, map);

                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap map = Arguments.createMap();
                            map.putString("message", "取消操作");
                            errorCallback(callback, map);
                        }
                    }
                };
                // 9996 is used only by the poster editor. The handler ignores the request code
                // anyway.
                ARouter.getInstance()
                        .build("/nativeAction/PosterEdit")
                        .withString("userName", userName)
                        .withString("shopName", shopName)
                        .withString("userPhone", userPhone)
                        .withString("userPhoto", userPhoto)
                        .withString("pageTitle", posterPageTitle)
                        .withBoolean("needUserInfo", needUserInfo)
                        .withStringArrayList("imageUrl", imageUrlList)
                        .withStringArrayList("shareTextList", shareTextList)
                        .withStringArrayList("btnName", btnNameList)
                        .withString("qrcode", qrcode)
                        .withInt("clipBgPercent", clipBgPercent)
                        .withBoolean("needOneselfHandlerShare", needOneselfHandlerShare)
                        .withString("headEditBg", headEditBg)
                        .withString("againCreateQrcodeUrl", againCreateQrcodeUrl)
                        .withBoolean("needGallerySelectImage", needGallerySelectImage)
                        .withInt("clipWidth", clipWidth)
                        .withInt("clipHeight", clipHeight)
                        .withString("rightBtnName", rightBtnName)
                        .withBoolean("needUploadImage", needUploadImage)
                        .withBoolean("needShare", needShare)
                        .withInt("startIndex", startIndex)
                        .withInt("requestLocation", requestLocation)
                        .navigation(activity, 9996);
                break;
            }
            case "NTAddArticle": { //添加文章
                // Unlike the other cases, this handler calls the callback directly, with the error
                // as the first argument and the result as the second.
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {

                            // The "AddArticle" extra is read as a Serializable. Only a Map value
                            // is converted into a ReadableMap under "data"; anything else leaves
                            // the returned map empty.
                            Serializable dataJson = data.getSerializableExtra("AddArticle");

                            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();

                            WritableMap map = Arguments.createMap();
                            if (dataJson instanceof Map) {
                                map.putMap("data", convertData(ReadableMap.class, dataJson));
                            }


                            // A success result is (null, map). The cancel branch below mirrors it
                            // as (map, null).
                            callback.invoke(null, map);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap map = Arguments.createMap();
                            map.putString("message", "取消操作");

                            callback.invoke(map, null);
                        }
                    }
                };
                //文章id
                String id = "";
                //操作id
                ArrayList<Integer> actionList = new ArrayList<>(6);
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {
                        if (readableMap.hasKey("id")) {
                            id = readableMap.getString("id");
                        }
                        if (readableMap.hasKey("action")) {
                            ReadableArray actionArray = readableMap.getArray("action");
                            if (actionArray != null) {
                                actionList = new ArrayList<>(actionArray.size());
                                for (int i = 0; i < actionArray.size(); i++) {
                                    actionList.add(actionArray.getInt(i));
                                }
                            }
                        }
                    }
                }
                // 9999 is used only for the article page, with the handler assigned above.
                ARouter.getInstance()
                        .build("/nativeAction/AddArticle")
                        .withString("id", id)
                        .withIntegerArrayList("action", actionList)
                        .navigation(activity, 9999);
                break;
            }
            case "NTPdfPreview": { //pdf预览  参数：url，title，desc，share
                //url
                ArrayList<String> url = new ArrayList<>();
                //title
                String title = "";
                //desc
                String desc = "";
                //share
                boolean share = false;
                //bottonConfigValue 底部配置
                String bottonConfigValue = "";
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");

                    if (readableMap != null && readableMap.hasKey("url")) {
                        // The value type is checked first because getArray on a string value, or
                        // getString on an array value, would not give the URL list.
                        if (readableMap.getType("url") == ReadableType.Array) {
                            ReadableArray array = readableMap.getArray("url");
                            for (int i = 0; i < array.size(); i++) {
                                url.add(array.getString(i));
                            }
                        } else {
                            url.add(readableMap.getString("url"));
                        }
                    }

                    if (readableMap != null && readableMap.hasKey("title")) {
                        title = readableMap.getString("title");
                    }
                    if (readableMap != null && readableMap.hasKey("desc")) {
                        desc = readableMap.getString("desc");
                    }
                    if (readableMap != null && readableMap.hasKey("share")) {
                        share = readableMap.getBoolean("share");
                    }
                    if (readableMap != null && readableMap.hasKey("bottonConfigValue")) {
                        bottonConfigValue = readableMap.getString("bottonConfigValue");
                    }
                }

                // The page is opened without a request code and no handler is assigned, so JS gets
                // no callback from this case.
                ARouter.getInstance()
                        .build("/nativeAction/PdfPreview")
                        .withStringArrayList("url", url)
                        .withString("title", title)
                        .withString("desc", desc)
                        .withBoolean("share", share)
                        .withString("bottonConfigValue", bottonConfigValue)
                        .navigation(activity);

                break;
            }
            case "NTPreviewImage": { //图片预览
                // startIndex selects the first image shown and defaults to 0. An absent or null
                // "urls" array leaves the list empty.
                List<String> imageUrls = new ArrayList<>(5);
                int previewIndex = 0;
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {
                        if (readableMap.hasKey("urls")) {
                            ReadableArray array = readableMap.getArray("urls");
                            if (array != null) {
                                for (int i = 0; i < array.size(); i++) {
                                    imageUrls.add(array.getString(i));
                                }
                            }
                        }
                        if (readableMap.hasKey("startIndex")) {
                            previewIndex = readableMap.getInt("startIndex");
                        }
                    }
                }
                try {
                    // Closing the preview by tapping is disabled, and images load with the
                    // NetworkAuto strategy. The preview runs directly without a result handler, so
                    // no JS callback follows.
                    ImagePreview.getInstance()
                            .setContext(activity)
                            .setImageList(imageUrls)
                            .setEnableClickClose(false)
                            .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                            .setIndex(previewIndex)
                            .start();
                } catch (Exception e) {
                    // A failure to start the preview only shows a toast asking the user to tap
                    // again. It does not notify JS.
                    UIUtils.showToastShort("请重新点击图片预览");
                }
                break;
            }
            // This case has no braces, so businessAllianceInfo stays in scope for the later cases
            // of the switch. Declaring a local with the same name further down would not compile.
            case "NTClueList":
                //接入方 标识
                String businessAllianceInfo = "";
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null && readableMap.hasKey("businessAllianceInfo")) {
                        businessAllianceInfo = readableMap.getString("businessAllianceInfo");
                    }
                }
                // The identifier is passed under the extra name "value". No request code is used,
                // so nothing is returned to JS.
                ARouter.getInstance()
                        .build("/jzj/ClientClueList")
                        .withString("value", businessAllianceInfo)
                        .navigation(activity);

                break;
            case "NTSelectPhone": //获取手机通讯录
                // On RESULT_OK the phone number is returned as "value" and the contact name as
                // "name". On RESULT_CANCELED a "message" error is returned.
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {

                            String phone = data.getStringExtra("phone");
                            String name = data.getStringExtra("name");

                            WritableMap map = Arguments.createMap();
                            map.putString("value", phone);
                            map.putString("name", name);

                            successCallback(callback, map);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap map = Arguments.createMap();
                            map.putString("message", "取消操作");

                            errorCallback(callback, map);
                        }
                    }
                };

                // The contact picker uses request code 9998, the same as the signature and
                // rich-text pages.
                ARouter.getInstance()
                        .build("/nativeAction/SelectPhone")
                        .navigation(activity, 9998);

                break;
            case "NTServerDialog":
                // navigation() is called without an activity or request code, and the route gets
                // only "key". Nothing comes back and the callback is not invoked.
                ARouter.getInstance()
                        .build("/basisapp/controller")
                        .withString("key", "NTServerDialog")
                        .navigation();
                break;
            case "NTAuntDetail": {
                /*
                 * 阿姨详情
                 */
                //阿姨id
                String auntId = "";
                //数据来源
                int dataSource = 1;
                //请求参数
                Map<String, Object> bizParam = new HashMap<>();
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {
                        if (readableMap.hasKey("auntId")) {
                            auntId = readableMap.getString("auntId");
                        }
                        if (readableMap.hasKey("dataSource")) {
                            dataSource = readableMap.getInt("dataSource");
                        }
                        if (readableMap.hasKey("bizParam")) {
                            ReadableMap paramMap = readableMap.getMap("bizParam");
                            if (paramMap != null) {
                                // toHashMap turns the nested JS object into a plain Java map, so
                                // it can travel with the route through withObject.
                                bizParam = paramMap.toHashMap();
                            }
                        }
                    }
                }
                // An empty auntId ends the call before the handler is assigned. JS gets no
                // callback, and any earlier handler stays in place.
                if (TextUtils.isEmpty(auntId)) {
                    return;
                }

                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The handler checks only for request code 1010, not the result code, so
                        // backing out also reports success. Without an Intent it sends an empty
                        // string, and otherwise it sends the "requestParam" extra.
                        if (requestCode == 1010) {
                            String jsonStr = "";
                            if (data != null) {
                                jsonStr = data.getStringExtra("requestParam");
                            }
                            successCallback(callback, jsonStr);
                        }
                    }
                };

                // AuntDetail, AuntChoose, AuntEdit and SelectData all use 1010, and each relies on
                // its own handler having been assigned just before.
                ARouter.getInstance()
                        .build("/jzj/AuntDetail")
                        .withString("auntId", auntId)
                        .withInt("dataSource", dataSource)
                        .withObject("pageParam", bizParam)
                        .navigation(activity, 1010);
                break;
            }
            case "NTAuntSearch": {
                //搜索关键词
                String keyword = "";
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null && readableMap.hasKey("keyword")) {
                        keyword = readableMap.getString("keyword");
                    }
                }
                ARouter.getInstance()
                        .build("/jzj/JZJPubSearch")
                        .withString("keyword", keyword)
                        .navigation(activity);
                break;
            }
            case "NTAuntChoose": {
                //选择模式
                int mode = 2;
                //是否展示"添加阿姨"按钮
                boolean showAddAuntBtn = false;
                //是否展示底部按钮
                boolean showBottomBtn = false;

                //页面标题
                String title = "选择家政员";
                //请求参数
                String filterParam = "";
                //请求参数信息
                String filterParamInfo = "";
                //是否需要关闭匹配结果按钮
                boolean needCloseMatchResultBtn = false;
                //接入方页面标识
                String requestPageRoute = "";

                // These four lists stay null when their keys are absent, so the page receives null
                // extras rather than empty lists.
                ArrayList checkFields = null;
                //展示的字段
                ArrayList showFilterField = null;
                //已选择的阿姨
                ArrayList selectedAuntIds = null;
                //需要过滤的阿姨
                ArrayList filterAuntIds = null;
                //选择数量
                int selectedMaxCount = 0;
                //是否展示选择图标
                boolean showChooseIcon = false;
                //是否展示手机号码
                boolean showMobile = false;
                //是否展示身份证号
                boolean showIdcard = false;
                //数据来源，为空时dataType为0
                String dataSource = "";

                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {
                        if (readableMap.hasKey("mode")) {
                            mode = readableMap.getInt("mode");
                        }
                        if (readableMap.hasKey("title")) {
                            title = readableMap.getString("title");
                        }
                        if (readableMap.hasKey("showBottomButton")) {
                            showBottomBtn = readableMap.getBoolean("showBottomButton");
                        }
                        if (readableMap.hasKey("showAddNewBtn")) {
                            showAddAuntBtn = readableMap.getBoolean("showAddNewBtn");
                        }
                        if (readableMap.hasKey("filterParam")) {
                            filterParam = readableMap.getString("filterParam");
                        }
                        if (readableMap.hasKey("filterParamInfo")) {
                            filterParamInfo = readableMap.getString("filterParamInfo");
                        }
                        if (readableMap.hasKey("needCloseMatchResultBtn")) {
                            needCloseMatchResultBtn = readableMap.getBoolean("needCloseMatchResultBtn");
                        }
                        if (readableMap.hasKey("requestPageRoute")) {
                            requestPageRoute = readableMap.getString("requestPageRoute");
                        }
                        if (readableMap.hasKey("checkFields")) {
                            // toArrayList copies the JS array elements as they are. getArray is
                            // not null-checked, so a null value here throws.
                            checkFields = readableMap.getArray("checkFields").toArrayList();
                        }
                        if (readableMap.hasKey("showFilterField")) {
                            showFilterField = readableMap.getArray("showFilterField").toArrayList();
                        }
                        if (readableMap.hasKey("selectedAuntIds")) {
                            selectedAuntIds = readableMap.getArray("selectedAuntIds").toArrayList();
                        }
                        if (readableMap.hasKey("filterAuntIds")) {
                            filterAuntIds = readableMap.getArray("filterAuntIds").toArrayList();
                        }
                        if (readableMap.hasKey("selectedMaxCount")) {
                            selectedMaxCount = readableMap.getInt("selectedMaxCount");
                        }
                        if (readableMap.hasKey("showChooseIcon")) {
                            showChooseIcon = readableMap.getBoolean("showChooseIcon");
                        }
                        if (readableMap.hasKey("showMobile")) {
                            showMobile = readableMap.getBoolean("showMobile");
                        }
                        if (readableMap.hasKey("showIdcard")) {
                            showIdcard = readableMap.getBoolean("showIdcard");
                        }
                        if (readableMap.hasKey("dataSource")) {
                            dataSource = readableMap.getString("dataSource");
                        }
                    }
                }
                // dataType is derived from dataSource: an empty or null source gives 0 and any
                // other text gives 1, so "" gives 0 and "x" gives 1.
                boolean isEmptyDataSource = TextUtils.isEmpty(dataSource);
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The handler acts on request code 1010 whatever the result code. It
                        // returns the "AuntList" extra string, or an empty string when no Intent
                        // came back.
                        if (requestCode == 1010) {
                            String jsonStr = "";
                            if (data != null) {
                                jsonStr = data.getStringExtra("AuntList");
                            }
                            successCallback(callback, jsonStr);
                        }
                    }
                };

                ARouter.getInstance()
                        .build("/jzj/AuntChoose")
                        .withInt("mode", mode)
                        .withBoolean("showAddAuntBtn", showAddAuntBtn)
                        .withBoolean("showBottomBtn", showBottomBtn)
                        .withString("title", title)
                        .withString("filterParam", filterParam)
                        .withString("filterParamInfo", filterParamInfo)
                        .withBoolean("needCloseMatchResultBtn", needCloseMatchResultBtn)
                        .withString("requestPageRoute", requestPageRoute)
                        .withString("checkFields", requestPageRoute)
                        .withStringArrayList("checkFields", checkFields)
                        .withStringArrayList("selectedAuntIds", selectedAuntIds)
                        .withStringArrayList("showFilterField", showFilterField)
                        .withStringArrayList("filterAuntIds", filterAuntIds)
                        .withInt("selectedMaxCount", selectedMaxCount)
                        .withBoolean("showChooseIcon", showChooseIcon)
                        .withBoolean("showMobile", showMobile)
                        .withInt("dataType", isEmptyDataSource ? 0 : 1)
                        .withString("dataSource", dataSource)
                        .withBoolean("showIdcard", showIdcard)
                        .navigation(activity, 1010);
                break;
            }
            case "NTAuntEdit": {
                //阿姨id
                String auntId = "";
                //事件来源
                String source = "";
                //姓名
                String name = "";
                //手机号
                String phone = "";
                //操作类型
                int operationType = 0;

                Map<String, Object> bizParam = new HashMap<>();
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {
                        if (readableMap.hasKey("id")) {
                            auntId = readableMap.getString("id");
                        }
                        if (readableMap.hasKey("source")) {
                            source = readableMap.getString("source");
                        }
                        if (readableMap.hasKey("name")) {
                            name = readableMap.getString("name");
                        }
                        if (readableMap.hasKey("phone")) {
                            phone = readableMap.getString("phone");
                        }
                        if (readableMap.hasKey("type")) {
                            operationType = readableMap.getInt("type");
                        }
                    }
                }

                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Any return with request code 1010, including a cancel, reports success
                        // with an empty string. No data is read from the Intent.
                        if (requestCode == 1010) {
                            successCallback(callback, "");
                        }
                    }
                };

                // source, name, phone and operationType are passed as given, with their defaults
                // when absent.
                ARouter.getInstance()
                        .build("/jzj/AuntEdit")
                        .withString("auntId", auntId)
                        .withString("source", source)
                        .withString("name", name)
                        .withString("phone", phone)
                        .withInt("operationType", operationType)
                        .navigation(activity, 1010);
                break;
            }
            case "NTSelectData": {
                Map<String, Object> bizParam = new HashMap<>();
                //数据类型
                int dataType = 0;
                //页面标题
                String pageTitle = "";
                //已选中的值
                String selectValue = "";


                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null) {

                        if (readableMap.hasKey("type")) {
                            dataType = readableMap.getInt("type");
                        }
                        if (readableMap.hasKey("title")) {
                            pageTitle = readableMap.getString("title");
                        }
                        if (readableMap.hasKey("selectValue")) {
                            selectValue = readableMap.getString("selectValue");
                        }

                    }
                }

                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only RESULT_OK with request code 1010 is handled. A cancel, or an empty
                        // "dataItem", produces no callback.
                        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
                            String jsonStr = data.getStringExtra("dataItem");

                            if (!TextUtils.isEmpty(jsonStr)) {
                                // dataItem is parsed with fastjson, and only its "name" field is
                                // returned. For {"name":"A","id":1} JS receives "A".
                                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(jsonStr);

                                String name = obj.getString("name");
                                successCallback(callback, name);
                            }
                        }
                    }
                };

                ARouter.getInstance()
                        .build("/nativeAction/IndexModeSelectData")
                        .withInt("dataType", dataType)
                        .withString("pageTitle", pageTitle)
                        .withString("selectValue", selectValue)
                        .navigation(activity, 1010);


                break;
            }
            case "NTAuntSharePopup": {
                String id = "";
                if (data.hasKey("value")) {
                    ReadableMap readableMap = data.getMap("value");
                    if (readableMap != null && readableMap.hasKey("id")) {
                        id = readableMap.getString("id");
                    }
                }
                // The share popup is driven only by the id and is opened through the native action
                // service rather than a route.
                Map<String, Object> map = new HashMap<>(1);
                map.put("id", id);

                NativeActionService nativeActionService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION);

                if (nativeActionService != null) {
                    // When the service is not registered, nothing is shown and no callback is
                    // made.
                    nativeActionService.openAction(NativeActionTypeEnum.AUNT_SHARE_POPUP, activity, map, null);
                }
                break;
            }

            default:
                // Reports the "error" code with a message that no page route exists for the key.
                errorCallback(callback, "error", "没有对应的页面路由信息");
                break;
        }

    }

    /**
     * The key is the part left after openUri removed "RN_Debug". Only "SwitchEnv" and
     * "AppHotUpdate" do anything.
     */
    private void openRnDebug(String key) {
        switch (key) {
            case "SwitchEnv": //切换环境
                // The environment switch page is opened without an activity or request code, and
                // nothing is reported back.
                ARouter.getInstance()
                        .build("/baseApp/debugEnvSwitch")
                        .navigation();
                break;
            case "AppHotUpdate": //更新微应用
                // The progress dialog is shown before the RN service lookup, and the completion
                // lambda below is where it is closed.
                MessageManager.showProgressDialog("更新微应用中...");
                RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    // UPDATE_BUNDLE_AND_TTF is requested with the current activity and no extra
                    // parameters. Completion arrives through the lambda.
                    rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, getActivity(), null,
                            result -> {
                                // The result value is not inspected, so any completion closes the
                                // progress dialog and shows the same prompt.
                                MessageManager.closeProgressDialog();
                                MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开！", new MyRunnable() {
                                    @Override
                                    public void run() {
                                        // Confirming the prompt ends the process with
                                        // System.exit(0), so the user has to reopen the app as the
                                        // prompt says.
                                        System.exit(0);
                                    }
                                });

                            });
                }

                break;
            default:
                // Unknown debug keys are ignored here. openUri then continues with its own
                // handling of the same key.
                break;
        }
    }


}
