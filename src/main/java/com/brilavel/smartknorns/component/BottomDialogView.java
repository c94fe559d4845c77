/*
 * Builds a dialog with no title around the given view, pinned to the bottom at full width; the two
 * flags choose whether a touch outside and the back key close it.
 */
package com.brilavel.smartknorns.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that shows the given view across the bottom of the screen.
 */
public class BottomDialogView extends Dialog {

    public BottomDialogView(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context);
        // This must come before setContentView, because window features are fixed once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isBackCancelable);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
