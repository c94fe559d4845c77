/*
 * Draws index letters in equal cells from top to bottom and maps a touch to one of them.
 * setmSourceDatas sorts the rows and, when a real index is wanted, rebuilds the letters from their
 * tags, so setNeedRealIndex must come first. A touch marks the letter, shows it in the pressed
 * view and scrolls the layout manager to the first row with that tag; updatePressIndexByTag lets
 * the list mark a letter as it scrolls.
 */
package com.brilavel.smartknorns.component.indexbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.component.indexbar.suspension.ISuspensionInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Vertical bar of index letters. Touching a letter shows it in the pressed-letter view and
 * scrolls the list to the first row with that tag. With the real index only the tags of the data
 * are shown, else A to Z and #.
 */
public class IndexBar extends View {

    private static final List<String> ALL_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    /**
     * Starts as the full A-to-Z-and-# list and is only replaced when a real index is built.
     */
    private final List<String> mIndexDatas = new ArrayList<>(ALL_INDEX);
    private List<? extends ISuspensionInterface> mSourceDatas;
    private boolean mNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    /**
     * -1 marks no letter.
     */
    private int mPressedIndex = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends ISuspensionInterface> sourceDatas) {
        mSourceDatas = sourceDatas;
        // in place, as the list shows them: the top rows (a tag out of the index) first as they come,
        // then by tag (A to Z, "#" last) and name
        Collections.sort(sourceDatas, (a, b) -> {
            // A tag out of the index has indexOf -1, so it comes before every letter; "A" against
            // "C" gives 0 - 2 = -2. Two such tags give 0 and, as the sort is stable, keep their
            // order; two equal index tags fall through to the names, ignoring case.
            int byTag = ALL_INDEX.indexOf(a.getSuspensionTag()) - ALL_INDEX.indexOf(b.getSuspensionTag());
            return byTag != 0 || !ALL_INDEX.contains(a.getSuspensionTag()) ? byTag
                    : String.CASE_INSENSITIVE_ORDER.compare(a.getSuspensionName(), b.getSuspensionName());
        });
        // The letters come out in the sorted order, each once, so they follow the rows of the
        // list.
        if (mNeedRealIndex) {
            mIndexDatas.clear();
            for (ISuspensionInterface data : sourceDatas) {
                String tag = data.getSuspensionTag();
                if (!mIndexDatas.contains(tag)) {
                    mIndexDatas.add(tag);
                }
            }
        }
        return this;
    }

    /**
     * Marks the letter of the tag, e.g. while the list scrolls.
     */
    public void updatePressIndexByTag(String tag) {
        // An unknown tag gives -1, which unmarks every letter.
        mPressedIndex = mIndexDatas.indexOf(tag);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // E.g. a height of 540 with 27 letters and y = 100 gives 100 / 540 * 27 = 5, which is "F".
        // The clamp keeps a finger dragged above or below the bar on the first or last letter.
        int index = (int) (event.getY() / getHeight() * mIndexDatas.size());
        index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = mIndexDatas.get(index);
                mPressedIndex = index;
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                scrollToTag(tag);
                invalidate();
                break;
            // UP and CANCEL hide the pressed view; the mark stays on the last letter.
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                break;
        }
        // Taking every event keeps the whole drag coming to this view.
        return true;
    }

    private void scrollToTag(String tag) {
        if (mSourceDatas == null || mLayoutManager == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getSuspensionTag())) {
                // Offset 0 puts the first row of the tag at the top; a tag with no rows leaves the
                // list where it is.
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / mIndexDatas.size();
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < mIndexDatas.size(); i++) {
            mPaint.setColor(i == mPressedIndex ? Color.rgb(63, 185, 183) : Color.DKGRAY);
            // Subtracting half of ascent plus descent centres the text vertically in its cell.
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
