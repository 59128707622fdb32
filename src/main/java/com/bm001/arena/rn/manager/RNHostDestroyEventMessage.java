/*
 * EventBus payload that PreLoadReactDelegate.onHostDestroy fills from its route key, module name
 * and root view flag.
 */
package com.bm001.arena.rn.manager;

/**
 * 页面关闭时通知对应的 RN 容器释放根视图
 */
public class RNHostDestroyEventMessage {
    public String routeKey;
    public String rnModuleName;
    public int newRootViewFlag;
}
