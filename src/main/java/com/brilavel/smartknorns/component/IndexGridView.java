package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Home grid with drag and delete modes; stopShake ends the shaking of its cells.
 */
public class IndexGridView extends GridView {

    public boolean isDragable;
    private boolean deleteable;

    public IndexGridView(Context context) {
        super(context);
    }

    public IndexGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDeleteable() {
        return deleteable;
    }

    public void stopShake() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }
}
