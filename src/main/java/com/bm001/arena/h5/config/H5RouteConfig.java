package com.bm001.arena.h5.config;

/**
 * 服务器下发的 H5 路由：名称和地址
 */
public class H5RouteConfig {
    public String name;
    public String route;
}
