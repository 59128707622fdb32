package com.bm001.arena.service.layer.monitor;

/**
 * 接收应用生命周期通知的服务
 */
public interface IAppLifeMonitorCallbackProvider {
    /**
     * 用户在应用内有操作
     */
    void appInAction();

    /**
     * 主页返回退出应用
     */
    void quickApp();
}
