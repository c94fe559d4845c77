/*
 * Subclasses Gallery without adding behaviour: all three constructors pass their arguments
 * straight to Gallery.
 */
package com.brilavel.smartknorns.activity.snj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 模式选择的横向滑动条
 */
public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
