/*
 * Public-field record describing one entry: identity, display text, icon image and the route it
 * opens.
 */
package com.bm001.arena.na.app.base.bean.home;

/**
 * 一个应用入口
 */
public class HomeAppItem {
    public String id;
    public String name;
    public String brief;
    public String iconImage;
    /**
     * 打开的页面路由
     */
    public String path;
    /**
     * 打开页面时传入的初始路由，可为空
     */
    public String initialroute;
}
