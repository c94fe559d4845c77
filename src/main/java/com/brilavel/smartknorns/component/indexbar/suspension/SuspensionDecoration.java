/*
 * Feeds the tags of the rows to the base decoration's pinned-header drawing through a callback,
 * and after each draw checks the tag of the first visible row. The listener is called only when
 * that tag differs from the last one reported.
 */
package com.brilavel.smartknorns.component.indexbar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavel.smartknorns.component.PinnedSectionDecoration;

import java.util.List;

/**
 * Pinned index headers (one per tag) over a list of ISuspensionInterface rows; tells the
 * listener when the tag at the top of the list changes.
 */
public class SuspensionDecoration extends PinnedSectionDecoration {

    public interface OnIndexChangedListener {
        void onIndexChanged(String tag);
    }

    /**
     * Reads the shared row list, so later changes to that list show up in the headers without a
     * new decoration.
     */
    private static class TagCallback implements DecorationCallback {
        List<? extends ISuspensionInterface> datas;

        @Override
        public long getGroupId(int position) {
            // Rows with the same tag share one group id, the hash of the tag; positions past the
            // end of the list get -1.
            return position < datas.size() ? getGroupFirstLine(position).hashCode() : -1;
        }

        @Override
        public String getGroupFirstLine(int position) {
            // A null tag turns into the text "null".
            return position < datas.size() ? String.valueOf(datas.get(position).getSuspensionTag()) : "";
        }
    }

    private final TagCallback mTags;
    private OnIndexChangedListener mOnIndexChangedListener;
    private String mTopTag;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        this(context, new TagCallback());
        mTags.datas = datas;
    }

    /**
     * Lets the one callback object go to the base constructor and also stay in mTags; the list is
     * set just after.
     */
    private SuspensionDecoration(Context context, TagCallback callback) {
        super(context, callback);
        mTags = callback;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mTags.datas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        mBgPaint.setColor(color);
        return this;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        mOnIndexChangedListener = listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // A child that is being removed can have no adapter position, and then nothing is
        // reported.
        if (position < 0) {
            return;
        }
        String tag = mTags.getGroupFirstLine(position);
        // mTopTag starts null, so the first draw with rows always reports; scrolling from the "A"
        // rows into the "B" rows then gives one call with "B".
        if (!tag.equals(mTopTag)) {
            mTopTag = tag;
            if (mOnIndexChangedListener != null) {
                mOnIndexChangedListener.onIndexChanged(tag);
            }
        }
    }
}
