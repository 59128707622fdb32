package com.bm001.arena.widget.message;

/**
 * 弹窗按钮的点击回调
 */
public interface MyRunnable extends Runnable {
}
