/*
 * Stores which room each device is in, as RoomDeviceModel rows that hold a device id, a room id, a
 * type and a per-room order. A device id is either a bare MAC or a '#'-joined key whose first part
 * is the parent MAC. Lookups by id use an exact match, except for three-part keys, which match on
 * their first two parts. Queries by room either hide child rows whose parent row is gone or return
 * only those rows, and new rows are placed in "kk01" with the next free order. RoomDao reads these
 * rows to keep room device counts current.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.RoomModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.jetbrains.annotations.NotNull;

/**
 * <p/>
 * 房间内设备操作部分
 */
public class RoomDeviceDao {
    private static final String TAG = "RoomDeviceDao";

    public static void save(Context context, RoomDeviceModel room) {
        FinalDb.create(context, false).save(room);
    }

    public static void update(Context context, RoomDeviceModel room) {
        FinalDb.create(context, false).update(room);
    }

    public static void delete(Context context, RoomDeviceModel room) {
        FinalDb.create(context, false).delete(room);
    }

    /**
     * Deletes with the same match rule as findByDeviceId, so a three-part key removes every row
     * that shares its first two parts.
     */
    public static void deleteByDeviceId(Context context, String id) {
        FinalDb db = FinalDb.create(context, false);
        String where = getQueryWhereByDeviceId(id);
        db.deleteByWhere(RoomDeviceModel.class, where);
    }

    /**
     * 返回存在中的设备
     * @param context
     * @param roomId
     * @return
     */
    public static List<RoomDeviceModel> findAllByRoomId(Context context, String roomId) {
        // Rows come back sorted by deviceOrder. A key such as m#x is kept only if a row with the
        // exact id m exists, while bare ids are always kept; each child row costs one more query.
        FinalDb db = FinalDb.create(context, false);
        List<RoomDeviceModel> list = db.findAllByWhere(RoomDeviceModel.class, "roomId='" + escapeSql(roomId) + "'", "deviceOrder");
        /* 返回存在中的设备 */
        List<RoomDeviceModel> datas = new ArrayList<>();
        for (RoomDeviceModel roomDeviceModel : list) {
            String[] device = roomDeviceModel.getDeviceId().split("#");
            if (device.length > 1) {/* 长度大于一则是子设备:验证主设备是否存在 */
                RoomDeviceModel parentModel = findByDeviceId(context, device[0]);
                if (null == parentModel) {
                    continue;
                }
            }
            datas.add(roomDeviceModel);
        }
        return datas;
    }

    // 不过滤子设备，返回房间内的全部数据
    public static List<RoomDeviceModel> findAllByRoomIdNoFilter(Context context, String roomId) {
        // Used by RoomDao.deleteRoomByModel so that orphaned child rows move along with the
        // others.
        FinalDb db = FinalDb.create(context, false);
        List<RoomDeviceModel> list = db.findAllByWhere(RoomDeviceModel.class, "roomId='" + escapeSql(roomId) + "'", "deviceOrder");
        return list;
    }

    /**
     * 返回主设备不存在的子设备
     * @param context
     * @param roomId
     * @return
     */
    public static List<RoomDeviceModel> findAllNoVisibleDeviceByRoomId(Context context, String roomId) {
        // The complement of findAllByRoomId for child rows: it returns only keys containing '#'
        // whose parent MAC has no row, still in deviceOrder. Bare ids are never returned.
        FinalDb db = FinalDb.create(context, false);
        List<RoomDeviceModel> list = db.findAllByWhere(RoomDeviceModel.class
                , "roomId='" + escapeSql(roomId) + "'", "deviceOrder");
        /* 返回主设备不存在的子设备 */
        List<RoomDeviceModel> datas = new ArrayList<>();
        for (RoomDeviceModel roomDeviceModel : list) {
            String[] device = roomDeviceModel.getDeviceId().split("#");
            if (device.length > 1) {/* 长度大于一则是子设备:验证主设备是否存在 */
                RoomDeviceModel parentModel = findByDeviceId(context, device[0]);
                if (null == parentModel) {
                    datas.add(roomDeviceModel);
                }
            }
        }
        return datas;
    }

    /**
     * 获取所有房间设备
     * @param context
     * @return
     */
    public static List<RoomDeviceModel> findAll(Context context) {
        return FinalDb.create(context, false).findAll(RoomDeviceModel.class);
    }

    public static List<RoomDeviceModel> findDatasByDeviceOrderIsZero(Context context) {
        FinalDb db = FinalDb.create(context, false);
        // Returns rows from all rooms whose order is zero.
        List<RoomDeviceModel> list = db.findAllByWhere(RoomDeviceModel.class, " deviceOrder = '0'");
        return list;
    }

    /**
     * 获取除当前房间外所有房间的设备，默认房间的设备在前
     *
     * @param context
     * @param nowRooomId
     * @return
     */
    public static List<RoomDeviceModel> findDatasNoContainCurrentRoomId(Context context, String nowRooomId) {
        // Starts from the rooms other than "kk01", in label order, and drops nowRooomId if it is
        // present. "kk01" devices are added first and are included even when nowRooomId is "kk01".
        // Each room contributes only its visible rows, and reading the rooms also refreshes
        // RoomDao's device counts.
        List<RoomModel> roomModels = RoomDao.getAllRoomNoContainDefaultRoom(context);
        for (RoomModel r : roomModels) {
            if (r.getRoomId().equals(nowRooomId)) {
                roomModels.remove(r);
                break;
            }
        }
        List<RoomDeviceModel> roomDeviceModels = new ArrayList<>(findAllByRoomId(context, "kk01"));
        for (RoomModel r : roomModels) {
            roomDeviceModels.addAll(findAllByRoomId(context, r.getRoomId()));
        }
        return roomDeviceModels;
    }

