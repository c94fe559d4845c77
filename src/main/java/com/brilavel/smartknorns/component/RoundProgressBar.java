package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress ring of RoundProgressView, as shown on the screens of device configuration.
 */
public class RoundProgressBar extends RoundProgressView {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
