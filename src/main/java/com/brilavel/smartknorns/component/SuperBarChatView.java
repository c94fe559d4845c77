package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of a cloud reply. The data is the '%' field that holds '#'-separated "label&value"
 * entries (or the whole text when it has no '%'); each entry gives one bar with its label below.
 */
public class SuperBarChatView extends View {

    protected final List<String> mLabels = new ArrayList<>();
    protected final List<Float> mValues = new ArrayList<>();
    protected String mType;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperBarChatView(Context context) {
        this(context, null);
    }

    public SuperBarChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Parses the data and draws it. False while the view has no size yet, so the caller can retry.
     */
    public boolean mDraw(String msg, String type) {
        if (getWidth() == 0 || msg == null) {
            return false;
        }
        mType = type;
        parse(msg, mLabels, mValues);
        postInvalidate();
        return true;
    }

    public void destroy() {
        mLabels.clear();
        mValues.clear();
        postInvalidate();
    }

    static void parse(String msg, List<String> labels, List<Float> values) {
        labels.clear();
        values.clear();
        String data = msg;
        for (String field : msg.split("%")) {
            if (field.contains("&")) {
                data = field;
                break;
            }
        }
        String[] entries = data.split("#");
        for (int i = 0; i < entries.length; i++) {
            String[] pair = entries[i].split("&");
            String value = pair[pair.length - 1].trim();
            try {
                values.add(Float.parseFloat(value));
                labels.add(pair.length > 1 ? pair[0] : String.valueOf(i + 1));
            } catch (NumberFormatException e) {
                // entries that carry no number are no bars
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mValues.isEmpty()) {
            return;
        }
        float max = 0;
        for (float v : mValues) {
            max = Math.max(max, v);
        }
        float textSize = getHeight() / 16f;
        float bottom = getHeight() - textSize * 1.5f;
        float slot = (float) getWidth() / mValues.size();
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mValues.size(); i++) {
            float top = max > 0 ? bottom - (bottom - textSize) * mValues.get(i) / max : bottom;
            mPaint.setColor(Color.rgb(0, 150, 136));
            canvas.drawRect(slot * i + slot / 4, top, slot * (i + 1) - slot / 4, bottom, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mLabels.get(i), slot * i + slot / 2, getHeight() - textSize / 3, mPaint);
        }
    }
}
