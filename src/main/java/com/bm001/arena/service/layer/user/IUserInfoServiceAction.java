package com.bm001.arena.service.layer.user;

/**
 * 用户服务的动作
 */
public interface IUserInfoServiceAction {
}
