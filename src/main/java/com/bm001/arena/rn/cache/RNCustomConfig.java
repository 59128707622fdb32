/*
 * Deserialized platform config; its subpackageConfig list is searched by path for each bundle
 * download.
 */
package com.bm001.arena.rn.cache;

import java.util.List;

/**
 * 平台发布的微应用配置：基础包和各分包
 */
public class RNCustomConfig {
    public List<SubpackageConfig> subpackageConfig;
}
