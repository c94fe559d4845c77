package com.brilavel.smartknorns.home.me.unallocated

/**
 * 待分配设备信息
 */
data class UnallocatedDeviceInfoBean(
        /**
         * 设备mac地址
         */
        val deviceMac: String,
        /**
         * 设备名称
         */
        val deviceName: String,
        /**
         * 设备密码
         */
        val devicePassword: String,
        /**
         * 设备类型
         */
        val deviceType: Int,
        /**
         * 是否遥控设备
         */
        val isRemoteControl: Boolean,
        val isAgreement: Boolean
)
