/*
 * mDraw stores the parsed values and the current value, then asks for a redraw. onDraw writes the
 * value text at the top left and scales the values into a line below it that spans the full width.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line of the power values of a cloud reply (parsed as SuperBarChatView does), with the current
 * value written at the top.
 */
public class PowerLineView extends View {

    private final List<String> mLabels = new ArrayList<>();
    private final List<Float> mValues = new ArrayList<>();
    private String mNowValue = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public PowerLineView(Context context) {
        this(context, null);
    }

    public PowerLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False while the view has no size yet, so the caller can retry.
     */
    public boolean mDraw(Context context, String msg, String type, String nowValue) {
        if (getWidth() == 0 || msg == null) {
            return false;
        }
        SuperBarChatView.parse(msg, mLabels, mValues);
        mNowValue = nowValue;
        // postInvalidate lets mDraw be called from a thread other than the UI thread.
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = getHeight() / 14f;
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawText(mNowValue == null ? "" : mNowValue, 0, textSize, mPaint);
        // With one value or none, only the text is drawn and no line.
        if (mValues.size() < 2) {
            return;
        }
        // max starts at 0, so when no value is above 0 every point lies on the bottom.
        float max = 0;
        for (float v : mValues) {
            max = Math.max(max, v);
        }
        float top = textSize * 2;
        float bottom = getHeight() - textSize / 2;
        float step = (float) getWidth() / (mValues.size() - 1);
        mPath.reset();
        for (int i = 0; i < mValues.size(); i++) {
            // E.g. at height 280: text size 20, top 40, bottom 270; values 0, 50, 100 on a 300 px
            // width give the points (0,270), (150,155) and (300,40).
            float y = max > 0 ? bottom - (bottom - top) * mValues.get(i) / max : bottom;
            if (i == 0) {
                mPath.moveTo(0, y);
            } else {
                mPath.lineTo(step * i, y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.rgb(0, 150, 136));
        canvas.drawPath(mPath, mPaint);
    }
}
