/*
 * Hosts an H5 page inside a bridge-enabled web view, with a native title bar, back and exit
 * buttons and an optional right-side menu button. Route parameters injected into the public
 * @Autowired fields are copied into a WebViewData and handed to a WebViewHolder, whose web view is
 * added to the layout and kept in mWebView. Callbacks supplied through the setters are held in
 * fields, and onActivityResult and onRequestPermissionsResult route scan, photo, address,
 * local-page and permission results back to them. The back key first gives a pending InterceptBack
 * its turn, then walks the web view history, and finally closes the activity. Local pages also
 * listen for refresh and payment broadcasts, which are unregistered when the activity is
 * destroyed.
 */
package com.bm001.arena.h5.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.callback.ScanCodeListener;
import com.bm001.arena.h5.R;
import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.h5.callback.OpenUriCallback;
import com.bm001.arena.h5.callback.PhotoResultListerCallback;
import com.bm001.arena.h5.util.NativeCallH5Util;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.ChooseAddressCallback;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.pay.wxpay.receiver.WxResultReceiver;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.web.MenuBtnItem;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.util.photo.PhotoUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 容器页面
 */
@Route(path = RoutePathConfig.H5.webview)
public class WebViewActivity extends ArenaBaseActivity {

    /**
     * Receives payment results broadcast under a fixed action; it is created only for local pages,
     * and its static callback is cleared on destroy.
     */
    private WxResultReceiver wxResultReceiver;

    /**
     * Action a sender broadcasts locally so that the current page receives a "refresh" event
     * through nativeCallH5.
     */
    public static final String BROADCAST_NATIVE_CALL_H5 = "com.bm001.arena.broadcast.NATIVE_CALL_H5";
    public static final String INTENT_MAPS = "intentMaps";
    public static final String REMOTE_NAME = "remoteName";

    /**
     * 是否是远端url: 是 表示 这个url不是本地文件，是网络url
     */
    @Autowired
    public boolean isRemoteUrl = false;

    /**
     * 是否是整个webview: 是 表示 不显示任何原生控件，整个界面都是webView
     */
    @Autowired(name = RoutePathConfig.H5.webview_key_is_whole_webview)
    public boolean isWholeWebView = false;

    /**
     * 需要加载的网页地址
     */
    @Autowired
    public String loadFileUrl = "https://www.webhost.example";

    /**
     * intent传过来的uri
     */
    @Autowired
    public String intentUri;
    /**
     * 当前网页的名称
     */
    @Autowired
    public String intentName = "示例";

    /**
     * Extra parameters and request headers pass unchanged through WebViewData to the holder;
     * either may be null when the route omits it.
     */
    @Autowired
    public Map<String, Object> param;
    @Autowired
    public Map<String, String> headerParam;
    /**
     * Created lazily in initBroadcastReceiver; a non-null value also tells onDestroy that the
     * receiver must be unregistered.
     */
    private NativeCallH5Receiver nativeCallH5Receiver;

    /**
     * When true, the exit button is shown so the user can close the page without stepping back
     * through web history.
     */
    @Autowired
    public boolean mOpenExistBtn;

    /**
     * 右侧菜单按钮
     */
    @Autowired
    public MenuBtnItem rightMenuBtn;

    /**
     * 顶部导航栏
     */
    TextView navigationTitleView;
    ImageView backButton;
    TextView buttonExit;
    private RelativeLayout relativeLayout;
    /**
     * Called with the returned string when a request with code 1005 comes back OK, so it must be
     * set before that result arrives.
     */
    private OpenUriCallback openUriCallback;
    private TbsBridgeWebView mWebView;

    /**
     * One-shot hook for the next back key press; onKeyDown calls its function and then clears it.
     */
    private ExtraBridge.InterceptBack interceptBack;

    public void setOpenUriCallback(OpenUriCallback openUriCallback) {
        this.openUriCallback = openUriCallback;
    }

    /**
     * Receives the location chosen when a result with code 1006 arrives; it is skipped when unset.
     */
    private ChooseAddressCallback chooseAddressCallback;


    public void setChooseAddressCallback(ChooseAddressCallback chooseAddressCallback) {
        this.chooseAddressCallback = chooseAddressCallback;
    }

    public void setPhotoResultLister(PhotoResultListerCallback photoResultLister) {
        this.photoResultLister = photoResultLister;
    }

