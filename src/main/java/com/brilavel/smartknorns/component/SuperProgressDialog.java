/*
 * Progress spinner that closes itself after a set time. setTimeOut stores the limit and listener;
 * each onStart posts one delayed check on the main thread and onStop removes it, so the check only
 * runs while the dialog stays shown. When it fires, the listener is told first and the dialog is
 * then dismissed.
 */
package com.brilavel.smartknorns.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Spinner progress dialog with a time limit: when it is still showing after the time set, the
 * listener is told and the dialog closes.
 */
public class SuperProgressDialog extends ProgressDialog {

    public interface OnTimeOutListener {
        void onTimeOut(SuperProgressDialog dialog);
    }

    /**
     * Time-out listener that names its callback processCancel.
     */
    public static abstract class ProcessCancelEvent implements OnTimeOutListener {
        public abstract void processCancel(SuperProgressDialog dialog);

        @Override
        public void onTimeOut(SuperProgressDialog dialog) {
            processCancel(dialog);
        }
    }

    /**
     * Bound to the main looper, so the check runs on the UI thread whichever thread built the
     * dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTimeOut;
    private OnTimeOutListener mOnTimeOutListener;
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // A late run after the dialog has closed does nothing.
            if (!isShowing()) {
                return;
            }
            if (mOnTimeOutListener != null) {
                mOnTimeOutListener.onTimeOut(SuperProgressDialog.this);
            }
            // The listener may already have dismissed the dialog or finished its activity, so both
            // are checked again before dismissing; with no owner activity it dismisses anyway.
            Activity owner = getOwnerActivity();
            if (isShowing() && (owner == null || !owner.isFinishing())) {
                dismiss();
            }
        }
    };

    public SuperProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
    }

    public static SuperProgressDialog createProgressDialog(Context context, long time, OnTimeOutListener listener) {
        SuperProgressDialog dialog = new SuperProgressDialog(context);
        dialog.setTimeOut(time, listener);
        return dialog;
    }

    /**
     * The time limit in ms counts from each show; 0 or less means none.
     */
    public void setTimeOut(long time, OnTimeOutListener listener) {
        mTimeOut = time;
        mOnTimeOutListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first keeps a single pending check when the dialog is shown again:
        // setTimeOut(5000, l) then show, hide and show gives one check 5 s after the last show.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOut > 0) {
            mHandler.postDelayed(mTimeOutRunnable, mTimeOut);
        }
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        super.onStop();
    }
}
