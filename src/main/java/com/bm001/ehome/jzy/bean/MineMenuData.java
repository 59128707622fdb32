package com.bm001.ehome.jzy.bean;

import com.bm001.arena.na.app.base.bean.home.HomeApp;

import java.util.List;

/**
 * Only dataList is declared here. Other keys in the response described below, such as records,
 * total and user, are not kept by this class.
 */
public class MineMenuData {


//    code (integer, optional): 状态码 ,
//    records (Array[APowerTreeQuery], optional): 权限列表
//    Array[APowerTreeQuery]
//    records[].children (Array[PowerTreeVO], optional): 子权限
//    records[].children[].iconImage (string, optional): 微应用图标 ,
//    records[].children[].id (integer, optional): 权限id ,
//    records[].children[].name (string, optional): 权限名称 ,
//    records[].children[].path (string, optional): nativerouter/config.ts 内的route地址 ,,
//    records[].children[].sortNum (integer, optional): 序号数字 ,
//    records[].iconImage (string, optional): 微应用图标 ,
//    records[].id (integer, optional): 权限id,
//    records[].name (string, optional): 权限名称 ,,
//    records[].sortNum (integer, optional): 序号数字 ,
//    records[].state (integer, optional): NEW（1：新功能 2：更新中；空或0：不展示）
//    total (integer, optional),
//    totalPage (integer, optional),
//    user (UserVo, optional): 登录用户 ,,
//    user.addr (string, optional): 地址 ,


    public List<HomeApp> dataList;
}
