package com.bm001.arena.rn.service;

/**
 * 传给 RN 的 APP 配置
 */
public class AppConfig {
    public String appName;
    public String companyId;
    public String mainThemeColor;
    public String appConfigName;
}
