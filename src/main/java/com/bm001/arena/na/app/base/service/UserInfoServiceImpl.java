/*
 * Keeps the session token in memory and the logged-in user in the app-layer proxy's field. The
 * user is persisted as JSON in SharedPreferences, so init can restore both after a restart. Login
 * goes through loginSuccess, which caches the user and then notifies the proxy. Logout first
 * clears memory and cache, then tells the proxy and the registered callbacks, and finally opens
 * the login page. The getters read the proxy's field on each call, so they reflect whatever was
 * stored last.
 */
package com.bm001.arena.na.app.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;
import com.bm001.arena.service.layer.user.IQueryUserDetailCallback;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.service.layer.user.UserInfoServiceProxy;
import com.bm001.arena.util.GsonHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户服务：token 和登录用户（用户存放在应用层实现里），用户连同 token 存入 SP，重启后恢复
 */
@Route(path = RoutePathConfig.BaseApp.user_info_service)
public class UserInfoServiceImpl implements UserInfoService {
    private BaseUserInfoServiceProxyImpl mProxy;
    private String mToken;
    private final List<Runnable> mLogoutCallbacks = new ArrayList<>();

    @Override
    public void init(Context context) {
        // initUserInfo writes into mProxy, so the proxy lookup must come first.
        mProxy = ServiceLayerManager.getInstance().queryProxy(RoutePathConfig.JZHomeland.user_info_service_proxy, RoutePathConfig.JZJ.user_info_service_proxy);
        initUserInfo();
    }

    /**
     * 从缓存恢复上次登录的用户和 token
     */
    @Override
    public void initUserInfo() {
        String json = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.USER_INFO, String.class, null);
        if (json != null) {
            mProxy.mJzjUserInfo = GsonHelper.getInstance().fromJson(json, JZJUserInfo.class);
            // The token is taken from the cached user, so setToken alone changes only memory and
            // the new value is lost on restart unless the user's token field was cached too.
            mToken = mProxy.mJzjUserInfo.token;
        }
    }

    /**
     * 没有登录用户时回调
     */
    @Override
    public void checkUserInfoValid(Runnable checkFinishCallback) {
        if (getUserInfo() == null) {
            // The callback runs only when no user is held; with a user present, nothing is called.
            checkFinishCallback.run();
        }
    }

    @Override
    public void registerLogoutCallback(Runnable callback) {
        // Callbacks are kept for the life of the service, and this class offers no removal. A
        // callback added twice runs twice.
        mLogoutCallbacks.add(callback);
    }

    @Override
    public void logout() {
        logout(true);
    }

    /**
     * 清除用户，通知应用层和注册的回调，再打开登录页
     *
     * @param isClosePage 是否关闭当前页
     */
    @Override
    public void logout(boolean isClosePage) {
        // Clearing first means the proxy and every callback already see a null user and a null
        // token when they run.
        clearUserInfo();
        mProxy.logout();
        for (Runnable callback : mLogoutCallbacks) {
            callback.run();
        }
        // Example: logout() passes true, so the login page opens in a fresh task and the old pages
        // close.
        gotoLoginPage(isClosePage);
    }

    @Override
    public void clearLoginUserCache() {
        CacheApplication.getInstance().deleteSpCache(BasisConfigConstant.SPKey.USER_INFO, true);
    }

    /**
     * 本应用没有角色权限
     */
    @Override
    public void configRolePermission(String permission, boolean nearCondition) {
    }

    /**
     * 登录用户所属公司，未登录时为应用配置的公司
     */
    @Override
    public String getCompanyId() {
        // Logged out, the configured company id is returned instead of null, so callers always get
        // some company.
        return mProxy.mJzjUserInfo != null ? mProxy.mJzjUserInfo.companyId : ConfigConstant.getInstance().mCompanyId;
    }

    @Override
    public UserInfoServiceProxy getUserInfoServiceProxy() {
        return mProxy;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public String getUserId() {
        // A null result here means no user is logged in.
        return mProxy.mJzjUserInfo != null ? mProxy.mJzjUserInfo.getUserId() : null;
    }

    @Override
    public String getUserName() {
        return mProxy.mJzjUserInfo != null ? mProxy.mJzjUserInfo.getUserName() : null;
    }

    @Override
    public IUserInfoStandard getUserInfo() {
        return mProxy.mJzjUserInfo;
    }

    /**
     * 保存用户，再交给应用层（查询用户详情）
     */
    @Override
    public void loginSuccess(IUserInfoStandard userInfoStandard) {
        refreshUserInfo(userInfoStandard);
        mProxy.loginSuccess(userInfoStandard);
    }

    /**
     * 用户的字段值，没有该字段或未登录时为 null
     *
     * @param propName 字段名，如 BasisConfigConstant.JZJUserInfoKey 中的
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getUserInfoValue(String propName) {
        try {
            Field field = JZJUserInfo.class.getField(propName);
            // getField finds only public fields (inherited ones included), so a misspelt or
            // non-public name lands in the catch and yields null. For example, "companyId" returns
            // the same value getCompanyId does while logged in. The cast to T is unchecked, so a
            // wrong type surfaces as ClassCastException where the caller uses the value.
            return mProxy.mJzjUserInfo != null ? (T) field.get(mProxy.mJzjUserInfo) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void refreshUserInfo(IUserInfoStandard userInfoStandard) {
        mProxy.mJzjUserInfo = (JZJUserInfo) userInfoStandard;
        // The user is cached as given, including its token field, which is where initUserInfo
        // reads the token after a restart.
        CacheApplication.getInstance().refreshSpCache(BasisConfigConstant.SPKey.USER_INFO, String.class,
                GsonHelper.getInstance().toJson(userInfoStandard), true);
    }

    @Override
    public void clearUserInfo() {
        // Token, in-memory user and cached JSON are cleared together, so a restart after this
        // restores nothing.
        mToken = null;
        mProxy.clear();
        clearLoginUserCache();
    }

    @Override
    public void queryUserDetail(IQueryUserDetailCallback customQueryUserDetailCallback) {
        mProxy.queryUserDetail(customQueryUserDetailCallback);
    }

    /**
     * 打开登录页（页面类由应用数据服务提供）
     *
     * @param finishCurrentPage 是否关闭当前页（连同任务里的其他页）
     */
    @Override
    public void gotoLoginPage(boolean finishCurrentPage) {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        // The login page class comes from the APP_DATA service, and the intent is launched from
        // the foreground activity.
        Intent intent = new Intent(activity, appDataService.getPageClass(PageClassTypeEnum.LOGIN));
        if (finishCurrentPage) {
            // 会话结束：当前页下面的页面（如设置页下的主页）一起关闭，登录后只有新开的主页
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
        }
        // When finishCurrentPage is false, no flags are added and the login page is pushed on top
        // of the current pages.
        activity.startActivity(intent);
    }
}
