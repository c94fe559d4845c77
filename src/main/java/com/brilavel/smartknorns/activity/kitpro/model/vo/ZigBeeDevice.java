/*
 * Represents one ZigBee node under a device, identified by the device MAC plus the node's long
 * address, and turns app actions into service requests. Control, checks, custom button data and
 * record queries are forwarded to the IZigBeeControl or IZigBeeCheck objects, which must be
 * injected through their setters first; otherwise each call only logs and returns. Firmware
 * queries read the shared ZigBeeVersionInfo singleton, so every instance reports the same version
 * bean. Subclasses supply images, names, node type, shortcut id, the update flag and the cleanup
 * that deleteDevice runs last.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.hubrc.intereface.IDeviceControlAnimation;
import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeVersion;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.util.Log;

import org.jetbrains.annotations.NotNull;

public abstract class ZigBeeDevice implements IZigBeeVersion {
    private static final String TAG = "ZigBeeDevice";

    protected String deviceMac;
    protected String longAddress;
    private String shortAddress;
    private String unAllocatedNodeName;
    protected IZigBeeControl iZigBeeControl;
    protected IZigBeeCheck iZigBeeCheck;
    protected IDeviceControlAnimation iDeviceControlAnimation;
    private Object status;

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    /**
     * Lookups in this class use deviceMac and longAddress; the short address matters only in the
     * room key built by isSavedInLocalDB.
     */
    public ZigBeeDevice(String deviceMac, String longAddress, String shortAddress) {
        this.deviceMac = deviceMac;
        this.longAddress = longAddress;
        this.shortAddress = shortAddress;
    }

    public void setZigBeeControl(IZigBeeControl iZigBeeControl) {
        this.iZigBeeControl = iZigBeeControl;
    }

    public void setZigBeeCheck(IZigBeeCheck iZigBeeCheck) {
        this.iZigBeeCheck = iZigBeeCheck;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getLongAddress() {
        return longAddress;
    }

    public void setLongAddress(String longAddress) {
        this.longAddress = longAddress;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getUnAllocatedNodeName() {
        return unAllocatedNodeName;
    }

    public void setUnAllocatedNodeName(String unAllocatedNodeName) {
        this.unAllocatedNodeName = unAllocatedNodeName;
    }

    public String getDeviceTitle(Context context) {
        // The title comes from ZigBeeDeviceSupport, keyed by MAC and long address, while
        // getDefaultName gives the type's fixed resource string.
        return ZigBeeDeviceSupport.getDeviceName(context, deviceMac, longAddress);
    }

    public abstract int getDeviceImage200X200();

    public abstract String getDefaultName(Context context);

    public abstract int getDeviceListImage();

    @Override
    public String getHardwareVersion() {
        // Returns null while the singleton holds no version bean, and the three getters below
        // repeat the same guard.
        if (ZigBeeVersionInfo.getInstance().getDeviceVersionBean() == null) {
            return null;
        }
        return ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getCurHardVer();
    }

    @Override
    public String getFirmwareVersion() {
        if (ZigBeeVersionInfo.getInstance().getDeviceVersionBean() == null) {
            return null;
        }
        return ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getCurSoftVer();
    }

    @Override
    public String getLatestFirmVersion() {
        if (ZigBeeVersionInfo.getInstance().getDeviceVersionBean() == null) {
            return null;
        }
        return ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer();
    }

    @Override
    public String getNewFirmwareDescription() {
        if (ZigBeeVersionInfo.getInstance().getDeviceVersionBean() == null) {
            return null;
        }
        return ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getUpdateContent();
    }

    @Override
    public boolean isLatestFirmware() {
        if (ZigBeeVersionInfo.getInstance().getDeviceVersionBean() == null) {
            return false;
        }
        String isNewest = ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getUpdateFlag();

        // A null flag or any value other than "0" gives false, and calling equals on the literal
        // avoids a NullPointerException when the flag is null.
        return "0".equals(isNewest);//isNewest is 0 means it is the newest
    }

    @Override
    public boolean isIgnoreUpdate(Context context) {
        // Both strings embed the latest version: ignoring version 1.2 for device "AA", node "0011"
        // uses "update_device_AA1.20011", so a newer version makes a new key and the ignore no
        // longer applies. With no version bean, concatenation inserts the text "null".
        String versionName = "update_device_" + deviceMac
                + getLatestFirmVersion() + longAddress;
        String versionValue = "is_ignore_latest_" + deviceMac
                + getLatestFirmVersion() + longAddress;

        // A missing entry reads as false, meaning the update is not ignored.
        return LocalInfoUtil.getBooleanValueFromSP(context, versionName,
                versionValue, false);
    }

    @Override
    public void updateFirmware() {
    }

    public abstract boolean isUpdateFirmware();

    public abstract String getNodeType();

    public abstract int getDeviceShortcutTypeId();

    public void controlDevice(ControlOpt controlOpt) {

        // Without an injected controller the command is dropped after logging, not queued.
        if(iZigBeeControl == null) {
            Log.INSTANCE.openfireELog(TAG, "iZigBeeControl = null");
            return;
        }
        iZigBeeControl.control(controlOpt);
    }

    public void checkDevice() {
        if(iZigBeeCheck == null) {
            Log.INSTANCE.minaELog(TAG, "iZigBeeCheck = null");
            return;
        }
        iZigBeeCheck.check();
    }

    public void deleteDevice(Context context, OpenfireService openfireService, MinaService minaService) {

        // When openfireService is null none of the steps below run: not the remote delete, not the
        // node removal and not the subclass cleanup.
        if(openfireService == null) {
            Log.INSTANCE.openfireELog(TAG, "openfireService == null");
            return;
        }

        openfireService.requestOpenfire(OpenfireService.CMD_DELETE_NODE, null);

        // setValue comes before requestMina, which takes only a command code, so the long address
        // is put on the service first.
        minaService.setValue(longAddress);
        minaService.requestMina(MinaService.CMD_REMOVE_NODE);

        // Runs after both requests have been issued; WallSwitch1 uses it to send its own
        // delete-node request.
        clearZigBeeDeviceSubItems(context);
    }

    protected abstract void clearZigBeeDeviceSubItems(Context context);

    public MinaService createMinaService(Context context, Handler handler, String userId) {
        // The device row (found by MAC) and the node row (found by MAC and long address) must both
        // exist; if either lookup finds nothing, the method returns null.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, longAddress);
        if(deviceModel == null || deviceNodeModel == null) {
            return null;
        }

        return new MinaService(context, handler, deviceModel, deviceNodeModel, userId);
    }

    public OpenfireService createOpenFireService(Context context, Handler handler, String userId) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, longAddress);

        if(deviceModel == null || deviceNodeModel == null) {
            return null;
        }

        // Argument order differs from MinaService: userId comes second here and the handler last.
        return new OpenfireService(context, userId, deviceModel, deviceNodeModel, handler);
    }

    public void initZigBeeDeviceName2Mina(Context context, String name) {
        // Returns early when the device row is missing; createMinaService repeats this lookup and
        // also requires the node row.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if(deviceModel == null) {
            return;
        }

        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread.
        MinaService minaService = createMinaService(context, new Handler(), userId);
        if(minaService == null) {
            return;
        }
        // The new name is set on the service before the modify-name request goes out.
        minaService.setValue(name);
        minaService.requestMina(MinaService.CMD_MODIFY_NAME);
    }

    public void saveSwitchButton(WallSwitchButtonBean wallSwitchButtonBean) {
        if(iZigBeeCheck == null) {
            Log.INSTANCE.minaELog(TAG, "iZigBeeCheck = null");
            return;
        }

        if(wallSwitchButtonBean == null) {
            Log.INSTANCE.minaELog(TAG, "WallSwitchButtonBean = null");
            return;
        }

        // Packs the button as order&name&icon, and only the name is encoded: order 2, name "Lamp"
        // and icon 5 become "2&" + Base64Util.encode("Lamp") + "&5".
        String content = wallSwitchButtonBean.getOrder() + "&" + Base64Util.encode(wallSwitchButtonBean.getName()) + "&" + wallSwitchButtonBean.getIcon();
        iZigBeeCheck.saveCustomData(content);
    }


    public void clearSwitchButton() {
        if(iZigBeeCheck == null) {
            Log.INSTANCE.minaELog(TAG, "iZigBeeCheck = null");
            return;
        }

        iZigBeeCheck.clearCustomData();
    }

    public void checkRecords(int maxCount) {
        if(iZigBeeCheck == null) {
            Log.INSTANCE.minaELog(TAG, "iZigBeeCheck = null");
            return;
        }

        iZigBeeCheck.checkRecordData(maxCount);
    }

    public boolean isSavedInLocalDB(@NotNull Context context) {
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, longAddress);
        if(deviceNodeModel == null) {
            return false;
        }

        // The node row, a shortcut for it and a room assignment must all exist, and the first one
        // missing returns false.
        if(ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel) == null) {
            return false;
        }

        // Room entries are keyed as mac#long#short, for example "AA#0011#1F", so a changed short
        // address makes this lookup miss.
        if(RoomDeviceDao.findByDeviceId(context, deviceMac + "#" + longAddress + "#" + shortAddress) == null) {
            return false;
        }

        return true;
    }

}
