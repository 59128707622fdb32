package com.bm001.arena.h5.bean;

/**
 * setMenu 的参数（只解析，不读取）
 */
public class SetMenuParam {
}
