/*
 * Item decoration that reserves a gap after each item, below it in vertical lists and to its right
 * otherwise. getItemOffsets makes the room and onDraw fills it with a solid colour. Both ask
 * hasSpace, so reserved space and painted space always match.
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目间隔：每个条目后留出 size 的间隔并用 color 填充
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final int mMargin;
    private final boolean mIncludeLast;
    private final Paint mPaint = new Paint();

    /**
     * @param orientation RecyclerView.VERTICAL 时间隔在条目下方，否则在右侧
     * @param margin      间隔两端留出的距离
     * @param includeLast 最后一个条目后是否也留间隔
     */
    public SpaceItemDecoration(Context context, int orientation, int color, int size, int margin, boolean includeLast) {
        mOrientation = orientation;
        mSize = size;
        mMargin = margin;
        mIncludeLast = includeLast;
        mPaint.setColor(color);
    }

    private boolean hasSpace(View view, RecyclerView parent) {
        // Without includeLast, the last adapter position gets no gap. For example, with 5 items
        // positions 0 to 3 get one and position 4 does not.
        return mIncludeLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasSpace(view, parent)) {
            if (mOrientation == RecyclerView.VERTICAL) {
                outRect.bottom = mSize;
            } else {
                outRect.right = mSize;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasSpace(child, parent)) {
                continue;
            }
            if (mOrientation == RecyclerView.VERTICAL) {
                // The strip starts at the child's bottom edge, is mSize tall and is inset by
                // mMargin on both sides. Example: a child spanning x 0 to 1080 and ending at y
                // 300, with margin 20 and size 16, paints x 20 to 1060 and y 300 to 316.
                c.drawRect(child.getLeft() + mMargin, child.getBottom(), child.getRight() - mMargin, child.getBottom() + mSize, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + mMargin, child.getRight() + mSize, child.getBottom() - mMargin, mPaint);
            }
        }
    }
}
