/*
 * Data holder for one starter task, with its route and nested progress counters.
 */
package com.bm001.ehome.jzy.bean;

/**
 * 上手任务
 */
public class MakeMoneyUpTaskData {

    public String name;
    // 任务页面路由
    public String taskUrl;
    public CoinProgress coinProgress;

    /**
     * 任务进度
     */
    public static class CoinProgress {
        public Integer finishCycleNum;
        public Integer maxCycleNum;
        // 完成一次奖励的金币
        public Integer rewardCoinNum;
        // 0：未完成
        public Integer state;
    }
}
