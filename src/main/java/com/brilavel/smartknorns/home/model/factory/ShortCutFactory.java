/*
 * Builds the home screen's shortcut view objects from stored shortcut rows. Each row gets a
 * view-object subclass chosen by its shortcut type, and the builder fills in the name, parent
 * name, authorization, online state and room id. The three list builders each load rows through
 * ShortcutDao and convert each one with createShortCutVOByModel. They drop rows that convert to
 * null and keep only shortcuts whose shortcut mac has a room-device record.
 * createShortCutVOByModel does the per-type lookups in the device, remote-control, device-node and
 * room-device tables, and for camera shortcuts it also reads the in-memory camera list held by the
 * CameraListManager singleton.
 */
package com.brilavel.smartknorns.home.model.factory;

import android.content.Context;

import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.model.DeviceStaticFactory;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.GroupDevicesShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; results depend only on the database contents and the CameraListManager
 * singleton at the time of the call.
 */
public class ShortCutFactory {

    /**
     * Returns every shortcut that both converts to a view object and is assigned to a room. The
     * result is never null; it is an empty list when there are no rows. Rows are converted before
     * being filtered, so the conversion lookups run even for rows that are later discarded.
     */
    public static List<DeviceShortCutVO> createShortCutVOList(Context context) {
        List<DeviceShortCutVO> shortCutVOList = new ArrayList<DeviceShortCutVO>();
        List<ShortCutModel> models = ShortcutDao.getAllShortcut(context);
        if (models != null && models.size() > 0) {
            for (ShortCutModel shortCutModel : models) {
                DeviceShortCutVO shortCutVO = createShortCutVOByModel(context, shortCutModel);
                if (shortCutVO != null) {
                    // Room membership is looked up by the view object's shortcut mac, which for
                    // CommonDeviceShortCutVO is the plain device mac. A shortcut with no room
                    // record is left out of the list.
                    RoomDeviceModel deviceModel =  RoomDeviceDao.findByDeviceId(context, shortCutVO.getShortcutMac());
                    if (deviceModel != null) {

                      //子设备的主设备不在房间中时跳过
                        String[] arrayDevice = shortCutVO.getShortcutMac().split("#");
                        if (arrayDevice.length>1){
                            RoomDeviceModel model2 =  RoomDeviceDao.findByDeviceId(context, arrayDevice[0]);
                            if (model2 == null){
                                continue;
                            }
                        }


                        shortCutVOList.add(shortCutVO);
                    }
                }
            }
        }
        return shortCutVOList;
    }

    /**
     * 根据主设备得到子设备列表
     *
     * @param context
     * @param deviceMac
     * @return
     */
    public static List<DeviceShortCutVO> createRemoteControlShortCutVOList(Context context, String deviceMac) {
        List<DeviceShortCutVO> deviceShortCutVOs = new ArrayList<DeviceShortCutVO>();
        List<ShortCutModel> models = ShortcutDao.getRemoteListByDeviceMac(context, deviceMac);
        if (models != null && models.size() > 0) {
            for (ShortCutModel model : models) {
                DeviceShortCutVO shortCutVO = createShortCutVOByModel(context, model);
                if (shortCutVO != null) {
                    RoomDeviceModel deviceModel =  RoomDeviceDao.findByDeviceId(context, shortCutVO.getShortcutMac());
                    if (deviceModel != null) {
                        deviceShortCutVOs.add(shortCutVO);
                    }
                }
            }
        }
        return deviceShortCutVOs;
    }

    /**
     * 根据主设备得到子设备列表
     *
     * @param context
     * @param deviceMac
     * @return
     */
    public static List<DeviceShortCutVO> createZigBeeShortCutVOList(Context context, String deviceMac) {
        List<DeviceShortCutVO> deviceShortCutVOs = new ArrayList<DeviceShortCutVO>();
        List<ShortCutModel> models = ShortcutDao.getZigBeeShortcutListByDeviceMac(context, deviceMac);
        if (models != null && models.size() > 0) {
            for (ShortCutModel model : models) {
                DeviceShortCutVO shortCutVO = createShortCutVOByModel(context, model);
                if (shortCutVO != null) {
                    RoomDeviceModel deviceModel =  RoomDeviceDao.findByDeviceId(context, shortCutVO.getShortcutMac());
                    if (deviceModel != null) {
                        deviceShortCutVOs.add(shortCutVO);
                    }
                }
            }
        }
        return deviceShortCutVOs;
    }

