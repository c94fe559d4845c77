package com.brilavel.smartknorns.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.widget.ImageView

/**
 * Image helpers of the camera's local files.
 */
object ImageUtil {

    /**
     * Shows the frame of the video file at the given time (microseconds) in the view.
     */
    fun loadVideoScreenshot(context: Context, path: String, imageView: ImageView, frameTimeMicros: Long) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            imageView.setImageBitmap(retriever.getFrameAtTime(frameTimeMicros))
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }
}
