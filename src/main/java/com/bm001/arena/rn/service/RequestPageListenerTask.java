/*
 * Holds one page-focus listener request from RN. toString joins the three fields with hyphens, for
 * example 1-moduleA-routeB.
 */
package com.bm001.arena.rn.service;

/**
 * RN 页面请求监听页面的获得/失去焦点，type 为 1 时监听
 */
public class RequestPageListenerTask {
    public int type;
    public String moduleName;
    public String routeKey;

    @Override
    public String toString() {
        return type + "-" + moduleName + "-" + routeKey;
    }
}
