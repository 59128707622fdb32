/*
 * Mutable static globals for the server addresses, null until something assigns them.
 */
package com.bm001.arena.basis;

/**
 * 基础模块使用的服务器地址，启动时从应用配置复制
 */
public class ArenaBaseConstant {
    public static String SERVER_URL;
    public static String SERVER_FW_URL;
}
