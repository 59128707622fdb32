/*
 * Base for app-layer user proxies. It holds the logged-in user, which UserInfoServiceImpl writes
 * directly on restore and refresh and empties through clear on logout.
 */
package com.bm001.arena.na.app.base.service;

import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoServiceProxy;

/**
 * 用户服务应用层实现的基类：持有当前登录用户，用户服务登录、恢复和清除时更新它
 */
public abstract class BaseUserInfoServiceProxyImpl implements UserInfoServiceProxy {
    /**
     * 当前登录用户，未登录时为 null
     */
    protected JZJUserInfo mJzjUserInfo;

    /**
     * 获取基础服务器接口class
     */
    protected abstract Class getBaseUserApiServiceClass();

    @Override
    public void loginSuccess(IUserInfoStandard userInfoStandard) {
        // The cast requires a JZJUserInfo; any other IUserInfoStandard throws ClassCastException.
        mJzjUserInfo = (JZJUserInfo) userInfoStandard;
    }

    /**
     * 查询用户信息完成，可子类扩展
     */
    protected void queryUserDetailFinish() {
    }

    /**
     * 清除当前用户
     */
    public void clear() {
        mJzjUserInfo = null;
    }
}
