/*
 * Pairs a module name with the list of route names it contains, using plain public fields.
 */
package com.bm001.arena.rn.subpackage;

import java.util.List;

/**
 * 子包模块包含的路由
 */
public class SubpackageMouduleRouterConfig {
    public String moduleName;
    public List<String> router;
}
