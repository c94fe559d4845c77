/*
 * Reserves a gap above the first row of each group in getItemOffsets and paints the header into
 * that gap in onDraw, beneath the items. A position starts a group when the position before it has
 * another group id. PinnedSectionDecoration reuses the height, the paints and drawHeader.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Writes a header line above the first row of each group of a RecyclerView (e.g. the entries of
 * one day). The callback gives each position its group and the group's header text.
 */
public class DateItemDecoration extends RecyclerView.ItemDecoration {

    public interface DecorationCallback {
        long getGroupId(int position);

        String getGroupFirstLine(int position);
    }

    protected final DecorationCallback mCallback;
    protected final int mHeaderHeight;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mBgPaint = new Paint();

    public DateItemDecoration(Context context, DecorationCallback callback) {
        mCallback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // This is 32 dp in pixels, e.g. 64 px at density 2.
        mHeaderHeight = (int) (32 * density);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mBgPaint.setColor(Color.rgb(240, 240, 240));
    }

    /**
     * Index of the position within its group.
     */
    private int indexInGroup(int position) {
        // Walks back while the previous position has the same group id, so the cost grows with the
        // group's length; e.g. ids 7, 9, 9, 9 at positions 0 to 3 give index 2 for position 3.
        long group = mCallback.getGroupId(position);
        int index = 0;
        while (position - index - 1 >= 0 && mCallback.getGroupId(position - index - 1) == group) {
            index++;
        }
        return index;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    protected boolean isHeaderRow(int position, RecyclerView parent) {
        // In a grid every cell of the group's first row gets the gap: with 3 spans, indices 0 to 2
        // do, so that row stays level.
        return position >= 0 && indexInGroup(position) < spanCount(parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isHeaderRow(parent.getChildAdapterPosition(view), parent)) {
            outRect.top = mHeaderHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only the first item of a group draws its header, in the gap above it; only attached
            // children are checked, so a group whose first item has scrolled away gets no header
            // here.
            if (position >= 0 && indexInGroup(position) == 0) {
                drawHeader(c, parent, mCallback.getGroupFirstLine(position), child.getTop() - mHeaderHeight);
            }
        }
    }

    protected void drawHeader(Canvas c, RecyclerView parent, String text, float top) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeaderHeight, mBgPaint);
        // Moving the baseline by half the sum of ascent and descent centres the text vertically;
        // null text is drawn as empty.
        c.drawText(text == null ? "" : text, parent.getPaddingLeft() + mHeaderHeight / 2f,
                top + mHeaderHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
