/*
 * Abstract base for one device shortcut on the home screen. It holds the shown state (switch
 * status, auth and online flags, name, room, order, timer and delay text) and sends save, update,
 * rename and delete requests to the cloud through the AccountInfo singleton, then mirrors results
 * into the local DAOs. Subclasses supply the device-specific parts through abstract hooks: MACs,
 * local records, the remote-control DTO and the actual switching. Save, update and
 * universal-control save share one retry path: on error code "400035" they reload all devices and
 * rooms from the cloud and call themselves again with the same arguments. Clicks pass through
 * checkAuth, then the auth flag, then the online flag.
 */
package com.brilavel.smartknorns.home.interefaces;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.PayloadSaveDevice;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.activity.config.model.RoomBean;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.ITimer;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.RoomModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent;
import com.brilavel.smartknorns.home.model.vo.status.MutiSwitchStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so Java serialization succeeds only if the runtime objects held in
 * deviceStatus, iDeviceStatic, remoteControlLearnTool and iTimer are serializable too, since none
 * of these fields is transient.
 */
public abstract class DeviceShortCutVO implements Serializable {

    /**
     * May be null: doSwitch and getSingleSwitchStatus check for null before reading it.
     */
    protected DeviceStatus deviceStatus;
    /**
     * May be null. Then the icon, button images, detail activity and type name fall back to
     * defaults, and clickShortCut never reports an online device.
     */
    protected IDeviceStatic iDeviceStatic;
    protected RemoteControlLearnTool remoteControlLearnTool;
    protected boolean hasAuth;//判断有无设备权限，默认false
    /**
     * Read only by clickShortCut, after the auth check, to choose between onDeviceOffline and
     * onDeviceOnline.
     */
    protected boolean isOnline;
    private String deviceName;
    private String roomId;
    private String superDeviceName;
    private int order;//全部中的排序号
    private String timer;//定时，接口数据
    private String delay;//延时，接口数据
    /**
     * Never assigned in this class, so checkSchedule does nothing unless a subclass or caller sets
     * it.
     */
    private ITimer iTimer;
    /**
     * Debounce flag for skip2DeviceDetailActivity. It is set on navigation and cleared one second
     * later.
     */
    private boolean isSkip = false;

