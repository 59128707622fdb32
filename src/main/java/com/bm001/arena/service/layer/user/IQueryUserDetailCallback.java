/*
 * Receives the user record from UserInfoServiceProxy.queryUserDetail as an IUserInfoStandard.
 */
package com.bm001.arena.service.layer.user;

public interface IQueryUserDetailCallback {
    void callback(IUserInfoStandard userInfo);
}
