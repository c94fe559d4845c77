/*
 * Extends the component switch so that a listener set here hears every call to setChecked, with
 * the state passed in.
 */
package com.brilavel.smartknorns.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The switch of component.SwitchButton with a checked-change listener that also hears setChecked.
 */
public class SwitchButton extends com.brilavel.smartknorns.component.SwitchButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The super call comes first, so the listener sees the view already updated. The listener
        // fires even when the state is unchanged, but only for calls that go through this method.
        super.setChecked(checked);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
