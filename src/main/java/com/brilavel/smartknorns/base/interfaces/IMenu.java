/*
 * Popup menu contract: init with a context, add options, switch an option's icon by index, show it
 * for a view, and dismiss it.
 */
package com.brilavel.smartknorns.base.interfaces;

import android.content.Context;
import android.view.View;

/**
 * Popup menu of the device screens.
 */
public interface IMenu {

    public void init(Context context);

    public void addOption(MenuOptionItem o);

    public void switchOptionIcon(int index, boolean b);

    public void show(View view);

    public void dismiss();
}
