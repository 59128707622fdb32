/*
 * Phone-number and SMS-code login screen that fills in the hooks of BasisLoginActivity: layout,
 * status bar colour, agreement texts and popup, with WeChat, password and forgot-password paths
 * turned off. sendCode checks the phone, posts a secret built by getSecret, and on success greys
 * the code button and starts the inherited countdown. phoneAndCodeLogin checks phone, code and
 * agreement, then posts the login request. On success, afterLoginSuccess stores the token and
 * company id, and doLoginSuccess builds a JZJUserInfo, hands it to the user service and moves on.
 * Requests run on the IO scheduler and their results are handled on the main thread.
 */
package com.bm001.ehome.jzy.page;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.bean.user.IMLoginUser;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.na.app.base.bean.user.LoginData;
import com.bm001.arena.na.app.base.bean.user.LoginDataUser;
import com.bm001.arena.na.app.base.developer.ChooseAccountPopup;
import com.bm001.arena.na.app.base.page.BasisLoginActivity;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.http.api.IUserApiService;
import com.bm001.ehome.jzy.page.login.ReadAgreementPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录首页
 */
public class LoginActivity extends BasisLoginActivity {

    @Override
    protected int getLogicPageLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initLoginView() {
        super.initLoginView();
    }

    @Override
    protected boolean needWXLoginMod() {
        return false;
    }

    @Override
    protected int getStateBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean needAgreeProtocolPopup() {
        return true;
    }


    @Override
    protected String[] getAgreeProtocoHints() {
        // The order is the lead-in phrase followed by the two document names, matching the names
        // shown in the popup built by showAgreeProtocolPopup.
        return new String[]{"我已阅读并同意", "服务协议", "个人信息保护政策"};
    }

    /**
     * 修改获取验证码按钮样式
     *
     * @param isGetCode true改为灰色，false改为主题色
     */
    @Override
    protected void changeSmsCodeView(boolean isGetCode) {
        // Called with true right after a code is sent, so the button looks inactive while the
        // countdown runs. The false branch restores the theme colour and also resets the label to
        // its starting text.
        if (isGetCode) {
            mStvSmsCode.setTextColor(UIUtils.getColor(com.bm001.arena.na.app.base.R.color.font_color_ccc));
        } else {
            mStvSmsCode.setTextColor(UIUtils.getColor(com.bm001.arena.na.app.base.R.color.app_main_theme_color));
            mStvSmsCode.setText("发送验证码");
        }
    }

