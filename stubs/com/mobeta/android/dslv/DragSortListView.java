// Stand-in for the drag-sort list library (com.mobeta): a ListView whose rows can be dragged to a new place.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * While dragging is enabled, a row pressed and released over another row is dropped there: the
 * DropListener gets both positions.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private boolean mDragEnabled;
    private int mFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragEnabled && mDropListener != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mFrom = position;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mFrom != INVALID_POSITION
                    && position != INVALID_POSITION && position != mFrom) {
                int from = mFrom;
                mFrom = INVALID_POSITION;
                mDropListener.drop(from, position);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
