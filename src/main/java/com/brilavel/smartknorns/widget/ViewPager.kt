/*
 * Support ViewPager whose swipe paging can be switched off through isEnableScroll.
 */
package com.brilavel.smartknorns.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class ViewPager : android.support.v4.view.ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var isEnableScroll = true
    /**
     * When isEnableScroll is false, both overrides return false without calling super, so the
     * pager neither intercepts nor handles swipes.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return isEnableScroll && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return isEnableScroll&&super.onTouchEvent(ev)
    }
}
