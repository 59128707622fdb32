/*
 * Eagerly built singleton, so every caller of getInstance shares one object and its settings.
 */
package com.bm001.arena.android.config;

/**
 * 当前应用的配置，BasisConfigConstant 的唯一实例
 */
public class ConfigConstant extends BasisConfigConstant {
    private static final ConfigConstant instance = new ConfigConstant();

    public static ConfigConstant getInstance() {
        return instance;
    }
}