    /**
     * Returns null when the row is null, when its type matches no branch, or when a record the
     * branch depends on is missing (device, hub shortcut, remote control or device node). "device"
     * and "kcloseli" give CommonDeviceShortCutVO, "remoteControl" gives
     * RemoteControlDeviceShortCutVO, any type starting with "fox_" gives ZigBeeDeviceShortCutVO,
     * and "group" gives GroupDevicesShortCutVO. Each branch sets the room id from the room-device
     * table, or "kk01" when there is no record.
     */
    public static DeviceShortCutVO createShortCutVOByModel(Context context, ShortCutModel shortCutModel) {
        if (shortCutModel == null) return null;
        DeviceShortCutVO shortCutVO = null;
        if ("device".equals(shortCutModel.getShortcutType()) || "kcloseli".equals(shortCutModel.getShortcutType())) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, shortCutModel.getDeviceMac());
            if (deviceModel != null) {
                // Both the status and the static descriptor are chosen by the device row's
                // version; the status also uses the shortcut row's stored on flag and status info.
                shortCutVO = new CommonDeviceShortCutVO(
                        shortCutModel.getDeviceMac(),
                        DeviceStatusProvider.provideDeviceStatus(deviceModel.getVersion(), shortCutModel.getIsOn(), shortCutModel.getStatusInfo()),
                        DeviceStaticFactory.newCommonDeviceInstance(deviceModel.getVersion()));
                shortCutVO.setDeviceName(shortCutModel.getTitle());
                shortCutVO.setSuperDeviceName("");
                // Defaults: authorized when the device row's isAuth is "y" in any letter case, and
                // online when the stored online flag equals 1. Camera shortcuts may override both
                // below.
                boolean hasAuth = "y".equalsIgnoreCase(deviceModel.getIsAuth());
                boolean isOnline = shortCutModel.getIsOnline() == 1;
                // For camera shortcuts, the live camera list overrides the stored values only once
                // CameraListManager reports the list as fetched; before that the database values
                // stand. If the fetched list is empty, the camera counts as unauthorized and
                // offline. If it is non-empty, authorization means the mac is in the list, and
                // online comes from that camera's info, with the stored flag kept when the camera
                // is absent.
                if ("kcloseli".equals(shortCutModel.getShortcutType())) {
                    if (CameraListManager.getInstance().isGetCameraList()) {
                        ArrayList<CameraInfo> cameraInfos = CameraListManager.getInstance().getCameraList();
                        if (cameraInfos != null && cameraInfos.size() > 0) {
                            CameraInfo cameraInfo = CameraListManager.getInstance().getCameraInfo(shortCutModel.getDeviceMac());
                            hasAuth = cameraInfo != null;
                            if (hasAuth) {
                                isOnline = cameraInfo.isOnline();
                            }
                        } else {
                            hasAuth = false;
                            isOnline = false;
                        }
                    }
                }
                shortCutVO.setHasAuth(hasAuth);
                shortCutVO.setOnline(isOnline);
                // The room is looked up by the plain device mac.
                RoomDeviceModel deviceModel1 = RoomDeviceDao.findByDeviceId(context, shortCutModel.getDeviceMac());
                if (deviceModel1 != null) {
                    shortCutVO.setRoomId(deviceModel1.getRoomId());
                } else {
                    shortCutVO.setRoomId("kk01");
                }
            }
        } else if ("remoteControl".equals(shortCutModel.getShortcutType())) {
            // A remote control is built only while its hub still has a shortcut row of its own,
            // found by this row's device mac; otherwise the method returns null at once.
            ShortCutModel hubShortCut = ShortcutDao.getShortcutByMac(context, shortCutModel.getDeviceMac());
            if (hubShortCut == null) {
                return null;
            }
            // relatedid links the shortcut row to a remote-control record. The hub device is then
            // found through the remote control's mac, and the status info comes from the shortcut
            // row found by control id rather than from the row being converted.
            RemoteControlModel rcModel = RemoteControlDao.getControlById(context, shortCutModel.getRelatedid());
            if (rcModel != null) {
                DeviceModel hubModel = DeviceDao.getDeviceByMac(context, rcModel.getMac());
                IDeviceStatic deviceStatic = DeviceStaticFactory.newRemoteControlInstance(rcModel.getType(), rcModel.getPort());
                ShortCutModel rcShortModel = ShortcutDao.getShortCutModelByControlId(context, rcModel.getId());
                if (hubModel != null && hubShortCut != null) {
                    shortCutVO = new RemoteControlDeviceShortCutVO(
                            RemoteControlFactory.createByModel(context, rcModel),
                            DeviceStatusProvider.provideRemoteControlStatus(rcModel.getType(), rcShortModel.getStatusInfo()),
                            deviceStatic
                    );
                    shortCutVO.setDeviceName(shortCutModel.getTitle());
                    // The parent name is the hub's name in parentheses, e.g. "(Hall hub)".
                    // Authorization follows the hub device row and online state follows the hub's
                    // shortcut, so a remote control shows online whenever its hub does.
                    shortCutVO.setSuperDeviceName("(" + hubModel.getName() + ")");
                    shortCutVO.setHasAuth("y".equalsIgnoreCase(hubModel.getIsAuth()));
                    shortCutVO.setOnline(hubShortCut.getIsOnline() == 1);


                    // The room key is hub mac + "#" + the remote control's dname, which is the
                    // composite form that createShortCutVOList splits on '#'.
                    RoomDeviceModel deviceModel = RoomDeviceDao.findByDeviceId(context, shortCutModel.getDeviceMac() + "#" + rcModel.getDname());
                    if (deviceModel != null) {
                        shortCutVO.setRoomId(deviceModel.getRoomId());
                    } else {
                        shortCutVO.setRoomId("kk01");
                    }
                }
            }
        } else if (shortCutModel.getShortcutType().startsWith("fox_")) {
            ShortCutModel hubShortCut = ShortcutDao.getShortcutByMac(context, shortCutModel.getDeviceMac());
            if (hubShortCut == null) {
                return null;
            }

            String mac = shortCutModel.getDeviceMac();
            String deviceLongAddress = shortCutModel.getPluginMac();

            DeviceNodeModel nodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, mac, deviceLongAddress);

            if (nodeModel != null) {
                String deviceTypeStr = nodeModel.getNodeType();
                // The node type string is converted to an int once, and that int selects both the
                // static descriptor and the status.
                int deviceTypeInt = DataUtil.switchZigbeeNodeTypeToInt(deviceTypeStr);
                IDeviceStatic deviceStatic = DeviceStaticFactory.newZigBeeDeviceInstance(deviceTypeInt);
                shortCutVO = new ZigBeeDeviceShortCutVO(
                        ZigBeeDeviceSupport.createZigBeeDevice(context, nodeModel.getMac(),
                                nodeModel.getNodeLongAdress(), nodeModel.getNodeShortAdress()),
                        DeviceStatusProvider.provideZigBeeDeviceStatus(context, deviceTypeInt, shortCutModel.getIsOn(), shortCutModel.getStatusInfo()),
                        deviceStatic);
                shortCutVO.setDeviceName(shortCutModel.getTitle());

                // Repeats the hub-shortcut lookup from the start of this branch. The parent name
                // is that hub shortcut's title in parentheses, or empty when no row is found.
                ShortCutModel shortcutModel = ShortcutDao.getShortcutByMac(context, shortCutModel.getDeviceMac());
                shortCutVO.setSuperDeviceName(shortcutModel != null ? "(" + shortcutModel.getTitle() + ")" : "");

                DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, nodeModel.getMac());
                // Authorized only when the hub device exists with isAuth exactly "y"
                // (case-sensitive here, unlike the other branches) and the node's state is not
                // "noAuth" in any case. Online comes from the node's own shortcut row, not the
                // hub's.
                boolean hasAuth = deviceModel != null && deviceModel.getIsAuth().equals("y")
                        && !"noAuth".equalsIgnoreCase(nodeModel.getState());
                shortCutVO.setHasAuth(hasAuth);
                shortCutVO.setOnline(shortCutModel.getIsOnline() == 1);


                // The room key joins hub mac, long address and short address, e.g. "aa#0011#22".
                RoomDeviceModel deviceModel1 = RoomDeviceDao.findByDeviceId(context, shortCutModel.getDeviceMac() + "#" + nodeModel.getNodeLongAdress() + "#" + nodeModel.getNodeShortAdress());
                if (deviceModel1 != null) {
                    shortCutVO.setRoomId(deviceModel1.getRoomId());
                } else {
                    shortCutVO.setRoomId("kk01");

                }
            }
        } else if (shortCutModel.getShortcutType().equals("group")) {
            // The room record is fetched before checking whether the device exists. Groups are
            // always marked authorized and online, and they get no parent name.
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, shortCutModel.getDeviceMac());
            RoomDeviceModel roomDevice = RoomDeviceDao.findByDeviceId(context, shortCutModel.getDeviceMac());
            if (deviceModel != null) {
                shortCutVO = new GroupDevicesShortCutVO(
                        shortCutModel.getDeviceMac(),
                        DeviceStatusProvider.provideDeviceStatus(deviceModel.getVersion(), shortCutModel.getIsOn(), shortCutModel.getStatusInfo()),
                        DeviceStaticFactory.newCommonDeviceInstance(deviceModel.getVersion()));
            }
            if (shortCutVO != null) {
                if (roomDevice != null) {
                    shortCutVO.setRoomId(roomDevice.getRoomId());
                } else {
                    shortCutVO.setRoomId("kk01");
                }
                shortCutVO.setHasAuth(true);
                shortCutVO.setOnline(true);
                shortCutVO.setDeviceName(shortCutModel.getTitle());
                shortCutVO.setSuperDeviceName("");
            }
        }
        return shortCutVO;
    }


}
