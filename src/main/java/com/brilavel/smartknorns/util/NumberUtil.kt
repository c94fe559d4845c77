package com.brilavel.smartknorns.util

import java.math.BigDecimal

object NumberUtil {

    /**
     * The value rounded half up to two decimals, e.g. 0.456 gives 0.46.
     */
    fun floatSave2Bit(value: Float): Float {
        return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    }
}
