/*
 * A bottom sheet that lays out one TextView per ShareBtnData in rows and, on a click, dismisses
 * itself and shares that button's content. Custom buttons go to IShareCustomHandle. Other buttons
 * build a UMShareHandler on the popup's context, which must be an Activity, and call the
 * direct-share method for their shareType, so no Umeng panel appears. Share results reach
 * mShareCallback through that handler.
 */
package com.bm001.arena.support.choose.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.support.choose.R;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * 底部分享弹窗：按钮按每行 lineLimitSize 个排列（不大于 0 时每行 4 个），点按钮即分享，结果经 shareCallback 回调
 */
public class SharePopup extends BottomPopupView {

    private final List<ShareBtnData> mShareBtnDataList;
    private final String mCancelBtnText;
    private final int mLineLimitSize;
    private final UMShareHandler.ShareCallback mShareCallback;
    private final IShareCustomHandle mShareCustomHandle;

    public SharePopup(Context context, List<ShareBtnData> shareBtnDataList, String cancelBtnText, int lineLimitSize,
                      UMShareHandler.ShareCallback shareCallback, IShareCustomHandle shareCustomHandle) {
        super(context);
        mShareBtnDataList = shareBtnDataList;
        mCancelBtnText = cancelBtnText;
        // Zero or a negative value falls back to 4 per row, which also keeps the modulo in
        // onCreate away from zero.
        mLineLimitSize = lineLimitSize > 0 ? lineLimitSize : 4;
        mShareCallback = shareCallback;
        mShareCustomHandle = shareCustomHandle;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout llShareBtn = findViewById(R.id.ll_share_btn);
        LinearLayout row = null;
        for (int i = 0; i < mShareBtnDataList.size(); i++) {
            // A new row starts at i = 0, n, 2n and so on. With 6 buttons and a limit of 4, the
            // rows hold 4 and 2 buttons, and since each row has weightSum 4, the last two keep
            // quarter width.
            if (i % mLineLimitSize == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(mLineLimitSize);
                llShareBtn.addView(row);
            }
            ShareBtnData shareBtnData = mShareBtnDataList.get(i);
            TextView tvBtn = new TextView(getContext());
            tvBtn.setGravity(Gravity.CENTER);
            tvBtn.setPadding(0, UIUtils.dip2px(15), 0, UIUtils.dip2px(15));
            tvBtn.setText(shareBtnData.name);
            tvBtn.setOnClickListener(v -> {
                // The popup is dismissed first, so the share or custom handler runs after the
                // sheet is gone.
                dismiss();
                share(shareBtnData);
            });
            // Zero width with weight 1 gives each button an equal share of the row's weightSum.
            row.addView(tvBtn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        TextView tvCancel = findViewById(R.id.tv_cancel);
        // A null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(mCancelBtnText)) {
            tvCancel.setText(mCancelBtnText);
        }
        tvCancel.setOnClickListener(v -> dismiss());
    }

    private void share(ShareBtnData btn) {
        if (btn.customFlag) {
            // Custom buttons need a non-null mShareCustomHandle, and they never reach
            // UMShareHandler or mShareCallback.
            mShareCustomHandle.shareCustomHandle(btn.platform, btn);
            return;
        }
        // A new handler is built for each click. The cast needs an Activity context, and
        // mShareCallback may be null, in which case UMShareHandler drops the result.
        UMShareHandler umShareHandler = new UMShareHandler((Activity) getContext(), mShareCallback);
        switch (btn.shareType) {
            case BasisConfigConstant.ShareType.IMAGE:
                umShareHandler.sharedImageNoDisplay(btn.getTitle(), btn.getImage(), btn.platform);
                break;
            case BasisConfigConstant.ShareType.TEXT:
                // Text shares send the content, not the title. A platform name that is not a
                // SHARE_MEDIA constant gives a null media.
                umShareHandler.shareText(btn.getContent(), UMShareHandler.getShareMedia(btn.platform));
                break;
            case BasisConfigConstant.ShareType.SP:
                // Mini program shares ignore btn.platform, because sharedSp always targets WEIXIN.
                umShareHandler.sharedSp(btn.getUrl(), btn.getTitle(), btn.getContent(), btn.getImage(), btn.getSpPath(),
                        btn.getUserName(), btn.getMiniProgramType());
                break;
            // This covers the web share type and every shareType value not listed above.
            default:
                umShareHandler.shareUrlNoDispaly(btn.platform, btn);
                break;
        }
    }
}
