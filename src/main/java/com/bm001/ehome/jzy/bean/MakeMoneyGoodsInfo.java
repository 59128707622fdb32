/*
 * Data holder for one shareable product, with server fields plus the local isLast flag.
 */
package com.bm001.ehome.jzy.bean;

/**
 * 可分享赚钱的商品
 */
public class MakeMoneyGoodsInfo {

    public String prodId;
    public String prodName;
    public String pic;
    // 详情页路由
    public String path;
    // 已售数量
    public Integer soldNum;
    // 价格（元）
    public Double price;
    public String awardDesc;

    // 列表最后一项，本地标记
    public boolean isLast;
}
