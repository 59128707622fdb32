/*
 * Data holder for one shareable article in a list, with server fields plus the local isLast flag.
 */
package com.bm001.ehome.jzy.bean;

/**
 * 可分享赚钱的文章
 */
public class MakeMoneyArticleInfo {

    public String articleId;
    public String title;
    public String shareDescription;
    public String coverUrl;
    // 详情页路由
    public String path;
    // 浏览数
    public Integer pvNum;
    public Integer shareNum;
    public String awardDesc;

    // 列表最后一项，本地标记
    public boolean isLast;
}
