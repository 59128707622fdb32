/*
 * Read-only search parameters, a keyword and a city, with no setters.
 */
package com.bm001.arena.map.bean;

/**
 * 地点搜索：关键字和城市
 */
public class MapRequestBean {
    private String keyword;
    private String city;

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
