/*
 * Keeps the shortcut rows that stand for devices, cameras, remote controls, light groups, plugin
 * modules and zigbee nodes, with shortcutType telling which kind a row is. A row points at its
 * source either by relatedid (a device, remote control or group id) or by deviceMac plus pluginMac
 * (a node's long address). Some methods first ask DeviceDao, DeviceNodeDao or RemoteControlDao to
 * turn a mac or a name into the id stored here. The add methods take their orderNo from
 * getShortcutCount or from getMaxOrder plus one, so new rows come first under "orderNo desc".
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;
import android.database.DatabaseUtils;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.model.DeviceStaticFactory;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

/**
 * Static helpers over the shortcut table (norvoro_shortcut in the raw SQL below). Each method opens
 * its own FinalDb handle, and the where clauses are raw SQL text. String values go through
 * sqlString; ints are concatenated as they are.
 */
public class ShortcutDao {

    /**
     * Deletes every row matching the raw where text, so the caller must quote string values, as
     * deleteDeviceNodeShortcut does through sqlString.
     */
    public static void deleteShortcutByWhere(Context context, String where) {
        FinalDb finalDb = FinalDb.create(context, false);
        finalDb.deleteByWhere(ShortCutModel.class, where);
    }

    /**
     * Empties the table, after which getShortcutCount starts numbering again at 1.
     */
    public static void deleteAll(Context context) {
        FinalDb finalDb = FinalDb.create(context, false);
        finalDb.deleteAll(ShortCutModel.class);
    }

