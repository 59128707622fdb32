package com.bm001.ehome.jzy.bean;

import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;

/**
 * Aunt's business card: profile fields plus an optional nested membership card. Every field may be
 * null.
 */
public class AuntCardInfo {

//    AuntCrInfoV1 (object): 阿姨名片信息
//    auntId (string, optional): 阿姨ID ,
//    headImgUrl (string, optional): 阿姨头像 ,
//    card (object, optional): 用户会员卡信息 ,
//    altImg (string, optional): 到期状态图，路背景不显示 ,
//    bgImg (string, optional): 用户卡片背景色 ,
//    brief (string, optional): 卡片简介 ,
//    cardNo (string, optional): 卡号 ,
//    effectMonths (integer, optional): 有效时长（月） ,
//    effectTime (string, optional): 有效时间开始 ,
//    expireTime (string, optional): 有效时间结束 ,
//    honorImg (string, optional): 等级勋章 ,
//    labelList (Array[object], optional): 标签信息 ,
//    key (string, optional): 权益文案 ,
//    iconImage (string, optional): 权益图标 ,
//    levelImg (string, optional): 宝石等级图标 ,
//    levelId (integer, optional): 会员等级id，1：红宝石,2：蓝宝石,3：紫宝石      ,,
//    path (string, optional): nativerouter/config.ts 内的route地址 ,
//    name (string, optional): 会员卡名称 ,
//    shopName (string, optional): 店铺名称 ,
//    textColor (string, optional): 会员卡标签颜色 ,
//    phone (string, optional): 手机号 ,
//    realName (string, optional): 真实姓名 ,
//    realState (integer, optional): 阿姨认证状态(0:待提交，1:已认证，2:审核中，3:审核未通过),
//    slogan (string, optional): 自我介绍

    public AuntCard card;

    public String auntId;
    public String headImgUrl;
    public String id;
    public String phone;
    public String realName;
    public Integer realState;
    public String slogan;
    // 专属阿姨会员（memberFlag 1：会员；memberLevel 1：免费会员 2：已开通家政卡），生效和到期时间为毫秒
    public Integer memberFlag;
    public Integer memberLevel;
    public long memberEffectTime;
    public long memberExpireTime;


    /**
     * True only when realState is exactly 1. Null, 0, 2, 3 or any other value gives false. The
     * null check must come first, because 1 == realState unboxes and would throw on null.
     */
    public boolean isRealState(){
        return realState!=null&& 1 == realState;
    }

    /**
     * 检查安心家政卡：阿姨卡未取得或未认证时提示去办理，并返回 true，调用方据此不再继续
     */
    public static boolean existCard() {
        AuntCardInfo auntCardInfo = UserInfoServiceProxyImpl.getInstance().getAuntCardInfo();
        if (auntCardInfo == null || !auntCardInfo.isRealState()) {
            UIUtils.showToastShort("您还未办理安心家政卡，快去联系老师办理吧");
            return true;
        }
        return false;
    }
}
