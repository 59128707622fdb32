/*
 * Plain holder for the title, text, button labels and callbacks that MessageManager fills in
 * before showing an AlertPopup.
 */
package com.bm001.arena.widget.message;

/**
 * AlertPopup 的内容和按钮配置
 */
public class AlertPopupConfig {
    public String title;
    public String desc;
    public boolean needOkBtn;
    public String okBtnName;
    public Runnable okCallback;
    public boolean needCancelBtn;
    public String cancelBtnName;
    public Runnable cancelCallback;
}
