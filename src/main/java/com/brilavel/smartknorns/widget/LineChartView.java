/*
 * Draws a list of readings as a line chart, scaled between the lowest and highest valid value.
 * addDatas replaces the list and asks for a redraw. onDraw spreads the items evenly across the
 * width and writes each label at the bottom. For each valid item it draws a dot with its value and
 * joins it by a line to the previous valid item, so an invalid item breaks the line into separate
 * segments.
 */
package com.brilavel.smartknorns.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of hourly readings: a point with its value for each valid reading, joined by lines,
 * and the hour labels along the bottom.
 */
public class LineChartView extends View {

    public static class DataBean {
        private final int value;
        private final boolean valid;
        private final String label;
        private final boolean temperature;

        /**
         * @param valid       false for a reading the sensor did not take; it gets no point
         * @param temperature true for degrees, false for humidity percent
         */
        public DataBean(int value, boolean valid, String label, boolean temperature) {
            this.value = value;
            this.valid = valid;
            this.label = label;
            this.temperature = temperature;
        }
    }

    private final List<DataBean> mDatas = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void addDatas(List<DataBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDatas.isEmpty()) {
            return;
        }
        // The range covers valid readings only. If none are valid, both values keep their start
        // values, but no point is drawn in that case.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (DataBean bean : mDatas) {
            if (bean.valid) {
                min = Math.min(min, bean.value);
                max = Math.max(max, bean.value);
            }
        }
        // Sizes follow the height: at 320 px the text is 20 px and points lie between y 40 and
        // 280, leaving room for the value text above and the labels below.
        float textSize = getHeight() / 16f;
        mPaint.setTextSize(textSize);
        float top = textSize * 2;
        float bottom = getHeight() - textSize * 2;
        // Each item gets an equal column and is centred in it. At width 600 with 4 items, step is
        // 150 and x is 75, 225, 375 and 525.
        float step = (float) getWidth() / mDatas.size();
        float lastX = -1;
        float lastY = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            DataBean bean = mDatas.get(i);
            float x = step * i + step / 2;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(bean.label, x, getHeight() - textSize / 2, mPaint);
            if (!bean.valid) {
                // Resetting lastX keeps a line from crossing the gap. lastY is left as it is, but
                // it is read only when lastX is set.
                lastX = -1;
                continue;
            }
            // The map is linear, with min at the bottom and max at the top: with min 20 and max
            // 30, a value of 25 lands halfway. If all valid values are equal, the dot goes to the
            // middle, which avoids dividing by zero.
            float y = max > min ? bottom - (bottom - top) * (bean.value - min) / (max - min) : (top + bottom) / 2;
            mPaint.setColor(Color.rgb(0, 150, 136));
            mPaint.setStrokeWidth(3);
            if (lastX >= 0) {
                canvas.drawLine(lastX, lastY, x, y, mPaint);
            }
            canvas.drawCircle(x, y, 5, mPaint);
            canvas.drawText(bean.value + (bean.temperature ? "°" : "%"), x, y - textSize / 2, mPaint);
            lastX = x;
            lastY = y;
        }
    }
}
