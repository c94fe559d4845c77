package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress ring of RoundProgressView, as shown on the screens of device configuration.
 */
public class DonutProgress extends RoundProgressView {

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
