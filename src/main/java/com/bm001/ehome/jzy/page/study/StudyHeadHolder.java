/*
 * Header of the study page: it shows the user's photo and name from AuntCardInfo held by
 * UserInfoServiceProxyImpl, plus four learning statistics fetched from the business API, and opens
 * a React Native study report page on tap. refreshData fetches on an IO thread and, on the main
 * thread, stores the result and calls refreshView. refreshView redraws the profile and each
 * statistic that is present; before the first successful fetch it fills only the profile.
 */
package com.bm001.ehome.jzy.page.study;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.util.OBSUtil;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.DrawableUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.StudyStatistics;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StudyHeadHolder extends BaseHolder {

    private ImageView mIvHeadPhoto;
    private TextView mTvUserName;
    private TextView mTvTotal;
    private TextView mTvToday;
    private TextView mTvContinuous;
    private TextView mTvFinish;

    /**
     * Last statistics received; null until the first successful fetch, and a later empty reply
     * keeps the old value.
     */
    private StudyStatistics mStudyStatistics;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_study_head;
    }

    @Override
    protected void initViewConfig() {

        LinearLayout llHeadBg = $(R.id.ll_head_bg2);
        // Same faint theme tint as the course rows, here with 8dp corners.
        Drawable drawable = DrawableUtil.getDrawable(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor.replace("#", "#0D")), UIUtils.dip2px(8));
        llHeadBg.setBackground(drawable);

        mIvHeadPhoto = $(R.id.iv_head_photo);
        mTvUserName = $(R.id.tv_username);

        mTvTotal = $(R.id.tv_total);
        mTvToday = $(R.id.tv_today);
        mTvContinuous = $(R.id.tv_continuous);
        mTvFinish = $(R.id.tv_finish);

        $(R.id.ll_study_report_btn).setOnClickListener(v -> {
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                // Opens the "StudyReport" page titled "学习报告"; without an RN service the tap does
                // nothing.
                rnService.requestOpenPage("StudyReport", "学习报告");
            }
        });
    }

    @Override
    public void refreshView() {
        AuntCardInfo auntCardInfo = UserInfoServiceProxyImpl.getInstance().getAuntCardInfo();
        if (auntCardInfo != null) {
            String auntHeadUrl = auntCardInfo.headImgUrl;
            // With no head image URL the view keeps whatever image it showed before.
            if (!TextUtils.isEmpty(auntHeadUrl)) {
                // OBSUtil builds a URL asking for a 144x144 scaled image.
                Glide.with(UIUtils.getContext()).load(OBSUtil.configImageScaleParam(auntHeadUrl, 144, 144)).into(mIvHeadPhoto);
            }
            mTvUserName.setText(auntCardInfo.realName);
        }

        // Each statistic is written only when its field is non-null, so a missing field leaves the
        // earlier text on screen.
        if (mStudyStatistics != null) {
            // seconds are shown as whole minutes
            if (mStudyStatistics.sumLearningSecond != null) {
                int seconds = mStudyStatistics.sumLearningSecond;
                // Example: 3725 seconds gives 3725 / 60 = 62 whole minutes, passed through
                // strAddComma; 59, 0 or a negative value all show "0".
                mTvTotal.setText(seconds != 0 && seconds >= 60 ? StringUtil.strAddComma(String.valueOf(seconds / 60)) : "0");
            }
            if (mStudyStatistics.todayLearningSecond != null) {
                int seconds = mStudyStatistics.todayLearningSecond;
                mTvToday.setText(seconds != 0 && seconds >= 60 ? StringUtil.strAddComma(String.valueOf(seconds / 60)) : "0");
            }
            if (mStudyStatistics.continuousLearningDay != null) {
                mTvContinuous.setText(String.valueOf(mStudyStatistics.continuousLearningDay));
            }
            if (mStudyStatistics.finishCourseNum != null) {
                mTvFinish.setText(String.valueOf(mStudyStatistics.finishCourseNum));
            }
        }
    }

    /**
     * Takes no callback, so the pull-to-refresh indicator is finished only by the course list
     * request.
     */
    public void refreshData() {
        RetrofitServiceManager.getInstance().create(IBizApiService.class).queryStudyStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<NetBaseResponse<StudyStatistics>>() {
                    @Override
                    public void onSuccess(NetBaseResponse<StudyStatistics> response) {
                        // A null response or data leaves the previous statistics shown and skips
                        // the redraw.
                        if (response != null && response.data != null) {
                            mStudyStatistics = response.data;
                            refreshView();
                        }
                    }
                });
    }

}
