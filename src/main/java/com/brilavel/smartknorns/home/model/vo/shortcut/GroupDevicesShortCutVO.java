/*
 * Turns a group of devices into a single home-screen shortcut, keyed by groupId, which also serves
 * as the MAC for DeviceDao and ShortcutDao lookups. Switching is the one real action: the phone's
 * current BSSID must match the stored wifi of the group's first member, then a UDP packet names
 * every member MAC. After that, the new state is written to shared preferences, the shortcut
 * record and the group device record. Saving updates the group device and adds a "group" shortcut,
 * and renaming touches only the shortcut title. Most other overrides return groupId, null, false
 * or nothing.
 */
package com.brilavel.smartknorns.home.model.vo.shortcut;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;
import com.brilavel.smartknorns.util.CommonUtil;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;

public class GroupDevicesShortCutVO extends DeviceShortCutVO {

    /**
     * This copy of the device description is what saveDevice2LocalDB passes to
     * ShortcutDao.addShortcutByDeviceMac.
     */
    private IDeviceStatic iDeviceStatic;

    /**
     * Used as the group device's MAC, the shortcut MAC and the main device MAC, so each lookup in
     * this class hinges on it.
     */
    private String groupId;

    public GroupDevicesShortCutVO(String groupId, DeviceStatus deviceStatus, IDeviceStatic iDeviceStatic) {
        super(deviceStatus, iDeviceStatic);
        this.iDeviceStatic = iDeviceStatic;
        this.groupId = groupId;
    }

    @Override
    protected boolean checkAuth(Context context, OnShortCutClickListener onShortCutClickListener) {
        // Groups skip any authorisation step; the check passes unconditionally.
        return true;
    }

    /**
     * Left empty: group switching runs only through the two-argument overload below.
     */
    @Override
    protected void switchDevice(Context context, SwitchStatus switchStatus, int status) { }

