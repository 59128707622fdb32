/*
 * Public-field record whose two name fields pick the target group and whose list holds the entries
 * to append.
 */
package com.bm001.arena.na.app.base.bean;

import com.bm001.arena.na.app.base.bean.home.HomeAppItem;

import java.util.List;

/**
 * 工作台自定义菜单：给指定应用配置（appConfigName）的指定分组（groupName）追加菜单项
 */
public class WorkspaceCustomMenuConfig {
    public String appConfigName;
    public String groupName;
    public List<HomeAppItem> menuItems;
}
