package com.bm001.arena.na.app.base.bean.user;

/**
 * 登录返回的 IM 账号
 */
public class IMLoginUser {
    public String token;
    public String accid;
}
