/*
 * Sizes a player view to a fixed 16:9 window in portrait, measured once from the first portrait
 * width, and to the full parent spec in landscape.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.brilavel.smartknorns.util.Log
import com.v2.clsdk.player.CLXPlayerView

class LiveView : CLXPlayerView {

    /**
     * When false, onMeasure passes both spec sizes through unchanged; when true, the cached 16:9
     * size is used.
     */
    var isPortrait: Boolean = true
    private var mVideoWindowWidth: Int = 0
    private var mVideoWindowHeight : Int = 0


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: a 1080 px width spec gives height 810, then width 810*16/9 = 1440, so the
        // window is 16:9 and can be wider than the spec.
        var height = width * 3 / 4
        Log.d(TAG, "onMeasure - before width = $width height = $height")
        width = height * 16 / 9

        // Zero means no portrait pass has run yet; later passes ignore a changed spec.
        if(mVideoWindowWidth==0 && isPortrait){
            mVideoWindowWidth=width;
            mVideoWindowHeight=height;
        }else{
            width=mVideoWindowWidth;
            height=mVideoWindowHeight;
        }

        if(!isPortrait){
            width = View.MeasureSpec.getSize(widthMeasureSpec)
            height = View.MeasureSpec.getSize(heightMeasureSpec)
        }

        Log.d(TAG, "onMeasure - after width = $width height = $height")
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))

    }

    companion object {
        private const val TAG = "LiveView"
    }
}
