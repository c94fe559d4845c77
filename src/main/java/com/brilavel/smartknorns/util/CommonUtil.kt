/*
 * Holds stateless helpers that turn app data into display values. Temperatures are converted by
 * looking up pairs in BaseApplication.mTemperatureArray, with the unit chosen from a stored
 * preference. Device types map to default names and icon resources through fixed tables.
 * getGroupMacs filters a comma-separated MAC list down to devices that DeviceDao reports as
 * authorized, and checkDeviceWiFiIsCurrentWiFi compares the phone's current BSSID from WifiAdmin
 * with a device's saved wifi value. Unknown inputs yield an empty string or a default icon rather
 * than an error.
 */
package com.brilavel.smartknorns.util

import android.content.Context

import com.eques.plug.R
import com.brilavel.smartknorns.base.BaseApplication
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.commonutil.WifiAdmin
import com.brilavel.smartknorns.database.dao.DeviceDao
import com.brilavel.smartknorns.database.model.DeviceModel

object CommonUtil {

    /**
     * describe：摄氏度转华氏度
     */
    fun c2F(temp:Int) : String{

        // Each array entry is split on "_" with the Celsius value first and Fahrenheit second; the
        // first entry whose first part equals temp wins, e.g. an entry "20_68" makes c2F(20)
        // return "68".
        for (s in BaseApplication.mTemperatureArray) {
            if ( s.split("_")[0] ==  temp.toString()) {
                return s.split("_")[1]
            }
        }

        // No matching entry gives an empty string, so callers appending a unit get the unit alone.
        return ""
    }


    /**
     * describe：根据当前华氏度匹配服务器需摄氏度
     */
    fun f2C(temp:Int) : String{

        // The reverse lookup reads the second part of every entry before comparing, so each entry
        // must contain "_" or split()[1] throws; the first match's first part is returned.
        for (s in BaseApplication.mTemperatureArray) {
            if ( s.split("_")[1] ==  temp.toString()) {
                return s.split("_")[0]
            }
        }

        return ""
    }

    fun temperatureConvert(context: Context, temp:String) : String{
        // An empty string counts as 0; any other non-integer text makes toInt throw
        // NumberFormatException.
        val mTemp = if(temp =="") 0 else temp.toInt()

        val mTemperatureStandard = LocalInfoUtil.getValueFromSP(context, "kit_nodes", "temperature_standard")

        // Only a stored value that is non-empty and not "c" selects Fahrenheit, so a missing
        // preference shows Celsius: "25" gives "25℃", but with the preference set to "f" it gives
        // c2F(25) followed by "℉".
        return if (mTemperatureStandard != "" && mTemperatureStandard != "c"){
            c2F(mTemp) + "℉"
        }else{
            "${mTemp}℃"
        }
    }

    /**
     * 根据设备类型获取默认名称
     */
    fun getDeviceDefaultName(context: Context, type: Int): String {

        val deviceName: String

        // Types not listed map to an empty string, and 500 and 501 share one name.
        deviceName = when (type) {

            3 -> context.getString(R.string.smart_plug_173)
            4 -> context.getString(R.string.device_default_name_mini_pro)
            18 -> context.getString(R.string.device_default_name_mini_cn)
            19 ->  context.getString(R.string.kit_pro_simple_name)
            60 ->  context.getString(R.string.init_config_product_name_klight)
            406 ->  context.getString(R.string.group_kbulb_name)
            63 ->  context.getString(R.string.init_config_product_name_zapper)
            66 ->  context.getString(R.string.device_default_name_hub_rcl)
            65 ->  context.getString(R.string.k2_light)
            100 ->  context.getString(R.string.rc_plug_ir_universal)
            101 ->  context.getString(R.string.rc_plug_rf_universal)
            12 ->  context.getString(R.string.vde_add_node_mini)
            13 ->  context.getString(R.string.rc_plug_simple_name)
            14 ->  context.getString(R.string.minibr_name)
            201 ->  context.getString(R.string.zigbee_title_motion_sensor)
            202 ->  context.getString(R.string.rc_plug_rf_mc)
            203 ->  context.getString(R.string.zigbee_title_env_sensor)
            204 ->  context.getString(R.string.zigbee_title_wall_switch_1g)
            205 ->  context.getString(R.string.zigbee_title_wall_switch_2g)
            206 ->  context.getString(R.string.zigbee_title_wall_switch_3g)
            218 ->  context.getString(R.string.zigbee_title_water_detector)
            220 ->  context.getString(R.string.zigbee_title_gas_detector)
            217 ->  context.getString(R.string.zigbee_title_switch)
            304 ->  context.getString(R.string.rc_plug_ir_tv)
            313 ->  context.getString(R.string.rc_plug_ir_dvd)
            314 ->  context.getString(R.string.rc_plug_ir_light)
            500, 501 ->  context.getString(R.string.camera_title_default_name)

            else -> ""
        }

        return deviceName
    }

