/*
 * A LinearLayoutManager whose constructors only pass their arguments through, except that it
 * always reports it cannot scroll vertically. A RecyclerView using it still lays out its rows in
 * order but does not scroll itself vertically.
 */
package com.brilavel.smartknorns.activity.scene.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class DisableScrollLayoutManager extends LinearLayoutManager {

    public DisableScrollLayoutManager(Context context) {
        super(context);
    }

    public DisableScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public DisableScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 禁用scroll
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
