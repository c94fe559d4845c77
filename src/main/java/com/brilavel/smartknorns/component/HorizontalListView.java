/*
 * Inflates every adapter view at once into one horizontal LinearLayout inside the scroll view.
 * Nothing is recycled, and later adapter changes show only after setAdapter is called again.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of the views of an adapter.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mContainer;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setAdapter(ListAdapter adapter) {
        // Earlier views are dropped, so a new adapter replaces the row instead of adding to it.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            mContainer.addView(adapter.getView(i, null, mContainer));
        }
    }
}
