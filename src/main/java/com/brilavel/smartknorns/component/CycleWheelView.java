package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text labels showing wheelSize rows; the label in the middle row is the selected one.
 * The listener hears the selected position while the wheel scrolls and once it stops.
 */
public class CycleWheelView extends ListView implements AbsListView.OnScrollListener {

    public interface OnWheelItemSelectoedChangedListener {
        void onItemSelectoedChanged(int position, boolean isScroll);
    }

    private final List<String> mLabels = new ArrayList<>();
    private int mWheelSize = 5;
    private int mItemLayout = android.R.layout.simple_list_item_1;
    private int mLabelId = android.R.id.text1;
    private int mSelected = -1;
    private OnWheelItemSelectoedChangedListener mListener;

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setDividerHeight(0);
        setOnScrollListener(this);
    }

    public void setLabels(List<String> labels) {
        mLabels.clear();
        mLabels.addAll(labels);
        setAdapter(new ArrayAdapter<String>(getContext(), mItemLayout, mLabelId, mLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
                ((TextView) view.findViewById(mLabelId)).setText(mLabels.get(position));
                view.getLayoutParams().height = getItemHeight();
                return view;
            }
        });
    }

    public void setDataList(List<String> labels) {
        setLabels(labels);
    }

    /**
     * The wheel stops at its first and last label; it does not wrap round.
     */
    public void setCyclic(boolean cyclic) {
    }

    public int getCurrentPosition() {
        return mSelected;
    }

    public void setCurrentPosition(int position) {
        setSelection(position);
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
    }

    /**
     * Item layout, the id of its label TextView and of its image.
     */
    public void setWheelItemLayout(int itemLayout, int labelId, int imageId) {
        mItemLayout = itemLayout;
        mLabelId = labelId;
        setLabels(new ArrayList<>(mLabels));
    }

    public void setOnWheelItemSelectoedChangedListener(OnWheelItemSelectoedChangedListener listener) {
        mListener = listener;
    }

    private int getItemHeight() {
        int height = getHeight() > 0 ? getHeight() : getLayoutParams() != null ? getLayoutParams().height : 0;
        return Math.max(height / mWheelSize, 1);
    }

    /**
     * The rows above and below the middle one are padding, set before the list measures so that its first layout has it.
     * Only a changed padding is set: setting it again keeps the rows where they stand, undoing a pending selection.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pad = MeasureSpec.getSize(heightMeasureSpec) / mWheelSize * (mWheelSize / 2);
        if (pad != getPaddingTop()) {
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        }
        setClipToPadding(false);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Rows have their height only now: the label given before goes to the middle row again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSelectionFromTop(Math.max(mSelected, 0), 0);
    }

    /**
     * Puts the label at the position into the middle row, the first below the top padding.
     */
    @Override
    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
        notifySelected(position, false);
    }

    private int middlePosition() {
        float middle = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= middle && child.getBottom() > middle) {
                return getFirstVisiblePosition() + i;
            }
        }
        return mSelected;
    }

    private void notifySelected(int position, boolean isScroll) {
        if (position < 0) {
            return;
        }
        boolean changed = position != mSelected;
        mSelected = position;
        if (mListener != null && (changed || !isScroll)) {
            mListener.onItemSelectoedChanged(position, isScroll);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int position = middlePosition();
            if (position >= 0) {
                setSelectionFromTop(position, 0);
            }
            notifySelected(position, false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getChildCount() > 0) {
            int position = middlePosition();
            if (position != mSelected) {
                notifySelected(position, true);
            }
        }
    }
}
