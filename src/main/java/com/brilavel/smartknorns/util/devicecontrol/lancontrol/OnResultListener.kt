package com.brilavel.smartknorns.util.devicecontrol.lancontrol

/**
 * 局域网命令的结果回调，LanControlUtil.sendCmdByLan 的参数
 */
interface OnResultListener
