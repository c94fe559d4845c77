/*
 * Resolves the theme's selectableItemBackground to a drawable.
 */
package com.brilavel.smartknorns.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue

object ViewUtil {

    /**
     * The ripple background of the theme (selectableItemBackground).
     */
    fun getSystemRippleDrawable(context: Context): Drawable? {
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        val value = TypedValue()
        // With resolveRefs true, value.resourceId holds the resource the attribute points to.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        val ta = context.theme.obtainStyledAttributes(value.resourceId, attrs)
        val drawable = ta.getDrawable(0)
        // The TypedArray is recycled after the drawable has been read from it.
        ta.recycle()
        return drawable
    }
}
