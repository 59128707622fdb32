/*
 * Data holder for one level card. Boxed fields may be null when absent, and awardList holds the
 * card's awards.
 */
package com.bm001.ehome.jzy.bean;

import java.util.List;

/**
 * 等级卡片
 */
public class MakeMoneyHeadCardInfo {

    public Integer level;
    public String title;
    public String subTitle;
    public String bgImage;
    public String btnImage;
    public String icon;
    // 文字颜色，如 #FFFFFF
    public String color;
    // 1：已解锁
    public Integer unlockFlag;
    // 达成时间（毫秒）
    public Long unlockTime;
    public List<MakeMoneyHeadCardAwardInfo> awardList;
}
