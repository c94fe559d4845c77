/*
 * Represents the shortcut that ShortCutFactory builds for "device" and "kcloseli" rows: a device
 * identified only by its mac. It implements the device-specific hooks of DeviceShortCutVO using
 * local DAOs and network services. Switching sends an OpenfireService command whose id and
 * operation come from the IDeviceStatic descriptor. Renaming sends the name through MinaService
 * and then rewrites the local shortcut, device and remote-control rows. Deleting removes the
 * server friend link and, for version 500 devices, also removes the camera through the cloud SDK
 * and from the cached camera list. State is the mac, a cached offline dialog, and the inherited
 * hasAuth flag, which checkAuth may update later from a camera-list callback.
 */
package com.brilavel.smartknorns.home.model.vo.shortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.BindFailRecordDao;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.BindFailRecordModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonDeviceShortCutVO extends DeviceShortCutVO {

    /**
     * Serves as the detective mac, shortcut mac and main device mac, and is the key for every DAO
     * lookup in this class.
     */
    private String deviceMac;

    /**
     * Kept between clicks so onClickOffline can avoid stacking offline dialogs.
     */
    private AlertDialog mDialog;

    /**
     * Creates an instance with no status and no static descriptor. Methods that read
     * iDeviceStatic, such as switchDevice and onClickOffline, need a descriptor passed through the
     * three-argument constructor.
     */
    public CommonDeviceShortCutVO(String deviceMac) {
        this(deviceMac, null, null);
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public CommonDeviceShortCutVO(String deviceMac, DeviceStatus status, IDeviceStatic iDeviceStatic) {
        super(status, iDeviceStatic);
        this.deviceMac = deviceMac;
    }

    /**
     * Open, close and stop are not supported for this type; they always return false.
     */
    @Override
    public boolean controlOpen(Context context) {
        return false;
    }

    @Override
    public boolean controlClose(Context context) {
        return false;
    }

    @Override
    public boolean controlStop(Context context) {
        return false;
    }

    /**
     * Timed switching does nothing for this type.
     */
    @Override
    protected void switchDevice(Context context, final SwitchStatus switchStatus, int time) {

    }

    @Override
    protected boolean switchDevice(Context context, final SwitchStatus switchStatus) {
        // Returns false only when there is no device row. True means the command was handed to
        // OpenfireService, not that the device actually switched. The operation string comes from
        // the descriptor for the requested on/off state.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel == null) {
            return false;
        } else {
            OpenfireService openfireService = new OpenfireService(context, deviceModel);
            int cmdId = iDeviceStatic.getSwitchCmdId();
            String operation = iDeviceStatic.getSwitchOperation(switchStatus.isOn());
            openfireService.requestOpenfire(cmdId, operation);
            return true;
        }
    }

    @Override
    protected void deleteDeviceInLocalDB(Context context) {
        // Removes the device row first and then the shortcut row, which is found with the same
        // getShortcutAllByMac lookup used for renaming and reading the name.
        DeviceDao.deleteDeviceByMac(context, deviceMac);
        ShortCutModel shortCutModel = ShortcutDao.getShortcutAllByMac(context, deviceMac);
        if (shortCutModel != null) {
            ShortcutDao.delete(context, shortCutModel);
        }
    }

    @Override
    public String getDeviceDetectiveMac() {
        return deviceMac;
    }

    /**
     * Empty because a plain device has no remote-control id to put in the removal payload.
     */
    @Override
    protected String getRemovePayloadRCId() {
        return "";
    }

    @Override
    protected void deleteFromDevice(final Context context) {
        // The friend link is removed for every device. Cloud camera removal happens only for
        // version 500 devices whose mac is in the cached camera list, and it casts the context to
        // Activity, so callers must pass an Activity for cameras.
        this.deleteFriend(context);
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel != null && deviceModel.getVersion() == 500) {
            final CameraInfo cameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
            if (cameraInfo != null) {
                CloseLiSDKOperation.INSTANCE.removeCamera((Activity) context, cameraInfo, new CloseLiResult() {
                    @Override
                    public void onCameraRemoveResult(boolean isSuccess) {
                        super.onCameraRemoveResult(isSuccess);
                        // On success, requests a fresh list from the server, removes the camera
                        // from the cached list right away, and stores the resulting list as the
                        // application's old camera list.
                        if (isSuccess) {
                            CameraListManager.getInstance().getCameraListFromServer(null);
                            CameraListManager.getInstance().getCameraList().remove(cameraInfo);
                            BaseApplication.getInstance().setOldCameraList(CameraListManager.getInstance().getCameraList());
                        }
                    }
                });
            }
        }
    }

    private void deleteFriend(Context context) {
        // The friend key is this phone's MAC, lowercased with colons replaced by dashes, then "_"
        // and the device mac; e.g. "AA:BB" becomes "aa-bb_" + deviceMac. It is sent without
        // waiting for a response, and failures are only printed.
        String userMac = NetUtil.getMacAddress(context).replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
        String friendMacFromUser = userMac + "_" + deviceMac;
        try {
            MinaUtil.sendMsgWithNoResponse(null, "deleteFriends:" + EncryptUtil.minaEncode(friendMacFromUser));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RemoteControlDTO getRemoteControlDTO(Context context, String myMac) {
        // A plain device has no remote-control data, so an empty DTO is returned.
        return new RemoteControlDTO();
    }

    @Override
    public String getDeviceInitName(Context context) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        // Falls back to a fixed English name when no device row exists.
        String deviceName = deviceModel != null ? deviceModel.getName() : "Unknown device name";
        return deviceName;
    }

    @Override
    protected int getDeviceShortcutType(Context context) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        return deviceModel != null ? deviceModel.getVersion() : 0;
    }

    @Override
    public String getShortcutMac() {
        return deviceMac;
    }

    @Override
    protected String getMainDeviceMac() {
        return deviceMac;
    }

    @Override
    protected ShortCutModel getShortCutModel(Context context) {
        return ShortcutDao.getShortcutAllByMac(context, deviceMac);
    }

    @Override
    protected void handleModifyDeviceName(Context context, String newName) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel != null) {
            String user = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
            MinaService minaService = new MinaService(context, new Handler(), deviceModel, user);
            minaService.setValue(newName);
            minaService.requestMina(MinaService.CMD_MODIFY_NAME);
        }
    }

    @Override
    protected void modifyDeviceNameInLocalDB(Context context, String newName) {
        ShortCutModel shortCutModel = ShortcutDao.getShortcutAllByMac(context, deviceMac);
        if (shortCutModel != null) {
            shortCutModel.setTitle(newName);
            ShortcutDao.updateShortcut(context, shortCutModel);
        }

        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel != null) {
            deviceModel.setName(newName);
            DeviceDao.updateDevice(context, deviceModel);
        }

        // Remote controls learned through this device store its name as their parent name, so each
        // one is rewritten too.
        List<RemoteControlModel> remoteControlModels = RemoteControlDao.getListByMac(context, deviceMac);
        if (remoteControlModels != null && remoteControlModels.size() > 0) {
            for (RemoteControlModel remoteControlModel : remoteControlModels) {
                remoteControlModel.setRcParentName(newName);
                RemoteControlDao.updateRemoteControl(context, remoteControlModel);
            }
        }
    }

    @Override
    public void onClickOffline(Context context) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        // Cameras open their detail page even when offline. For other devices, a dialog is created
        // on the first click, or replaced when the previous one is no longer showing; a dialog
        // still on screen is left alone, so repeated taps don't stack dialogs.
        if (deviceModel != null && deviceModel.getVersion() == 500) {
            skip2DeviceDetailActivity(context, iDeviceStatic.getDeviceDetailActivity());
        } else {
            if (mDialog == null) {
                mDialog = AlertUtil.showOffLineDialog(context, getDeviceDetectiveMac(), getDeviceTypeName(context));
            } else if (!mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = AlertUtil.showOffLineDialog(context, getDeviceDetectiveMac(), getDeviceTypeName(context));
            }
        }
    }

    @Override
    public String getDeviceNameFromDB(Context context) {
        ShortCutModel shortCutModel = ShortcutDao.getShortcutAllByMac(context, deviceMac);
        // Prefers the shortcut title, then the device row's name, then the fixed unknown-device
        // text.
        return shortCutModel != null ? shortCutModel.getTitle() : getDeviceInitName(context);
    }

    @Override
    protected void handleSaveDeviceSuccess(Context context, String deviceName) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        // Main binding runs only for devices that are not shared and are flagged "new". Saving
        // friends and sending the rename happen in every case, even without a device row.
        if (deviceModel != null && !"y".equals(deviceModel.getShareFlag())) {
            if (deviceModel.getFlag() != null && deviceModel.getFlag().equals("new")) {
                DeviceSupport.mainBindDevice(context, deviceMac, null);
            }
        }
        DeviceSupport.saveDeviceFriendsToServe(context, deviceMac);
        handleModifyDeviceName(context, deviceName);
    }

    @Override
    public void saveDevice2LocalDB(Context context, String deviceName) {
        // Version 500 is stored as a "kcloseli" shortcut and anything else as "device", the two
        // types that ShortCutFactory maps back to this class. The device row is marked online when
        // it exists.
        int deviceType = getDeviceShortcutType(context);
        String shortCutType = deviceType == 500 ? "kcloseli" : "device";

        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel != null) {
            deviceModel.setName(deviceName);
            deviceModel.setIsOnline(1);
            DeviceDao.updateDevice(context, deviceModel);
        }
        ShortcutDao.addShortcutByDeviceMac(context, deviceName, deviceMac, shortCutType, iDeviceStatic);
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool(Context context) {
        // Returns null when the instance was built without a descriptor.
        if (iDeviceStatic != null) {
            return iDeviceStatic.getRemoteControlLearnTool();
        } else {
            return null;
        }
    }

    @Override
    protected void queryMainBind(Context context) {
        // Retries main binding only when a bind-failure record exists for this mac.
        BindFailRecordModel model = BindFailRecordDao.findByMac(context, deviceMac);
        if (model != null) {
            DeviceSupport.mainBindDevice(context, deviceMac, model);
        }
    }

    @Override
    protected boolean checkAuth(Context context, final OnShortCutClickListener onShortCutClickListener) {
        int shortCutType = getDeviceShortcutType(context);
        if (shortCutType == 500) {
            if (!KCloseliSupprot.getInstance().ismIsLogin()) {
                KCloseliSupprot.getInstance().doLoginNew(context, LocalInfoUtil.getValueFromSP(context, "userinfo", "userid"));
                if (onShortCutClickListener != null) {
                    onShortCutClickListener.showLoading();
                }
                return false;
            } else if (!CameraListManager.getInstance().isGetCameraList()) {
                hasAuth = false;
                if (onShortCutClickListener != null) {
                    onShortCutClickListener.showLoading();
                }
                CameraListManager.getInstance().registerCameraListListener(new CameraListManager.GetCameraListListener() {
                    @Override
                    public void onCameraListCompleted(ArrayList<CameraInfo> cameralist) {
                        // Completions that arrive while the list is not marked as fetched are
                        // ignored, so hasAuth keeps its current value.
                        if (!CameraListManager.getInstance().isGetCameraList()) {
                            return;
                        }
                        CameraInfo cameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
                        if (cameraInfo == null) {
                            hasAuth = false;
                            if (onShortCutClickListener != null) {
                                // A camera missing from the fetched list is reported as having no
                                // authorization instead of hiding the loading state.
                                onShortCutClickListener.onDeviceNoAuth();
                            }
                        } else {
                            hasAuth = true;
                            if (onShortCutClickListener != null) {
                                onShortCutClickListener.hideLoading();
                            }
                        }
                    }
                });
                return false;
            } else {
                CameraInfo cameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
                if (cameraInfo == null) {
                    hasAuth = false;
                    // Both outcomes return true and only hasAuth differs, so the handling of an
                    // unauthorized camera is left to whatever reads hasAuth afterwards.
                    return true;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }
}
