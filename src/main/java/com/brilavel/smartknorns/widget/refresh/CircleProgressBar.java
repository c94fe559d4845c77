/*
 * Draws one arc whose start and end are fractions of a full turn, measured clockwise from the top.
 * start shows a fixed three-quarter arc and spins the whole view around its centre once a second,
 * repeating without end. stop cancels the spin, resets the view's rotation and empties the arc.
 */
package com.brilavel.smartknorns.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Pull-to-refresh spinner: an arc from the start to the end trim (fractions of the circle).
 */
public class CircleProgressBar extends View {

    private float mStartTrim;
    private float mEndTrim;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.rgb(0, 150, 136));
    }

    public void setStartAndEndTrim(float startTrim, float endTrim) {
        mStartTrim = startTrim;
        mEndTrim = endTrim;
        invalidate();
    }

    /**
     * Spins a three-quarter arc until stop.
     */
    public void start() {
        setStartAndEndTrim(0, 0.75f);
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    /**
     * Ends the spinning and clears the arc.
     */
    public void stop() {
        clearAnimation();
        setRotation(0);
        setStartAndEndTrim(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, and the oval is inset by that much. A 100 px
        // square gets a 10 px stroke on an oval running from 10 to 90.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Trims of 0 and 0.75 give a start angle of -90 degrees (the top) and a 270 degree sweep.
        // Equal trims sweep nothing, so the view draws no arc after stop.
        canvas.drawArc(mOval, mStartTrim * 360 - 90, (mEndTrim - mStartTrim) * 360, false, mPaint);
    }
}
