package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress ring of RoundProgressView, as shown on the screens of adding gateway nodes.
 */
public class RoundProgressNodeView extends RoundProgressView {

    public RoundProgressNodeView(Context context) {
        super(context);
    }

    public RoundProgressNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
