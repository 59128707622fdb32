/*
 * Wraps the Umeng ShareAction API to share web pages, mini programs, text and images. Each public
 * method builds a media object (UMWeb, UMMin, UMImage or plain text) and, except shareText, hands
 * it to the private share method. share attaches the single mUMShareListener, then either opens a
 * panel limited to SHARE_MEDIA.WEIXIN and WEIXIN_CIRCLE or shares straight to the platform
 * resolved by getShareMedia. The listener turns Umeng's result, error and cancel events into one
 * boolean for the ShareCallback. The one-argument constructor sends that boolean to the page's
 * waiting bridge callbacks.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.util.FileUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 友盟分享：网页、小程序、文字、图片和截图。弹出平台面板时由用户选平台，否则直接分享到给定平台；
 * 结果经 ShareCallback 回调（可为 null）
 */
public class UMShareHandler {
    /**
     * 正在经 UMShareAPI 做微信授权
     */
    public static boolean mUsedUMSharaAPIHander;

    public interface ShareCallback {
        void onShareResult(boolean success);
    }

    private final Activity mActivity;
    private final ShareCallback mShareCallback;
    /**
     * One listener instance is shared by every share started from this handler. onStart reports
     * nothing, onResult reports true, and onError and onCancel both report false, so a callback
     * cannot tell a cancel from a failure.
     */
    private final UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareResult(true);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareResult(false);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareResult(false);
        }
    };

    /**
     * 页面发起的分享，结果回复给页面等着的分享回调
     */
    public UMShareHandler(Activity activity) {
        this(activity, success -> {
            if (success) {
                ExtraBridge.invokeSuccessCallBackAll();
            } else {
                ExtraBridge.invokeFailCallBackAll();
            }
        });
    }

    /**
     * shareCallback may be null, because shareResult checks it before each call.
     */
    public UMShareHandler(Activity activity, ShareCallback shareCallback) {
        mActivity = activity;
        mShareCallback = shareCallback;
    }

    /**
     * 平台名（BasisConfigConstant.SharePlatform）对应的友盟平台，不是友盟平台时为 null
     */
    public static SHARE_MEDIA getShareMedia(String platform) {
        // Matches the exact, case-sensitive enum constant name. "WEIXIN_CIRCLE" returns
        // SHARE_MEDIA.WEIXIN_CIRCLE, while "weixin" or null returns null, since equals(null) is
        // false for every constant.
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            if (media.name().equals(platform)) {
                return media;
            }
        }
        return null;
    }

    /**
     * 分享网页，弹出平台面板
     */
    public void sharedURL(String platform, ShareInfo shareInfo) {
        sharedURL(platform, shareInfo, true);
    }

    /**
     * 直接分享网页到 platform
     */
    public void shareUrlNoDispaly(String platform, ShareInfo shareInfo) {
        sharedURL(platform, shareInfo, false);
    }

    /**
     * When needNativeUI is true, platform is ignored and the user picks from the panel. shareInfo
     * must be non-null. Url, title and content are passed as they are, and a thumbnail is added
     * only for a non-empty image, which keeps createImage from seeing an empty string.
     */
    public void sharedURL(String platform, ShareInfo shareInfo, boolean needNativeUI) {
        UMWeb web = new UMWeb(shareInfo.getUrl());
        web.setTitle(shareInfo.getTitle());
        web.setDescription(shareInfo.getContent());
        if (!TextUtils.isEmpty(shareInfo.getImage())) {
            web.setThumb(createImage(shareInfo.getImage()));
        }
        share(new ShareAction(mActivity).withMedia(web), platform, needNativeUI);
    }

    /**
     * 分享微信小程序到微信会话
     *
     * @param url             不支持小程序的微信版本打开的网页
     * @param miniProgramType 0 正式版，1 开发版，2 体验版
     */
    public void sharedSp(String url, String title, String content, String image, String spPath, String userName, int miniProgramType) {
        UMMin min = new UMMin(url);
        min.setTitle(title);
        min.setDescription(content);
        if (!TextUtils.isEmpty(image)) {
            min.setThumb(createImage(image));
        }
        min.setPath(spPath);
        min.setUserName(userName);
        // Any value other than 1 or 2, including 0, calls neither Config setter.
        if (miniProgramType == 1) {
            Config.setMiniTest();
        } else if (miniProgramType == 2) {
            Config.setMiniPreView();
        }
        // Always a direct share to WEIXIN with no panel, whatever type of button started it.
        share(new ShareAction(mActivity).withMedia(min), SHARE_MEDIA.WEIXIN.name(), false);
    }

    /**
     * Skips share() and sets the listener itself, so it never shows the panel. media is passed as
     * given, including a null from getShareMedia.
     */
    public void shareText(String text, SHARE_MEDIA media) {
        new ShareAction(mActivity).withText(text).setPlatform(media).setCallback(mUMShareListener).share();
    }

    /**
     * 分享图片（本地路径或网络地址），弹出平台面板
     */
    public void sharedImageWithPlatform(String title, String filePath) {
        // A null platform is harmless here, because the panel path never reads it.
        sharedImage(title, filePath, null, true);
    }

    /**
     * 直接分享图片（本地路径或网络地址）到 platform
     */
    public void sharedImageNoDisplay(String title, String filePath, String platform) {
        sharedImage(title, filePath, platform, false);
    }

    /**
     * 分享图片，弹出平台面板
     */
    public void sharedImage(String title, Bitmap bitmap) {
        UMImage image = new UMImage(mActivity, bitmap);
        image.setTitle(title);
        share(new ShareAction(mActivity).withMedia(image), null, true);
    }

    /**
     * 截取当前页面（不含状态栏）分享，弹出平台面板
     */
    public void screenShotAndShare(String title) {
        // Shares the bitmap that FileUtil.shotActivityNoStatusBar returns for the current
        // Activity.
        UMImage image = new UMImage(mActivity, FileUtil.shotActivityNoStatusBar(mActivity));
        image.setTitle(title);
        share(new ShareAction(mActivity).withMedia(image), null, true);
    }

    private void sharedImage(String title, String filePath, String platform, boolean needNativeUI) {
        UMImage image = createImage(filePath);
        image.setTitle(title);
        share(new ShareAction(mActivity).withMedia(image), platform, needNativeUI);
    }

    private UMImage createImage(String pathOrUrl) {
        // Any string starting with "http" (which includes "https") is loaded as a network image.
        // Anything else, such as "/sdcard/a.png", is wrapped in a File, so pathOrUrl must be
        // non-null.
        if (pathOrUrl.startsWith("http")) {
            return new UMImage(mActivity, pathOrUrl);
        }
        return new UMImage(mActivity, new File(pathOrUrl));
    }

    private void share(ShareAction shareAction, String platform, boolean needNativeUI) {
        // The callback is attached before open or share, so every route reports through
        // mUMShareListener.
        shareAction.setCallback(mUMShareListener);
        if (needNativeUI) {
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).open();
        } else {
            // The platform name is resolved here, so a name that is not a SHARE_MEDIA constant
            // passes null to setPlatform.
            shareAction.setPlatform(getShareMedia(platform)).share();
        }
    }

    /**
     * With no callback, the result is dropped.
     */
    private void shareResult(boolean success) {
        if (mShareCallback != null) {
            mShareCallback.onShareResult(success);
        }
    }
}
