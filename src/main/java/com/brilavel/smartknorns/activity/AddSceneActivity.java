package com.brilavel.smartknorns.activity;

import android.os.Build;

/**
 * Left of the older add-scene screen: the SDK level check that its scene screens still call
 * (time pickers and dialogs differ from API 11 on).
 */
public class AddSceneActivity {

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
