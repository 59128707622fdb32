/*
 * Binds one Course to a row showing its name, type and lesson-count tags and either a progress or
 * a schedule line, and opens a React Native course detail page when the study button is tapped.
 * initViewConfig runs once to find views, tint the container and load a background image;
 * refreshView runs per bind and reads the inherited data field. The click handler reads data when
 * tapped, not when the listener is set.
 */
package com.bm001.ehome.jzy.page.study;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.DrawableUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.Course;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyStudyCourseItemHolder extends BaseHolder<Course> {

    private TextView mTvName;
    private SuperTextView mStvType;
    private SuperTextView mStvLessonCount;
    private TextView mTvProgress;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_study_my_course_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = $(R.id.tv_name);
        mStvType = $(R.id.stv_type);
        mStvLessonCount = $(R.id.stv_lesson_count);
        mTvProgress = $(R.id.tv_progress);

        // Replacing '#' with '#0D' adds an alpha byte of 0x0D (13 of 255), giving a faint tint
        // with 6dp corners; for example '#FF6600' becomes '#0DFF6600'. This needs mMainThemeColor
        // in '#RRGGBB' form.
        Drawable drawable = DrawableUtil.getDrawable(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor.replace("#", "#0D")), UIUtils.dip2px(6));
        $(R.id.ll_item_container).setBackground(drawable);

        $(R.id.rl_goto_study).setOnClickListener(v -> {
            // With no RN service registered the tap does nothing.
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                Map<String, Object> rnParams = new HashMap<>(1);
                rnParams.put("id", data.id);
                rnService.requestOpenPage(String.format("rn://%s", "LiveCourseDetail"), "", rnParams);
            }
        });

        ImageView ivGotoStudyBg = $(R.id.iv_goto_study_bg);
        // The format is filled with a fixed string, so every row loads the same image.
        Glide.with(UIUtils.getContext()).load(String.format("https://oss.example/jzhomeland_resource/appimage/study/study_goto_study_bg_%s.png?t=1", "jzhomeland_demo")).into(ivGotoStudyBg);

    }

    @Override
    public void refreshView() {
        mTvName.setText(data.name);
        // Emptied first, so a course with no progress, bad dates or an unknown type shows none
        // of the last course's.
        mTvProgress.setText("");

        // type 1: video course, type 2: live course
        boolean isVideoCourse = data.type != null && data.type == 1;
        boolean isLiveCourse = data.type != null && data.type == 2;

        if (isVideoCourse || isLiveCourse) {
            mStvType.setVisibility(View.VISIBLE);
            // Live courses are labeled by claimType: 1 gives "特训营", any other value or null gives
            // "365课程".
            mStvType.setText(isVideoCourse ? "视频课程" : ((data.claimType != null && data.claimType == 1) ? "特训营" : "365课程"));
            // Both tags take the video color pair for type 1 and the live color pair for type 2.
            mStvType.setTextColor(UIUtils.getColor(isVideoCourse ? R.color.study_course_video_tag : R.color.study_course_live_tag));
            mStvType.setSolid(UIUtils.getColor(isVideoCourse ? R.color.study_course_video_tag_1_r : R.color.study_course_live_tag_1_r));

            // The lesson-count tag shows only when a value is present; a missing value hides it.
            if (data.lessonCount != null) {
                mStvLessonCount.setVisibility(View.VISIBLE);
                mStvLessonCount.setText(data.lessonCount + "课时");
                mStvLessonCount.setTextColor(UIUtils.getColor(isVideoCourse ? R.color.study_course_video_tag : R.color.study_course_live_tag));
                mStvLessonCount.setSolid(UIUtils.getColor(isVideoCourse ? R.color.study_course_video_tag_1_r : R.color.study_course_live_tag_1_r));
            } else {
                // INVISIBLE rather than GONE keeps the tag's space in the layout.
                mStvLessonCount.setVisibility(View.INVISIBLE);
            }

            if (isVideoCourse) {
                if (data.learningProgress != null) {
                    // For 45 this shows "学习进度: 45%"; the percent sign is passed as an argument
                    // rather than written as "%%".
                    mTvProgress.setText(String.format("学习进度: %d%s", data.learningProgress, "%"));
                }
            } else {
                // startDate and endDate are parsed as epoch milliseconds. A null or non-numeric
                // value is caught and leaves the text empty.
                try {
                    // Both dates are parsed before setText runs, so one bad value leaves the whole
                    // line empty rather than half filled.
                    mTvProgress.setText(String.format("开课时间：%s-%s",
                            DateUtil.DATE_MONTH_DAY_CN.format(new Date(Long.parseLong(data.startDate))),
                            DateUtil.DATE_MONTH_DAY_CN.format(new Date(Long.parseLong(data.endDate)))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Both tags are hidden but keep their space; the progress text was already emptied
            // above.
            mStvType.setVisibility(View.INVISIBLE);
            mStvLessonCount.setVisibility(View.INVISIBLE);
        }

    }
}
