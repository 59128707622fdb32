/*
 * Receives place search results from MapLocation on the main thread; the list may be empty.
 */
package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

import java.util.List;

/**
 * POI 搜索结果回调
 */
public interface PoiSearchCallback {
    void executeCallback(List<ResponseBeanGetLocation> list);
}
