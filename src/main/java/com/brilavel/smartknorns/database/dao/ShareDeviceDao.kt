/*
 * Stores and reads ShareDeviceModel rows through afinal's FinalDb, with the device MAC as the
 * lookup key. saveOrUpdate uses getShareDeviceByDeviceMac to choose between inserting and
 * updating, while the other methods delete or list rows directly. Each call opens its own FinalDb
 * handle. With a null context, the read and delete methods do nothing or return null or an empty
 * list.
 */
package com.brilavel.smartknorns.database.dao

import android.content.Context

import com.brilavel.smartknorns.database.model.ShareDeviceModel

import net.tsz.afinal.FinalDb

/**
 * ShareDeviceDao
 */
object ShareDeviceDao {
    /**
     * 保存或修改一个设备
     */
    fun saveOrUpdate(context: Context?, shareDeviceModel: ShareDeviceModel) {
            // If the lookup throws, the trace is printed and the method returns, so the model is
            // neither inserted nor updated.
            val oldModel: ShareDeviceModel?
            try {
                oldModel = getShareDeviceByDeviceMac(context, shareDeviceModel.deviceMac)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            val db = FinalDb.create(context, false)

            // No row with this MAC means insert; an existing row with the same MAC means update.
            if (oldModel == null) {
                db.save(shareDeviceModel)
            } else {
                db.update(shareDeviceModel)
            }
    }

    /**
     * 删除一个设备
     */
    fun deleteDeviceByDeviceMac(context: Context?, deviceMac: String) {
        if (context == null) {
            return
        }
        val db = FinalDb.create(context, false)
        // escape quotes so the MAC cannot break out of the where clause
        db.deleteByWhere(ShareDeviceModel::class.java, "deviceMac='${deviceMac.replace("'", "''")}'")
    }

    /**
     * 获取一个设备的信息
     */
    fun getShareDeviceByDeviceMac(context: Context?, deviceMac: String): ShareDeviceModel? {
        if (context == null) {
            return null
        }

        val db = FinalDb.create(context, false)
        // escape quotes so the MAC cannot break out of the where clause
        val models = db.findAllByWhere(ShareDeviceModel::class.java, "deviceMac='${deviceMac.replace("'", "''")}'")

        // If several rows share the MAC, only the first row returned is used.
        return if (models.size > 0) {
            models[0] as ShareDeviceModel
        } else {
            null
        }
    }

    fun getAllDevices(context: Context?): List<ShareDeviceModel> {
        if (context == null) {
            return ArrayList()
        }

        return FinalDb.create(context, false).findAll(ShareDeviceModel::class.java) as List<ShareDeviceModel>
    }

    fun deleteAll(context: Context?) {
        if (context == null) {
            return
        }

        FinalDb.create(context, false).deleteAll(ShareDeviceModel::class.java)
    }
}
