/*
 * Static helpers that find a ZigBee child node's display name and build the typed device object
 * for it. Both look up the node by panel mac and long address through DeviceNodeDao. The name
 * comes from the node's shortcut record. The stored type string is turned into an int by DataUtil,
 * and newInstance switches on that int to choose the concrete class. An int that matches no case
 * gets a MiniUSPlug.
 */
package com.brilavel.smartknorns.activity.kitpro.model;

import android.content.Context;

import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ContactSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.EnviromentalSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.GasSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.MiniUSPlug;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.MotionSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.SmokeSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.SwitchSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WallSwitch1;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WallSwitch2;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WallSwitch3;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WaterSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ZigBeeCurtain;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class ZigBeeDeviceSupport {


    /**
     * 根据longAddress获取zigbee设备名（数据库设备节点名称）
     * @param longAddress 设备节点mac
     * @return String Object 设备节点名称
     * */
    public static String getDeviceName(Context context, String deviceMac, String longAddress) {
        // Returns "" when the node record or its shortcut is missing. The name is the shortcut's
        // title.
        String deviceName = "";
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, longAddress);
        ShortCutModel shortCutModel = null;
        if (deviceNodeModel != null) {
            shortCutModel = ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel);
        }
        if (shortCutModel != null) {
            deviceName = shortCutModel.getTitle();
        }
        return deviceName;
    }

    /**
     * 创建ZigBee设备对象
     * @param longAddress 设备节点mac
     * @return ZigBeeDevice Object
     */
    public static ZigBeeDevice createZigBeeDevice(Context context, String deviceMac, String longAddress, String dname) {
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, longAddress);
        // Stays 0 when no node record exists, and newInstance handles 0 like any other value.
        int nodeType = 0;
        if (deviceNodeModel != null) {
            nodeType = DataUtil.switchZigbeeNodeTypeToInt(deviceNodeModel.getNodeType());
        }
        return newInstance(nodeType, deviceMac, longAddress, dname);
    }

    /**
     * 创建ZigBee设备对象
     * @return ZigBeeDevice Object
     */
    public static ZigBeeDevice createZigBeeDeviceByNodeType(String deviceMac, String longAddress, String dname, String nodeType) {
        // No database lookup here. The caller supplies the type string directly.
        int nodeTypeIntVal = DataUtil.switchZigbeeNodeTypeToInt(nodeType);
        return newInstance(nodeTypeIntVal, deviceMac, longAddress, dname);
    }

    /**
     * Every branch passes the same three arguments. The case labels must be compile-time constants
     * of DeviceNodeBean.
     */
    public static ZigBeeDevice newInstance(int nodeType, String deviceMac, String longAddress, String dname) {
        ZigBeeDevice zigBeeDevice;
        switch (nodeType) {
            case DeviceNodeBean.TYPE_MOTION_SENSOR:
                zigBeeDevice = new MotionSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_DOOR_SENSOR:
                zigBeeDevice = new ContactSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR:
                zigBeeDevice = new EnviromentalSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_MINI_US:
                zigBeeDevice = new MiniUSPlug(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_SCENE_SWITCH:
                zigBeeDevice = new SwitchSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_1G:
                zigBeeDevice = new WallSwitch1(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_2G:
                zigBeeDevice = new WallSwitch2(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_3G:
                zigBeeDevice = new WallSwitch3(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_SMOKE_SENSOR:
                zigBeeDevice = new SmokeSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_WATER_SENSOR:
                zigBeeDevice = new WaterSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_GAS_SENSOR:
                zigBeeDevice = new GasSensor(deviceMac, longAddress, dname);
                break;
            case DeviceNodeBean.TYPE_CURTAIN:
                zigBeeDevice = new ZigBeeCurtain(deviceMac, longAddress, dname);
                break;
            // Any type value not listed above, including unknown strings turned into ints, yields
            // a MiniUSPlug.
            default:
                zigBeeDevice = new MiniUSPlug(deviceMac, longAddress, dname);
                break;
        }
        return zigBeeDevice;
    }

}
