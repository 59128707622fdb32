package com.bm001.ehome.jzy.bean;

/**
 * 首页启动广告
 */
public class HomeAdvertisingData {

    public String id;
    // 展示频率（1：只展示一次 2：每天一次 3：每次会话一次）
    public Integer showFrequency;
    // 广告图片
    public String advertisUrl;
    // 是否跳转（1：跳转 path）
    public Integer linkFlag;
    public String path;
    public String advertisName;

    // 下一条广告，本地串联用
    public HomeAdvertisingData nextAdv;
}
