/*
 * Draws a gradient ring once into a cached bitmap, then draws a white thumb at the current angle
 * on every frame. Each touch becomes an angle measured clockwise from the top. That angle sets
 * colorValue and the blended RGB, redraws the view and is reported to the listener. Lifting the
 * finger also reports the final value. The cached ring is dropped when the size changes and is
 * rebuilt on the next draw.
 */
package com.brilavel.smartknorns.activity.k2light.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色温选择圆环：从顶部顺时针由暖黄（0度）渐变到冷白（360度），拖动圆环上的滑块选择
 */
public class ColorPickerCircleView extends View {
    /**
     * These are the two ends of the ring, and colorAt blends linearly between them.
     */
    private static final int WARM = Color.rgb(255, 166, 87);
    private static final int COLD = Color.rgb(201, 226, 255);

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap ringBitmap;
    /**
     * Angle in degrees, 0 at the top and growing clockwise; touches always give a value in [0,
     * 360).
     */
    private float colorValue;
    /**
     * Null until setColorValue first runs; each call replaces the array.
     */
    private int[] rgb;
    private OnSelectColorListener onSelectColorListener;

    public interface OnSelectColorListener {
        /**
         * Every call this view makes passes true for fromUser.
         */
        void onSelectColor(int[] rgb, float colorValue, boolean fromUser);

        void onSelectColorFinish(float colorValue);
    }

    public ColorPickerCircleView(Context context) {
        super(context);
    }

    public ColorPickerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectColorListener(OnSelectColorListener listener) {
        this.onSelectColorListener = listener;
    }

    public float getColorValue() {
        return colorValue;
    }

    public void setColorValue(float colorValue) {
        this.colorValue = colorValue;
        // This does not invalidate the view; the touch handler calls invalidate itself afterwards.
        this.rgb = colorAt(colorValue);
    }

    /**
     * 当前选中的颜色，还没选过时为null
     */
    public int[] getRgb() {
        return rgb;
    }

    public void recycleBitMap() {
        if (ringBitmap != null && !ringBitmap.isRecycled()) {
            ringBitmap.recycle();
        }
        ringBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap was sized for the old width and height, so it is freed here and onDraw builds
        // a new one.
        recycleBitMap();
    }

    private static int[] colorAt(float value) {
        // Each channel is blended separately; at 180 degrees f = 0.5 and red = round(255 + (201 -
        // 255) * 0.5) = 228.
        float f = value / 360f;
        return new int[]{
                Math.round(Color.red(WARM) + (Color.red(COLD) - Color.red(WARM)) * f),
                Math.round(Color.green(WARM) + (Color.green(COLD) - Color.green(WARM)) * f),
                Math.round(Color.blue(WARM) + (Color.blue(COLD) - Color.blue(WARM)) * f)};
    }

    private float ringWidth() {
        // For example, a 400 x 300 view gives a 37.5 px ring and a radius of (300 - 37.5) / 2 =
        // 131.25, so the stroke's outer edge meets the shorter side.
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    private float radius() {
        return (Math.min(getWidth(), getHeight()) - ringWidth()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bitmap.createBitmap rejects a zero size, so nothing is drawn before layout.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (ringBitmap == null) {
            ringBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            SweepGradient gradient = new SweepGradient(cx, cy, new int[]{WARM, COLD}, null);
            Matrix matrix = new Matrix();
            // SweepGradient starts at three o'clock; rotating by -90 degrees puts the warm end at
            // the top, matching the angle used for the thumb and for touches.
            matrix.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(matrix);
            ringPaint.setShader(gradient);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(ringWidth());
            new Canvas(ringBitmap).drawCircle(cx, cy, radius(), ringPaint);
        }
        canvas.drawBitmap(ringBitmap, 0, 0, null);
        // Subtracting 90 turns the top-based angle back into the standard one; for example, 0 puts
        // the thumb at (cx, cy - radius).
        double angle = Math.toRadians(colorValue - 90);
        float tx = (float) (cx + radius() * Math.cos(angle));
        float ty = (float) (cy + radius() * Math.sin(angle));
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(tx, ty, ringWidth() / 2f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2 measures from three o'clock with y pointing down, which is clockwise on screen;
        // adding 90 makes the top 0, and the step below moves the upper-left quadrant into
        // 270..360.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        // Down and move report live values. Up reports once more and then signals the end.
        // Returning true keeps the gesture's later events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setColorValue(angle);
                invalidate();
                if (onSelectColorListener != null) {
                    onSelectColorListener.onSelectColor(rgb, colorValue, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setColorValue(angle);
                invalidate();
                if (onSelectColorListener != null) {
                    onSelectColorListener.onSelectColor(rgb, colorValue, true);
                    onSelectColorListener.onSelectColorFinish(colorValue);
                }
                return true;
            // Other actions, such as cancel, go to the default handling and report no finish.
            default:
                return super.onTouchEvent(event);
        }
    }
}
