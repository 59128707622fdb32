/*
 * One SharePopup button. It extends ShareInfo, so the button itself is the content passed to
 * UMShareHandler.
 */
package com.bm001.arena.support.choose.share;

import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;

/**
 * 分享弹窗的一个按钮：文字、平台、分享类型，以及要分享的内容
 */
public class ShareBtnData extends ShareInfo {
    /**
     * The button label.
     */
    public String name;
    /**
     * 见 BasisConfigConstant.SharePlatform
     */
    public String platform;
    /**
     * 见 BasisConfigConstant.ShareType，其他值按网页分享
     */
    public int shareType;
    /**
     * 自定义按钮：点击后交给 IShareCustomHandle，不分享
     */
    public boolean customFlag;
}
