package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume meter: a row of bars from left to right, as many lit as the volume value.
 */
public class VolumeViewer extends View {

    private int mBarWidth = 10;
    private int mBarSpace = 20;
    private int mValue;
    private final Paint mPaint = new Paint();

    public VolumeViewer(Context context) {
        this(context, null);
    }

    public VolumeViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width of one bar and the step from one bar to the next, in px.
     */
    public void setParams(int barWidth, int barSpace) {
        mBarWidth = barWidth;
        mBarSpace = barSpace;
        invalidate();
    }

    public void setVolumeValue(int value) {
        mValue = value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = Math.max(mBarSpace, mBarWidth + 1);
        int count = getWidth() / step;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i < mValue ? Color.rgb(76, 217, 100) : Color.rgb(220, 220, 220));
            canvas.drawRect(i * step, 0, i * step + mBarWidth, getHeight(), mPaint);
        }
    }
}
