/*
 * An abstract login screen: subclasses supply the layout and the actual actions (send code,
 * phone-and-code login, password login, forgot password) and decide whether WeChat login is
 * available. onCreate sets the layout, wires the views in initLoginView, registers with WeChat
 * when needed, subscribes to EventBus, pre-initialises the RN engine and clears two cached flags.
 * onClick dispatches on view id. The login button picks password or code login from the app config
 * and from a Boolean tag on the mode-switch view. The agreement checkbox also keeps its state as a
 * Boolean tag on its icon, which checkAgreeProtocol reads. gotoNext closes the progress dialog and
 * either finishes the page or switches to the main page.
 */
package com.bm001.arena.na.app.base.page;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.bean.UnAuthEvent;
import com.bm001.arena.na.app.base.developer.ChooseAccountPopup;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.textview.SpannableUtil;
import com.bm001.arena.util.string.textview.TextClick;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.text.SuperTextView;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasisLoginActivity extends ArenaBaseActivity implements View.OnClickListener {
    protected EditText mEtPhone;
    protected EditText smsCode;
    protected View loginProtocol;
    // 密码框
    protected EditText mEtPassword;
    // 短信模块
    protected View mRlCodeContainer;
    // 密码模块
    protected View mRlPasswordContainer;
    // 登录类型切换
    protected TextView mTvLoginTypeSwitch;
    protected SuperTextView mStvSmsCode;
    protected TextView loginBtn;
    protected View loginWx;

    /**
     * gotoNext finishes this page instead of switching to the main page when this or logout is
     * true.
     */
    protected boolean mNeedFinishPage = false;

    public boolean logout = false;
    /**
     * Static, so it is shared by every instance. It is reset in onCreate and set by the back key
     * and onBackPressed.
     */
    public static boolean mClickBack = false;

    /**
     * Created only by registToWX, which onCreate calls only when needWXLoginMod is true. wxLogin
     * uses it without a null check.
     */
    protected IWXAPI mWxApi;
    /**
     * Created in initLoginView with a 60 s span and 1 s ticks. The code here cancels it and reacts
     * to its ticks but never starts it.
     */
    protected MyCountDownTimer myCountDownTimer;

    protected abstract int getLogicPageLayout();

    protected abstract boolean needWXLoginMod();

    protected abstract void forgetPwd();

    protected abstract void sendCode(String phone);

    /**
     * Receives the raw field texts with no validation done here.
     */
    protected abstract void phoneAndCodeLogin(String phone, String code);

    protected abstract void passwordLogin();

    @Override
    protected int getStateBarColor() {
        // JZJ builds tint the status bar with the theme colour parsed from the config string; all
        // others use white.
        return ConfigConstant.isBm001JZJApp() ? Color.parseColor(ConfigConstant.getInstance().mMainThemeColor) : Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so a back press recorded by an earlier page instance does not
        // carry over.
        mClickBack = false;
        setContentView(getLogicPageLayout());

        initLoginView();

        if (needWXLoginMod()) {
            registToWX();
        }

        // Unregistered in onDestroy. Without that, the bus would keep delivering UnAuthEvent to a
        // destroyed page.
        EventBus.getDefault().register(this);

        //预初始化RN引擎
        RNService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (service != null) {
            service.preInit();
        }

        // Each opening of the login page resets both cached flags to false.
        CacheApplication.getInstance().refreshFastKVCache("logout202Code", boolean.class, false);
        CacheApplication.getInstance().refreshFastKVCache("requestOpenLoginPage", boolean.class, false);
    }

    private void tokenLogin() {
        ARouter.getInstance().build("/baseApp/debugTokenLogin").navigation();
    }

    private void configDebugAcount() {
        View view = findViewById(R.id.iv_choose_account);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                    .isDestroyOnDismiss(true)
                    .asCustom(new ChooseAccountPopup(ArenaBaseActivity.getForegroundActivity(), debugAccountData -> {
                        if (ConfigConstant.isJZHomelandApp()) {
                            mEtPhone.setText(debugAccountData.account);
                            smsCode.setText(debugAccountData.password);
                            phoneAndCodeLogin(debugAccountData.account, debugAccountData.password);
                        } else {
                            mEtPhone.setText(debugAccountData.account);
                            mEtPassword.setText(debugAccountData.password);
                            passwordLogin();
                        }
                    })).show();
        });
    }

    protected void initLoginView() {
        mEtPhone = findViewById(R.id.login_phone_et);
        smsCode = findViewById(R.id.login_sms_tv);
        mStvSmsCode = findViewById(R.id.get_sms_code);
        mEtPassword = findViewById(R.id.login_password);
        loginBtn = findViewById(R.id.login_bind_btn);
        loginProtocol = findViewById(R.id.login_protocol);
        loginWx = findViewById(R.id.login_with_wx);
        mRlCodeContainer = findViewById(R.id.rl_code_container);
        mRlPasswordContainer = findViewById(R.id.rl_password_container);
        mTvLoginTypeSwitch = findViewById(R.id.tv_login_type_switch);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        // The switch view is optional. Its tag false means code-login mode, and onClick flips it.
        // It is made visible only for projects tagged "ehome_"; otherwise it keeps its layout
        // visibility.
        if (mTvLoginTypeSwitch != null) {
            mTvLoginTypeSwitch.setTag(false);
            if (ConfigConstant.checkProjectTag("ehome_")) {
                mTvLoginTypeSwitch.setVisibility(View.VISIBLE);
            }
        }

        // The send-code button and the login button are required by every layout; the other views
        // are null-checked.
        mStvSmsCode.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        if (loginProtocol != null) {
            loginProtocol.setOnClickListener(this);
        }
        // The WeChat button is wired only when WeChat mode is on, because only then does mWxApi
        // exist.
        if (loginWx != null && needWXLoginMod()) {
            loginWx.setOnClickListener(this);
        }
        if (mTvLoginTypeSwitch != null) {
            mTvLoginTypeSwitch.setOnClickListener(this);
        }
        if (mTvForgetPwd != null) {
            mTvForgetPwd.setOnClickListener(this);
        }

        // Total 60000 ms with 1000 ms ticks, so the button counts down roughly one second per
        // tick.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        // Must run during view setup, because it sets the icon's initial false tag, which
        // checkAgreeProtocol casts to boolean.
        showAgreeProtocol();
    }

    /**
     * Overrides must return at least three entries: the lead-in text, the user-agreement name and
     * the privacy-policy name.
     */
    protected String[] getAgreeProtocoHints() {
        return new String[]{"我已阅读并同意", "用户协议", "隐私政策"};
    }

    protected ImageView mIvAgreeFlagIcon;
    /**
     * 协议勾选框的点击：切换勾选状态，协议弹窗的确认按钮也用它
     */
    protected View.OnClickListener mAgreeFlagClickListener;
    private View mTvForgetPwd;

    /**
     * Builds the agreement checkbox and the protocol text. The checked state lives in the icon's
     * tag, starting false. Checked shows the checked box tinted with the theme colour; unchecked
     * shows the normal box tinted #CCCCCC.
     */
    private void showAgreeProtocol() {
        String[] strArray = getAgreeProtocoHints();
        int mainColor = UIUtils.getColor(R.color.app_main_theme_color);
        int grayColor = Color.parseColor("#CCCCCC");

        LinearLayout llAgreeBtn = findViewById(R.id.ll_agree_btn);
        mIvAgreeFlagIcon = findViewById(R.id.tv_agree_flag_icon);
        mIvAgreeFlagIcon.setTag(false);
        // Each call inverts the tag, so two taps return to the original state.
        mAgreeFlagClickListener = v -> {
            boolean agree = (boolean) mIvAgreeFlagIcon.getTag();
            if (!agree) {
                mIvAgreeFlagIcon.setImageResource(R.drawable.single_choose_box_checked);
                mIvAgreeFlagIcon.setColorFilter(mainColor);
            } else {
                mIvAgreeFlagIcon.setImageResource(R.drawable.single_choose_box_normal);
                mIvAgreeFlagIcon.setColorFilter(grayColor);
            }
            mIvAgreeFlagIcon.setTag(!agree);
        };
        llAgreeBtn.setOnClickListener(mAgreeFlagClickListener);

        TextView tvProtocolContent = findViewById(R.id.tv_protocol_content);
        showAgreeContent(strArray, tvProtocolContent, Color.BLACK, true);
    }

    /**
     * 协议文字：strArray 为引导语和两个协议名，协议名可点击打开协议页面
     *
     * @param textColor 引导语和连接词的颜色
     * @param underline 协议名是否带下划线
     */
    public static void showAgreeContent(String[] strArray, TextView tvProtocolContent, int textColor, boolean underline) {
        // Produces strArray[0] + strArray[1] + "和" + strArray[2]. Only the two names are clickable
        // and drawn in the theme colour. The first opens the user agreement URL under a title of
        // app name + "用户服务协议"; the second opens the privacy policy URL.
        int mainColor = UIUtils.getColor(R.color.app_main_theme_color);
        SpannableUtil.getBuilder(tvProtocolContent, true, "")
                .append(strArray[0]).setForegroundColor(textColor)
                .append(strArray[1])
                .setClickSpan(new TextClick(mainColor, underline) {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/baseApp/normalWebView")
                                .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                                .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                                .navigation();
                    }
                })
                .append("和").setForegroundColor(textColor)
                .append(strArray[2])
                .setClickSpan(new TextClick(mainColor, underline) {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/baseApp/normalWebView")
                                .withString("title", "隐私政策")
                                .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                                .navigation();
                    }
                })
                .show();
    }

    /**
     * 切换验证码样式
     *
     * @param forbid
     */
    protected void changeSmsCodeView(boolean forbid) {
        // The forbid branch leaves the text alone so the countdown text stays visible. The other
        // branch restores the 1 dp outline, clears the fill and resets the label to "发送验证码".
        if (forbid) {
            mStvSmsCode.setStrokeWidth(0f);
            mStvSmsCode.setSolid(UIUtils.getColor(R.color.bgcolor_4));
            mStvSmsCode.setTextColor(UIUtils.getColor(R.color.font_color_ccc));
        } else {
            mStvSmsCode.setStrokeWidth(UIUtils.dip2px(1));
            mStvSmsCode.setSolid(0);
            mStvSmsCode.setTextColor(UIUtils.getColor(R.color.app_main_theme_color));
            mStvSmsCode.setText("发送验证码");
        }
    }

    @Override
    public void onClick(View view) {
        // phone stays empty when the layout has no phone field.
        String phone = "";
        if (mEtPhone != null) {
            phone = mEtPhone.getText().toString();
        }
        int id = view.getId();
        if (id == R.id.get_sms_code) {
            // An empty or badly formatted number shows the phone field's hint as a long toast, and
            // no code is sent.
            if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
                UIUtils.showToastLong(mEtPhone.getHint().toString());
                return;
            } else {
                sendCode(phone);
                // After a send, focus moves to the code field so the user can type the code at
                // once.
                smsCode.setFocusable(true);
                smsCode.setFocusableInTouchMode(true);
                smsCode.requestFocus();
            }
        } else if (id == R.id.login_bind_btn) {
            UIUtils.hideIME(mEtPhone);
            // JZJ builds always use password login and ignore the switch. Other builds follow the
            // switch tag. Password mode acts only in the ehome app; elsewhere a tap in that mode
            // does nothing.
            if (ConfigConstant.isBm001JZJApp()) {
                passwordLogin();
            } else {
                boolean usePasswordLogin = mTvLoginTypeSwitch != null && (boolean) mTvLoginTypeSwitch.getTag();
                if (usePasswordLogin) {
                    //只给ehome做密码登陆
                    if (ConfigConstant.isEhomeApp()) {
                        passwordLogin();
                    }
                } else {
                    phoneAndCodeLogin(phone, smsCode.getText().toString());
                }
            }
        } else if (id == R.id.login_protocol) {
            ARouter.getInstance().build("/baseApp/normalWebView")
                    .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                    .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                    .navigation();
        } else if (id == R.id.login_with_wx) {
            wxLogin();
        } else if (id == R.id.tv_login_type_switch) {
            // In JZJ builds this view works as the forgot-password link rather than a mode switch.
            if (ConfigConstant.isBm001JZJApp()) {
                forgetPwd();
                return;
            }
            // Flips the mode. Password mode shows the password box and the forgot link and hides
            // the code box and the send-code button. The label always names the mode you would
            // switch to.
            boolean usePasswordLogin = !(boolean) mTvLoginTypeSwitch.getTag();
            mRlPasswordContainer.setVisibility(usePasswordLogin ? View.VISIBLE : View.GONE);
            mRlCodeContainer.setVisibility(usePasswordLogin ? View.GONE : View.VISIBLE);
            mTvForgetPwd.setVisibility(usePasswordLogin ? View.VISIBLE : View.GONE);
            if (usePasswordLogin) {
                mStvSmsCode.setVisibility(View.GONE);
            } else {
                mStvSmsCode.setVisibility(View.VISIBLE);
            }
            mTvLoginTypeSwitch.setText(usePasswordLogin ? "验证码登录" : "密码账号登录");
            mTvLoginTypeSwitch.setTag(usePasswordLogin);
            UIUtils.hideIME(mEtPhone);
        } else if (id == R.id.tv_forget_pwd) {
            forgetPwd();
        }
    }

    /**
     * Returns true when the user has NOT agreed, after showing the agreement popup (when
     * needAgreeProtocolPopup) or a toast. Callers should continue only on false.
     */
    protected boolean checkAgreeProtocol() {
        // Reads the Boolean tag set by showAgreeProtocol and toggled by mAgreeFlagClickListener.
        if (!(boolean) mIvAgreeFlagIcon.getTag()) {
            if (needAgreeProtocolPopup()) {
                showAgreeProtocolPopup();
                return true;
            }
            UIUtils.showToastShort("请阅读并同意用户协议和隐私政策");
            return true;
        }
        return false;
    }

    /**
     * 未同意协议时点登录，是否弹出协议弹窗（否则只提示）
     */
    protected boolean needAgreeProtocolPopup() {
        // Subclasses return true to show showAgreeProtocolPopup instead of the toast.
        return false;
    }

    /**
     * 协议弹窗，确认后应勾选协议并调用 clickLogin 继续登录
     */
    protected void showAgreeProtocolPopup() {
    }

    /**
     * 点击登录按钮
     */
    protected void clickLogin() {
        // Replays a tap on the login button, so the same mode and config rules as onClick apply.
        onClick(loginBtn);
    }

    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left; for example, 42500 ms left shows "42s 后重新发送".
            mStvSmsCode.setText((millisUntilFinished / 1000) + "s 后重新发送");
        }

        @Override
        public void onFinish() {
            // When time runs out, the button is returned to its active style and text.
            myCountDownTimer.cancel();
            changeSmsCodeView(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the views of a destroyed page.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        if (mWxApi != null) {
            mWxApi.detach();
        }
        dismissProgressDialog();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * publicKey is a Base64 X.509-encoded RSA key. The data is encrypted as UTF-8 with PKCS#1 v1.5
     * padding, so input can be at most the modulus size minus 11 bytes (117 bytes for a 1024-bit
     * key). The result is Base64 with DEFAULT flags, which includes line breaks. Any key or cipher
     * error is thrown to the caller.
     */
    protected static String encrypt(String data, String publicKey) throws Exception {
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
    }

    protected void gotoNext() {
        MessageManager.closeProgressDialog();
        // Both flags finish this page so the user returns to the page below; otherwise the page
        // switcher replaces login with the main page.
        if (logout || mNeedFinishPage) {
            finish();
        } else {
            PageSwtichControl.getInstance().switchPage(this, PageSwtichControl.PAGE_LOGIN, PageSwtichControl.PAGE_MAIN);
        }
    }

    private void registToWX() {
        if (null == mWxApi) {
            // An existing instance is reused, but registerApp is repeated on every call.
            mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), ConfigConstant.getInstance().mWxAppId, false);
        }
        mWxApi.registerApp(ConfigConstant.getInstance().mWxAppId);
    }

    public void wxLogin() {
        // Relies on registToWX having run. Without WeChat installed, the user gets a toast and no
        // request is sent.
        if (!mWxApi.isWXAppInstalled()) {
            UIUtils.showToastShort("您还未安装微信客户端");
            return;
        }
        UMUtil.onEvent(this, "weixinLogin");
        // The progress dialog stays open until gotoNext, an UnAuthEvent or onDestroy closes it.
        MessageManager.showProgressDialog("登录中...", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with the auth response, so the response handler can tell
        // it came from this login.
        req.state = "fromlogin";
        mWxApi.sendReq(req);
    }

    /**
     * Delivered on the main thread, so the dialog can be closed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnAuthEvent event) {
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        MessageManager.closeProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mClickBack = true;
        }
        // The flag is set before default handling. onBackPressed sets it again.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mClickBack = true;
        // After the default back handling, calls quickApp on the app-life monitor service when one
        // is registered.
        AppLifeMonitorService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if (service != null) {
            service.quickApp();
        }
    }
}
