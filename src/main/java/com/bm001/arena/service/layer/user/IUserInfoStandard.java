/*
 * Four String getters that a user record implements so it can be passed to loginSuccess or to a
 * detail callback.
 */
package com.bm001.arena.service.layer.user;

/**
 * 用户信息的公共字段
 */
public interface IUserInfoStandard {
    String getLoginAccout();

    String getUserId();

    String getUserName();

    String getPhone();
}