    /**
     * Returns true only after the packet is sent and all three stores are updated. When the group
     * has no members, or the BSSID equals the excluded literal while wifi is still connected, it
     * returns false with no toast.
     */
    @Override
    protected boolean switchDevice(Context context, SwitchStatus switchStatus) {
        //判断整组设备中的SSID是否一样  不然中控无法快捷开关
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        // The value called ssid is the BSSID, and it is compared as a string with the first
        // member's getWifi value.
        String ssid = wifiAdmin.getBSSID();
        if (ssid != null && !"02:00:00:00:00:00".equals(ssid)) {
            // The group record must exist, because its groupMac field is what CommonUtil expands
            // into the comma-separated member list.
            DeviceModel groupDevice = DeviceDao.getDeviceByMac(context, groupId);
            if (groupDevice == null) {
                return false;
            }
            String groupDevices = CommonUtil.INSTANCE.getGroupMacs(context, groupDevice.getGroupMac());
            if (!"".equals(groupDevices)) {
                // Only the first member is checked; for "AA,BB" the phone's BSSID is compared with
                // AA's stored wifi alone.
                DeviceModel deivceCell = DeviceDao.getDeviceByMac(context, groupDevices.split(",")[0]);
                if (deivceCell == null) {
                    return false;
                }
                String cellSsid = deivceCell.getWifi();
                if (ssid.equals(cellSsid)) {// 可以进行群组控制
                    // For members "AA,BB" switched on, the packet is
                    // "lan_phone%AA,BB%nopassword%open%kbulb".
                    String packet = "lan_phone%" + groupDevices + "%nopassword%" +
                            (switchStatus.isOn() ? "open" : "close") + "%kbulb";
                    // The expected reply text, isopen or isclose, follows the requested state; the
                    // instance is not stored. new Handler() binds to the calling thread's Looper,
                    // so this must run on a thread that has one.
                    new UdpUtil(packet, context,
                            switchStatus.isOn() ? "isopen" : "isclose",
                            new Handler(), groupDevices);
                    // Stored as "state#rest". An empty value is replaced by a default so the split
                    // below always has a first part.
                    String status_info = SharedPreferencesUtil.INSTANCE.readString(context,
                            "device_status_info", groupId + "_status_info");
                    if ( "".equals(status_info) ){
                        if ( switchStatus.isOn() ) {
                            status_info = "open";
                        }else{
                            status_info = "close#2700,1,2";
                        }
                    }
                    String raws[] = status_info.split("#");
                    // Only the state before the first '#' is replaced. Stored "close#2700,1,2"
                    // switched on becomes "open#2700,1,2", and the "open" default becomes "open#"
                    // because there is no second part.
                    status_info = (switchStatus.isOn() ? "open" : "close") + "#" + (raws.length > 1 ? raws[1] : "");
                    SharedPreferencesUtil.INSTANCE.saveString(context, "device_status_info", groupId + "_status_info", status_info);
                    ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByDeviceId(context, groupId);
                    // The shortcut record spells the off state "closed", while the device status
                    // below uses "close"; code reading either one must use that record's spelling.
                    if (switchStatus.isOn()) {
                        shortCutModel.setIsOn("open");
                    } else {
                        shortCutModel.setIsOn("closed");
                    }
                    groupDevice.setStatus(switchStatus.isOn() ? "open" : "close");
                    DeviceDao.updateDevice(context, groupDevice);
                    ShortcutDao.updateShortcut(context, shortCutModel);
                    return  true;
                } else {
                    // Shown when the first member's wifi differs from the phone's BSSID.
                    Toast.makeText(context, R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (ssid == null) {
            Toast.makeText(context, R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
        }  else if (!wifiAdmin.isWifiConnected()) {
            Toast.makeText(context, R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public String getDeviceInitName(Context context) {
        // Groups get a fixed resource name, with no duplicate check.
        return context.getString(R.string.group_kbulb_name);
    }

    @Override
    protected void saveDevice2LocalDB(Context context, String deviceName) {
        // Name and online flag change only when the group record exists, but the "group" shortcut
        // is added either way.
        DeviceModel device = DeviceDao.getDeviceByMac(context, groupId);
        if ( device != null ) {
            device.setName(deviceName);
            device.setIsOnline(1);
            DeviceDao.updateDevice(context, device);
        }
        ShortcutDao.addShortcutByDeviceMac(context, deviceName, groupId, "group", iDeviceStatic);
    }

    @Override
    protected void handleSaveDeviceSuccess(Context context, String deviceName) {
        // Intentionally empty: nothing follows a successful save for groups.
        return;
    }

    @Override
    protected int getDeviceShortcutType(Context context) {
        // The shortcut type is the group device's version, or 0 when no record is found.
        int type = 0;
        DeviceModel device = DeviceDao.getDeviceByMac(context, groupId);
        if ( device != null ) {
            type = device.getVersion();
        }
        return type;
    }

    @Override
    protected String getRemovePayloadRCId() {
        // Groups have no remote control id to remove.
        return null;
    }

    @Override
    public String getShortcutMac() {
        return groupId;
    }

    @Override
    public String getDeviceDetectiveMac() {
        // Null here: groups supply no MAC for detection.
        return null;
    }

    @Override
    protected String getMainDeviceMac() {
        return groupId;
    }

    @Override
    protected void queryMainBind(Context context) {
        return;
    }

    @Override
    protected ShortCutModel getShortCutModel(Context context) {
        // Looked up with findShortcutByMac, while switchDevice finds its shortcut with
        // getShortCutModelByDeviceId.
        ShortCutModel shortCutModel = ShortcutDao.findShortcutByMac(context, groupId);
        return shortCutModel;
    }

    @Override
    protected void deleteDeviceInLocalDB(Context context) {
        // Local deletion is a no-op for groups.
        return;
    }

    @Override
    protected void deleteFromDevice(Context context) {
        // Nothing is deleted on the devices themselves.
        return;
    }

    @Override
    protected void handleModifyDeviceName(Context context, String newName) {
        return;
    }

    @Override
    public void onClickOffline(Context context) {
        
    }

    @Override
    protected void modifyDeviceNameInLocalDB(Context context, String newName) {
        //修改快捷面板区名字
        ShortCutModel shortcut = ShortcutDao.getShortcutAllByMac(context, groupId);
        if (shortcut != null) {
            shortcut.setTitle(newName);
            ShortcutDao.updateShortcut(context, shortcut);
        }
    }

    @Override
    public boolean controlOpen(Context context) {
        // Groups offer no open, stop or close commands, so each of these returns false.
        return false;
    }

    @Override
    public boolean controlStop(Context context) {
        return false;
    }

    @Override
    public boolean controlClose(Context context) {
        return false;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool(Context context) {
        // No learning tool is offered for groups.
        return null;
    }

    @Override
    protected RemoteControlDTO getRemoteControlDTO(Context context, String newName) {
        return null;
    }

    @Override
    public String getDeviceNameFromDB(Context context) {
        // Returns "" when the group has no shortcut, and the shortcut title otherwise.
        ShortCutModel shortCutModel = ShortcutDao.findShortcutByMac(context, groupId);
        if (shortCutModel == null) {
            return "";
        }
        return shortCutModel.getTitle();
    }

    public String getGroupId() {
        return groupId;
    }
}
