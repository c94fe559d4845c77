package com.brilavel.smartknorns.home.interefaces;

/**
 * Result of a tap on a shortcut: success opens the device's screen.
 */
public interface ShortCutClickResultListener {
    void clickSuccess();

    void clickFailed();
}
