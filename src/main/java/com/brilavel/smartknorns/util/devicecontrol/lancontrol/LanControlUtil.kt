/*
 * Singleton for sending a command string over the local network to a device. It holds a fixed pool
 * of five worker threads and a timeout constant, and its entry point takes an optional activity
 * and an optional result listener.
 */
package com.brilavel.smartknorns.util.devicecontrol.lancontrol

import android.app.Activity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LanControlUtil {

    private const val TIMEOUT = 5000

    private val mExcutorService: ExecutorService = Executors.newFixedThreadPool(5)

    /**
     * 发送局域网命令
     * @param controlCmd String
     * @param onResultListener OnResultListener?
     */
    fun sendCmdByLan(activity: Activity?, controlCmd: String, onResultListener: OnResultListener?) {
    }
}
