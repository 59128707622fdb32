/*
 * Declares the user-session contract as an ARouter provider that also inherits
 * IUserInfoServiceAction and ICustomAppDataOperation. It adds operations for the token, user id
 * and name, login success, refresh and clearing of user info, logout with registered logout
 * callbacks, and user-detail queries. It holds no default methods, so every behavior comes from an
 * implementation.
 */
package com.bm001.arena.service.layer.user;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bm001.arena.service.layer.data.ICustomAppDataOperation;

public interface UserInfoService extends IProvider, IUserInfoServiceAction, ICustomAppDataOperation {

    /**
     * Implicitly public static final, so every implementation and caller shares this value of 1.
     */
    int NOTIF_INIT_USER_INFO_FINISH = 1;

    /**
     * The Runnable parameter receives control once the check finishes.
     */
    void checkUserInfoValid(Runnable checkFinishCallback);

    /**
     * 注册退出登录回调
     *
     * @param callback 回调
     */
    void registerLogoutCallback(Runnable callback);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 退出登录
     */
    void logout(boolean isClosePage);

    /**
     * 清除登录用户缓存
     */
    void clearLoginUserCache();

    /**
     * 设置角色权限
     */
    void configRolePermission(String permission, boolean nearCondition);

    /**
     * 获取compayId
     */
    String getCompanyId();

    UserInfoServiceProxy getUserInfoServiceProxy();

    String getToken();

    void setToken(String token);

    String getUserId();

    String getUserName();

    IUserInfoStandard getUserInfo();

    void loginSuccess(IUserInfoStandard userInfoStandard);

    <T> T getUserInfoValue(String propName);

    void refreshUserInfo(IUserInfoStandard userInfoStandard);

    void clearUserInfo();

    void queryUserDetail(IQueryUserDetailCallback customQueryUserDetailCallback);

    void gotoLoginPage(boolean finishCurrentPage);

    /**
     * 初始化用户信息
     */
    void initUserInfo();

}
