/*
 * Mutable serializable location value; address and city stay null when no geocoding filled them.
 */
package com.bm001.arena.map.bean;

import java.io.Serializable;

/**
 * 一个位置：经纬度、地址和城市（定位结果、POI 搜索结果、地图选址结果）
 */
public class ResponseBeanGetLocation implements Serializable {
    public double latitude;
    public double longitude;
    public String address;
    public String city;
}
