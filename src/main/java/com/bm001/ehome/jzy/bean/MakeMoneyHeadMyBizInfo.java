/*
 * Data holder for one achievement entry, with its count and route.
 */
package com.bm001.ehome.jzy.bean;

/**
 * 我的业绩的一项
 */
public class MakeMoneyHeadMyBizInfo {

    public String name;
    public Integer num;
    // 页面路由
    public String path;
}
