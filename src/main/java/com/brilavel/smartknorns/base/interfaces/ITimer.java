package com.brilavel.smartknorns.base.interfaces;

import android.content.Context;
import android.os.Handler;

/**
 * Schedule check of a shortcut.
 */
public interface ITimer {

    public void checkSchedule(Context context, Handler handler);
}
