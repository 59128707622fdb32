/*
 * Exposes native UI helpers to JavaScript: a confirm alert, a text-input alert, a choice picker,
 * toasts or loading masks, and log-triggered actions. Popups are built from the request map and
 * shown on the main thread through XPopup, and their button or selection handlers reply through
 * the one callback. getViewByTag and getNativeViewHierarchyManager use reflection into React
 * Native's UI manager to turn a React tag into an Android View, which showChoosePicker passes to
 * the picker as its anchor. logRecord sends no reply at all, and showLoading calls back only on
 * failure.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.view.View;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseSupportCallback;
import com.bm001.arena.support.choose.config.CustomDataHandlerConfig;
import com.bm001.arena.support.choose.popup.CustomEditTextCenterPopup;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.AlertPopup;
import com.bm001.arena.widget.message.AlertPopupConfig;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BMExtraModule extends BMReactContextBaseJavaModule {

    private static final String TAG = "extra";

    public BMExtraModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void showAlert(ReadableMap readableMap, Callback callback) {
        // Defaults: the title is "提示" and both buttons are shown, named "确定" and "取消".
        String title = readableMap.hasKey("title") ? readableMap.getString("title") : "提示" ;
        String desc = readableMap.hasKey("desc") ? readableMap.getString("desc") : "";
        boolean needOkBtn = readableMap.hasKey("needOkBtn") ? readableMap.getBoolean("needOkBtn") : true;
        String okBtnName = readableMap.hasKey("okBtnName") ? readableMap.getString("okBtnName") : "确定";
        boolean needCancelBtn = readableMap.hasKey("needCancelBtn") ? readableMap.getBoolean("needCancelBtn") : true;
        String cancelBtnName = readableMap.hasKey("cancelBtnName") ? readableMap.getString("cancelBtnName") : "取消";

        // Resolved on the calling thread and used later inside the main-thread runnable.
        Activity currentActivity = getActivity();
        AlertPopupConfig alertPopupConfig = new AlertPopupConfig();
        alertPopupConfig.title = title;
        alertPopupConfig.desc = desc;
        alertPopupConfig.needOkBtn = needOkBtn;
        alertPopupConfig.okBtnName = okBtnName;
        // The button handlers report which button was pressed; JavaScript gets "ok" or "cancel" as
        // the success value.
        alertPopupConfig.okCallback = () -> {
            successCallback(callback, "ok");
        };
        alertPopupConfig.needCancelBtn = needCancelBtn;
        alertPopupConfig.cancelBtnName = cancelBtnName;
        alertPopupConfig.cancelCallback = () -> {
            successCallback(callback,"cancel");
        };
        // Building and showing the popup happen on the main thread. Failures there are caught
        // inside the runnable and reported as an error.
        UIUtils.runInMainThread(() -> {
            try{
                AlertPopup alertPopup = new AlertPopup(currentActivity, alertPopupConfig);
                new XPopup.Builder(currentActivity)
                        .dismissOnTouchOutside(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(alertPopup)
                        .show();
            }catch (Exception e){
                errorCallback(callback,"显示提示框错误");
            }

        });
    }

    /**
     * 输入框形式的Alert
     * @param readableMap callback
     */
    @ReactMethod
    public void showInputAlert(ReadableMap readableMap, Callback callback) {
        String title = readableMap.hasKey("title") ? readableMap.getString("title") : "" ;
        String desc = readableMap.hasKey("desc") ? readableMap.getString("desc") : "";
        // -1 stands in when no limit is given; the popup config decides what it means.
        int maxInputLength = readableMap.hasKey("maxInputLength") ? readableMap.getInt("maxInputLength") : -1;
        Activity currentActivity = getActivity();
        try{
            CustomDataHandlerConfig config = new CustomDataHandlerConfig();
            config.title = title;
            config.desc = desc;
            config.maxInputLength = maxInputLength;
            config.cancelCallback = () -> {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("type","cancel");
                successCallback(callback, writableMap);
            };
            // Built on the calling thread with the foreground activity, while the builder below
            // uses getActivity(). Only this construction is inside the try; an exception from
            // show() on the main thread is not caught here.
            CustomEditTextCenterPopup customEditTextCenterPopup = new CustomEditTextCenterPopup(ArenaBaseActivity.getForegroundActivity(), config, new CustomEditTextCenterPopup.CustomEditTextCallback() {
                @Override
                public void inputFinish(String name) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("type","ok");
                    // The entered text is returned under "value" alongside type "ok".
                    writableMap.putString("value",name);
                    successCallback(callback, writableMap);
                }
            });
            UIUtils.runInMainThread(() -> {
                new XPopup.Builder(currentActivity)
                        .dismissOnTouchOutside(false)
                        .isDestroyOnDismiss(true)
                        .autoOpenSoftInput(true)
                        .asCustom(customEditTextCenterPopup)
                        .show();
            });
        }catch (Exception e){
            errorCallback(callback,"显示输入框错误");
        }
    }


    /**
     * 选择组件
     * @param readableMap
     * @param callback
     */
    @ReactMethod
    public void showChoosePicker(ReadableMap readableMap, Callback callback) {
        // getInt and getJSONObject throw when "type" or "config" cannot be read; the catch reports
        // this as "发生错误：" followed by the message.
        try{
            JSONObject reqObj = convertData(JSONObject.class, readableMap);
            final Activity activity = getActivity();
            // A request without "type" returns with no callback.
            if (!reqObj.has("type")){
                return;
            }
            // 类型
            final int type = reqObj.getInt("type");
            // 额外的配置, 不同的type，配置有区别
            JSONObject config = reqObj.getJSONObject("config");
            // The anchor stays null when nativeTag is absent or 0, so tag 0 never triggers a
            // lookup.
            View pointView = null;
            if (config.has("nativeTag")) {
                int nativeTag = config.getInt("nativeTag");
                if (nativeTag != 0) {
                    // The tag lookup runs on the bridge thread, before the switch to the main
                    // thread.
                    pointView = getViewByTag(getReactApplicationContext(), nativeTag);
                }
            }
            // 组件实例
            ChooseSupportHelper chooseSupportHelper = new ChooseSupportHelper();
            // Copied into a final local so the anonymous Runnable can capture it.
            View finalPointView = pointView;
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    chooseSupportHelper.showChoosePicker(activity, type, config, finalPointView, new IChooseSupportCallback() {
                        @Override
                        public void callback(Object data) {
                            // A String or JSONArray result is passed through unchanged and a
                            // JSONObject is converted to a WritableMap; any other result type
                            // produces no callback.
                            if (data instanceof String) {
                                successCallback(callback, data);
                            }else if (data instanceof JSONObject){
                                // 数据转换
                                WritableMap resObj = convertData(WritableMap.class, data);
                                successCallback(callback, resObj);
                            }else if (data instanceof JSONArray){
                                successCallback(callback, data);
                            }
                        }

                        @Override
                        public void error(String msg) {
                            errorCallback(callback, msg);
                        }
                    });
                }
            });

        }catch (Exception e){
            errorCallback(callback, "发生错误："+e.getMessage());
        }
    }

    /**
     * Returns null when the hierarchy manager can't be reached; otherwise the lookup is left to
     * resolveView.
     */
    public static View getViewByTag(ReactContext context, int viewTag) {
        NativeViewHierarchyManager nativeViewHierarchyManager = getNativeViewHierarchyManager(context);
        if (nativeViewHierarchyManager == null) {
            return null;
        }
        return nativeViewHierarchyManager.resolveView(viewTag);
    }

    /**
     * Follows UIManagerModule, then UIImplementation, then its private mOperationsQueue, then that
     * queue's private mNativeViewHierarchyManager. getDeclaredField on the runtime class sees only
     * fields declared by that exact class, so a subclass of UIImplementation yields
     * NoSuchFieldException and the method returns null. Any other failure also returns null.
     */
    public static NativeViewHierarchyManager getNativeViewHierarchyManager(ReactContext context) {
        try {
            UIImplementation uiImplementation = context.getNativeModule(UIManagerModule.class).getUIImplementation();
            Field operationsQueueField = uiImplementation.getClass().getDeclaredField("mOperationsQueue");
            operationsQueueField.setAccessible(true);
            UIViewOperationQueue uiViewOperationQueue = (UIViewOperationQueue) operationsQueueField.get(uiImplementation);


            // Looked up on UIViewOperationQueue itself rather than on the object's runtime class.
            Field hierarchyManagerField = UIViewOperationQueue.class.getDeclaredField("mNativeViewHierarchyManager");
            hierarchyManagerField.setAccessible(true);

            return (NativeViewHierarchyManager) hierarchyManagerField.get(uiViewOperationQueue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @ReactMethod
    public void logRecord(ReadableMap readableMap){
        try{
            // Requests without "type" are ignored, unknown types fall through the switch, and
            // every exception is swallowed; the method takes no callback, so JavaScript never
            // hears back.
            if (readableMap.hasKey("type")){
                String type = readableMap.hasKey("type") ? readableMap.getString("type") : "";
                String log = readableMap.hasKey("log") ? readableMap.getString("log") : "";
                String param = readableMap.hasKey("param") ? readableMap.getString("param") : "";
                String url = readableMap.hasKey("url") ? readableMap.getString("url") : "";
                switch (type){
                    // "info" ignores the supplied log text and sends a fixed message with the
                    // LOAD_RECORD action.
                    case "info":
                        // 主页面切换到前台
                        Map<String, Object> params = new HashMap<>(1);
                        params.put("message", "主页切换到前台");
                        requestRNServiceAction(RNActionTypeEnum.LOAD_RECORD, params);
                        break;
                    case "http":
                        break;
                    case "request_url":
                        // 去检查数据修改
                        BusDataOperationHandler.getInstance().checkDataModify(url);
                        break;
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * 显示loading
     * @param readableMap params
     * @param callback fun
     */
    @ReactMethod
    public void showLoading(ReadableMap readableMap, Callback callback) {
        try{
            JSONObject reqObj = convertData(JSONObject.class, readableMap);
            // The opt getters never throw for absent keys: a missing type gives "" and a missing
            // timeOut gives 0. So an empty request reaches the default branch and shows a warning
            // with empty text.
            final String loadingType = reqObj.optString("type");
            final int timeOut = reqObj.optInt("timeOut");
            final String msg = reqObj.optString("msg");
            //显示遮罩
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (loadingType){
                        case "loading":
                            // A timeOut of 0 selects the overload without a timeout.
                            if (timeOut != 0) {
                                MessageManager.showProgressDialog(msg, timeOut);
                            } else {
                                MessageManager.showProgressDialog(msg);
                            }
                            break;
                        case "Toast":
                            UIUtils.showToastShort(msg);
                            break;
                        case "hideLoading":
                            MessageManager.closeProgressDialog();
                            break;
                        // 成功、失败等
                        default: {
                            // Only "success" maps to SUCCESS; every other unmatched type, such as
                            // "fail", shows as WARNING.
                            MessageManager.showMessage(msg, "success".equals(loadingType) ? MessageManager.SingleMessageType.SUCCESS : MessageManager.SingleMessageType.WARNING);
                            break;
                        }
                    }
                }
            });
        }catch (Exception e){
            // The callback is used only here, so a successful call sends no reply.
            errorCallback(callback, "error", "显示错误");
        }
    }


    @Override
    public String getName() {
        // JavaScript reaches this module under the name "extra".
        return "extra";
    }
}
