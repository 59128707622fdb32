/*
 * Recursive data node: each child is another HomeApp with its own item.
 */
package com.bm001.arena.na.app.base.bean.home;

import java.util.List;

/**
 * 菜单树的一个节点：tree 是本节点的菜单项，children 是子节点
 */
public class HomeApp {
    public HomeAppItem tree;
    public List<HomeApp> children;
}
