/*
 * Launch screen base class. It shows the app logo and copies route and id query parameters from a
 * launching link into a static JSON string. It then either continues at once or first asks for
 * privacy consent. Consent is remembered in shared preferences under privacy_read_flag: agreeing
 * stores the flag, notifies the consetPrivacy hook and continues, while refusing only notifies the
 * hook. Continuing hands off to PageSwtichControl, which opens the main or login page depending on
 * whether a user token exists, and closes this screen.
 */
package com.bm001.arena.na.app.base.page;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 启动页：隐私政策确认，记录启动路由，然后进入登录页或主页
 */
public abstract class BasisSplashActivity extends ArenaBaseActivity {
    /**
     * 通过链接启动时的路由 json：{"route":..,"id":..}
     */
    public static String mSchemeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView ivLogo = findViewById(R.id.iv_logo);
        ivLogo.setImageResource(ConfigConstant.getInstance().appLogoResId);

        Uri uri = getIntent().getData();
        // Only a link with a non-empty route parameter is recorded, and id may be missing. The
        // static value is not cleared here, so a later launch without a route keeps the earlier
        // one.
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("route"))) {
            JSONObject schemeInfo = new JSONObject();
            schemeInfo.put("route", uri.getQueryParameter("route"));
            schemeInfo.put("id", uri.getQueryParameter("id"));
            mSchemeInfo = schemeInfo.toJSONString();
        }

        // The default of false means the consent popup shows until the flag has been stored once.
        if (CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false)) {
            gotoNext();
        } else {
            showPrivacyPopup();
        }
    }

    private void showPrivacyPopup() {
        // Touching outside cannot close the popup, so the user has to choose agree or refuse.
        new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(new CenterPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.popup_privacy_agreement;
            }

            @Override
            protected void onCreate() {
                TextView tvContent = findViewById(R.id.tv_privacy_content);
                // Writes the agreement links into the text view in its own text colour, then
                // appends the policy body.
                BasisLoginActivity.showAgreeContent(getResources().getStringArray(R.array.privacy_content_agreements), tvContent,
                        tvContent.getCurrentTextColor(), false);
                tvContent.append(getString(R.string.privacy_content));
                // The flag is written and the next page opened only after the popup has finished
                // closing.
                findViewById(R.id.tv_agree).setOnClickListener(v -> dismissWith(() -> {
                    CacheApplication.getInstance().refreshSpCache("privacy_read_flag", boolean.class, true, true);
                    consetPrivacy(true);
                    gotoNext();
                }));
                // Refusing leaves the flag unset, so the popup shows again on the next launch.
                // This screen stays open unless a subclass acts in consetPrivacy.
                findViewById(R.id.tv_refuse).setOnClickListener(v -> dismissWith(() -> consetPrivacy(false)));
            }
        }).show();
    }

    /**
     * 隐私政策确认结果
     */
    protected void consetPrivacy(boolean allow) {
    }

    /**
     * 有登录信息进入主页，否则进入登录页
     */
    protected void gotoNext() {
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // A missing user service counts as logged out, as does an empty token.
        boolean login = userInfoService != null && !TextUtils.isEmpty(userInfoService.getToken());
        PageSwtichControl.getInstance().switchPage(this, PageSwtichControl.PAGE_SPLASH, login ? PageSwtichControl.PAGE_MAIN : PageSwtichControl.PAGE_LOGIN);
    }

    /**
     * Posts finish on the window's decor view so the activity closes 300 ms later instead of at
     * once.
     */
    protected void delayedClosePage() {
        getWindow().getDecorView().postDelayed(this::finish, 300);
    }
}
