/*
 * Data holder for one award entry shown on a level card.
 */
package com.bm001.ehome.jzy.bean;

/**
 * 等级奖励
 */
public class MakeMoneyHeadCardAwardInfo {

    public String data;
    public String tag;
    public String icon;
}
