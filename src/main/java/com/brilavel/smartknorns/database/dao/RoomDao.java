/*
 * Keeps the RoomModel table of a local FinalDb database in step with the room-device rows managed
 * by RoomDeviceDao. Rooms are read in roomLabelOrder. The room with id "kk01" acts as the default
 * room: it is created on demand with the default name resource and an order that sorts it last, it
 * receives devices from deleted rooms and from newly found shortcut devices, and it is left out of
 * the lists meant for user rooms. Methods that move or add devices end by calling
 * updateRoomInfoAfterUpdateRoomDevice, which recounts each room's visible devices. Several readers
 * call it first, so even queries write to the database. Each Async variant runs the same work on a
 * new thread and then calls the listener.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.biz.bean.PayloadDeviceInRoom;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.RoomModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * <p/>
 * 房间操作相关
 */
public class RoomDao {

    private static final String TAG = "RoomDao";

    public static void save(Context context, RoomModel room) {
        FinalDb.create(context, false).save(room);
    }

    public static void update(Context context, RoomModel room) {
        FinalDb.create(context, false).update(room);
    }

    public static void delete(Context context, RoomModel data) {
        FinalDb.create(context, false).delete(data);
    }
    
    public static void deleteByRoomId(Context context, String roomId) {
        // Removes every room row with this id, not only the first; the id is escaped so a quote
        // inside it cannot end the SQL string literal.
        FinalDb.create(context, false).deleteByWhere(RoomModel.class, " roomId='" + escapeSql(roomId) + "'");
    }

    /**
     * 按房间顺序查询所有房间
     * @param context
     * @return
     */
    public static List<RoomModel> findAll(Context context) {
        return FinalDb.create(context, false).findAll(RoomModel.class, "roomLabelOrder ASC");
    }

    /**
     * Moves every device row of the room into "kk01", including child rows whose parent is gone,
     * and then deletes the room row. Each device's order is fetched after the previous update, so
     * if "kk01" already holds visible orders 0 to 2, the moved visible devices get 3, 4 and so on.
     * Device counts are not recomputed here.
     */
    public static void deleteRoomByModel(Context context, RoomModel data) {
        List<RoomDeviceModel> roomDeviceModels = RoomDeviceDao.findAllByRoomIdNoFilter(context, data.getRoomId());
        for (int i = 0; i < roomDeviceModels.size(); i++) {
            RoomDeviceModel tmp = roomDeviceModels.get(i);
            tmp.setDeviceId(tmp.getDeviceId());
            tmp.setDeviceOrder(RoomDeviceDao.getRoomDeviceMaximumAvailabilityOrder(context, "kk01"));
            tmp.setDeviceType(tmp.getDeviceType());
            tmp.setRoomId("kk01");
            RoomDeviceDao.update(context, tmp);
        }
        /* 更新完房间里面的设备后，就删除该数据 */
        deleteByRoomId(context, data.getRoomId());
    }

    /**
     * Unlike findRoomByRoomId, query errors are not caught here; it returns the first match, or
     * null when there is none.
     */
    public static RoomModel findRoomDeviceByRoomId(Context context, String roomId) {
        List<RoomModel> roomModels = FinalDb.create(context, false).findAllByWhere(RoomModel.class, "roomId='" + escapeSql(roomId) + "'");
        return roomModels.size() == 0 ? null : roomModels.get(0);
    }

    /**
     * When the id is new, inserts the room with roomOrderId as its order and zero devices. For an
     * existing id only the name changes, and the stored order and device count are kept.
     */
    public static void createRoom(Context context, String roomId, String roomName, int roomOrderId) {
        RoomModel room = RoomDao.findRoomByRoomId(context, roomId);
        if (null == room) {
            RoomModel roomModel = new RoomModel();
            roomModel.setRoomId(roomId);
            roomModel.setName(roomName);
            roomModel.setRoomLabelOrder(roomOrderId);
            roomModel.setRoomTotalDevice(0);
            RoomDao.save(context, roomModel);
        } else {
            room.setRoomId(roomId);
            room.setName(roomName);
            room.setRoomLabelOrder(room.getRoomLabelOrder());
            room.setRoomTotalDevice(room.getRoomTotalDevice());
            RoomDao.update(context, room);
        }
    }

