package com.bm001.arena.na.app.base.bean;

/**
 * 广告位的一条广告
 */
public class AdvertisingData {
    public String imageUrl;
    /**
     * 跳转信息，linkType 为 "1" 时是 {"route": 应用内页面路由}
     */
    public String linkUrl;
    public String linkType;
}
