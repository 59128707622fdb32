/*
 * Popup with a progress bar and percent text. The latest value is stored in a field, so it can be
 * set from any thread, drawn on the main thread, and drawn again when the view is first created.
 */
package com.bm001.arena.rn.cache;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm001.arena.rn.R;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 下载微应用的进度弹窗
 */
public class DownloadRNBundleProgressPopup extends CenterPopupView {
    private int mProgress;

    public DownloadRNBundleProgressPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_download_rn_bundle_progress;
    }

    @Override
    protected void onCreate() {
        showProgress();
    }

    /**
     * 可在下载线程调用
     */
    public void updateProgress(int progress) {
        mProgress = progress;
        UIUtils.runInMainThread(this::showProgress);
    }

    private void showProgress() {
        ProgressBar pbProgress = findViewById(R.id.pb_download_progress);
        // The views are missing before the layout is inflated; in that case the stored value is
        // drawn later by onCreate.
        if (pbProgress != null) {
            pbProgress.setProgress(mProgress);
            ((TextView) findViewById(R.id.tv_download_progress)).setText("微应用更新中 " + mProgress + "%");
        }
    }
}
