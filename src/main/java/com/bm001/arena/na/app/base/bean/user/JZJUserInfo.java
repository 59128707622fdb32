/*
 * Holds the logged-in user's fields and exposes four of them through the IUserInfoStandard
 * getters. The token, shop, company, avatar and IM fields are read directly.
 */
package com.bm001.arena.na.app.base.bean.user;

import com.bm001.arena.service.layer.user.IUserInfoStandard;

/**
 * 当前登录用户，由用户服务保存
 */
public class JZJUserInfo implements IUserInfoStandard {
    public String token;
    public String id;
    public String name;
    public String phone;
    public String shopId;
    public String headImgUrl;
    public String companyId;
    public String imToken;
    public String imAccid;
    /**
     * 登录时输入的账号
     */
    public String loginName;

    @Override
    public String getLoginAccout() {
        return loginName;
    }

    @Override
    public String getUserId() {
        return id;
    }

    @Override
    public String getUserName() {
        return name;
    }

    @Override
    public String getPhone() {
        return phone;
    }
}
