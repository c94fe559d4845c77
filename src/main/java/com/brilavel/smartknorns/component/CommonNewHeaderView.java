package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The newer title bar; the same bar as CommonHeaderView.
 */
public class CommonNewHeaderView extends CommonHeaderView {

    public CommonNewHeaderView(Context context) {
        super(context);
    }

    public CommonNewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