    /**
     * Both arguments may be null. The flags start false, and name, room, timer and delay start
     * null.
     */
    public DeviceShortCutVO(DeviceStatus deviceStatus, IDeviceStatic iDeviceStatic) {
        this.deviceStatus = deviceStatus;
        this.iDeviceStatic = iDeviceStatic;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * @return the delete icon when there is no static device info
     */
    public int getDeviceIcon() {
        // Without static device info the shortcut shows the delete icon instead of a device icon.
        if (iDeviceStatic != null) {
            return iDeviceStatic.getHomeShortCutIcon();
        } else {
            return R.drawable.home_delete_icon;
        }
    }

    public String getSuperDeviceName() {
        return superDeviceName;
    }

    public void setSuperDeviceName(String superDeviceName) {
        this.superDeviceName = superDeviceName;
    }

    public void doSwitch(Context context) {
        // Only statuses that report a single switch are handled. Multi-button devices must use the
        // index overload.
        if (deviceStatus != null && deviceStatus.hasSingleSwitchStatus()) {
            // doSwitchStatus runs before the device is contacted. If switchDevice returns false,
            // doSwitchStatus is called a second time on the same status object.
            if (!switchDevice(context, deviceStatus.doSwitchStatus())) {
                deviceStatus.doSwitchStatus();
            }
        }
    }

    public void doSwitch(Context context, int index) {
        // The cast assumes that any status reporting isMutiButtons is a MutiSwitchStatus. Any
        // other type would throw ClassCastException here.
        if (deviceStatus != null && deviceStatus.isMutiButtons()) {
            List<SwitchStatus> switchStatusList = ((MutiSwitchStatus) deviceStatus).getSwitchStatusList();
            // Only the upper bound is checked. With 3 buttons, index 3 is ignored, while index 2
            // reaches switchDevice.
            if (switchStatusList != null && switchStatusList.size() > index) {
                // This overload of switchDevice returns nothing, so unlike the single-switch path
                // the status is not touched again on failure.
                switchDevice(context, ((MutiSwitchStatus) deviceStatus).doSwitchStatus(index), index);
            }
        }
    }

    /**
     * The checks run in a fixed order: checkAuth, then hasAuth, then isOnline. Each one stops the
     * click, so at most one of the listener's three outcome methods is called here.
     */
    public void clickShortCut(Context context, OnShortCutClickListener listener) {
        if (listener == null) return;
        // A false result from the subclass ends handling with no listener call from this method.
        if (!checkAuth(context, listener)) return;
        if (!hasAuth) {
            // queryMainBind is started before the listener is told about the missing authority, so
            // the bind query runs whatever the listener then does.
            queryMainBind(context);
            listener.onDeviceNoAuth();
            return;
        }

        if (!isOnline) {
            listener.onDeviceOffline();
            return;
        }

        if (iDeviceStatic != null) {
            listener.onDeviceOnline();
        }
    }

    /**
     * true:开,false:关
     */
    public boolean getSingleSwitchStatus() {
        // A missing status reads as "off".
        if (deviceStatus != null) {
            return deviceStatus.getSwitchStatus();
        }
        return false;
    }

    public void delete(Context context, RemoveDeviceCallback callback) {
        // The cloud removal comes first. The device and local data are changed only after the
        // cloud reports success.
        AccountInfo.getInstance().removeDevice(context, getShortcutMac(), getRemovePayloadRCId(), new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                // Cleanup order: the subclass's device-side removal, then the room link, then the
                // subclass's local records. The callback fires last.
                deleteFromDevice(context);
                dismissDeviceAndRoom(context);
                deleteDeviceInLocalDB(context);
                if (callback != null) {
                    callback.onRemoved();
                }
            }

            @Override
            public void onBackFail(String obj) {
                // On failure nothing local has been changed, so the shortcut stays as it was.
                if (callback != null) {
                    callback.onRemoveFailed(obj);
                }
            }
        });
    }

    private void dismissDeviceAndRoom(Context context) {
        // Removes only the room-to-device link. The shortcut's own records are removed by
        // deleteDeviceInLocalDB.
        RoomDeviceDao.deleteByDeviceId(context, getShortcutMac());
    }

    public void skip2DeviceDetailActivity(Context context, Class homeActivityClass) {
        if (!isSkip) {
            // Clicks within 1000 ms of a navigation are dropped. The no-argument Handler binds to
            // the calling thread's Looper, so this must run on a thread that has one, such as the
            // main thread.
            isSkip = true;
            Intent intent = new Intent(context, homeActivityClass);
            // The detail screen receives the shortcut MAC under the extra key "deviceId".
            intent.putExtra("deviceId", getShortcutMac());
            context.startActivity(intent);
            //一秒内多次点击无效
            new Handler().postDelayed(() -> isSkip = false, 1000L);
        }
    }

    /**
     * 名字为空则使用初始名称
     */
    public void saveNewDevice(Context context, RoomBean selectedRoom, String deviceName, SaveDeviceCallback saveDeviceCallback) {
        // deviceName must not be null, because isEmpty is called on it directly.
        if (deviceName.isEmpty()) {
            deviceName = getDeviceInitName(context);
        }
        // A final copy is needed because the anonymous callbacks below capture the name, and
        // deviceName itself was reassigned.
        final String finalDeviceName = deviceName;
        PayloadSaveDevice payload = new PayloadSaveDevice();
        // getDeviceInfoDTO returns null when the main device is not in the local DB. The request
        // is still sent with that null device info.
        payload.setDeviceInfo(getDeviceInfoDTO(context, deviceName, selectedRoom));
        payload.setRoom(new RoomDTO(context, selectedRoom));
        payload.setRemoteDevice(getRemoteControlDTO(context, deviceName));
        AccountInfo.getInstance().saveDevice(
                context,
                payload,
                new AccountInfo.CallBack() {
                    @Override
                    public void onBackSuccess(Object obj) {
                        // The local DB is written only after the cloud accepts the save. The room,
                        // device and link are saved before handleSaveDeviceSuccess runs. The
                        // callback receives "" rather than the name.
                        saveDeviceAndRoom2LocalDB(context, finalDeviceName, selectedRoom);
                        handleSaveDeviceSuccess(context, finalDeviceName);
                        if (saveDeviceCallback != null) {
                            saveDeviceCallback.onSaved("");
                        }
                    }

                    @Override
                    public void onBackFail(String obj) {
                        // On error code 400035 the whole device and room list is fetched from the
                        // cloud again, then the save is repeated with the same name.
                        if (obj.equals("400035")) {
                            // Each retry is a fresh call, so positions are recomputed from the
                            // local max orders at that moment rather than reused from the failed
                            // attempt.
                            AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(context, new AccountInfo.OnGetDeviceAllListener() {
                                @Override
                                public void onGetShortcutDevices(DeviceInfoDTO[] shortcuts, RoomDTO[] rooms) {
                                    // HomeDeviceFragmentEvent(3) is posted before retrying in the
                                    // shortcut and all-device branches. The remote-control-only
                                    // branch retries without posting it.
                                    EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                                    saveNewDevice(context, selectedRoom, finalDeviceName, saveDeviceCallback);
                                }

                                @Override
                                public void onGetRemoteControls(RemoteControlDTO[] rcs) {
                                    saveNewDevice(context, selectedRoom, finalDeviceName, saveDeviceCallback);
                                }

                                @Override
                                public void onGetAllDevice(DeviceInfoDTO[] shortcuts, RoomDTO[] rooms, RemoteControlDTO[] rcs) {
                                    EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                                    saveNewDevice(context, selectedRoom, finalDeviceName, saveDeviceCallback);
                                }

                                @Override
                                public void onGetNone() {
                                    // An empty cloud result ends the retry and reports the
                                    // original error code.
                                    if (saveDeviceCallback != null) {
                                        saveDeviceCallback.onSaveFailed(obj);
                                    }
                                }

                                @Override
                                public void onGetFailed() {
                                    // A failed reload shows the timeout toast and reports the
                                    // original error code, not a reload error.
                                    ToastUtils.showToast(context, context.getString(R.string.common_timeout));
                                    if (saveDeviceCallback != null) {
                                        saveDeviceCallback.onSaveFailed(obj);
                                    }
                                }
                            });
                        } else {
                            // Any other error code is passed to the callback unchanged, with no
                            // toast.
                            if (saveDeviceCallback != null) {
                                saveDeviceCallback.onSaveFailed(obj);
                            }
                        }
                    }
                }
        );
    }

    /**
     * modify save device info
     *
     * @param context
     * @param shortCutModel
     * @param deviceName
     * @param saveDeviceCallback
     */
    public void updateDevice(Context context, ShortCutModel shortCutModel, String deviceName, SaveDeviceCallback saveDeviceCallback) {
        // Unlike saveNewDevice, an update keeps the current positions: the shortcut order comes
        // from shortCutModel and the room order from the existing link.
        PayloadSaveDevice payload = new PayloadSaveDevice();
        RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, getShortcutMac());
        // Without a local room link, or without the linked room, the method returns without
        // calling the callback and sends nothing to the cloud.
        if (roomDeviceModel == null) return;
        RoomModel roomModel = RoomDao.findRoomByRoomId(context, roomDeviceModel.getRoomId());
        if (roomModel == null) {
            return;
        }
        // The shortcut order is sent as stored, without adding 1. For example, order 5 is sent as
        // "5".
        payload.setDeviceInfo(getDeviceInfoDTOByOrder(context, deviceName, shortCutModel.getOrderNo(), roomDeviceModel, roomModel));
        RoomDTO room = new RoomDTO();
        // The room DTO is built from the local room record, and its label order becomes a string,
        // for example 2 becomes "2".
        room.setRoomPos(roomModel.getRoomLabelOrder() + "");
        room.setRoomName(roomModel.getName());
        room.setRoomId(roomModel.getRoomId());
        payload.setRoom(room);
        payload.setRemoteDevice(getRemoteControlDTO(context, deviceName));

        AccountInfo.getInstance().saveDevice(
                context,
                payload,
                new AccountInfo.CallBack() {
                    @Override
                    public void onBackSuccess(Object obj) {
                        // No local DB write happens here. Only handleSaveDeviceSuccess runs before
                        // the callback gets "".
                        handleSaveDeviceSuccess(context, deviceName);
                        if (saveDeviceCallback != null) {
                            saveDeviceCallback.onSaved("");
                        }
                    }

                    @Override
                    public void onBackFail(String obj) {
                        // The same reload-and-retry path as saveNewDevice, repeating with the
                        // original shortCutModel and name.
                        if (obj.equals("400035")) {
                            AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(context, new AccountInfo.OnGetDeviceAllListener() {
                                @Override
                                public void onGetShortcutDevices(DeviceInfoDTO[] shortcuts, RoomDTO[] rooms) {
                                    EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                                    updateDevice(context, shortCutModel, deviceName, saveDeviceCallback);
                                }

                                @Override
                                public void onGetRemoteControls(RemoteControlDTO[] rcs) {
                                    updateDevice(context, shortCutModel, deviceName, saveDeviceCallback);
                                }

                                @Override
                                public void onGetAllDevice(DeviceInfoDTO[] shortcuts, RoomDTO[] rooms, RemoteControlDTO[] rcs) {
                                    EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                                    updateDevice(context, shortCutModel, deviceName, saveDeviceCallback);
                                }

                                @Override
                                public void onGetNone() {
                                    if (saveDeviceCallback != null) {
                                        saveDeviceCallback.onSaveFailed(obj);
                                    }
                                }

                                @Override
                                public void onGetFailed() {
                                    ToastUtils.showToast(context, context.getString(R.string.common_timeout));
                                    if (saveDeviceCallback != null) {
                                        saveDeviceCallback.onSaveFailed(obj);
                                    }
                                }
                            });
                        } else {
                            // Unlike saveNewDevice, every other error code here also shows the
                            // timeout toast before the failure is reported.
                            ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
                            if (saveDeviceCallback != null) {
                                saveDeviceCallback.onSaveFailed(obj);
                            }
                        }
                    }
                }
        );
    }

    public void saveNewUniversalControl(Context context, RoomBean selectedRoom, RemoteControlButtonDTO[] buttons, SaveDeviceCallback saveDeviceCallback) {
        PayloadSaveDevice payload = new PayloadSaveDevice();
        // A universal control always takes the initial name. No caller-chosen name is accepted.
        String deviceName = getDeviceInitName(context);
        // This DTO leaves out the Wi-Fi BSSID and group MAC that getDeviceInfoDTO adds.
        payload.setDeviceInfo(getDeviceInfoDTOForUniversal(context, deviceName, selectedRoom));
        payload.setRoom(new RoomDTO(context, selectedRoom));
        RemoteControlDTO controlDTO = getRemoteControlDTO(context, deviceName);
        payload.setRemoteDevice(controlDTO);
        // The learned buttons are set on the remote-control DTO that the payload already refers
        // to.
        controlDTO.setButtons(buttons);

        AccountInfo.getInstance().saveUniversalControl(context, payload, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                // Unlike the other save paths, the callback receives the generated device name
                // instead of "".
                handleSaveDeviceSuccess(context, deviceName);
                if (saveDeviceCallback != null) {
                    saveDeviceCallback.onSaved(deviceName);
                }
            }

            @Override
            public void onBackFail(String obj) {

                if (obj.equals("400035")) {
                    AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(context, new AccountInfo.OnGetDeviceAllListener() {
                        @Override
                        public void onGetShortcutDevices(DeviceInfoDTO[] shortcuts, RoomDTO[] rooms) {
                            EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                            saveNewUniversalControl(context, selectedRoom, buttons, saveDeviceCallback);
                        }

                        @Override
                        public void onGetRemoteControls(RemoteControlDTO[] rcs) {
                            saveNewUniversalControl(context, selectedRoom, buttons, saveDeviceCallback);
                        }

                        @Override
                        public void onGetAllDevice(DeviceInfoDTO[] shortcuts, RoomDTO[] rooms, RemoteControlDTO[] rcs) {
                            EventBus.getDefault().post(new HomeDeviceFragmentEvent(3));
                            saveNewUniversalControl(context, selectedRoom, buttons, saveDeviceCallback);
                        }

                        @Override
                        public void onGetNone() {
                            // Unlike the other save paths, an empty reload result also retries
                            // here instead of failing.
                            saveNewUniversalControl(context, selectedRoom, buttons, saveDeviceCallback);
                        }

                        @Override
                        public void onGetFailed() {
                            ToastUtils.showToast(context, context.getString(R.string.common_timeout));
                            if (saveDeviceCallback != null) {
                                saveDeviceCallback.onSaveFailed(obj);
                            }
                        }
                    });
                } else {
                    if (saveDeviceCallback != null) {
                        saveDeviceCallback.onSaveFailed(obj);
                    }
                }
            }
        });
    }

    private DeviceInfoDTO getDeviceInfoDTOForUniversal(Context context, String deviceName, RoomBean selectedRoom) {
        // The main device is looked up by the MAC the subclass returns. Its password is copied
        // into the DTO.
        DeviceModel main = DeviceDao.getDeviceByMac(context, getMainDeviceMac());
        if (main == null) {
            return null;
        }
        DeviceInfoDTO deviceInfoDTO = new DeviceInfoDTO();
        deviceInfoDTO.setDeviceMac(getShortcutMac());
        deviceInfoDTO.setDeviceName(deviceName);
        deviceInfoDTO.setDevPasspwd(main.getPassword());
        deviceInfoDTO.setDevType(getDeviceShortcutType(context) + "");
        deviceInfoDTO.setRoomId(selectedRoom.getRoomId());
        // The new shortcut goes to the end of the full list: if ShortcutDao.getMaxOrder returns 7,
        // the position sent is "8".
        deviceInfoDTO.setAllDevicePos((ShortcutDao.getMaxOrder(context) + 1) + "");
        deviceInfoDTO.setDevicePos((RoomDeviceDao.getMaxOrderByRoomId(context, selectedRoom.getRoomId()) + 1) + "");//房间默认位置为末尾新增(排序好的+1)
        return deviceInfoDTO;
    }

    /**
     * Builds the device info for a new shortcut, with end-of-list positions in both the full list
     * and the room.
     */
    private DeviceInfoDTO getDeviceInfoDTO(Context context, String deviceName, RoomBean selectedRoom) {
        DeviceModel main = DeviceDao.getDeviceByMac(context, getMainDeviceMac());
        if (main == null) {
            return null;
        }
        DeviceInfoDTO deviceInfoDTO = new DeviceInfoDTO();
        deviceInfoDTO.setDeviceMac(getShortcutMac());
        deviceInfoDTO.setDeviceName(deviceName);
        deviceInfoDTO.setDevPasspwd(main.getPassword());
        deviceInfoDTO.setDevType(getDeviceShortcutType(context) + "");
        deviceInfoDTO.setRoomId(selectedRoom.getRoomId());
        deviceInfoDTO.setAllDevicePos((ShortcutDao.getMaxOrder(context) + 1) + "");//全部中所有设备新增(排序好的+1)
        // Attaches the BSSID of the phone's current Wi-Fi network as read by WifiAdmin.
        deviceInfoDTO.setWifiInfo(new WifiAdmin(context).getBSSID());
        deviceInfoDTO.setGroupMac(main.getGroupMac());
        // Same end-of-room rule: a room whose highest device order is 2 gives "3".
        deviceInfoDTO.setDevicePos((RoomDeviceDao.getMaxOrderByRoomId(context, selectedRoom.getRoomId()) + 1) + "");//房间默认位置为末尾新增(排序好的+1)
        return deviceInfoDTO;
    }

    /**
     * @param deviceName
     * @param order      not add 1
     * @return
     */
    private DeviceInfoDTO getDeviceInfoDTOByOrder(Context context, String deviceName, int order, RoomDeviceModel roomDeviceModel, RoomModel roomModel) {
        // Returns null when the main device is missing locally. updateDevice then sends a payload
        // with null device info.
        DeviceModel main = DeviceDao.getDeviceByMac(context, getMainDeviceMac());
        if (main == null) {
            return null;
        }
        DeviceInfoDTO deviceInfoDTO = new DeviceInfoDTO();
        deviceInfoDTO.setDeviceMac(getShortcutMac());
        deviceInfoDTO.setDeviceName(deviceName);
        deviceInfoDTO.setDevPasspwd(main.getPassword());
        deviceInfoDTO.setDevType(getDeviceShortcutType(context) + "");
        deviceInfoDTO.setRoomId(roomModel.getRoomId());
        deviceInfoDTO.setAllDevicePos(order + "");
        // The room position is the link's stored order, not a recomputed one.
        deviceInfoDTO.setDevicePos(roomDeviceModel.getDeviceOrder() + "");
        return deviceInfoDTO;
    }

    /**
     * Called by every save path with the name being saved. Its result carries the universal
     * control's buttons in saveNewUniversalControl.
     */
    protected abstract RemoteControlDTO getRemoteControlDTO(Context context, String deviceName);

    public void saveDeviceAndRoom2LocalDB(Context context, String deviceName, RoomBean selectedRoom) {
        // Order: the room record is saved first, then the subclass's device record, then the link
        // between them.
        selectedRoom.save2LocalDB(context);
        saveDevice2LocalDB(context, deviceName);
        saveDevice2Room(context, selectedRoom);
    }

    private void saveDevice2Room(Context context, RoomBean selectedRoom) {
        // Without a MAC no link is written, though the room and device records were already saved.
        String deviceId = getShortcutMac();
        if (deviceId == null) return;
        RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, deviceId);

        // An existing link is moved to the selected room rather than duplicated, so each device
        // keeps at most one link written by this method.
        if (roomDeviceModel != null) {
            roomDeviceModel.setRoomId(selectedRoom.getRoomId());
            // A device moved into a room takes the room's current max order + 1, the same as a
            // new link below. For example, with a max of 3, the device gets 4.
            roomDeviceModel.setDeviceOrder(RoomDeviceDao.getMaxOrderByRoomId(context, selectedRoom.getRoomId()) + 1);//修改房间设备排序为最后
            roomDeviceModel.setDeviceType(getDeviceShortcutType(context));
            RoomDeviceDao.update(context, roomDeviceModel);
        } else {
            // A new link uses the same end-of-room order. In an empty room, if getMaxOrderByRoomId
            // returns 0, the device gets 1.
            RoomDeviceModel model = new RoomDeviceModel();
            model.setRoomId(selectedRoom.getRoomId());
            model.setDeviceOrder(RoomDeviceDao.getMaxOrderByRoomId(context, selectedRoom.getRoomId()) + 1);
            model.setDeviceId(deviceId);
            model.setDeviceType(getDeviceShortcutType(context));
            RoomDeviceDao.save(context, model);
        }
    }

    protected abstract void deleteDeviceInLocalDB(Context context);

    public int getAllPosition(Context context) {
        // Reads the position in the full list from the subclass's shortcut record.
        return getShortCutModel(context).getOrderNo();
    }

    /**
     * @param context
     * @param roomId  null:全部
     * @param order   目标order
     */
    public void updateLocalDataOrder(Context context, String roomId, int order) {
        // A null or empty roomId means the full list, so the shortcut record's order is changed.
        // Otherwise the device's room link order is changed. The target order is stored as given,
        // and other devices are not shifted.
        if (roomId == null || roomId.isEmpty()) {//全部
            ShortCutModel shortCutModel = getShortCutModel(context);
            if (shortCutModel != null) {
                shortCutModel.setOrderNo(order);
                ShortcutDao.updateShortcut(context, shortCutModel);
            }
        } else {
            RoomDeviceModel model = RoomDeviceDao.findByDeviceId(context, getShortcutMac());
            if (model != null) {
                model.setDeviceOrder(order);
                RoomDeviceDao.update(context, model);
            }
        }
    }

    public void modifyDeviceName(Context context, String name, SaveDeviceCallback saveDeviceCallback) {
        // The cloud rename comes first. Local data changes only on success.
        AccountInfo.getInstance().modifyDeviceName(context, getShortcutMac(), name, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                // The callback fires before the local DB and the subclass are updated, so code
                // reacting to onSaved may still see the old name locally.
                if (saveDeviceCallback != null) {
                    saveDeviceCallback.onSaved("");
                }
                modifyDeviceNameInLocalDB(context, name);
                handleModifyDeviceName(context, name);
            }

            @Override
            public void onBackFail(String obj) {
                if (saveDeviceCallback != null) {
                    saveDeviceCallback.onSaveFailed(obj);
                }
            }
        });
    }

    /**
     * @param context
     * @return 从数据库中获取
     */
    public String getRoomName(Context context) {
        RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, getShortcutMac());
        // A link whose room id is "kk01" gives an empty name, as does a missing link or room.
        if (roomDeviceModel != null && !roomDeviceModel.getRoomId().equals("kk01")) {
            RoomModel room = RoomDao.findRoomByRoomId(context, roomDeviceModel.getRoomId());
            if (room != null) {
                return room.getName();
            }
        }
        return "";
    }

    public int getDeviceOrderInRoom(Context context) {
        RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(context, getShortcutMac());
        if (roomDeviceModel != null) {
            return roomDeviceModel.getDeviceOrder();
        }
        // 0 means no room link exists for this device.
        return 0;
    }

    public int getOpenButton() {
        if (iDeviceStatic != null) {
            return iDeviceStatic.getOpenButtonImgRes();
        }
        // Default open-button selector when no static device info is set.
        return R.drawable.selector_btn_home_open;
    }

    public int getCloseButton() {
        if (iDeviceStatic != null) {
            return iDeviceStatic.getCloseButtonImgRes();
        }
        // Default close-button selector when no static device info is set.
        return R.drawable.selector_btn_home_close;
    }

    public void updateDeviceStatus(Context context, String statusInfo) {
        // The status text is stored as given, and only when the subclass supplies a shortcut
        // record.
        ShortCutModel model = getShortCutModel(context);
        if (model != null) {
            model.setStatusInfo(statusInfo);
            ShortcutDao.updateShortcut(context, model);
        }
    }

    public void updateSwitchStatus(Context context, boolean status) {
        ShortCutModel model = getShortCutModel(context);
        if (model != null) {
            // true is stored as "open" and false as "closed".
            model.setIsOn(status ? "open" : "closed");
            ShortcutDao.updateShortcut(context, model);
        }
    }

    protected abstract void modifyDeviceNameInLocalDB(Context context, String name);

    /**
     * @return false stops the click handling
     */
    protected abstract boolean checkAuth(Context context, final OnShortCutClickListener listener);

    protected abstract String getRemovePayloadRCId();

    protected abstract String getMainDeviceMac();

    protected abstract void queryMainBind(Context context);

    protected abstract void handleSaveDeviceSuccess(Context context, String deviceName);

    protected abstract void saveDevice2LocalDB(Context context, String deviceName);

    protected abstract void handleModifyDeviceName(Context context, String name);

    /**
     * Used by the multi-button doSwitch. It has no return value, so no revert follows.
     */
    protected abstract void switchDevice(Context context, SwitchStatus switchStatus, int pos);

    /**
     * Used by the single-switch doSwitch. Returning false makes the caller call doSwitchStatus
     * again.
     */
    protected abstract boolean switchDevice(Context context, SwitchStatus switchStatus);

    /**
     * @return null:no device detail activity to jump
     */
    public Class getDeviceDetailActivity() {
        // The result is a target for skip2DeviceDetailActivity. Callers must check for null before
        // starting an activity.
        if (iDeviceStatic != null) {
            return iDeviceStatic.getDeviceDetailActivity();
        }
        return null;
    }

    /**
     * Empty here, so it does nothing unless a subclass overrides it.
     */
    public void checkTimer(Context context, Handler handler) {
    }

    public void checkSchedule(Context context, Handler handler) {
        // Only forwards to iTimer, which is never set in this class.
        if (iTimer != null) {
            iTimer.checkSchedule(context, handler);
        }
    }

    /**
     * Runs first in delete's success path, before the room link and local records are removed.
     */
    protected abstract void deleteFromDevice(Context context);

    public abstract boolean controlOpen(Context context);

    public abstract boolean controlClose(Context context);

    public abstract boolean controlStop(Context context);

    protected abstract ShortCutModel getShortCutModel(Context context);

    protected abstract int getDeviceShortcutType(Context context);

    public abstract RemoteControlLearnTool getRemoteControlLearnTool(Context context);

    /**
     * Used as the device id everywhere here: cloud removal, cloud rename, room links, device info
     * DTOs and the detail-screen intent extra.
     */
    public abstract String getShortcutMac();

    public abstract String getDeviceDetectiveMac();

    /**
     * Supplies the name used when saveNewDevice gets an empty name and for every universal
     * control.
     */
    public abstract String getDeviceInitName(Context context);

    public abstract String getDeviceNameFromDB(Context context);

    public abstract void onClickOffline(Context context);

    public String getDeviceTypeName(Context context) {
        // Uses the instance's own static info. Subclasses can call getDeviceDefaultTypeName with
        // other static info.
        return getDeviceDefaultTypeName(context, iDeviceStatic);
    }

    protected String getDeviceDefaultTypeName(Context context, IDeviceStatic iDeviceStatic) {

        // category 6: title with subtitle in brackets
        if (iDeviceStatic != null && iDeviceStatic.getCategory() == 6L) {
            // Category 6 needs both resource ids to be valid, because both are looked up without a
            // zero check.
            return context.getResources().getString(iDeviceStatic.getAddNewDeviceDefaultTitle()) +
                    "(" + context.getResources().getString(iDeviceStatic.getAddNewDeviceDefaultSubTitle()) + ")";
        }
        String typeName = "";//无类型名称
        if (iDeviceStatic != null) {
            // The subtitle is preferred, and the title is used when the subtitle id is 0. With
            // both ids 0 the result is "".
            int typeId = iDeviceStatic.getAddNewDeviceDefaultSubTitle();
            if (typeId == 0) {
                typeId = iDeviceStatic.getAddNewDeviceDefaultTitle();
            }
            if (typeId != 0) {
                typeName = context.getResources().getString(typeId);
            }
        }
        return typeName;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getTimer() {
        // A missing timer reads as "" so callers can skip null checks.
        return this.timer == null ? "" : this.timer;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getDelay() {
        // A missing delay reads as "" so callers can skip null checks.
        return this.delay == null ? "" : this.delay;
    }

    /**
     * Receives the outcome of clickShortCut: after checkAuth passes, the base code calls
     * onDeviceNoAuth, onDeviceOffline or onDeviceOnline, or none of them if the device is online
     * without static info.
     */
    public interface OnShortCutClickListener {
        void showLoading();

        void hideLoading();

        void onDeviceOnline();

        void onDeviceOffline();

        void onDeviceNoAuth();
    }

    /**
     * onSaved receives "" from saveNewDevice, updateDevice and modifyDeviceName, and the generated
     * name from saveNewUniversalControl. onSaveFailed receives the cloud's error string.
     */
    public interface SaveDeviceCallback {
        void onSaved(String deviceId);

        void onSaveFailed(String msg);
    }

    /**
     * onRemoved fires only after every local cleanup step in delete has run.
     */
    public interface RemoveDeviceCallback {
        void onRemoved();

        void onRemoveFailed(String msg);
    }
}
