package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Section headers of DateItemDecoration, where the header of the section at the top stays pinned
 * to the top of the list until the next header pushes it away.
 */
public class PinnedSectionDecoration extends DateItemDecoration {

    public PinnedSectionDecoration(Context context, DecorationCallback callback) {
        super(context, callback);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position < 0) {
            return;
        }
        float top = 0;
        long group = mCallback.getGroupId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p >= 0 && mCallback.getGroupId(p) != group && child.getTop() - mHeaderHeight < mHeaderHeight) {
                top = Math.min(0, child.getTop() - 2 * mHeaderHeight);
                break;
            }
        }
        drawHeader(c, parent, mCallback.getGroupFirstLine(position), top);
    }
}
