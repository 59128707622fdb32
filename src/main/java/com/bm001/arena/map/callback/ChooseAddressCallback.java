/*
 * Receives the location the user confirmed in the map picker.
 */
package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * 地图选址页面选定的位置
 */
public interface ChooseAddressCallback {
    void choose(ResponseBeanGetLocation responseBeanGetLocation);
}
