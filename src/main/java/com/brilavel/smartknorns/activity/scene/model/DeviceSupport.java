package com.brilavel.smartknorns.activity.scene.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brilavel.smartknorns.activity.hubrc.model.CodeInfo;
import com.brilavel.smartknorns.activity.scene.model.database.SceneActionModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneActionDao;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneActionFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneTriggerFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.DeviceTriggerVO;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.HubRCServiceImpl;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Support for trigger/action of all kinds of devices to Scene module.
 * Including: ZigBee device, non-ZigBee device.
 * Also for IR action, support for local IR action, and support for cloud IR action
 * Also add content config support for all device action and device trigger
 */
public class DeviceSupport {

    /**
     * get all scene action items
     * @param context context
     * @return all scene action items
     */
    public static List<SceneActionVO> getAllDeviceActions(Context context) {
        // Actions are appended in call order, so this sequence fixes the order of the returned
        // list. ZigBee actions come first, then non-ZigBee devices by version, then remote
        // controls, then cloud cameras.
        List<SceneActionVO> sceneActions = new ArrayList<>();
        // ZigBee device
        addZigBeeActionByType(context, sceneActions, "minik_zigbee");
        addZigBeeActionByType(context, sceneActions, "wall-switch1g_zigbee");
        addZigBeeActionByType(context, sceneActions, "wall-switch2g_zigbee");
        addZigBeeActionByType(context, sceneActions, "wall-switch3g_zigbee");
        addZigBeeActionByType(context, sceneActions, "curtain_zigbee");

        // non-ZigBee device, by device version
        addDeviceActionByType(context, sceneActions, 3);
        addDeviceActionByType(context, sceneActions, 12);
        addDeviceActionByType(context, sceneActions, 14);
        addDeviceActionByType(context, sceneActions, 18);
        addDeviceActionByType(context, sceneActions, 4);
        addDeviceActionByType(context, sceneActions, 65);
        addDeviceActionByType(context, sceneActions, 60);
        addDeviceActionByType(context, sceneActions, 63);
        addDeviceActionByType(context, sceneActions, 19);

        // remote controls by type and version of the host device
        addRemoteControlByType(context, sceneActions, 2, 19);
        addRemoteControlByType(context, sceneActions, 2, 13);
        addRemoteControlByType(context, sceneActions, 2, 66);
        addRemoteControlByType(context, sceneActions, 2, 4);

        addRemoteControlByType(context, sceneActions, 1, 19);
        addRemoteControlByType(context, sceneActions, 1, 13);
        addRemoteControlByType(context, sceneActions, 1, 66);
        addRemoteControlByType(context, sceneActions, 1, 4);

        addRemoteControlByType(context, sceneActions, 13, 19);
        addRemoteControlByType(context, sceneActions, 13, 13);
        addRemoteControlByType(context, sceneActions, 13, 66);
        addRemoteControlByType(context, sceneActions, 13, 4);

        addRemoteControlByType(context, sceneActions, 14, 19);
        addRemoteControlByType(context, sceneActions, 14, 13);
        addRemoteControlByType(context, sceneActions, 14, 66);
        addRemoteControlByType(context, sceneActions, 14, 4);

        addRemoteControlByType(context, sceneActions, 3, 13);
        addRemoteControlByType(context, sceneActions, 3, 66);

        addRemoteControlByType(context, sceneActions, 9, 13);
        addRemoteControlByType(context, sceneActions, 9, 66);

        // remote controls by type, port and version of the host device
        addRemoteControlByTypeAndPort(context, sceneActions, 4, 3031, 19);
        addRemoteControlByTypeAndPort(context, sceneActions, 4, 3031, 13);
        addRemoteControlByTypeAndPort(context, sceneActions, 4, 3031, 66);
        addRemoteControlByTypeAndPort(context, sceneActions, 4, 3031, 4);

        addRemoteControlByTypeAndPort(context, sceneActions, 4, 3035, 13);
        addRemoteControlByTypeAndPort(context, sceneActions, 4, 3035, 66);

        // cloud camera action
        addDeviceActionByType(context, sceneActions, 500);

        return sceneActions;
    }

