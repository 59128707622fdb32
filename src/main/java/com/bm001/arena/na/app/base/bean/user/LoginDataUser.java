/*
 * Public-field record of the profile fields returned by login, with no token or IM data.
 */
package com.bm001.arena.na.app.base.bean.user;

/**
 * 登录返回的用户
 */
public class LoginDataUser {
    public String id;
    public String name;
    public String phone;
    public String shopId;
    public String headImgUrl;
    public String companyId;
}