    public static void updateDataToRoomDeviceTableByShortCutModel(Context context, ShortCutModel shortcut) {

        // Inserts a bare-MAC row into "kk01" only when none exists; an existing row keeps its
        // room, order and type. The type is 0 when no DeviceModel is stored for the MAC.
        RoomDeviceModel findRoomDevice = findByDeviceId(context, shortcut.getDeviceMac());
        DeviceModel device = DeviceDao.getDeviceByMac(context, shortcut.getDeviceMac());
        if (null == findRoomDevice) {
            RoomDeviceModel roomDeviceModel = new RoomDeviceModel();
            roomDeviceModel.setRoomId("kk01");
            roomDeviceModel.setDeviceType(device == null ? 0 : device.getVersion());
            roomDeviceModel.setDeviceOrder(RoomDeviceDao.getRoomDeviceMaximumAvailabilityOrder(context, "kk01"));
            roomDeviceModel.setDeviceId(shortcut.getDeviceMac());
            save(context, roomDeviceModel);
        }
    }

    /**
     * Inserts a row for deviceId into "kk01" when findByDeviceId finds none. The row is typed by
     * DataUtil.getType from the MAC's DeviceModel and the shortcut, whose type the caller sets for
     * each node or remote. Existing rows are not changed.
     */
    public static void updateDataToRoomDeviceTableByShortCutModelAndDeviceId(Context context, ShortCutModel shortcut ,String deviceId) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, shortcut.getDeviceMac());
        int deviceType = DataUtil.getType(context,deviceModel, shortcut);
        if (null == RoomDeviceDao.findByDeviceId(context, deviceId)) {
            RoomDeviceModel roomDeviceModel = new RoomDeviceModel();
            roomDeviceModel.setRoomId("kk01");
            roomDeviceModel.setDeviceId(deviceId);
            roomDeviceModel.setDeviceType(deviceType);
            roomDeviceModel.setDeviceOrder(RoomDeviceDao.getRoomDeviceMaximumAvailabilityOrder(context, "kk01"));
            save(context, roomDeviceModel);
        }
    }

    /**
     * Returns the first matching row or null; with a three-part key, the first row that shares its
     * first two parts is returned.
     */
    public static RoomDeviceModel findByDeviceId(Context context, String id) {
        FinalDb db = FinalDb.create(context, false);
        String where = getQueryWhereByDeviceId(id);
        List<RoomDeviceModel> list = db.findAllByWhere(RoomDeviceModel.class, where);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else { // 不存在
            return null;
        }
    }

    // 得到deviceorder中最大值
    public static int getMaxOrderByRoomId(Context context, String roomid) {
        FinalDb db = FinalDb.create(context, false);
        // Unlike getRoomDeviceMaximumAvailabilityOrder, this counts every row of the room, hidden
        // ones too, and returns the highest order itself, or -1 when the room is empty.
        List<RoomDeviceModel> list = db.findAllByWhere(RoomDeviceModel.class, "roomId='" + escapeSql(roomid) + "'", "deviceOrder desc");
        if (list != null && list.size() > 0) {
            return list.get(0).getDeviceOrder();
        } else { // 默认从零开始
            return -1;
        }
    }

    /**
     * 房间中最大可用设备顺序号
     * @param context
     * @param roomId
     * @return
     */
    public static int getRoomDeviceMaximumAvailabilityOrder(Context context, String roomId) {


        // Uses the filtered room list, so the orders of hidden child rows are ignored. Orders 0, 3
        // and 5 give 6, and an empty room gives 0.
        List<RoomDeviceModel> roomDeviceModels = findAllByRoomId(context, roomId);
        if (roomDeviceModels.size() == 0) {
            return 0;
        }
        int maxOrderId = 0;
        for (RoomDeviceModel r : roomDeviceModels) {
            if (r.getDeviceOrder() > maxOrderId) {
                maxOrderId = r.getDeviceOrder();
            }
        }
        maxOrderId++;
        return maxOrderId;
    }

    /**
     * Builds the where clause used by findByDeviceId and deleteByDeviceId; id must not be null,
     * because split is called on it.
     */
    @NotNull
    private static String getQueryWhereByDeviceId(String id){
        String where = "deviceId='" + escapeSql(id) +"'";
        // A key with three '#'-separated parts is matched with LIKE on its first two parts, so
        // m#L#S becomes deviceId like 'm#L#%' and any short address matches. All other ids are
        // matched exactly.
        if(id.split("#").length == 3){
            where = "deviceId like '" + escapeSql(id.split("#")[0]) + "#" + escapeSql(id.split("#")[1]) + "#" + "%'";
        }
        return where;
    }

    // 转义单引号，防止拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubles single quotes, so a'b becomes a''b; null is passed through.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Clears the whole room-device table.
     */
    public static void deleteAll(Context context) {
        FinalDb.create(context, false).deleteAll(RoomDeviceModel.class);
    }

    /**
     * Pairs a room id with its counted devices. RoomDao.updateRoomInfoAfterUpdateRoomDevice
     * collects these for every room before it writes any count.
     */
    public static class RoomDeviceBean {
        private int deviceTotal = 0;
        private String roomId = "";

        public RoomDeviceBean() {
        }

        public RoomDeviceBean(String roomId, int deviceTotal) {
            this.deviceTotal = deviceTotal;
            this.roomId = roomId;
        }

        public void setDeviceTotal(int deviceTotal) {
            this.deviceTotal = deviceTotal;
        }

        public int getDeviceTotal() {
            return deviceTotal;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }
    }


}
