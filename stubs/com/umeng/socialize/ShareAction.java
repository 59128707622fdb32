// Stand-in for Umeng share's ShareAction: the served SDK's bytecode fails the JVM verifier, and sharing is a
// remote service. It never shares: WeChat is not installed here, so share() and open() end in onError, posted.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /** The platforms the share board offers. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Shares to the set platform; the result arrives later on the main thread, as it does on return from the app. */
    public void share() {
        if (mListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> mListener.onError(mPlatform, new IllegalStateException("未安装微信")));
        }
    }

    /** Opens the share board; the board offers no installed platform here. */
    public void open() {
        share();
    }
}
