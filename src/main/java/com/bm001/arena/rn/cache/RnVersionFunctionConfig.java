/*
 * Plain holder for a useFlag and a list of router strings.
 */
package com.bm001.arena.rn.cache;

import java.util.List;

/**
 * RN 端下发的功能配置：这些路由在当前版本是否可用
 */
public class RnVersionFunctionConfig {
    public boolean useFlag;
    public List<String> router;
}
