/*
 * Settings for a custom-input dialog. A maxInputLength of -1 or any non-positive value leaves
 * input unlimited in CustomEditTextCenterPopup, and cancelCallback runs when that popup is
 * cancelled.
 */
package com.bm001.arena.support.choose.config;

/**
 * 自定数据操作配置器
 */
public class CustomDataHandlerConfig {
    /**
     * 匹配的自定义处理数据 字段
     */
    public String matchValue;
    /**
     * 弹窗数据操作类型
     */
    public String type;
    public String title;
    public String desc;
    /**
     * 输入完成后是否选中
     */
    public boolean needFinishChecked = false;
    /**
     * 输入时最大输入数
     */
    public int maxInputLength = -1;
    /**
     * 自定义取消回调
     */
    public Runnable cancelCallback;
}
