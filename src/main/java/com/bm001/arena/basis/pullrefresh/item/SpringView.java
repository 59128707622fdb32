/*
 * Implements the pull gestures by translating views instead of laying them out again. The content,
 * the header above it and the footer below it all move together by mOffset. A drag is intercepted
 * once it passes the touch slop in a direction the content cannot scroll, and it then moves by
 * half the finger distance. On release the views either snap back or park at the header or footer
 * height and call the listener. They stay locked in mLoading until onFinishFreshAndLoad.
 */
package com.bm001.arena.basis.pullrefresh.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器：包住一个内容控件（布局里的第一个子控件）。
 * 内容滚到顶部后继续下拉露出头部，拉过头部高度松开即刷新；滚到底部后继续上拉同样触发加载。
 * 刷新或加载结束后由 onFinishFreshAndLoad 收起
 */
public class SpringView extends FrameLayout {

    /**
     * 可以拉动的方向
     */
    public enum Give {
        BOTH, TOP, BOTTOM, NONE
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private boolean mEnable = true;
    private Give mGive = Give.BOTH;
    private OnFreshListener mListener;
    private DefaultHeader mHeader;
    private DefaultHeader mFooter;
    /**
     * 内容下移（正）或上移（负）的距离
     */
    private float mOffset;
    private float mLastY;
    private boolean mDragging;
    /**
     * 正在刷新或加载，期间不能再拉动
     */
    private boolean mLoading;
    private final int mTouchSlop;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setGive(Give give) {
        mGive = give;
        // The footer is created only once, and only when pulling up is allowed. Switching later to
        // TOP or NONE leaves the footer attached, but canPullUp then refuses to pull it.
        if ((give == Give.BOTH || give == Give.BOTTOM) && mFooter == null) {
            mFooter = new DefaultHeader(getContext());
            mFooter.mFooter = true;
            mFooter.showState(DefaultHeader.STATE_PULL);
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setHeader(DefaultHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新和加载，收起头部和底部
     *
     * @param smooth 是否以动画收起
     */
    public void onFinishFreshAndLoad(boolean smooth) {
        mLoading = false;
        moveTo(0, smooth);
    }

    private View getContent() {
        // The content must be added before setHeader and setGive, because those append their own
        // views and the first child is taken as the content.
        return getChildAt(0);
    }

    private boolean canPullDown() {
        return mHeader != null && (mGive == Give.BOTH || mGive == Give.TOP) && !getContent().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mFooter != null && (mGive == Give.BOTH || mGive == Give.BOTTOM) && !getContent().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // Once dragging starts, the start position is reset so the slop distance causes no
                // jump. The sign of the movement chooses which pull check applies.
                if (mEnable && !mLoading && Math.abs(dy) > mTouchSlop
                        && (dy > 0 ? canPullDown() : canPullUp())) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
        }
        // Once this is true, the drag stays here until up or cancel clears the flag in
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mEnable && !mLoading;
            case MotionEvent.ACTION_MOVE:
                // Halving the finger movement adds resistance: a 200 px drag moves the content 100
                // px.
                float offset = mOffset + (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // 只在开始拉动的方向上移动
                if (offset > 0 && !canPullDown() || offset < 0 && !canPullUp()) {
                    offset = 0;
                }
                moveTo(offset, false);
                DefaultHeader dragView = mOffset > 0 ? mHeader : mFooter;
                if (dragView != null) {
                    // The prompt switches to the release text once the drag reaches the full
                    // header or footer height.
                    dragView.showState(Math.abs(mOffset) >= dragView.getHeight() ? DefaultHeader.STATE_RELEASE : DefaultHeader.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 松手：拉过头部（底部）高度时开始刷新（加载），否则收回
     */
    private void release() {
        DefaultHeader dragView = mOffset > 0 ? mHeader : mFooter;
        // Example with an 80 px header: releasing at 60 px springs back to 0. Releasing at 100 px
        // parks at 80 px, shows the loading text and calls onRefresh.
        if (mOffset == 0 || dragView == null || Math.abs(mOffset) < dragView.getHeight()) {
            moveTo(0, true);
            return;
        }
        mLoading = true;
        dragView.showState(DefaultHeader.STATE_LOADING);
        moveTo(mOffset > 0 ? dragView.getHeight() : -dragView.getHeight(), true);
        if (mListener != null) {
            if (dragView == mHeader) {
                mListener.onRefresh();
            } else {
                mListener.onLoadmore();
            }
        }
    }

    private void moveTo(float offset, boolean smooth) {
        mOffset = offset;
        if (offset == 0) {
            if (mHeader != null) {
                mHeader.showState(DefaultHeader.STATE_PULL);
            }
            if (mFooter != null) {
                mFooter.showState(DefaultHeader.STATE_PULL);
            }
        }
        place(getContent(), offset, smooth);
        if (mHeader != null) {
            // The header sits one of its own heights above the content and the footer one height
            // below it, so at offset 0 both lie outside the visible area.
            place(mHeader, offset - mHeader.getHeight(), smooth);
        }
        if (mFooter != null) {
            place(mFooter, offset + mFooter.getHeight(), smooth);
        }
    }

    private static void place(View view, float translationY, boolean smooth) {
        // Any running animation is cancelled first, so an older animation finishing cannot
        // override the new position.
        view.animate().cancel();
        if (smooth) {
            view.animate().translationY(translationY).setDuration(200).start();
        } else {
            view.setTranslationY(translationY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 头部和底部的高度到这里才确定，放到内容之外
        moveTo(mOffset, false);
    }
}