    /**
     * When set, this takes every picker result and stops any further handling in onActivityResult.
     */
    private PhotoResultListerCallback photoResultLister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        navigationTitleView = findViewById(R.id.text_title);
        backButton = findViewById(R.id.button_backward);
        buttonExit = findViewById(R.id.button_exit);
        // Visibility changes only when the flag is set; otherwise the layout's own setting
        // applies.
        if (mOpenExistBtn) {
            buttonExit.setVisibility(View.VISIBLE);
        }

        // 添加webView
        WebViewHolder webViewHolder = new WebViewHolder(this);
        // The holder gets everything through this object, and the raw intent is included alongside
        // the parsed fields.
        WebViewData webViewData = new WebViewData(); // 需要给webView的原始数据
        this.mWebView = webViewHolder.mWebView;
        // 给webView 填充数据
        webViewData.isRemoteUrl = this.isRemoteUrl;
        webViewData.intentUri = this.intentUri;
        webViewData.loadFileUrl = this.loadFileUrl;
        webViewData.intentName = this.intentName;
        webViewData.param = this.param;
        webViewData.headerParam = this.headerParam;
        webViewData.activity = this;
        webViewData.intent = getIntent();

        LinearLayout linearLayout = findViewById(R.id.fl_web_container);
        // The holder's root view is attached to the container before setData runs, so the page
        // loads into a view that is already in the hierarchy.
        linearLayout.addView(webViewHolder.getRootView());

        // 处理数据
        webViewHolder.setData(webViewData);

        // 注册本地的 广播接收器
        if (!this.isRemoteUrl) {
            // Remote URLs never register, so both receiver fields stay null and onDestroy skips
            // unregistering them.
            initBroadcastReceiver();
        }

        //初始化顶部导航
        initNavigationViewObject();

