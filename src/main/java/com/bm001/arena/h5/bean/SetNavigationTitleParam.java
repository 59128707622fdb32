/*
 * Read-only setTitle parameters: the title text and its color string; the class has no setters.
 */
package com.bm001.arena.h5.bean;

/**
 * setTitle 的参数：标题和标题颜色（如 #333333）
 */
public class SetNavigationTitleParam {
    private String title;
    private String textColor;

    public String getTitle() {
        return title;
    }

    public String getTextColor() {
        return textColor;
    }
}
