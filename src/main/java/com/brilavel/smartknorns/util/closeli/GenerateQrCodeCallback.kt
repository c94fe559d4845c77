/*
 * Passes generated QR bitmaps on to the listener.
 */
package com.brilavel.smartknorns.util.closeli

import android.graphics.Bitmap
import com.v3.smartlinkopt.CLXSmartLinkQr

/**
 * 生成配网二维码的回调：二维码（失败为null）交给closeLiResult；生成器保留到回调为止
 */
class GenerateQrCodeCallback(private val smartLinkQr: CLXSmartLinkQr, private val closeLiResult: CloseLiResult?) : CLXSmartLinkQr.Callback {
    /**
     * There is no switch to the UI thread here, so the listener runs on whatever thread calls
     * onPrepared.
     */
    override fun onPrepared(qrCodes: Array<Bitmap?>?) {
        closeLiResult?.onQrResult(qrCodes)
    }
}
