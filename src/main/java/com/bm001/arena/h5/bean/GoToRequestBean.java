/*
 * Read-only openUri parameter that holds one key, a page address.
 */
package com.bm001.arena.h5.bean;

/**
 * openUri 的参数：要打开的页面地址，如 rn://...
 */
public class GoToRequestBean {
    private String key;

    public String getKey() {
        return key;
    }
}
