/*
 * A singleton that sends light configuration commands and decides whether a device is reachable on
 * the local network. checkIsLan compares a BSSID stored per device against the current Wi-Fi
 * BSSID. lightSetConfig builds a '%'-separated command and sends it either by UDP or through a
 * Smart2Thread that uses this object's MinaHandler. The object is itself the Mina listener and
 * timeout listener, but both callbacks only log.
 */
package com.brilavel.smartknorns.util.devicecontrol

import android.content.Context
import android.os.Handler
import android.text.TextUtils

import com.brilavel.smartknorns.commonutil.CommonMap
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.commonutil.Smart2Thread
import com.brilavel.smartknorns.commonutil.UdpUtil
import com.brilavel.smartknorns.commonutil.WifiAdmin
import com.brilavel.smartknorns.commonutil.mina.MinaHandler
import com.brilavel.smartknorns.commonutil.mina.MinaListener
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.util.Log

import org.apache.mina.core.session.IoSession

/**
 * 这是一个单例
 * 设备控制命令发送
 * 判断lan是否可用
 */
object DeviceControlUtil : MinaListener, MinaResponseTimeOutListener {

    private val TAG = "DeviceControlUtil"
    /**
     * This object is passed as both the listener and the timeout listener. Because the same
     * handler is given to every Smart2Thread, replies and timeouts arrive at receiveMsg and
     * doWhenTimeOut below.
     */
    private val mMinaHandler = MinaHandler(this, this)

    fun checkIsLan(context: Context, deviceMac: String?): Boolean {
        // A null MAC returns false before any database lookup.
        if (deviceMac == null) {
            return false
        }
        // 获取设备信息
        val device = DeviceDao.getDeviceByMac(context, deviceMac)
        // This stays false when the device is not in the database; in that case nothing is logged.
        var isLan = false
        // 判断设备状态是否合法
        // 判断当前手机和设备是否处于一个局域网，如果处于，才会isLan = true
        if (device != null) {
            // 获取当前wifi的bssid和ip
            if (LocalInfoUtil.getValueFromSP(context, StringBuffer("klight_lan#").append(deviceMac).toString(), StringBuffer("klight_lan#").append(deviceMac).toString()) == WifiAdmin(context).getBSSID() && !TextUtils.isEmpty(device.ip)) {
                isLan = true
            }
            Log.d(TAG, StringBuilder().append("checkIsLan - 当前被控制的设备和当前手机所连接的是否处于同一个局域网内：").append(if (isLan) "是" else "不是").toString())
        }
        return isLan
    }

    /**
     * 处理handler返回的消息
     */
    private val mHandler = Handler(Handler.Callback { false })

    /**
     * 局域网通信超时后做的事情
     */
    override fun doWhenTimeOut(session: IoSession?) {
        Log.d(TAG, "doWhenTimeOut")
    }

    override fun receiveMsg(message: Any?) {
        Log.d(TAG, "receiveMsg " + message)
    }

    fun lightSetConfig(context : Context ,macs: String, pwd: String, set: String) {
        // A comma in macs selects the LAN prefix and the UDP path. For example, "m1,m2" with pwd
        // "p" and set "x" gives "lan_phone%m1,m2%p%set#x%klight".
        var isLan = macs.contains(",")
        var cmd = StringBuilder().append(if (isLan) "lan_phone%" else "wan_phone%")
                .append(macs).append("%").append(pwd)
                .append("%set#").append(set)
                .append("%klight").toString()
        // 日志中隐藏设备密码
        Log.d(TAG,"lightSetConfig - cmd = " + cmd.replace("%" + pwd + "%set#", "%***%set#"))
        if (isLan){
            UdpUtil(cmd, context,"null", mHandler, macs)
        } else {
            // The XMPP-style address is the MAC list, then '@', then the configured server
            // address.
            var serverAddress = "$macs@" + CommonMap.XMPPSERVERADDRESS
            var clientName = NetUtil.getMacAddress(context)
            var device = DeviceDao.getDeviceByMac(context, macs)
            // The device may be null when macs is not in the database. The thread is started
            // without being awaited, and results come back only through mMinaHandler.
            var t = Smart2Thread(cmd, serverAddress, context, clientName, mHandler, device, "", mMinaHandler)
            t.start()
        }
    }



}
