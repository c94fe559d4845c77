/*
 * A single angle, mRadian, drives both drawing and colour picking. Drags add the change of the
 * touch angle around the centre, the roll runnable adds a fixed step each frame, and normalize
 * folds the sum back into range. onDraw rotates the bitmap by that angle, and colorUnderPointer
 * samples the point that this rotation brings under the top marker. The gesture state set at
 * ACTION_DOWN decides what MOVE and UP do.
 */
package com.brilavel.smartknorns.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour disk of a light: the disk picture turns under a fixed pointer at its top. Dragging turns
 * it; on release the listener gets the colour under the pointer and the turn in radians
 * (-PI..PI). A tap in the middle is the off switch. The disk can also roll by itself (stream
 * mode).
 */
public class ColourDiskAdjustView extends View {

    public interface OnColourDiskChangedListener {
        void onColourDiskChanged(int color, float degree);

        void onSwitchClick();
    }

    /**
     * Stays null until an image is set; drawing and colour lookup both stop early on null.
     */
    private Bitmap mDisk;
    private float mRadian;
    private float mRollSpeed;
    private boolean mRolling;
    private float mLastTouchAngle;
    private boolean mTouchInCentre;
    private OnColourDiskChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public ColourDiskAdjustView(Context context) {
        this(context, null);
    }

    public ColourDiskAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColourDiskChangedListener(OnColourDiskChangedListener listener) {
        mListener = listener;
    }

    public void setColourDiskImage(int resId) {
        mDisk = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * degree is stored as the turn in radians, the same unit the listener receives, and is set
     * before the image so the first draw already shows it.
     */
    public void setColourDiskImageAndDegree(int resId, float degree) {
        mRadian = degree;
        setColourDiskImage(resId);
    }

    /**
     * Rolls the disk; speed 0..1 is the part of a turn a second.
     */
    public void startRollColourDisk(float speed) {
        // The speed is updated even while rolling, so a new speed applies from the next frame.
        mRollSpeed = speed;
        // Posting only when not already rolling keeps a single runnable in the queue.
        if (!mRolling) {
            mRolling = true;
            postOnAnimation(mRoll);
        }
    }

    public void stopRollColourDisk() {
        mRolling = false;
        // removeCallbacks drops the pending frame, and mRolling being false stops a run that was
        // already taken from the queue.
        removeCallbacks(mRoll);
    }

    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            if (!mRolling) {
                return;
            }
            // The step assumes 60 frames a second: speed 0.5 adds about 0.052 rad a frame, which
            // is half a turn a second.
            mRadian = normalize(mRadian + (float) (2 * Math.PI * mRollSpeed / 60));
            invalidate();
            postOnAnimation(this);
        }
    };

    /**
     * Adds or subtracts whole turns until the angle lies in (-PI, PI]; for example 3.5 becomes
     * about -2.78.
     */
    private static float normalize(float radian) {
        while (radian > Math.PI) radian -= 2 * Math.PI;
        while (radian <= -Math.PI) radian += 2 * Math.PI;
        return radian;
    }

    private float touchAngle(MotionEvent event) {
        // Screen y grows downward, so the angle grows clockwise, the same direction as the
        // rotation onDraw applies.
        return (float) Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
    }

    /**
     * Colour of the disk picture under the pointer at the top.
     */
    private int colorUnderPointer() {
        if (mDisk == null) {
            return Color.WHITE;
        }
        // Samples a ring at 80% of the bitmap's half width, inside its edge.
        float r = mDisk.getWidth() / 2f * 0.8f;
        // The marker sits at -PI/2, and subtracting the turn finds the bitmap point rotated there:
        // at mRadian PI/2, a is -PI, the left edge, which a clockwise quarter turn brings to the
        // top.
        double a = -Math.PI / 2 - mRadian;
        int x = (int) (mDisk.getWidth() / 2f + r * Math.cos(a));
        int y = (int) (mDisk.getHeight() / 2f + r * Math.sin(a));
        // Clamping keeps getPixel inside the bitmap when rounding lands on the edge.
        return mDisk.getPixel(Math.max(0, Math.min(x, mDisk.getWidth() - 1)), Math.max(0, Math.min(y, mDisk.getHeight() - 1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // The switch area is a circle with a radius of a sixth of the shorter side, for example 50
        // px in a 300 px view.
        float centre = Math.min(getWidth(), getHeight()) / 6f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is decided once at DOWN, so a drag that starts in the middle never turns
                // the disk and still ends as a switch tap.
                mTouchInCentre = dx * dx + dy * dy < centre * centre;
                mLastTouchAngle = touchAngle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchInCentre) {
                    float angle = touchAngle(event);
                    // Crossing the atan2 seam at ±PI gives a jump of nearly 2PI, which normalize
                    // folds back: going from 3.1 to -3.1 adds about +0.08.
                    mRadian = normalize(mRadian + angle - mLastTouchAngle);
                    mLastTouchAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The listener hears nothing while dragging, only on release.
                if (mListener != null) {
                    if (mTouchInCentre) {
                        mListener.onSwitchClick();
                    } else {
                        mListener.onColourDiskChanged(colorUnderPointer(), mRadian);
                    }
                }
                return true;
            default:
                // Other actions, such as CANCEL, keep the turn made so far without telling the
                // listener.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDisk == null) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // Fits the larger side of the bitmap to the shorter side of the view.
        float scale = size / Math.max(mDisk.getWidth(), mDisk.getHeight());
        mMatrix.reset();
        // The order matters: the bitmap is centred on the origin, turned about it, scaled, and
        // then moved to the view's centre.
        mMatrix.postTranslate(-mDisk.getWidth() / 2f, -mDisk.getHeight() / 2f);
        mMatrix.postRotate((float) Math.toDegrees(mRadian));
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(mDisk, mMatrix, mPaint);
        mPaint.setColor(Color.WHITE);
        // Marker dot: size/20 below the top edge with radius size/40, for example 20 px down and
        // 10 px wide at size 400.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f - size / 2 + size / 20, size / 40, mPaint);
    }
}