    fun getGroupMacs(context: Context, groupMacs: String): String {

        // An empty list stays empty without any database lookup.
        if ("" == groupMacs) {
            return ""
        } else {

            // Splitting keeps empty pieces, so the result has one element only when the input has
            // no comma at all; "A," splits into "A" and an empty piece and goes to the multi-item
            // branch.
            val macArray = groupMacs.split(",")


            if (macArray.size == 1) {

                if (!groupMacs.endsWith(",")) {

                    val model = DeviceDao.getDeviceByMac(context, groupMacs)

                    // A single MAC is kept only if DeviceDao finds it and its isAuth is "y", and
                    // it is returned with a trailing comma, e.g. "A" becomes "A,".
                    return if (model != null && model.isAuth == "y") {
                        "$groupMacs,"
                    } else {
                        ""
                    }

                } else {

                    val model = DeviceDao.getDeviceByMac(context, groupMacs.replace(",", ""))

                    return if (model != null && model.isAuth == "y") {
                        groupMacs
                    } else {
                        ""
                    }
                }

            } else {

                val sb = StringBuffer()

                // Every piece, including empty ones, is looked up separately, and each authorized
                // MAC is appended followed by a comma.
                for (mac in macArray) {

                    val model = DeviceDao.getDeviceByMac(context, mac)

                    if (model != null && model.isAuth == "y") {
                        sb.append(mac)
                        sb.append(",")
                    }
                }

                // Fewer than two characters means no non-empty MAC was kept, so an empty string is
                // returned.
                if (sb.length < 2) {
                    return ""
                } else {
                    // Dropping the last character removes the final comma: "A,B," becomes "A,B".
                    val tempMacs = sb.substring(0, sb.length - 1)

                    val macsArray = tempMacs.split(",")

                    // One surviving MAC gets its trailing comma back while several are returned
                    // joined without one, e.g. input "A,B" with only A authorized gives "A,", and
                    // with both authorized gives "A,B".
                    return if (macsArray.size == 1){
                        if (!tempMacs.endsWith(",")){
                            "$tempMacs,"
                        }else{
                            groupMacs
                        }
                    }else{
                        tempMacs
                    }
                }
            }
        }
    }

    fun checkDeviceWiFiIsCurrentWiFi(context: Context, node: DeviceModel?): Boolean {

        // A null device is treated as matching the current network.
        if (node == null) {
            return true
        }

        val wifiAdmin = WifiAdmin(context)

        val curBssid = wifiAdmin.bssid

        // 无法读取真实 BSSID 时视为同一 WiFi
        if (curBssid == null || curBssid == "02:00:00:00:00:00") {

            // Here a null BSSID returns false while the 02:00:00:00:00:00 placeholder returns
            // true.
            if (curBssid == null) {
                return false
            }
            return true
        }

        // Otherwise the BSSID must equal the device's saved wifi string exactly, including letter
        // case.
        return curBssid == node.wifi
    }

    fun getDeviceIcon(type: Int, infraredTypeId: Int): Int {

        val value: Int

        // Infrared ids are only consulted for type 305 with a positive id, e.g. (305, 2) gives
        // home_img_tv; type 305 with id 0 or less falls through to the type table, matches no case
        // there and gets home_img_bulb.
        value = if (type == 305 && infraredTypeId > 0) {
            when (infraredTypeId) {
                3 -> R.mipmap.home_img_curtain
                2 -> R.mipmap.home_img_tv
                1 -> R.mipmap.home_img_air_conditioner
                9 -> R.mipmap.home_img_garage
                13 -> R.mipmap.home_img_dvd
                11 -> R.mipmap.home_img_door_sensor
                14 -> R.mipmap.home_img_light
                3035 -> R.mipmap.home_img_universal_rf
                3031 -> R.mipmap.home_img_universal_ir
                else -> R.mipmap.home_img_bulb
            }
        } else {
            // Types 3 and 209 share one icon, as do 500 and 501; any unlisted type gets
            // home_img_bulb.
            when (type) {
                3, 209 -> R.mipmap.home_img_mini_us
                19 -> R.mipmap.home_img_kitpro
                12 -> R.mipmap.home_img_sq_eu
                60 -> R.mipmap.home_img_led_bulb
                66 -> R.mipmap.home_img_hub_rcl
                4 -> R.mipmap.img_minipro_s
                18 -> R.mipmap.img_minik_s
                63 -> R.mipmap.home_img_zapper_bulb
                100 -> R.mipmap.home_img_universal_ir
                101 -> R.mipmap.home_img_universal_rf
                14 -> R.mipmap.home_img_mini_br
                202 -> R.mipmap.home_img_door_sensor
                500, 501 -> R.mipmap.home_img_camera
                13 -> R.mipmap.home_img_hub_rc
                201 -> R.mipmap.home_img_body_sensor
                203 -> R.mipmap.home_img_environmental_sensor
                204 -> R.mipmap.home_img_wall_switch_1
                205 -> R.mipmap.home_img_wall_switch_2
                206 -> R.mipmap.home_img_wall_switch_3
                208 -> R.mipmap.img_zigbee_curtain_s
                301 -> R.mipmap.home_img_garage
                218 -> R.mipmap.home_img_looding_alarm
                219 -> R.mipmap.home_img_smoke_alarm
                220 -> R.mipmap.home_img_gas_alarm
                217 -> R.mipmap.home_img_switch
                306 -> R.mipmap.home_img_curtain
                406 -> R.mipmap.img_bulb_group_s
                304 -> R.mipmap.home_img_tv
                313 -> R.mipmap.home_img_dvd
                314 -> R.mipmap.home_img_light
                303 -> R.mipmap.home_img_air_conditioner
                65 -> R.mipmap.home_img_bulb
                else -> R.mipmap.home_img_bulb
            }
        }

        return value
    }
}