        // 右侧菜单按钮
        if (rightMenuBtn != null) {
            IconFontTextView iftMenuBtn = findViewById(R.id.ift_right_btn);
            iftMenuBtn.setVisibility(View.VISIBLE);
            iftMenuBtn.setTextImg2(rightMenuBtn.iconCode);
            if (!TextUtils.isEmpty(rightMenuBtn.name)) {
                iftMenuBtn.setText(rightMenuBtn.name);
            }
            iftMenuBtn.setOnClickListener(v -> {
                // The web service is looked up at click time, so a click does nothing when no WEB
                // service is registered.
                WebService webService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                if (webService != null) {
                    webService.pageAction(rightMenuBtn.actionType);
                }
            });
        }

    }

    /**
     * Each receiver is created and registered once; the null checks turn a repeated call into a
     * no-op.
     */
    private void initBroadcastReceiver() {
        // 添加 本地广播的 接收器
        if (this.nativeCallH5Receiver == null) {

            this.nativeCallH5Receiver = new NativeCallH5Receiver();
            IntentFilter intentFilter = new IntentFilter(BROADCAST_NATIVE_CALL_H5);
            registerLocalReceiver(nativeCallH5Receiver, intentFilter);
        }

        if (wxResultReceiver == null) {
            wxResultReceiver = new WxResultReceiver();
            IntentFilter wxIntetFilter = new IntentFilter("com.bm001.arena.wxpayResult");
            registerLocalReceiver(wxResultReceiver, wxIntetFilter);

        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // 扫码回执
        if (resultCode == RESULT_OK && scanCodeListener != null && data != null) {
            HmsScan scanResult = data.getParcelableExtra("SCAN_RESULT");
            if (scanResult != null) {
                // 回传解码结果
                String scanResultValue = scanResult.getOriginalValue();
                scanCodeListener.scan(scanResultValue);
            }
        }


        // The photo listener takes the picker's results (188); the 1006 and 1005 cases below still
        // run after a photo request.
        if (photoResultLister != null && requestCode == PictureSelectorConfig.CHOOSE_REQUEST) {
            // Returning here means a picker result never reaches the switch below.
            photoResultLister.result(requestCode, resultCode, data, this);
            return;
        }
        // Only codes 1006 and 1005 are handled; any other code ends with no action.
        switch (requestCode) {
            //选择地址
            case 1006:

                // Code 1006 is handled whatever the result code; with no data or no serialized
                // location, the address callback is not called.
                if (data != null) {
                    ResponseBeanGetLocation responseBeanGetLocation = (ResponseBeanGetLocation) data
                            .getSerializableExtra("mapViewSearchResult");
                    if (responseBeanGetLocation != null) {
                        if (chooseAddressCallback != null) {
                            chooseAddressCallback.choose(responseBeanGetLocation);
                        }
                    }
                }
                break;
            case 1005:
                // Only an OK result forwards the "localJSdata" string, and it goes back through
                // the open-uri callback.
                if (resultCode == RESULT_OK) {
                    String backData = data.getStringExtra("localJSdata");
                    // 还是走回调回去，
                    openUriCallback.executeCallback(backData);
                }
                break;
        }
    }


    /**
     * 本地广播的 广播接收器
     */
    private class NativeCallH5Receiver extends BroadcastReceiver {

        /**
         * Sends eventName "refresh" with eventData "data" to the page's "nativeCallH5" handler and
         * shows the page's reply as a short toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            intent.getStringExtra("name");
            if (!TextUtils.isEmpty(action) && action.equals(BROADCAST_NATIVE_CALL_H5)) {
                Map data = new HashMap<>();
                data.put("eventName", "refresh");
                data.put("eventData", "data");
                NativeCallH5Util.nativeCallH5(mWebView, "nativeCallH5", data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(mWebView.getContext(), data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * Example: a hook whose consume flag is true gets success "ok", is cleared, and the press
     * returns true; the next press then steps back or finishes as usual. With consume false, the
     * function still runs and the same press goes on to step back or finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBack != null) {
                if (interceptBack.getBackFunction() != null) {
                    interceptBack.getBackFunction().onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
                }
                boolean consume = interceptBack.isConsumeNativeEvent();
                interceptBack = null;
                if (consume) {
                    return true;
                }
            }

            // Returning true stops default handling when the web view steps back; when the
            // activity finishes, the event is still passed to super.
            if (this.mWebView != null && this.mWebView.canGoBack()) {
                this.mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This path ignores the InterceptBack hook and only steps back or finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.mWebView != null && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The web view is torn down before super.onDestroy: loading stops, an empty document replaces
     * the page, and the view is detached from its parent and then destroyed.
     */
    @Override
    protected void onDestroy() {
        if (this.mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            ViewGroup webViewParent = (ViewGroup) mWebView.getParent();
            webViewParent.removeView(mWebView);

            try {
                mWebView.destroy();
            } catch (Exception error) {
                Log.e("error", error.getMessage());
            }
            // Clearing the field makes the null checks in the back handlers skip the destroyed
            // view.
            mWebView = null;
        }

        super.onDestroy();

        if (this.nativeCallH5Receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(nativeCallH5Receiver);
        }
        if (wxResultReceiver != null) {
            WxResultReceiver.setWxResultCallback(null);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultReceiver);
        }
    }

    /**
     * 当前回调
     */
    public CallBackFunction currentCallback;

    /**
     * 当前的数据
     */
    public String currentData;

    public void setScanCodeListener(ScanCodeListener scanCodeListener) {
        this.scanCodeListener = scanCodeListener;
    }

    /**
     * Gets the original value decoded from any OK result carrying an HmsScan; it stays set after
     * use.
     */
    private ScanCodeListener scanCodeListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ExtraBridge.EXTRA_REQ_CODE) {
            ExtraBridge.onRequestPermissionsResult(requestCode, permissions, grantResults, currentData, currentCallback);
        } else {
            PhotoUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }


    /**
     * 执行顶部导航配置
     */
    protected void initNavigationViewObject() {

        // 显示title
        navigationTitleView.setText(this.intentName);
        backButton.setVisibility(View.VISIBLE);
        relativeLayout = findViewById(R.id.layout_titlebar);
        // 开启全屏
        if (isWholeWebView) {
            relativeLayout.setVisibility(View.GONE);
        }
        // 添加点击事件
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follows the same step-back-or-finish rule as onBackPressed.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        buttonExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Example: a title with color "#FFFFFF" sets only the text, because the lowercased color
     * contains "ffffff". An unparseable color throws, the exception is ignored, and the current
     * color stays; an empty title changes neither text nor color.
     */
    public void setTitle(String title, String color) {

        if (!TextUtils.isEmpty(title)) {
            navigationTitleView.setText(title);
            if (!TextUtils.isEmpty(color) && !color.toLowerCase().contains("ffffff")) {
                try {
                    navigationTitleView.setTextColor(Color.parseColor(color));
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Replaces any earlier hook, so only one can be pending at a time.
     */
    public void setInterceptBack(ExtraBridge.InterceptBack interceptBack) {
        this.interceptBack = interceptBack;
    }


}
