/*
 * Response record in which yxUser carries the IM token and accid apart from the user profile.
 */
package com.bm001.arena.na.app.base.bean.user;

/**
 * 手机号登录的返回：token、用户和 IM 账号
 */
public class LoginData {
    public String token;
    public LoginDataUser user;
    public IMLoginUser yxUser;
}