    public String getSecret(String phone) {
        long time = new Date().getTime();
        String unEncrypt = String.format("phone&%s@behaviour&5@timestamp&%s", phone, String.valueOf(time));
        unEncrypt = String.format("phone&%s@behaviour&5@timestamp&%s@sender&%s@msgTpl&2", phone, String.valueOf(time), ConfigConstant.getInstance().mCompanyId);
        try {
            unEncrypt = encrypt(unEncrypt, ConfigConstant.getInstance().mPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unEncrypt;
    }

    @Override
    public void sendCode(String phone) {
        // The null check runs first, so checkPhone only sees a non-empty value. A bad number
        // returns before the analytics event or any request.
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }

        UMUtil.onEvent(LoginActivity.this, "sendAuthenticationCode");

        // Initial capacity 2 matches the two entries put below.
        Map<String, Object> param = new HashMap<>(2);

        param.put("keyId", ConfigConstant.getInstance().mKeyId);
        // The secret is rebuilt on every send, so each request carries a fresh timestamp.
        param.put("secret", getSecret(phone));

        try {
            RetrofitServiceManager.getInstance().create(IUserApiService.class)
                    .sendCode(RetrofitServiceManager.getInstance().getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            // The button greys out and the countdown starts only when the response
                            // reports success, so a failed send leaves the user free to try again
                            // at once. The failure toast prefers the server's message and falls
                            // back to a fixed text.
                            if (response != null && response.isSuccess()) {
                                changeSmsCodeView(true);
                                myCountDownTimer.start();
                                UIUtils.showToastBySystem("验证码已发送");
                            } else {
                                UIUtils.showToastBySystem(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "发送验证码失败请重试");
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    protected void showAgreeProtocolPopup() {
        XPopup.Builder builder = new XPopup.Builder(this);
        // Destroy-on-dismiss means every call builds a new popup. Not requesting focus keeps the
        // soft keyboard closed, and the width is capped at the screen width.
        BasePopupView popupView = builder.isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .maxWidth(UIUtils.getScreenWidth())
                .isRequestFocus(false)// 不获取焦点, 防止输入法弹起
                .shadowBgColor(Color.parseColor("#B3000000"))
                .asCustom(new ReadAgreementPopup(this) {
                    @Override
                    public void showAgreement(TextView tvAgree, TextView tvIKnow) {
                        showAgreeContent(new String[]{"为了更好的保障您的合法权益，请您阅读一下协议", "《服务协议》", "《个人信息保护政策》"}
                                , tvAgree, UIUtils.getColor(R.color.font_color_999), false);

                        // The confirm button runs the same listener as the agreement flag, closes
                        // the popup and then calls clickLogin again, so the login the user started
                        // resumes after they accept.
                        tvIKnow.setOnClickListener(v -> {
                            mAgreeFlagClickListener.onClick(v);
                            dismiss();
                            clickLogin();
                        });
                    }
                });
        popupView.show();
    }

    /**
     * Empty body, so a password-login request from the base class does nothing on this screen.
     */
    @Override
    protected void passwordLogin() {
    }

    /**
     * Empty body, so the forgot-password action does nothing on this screen.
     */
    @Override
    protected void forgetPwd() {
    }

    /**
     * Sets the token first so later service calls carry it. Then it writes the user's company id
     * under the key debugCompanyId to both the sp cache and the FastKV cache, and into
     * ConfigConstant, so later requests such as getSecret and phoneAndCodeLogin send the user's
     * company. A response without a user only shows a toast, although the token has already been
     * set.
     */
    private void afterLoginSuccess(LoginData data) {
        // step1 基础服务设置token
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            userInfoService.setToken(data.token);
        }

        // 缓存用户所属的公司id
        if (data.user != null) {
            CacheApplication.getInstance().refreshSpCache("debugCompanyId", String.class, data.user.companyId, false);
            CacheApplication.getInstance().refreshFastKVCache("debugCompanyId", String.class, data.user.companyId);
            ConfigConstant.getInstance().mCompanyId = data.user.companyId;
        }

        // 后续处理
        if (data.user != null) {
            doLoginSuccess(data);
        } else {
            UIUtils.showToastShort("登录失败请重试");
        }
    }

    /**
     * Precondition: data.user is non-null, which afterLoginSuccess checks before calling. Copies
     * the user fields into a fresh JZJUserInfo and adds IM token and accid only when yxUser is
     * present.
     */
    private void doLoginSuccess(LoginData data) {
        UMUtil.onEvent(this, "loginSuccess");

        LoginDataUser user = data.user;
        JZJUserInfo jzjUserInfo = new JZJUserInfo();
        jzjUserInfo.token = data.token;
        jzjUserInfo.name = user.name;
        jzjUserInfo.phone = user.phone;
        jzjUserInfo.id = user.id;
        jzjUserInfo.shopId = user.shopId;
        jzjUserInfo.headImgUrl = user.headImgUrl;
        jzjUserInfo.companyId = user.companyId;

        IMLoginUser yxUser = data.yxUser;
        if (yxUser != null) {
            jzjUserInfo.imToken = yxUser.token;
            jzjUserInfo.imAccid = yxUser.accid;
        }

        // The login name comes from the phone input field as it reads now, not from the response.
        jzjUserInfo.loginName = mEtPhone.getText().toString();

        /*
         * 服务层后续处理
         */
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // The token is set again here together with loginSuccess. gotoNext runs even when the user
        // service is absent.
        if (userInfoService != null) {
            userInfoService.setToken(data.token);
            userInfoService.loginSuccess(jzjUserInfo);
        }

        gotoNext();
    }

    @Override
    protected void phoneAndCodeLogin(String phone, String code) {
        // Checks run in order phone, then code, then agreement, and each one returns before the
        // progress dialog opens.
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }

        if (StrUtils.isNull(code)) {
            UIUtils.showToastShort("请输入验证码");
            return;
        }

        // A true result from checkAgreeProtocol ends the attempt here. The popup's confirm button
        // can later re-enter through clickLogin.
        if (checkAgreeProtocol()) return;

        // The dialog is closed at the start of onSuccess, whichever branch follows.
        MessageManager.showProgressDialog("登录中...", true);

        UMUtil.onEvent(this, "login");

        Map<String, Object> param = new HashMap<>();
        // Brand, model and OS release joined by single spaces, e.g. brand X, model Y, release 13
        // gives "X Y 13".
        param.put("loginDevice", android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE);
        param.put("phone", phone);
        param.put("verifychkcode", code);
        // Uses the configured company id; after a successful login afterLoginSuccess replaces it
        // with the user's own.
        param.put("companyId", ConfigConstant.getInstance().mCompanyId);
        param.put("userType", "91");
        // If the channel lookup throws, channelName is left out and the login still goes ahead.
        try {
            param.put("channelName", AppUtils.getUmengChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            RetrofitServiceManager.getInstance().create(IUserApiService.class)
                    .loginByCode(RetrofitServiceManager.getInstance().getRequestBody(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<LoginData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<LoginData> response) {
                            MessageManager.closeProgressDialog();
                            // Success needs a response, a data body and the success flag together.
                            // Otherwise the server message is shown, or a fixed failure text.
                            if (response != null && response.data != null && response.isSuccess()) {
                                afterLoginSuccess(response.data);
                                ChooseAccountPopup.refreshAccountData(phone, code);

                                // 调一下接口，让用户数据初始化
                                AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                                if (appDataService != null){
                                    appDataService.initData();
                                }

                            } else {
                                UIUtils.showToastBySystem(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "登录失败请重试");
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
}
