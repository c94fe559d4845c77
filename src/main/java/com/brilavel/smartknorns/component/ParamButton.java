/*
 * A plain Button that stores a button id, an int and a flag for its owner; the values are only
 * kept here and do not change how the button looks or acts.
 */
package com.brilavel.smartknorns.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of a universal remote that carries its button id and two parameters.
 */
public class ParamButton extends Button {

    /**
     * This field is public and is also reached through getParamInt and setParamInt; both refer to
     * the same value.
     */
    public int paramInt;
    private boolean paramBool;
    private int btnId;

    public ParamButton(Context context) {
        super(context);
    }

    public ParamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getParamInt() {
        return paramInt;
    }

    public void setParamInt(int paramInt) {
        this.paramInt = paramInt;
    }

    public boolean isParamBool() {
        return paramBool;
    }

    public void setParamBool(boolean paramBool) {
        this.paramBool = paramBool;
    }

    public int getBtnId() {
        return btnId;
    }

    public void setBtnId(int btnId) {
        this.btnId = btnId;
    }
}
