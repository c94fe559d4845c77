package com.brilavel.smartknorns.commonutil;

import android.widget.PopupWindow;

/**
 * TODO
 */
public class SelectPicPopupWindow extends PopupWindow {
}
