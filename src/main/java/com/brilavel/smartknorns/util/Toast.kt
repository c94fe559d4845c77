package com.brilavel.smartknorns.util

import android.content.Context

/**
 * A toast that replaces the one still showing instead of queueing behind it.
 */
object Toast {

    private var mToast: android.widget.Toast? = null

    fun makeText(context: Context?, text: CharSequence, duration: Int): android.widget.Toast {
        mToast?.cancel()
        val toast = android.widget.Toast.makeText(context, text, duration)
        mToast = toast
        return toast
    }

    /**
     * Cancels the toast still showing.
     */
    fun reset() {
        mToast?.cancel()
        mToast = null
    }
}
