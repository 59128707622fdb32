package com.bm001.arena.na.app.base.http.api;

/**
 * 用户相关接口的公共父接口，各应用的接口继承它
 */
public interface IBaseUserApiService {
}
