package com.bm001.ehome.jzy.bean;

import java.util.List;

/**
 * Membership card as the server returns it. Any field may be missing, so callers must handle null,
 * including the boxed Integer fields.
 */
public class AuntCard {

    // 会员卡信息

    public String bgImg;
    public String textColor;
    public String shopName;
    public String levelImg;
    public List<AuntCardLabel> labelList;

    public String altImg;
    public String honorImg;

    public String name;
    public Integer levelId;

    public String cardNo;
//    (object, optional): 用户会员卡信息
//    altImg (string, optional): 到期状态图，路背景不显示 ,
//    bgImg (string, optional): 用户卡片背景色
//    brief (string, optional): 卡片简介
//    cardNo (string, optional): 卡号
//    effectMonths (integer, optional): 有效时长（月）
//    effectTime (string, optional): 有效时间开始 ,
//    expireTime (string, optional): 有效时间结束
//    honorImg (string, optional): 等级勋章 ,
//    labelList (Array[object], optional): 标签信息
//    alt (string, optional): 权益key值
//    key (string, optional): 权益文案
//    iconImage (string, optional): 权益图标
//    levelImg (string, optional): 宝石等级图标 ,
//    levelId (integer, optional): 会员等级id，1：红宝石,2：蓝宝石,3：紫宝石 ,,
//    path (string, optional): nativerouter/config.ts 内的route地址,
//    name (string, optional): 会员卡名称 ,
//    shopName (string, optional): 店铺名称 ,
//    textColor (string, optional): 会员卡标签颜色
    public String advantage;
    public String brief;

    /**
     * Boxed, so a missing duration stays null instead of reading as zero months.
     */
    public Integer effectMonths;
    public String effectTime;
    public String expireTime;
    public String path;

    public String alt;


}
