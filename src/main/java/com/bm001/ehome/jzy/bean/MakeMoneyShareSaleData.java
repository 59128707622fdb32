/*
 * Holds the avatar image lists and totals for the two daily boards.
 */
package com.bm001.ehome.jzy.bean;

import java.util.List;

/**
 * 本日分享榜和销售榜
 */
public class MakeMoneyShareSaleData {

    public List<String> shareUserImgList;
    public Integer shareUserCount;
    public List<String> distributionUserImgList;
    public Integer distributionUserCount;
}
