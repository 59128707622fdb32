package com.bm001.arena.rn.cache;

/**
 * 一个 Bundle 文件：模块名、文件 md5、下载地址
 */
public class SubpackageConfig {
    public String moduleName;
    public String md5;
    public String path;
}
