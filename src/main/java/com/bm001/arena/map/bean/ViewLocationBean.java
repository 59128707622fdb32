/*
 * Read-only coordinates of a place to show on a map or navigate to.
 */
package com.bm001.arena.map.bean;

/**
 * 在地图上查看 / 导航到的位置
 */
public class ViewLocationBean {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
