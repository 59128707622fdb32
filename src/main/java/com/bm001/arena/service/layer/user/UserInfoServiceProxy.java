/*
 * App-level user hooks: notification by id, logout, loginSuccess with the logged-in user, and
 * queryUserDetail, which answers through IQueryUserDetailCallback.
 */
package com.bm001.arena.service.layer.user;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 用户服务的应用层实现
 */
public interface UserInfoServiceProxy extends IProvider {
    void notification(int notificationId);

    void logout();

    void loginSuccess(IUserInfoStandard userInfoStandard);

    void queryUserDetail(IQueryUserDetailCallback queryUserDetailCallback);
}
