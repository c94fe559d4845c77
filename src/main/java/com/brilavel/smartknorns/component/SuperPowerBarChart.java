package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar chart of the energy reply ("...%year-month&value#...%energy_ack"), one bar a month.
 */
public class SuperPowerBarChart extends SuperBarChatView {

    public SuperPowerBarChart(Context context) {
        super(context);
    }

    public SuperPowerBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean mDraw(String msg) {
        return mDraw(msg, "energy");
    }
}
