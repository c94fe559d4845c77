/*
 * Draws a two-state switch and flips it on click. performClick changes the state before it tells
 * the listener, so the listener sees the new value, while setChecked only redraws. onTouchEvent
 * also turns a tap into a click when the view is enabled but not clickable.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a round thumb, green and right when on. A click flips it
 * and tells the OnChangedListener; setChecked changes it quietly.
 */
public class SwitchButton extends View {

    public interface OnChangedListener {
        void OnChanged(SwitchButton wiperSwitch, boolean checkState);
    }

    protected boolean mChecked;
    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean getChecked() {
        return mChecked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The flip comes before the callback and before the base click handling, so the listener
        // and any click listener both see the new state.
        setChecked(!mChecked);
        if (mListener != null) {
            mListener.OnChanged(this, mChecked);
        }
        return super.performClick();
    }

    /** A tap flips it also where a screen set it not clickable (the daylight-saving switch of the device info). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts here, which gives one flip per tap.
        if (!isClickable() && isEnabled() && event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning isEnabled() for a non-clickable view claims the DOWN event, which is what lets
        // the later UP arrive; a disabled, non-clickable switch gets no taps.
        return isClickable() ? super.onTouchEvent(event) : isEnabled();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 by 30 dp, e.g. 104 by 60 px at density 2; resolveSize keeps an
        // exact size from the layout and caps the default at an at-most limit.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        // A disabled switch is light grey whatever its state.
        mPaint.setColor(!isEnabled() ? Color.LTGRAY : mChecked ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb is centred r from the left or right end, at half height, with radius r - 3 so
        // a 3 px rim of track shows around it; at h = 60 the radius is 27 px.
        canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
    }
}