    /**
     * Any exception from the query is printed and turned into null, so callers cannot tell a
     * failed query from a missing room.
     */
    public static RoomModel findRoomByRoomId(Context context, String roomId) {
        FinalDb db = FinalDb.create(context, false);
        List<RoomModel> roomModels;
        try{
            roomModels = db.findAllByWhere(RoomModel.class, "roomId='" + escapeSql(roomId) + "'");
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return roomModels.size() == 0 ? null : roomModels.get(0);
    }

    /**
     * 所有房间(不包括默认房间)
     * @param context
     * @return
     */
    public static List<RoomModel> getAllRoomNoContainDefaultRoom(Context context) {
        // Counts are refreshed first, which may also insert "kk01" when the table is empty. The
        // full ordered list is then read, and the single "kk01" entry is removed from it.
        RoomDao.updateRoomInfoAfterUpdateRoomDevice(context);
        List<RoomModel> roomModels = RoomDao.findAll(context);
        for (RoomModel r : roomModels) {
            if (r.getRoomId().equals("kk01")) {
                // The break right after the removal keeps the for-each iterator from advancing
                // over a list that was changed under it.
                roomModels.remove(r);
                break;
            }
        }
        return roomModels;
    }

    /**
     * Renumbers rooms by their position in the list, so the first room gets order 0 and the third
     * gets order 2. The caller's objects are changed in place and written one by one on a new
     * thread.
     */
    public static void updateRoomLabelOrderAsync(final Context context, final List<RoomModel> roomModels,
                                                 final OnLocalDataChangedListener onLocalDataChangedListener) {
        new Thread(() -> {
            /* 按列表顺序更新房间顺序 */
            for (int i = 0; i < roomModels.size(); i++) {
                RoomModel r = roomModels.get(i);
                r.setRoomLabelOrder(i);
                RoomDao.update(context, r);
            }
            // onComplete fires once after all rooms are updated, on the worker thread.
            if (null != onLocalDataChangedListener) {
                onLocalDataChangedListener.onComplete();
            }
        }).start();
    }

    /**
     * Runs shortCutTableToRoomAndRoomDeviceTable on a new thread and then calls the listener
     * there, if there is one.
     */
    public static void shortCutTableToRoomAndRoomDeviceTableAsync(final Context context, final OnLocalDataChangedListener onLocalDataChangedListener) {
        new Thread(() -> {
            shortCutTableToRoomAndRoomDeviceTable(context);
            if (null != onLocalDataChangedListener) {
                onLocalDataChangedListener.onComplete();
            }
        }).start();
    }

    /**
     * add ShortCut devices to the room device table
     *
     * @param context
     */
    public static void shortCutTableToRoomAndRoomDeviceTable(Context context) {
        List<ShortCutModel> shorts = ShortcutDao.getAllShortcut(context);
        for (ShortCutModel shortcut : shorts) {
            // Only shortcuts of type "device" or "kcloseli" are copied; all other shortcuts are
            // skipped.
            if (!shortcut.getShortcutType().equals("device") && !shortcut.getShortcutType().equals("kcloseli")) continue;
            // Ensures a row keyed by the bare MAC, then one row for each Zigbee node and each
            // remote control of that MAC.
            RoomDeviceDao.updateDataToRoomDeviceTableByShortCutModel(context, shortcut);
            List<DeviceNodeModel> deviceModels = DeviceNodeDao.findDeviceNodeByMac(context, shortcut.getDeviceMac());
            for (DeviceNodeModel deviceModel : deviceModels) {
                // Node keys have three parts, as in m#L#S. findByDeviceId matches such keys on
                // their first two parts, so a node whose short address changed finds its old row
                // and no duplicate is saved.
                String keyId = deviceModel.getMac() + "#" + deviceModel.getNodeLongAdress() + "#" + deviceModel.getNodeShortAdress();
                // The shortcut's type is overwritten in memory before each insert, because the
                // row's device type is derived from the shortcut by DataUtil.getType; the change
                // is not saved here.
                shortcut.setShortcutType(DataUtil.getZigbeeNodeShortcutType(DataUtil.switchZigbeeNodeTypeToInt(deviceModel.getNodeType())));
                RoomDeviceDao.updateDataToRoomDeviceTableByShortCutModelAndDeviceId(context, shortcut, keyId);
            }
            List<RemoteControlModel> remoteControlModels = RemoteControlDao.getListByMac(context, shortcut.getDeviceMac());
            for (RemoteControlModel controlModel : remoteControlModels) {
                // Remote control keys join the MAC and the name. They are matched exactly unless
                // the name itself contains '#'.
                String keyId = controlModel.getMac() + "#" + controlModel.getDname();
                shortcut.setShortcutType(DataUtil.getShortcutTypeByDName(controlModel.getDname()));
                RoomDeviceDao.updateDataToRoomDeviceTableByShortCutModelAndDeviceId(context, shortcut, keyId);
            }
        }
        /* 更新设备后，就需要更新房间的数量 */
        RoomDao.updateRoomInfoAfterUpdateRoomDevice(context);
    }

    /**
     * 更新房间数量
     *
     * @param context
     */
    public static void updateRoomInfoAfterUpdateRoomDevice(Context context) {
        // Refreshes the stored device count of every room.
        List<RoomModel> roomModels = RoomDao.findAll(context);
        /* 没有数据判断: 如果没有数据就，默认添加一条数据到数据库 */
        if (roomModels.size() == 0) {
            // The new "kk01" row is not in roomModels, which was read before the insert, so the
            // counting loop below skips it on this call.
            RoomModel roomModel = new RoomModel();
            roomModel.setRoomId("kk01");
            roomModel.setName(context.getResources().getString(R.string.room_management_room_name_default));
            roomModel.setRoomTotalDevice(0);/* 最初未有设备 */
            // (int) Float.MAX_VALUE saturates to Integer.MAX_VALUE, 2147483647, so this room sorts
            // after all others under roomLabelOrder ASC.
            roomModel.setRoomLabelOrder((int) Float.MAX_VALUE);
            RoomDao.save(context, roomModel);
        }
        // Counts are collected for all rooms before any row is written. Each count uses
        // findAllByRoomId, so child rows whose parent row is missing are left out: a room with
        // rows m1, m1#a and m2#b, and no m2 row, gets a count of 2.
        List<RoomDeviceDao.RoomDeviceBean> list = new ArrayList<>();
        for (RoomModel r : roomModels) {
            List<RoomDeviceModel> roomDeviceModels = RoomDeviceDao.findAllByRoomId(context, r.getRoomId());
            RoomDeviceDao.RoomDeviceBean bean = new RoomDeviceDao.RoomDeviceBean(r.getRoomId(), roomDeviceModels.size());
            list.add(bean);
        }

        for (RoomDeviceDao.RoomDeviceBean bean : list) {
            /* 如果有找到数据，则只更新房间的数量 */
            RoomModel model = RoomDao.findRoomByRoomId(context, bean.getRoomId());
            if (null != model) {
                model.setName(model.getName());
                model.setRoomId(model.getRoomId());
                model.setRoomLabelOrder(model.getRoomLabelOrder());
                model.setRoomTotalDevice(bean.getDeviceTotal());
                RoomDao.update(context, model);
            } else {/* 未找到该房间数据，就新建该信息 */
                RoomModel roomModel = new RoomModel();
                roomModel.setName(context.getResources().getString(R.string.room_management_room_name_default));
                roomModel.setRoomId("kk01");
                roomModel.setRoomLabelOrder((int) Float.MAX_VALUE);
                roomModel.setRoomTotalDevice(bean.getDeviceTotal());
                RoomDao.save(context, roomModel);
            }
        }
    }

    /**
     * For each shortcut whose MAC has no room-device row but has a stored DeviceModel, saves a row
     * in "kk01" with the shortcut's list index as its order and the device version as its type. It
     * then creates "kk01" with a count of 1, or adds 1 to its count. For a MAC that already has a
     * row, it only makes sure the row's room exists, creating it with the default name and a count
     * of 1.
     */
    public static void shortCutDeviceToRoomAndRoomDevice(Context context) {
        List<ShortCutModel> tmpShorts = ShortcutDao.getAllShortcut(context);
        for (int i = 0; i < tmpShorts.size(); i++) {
            ShortCutModel shortCutModel = tmpShorts.get(i);
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, shortCutModel.getDeviceMac());
            if(deviceModel != null && (deviceModel.getVersion() == 19 ||deviceModel.getVersion() == 13 )){
                List<DeviceNodeModel> nodeModels = DeviceNodeDao.findDeviceNodeByMac(context, deviceModel.getMac());
                List<RemoteControlModel> remoteControlModels = RemoteControlDao.getListByMac(context, deviceModel.getMac());
            }
            RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, shortCutModel.getDeviceMac());
            if (roomDeviceModel == null) {
                if (null != shortCutModel.getDeviceMac() && null != deviceModel) {
                    RoomDeviceModel room = new RoomDeviceModel();
                    room.setDeviceId(shortCutModel.getDeviceMac());
                    room.setDeviceOrder(i);
                    // This needs a DeviceModel for the MAC; shortcuts without one get no row.
                    room.setDeviceType(deviceModel.getVersion());
                    room.setRoomId("kk01");
                    RoomDeviceDao.save(context, room);
                    RoomModel roomModel = findRoomDeviceByRoomId(context, room.getRoomId());
                    if (null == roomModel) {

                        RoomModel roomm = new RoomModel();
                        roomm.setHouseId("");
                        roomm.setId(i);
                        roomm.setName(context.getString(R.string.room_management_room_name_default));
                        roomm.setRoomId(room.getRoomId());
                        roomm.setRoomLabelOrder((int) Float.MAX_VALUE);
                        roomm.setRoomTotalDevice(1);
                        save(context, roomm);
                    } else {
                        // Updating an existing "kk01" row this way also resets its name and its
                        // order to the defaults.
                        roomModel.setHouseId("");
                        roomModel.setName(context.getString(R.string.room_management_room_name_default));
                        roomModel.setRoomId(room.getRoomId());
                        roomModel.setRoomLabelOrder((int) Float.MAX_VALUE);
                        roomModel.setRoomTotalDevice(roomModel.getRoomTotalDevice() + 1);
                        update(context, roomModel);
                    }
                }
            } else {
                // The row's room is recreated under the default name if it is missing; an existing
                // room is left unchanged.
                RoomModel roomModel = RoomDao.findRoomDeviceByRoomId(context, roomDeviceModel.getRoomId());
                if (null == roomModel) {
                    RoomModel roomm = new RoomModel();
                    roomm.setHouseId("");
                    roomm.setName(context.getString(R.string.room_management_room_name_default));
                    roomm.setRoomId(roomDeviceModel.getRoomId());
                    roomm.setRoomLabelOrder((int) Float.MAX_VALUE);
                    roomm.setRoomTotalDevice(1);
                    save(context, roomm);
                }
            }
        }
    }

    /**
     * 根据房间名判定是否已经存在
     * @param context
     * @param roomName
     * @return true:存在
     */
    public static boolean roomIsExist(Context context, String roomName) {
        /* 默认房间不显示该数据，且不需要显示 */
        List<RoomModel> roomModels = getAllRoomNoContainDefaultRoom(context);
        // Names are compared exactly and case-sensitively, and "kk01" is never matched. Building
        // the list first refreshes every room's device count.
        for (RoomModel r : roomModels) {
            if (r.getName().equals(roomName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as roomDeviceMove, run on a new thread. The listener is called on that thread after the
     * move and the recount.
     */
    public static void roomDeviceMoveAsync(final Context context, final PayloadDeviceInRoom.DeviceInfo[] devices,
                                           final String newRoomId, final String newRoomName, final OnLocalDataChangedListener onLocalDataChangedListener) {
        new Thread(() -> {
            roomDeviceMove(context, devices, newRoomId, newRoomName);
            if (null != onLocalDataChangedListener) {
                onLocalDataChangedListener.onComplete();
            }
        }).start();
    }

    /**
     * 根据返回的房间信息，更新本地房间内设备数量消息
     *
     * @param context   上下文
     * @param devices   设备信息
     * @param newRoomId 房间ID
     * @param newRoomName 房间名称
     */
    public static void roomDeviceMove(Context context, PayloadDeviceInRoom.DeviceInfo[] devices,
                                      String newRoomId, String newRoomName) {
        // Only devices that already have a room-device row are moved; unknown MACs are skipped.
        for (PayloadDeviceInRoom.DeviceInfo info : devices) {
            /* 找到设备后，就更新到房间内去 */
            RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, info.getDeviceMac());
            if (null != roomDeviceModel) {
                // The target room comes from each DeviceInfo, not from newRoomId, so devices in
                // one call can land in different rooms.
                roomDeviceModel.setRoomId(info.getRoomId());
                roomDeviceModel.setDeviceType(roomDeviceModel.getDeviceType());
                // devicePos must be a decimal integer string. Otherwise Integer.parseInt throws
                // NumberFormatException, which ends the loop with the earlier devices already
                // updated and skips the room step.
                roomDeviceModel.setDeviceOrder(Integer.parseInt(info.getDevicePos()));
                roomDeviceModel.setDeviceId(info.getDeviceMac());
                RoomDeviceDao.update(context, roomDeviceModel);
            }
        }

        // newRoomId is inserted with the next free order when absent, or renamed to newRoomName
        // when present, keeping its order and count.
        RoomModel roomModel = RoomDao.findRoomByRoomId(context, newRoomId);
        if (null == roomModel) {
            /* 未找到该房间数据，就新建该信息 */
            RoomModel roomModel1 = new RoomModel();
            roomModel1.setRoomId(newRoomId);
            roomModel1.setName(newRoomName);
            // getRoomMaximumAvailabilityOrder ignores "kk01", so that room's Integer.MAX_VALUE
            // order does not push the new room to the end.
            roomModel1.setRoomLabelOrder(RoomDao.getRoomMaximumAvailabilityOrder(context));
            roomModel1.setRoomTotalDevice(0);
            RoomDao.save(context, roomModel1);
        } else {/* 找到该房间数据，则更新该信息 */
            roomModel.setRoomId(newRoomId);
            roomModel.setName(newRoomName);
            roomModel.setRoomLabelOrder(roomModel.getRoomLabelOrder());
            roomModel.setRoomTotalDevice(roomModel.getRoomTotalDevice());
            RoomDao.update(context, roomModel);
        }
        /* 更新设备后，就需要更新房间的数量 */
        RoomDao.updateRoomInfoAfterUpdateRoomDevice(context);
    }

    public static List<RoomModel> findAllByHouseId(Context context, String houseId) {
        return FinalDb.create(context, false).findAllByWhere(RoomModel.class, "houseId='" + escapeSql(houseId) + "'");
    }

    /**
     * Several rooms may share a name; only the first match is returned, or null when there is
     * none.
     */
    public static RoomModel findRoomByName(Context context, String name) {
        List<RoomModel> list = FinalDb.create(context, false).findAllByWhere(
                RoomModel.class, "name='" + escapeSql(name) + "'");
        if (list == null || list.size() <= 0) { // 不存在
            return null;
        } else { // 可以直接使用获得的值进行计算了
            return list.get(0);
        }
    }

    /**
     * 获取最大可用的房间顺序
     * @param context 
     * @return int
     */
    public static int getRoomMaximumAvailabilityOrder(Context context) {
        // Reading the list also refreshes device counts. The result is one above the highest
        // order, ignoring "kk01": orders 0, 2 and 5 give 6, and an empty list gives 0. Because
        // maxOrder starts at 0, rooms with only negative orders give 1.
        List<RoomModel> rooms = getAllRoomNoContainDefaultRoom(context);
        if (rooms.size() == 0) {
            return 0;
        }
        /* 找到最大的房间顺序 */
        int maxOrder = 0;
        for (RoomModel r : rooms) {
            if (r.getRoomLabelOrder() > maxOrder) {
                maxOrder = r.getRoomLabelOrder();
            }
        }
        maxOrder ++;
        return maxOrder;
    }

    public static int getRoomMaxCount(Context context) {
        // Counts the rooms other than "kk01". Like the other callers of
        // getAllRoomNoContainDefaultRoom, it first rewrites every room's device count.
        List<RoomModel> list = getAllRoomNoContainDefaultRoom(context);
        return list.size();
    }

    public static int getMaxOrder(Context context) {
        List<RoomModel> list = FinalDb.create(context, false).findAllByWhere(RoomModel.class, "", "roomLabelOrder desc");
        if (list != null && list.size() > 1) {
            return list.get(1).getRoomLabelOrder();
        } else { // 默认从零开始
            return -1;
        }
    }

    /**
     * Removes all room rows and leaves the room-device rows in place.
     */
    public static void deleteAll(Context context) {
        FinalDb.create(context, false).deleteAll(RoomModel.class);
    }

    // 转义单引号，防止拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal; for example,
        // a'b becomes a''b. Null passes through, and when concatenated into a where clause it
        // becomes the text null.
        return value == null ? null : value.replace("'", "''");
    }

}
