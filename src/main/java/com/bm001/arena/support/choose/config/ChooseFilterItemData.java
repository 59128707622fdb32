/*
 * Mutable model for one filter option: display text, the value sent to the server, a custom-item
 * flag, and two selection flags that both start false.
 */
package com.bm001.arena.support.choose.config;

/**
 * 筛选项 item配置
 */
public class ChooseFilterItemData {
    /**
     * 展示文字
     */
    public String text;
    /**
     * 服务端请求字段映射值
     */
    public String value;
    /**
     * 是否自定义项
     */
    public boolean customFlag;
    /**
     * 是否需要选中勾选标记
     */
    public boolean needCheckedTick = false;

    /**
     * Current selection state, false until set.
     */
    public boolean checked = false;

    public ChooseFilterItemData() {
    }

    public ChooseFilterItemData(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
