/*
 * Data holder for the page header, linking the level cards and the achievement items. Numeric
 * fields are boxed and may be null.
 */
package com.bm001.ehome.jzy.bean;

import java.util.List;

/**
 * 赚钱页头部：当前等级、升级进度、各等级卡片和我的业绩
 */
public class MakeMoneyHeadInfo {

    // 当前等级，从 1 开始
    public Integer level;
    public Integer nextLevel;
    // 距下一等级的说明
    public String levelDistanceText;
    // 升级进度（百分比）
    public Integer levelDistanceProgress;
    // 麦粒值
    public Integer mallNum;
    public List<MakeMoneyHeadCardInfo> levelCfgList;
    public List<MakeMoneyHeadMyBizInfo> myCfgList;
}
