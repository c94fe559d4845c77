// Stand-in for the flexible divider library (com.yqritc): a thin line under each RecyclerView row.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a fixed 1-pixel light grey line under every row, the last one included, while the
 * library's default divider uses the theme's list divider and skips the last row.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeftMargin;
    private final int mRightMargin;
    private final Paint mPaint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        mLeftMargin = builder.leftMargin;
        mRightMargin = builder.rightMargin;
        mPaint.setColor(Color.rgb(220, 220, 220));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft() + mLeftMargin, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - mRightMargin, child.getBottom() + 1, mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Left and right margins of the line, as dimension resources.
         */
        public Builder marginResId(int leftMarginId, int rightMarginId) {
            leftMargin = context.getResources().getDimensionPixelSize(leftMarginId);
            rightMargin = context.getResources().getDimensionPixelSize(rightMarginId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
