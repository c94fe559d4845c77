package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress ring of RoundProgressView, as shown on the screens of the humiture sensor.
 */
public class RoundProgressFoxView extends RoundProgressView {

    public RoundProgressFoxView(Context context) {
        super(context);
    }

    public RoundProgressFoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
