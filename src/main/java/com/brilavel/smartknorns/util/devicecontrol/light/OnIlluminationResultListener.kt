package com.brilavel.smartknorns.util.devicecontrol.light

import android.app.Activity
import com.brilavel.smartknorns.util.Log

private const val TAG = "OnIlluminationResult"

/**
 * Replies of a light (KLight, Zapper). onResponse reads a device reply
 * "<from>%<mac>%<pwd>%<body>%<klack|uv_rsp>" and hands it on: a body "open"/"close" is the switch
 * state, "<open|close>#r#g#b#w#mode,param#smooth" the state of a check; for "uv_rsp" the body is
 * the UV lamp state, or "clear" when the mosquito count was cleared. Screens override the
 * callbacks they show.
 */
open class OnIlluminationResultListener(activity: Activity) {

    open fun onResponse(message: String) {
        val fields = message.split("%")
        if (fields.size < 5) {
            onError(0, message)
            return
        }
        val body = fields[3]
        val tokens = body.split("#")
        // the ack of a setting only echoes it: it tells nothing of on or off
        if (tokens[0] == "set") return
        val isOpen = tokens[0] == "open"
        if (fields[4] == "uv_rsp") {
            if (body == "clear") onClearMosquitoKillCountResponse() else onUVSwitchIsStatusResponse(isOpen)
        } else if (tokens.size >= 6) {
            val modeParam = tokens[5].split(",")
            val mode = modeParam[0].toIntOrNull() ?: 0
            val param = modeParam.getOrNull(1)?.toFloatOrNull() ?: 0f
            onCheckResponse(isOpen, mode, tokens[4].toIntOrNull() ?: 0, param)
        } else {
            onSwitchResponse(isOpen)
        }
    }

    open fun onError(code: Int, message: String) {
        Log.e(TAG, "onError - code = $code message = $message")
    }

    open fun onSwitchResponse(isOpen: Boolean) {
        Log.d(TAG, "onSwitchResponse - isOpen = $isOpen")
    }

    open fun onCheckResponse(isOpen: Boolean, mode: Int, w: Int, params: Float) {
        Log.d(TAG, "onCheckResponse - isOpen = $isOpen mode = $mode w = $w params = $params")
    }

    open fun onScheduleResponse(time: String?) {
    }

    open fun onDelayResponse(isHaveDelayedTask: Boolean, delayTime: String) {
    }

    open fun onDeviceRetry() {
    }

    open fun onMosquitoKillInfoResponse(today: Int, total: Int) {
    }

    open fun onUVSwitchIsStatusResponse(isOpen: Boolean) {
    }

    open fun onClearMosquitoKillCountResponse() {
    }
}
