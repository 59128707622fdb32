package com.bm001.arena.rn.pg.bm.module.bean;

/**
 * drawTextToImage 的一个绘制元素：type 为 text（文字）、image（小图）或 bg（色块）
 */
public class DrawTextToImageItemData {
    public String type;
    public int x;
    public int y;
    /**
     * 不为 0 时按背景图宽高的百分比定位，覆盖 x / y
     */
    public float xPercent;
    public float yPercent;
    public int width;
    public int height;
    /**
     * image 的图片地址
     */
    public String url;
    public String color;
    /**
     * 文字大小（dp）
     */
    public int size;
    public String text;
    /**
     * left / center / right
     */
    public String align;
    /**
     * 文字旋转角度
     */
    public int rotate;
    /**
     * 文字下方是否画阴影带
     */
    public boolean needShadow;
}
