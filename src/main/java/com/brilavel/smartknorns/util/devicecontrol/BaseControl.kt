package com.brilavel.smartknorns.util.devicecontrol

/**
 * 方便处理
 */

open class BaseControl{
    /**
     * Read and written only through the open setIsLan and isLan.
     */
    private var isLan = false
    open var deviceMac = ""
    open var devicePwd = ""

    open fun setIsLan(isLan: Boolean) {
        this.isLan = isLan
    }

    open fun isLan(): Boolean {
        return isLan
    }
}
