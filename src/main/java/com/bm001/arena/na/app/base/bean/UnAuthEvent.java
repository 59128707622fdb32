package com.bm001.arena.na.app.base.bean;

/**
 * 第三方授权登录结束（未完成登录）的事件，登录页收到后关闭进度框
 */
public class UnAuthEvent {
}
