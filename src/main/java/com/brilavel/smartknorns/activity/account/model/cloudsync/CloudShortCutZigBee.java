/*
 * Syncs shortcuts for devices attached to a hub between cloud records and local tables, using a
 * composite ID of the form hubMac#longAddress#shortAddress. save2Local parses that ID from a cloud
 * DTO, stores a node record and then a shortcut for it. getShortCutMac builds the same ID back
 * from a stored shortcut and its node. transShortcutTypeFromModel maps the stored node's type to a
 * shortcut type ID. Both of these last two methods find the node through
 * DeviceNodeDao.findDeviceNodeByLongAddress, using the shortcut's device MAC and plugin MAC.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

/**
 * function: 魔方盒子级联设备快捷设备cloud同步
 */
public class CloudShortCutZigBee extends CloudShortCut{
    @Override
    protected int transShortcutTypeFromModel(Context context, ShortCutModel shortCutModel, DeviceModel model) {
        // The node is found from the shortcut's device MAC and plugin MAC; the DeviceModel
        // parameter is not read here.
        DeviceNodeModel nodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, shortCutModel.getDeviceMac(), shortCutModel.getPluginMac());
        if (null != nodeModel) {
            return ZigBeeDeviceSupport.createZigBeeDeviceByNodeType(shortCutModel.getDeviceMac(),nodeModel.getNodeLongAdress(),nodeModel.getNodeShortAdress(),nodeModel.getNodeType()).getDeviceShortcutTypeId();
        }
        // -1 is returned when no node is stored for the shortcut.
        return -1;
    }

    /**
     * 在云端同步前对不支持的设备不进行操作
     */
    @Override
    public void save2Local(Context context, DeviceInfoDTO deviceInfoDTO) {
        // Only IDs with at least three '#'-separated parts are handled; for example "AA#1234#5678"
        // gives hub MAC "AA", long address "1234" and short address "5678". Shorter IDs are
        // ignored without any feedback.
        if (deviceInfoDTO.getDeviceMac().split("#").length > 2) {
            int devType = deviceInfoDTO.getDevType();
            String plugMac = deviceInfoDTO.getDeviceMac().split("#")[0];
            DeviceModel model = DeviceDao.getDeviceByMac(context, plugMac);
            // A known hub whose version fails isSupportDevice skips the whole save, but an unknown
            // hub (null model) still goes ahead.
            if (model != null && !DataUtil.isSupportDevice(model.getVersion()))
                return;
            String nodeLongAdr = deviceInfoDTO.getDeviceMac().split("#")[1];
            String nodeShortAdr = deviceInfoDTO.getDeviceMac().split("#")[2];

            DeviceNodeModel deviceNodeModel = new DeviceNodeModel();
            deviceNodeModel.setMac(plugMac);
            deviceNodeModel.setNodeLongAdress(nodeLongAdr);
            deviceNodeModel.setNodeShortAdress(nodeShortAdr);
            deviceNodeModel.setIsShowInShortcut(true);
            // The cloud devType is turned into the local node type here, and
            // transShortcutTypeFromModel later reads that node type back.
            deviceNodeModel.setNodeType(DataUtil.getZgbType(devType));
            deviceNodeModel.setState("online");
            deviceNodeModel.setNodeName(deviceInfoDTO.getDeviceName());
            // The node is saved before the position is parsed, so a bad position still leaves the
            // node stored.
            DeviceNodeDao.saveDeviceNode(context,deviceNodeModel);
            int cloudPos = -1;
            try {
                // An empty position becomes -1. A non-numeric or null position makes parseInt
                // throw; the catch below swallows it, and then no shortcut is saved.
                cloudPos = "".equals(deviceInfoDTO.getAllDevicePos()) ? -1 : Integer.parseInt(deviceInfoDTO.getAllDevicePos());
                ShortcutDao.saveOrUpdateShortcutForFox(context, deviceNodeModel, cloudPos,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取快捷方式子设备设备id
     * @param model
     * @return
     */
    @Override
    protected String getShortCutMac(Context context, ShortCutModel model){
        DeviceNodeModel nodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, model.getDeviceMac(), model.getPluginMac());
        String deviceId = "";
        if (null != nodeModel) {
            // Rebuilds the ID in the same format that save2Local parses, e.g. device MAC "AA",
            // long "1234", short "5678" gives "AA#1234#5678".
            deviceId = model.getDeviceMac()+"#"+nodeModel.getNodeLongAdress()+"#"+nodeModel.getNodeShortAdress();
        }
        // Empty string when no matching node is stored.
        return deviceId;
    }
}
