package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Progress ring: a grey circle, an arc for progress/max from the top (full at max), and the value
 * given in the middle, e.g. the energy ring's 1840 W reads 1840 (or the text, when one is set: the
 * humiture layout's ring is also read as a TextView).
 */
public class RoundProgressView extends TextView {

    private int mMax = 100;
    private float mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return (int) mProgress;
    }

    /**
     * Kept at 0 or above; may be called from any thread.
     */
    public synchronized void setProgress(float progress) {
        mProgress = Math.max(0, progress);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.rgb(220, 220, 220));
        canvas.drawCircle(cx, cy, radius, mPaint);
        float percent = mMax > 0 ? Math.min(mProgress, mMax) * 100 / mMax : 0;
        mPaint.setColor(Color.rgb(0, 150, 136));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, -90, 360f * percent / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getText().length() > 0 ? getText().toString() : (mProgress % 1 == 0 ? String.valueOf((int) mProgress) : String.valueOf(mProgress)), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
