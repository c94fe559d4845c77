/*
 * Subclass of the support RecyclerView whose JvmOverloads constructor serves both code and XML
 * inflation; it declares private touch-state fields but overrides nothing.
 */
package com.brilavel.smartknorns.widget

import android.content.Context
import android.util.AttributeSet

class RecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : android.support.v7.widget.RecyclerView(context, attrs, defStyle){
    private var isGetPosition = false

    private var mTouchDownX =0F
    private var mTouchDownY = 0F
    private var isIntercept = true
    private var isAxisX = true
}
