/*
 * Draws a grey full ring, then a coloured arc from twelve o'clock whose sweep is progress divided
 * by progressMax, with centred text that is either progress as minutes and two-digit seconds or
 * the begin string. Each setter stores its value and calls invalidate, so the next onDraw uses it.
 * setProgress clamps against the maximum at the time of the call.
 */
package com.brilavel.smartknorns.activity.snj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eques.plug.R;

/**
 * 工作进度圆环：剩余时间progress占总时间max的比例画成圆弧。工作中中间显示剩余时间（时:分），
 * 否则显示"开始"
 */
public class CircleSeekBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every onDraw so drawing makes no new rectangle per frame.
     */
    private final RectF arcRect = new RectF();
    private int progressMax = 100;
    private int progress;
    private boolean isShowProgressText;

    public CircleSeekBar(Context context) {
        super(context);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsShowProgressText(boolean isShowProgressText) {
        this.isShowProgressText = isShowProgressText;
        invalidate();
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgress(int progress) {
        // Clamped to 0..progressMax: with max 100, 130 becomes 100 and -5 becomes 0; a later
        // setProgressMax does not clamp again.
        this.progress = Math.max(0, Math.min(progress, progressMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the smaller side and the radius leaves half a stroke inside
        // the bounds: a side of 120 gives stroke 10 and radius 55, so the outer edge sits exactly
        // at 60.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (size - stroke) / 2f;
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
        // A maximum of zero or less draws only the grey ring, which also avoids dividing by zero.
        if (progressMax > 0) {
            ringPaint.setColor(Color.rgb(63, 185, 183));
            // Starts at -90 degrees, the top, and sweeps clockwise: progress 30 of 120 gives 90
            // degrees, a quarter ring.
            canvas.drawArc(arcRect, -90, 360f * progress / progressMax, false, ringPaint);
        }
        // progress 125 reads 2:05; the leading zero is added only when the remainder is below 10.
        String text = isShowProgressText
                ? progress / 60 + ":" + (progress % 60 < 10 ? "0" : "") + progress % 60
                : getContext().getString(R.string.seekbar_begin);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(size / 6f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text is drawn from its baseline, so moving it down a third of the text size puts it
        // roughly on the vertical centre.
        canvas.drawText(text, cx, cy + textPaint.getTextSize() / 3f, textPaint);
    }
}
