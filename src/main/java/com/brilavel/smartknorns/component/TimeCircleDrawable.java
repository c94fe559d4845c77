/*
 * Draws a stroked oval that fills the view, with a stroke a twelfth of its shorter side.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring drawn around the time of a doorbell button.
 */
public class TimeCircleDrawable extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public TimeCircleDrawable(Context context) {
        this(context, null);
    }

    public TimeCircleDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(0, 150, 136));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's path, so insetting by a full stroke leaves half a
        // stroke of margin: at 120 by 120 px the stroke is 10, the oval spans 10 to 110 and its
        // outer edge 5 to 115.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(mOval, mPaint);
    }
}
