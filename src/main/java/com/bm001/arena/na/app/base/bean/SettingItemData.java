/*
 * Holds one row of a settings screen: label, right-hand text and colour, an optional RN route with
 * parameters, and a click action.
 */
package com.bm001.arena.na.app.base.bean;

import java.util.Map;

/**
 * 设置页的一行：点击时有 rnRouter 就打开该 RN 页面（带 param），否则执行 click
 */
public class SettingItemData {
    public boolean needMarginTop;
    public String leftText;
    public String rightText;
    public int rightTextColor;
    public String rnRouter;
    public Map<String, Object> param;
    public Runnable click;

    /**
     * @param lastGroup 设置页的后一组设置项传 true；设置行不读取它
     */
    public SettingItemData(boolean needMarginTop, String leftText, String rightText, String rnRouter, boolean lastGroup) {
        // rightTextColor, param and click are not set here; they stay 0 or null until assigned
        // directly.
        this.needMarginTop = needMarginTop;
        this.leftText = leftText;
        this.rightText = rightText;
        this.rnRouter = rnRouter;
    }
}