    public static ShortCutModel getShortCutModelByControlId(Context context, int controlId) {
        FinalDb fd = FinalDb.create(context, false);
        // The like pattern matches any shortcutType ending in "ontrol", such as the
        // 'remoteControl' type used elsewhere here; when several rows match, only the first
        // returned row is used.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "shortcutType like '%ontrol' and relatedid=" + controlId);
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static List<ShortCutModel> getAllShortcut(Context context) {
        FinalDb fd = FinalDb.create(context, false);
        // Highest orderNo first, so rows added through getShortcutCount or getMaxOrder plus one
        // come at the top.
        List<ShortCutModel> result = fd.findAll(ShortCutModel.class, "orderNo desc");

        return result;
    }

    public static int getShortcutCount(Context context) {
        FinalDb fd = FinalDb.create(context, false);
        // Reads only the largest orderNo and returns it plus one, so a top orderNo of 4 gives 5
        // and an empty table (null model) gives 1; gaps left by deletes do not lower it.
        DbModel dbModel = fd.findDbModelBySQL("select  orderNo from norvoro_shortcut order by orderNo desc limit 1");
        if (dbModel != null)
            return dbModel.getInt("orderNo") + 1;
        else
            return 1;


    }

    /**
     * Devices that have no shortcut yet, joined with the shortcut table.
     */
    public static List<DbModel> getShortcutWithDevice(Context context) {
        // All b_ columns in the result are null, because the where keeps only devices with no
        // shortcut whose relatedid equals the device id; callers read values by the a_ and b_
        // aliases, including b_isonlie as spelled.
        return FinalDb.create(context, false).findDbModelListBySQL("SELECT a.id as a_id,a.isonline as a_isonline,a.port as a_port,a.time as a_time,a.isdirect as a_isdirect,a.flag as a_flag,a.status as a_status,a.name as a_name,a.mac as a_mac,a.password as a_password,a.shortcutexists as a_shortcutexists,a.version as a_version,a.ip as a_ip ,b.id as b_id,b.isonline as b_isonlie,b.icon as b_icon,b.title as b_title,b.orderNo as b_orderNo,b.shortcutType as b_shortcutType,b.relatedid as b_relatedid FROM norvoro_device a left join norvoro_shortcut b on a.id = b.relatedid where b.id is null");
    }

    public static ShortCutModel getShortcutModelByMacAndPluginType(Context context, String deciceMac, String pluginMac) {
        FinalDb fd = FinalDb.create(context, false);
        // The second argument is compared with shortcutType, not with pluginMac; both values are
        // quoted by sqlString.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(deciceMac) + " and shortcutType = " + sqlString(pluginMac));
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public static  ShortCutModel getShortcutAllByMac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        // Matches the three types that addShortcutByDeviceMac treats as the one entry of a mac, so
        // that method updates a row of any of them instead of adding another.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(mac) + " and (shortcutType='device' or shortcutType='kcloseli' or shortcutType='group')");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static void saveShortcut(Context context, ShortCutModel model) {
        FinalDb finalDb = FinalDb.create(context, false);
        // Inserts with no lookup; callers such as addRemoteControlShortcut check for an existing
        // row first.
        finalDb.save(model);
    }

    /**
     * Saves the shortcut only if none exists yet for the same deviceMac and pluginMac.
     * @param context
     * @param model
     */
    public static void saveShortcutForFox(Context context, ShortCutModel model) {
        // Uses the same deviceMac and pluginMac key as getShortcutByDeviceNode, so any row found
        // there blocks this insert.
        String where = "deviceMac=" + sqlString(model.getDeviceMac()) + " and pluginMac=" + sqlString(model.getPluginMac());
        List<ShortCutModel> shortCutModels = ShortcutDao.getShortcutByWhere(context, where);
        if (shortCutModels == null || shortCutModels.size() <= 0) {
            FinalDb finalDb = FinalDb.create(context, false);
            finalDb.save(model);
        }
    }

    /**
     * Creates or refreshes the shortcut of a node keyed by its mac and long address; an orderNo of
     * -1 leaves the model's order untouched, and a null bean leaves isOn as an empty string.
     */
    public static void saveOrUpdateShortcutForFox(Context context, DeviceNodeModel model, int orderNo, IDeviceStatic bean) {
        if (model == null) {
            return;
        }
        ShortCutModel shortcutModel = getShortcutByDeviceNode(context, model);
        String isOn = "";
        if (bean != null) {
            isOn = bean.getDefaultSwitchStatus();
        }
        // The node type is turned into an int once, and both branches then map it to the
        // shortcutType they store.
        int nodeTypeToInt = DataUtil.switchZigbeeNodeTypeToInt(model.getNodeType());
        if (shortcutModel == null) {
            shortcutModel = new ShortCutModel();
            shortcutModel.setDeviceMac(model.getMac());
            // Any state other than "offline", compared ignoring case, counts as online (1).
            shortcutModel.setIsOnline("offline".equalsIgnoreCase(model.getState()) ? 0 : 1);
            shortcutModel.setPluginMac(model.getNodeLongAdress());
            shortcutModel.setShortcutType(DataUtil.getZigbeeNodeShortcutType(nodeTypeToInt));
            shortcutModel.setTitle(model.getNodeName());
            if (orderNo != -1) {
                shortcutModel.setOrderNo(orderNo);
            }
            shortcutModel.setIsOn(isOn);
            // Goes through saveShortcutForFox, which looks again for a row with the same key
            // before inserting.
            ShortcutDao.saveShortcutForFox(context, shortcutModel);
        }else{
            shortcutModel.setDeviceMac(model.getMac());
            shortcutModel.setIsOnline("offline".equalsIgnoreCase(model.getState()) ? 0 : 1);
            shortcutModel.setPluginMac(model.getNodeLongAdress());
            shortcutModel.setShortcutType(DataUtil.getZigbeeNodeShortcutType(nodeTypeToInt));
            shortcutModel.setTitle(model.getNodeName());
            if (orderNo != -1) {
                shortcutModel.setOrderNo(orderNo);
            }
            shortcutModel.setIsOn(isOn);
            // Writes back the row found above, matched by its id.
            ShortcutDao.updateShortcut(context, shortcutModel);
        }

    }

    /**
     * 通过model获取ShortCutModel
     * @param context
     * @param model
     * @return
     */
    public static ShortCutModel getShortcutByDeviceNode(Context context, DeviceNodeModel model) {
        if (model == null) {
            return null;
        }
        // The value is the long address, the same field saveOrUpdateShortcutForFox writes into
        // pluginMac.
        String shortAddress = model.getNodeLongAdress();
        String where = "deviceMac=" + sqlString(model.getMac()) + " and pluginMac=" + sqlString(shortAddress);
        List<ShortCutModel> shortCutModels = ShortcutDao.getShortcutByWhere(context, where);
        if (shortCutModels != null && shortCutModels.size() > 0) {
            return shortCutModels.get(0);
        }
        return null;
    }


    public static ShortCutModel getShortcutByMac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        // Only 'device' rows; camera rows ('kcloseli') are found through getCameraShortcutByMac.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(mac) + " and shortcutType='device'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static ShortCutModel findShortcutByMac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        // Any shortcut type for this mac, and the first returned row wins when a mac has several.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(mac));
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static ShortCutModel getCameraShortcutByMac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(mac) + " and shortcutType='kcloseli'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }


    public static void deleteShortcutByDeviceId(Context context, int deviceId) {
        // The id is turned into a mac here, and deleteShortcutByDevicemac turns it back into an
        // id, so a missing device row at either step deletes nothing.
        DeviceModel deviceModel = DeviceDao.getDeviceById(context, deviceId);
        if (deviceModel != null) {
            deleteShortcutByDevicemac(context, deviceModel.getMac());
        }
    }

    public static void deleteShortcutByDevicemac(Context context, String mac) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, mac);
        if (deviceModel == null) {
            return;
        }
        FinalDb fd = FinalDb.create(context, false);
        int relateId = deviceModel.getId();
        // Removes only 'device' rows tied to this device id; camera, plugin and node shortcuts of
        // the same mac stay.
        fd.deleteByWhere(ShortCutModel.class, "shortcutType='device' and relatedid=" + relateId);
    }

    public static List<ShortCutModel> getDeviceAll(Context context) {
        FinalDb fd = FinalDb.create(context, false);
        // Device and camera shortcuts together, in the order the database returns them.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "shortcutType='device' or shortcutType='kcloseli'");
        return result;
    }

    public static List<ShortCutModel> findAll(Context context) {
        return FinalDb.create(context, false).findAll(ShortCutModel.class);

    }


    /**
     * Runs the same query as getShortcutByMac.
     */
    public static ShortCutModel getDevicesShortcut(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(mac) + " and shortcutType='device'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static void deleteShortcutByControlId(Context context, int controlId) {
        FinalDb fd = FinalDb.create(context, false);
        // Uses the same ends-in-"ontrol" match as getShortCutModelByControlId, but removes every
        // matching row, not just the first.
        fd.deleteByWhere(ShortCutModel.class, "shortcutType like '%ontrol' and relatedid=" + controlId);
    }

    public static void deleteShortcutByPluginName(Context context, String deviceMac, String name) {
        FinalDb fd = FinalDb.create(context, false);
        // The name is matched against shortcutType, so this removes one plugin kind, such as
        // 'rf_module', from one device.
        fd.deleteByWhere(ShortCutModel.class, " deviceMac=" + sqlString(deviceMac) + " and shortcutType=" + sqlString(name));
    }


    public static void deleteShortCutPluginAll(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        // Removes only the rf and ir module rows; deletePluginByDeviceMac removes every "_module"
        // type.
        fd.deleteByWhere(ShortCutModel.class, " deviceMac=" + sqlString(mac) + " and shortcutType in('rf_module','ir_module')");
    }

    public static ShortCutModel getShortCutByRelatedId(Context context, String mac, int relatedId) {
        FinalDb fd = FinalDb.create(context, false);
        // The id is written inside quotes, for example relatedid='5', and null is returned when
        // nothing matches.
        List<ShortCutModel> shortCutModels = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(mac) + " and relatedid='" + relatedId + "'");
        if (shortCutModels.size() == 0) {
            return null;
        }
        return shortCutModels.get(0);
    }
    public static String getShortCutNameByMacAndId(Context context, String mac, int id) {
        FinalDb fd = FinalDb.create(context, false);
        // An empty string, not null, comes back when no row has this mac and id.
        List<ShortCutModel> shortCutModels = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(mac) + " and id='" + id + "'");
        if (shortCutModels.size() == 0) {
            return "";
        }
        return shortCutModels.get(0).getTitle();
    }

    public static String getShortCutNameByMacAndPlugMac(Context context, String deviceMac, String pluginMac) {
        FinalDb fd = FinalDb.create(context, false);
        // An empty string comes back when no row has this deviceMac and pluginMac pair.
        List<ShortCutModel> shortCutModels = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(deviceMac) + " and pluginMac=" + sqlString(pluginMac));
        if (shortCutModels.size() == 0) {
            return "";
        }
        return shortCutModels.get(0).getTitle();
    }

    public static void updateShortcut(Context context, ShortCutModel shortcut) {
        FinalDb fd = FinalDb.create(context, false);
        // The row is matched by the model's id, so the model should come from a read or an earlier
        // save.
        fd.update(shortcut);
    }

    public static void addRemoteControlShortcut(Context context, RemoteControlModel model) {
        // A null model is ignored, and a control that already has a shortcut is left unchanged.
        if(model ==null)return;
        if (getShortCutModelByControlId(context, model.getId()) == null) {
            ShortCutModel shortCutModel = new ShortCutModel();
            shortCutModel.setIsOn("on");
            shortCutModel.setIsOnline(1);
            // Takes the top orderNo plus one, which places the new row first under "orderNo desc".
            shortCutModel.setOrderNo(getShortcutCount(context));
            shortCutModel.setRelatedid(model.getId());
            // The type comes from DataUtil by control type; getShortCutModelByControlId finds this
            // row again only if that type ends in "ontrol".
            shortCutModel.setShortcutType(DataUtil.getRemoteControlShortcutType(model.getType()));
            shortCutModel.setTitle(model.getName());
            saveShortcut(context, shortCutModel);
        }
    }

    public static void addShortcutByKLightGroup(Context context, DeviceGroupModel modle) {
        // Always inserts a new row; unlike addRemoteControlShortcut, it does not look for an
        // existing shortcut of this group.
        ShortCutModel shortcut = new ShortCutModel();
        shortcut.setRelatedid(modle.getId());
        shortcut.setIsOn(modle.getStatus());
        shortcut.setIsOnline(1);
        shortcut.setShortcutType("klightgroup");
        // The group's light mac list is stored whole as deviceMac, and getShortcutByKLightGroupMac
        // later matches it as one complete string.
        shortcut.setDeviceMac(modle.getLightmacs());
        shortcut.setIcon(R.drawable.home_klight_group_icon);
        shortcut.setOrderNo(getShortcutCount(context));
        shortcut.setTitle(modle.getGroupTitle());
        saveShortcut(context, shortcut);
    }

    /**
     * Works like the klight variant but with type 'kbulbgroup' and its own icon;
     * getShortcutByKBulbGroupMac and getKBulbGroupShortcutByGroupid find it again.
     */
    public static void addShortcutByBulbGroup(Context context, DeviceGroupModel modle) {
        ShortCutModel shortcut = new ShortCutModel();
        shortcut.setRelatedid(modle.getId());
        shortcut.setIsOn(modle.getStatus());
        shortcut.setIsOnline(1);
        shortcut.setShortcutType("kbulbgroup");
        shortcut.setDeviceMac(modle.getLightmacs());
        shortcut.setIcon(R.drawable.home_kbulb_group_icon);
        shortcut.setOrderNo(getShortcutCount(context));
        shortcut.setTitle(modle.getGroupTitle());
        saveShortcut(context, shortcut);
    }

    public static void addShortcutByDeviceMac(Context context, String title, String deviceMac, String shortcutType, IDeviceStatic bean) {
        // Inserts or updates the single entry for this mac and does nothing when the device row is
        // missing; a null bean leaves isOn and the status text empty.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        String isOn = "";
        String status = "";
        if(bean !=null){
            isOn = bean.getDefaultSwitchStatus();
        }
        if(bean !=null){
            status = bean.getDefaultStatusInfo();
        }
        if (deviceModel != null) {
            ShortCutModel shortCutModel = getShortcutAllByMac(context,deviceModel.getMac());
            if(shortCutModel==null){
                shortCutModel = new ShortCutModel();
                shortCutModel.setRelatedid(deviceModel.getId());
                shortCutModel.setIsOnline(deviceModel.getIsOnline());
                shortCutModel.setShortcutType(shortcutType);
                shortCutModel.setDeviceMac(deviceMac);
                // getMaxOrder returns -1 on an empty table, so the first shortcut gets 0; with
                // orders 2 and 5 present, the new row gets 6.
                shortCutModel.setOrderNo(getMaxOrder(context) + 1);
                shortCutModel.setTitle(title);
                shortCutModel.setIsOn(isOn);
                shortCutModel.setStatusInfo(status);
                saveShortcut(context, shortCutModel);
            }else{
                shortCutModel.setRelatedid(deviceModel.getId());
                shortCutModel.setIsOnline(deviceModel.getIsOnline());
                shortCutModel.setShortcutType(shortcutType);
                shortCutModel.setDeviceMac(deviceMac);
                // An existing row is also renumbered to the maximum plus one, which moves it to
                // the top even when it already held the maximum: a row at 6 becomes 7.
                shortCutModel.setOrderNo(getMaxOrder(context) + 1);
                shortCutModel.setTitle(title);
                shortCutModel.setIsOn(isOn);
                shortCutModel.setStatusInfo(status);
                updateShortcut(context,shortCutModel);
            }
        }
    }

    /**
     * A device shortcut titled with the device name, for a device just configured.
     */
    public static void addShortcutByDeviceMac(Context context, String deviceMac) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel != null) {
            // Stores type 'device', with the bean for the default switch and status text picked
            // from the device's version.
            addShortcutByDeviceMac(context, deviceModel.getName(), deviceMac, "device", DeviceStaticFactory.newCommonDeviceInstance(deviceModel.getVersion()));
        }
    }

    public static List<ShortCutModel> getShortcutByWhere(Context context, String where) {
        FinalDb fd = FinalDb.create(context, false);
        // The where text is passed on unchanged, so the caller must quote string values with
        // sqlString.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, where);
        return result;
    }

    public static int getShortcutCountByDeviceid(Context context, int deviceid) {
        FinalDb fd = FinalDb.create(context, false);
        // Counts the 'device' rows for this device id; the result is zero when there are none.
        List<ShortCutModel> shortCutModels = fd.findAllByWhere(ShortCutModel.class, "relatedid=" + deviceid + " and shortcutType = 'device'");
        return shortCutModels.size();
    }

    public static ShortCutModel getShortcutByDeviceid(Context context, int deviceid) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "relatedid=" + deviceid + " and shortcutType = 'device'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static ShortCutModel getCameraShortcutByDeviceid(Context context, int deviceid) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "relatedid=" + deviceid + " and shortcutType = 'kcloseli'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static List<ShortCutModel> getCameraShortcut(Context context) {
        FinalDb fd = FinalDb.create(context, false);
        // Camera shortcuts of every device, in the order the database returns them.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, " shortcutType = 'kcloseli'");
        return result;
    }

    public static ShortCutModel getShortcutByGroupid(Context context, int groupid) {
        FinalDb fd = FinalDb.create(context, false);
        // Only 'klightgroup' rows; bulb groups are found by getKBulbGroupShortcutByGroupid.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "relatedid=" + groupid + " and shortcutType = 'klightgroup'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static List<ShortCutModel> getShortDeviceList(Context context, int deviceId) {
        FinalDb finalDb = FinalDb.create(context, false);
        // ORDER BY is appended inside the where text, so online device shortcuts come lowest
        // orderNo first, the reverse of getAllShortcut.
        List<ShortCutModel> result = finalDb.findAllByWhere(ShortCutModel.class, "shortcutType = 'device' and isOnline=1 ORDER BY orderNo asc");
        return result;
    }

    public static List<ShortCutModel> getShortDeviceList(Context context) {
        return getShortDeviceList(context, 0);
    }

    public static ShortCutModel getShortcutByKBulbGroupMac(Context context, String deciceMac) {
        FinalDb fd = FinalDb.create(context, false);
        // The mac argument must equal the whole stored light mac list of the group.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(deciceMac) + " and shortcutType = 'kbulbgroup'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static ShortCutModel getShortcutByKLightGroupMac(Context context, String deciceMac) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(deciceMac) + " and shortcutType = 'klightgroup'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static ShortCutModel getKBulbGroupShortcutByGroupid(Context context, int groupid) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "relatedid=" + groupid + " and shortcutType = 'kbulbgroup'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static List<String> getShortList(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        List<String> list = new ArrayList<String>();
        // Returns only the shortcutType of each plugin module row for this mac, such as
        // ["rf_module", "tp_module"], or an empty list when the query gives null.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "shortcutType in('rf_module','rt_module','ir_module','tp_module','vd_module','yg_module') and deviceMac=" + sqlString(mac));
        if (result == null) {
            return list;
        }
        for (ShortCutModel sm : result) {
            list.add(sm.getShortcutType());
        }
        return list;
    }

    public static ShortCutModel getCameraShortcutByDeviceMac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(mac) + " and shortcutType = 'kcloseli'");
        if (result == null || result.size() == 0) {
            return null;
        } else {
            return result.get(0);
        }
    }

    public static List<ShortCutModel> getDevicetitleByDevicemac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context, false);
        // Returns the full rows of every shortcut type for this mac.
        List<ShortCutModel> result = fd.findAllByWhere(ShortCutModel.class, "deviceMac=" + sqlString(mac));
        return result;
    }


    public static List<ShortCutModel> getRemoteListByDeviceMac(Context context, String mac) {
        FinalDb fd = FinalDb.create(context);
        // Collects the ids of this mac's remote controls, so ids 3 and 7 build "3,7," and become
        // "3,7" once the last comma is cut.
        List<RemoteControlModel> result = fd.findAllByWhere(RemoteControlModel.class, "mac=" + sqlString(mac));
        String ids = "";
        if (result != null && result.size() > 0) {
            for (RemoteControlModel rc : result) {
                ids += rc.getId()+",";
            }
            //去掉最后一个逗号
            ids = ids.substring(0,ids.length()-1);
        }
        // Keeps only 'remoteControl' rows whose relatedid is among those ids, highest orderNo
        // first.
        List<ShortCutModel> shortcutList = fd.findAllByWhere(ShortCutModel.class, "shortcutType = 'remoteControl' and relatedid in("+ids+")","orderNo desc");
        return shortcutList;
    }

    //获取当前表中orderNo的最大值
    public static int getMaxOrder(Context context) {
        FinalDb fd = FinalDb.create(context, false);
        // The first row under "orderNo desc" holds the maximum; -1 comes back when there are no
        // rows, which callers turn into 0 by adding one.
        List<ShortCutModel> list = fd.findAllByWhere(ShortCutModel.class, "", "orderNo desc");
        if(list !=null&& list.size()>0){
            return list.get(0).getOrderNo();
        }
        return -1;
    }

    public static void delete(Context context, ShortCutModel model) {
        FinalDb fd = FinalDb.create(context, false);
        // Deletes the row matched by the model's id.
        fd.delete(model);
    }

    public static List<ShortCutModel> getZigBeeShortcutListByDeviceMac(Context context, String deviceMac){
        FinalDb fd = FinalDb.create(context, false);
        // In LIKE an underscore matches any single character, so 'fox_%' matches every type that
        // starts with "fox" followed by at least one more character, 'fox_' types included;
        // results come highest orderNo first.
        List<ShortCutModel> list = fd.findAllByWhere(ShortCutModel.class, "deviceMac = " + sqlString(deviceMac) + " and shortcutType like 'fox_%'","orderNo desc");
        return list;
    }

    public static void deleteShortcutDeviceNodeAll(Context context, String mac) {
        // For each node of this mac, its shortcut is deleted and then the node row itself; a null
        // or empty node list does nothing.
        List<DeviceNodeModel> nodeList = DeviceNodeDao.findDeviceNodeByMac(context, mac);
        if(nodeList!=null&&nodeList.size()>0){
            for(DeviceNodeModel model:nodeList){
                deleteDeviceNodeShortcut(context,model);
                DeviceNodeDao.deleteDeviceNodeModel(context,model);
            }
        }
    }

    public static void deleteDeviceNodeShortcut(Context context, DeviceNodeModel model) {
        // Uses the same deviceMac and pluginMac key that getShortcutByDeviceNode reads.
        deleteShortcutByWhere(context, "deviceMac=" + sqlString(model.getMac()) + " and pluginMac=" + sqlString(model.getNodeLongAdress()));
    }

    private static String sqlString(String value) {
        // String.valueOf turns null into the text "null", so a null argument matches the literal
        // 'null' rather than SQL NULL; the value is wrapped in single quotes with inner quotes
        // doubled, so a'b becomes 'a''b'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // deviceId is "mac", "mac#name" (remote control) or "mac#longAddress#..." (device node)
    public static ShortCutModel getShortCutModelByDeviceId(Context context, String deviceId) {
        ShortCutModel shortCutModel = null;
        // String.split drops trailing empty parts, so "mac#" counts as 1; four or more parts match
        // no case and null is returned.
        int count = deviceId.split("#").length;
        switch (count) {
            case 1:
                shortCutModel = getShortcutAllByMac(context,deviceId);
                break;
            case 2:
                // Part 1 is the control name and part 0 the mac, passed in that order.
                RemoteControlModel remoteModel = RemoteControlDao.getRemoteControlByDnameAndMac(context, deviceId.split("#")[1], deviceId.split("#")[0]);
                if (remoteModel != null) {
                    shortCutModel = ShortcutDao.getShortCutModelByControlId(context, remoteModel.getId());
                }
                break;
            case 3:
                // Part 0 is the mac and part 1 the long address.
                DeviceNodeModel nodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceId.split("#")[0], deviceId.split("#")[1]);
                if (nodeModel != null) {
                    shortCutModel = ShortcutDao.getShortcutByDeviceNode(context,nodeModel);
                }
                break;
        }
        return shortCutModel ;
    }

    public static ShortCutModel getDeviceShortcut(Context context, String mac) {
        // The mac goes in as a bind argument for the ? placeholder instead of being joined into
        // the text.
        List<ShortCutModel> result = FinalDb.create(context, false).findAllByWhere(ShortCutModel.class, "shortcutType='device' and deviceMac=?", null, mac);
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Shortcuts of the user's own devices (not shared by a friend).
     */
    public static List<ShortCutModel> getDeviceAllWhereFriend(Context context) {
        List<ShortCutModel> result = new ArrayList<ShortCutModel>();
        // Makes one DeviceDao lookup per device shortcut, and shortcuts whose device row is
        // missing are left out.
        for (ShortCutModel model : getShortcutByWhere(context, "shortcutType='device'")) {
            DeviceModel device = DeviceDao.getDeviceByMac(context, model.getDeviceMac());
            if (device != null && device.getIsFriend() == 0) {
                result.add(model);
            }
        }
        return result;
    }

    public static List<ShortCutModel> getShortRemoteControlList(Context context) {
        // Matches the type exactly, unlike the ends-in-"ontrol" pattern used for control ids.
        return getShortcutByWhere(context, "shortcutType='remoteControl'");
    }

    /**
     * Shortcuts of the smoke sensor plugins ("yg_module").
     */
    public static List<ShortCutModel> getYgPlugins(Context context) {
        return getShortcutByWhere(context, "shortcutType='yg_module'");
    }

    /**
     * Shortcuts of the environment (temperature, humidity, light) plugins ("tp_module").
     */
    public static List<ShortCutModel> getShortcutForLinkage(Context context) {
        return getShortcutByWhere(context, "shortcutType='tp_module'");
    }

    /**
     * Deletes the plugin shortcuts of a device (shortcut types "..._module").
     */
    public static void deletePluginByDeviceMac(Context context, String mac) {
        // The escape makes the underscore literal, because a bare _ in LIKE matches any one
        // character; 'rf_module' and 'yg_module' both match.
        FinalDb.create(context, false).deleteByWhere(ShortCutModel.class, "deviceMac=? and shortcutType like '%\\_module' escape '\\'", mac);
    }

    /**
     * Marks every remote control shortcut hidden (offline).
     */
    public static void hideRemoteControlAll(Context context) {
        for (ShortCutModel model : getShortRemoteControlList(context)) {
            // Each row is updated on its own and none are deleted, so showRemoteControl can turn
            // them back on.
            model.setIsOnline(0);
            updateShortcut(context, model);
        }
    }

    /**
     * Shows (marks online) the remote control shortcuts whose ids are in the list "3,7,".
     */
    public static void showRemoteControl(Context context, String ids) {
        // split drops the trailing empty part of "3,7,", and blank entries are skipped; a
        // non-numeric entry makes parseInt throw NumberFormatException, ending the loop with the
        // earlier rows already updated.
        for (String id : ids.split(",")) {
            if (!id.trim().equals("")) {
                ShortCutModel model = getShortCutModelByControlId(context, Integer.parseInt(id.trim()));
                if (model != null) {
                    model.setIsOnline(1);
                    updateShortcut(context, model);
                }
            }
        }
    }

    /**
     * A shortcut of a third-party air purifier, added once per device id.
     */
    public static void addIkairShortcut(Context context, String deviceId, String title) {
        // The device id is stored in the deviceMac column and is the key for this check, so a
        // second call with the same id adds nothing.
        if (FinalDb.create(context, false).findAllByWhere(ShortCutModel.class, "shortcutType='ikair' and deviceMac=?", null, deviceId).size() == 0) {
            ShortCutModel model = new ShortCutModel();
            model.setShortcutType("ikair");
            model.setDeviceMac(deviceId);
            model.setTitle(title);
            model.setIsOnline(1);
            // Placed after the current highest order, or at 0 in an empty table.
            model.setOrderNo(getMaxOrder(context) + 1);
            saveShortcut(context, model);
        }
    }
}