    /**
     * Uses the same filtering as addRemoteControlByType, but the candidates come from
     * getAllByTypeAndPort. The result is sized without a null check, so the DAO must return an
     * empty list rather than null.
     */
    private static void addRemoteControlByTypeAndPort(Context context, List<SceneActionVO> sceneActions, int mobileType, int port, int remoteControlType) {
        List<RemoteControlModel> remoteControlModels = RemoteControlDao.getAllByTypeAndPort(context, mobileType, port);
        if (remoteControlModels.size() > 0) {
            for (RemoteControlModel remoteControlModel : remoteControlModels) {
                DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, remoteControlModel.getMac());
                // isRemoteControlNotShow returns true when the host device is missing, so
                // deviceModel never reaches the factory below as null.
                if (isRemoteControlNotShow(context, remoteControlModel, remoteControlType)) continue;
                SceneActionVO sceneActionVO = SceneActionFactory.createRemoteControlAction(deviceModel, remoteControlModel);
                sceneActions.add(sceneActionVO);
            }
        }
    }

    /**
     * Lists the remote controls of one mobileType whose host device version is remoteControlType
     * and which pass isRemoteControlNotShow. The DAO list is sized without a null check, so it
     * must not be null.
     */
    private static void addRemoteControlByType(Context context, List<SceneActionVO> sceneActions, int mobileType, int remoteControlType) {
        List<RemoteControlModel> mobilePhoneRemoteControls = RemoteControlDao.getAllHistoryByType(context, mobileType);
        if (mobilePhoneRemoteControls.size() > 0) {
            for (RemoteControlModel remoteControlModel : mobilePhoneRemoteControls) {
                DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, remoteControlModel.getMac());
                // As above, a missing host is filtered out before deviceModel is used.
                if (isRemoteControlNotShow(context, remoteControlModel, remoteControlType)) continue;
                SceneActionVO sceneActionVO = SceneActionFactory.createRemoteControlAction(deviceModel, remoteControlModel);
                sceneActions.add(sceneActionVO);
            }
        }
    }

    /**
     * Add all devices by device version, for non-ZigBee devices action show
     * @param context
     * @param sceneActions
     * @param version
     */
    private static void addDeviceActionByType(Context context, List<SceneActionVO> sceneActions, int version) {
        List<DeviceModel> deviceModels = DeviceDao.getDeviceByVersion(context, version);
        if (deviceModels != null && deviceModels.size() > 0) {
            for (DeviceModel deviceModel : deviceModels) {
                // "y" is matched case-insensitively here, and a null isAuth never matches. The
                // shortcut check uses getShortcutAllByMac, unlike the getShortcutByMac lookups
                // used elsewhere in this class.
                if ("y".equalsIgnoreCase(deviceModel.getIsAuth())
                        && ShortcutDao.getShortcutAllByMac(context, deviceModel.getMac()) != null) {
                    // cloud camera action, skipped when the camera list has no info for it
                    if (deviceModel.getVersion() == 500
                            && CameraListManager.getInstance().getCameraInfo(deviceModel.getMac()) == null) {
                        continue;
                    }
                    SceneActionVO sceneActionVO = SceneActionFactory.createDeviceAction(deviceModel);
                    sceneActions.add(sceneActionVO);
                }
            }
        }
    }

    /**
     * Get all device trigger items
     * @param context
     */
    public static List<SceneTriggerVO> getAllDeviceTriggers(Context context) {
        List<SceneTriggerVO> sceneTriggers = new ArrayList<>();

        // ZigBee device triggers
        addZigBeeTriggerByType(context, sceneTriggers, "mc_zigbee");
        addZigBeeTriggerByType(context, sceneTriggers, "tp_zigbee");
        addZigBeeTriggerByType(context, sceneTriggers, "switch_zigbee");
        addZigBeeTriggerByType(context, sceneTriggers, "rt_zigbee");
        addZigBeeTriggerByType(context, sceneTriggers, "smokedetector_zigbee");
        addZigBeeTriggerByType(context, sceneTriggers, "water_zigbee");
        addZigBeeTriggerByType(context, sceneTriggers, "gasdetector_zigbee");

        // non-ZigBee device triggers
        List<DeviceModel> devicePIRs = DeviceDao.getDeviceByType(context, 19);
        if (devicePIRs != null && devicePIRs.size() > 0) {
            for (DeviceModel deviceModel : devicePIRs) {
                // Only an explicit "n" excludes a device. A null or any other isAuth value still
                // yields a trigger, unlike the action lists, which require "y".
                if ("n".equals(deviceModel.getIsAuth())) continue;
                if (ShortcutDao.getShortcutByMac(context, deviceModel.getMac()) == null) continue;

                SceneTriggerVO pirTriggerVO = SceneTriggerFactory.createDeviceTrigger(deviceModel);
                sceneTriggers.add(pirTriggerVO);
            }
        }

        return sceneTriggers;
    }

    /**
     * Add all ZigBee device items by ZigBee device type
     */
    private static void addZigBeeTriggerByType(Context context, List<SceneTriggerVO> sceneTriggers, String deviceType) {
        List<DeviceNodeModel> zigBeeDevices = DeviceNodeDao.findAllDeviceNodeByType(context, deviceType);
        if (zigBeeDevices != null && zigBeeDevices.size() > 0) {
            for (DeviceNodeModel deviceNodeModel : zigBeeDevices) {
                if (isZigBeeNotShow(context, deviceNodeModel)) continue;
                SceneTriggerVO zigbeeTriggerVO = SceneTriggerFactory.createZigbeeTrigger(deviceNodeModel);

                sceneTriggers.add(zigbeeTriggerVO);
            }
        }
    }

    /**
     * Add all ZigBee device items by ZigBee device type
     */
    private static void addZigBeeActionByType(Context context, List<SceneActionVO> sceneActions, String deviceType) {
        List<DeviceNodeModel> zigBeeDevices = DeviceNodeDao.findAllDeviceNodeByType(context, deviceType);
        if (zigBeeDevices != null && zigBeeDevices.size() > 0) {
            for (DeviceNodeModel deviceNodeModel : zigBeeDevices) {
                if (isZigBeeNotShow(context, deviceNodeModel)) continue;
                // isZigBeeNotShow already hides nodes whose host device is missing, so deviceModel
                // here is non-null.
                DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceNodeModel.getMac());
                SceneActionVO sceneActionVO = SceneActionFactory.createZigbeeDeviceAction(deviceModel, deviceNodeModel);

                sceneActions.add(sceneActionVO);
            }
        }
    }

    /**
     * Returns true to hide a node. A ZigBee node is shown only when all of these hold: its state
     * is not "noAuth", it has its own shortcut, its host device exists with isAuth other than "n"
     * and has a shortcut, and a room device entry exists for it.
     */
    private static boolean isZigBeeNotShow(Context context, DeviceNodeModel deviceNodeModel) {
        // NoAuth
        if ("noAuth".equals(deviceNodeModel.getState())) return true;
        // if no shortcut, not show
        ShortCutModel zigBeeShortcut = ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel);
        if (zigBeeShortcut == null) return true;

        // find DeviceModel by mac if device exist
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceNodeModel.getMac());
        // The null check must stay first, because getIsAuth() is dereferenced without a guard. A
        // host with a null isAuth throws NullPointerException here.
        if(deviceModel == null ||deviceModel.getIsAuth().equals("n")){
            return true;
        }else{
            if (ShortcutDao.getShortcutByMac(context, deviceNodeModel.getMac()) == null) return true;
        }

        // if no room device item, not show
        String deviceId = deviceNodeModel.getMac() + "#" + deviceNodeModel.getNodeLongAdress() + "#" + deviceNodeModel.getNodeShortAdress();
        if (RoomDeviceDao.findByDeviceId(context, deviceId) == null) return true;

        return false;
    }

    private static boolean isRemoteControlNotShow(Context context, RemoteControlModel remoteControlModel, int remoteControlType) {
        // find DeviceModel by mac if device exist
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, remoteControlModel.getMac());
        // The host's version must equal remoteControlType, so each remote control is listed only
        // by the call whose version matches its host. It is not listed once per version tried. The
        // null check must stay first, because getIsAuth() is dereferenced without a guard and a
        // host with a null isAuth would throw here.
        if (deviceModel == null || deviceModel.getVersion() != remoteControlType || deviceModel.getIsAuth().equals("n")) {
            return true;
        } else {
            if (ShortcutDao.getShortcutByMac(context, deviceModel.getMac()) == null) return true;
        }

        // if no shortcut related to this remote control, not show
        if (ShortcutDao.getShortCutByRelatedId(context, deviceModel.getMac(), remoteControlModel.getId()) == null) return true;

        // if no room device item, not show
        String deviceId = deviceModel.getMac() + "#" + remoteControlModel.getDname();
        if (RoomDeviceDao.findByDeviceId(context, deviceId) == null) return true;

        return false;
    }

    /**
     * Judge if SceneInfo contain device trigger by device mac
     * @param deviceMac
     * @return if trigger contain in sceneInfo
     */
    public static boolean containInTriggerVOList(Context context, String deviceMac) {
        SceneInfo sceneInfo = SceneInfo.getInstance(context);
        List<SceneTriggerVO> sceneTriggerVOs = sceneInfo.getSceneTriggerVOList();
        if (sceneTriggerVOs != null && sceneTriggerVOs.size() > 0) {
            for (SceneTriggerVO sceneTriggerVO : sceneTriggerVOs) {
                if (sceneTriggerVO instanceof DeviceTriggerVO) {
                    DeviceTriggerVO deviceTriggerVO = (DeviceTriggerVO) sceneTriggerVO;
                    // getDeviceMac() is dereferenced, so every DeviceTriggerVO in the list must
                    // carry a mac. A null deviceMac argument simply never matches.
                    if (deviceTriggerVO.getDeviceMac().equals(deviceMac)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Judge if Notification in action
     * @param context
     * @return
     */
    public static boolean containNotification(Context context) {
        SceneInfo sceneInfo = SceneInfo.getInstance(context);
        List<SceneActionVO> sceneActionVOs = sceneInfo.getSceneActionVOList();
        if (sceneActionVOs != null && sceneActionVOs.size() > 0) {
            for (SceneActionVO sceneActionVO : sceneActionVOs) {
                // 1000 is the action id this check treats as the notification action.
                if (sceneActionVO.getActionId() == 1000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Judge if SceneTrigger contain TIMER trigger
     * @param context
     * @return
     */
    public static boolean containSchedule(Context context) {
        SceneInfo sceneInfo = SceneInfo.getInstance(context);
        List<SceneTriggerVO> sceneTriggerVOs = sceneInfo.getSceneTriggerVOList();
        if (sceneTriggerVOs != null && sceneTriggerVOs.size() > 0) {
            for (SceneTriggerVO sceneTriggerVO : sceneTriggerVOs) {
                // 101 is the trigger id this check treats as the timer trigger.
                if (sceneTriggerVO.getTriggerId() == 101) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Judge if SceneTrigger contain Device trigger
     * @param context
     * @return
     */
    public static boolean containDeviceInTriggerVOList(Context context) {
        SceneInfo sceneInfo = SceneInfo.getInstance(context);
        List<SceneTriggerVO> sceneTriggerVOs = sceneInfo.getSceneTriggerVOList();
        if (sceneTriggerVOs != null && sceneTriggerVOs.size() > 0) {
            for (SceneTriggerVO sceneTriggerVO : sceneTriggerVOs) {
                if (sceneTriggerVO instanceof DeviceTriggerVO) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getZigBeeDeviceName(Context context, String deviceMac, String nodeLongAddress) {
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, nodeLongAddress);
        ShortCutModel shortCutModel = ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel);
        String zigBeeTriggerTitle = null;
        if (shortCutModel != null) {
            zigBeeTriggerTitle = shortCutModel.getTitle();
        }
        return zigBeeTriggerTitle;
    }

    /**
     * get non-ZigBee device name by device mac,
     * can return cameraShortcutName or normal device shortcutName
     * @param deviceMac
     * @return device name
     */
    public static String getDeviceNameByMac(Context context, String deviceMac) {
        ShortCutModel deviceShortcut = null;
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel == null) return null;

        // Version 500 devices take their name from the camera shortcut lookup, and every other
        // version uses the ordinary mac shortcut. The method returns null when either the device
        // or its shortcut is missing.
        if (deviceModel.getVersion() == 500)
            deviceShortcut = ShortcutDao.getCameraShortcutByDeviceMac(context, deviceMac);
        else
            deviceShortcut = ShortcutDao.getShortcutByMac(context, deviceMac);
        String deviceTriggerTitle = null;
        if (deviceShortcut != null) {
            deviceTriggerTitle = deviceShortcut.getTitle();
        }
        return deviceTriggerTitle;
    }

    /**
     * get non-ZigBee Action with its content config
     * @param deviceType
     * @param sceneActionVO
     * @return sceneActionVOs
     */
    public static List<SceneActionVO> getSceneActionVOByDeviceType(Context context, int deviceType, SceneVO sceneActionVO) {
        List<SceneActionVO> sceneActionVOs = new ArrayList<>();
        List<DeviceModel> deviceModels = DeviceDao.getDeviceByType(context, deviceType);
        if (deviceModels != null && deviceModels.size() > 0) {
            for (DeviceModel deviceModel : deviceModels) {
                // isAuth must be exactly "y", case-sensitive, unlike addDeviceActionByType, which
                // accepts any case.
                if (!"y".equals(deviceModel.getIsAuth())) continue;
                if (ShortcutDao.getShortcutByMac(context, deviceModel.getMac()) == null) continue;

                SceneActionVO sceneActionItemVO = SceneActionFactory.createDefaultAction(deviceType, deviceModel, sceneActionVO);
                sceneActionVOs.add(sceneActionItemVO);
            }
        }
        return sceneActionVOs;
    }

    /**
     * get ZigBee Action with its content config
     * @param zigBeeType
     * @param sceneActionVO
     * @return sceneActionVOs
     */
    public static List<SceneActionVO> getSceneActionVOByZigBeeDeviceType(Context context, String zigBeeType, SceneVO sceneActionVO) {
        List<SceneActionVO> sceneActionVOs = new ArrayList<>();
        List<DeviceNodeModel> zigBee1SwitchModels = DeviceNodeDao.findAllDeviceNodeByType(context, zigBeeType);
        if (zigBee1SwitchModels != null && zigBee1SwitchModels.size() > 0) {
            for (DeviceNodeModel deviceNodeModel : zigBee1SwitchModels) {
                ShortCutModel shortCutModel = ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel);
                DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceNodeModel.getMac());
                // Unlike isZigBeeNotShow, this path checks no auth state, host shortcut or room
                // entry. It needs only the node shortcut and the host device.
                if (shortCutModel == null || deviceModel == null) continue;

                SceneActionVO sceneActionItemVO = SceneActionFactory.createDefaultAction(deviceModel, deviceNodeModel, sceneActionVO);
                // The factory can return null for a node, and such nodes are left out.
                if (sceneActionItemVO != null) {
                    sceneActionVOs.add(sceneActionItemVO);
                }
            }
        }
        return sceneActionVOs;
    }

    /**
     * get remote control name by dname and mac, can be shortcut title or normal title
     * @param context
     * @param dname
     * @param mac
     * @return remote control name
     */
    public static String getRemoteControlName(Context context, String dname, String mac) {
        RemoteControlModel remoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(context, dname, mac);
        String remoteControlItemName = null;

        if (remoteControlModel != null) {
            ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByControlId(context, remoteControlModel.getId());
            if (shortCutModel != null) {
                remoteControlItemName = shortCutModel.getTitle();
            }else {
                remoteControlItemName = remoteControlModel.getName();
            }
        }
        return remoteControlItemName;
    }

    /**
     * get remote control parent device name, the title of the parent device's shortcut
     * @param context
     * @param parentMac
     * @return remote control parent device name
     */
    public static String getRemoteControlParentName(Context context, String parentMac) {
        // Returns an empty string, not null, when the parent has no shortcut.
        String remoteControlParentName ="";
        ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(context, parentMac);
        if (shortCutModel != null) {
            remoteControlParentName = shortCutModel.getTitle();
            return remoteControlParentName;
        }
        return remoteControlParentName;
    }

    /**
     * judge remote control is custom RC or universal RC(in the brand library)
     * @param context
     * @param dname
     * @param mac
     * @return true if custom RC, false if universal RC
     */
    public static boolean isCustomRemoteControl(Context context, String dname, String mac) {
        // A missing control and a null or empty brand both count as custom, so this returns true
        // for an unknown dname and mac.
        boolean isCustom = true;
        RemoteControlModel controlModel = null;
        String brand = null;
        controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (null != controlModel) {
            brand = controlModel.getBrand();
        }
        if (brand == null || brand.isEmpty()) {
            isCustom = true;
        } else {
            isCustom = false;
        }
        return isCustom;
    }


    /**
     * get remote control brand name by dname and mac
     * @param context
     * @param dname
     * @param mac
     * @return remote control brand name, such as Cannon
     */
    public static String getRemoteControlBrand(Context context, String dname, String mac) {
        RemoteControlModel controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        return controlModel != null ? controlModel.getBrand() : null;
    }

    /**
     * get remote control brand type by dname and mac
     * @param context
     * @param dname
     * @param mac
     * @return remote control brand type, such as 828,
     */
    public static String getRemoteControlBrandType(Context context, String dname, String mac) {
        RemoteControlModel controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        return controlModel != null ? controlModel.getBrandType() : null;
    }

    public static int getRemoteControlPort(Context context, String dname, String mac) {
        // 0 means no matching control was found.
        int port = 0;
        RemoteControlModel controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            port = controlModel.getPort();
            return port;
        }
        return port;
    }



    /**
     * get Universal Remote Control panels by cpid(online id)
     * @param context
     * @param mac
     * @param dname
     * @return universal Remote Control panels
     */
    public static List<MasterRemoteControlPannelModel> getMasterRemoteControlPannelModels(Context context, String mac, String dname) {
        // Returns null, not an empty list, when no control matches. Panels are looked up by the
        // control's id.
        List<MasterRemoteControlPannelModel> controlPannelModels = null;
        RemoteControlModel control = RemoteControlDao.getRemoteControlByDnameAndMac(context, dname, mac);
        if (control != null) {
            controlPannelModels = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(context, control.getId());
            return controlPannelModels;
        }
        return controlPannelModels;
    }

    /**
     * Judge whether button occupied in the Custom Remote Control
     * @param context
     * @param dname
     * @param mac
     * @param buttonEName
     * @return if button occupied
     */
    public static boolean isRCButtonOccupied(Context context, String dname, String mac, String buttonEName) {
        RemoteControlModel controlModel = null;
        // False both when the control is missing and when no code row carries buttonEName.
        boolean isOccupied = false;
        controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            List<RemoteControlCodeModel> buttons = RemoteControlCodeDao.getListByControlIdAndButtonEName(context, controlModel.getId(), buttonEName);
            if(buttons != null && buttons.size() > 0){
                isOccupied = true;
            } else {
                isOccupied = false;
            }
        }

        return isOccupied;
    }

    /**
     * Judge whether the Universal Remote Control is Occupied
     * @param context
     * @param dname
     * @param mac
     * @param buttonId
     * @return if button is occupied
     */
    public static boolean isRCUniversalButtonOccupied(Context context, String dname, String mac, int buttonId) {
        RemoteControlModel controlModel = null;
        boolean isOccupied = false;
        controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            RemoteControlCodeModel button = RemoteControlCodeDao.getButtonByControlIdAndButtonId(context, controlModel.getId(), buttonId);
            return button != null;
        }
        return isOccupied;
    }

    /**
     * Get button command string to begin transform
     * @param context
     * @param dname
     * @param mac
     * @return
     */
    public static String getRCButtonEmitCmd(Context context, String dname, String mac) {
        // Builds the emit command prefix as port#verb#id#. A port-3031 control with a non-empty
        // brand uses "emitcode" and its brandType. For example, port 3031 with brandType "828"
        // gives "3031#emitcode#828#". Any other control uses "emit" and its dname, so port 3035
        // with dname "tv1" gives "3035#emit#tv1#". The result always ends in "#", and it is the
        // empty string when no control matches dname and mac.
        boolean isMobilesCustomCop = false;
        StringBuffer sb = new StringBuffer();
        RemoteControlModel controlModel = null;
        controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            sb.append(controlModel.getPort());
            sb.append("#");

            String brand = controlModel.getBrand();
            int port = controlModel.getPort();
            if (port == 3031 && brand != null && !brand.isEmpty()) {
                isMobilesCustomCop = true;
            }
            sb.append(isMobilesCustomCop ? "emitcode" : "emit");
            sb.append("#");
            if (isMobilesCustomCop) {
                sb.append(controlModel.getBrandType());
                sb.append("#");
            } else {
                sb.append(controlModel.getDname());
                sb.append("#");
            }
        }
        return sb.toString();
    }

    /**
     * Get Custom RC button emit code
     * @param context
     * @param dname
     * @param mac
     * @return RC buttonEmitCode
     */
    public static int getRCButtonEmitCode(Context context, String dname, String mac, String buttonEName) {
        RemoteControlModel controlModel = null;
        // Only the first matching row is used. 0 is returned when nothing matches, which cannot be
        // told apart from a first match whose code number is 0.
        int buttonEmitCode = 0;
        controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            List<RemoteControlCodeModel> buttons = RemoteControlCodeDao.getListByControlIdAndButtonEName(context, controlModel.getId(), buttonEName);
            if(buttons != null && buttons.size() > 0){
                buttonEmitCode = buttons.get(0).getCodeNo();
            }
        }
        return buttonEmitCode;
    }

    /**
     * Get Universal RC button emit code
     * @param context
     * @param dname
     * @param mac
     * @return RC buttonEmitCode
     */
    public static int getUniversalRCButtonEmitCode(Context context, String dname, String mac, int buttonId) {
        RemoteControlModel controlModel = null;
        // 0 also stands for a missing control or button, just as in getRCButtonEmitCode.
        int buttonEmitCode = 0;
        controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            RemoteControlCodeModel buttonModel = RemoteControlCodeDao.getButtonByControlIdAndButtonId(context, controlModel.getId(), buttonId);
            if(buttonModel != null){
                buttonEmitCode = buttonModel.getCodeNo();
            }
        }
        return buttonEmitCode;
    }

    /**
     * get Universal RC button name by dname and mac
     * @param context
     * @param mac
     * @param dname
     * @param mrcpId
     * @return Universal Remote Control button name
     */
    public static String getUniversalRCButtonName(Context context, String mac, String dname, String mrcpId) {
        String buttonName = null;
        RemoteControlModel controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(
                context, dname, mac);
        if (controlModel != null) {
            // mrcpId must be a decimal integer string, because Integer.parseInt throws otherwise.
            // The control lookup only gates the call, and the panel is then found by its id alone.
            MasterRemoteControlPannelModel controlPannelModel = MasterRemoteControlPannelDao.findById(context, Integer.parseInt(mrcpId));
            if (controlPannelModel != null) {
                buttonName = controlPannelModel.getTitle();
            }
        }
        return buttonName;
    }

    /**
     * get emit mode by dname and mac
     * @param context
     * @param dname
     * @param mac
     * @return
     */
    public static int getRCMode(Context context, String dname, String mac) {
        // 0 when no control matches.
        int mode = 0;
        RemoteControlModel remoteControl = RemoteControlDao.getRemoteControlByDnameAndMac(context, dname, mac);
        if (remoteControl != null) {
            mode = remoteControl.getModel();
            return mode;
        }
        return mode;
    }

    /**
     * get Remote Control by dname and mac
     * @param context
     * @param mac
     * @param dname
     * @return if control exist
     */
    public static boolean isRemoteControlExist(Context context, String mac, String dname) {
        RemoteControlModel remoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(context, dname, mac);
        return remoteControlModel != null;
    }

    /**
     * Get the IR code list for the RC's brandType, from the local cache or else from the cloud
     * @param context
     * @param dname
     * @param mac
     * @param getCodeCallback
     */
    public static void getRCCloudCode(Context context, String dname, String mac, GetCodeListCallback getCodeCallback) {
        // Neither callback method runs when no control matches dname and mac, or when the cached
        // JSON yields no code list. Callers must not wait on the callback unconditionally. A
        // missing or empty brandType, or port 3035, reports failure at once.
        RemoteControlModel controlModel = RemoteControlDao.getRemoteControlByDnameAndMac(context, dname, mac);
        if (controlModel != null) {
            if (controlModel.getBrandType() == null || controlModel.getBrandType().isEmpty() || controlModel.getPort() == 3035) {
                getCodeCallback.onGetCodeListFailed();
                return;
            }
            // The cache key is "rc_code_" plus the brandType string in the "hub_rc" store, so
            // brandType "828" reads "rc_code_828". The server path writes the key from the parsed
            // int, so the two keys agree only when brandType has no sign or leading zeros.
            String codeInfoStr = LocalInfoUtil.getValueFromSP(context, "hub_rc", "rc_code_" + controlModel.getBrandType());
            if (null == codeInfoStr || codeInfoStr.isEmpty()) {
                // brandType must be a decimal integer string here, because Integer.parseInt throws
                // NumberFormatException otherwise and no request is made.
                getAllButtonCodeFromSever(context, Integer.parseInt(controlModel.getBrandType()), getCodeCallback);
            } else {
                Gson gson = new Gson();
                CodeInfo codeInfo = gson.fromJson(codeInfoStr, CodeInfo.class);
                if (null != codeInfo && codeInfo.getCode() != null) {
                    getCodeCallback.onGetCodeListBack(codeInfo.getCode());
                }
            }
        }
    }

    /**
     * get All Button Code From Sever by brand type
     * @param context
     * @param brandType
     * @param getCodeCallback
     */
    private static void getAllButtonCodeFromSever(final Context context, final int brandType, final GetCodeListCallback getCodeCallback) {
        HubRCServiceImpl.getInstance().getButtonCodeByType(brandType, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx responses, a failure.
                if (null == response || null == response.body()) {
                    getCodeCallback.onGetCodeListFailed();
                    return;
                }
                try {
                    // string() reads and closes the OkHttp body, so it can be read only once. The
                    // text is kept in a local and reused for both caching and parsing.
                    String responseStr = response.body().string();
                    // The raw text is cached once it parses, so later getRCCloudCode calls read
                    // this exact body from the cache instead of asking the server.
                    Gson gson = new Gson();
                    CodeInfo codeInfo = gson.fromJson(responseStr, CodeInfo.class);
                    LocalInfoUtil.saveValue(context, "hub_rc", "rc_code_" + brandType, responseStr);
                    // A parsed result with no code list reports neither success nor failure.
                    if (null != codeInfo && codeInfo.getCode() != null) {
                        getCodeCallback.onGetCodeListBack(codeInfo.getCode());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while reading the body reports failure here.
                    getCodeCallback.onGetCodeListFailed();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    getCodeCallback.onGetCodeListFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getCodeCallback.onGetCodeListFailed();
            }
        });
    }

    /**
     * if device changed password, update sceneAction password
     * @param context
     * @param sceneActionModel
     */
    public static void updateSceneActionPassword(Context context, SceneActionModel sceneActionModel) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, sceneActionModel.getDeviceMac());
        if (deviceModel != null) {
            String devicePassword = deviceModel.getPassword();
            // Writes only when the device has a password that differs from the stored one. An
            // unchanged or null device password causes no database update.
            if (devicePassword != null && !devicePassword.equals(sceneActionModel.getDevicePassword())) {
                sceneActionModel.setDevicePassword(devicePassword);
                SceneActionDao.update(context, sceneActionModel);
            }
        }
    }

    /**
     * Callback for HUB_RC getCodeList
     * return CodeList Key Array param for RC protocol
     * return onGetCodeListFailed for failed
     */
    public interface GetCodeListCallback {
        /**
         * Neither method is guaranteed to be called, since getRCCloudCode and the server path
         * return silently in several cases.
         */
        void onGetCodeListBack(List<String> mCodeList);
        void onGetCodeListFailed();
    }
}
