/*
 * Builds the study page: a full-width header image above a pull-to-refresh area holding the head
 * holder and then the course list holder. Data first loads through lazy() when the PAGE_RESUME
 * stage is reached and again on each pull. refreshData sends a request through both child holders,
 * and only the course list reply finishes the pull indicator. refreshView is empty because each
 * child draws itself.
 */
package com.bm001.ehome.jzy.page.study;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bumptech.glide.Glide;

public class StudyHolder extends BaseHolder implements ILazyItem {

    private MyStudyCourseHolder mMyStudyCourseHolder;
    private StudyHeadHolder mStudyHeadHolder;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_study;
    }

    @Override
    protected void initViewConfig() {
        ImageView ivBg1 = $(R.id.iv_bg_1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg1.getLayoutParams();
        // full screen width, height kept at the background image's aspect ratio
        layoutParams.width = UIUtils.getScreenWidth();
        // Example: a 1080 px wide screen gives 1080 × 0.90133333 ≈ 973.44, cut to 973 px by the
        // int cast.
        layoutParams.height = (int) (layoutParams.width * 0.90133333F);
        ivBg1.setLayoutParams(layoutParams);
        Glide.with(UIUtils.getContext()).load(String.format("https://oss.example/jzhomeland_resource/appimage/study/study_head_bg_new_%s.png?t=1", "jzhomeland_demo")).into(ivBg1);

        SpringView svRoot = $(R.id.sv_content);
        LinearLayout llBody = $(R.id.ll_body);
        // Added in this order, so the head sits above the course list in the body.
        mStudyHeadHolder = new StudyHeadHolder();
        llBody.addView(mStudyHeadHolder.getRootView());
        mMyStudyCourseHolder = new MyStudyCourseHolder();
        llBody.addView(mMyStudyCourseHolder.getRootView());

        svRoot.setEnable(true);
        // Only the top edge springs, and onLoadmore below is empty.
        svRoot.setGive(SpringView.Give.TOP);
        svRoot.setHeader(new DefaultHeader(svRoot.getContext()));
        svRoot.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // The indicator finishes only when the course list arrives with a non-null list;
                // otherwise this callback never runs.
                refreshData(() -> svRoot.onFinishFreshAndLoad(true));
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    @Override
    public LazyConfig isNeedLazy() {
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        // Null callback, because no pull indicator is showing on the first load.
        refreshData(null);
    }

    @Override
    public void refreshView() {

    }

    /**
     * The null checks cover a call made before initViewConfig has created the child holders.
     */
    public void refreshData(Runnable callback) {
        if (mStudyHeadHolder != null) {
            mStudyHeadHolder.refreshData();
        }
        if (mMyStudyCourseHolder != null) {
            mMyStudyCourseHolder.refreshData(callback);
        }
    }

}
