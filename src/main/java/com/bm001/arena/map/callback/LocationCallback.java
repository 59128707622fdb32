/*
 * MapLocation calls it with each fix it reports, or once with null.
 */
package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * 定位结果回调，定位失败时为 null
 */
public interface LocationCallback {
    void executeCallback(ResponseBeanGetLocation responseBeanGetLocation);
}
