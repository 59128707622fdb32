/*
 * Kind of connection stored in ConfigConstant; NONE means no connected network.
 */
package com.bm001.arena.android.config.net;

/**
 * 网络类型
 */
public enum NetType {
    NONE, WIFI, MOBILE
}
