/*
 * Kinds of time selection. date is its only constant.
 */
package com.bm001.arena.support.choose.config;

/**
 * 获取选择时间配置字段
 */
public enum ChooseTimeTypeEnum {
    date
}
