/*
 * Fetches the user's study course list from the business API and draws one MyStudyCourseItemHolder
 * row per course into a LinearLayout. refreshData requests on an IO thread and handles the reply
 * on the main thread: it stores the list, runs the optional callback, clears the render flag and
 * calls refreshView. refreshView reuses the cached row holders when the count is unchanged and
 * rebuilds every row otherwise.
 */
package com.bm001.ehome.jzy.page.study;

import android.widget.LinearLayout;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.Course;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;
import com.bm001.ehome.jzy.http.api.IBizApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyStudyCourseHolder extends BaseHolder {

    private LinearLayout mLlCourseList;
    private List<Course> mCourseList;
    /**
     * Row holders kept in the same order as mCourseList and as the views in mLlCourseList.
     */
    private List<MyStudyCourseItemHolder> mItemCache;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_study_my_course;
    }

    @Override
    protected void initViewConfig() {
        mLlCourseList = $(R.id.ll_course_list);
    }

    /**
     * True once a list has been drawn; refreshView then does nothing until a successful fetch
     * resets it.
     */
    private boolean mRenderList;

    @Override
    public void refreshView() {
        if (mCourseList != null && !mRenderList) {
            mRenderList = true;//render lock

            // Created once, with the first list's size as its capacity; an empty first list
            // matches size 0 and draws nothing.
            if (mItemCache == null) {
                mItemCache = new ArrayList<>(mCourseList.size());
            }

            // Example: 3 cached rows and 3 new courses rebind in place; 3 cached rows and 4
            // courses, or 3 and 0, take the rebuild branch.
            if (mItemCache.size() == mCourseList.size()) {//内存缓存(item holder)存在,可跳过itemview重新构建, 刷新数据就行了
                for (int i = 0; i < mCourseList.size(); i++) {
                    mItemCache.get(i).setData(mCourseList.get(i));
                }
            } else {//全新初始化itemview
                // Views and cache are cleared together so index i of the cache still matches index
                // i of the list.
                mLlCourseList.removeAllViews();
                mItemCache.clear();

                for (Course course : mCourseList) {
                    MyStudyCourseItemHolder myStudyCourseItemHolder = new MyStudyCourseItemHolder();
                    mItemCache.add(myStudyCourseItemHolder);
                    myStudyCourseItemHolder.setData(course);
                    mLlCourseList.addView(myStudyCourseItemHolder.getRootView());
                }
            }
        }
    }

    public void refreshData(Runnable callback) {
        RetrofitServiceManager.getInstance().create(IBizApiService.class).queryStudyCourseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<NetBaseResponse<JZHomelandDataList<Course>>>() {
                    @Override
                    public void onSuccess(NetBaseResponse<JZHomelandDataList<Course>> response) {
                        // A null response, data or dataList leaves the old list and flag as they
                        // were and skips the callback, so a pull-to-refresh waiting on it is not
                        // finished.
                        if (response != null && response.data != null && response.data.dataList != null) {
                            mCourseList = response.data.dataList;
                            if (callback != null) {
                                callback.run();
                            }
                            // Cleared only after the new list is stored, so the refreshView below
                            // redraws instead of returning early.
                            mRenderList = false;
                            refreshView();
                        }
                    }
                });
    }

}
