/*
 * Called by SharePopup instead of sharing when a button has customFlag set, with that button's
 * platform and data.
 */
package com.bm001.arena.support.choose.share;

/**
 * 分享弹窗里自定义按钮的点击处理
 */
public interface IShareCustomHandle {
    void shareCustomHandle(String platform, ShareBtnData shareBtnData);
}
