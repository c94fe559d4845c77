package com.brilavel.smartknorns.base.interfaces;

/**
 * Click callback of a menu entry.
 */
public interface OnOptionClickListener {

    public void onOptionItemClick();
}
