package com.brilavel.smartknorns.util.devicecontrol

/**
 * 方便处理
 */

open class BaseControl{
    /**
     * Set through the open setIsLan; subclasses read it as a field or through isLan().
     */
    @JvmField protected var isLan = false
    open var deviceMac = ""
    open var devicePwd = ""

    open fun setIsLan(isLan: Boolean) {
        this.isLan = isLan
    }

    open fun isLan(): Boolean {
        return isLan
    }
}
