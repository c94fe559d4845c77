package com.brilavel.smartknorns.activity.hubrc.intereface;

import android.view.View;

/**
 * Animation of a device's control screen (curtain opening or rolling). Action 1 opens, 2 closes,
 * 3 goes to a target percentage.
 */
public interface IDeviceControlAnimation {
    void init(View... views);

    void start(int actionType);

    void start(int actionType, int currentPercentage, int targetPercentage);

    void pause();

    void reverse();

    void release();
}
