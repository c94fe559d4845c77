/*
 * Builds scene action value objects from five sources: a ZigBee node, a device-type number, a
 * device model, a remote-control record or a stored SceneActionModel row. It also turns a value
 * object back into a SuperActionDTO. Each creator first picks a concrete action class from a type
 * code. It then copies ownership data (MAC, password, and a sub-device address or remote name)
 * according to the family the object belongs to: DeviceActionVO, ZigBeeDeviceActionVO or
 * RemoteControlActionVO. createSceneActionVOByModel is the read path from storage and is keyed on
 * the stored action id. createActionDTO is the write path and encodes that action id, plus an
 * optional value, into a command string. The remote-control ids assigned in
 * createRemoteControlAction (301, 303, 304, 305, 306, 313, 314) are exactly the ids
 * createSceneActionVOByModel maps back to remote classes, so the two methods must be changed
 * together.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.factory;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.database.SceneActionModel;
import com.brilavel.smartknorns.activity.scene.model.dto.DeviceActionDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.NotificationDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.SuperActionDTO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.CameraActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.CurtainZigBeeActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.DeviceActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.KBulbActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.KLightActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.KitProActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.MiniBrActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.MiniEuActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.MiniKActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.MiniProActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.MiniUSActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.MiniZigBeeDeviceActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.NotificationActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCAirActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCCurtainActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCDVDActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCGarageActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCIRUniversal;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCLightActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCRFUniversal;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCTVActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.WallSwitch1GActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.WallSwitch2GActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.WallSwitch3GActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.ZapperActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.ZigBeeDeviceActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.DefaultSceneVO;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

/**
 * 场景动作工厂，用来创建各种不同类型的场景动作
 */

public class SceneActionFactory {
    /* create default action   */
    public static SceneActionVO createDefaultAction(DeviceModel deviceModel, DeviceNodeModel nodeModel, SceneVO sceneVO) {
        SceneActionVO sceneActionVO = null;

        // A null result here is a normal outcome, so callers of this overload must check for null
        // before using the action.
        if (nodeModel.getState().equals("noAuth")) { // 没有认证的node，不应提供设置或者建议
            return null;
        }

        // The node-type string is first reduced to a small code, and that code selects the class.
        // Unknown strings give -1 and fall to the MiniZigBeeDeviceActionVO default. For example,
        // "curtain_zigbee" gives 4 and then CurtainZigBeeActionVO, while any unlisted type gives
        // -1 and then MiniZigBeeDeviceActionVO. A null node type throws, because Java's switch on
        // a String dereferences it.
        String type = nodeModel.getNodeType();
        int action = -1;
        switch (type) {
            case "minik_zigbee":
                action = 0;
                break;
            case "wall-switch1g_zigbee":
                action = 1;
                break;
            case "wall-switch2g_zigbee":
                action = 2;
                break;
            case "wall-switch3g_zigbee":
                action = 3;
                break;
            case "curtain_zigbee":
                action = 4;
                break;
            default:
                action = -1;
                break;
        }
        switch (action) {
            case 0:
                sceneActionVO = new MiniZigBeeDeviceActionVO();
                break;
            case 1:
                sceneActionVO = new WallSwitch1GActionVO();
                break;
            case 2:
                sceneActionVO = new WallSwitch2GActionVO();
                break;
            case 3:
                sceneActionVO = new WallSwitch3GActionVO();
                break;
            case 4:
                sceneActionVO = new CurtainZigBeeActionVO();
                break;
            default:
                sceneActionVO = new MiniZigBeeDeviceActionVO();
                break;
        }

        // The MAC and long address come from the node, but the password comes from the parent
        // device, because the node is reached through that device.
        ZigBeeDeviceActionVO vo = (ZigBeeDeviceActionVO) sceneActionVO;
        vo.setSuperDeviceMac(nodeModel.getMac());
        vo.setSuperDevicePassword(deviceModel.getPassword());
        vo.setLongAddress(nodeModel.getNodeLongAdress());

        // The cast limits this overload to default scenes. The action id is looked up from the
        // node-type string, so the same node type always gets the same default id within a given
        // scene.
        int sceneActionId = ((DefaultSceneVO) sceneVO).getDefaultSceneActionId(nodeModel.getNodeType());
        sceneActionVO.setActionId(sceneActionId);

        return sceneActionVO;
    }

    //按设备类型区分
    public static SceneActionVO createDefaultAction(int deviceType, DeviceModel deviceModel, SceneVO sceneVO) {
        SceneActionVO sceneActionVO = null;

        // Example: type 12 gives MiniEuActionVO and 65 gives KBulbActionVO. Type 3 and every
        // unlisted type give MiniUSActionVO.
        switch (deviceType) {
            //miniEu
            case 12:
                sceneActionVO = new MiniEuActionVO();
                break;
            //MiniUS
            case 3:
                sceneActionVO = new MiniUSActionVO();
                break;
            //灯泡
            case 65:
                sceneActionVO = new KBulbActionVO();
                break;
            //mini bright
            case 14:
                sceneActionVO = new MiniBrActionVO();
                break;
            default:
                sceneActionVO = new MiniUSActionVO();
                break;
        }
        // Without a device there is no MAC or password to record, so the action is only flagged as
        // a suggestion. With a device, the flag is cleared and the owner details are copied.
        if(deviceModel == null){
            sceneActionVO.setSuggestion(true);
        }else{
            sceneActionVO.setSuggestion(false);
            DeviceActionVO deviceActionVO = (DeviceActionVO) sceneActionVO;
            //  对设备动作记录设备所属信息
            deviceActionVO.setDeviceMac(deviceModel.getMac());
            deviceActionVO.setDevicePassword(deviceModel.getPassword());
        }
        // The default action id is looked up by the numeric device type, not by the concrete class
        // chosen above.
        int sceneActionId = ((DefaultSceneVO) sceneVO).getDefaultSceneActionId(deviceType);
        sceneActionVO.setActionId(sceneActionId);
        return sceneActionVO;
    }

    /**
     * Every id, 1000 or otherwise, yields a NotificationActionVO. The id is not copied onto the
     * result, so the caller sets it if needed.
     */
    public static SceneActionVO createNormalAction(int actionId) {
        switch (actionId) {
            case 1000:
                return new NotificationActionVO();
            default:
                return new NotificationActionVO();
        }
    }

    /**
     * Uses the same node-type-to-class mapping as the default ZigBee overload. Unlike that
     * overload, it neither rejects "noAuth" nodes nor assigns an action id, so the caller must set
     * the id.
     */
    public static SceneActionVO createZigbeeDeviceAction(DeviceModel deviceModel, DeviceNodeModel deviceNodeModel) {
        SceneActionVO sceneActionVO = null;

        String type = deviceNodeModel.getNodeType();
        int action = -1;
        switch (type) {
            case "minik_zigbee":
                action = 0;
                break;
            case "wall-switch1g_zigbee":
                action = 1;
                break;
            case "wall-switch2g_zigbee":
                action = 2;
                break;
            case "wall-switch3g_zigbee":
                action = 3;
                break;
            case "curtain_zigbee":
                action = 4;
                break;
            default:
                action = -1;
                break;
        }


        switch (action) {
            case 0:
                sceneActionVO = new MiniZigBeeDeviceActionVO();
                break;
            case 1:
                sceneActionVO = new WallSwitch1GActionVO();
                break;
            case 2:
                sceneActionVO = new WallSwitch2GActionVO();
                break;
            case 3:
                sceneActionVO = new WallSwitch3GActionVO();
                break;
            case 4:
                sceneActionVO = new CurtainZigBeeActionVO();
                break;
            default:
                sceneActionVO = new MiniZigBeeDeviceActionVO();
                break;
        }

        // The super device is the ZigBee node's MAC; the password comes from the device the node
        // belongs to.
        ZigBeeDeviceActionVO vo = (ZigBeeDeviceActionVO) sceneActionVO;
        vo.setSuperDeviceMac(deviceNodeModel.getMac());
        vo.setSuperDevicePassword(deviceModel.getPassword());
        vo.setLongAddress(deviceNodeModel.getNodeLongAdress());

        return sceneActionVO;
    }

    /**
     * The device version number serves as the type code here. Its values 12, 14, 18 and 4 match
     * the device types that createSceneActionVOByModel uses to choose a plug class.
     */
    public static DeviceActionVO createDeviceAction(DeviceModel deviceModel) {
        DeviceActionVO sceneActionVO = null;
        int type = deviceModel.getVersion();
        // Example: version 500 gives CameraActionVO and 60 gives KLightActionVO. Any version not
        // listed gives MiniUSActionVO.
        switch (type) {
            case 3://miniUS
                sceneActionVO = new MiniUSActionVO();
                break;
            case 19:
                sceneActionVO = new KitProActionVO();
                break;
            case 12://miniEu
                sceneActionVO = new MiniEuActionVO();
                break;
            case 500:
                sceneActionVO = new CameraActionVO();
                break;
            case 65:
                sceneActionVO = new KBulbActionVO();
                break;
            case 60:
                sceneActionVO = new KLightActionVO();
                break;
            case 63:
                sceneActionVO = new ZapperActionVO();
                break;
            case 14:
                sceneActionVO = new MiniBrActionVO();
                break;
            case 4:
                sceneActionVO = new MiniProActionVO();
                break;
            case 18:
                sceneActionVO = new MiniKActionVO();
                break;
            default:
                sceneActionVO = new MiniUSActionVO();
        }

        if (deviceModel != null) {
            //  对设备动作记录设备所属信息
            sceneActionVO.setDeviceMac(deviceModel.getMac());
            sceneActionVO.setDevicePassword(deviceModel.getPassword());
            // An action built from a real device is a concrete action, not a suggestion.
            sceneActionVO.setSuggestion(false);
        }

        return sceneActionVO;
    }

    /**
     * Each remote type selects both the class and a fixed action id. That id is later stored and
     * used by createSceneActionVOByModel to rebuild the same class.
     */
    public static SceneActionVO createRemoteControlAction(DeviceModel deviceModel, RemoteControlModel remoteControlModel) {
        SceneActionVO sceneActionVO = null;
        switch (remoteControlModel.getType()) {
            case 1:
                sceneActionVO = new RCAirActionVO();
                sceneActionVO.setActionId(303);
                break;
            case 2:
                sceneActionVO = new RCTVActionVO();
                sceneActionVO.setActionId(304);
                break;
            case 13:
                sceneActionVO = new RCDVDActionVO();
                sceneActionVO.setActionId(313);
                break;
            case 14:
                sceneActionVO = new RCLightActionVO();
                sceneActionVO.setActionId(314);
                break;
            case 3:
                sceneActionVO = new RCCurtainActionVO();
                sceneActionVO.setActionId(306);
                break;
            case 9:
                sceneActionVO = new RCGarageActionVO();
                sceneActionVO.setActionId(301);
                break;
            case 4:
                // Universal remotes share action id 305 whatever their kind. Port 3031 separates
                // IR from RF here, and the stored "3031#" command prefix makes the same split when
                // the action is read back.
                if (remoteControlModel.getPort() == 3031) //通用版IR
                {
                    sceneActionVO = new RCIRUniversal();
                } else {  //其他遥控
                    sceneActionVO = new RCRFUniversal();
                }
                sceneActionVO.setActionId(305);
                break;
            // Like the air-conditioner case, this branch assigns action id 303.
            default:      //其他类型暂按照空调做
                sceneActionVO = new RCAirActionVO();
                sceneActionVO.setActionId(303);
                break;
        }

        // The remote's MAC is the super device, but the password is the hosting device's. The
        // remote's name is stored as the sub-device identifier, which createActionDTO later sends
        // as subDeviceId.
        RemoteControlActionVO vo = (RemoteControlActionVO) sceneActionVO;

        vo.setSuperDeviceMac(remoteControlModel.getMac());
        vo.setSuperDevicePassword(deviceModel.getPassword());
        vo.setRemoteControlInfoName(remoteControlModel.getDname());

        return sceneActionVO;
    }

    /**
     * Rebuilds an action from its stored row. The class is chosen from the stored action id, or
     * for ids 1, 2 and 14 from the stored device type, and owner fields are then restored per
     * action family.
     */
    public static SceneActionVO createSceneActionVOByModel(SceneActionModel sceneActionModel) {
        SceneActionVO sceneActionVO = null;
        switch (sceneActionModel.getActionId()) {
            //插座开关，按设备类型区分
            case 1:
            // Ids 1, 2 and 14 are shared by several plug models, so the stored device type decides
            // the class. Example: id 2 with type 12 gives MiniEuActionVO, and with type 99 it
            // gives MiniUSActionVO.
            case 2:
            case 14:
                int deviceType = sceneActionModel.getDeviceType();
                if (deviceType == 14) {
                    sceneActionVO = new MiniBrActionVO();
                } else if (deviceType == 12) {
                    sceneActionVO = new MiniEuActionVO();
                } else if (deviceType == 18) {
                    sceneActionVO = new MiniKActionVO();
                } else if (deviceType == 4) {
                    sceneActionVO = new MiniProActionVO();
                } else {
                    sceneActionVO = new MiniUSActionVO();
                }
                break;
            //灯泡控制
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 15:
                // Each run of ids below maps to one action class. Ids not covered anywhere in this
                // switch fall back to MiniUSActionVO at the default branch.
                sceneActionVO = new KBulbActionVO();
                break;
            case 12:
            case 13:
                sceneActionVO = new KitProActionVO();
                break;
            //zigbee设备
            case 16:
            case 17:
            case 18:
                sceneActionVO = new MiniZigBeeDeviceActionVO();
                break;
            case 19:
            case 20:
                sceneActionVO = new CameraActionVO();
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 38:
            case 39:
                sceneActionVO = new KLightActionVO();
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 40:
            case 41:
                sceneActionVO = new ZapperActionVO();
                break;
            case 42:
            case 43:
            case 44:
                sceneActionVO = new WallSwitch1GActionVO();
                break;

            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                sceneActionVO = new WallSwitch2GActionVO();
                break;
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                sceneActionVO = new WallSwitch3GActionVO();
                break;
            case 60:
            case 61:
            case 62:

                sceneActionVO = new CurtainZigBeeActionVO();
                break;
            // Id 63 is the only id whose stored actionValue is restored. For the other ids,
            // actionValue stays as the constructor left it, so createActionDTO normally emits the
            // bare id as the command.
            case 63:

                sceneActionVO = new CurtainZigBeeActionVO();
                sceneActionVO.setActionValue(sceneActionModel.getActionValue());
                break;
            case 301:
                sceneActionVO = new RCGarageActionVO();
                break;
            case 303:
                sceneActionVO = new RCAirActionVO();
                break;
            case 304:
                sceneActionVO = new RCTVActionVO();
                break;
            case 313:
                sceneActionVO = new RCDVDActionVO();
                break;
            case 306:
                sceneActionVO = new RCCurtainActionVO();
                break;
            case 314:
                sceneActionVO = new RCLightActionVO();
                break;
            // This test matches the port-3031 branch in createRemoteControlAction, so an IR
            // universal remote saved as 305 comes back as RCIRUniversal.
            case 305:
                //通用的IR执行码是3031#
                if (sceneActionModel.getRcRecordCmd().startsWith("3031#")) //通用版IR遥控
                {
                    sceneActionVO = new RCIRUniversal();
                } else {  //其他遥控
                    sceneActionVO = new RCRFUniversal();
                }
                break;
            case 1000:
                sceneActionVO = new NotificationActionVO();
                break;
            default:
                sceneActionVO = new MiniUSActionVO();
        }

        // Every action rebuilt from storage is a real action, so the suggestion flag is cleared.
        // The stored id and delay are copied onto it whatever class was chosen.
        sceneActionVO.setSuggestion(false);

        sceneActionVO.setActionId(sceneActionModel.getActionId());
        sceneActionVO.setDelay(sceneActionModel.getDelaySeconds());

        // The stored deviceMac and devicePassword are the owner's for plug-style actions. For
        // ZigBee and remote actions they belong to the super device. subDeviceId carries the
        // ZigBee long address or the remote's name, mirroring what createActionDTO writes out.
        if (sceneActionVO instanceof DeviceActionVO) {
            DeviceActionVO deviceActionVO = (DeviceActionVO) sceneActionVO;
            deviceActionVO.setDeviceMac(sceneActionModel.getDeviceMac());
            deviceActionVO.setDevicePassword(sceneActionModel.getDevicePassword());

        } else if (sceneActionVO instanceof ZigBeeDeviceActionVO) {
            ZigBeeDeviceActionVO zigBeeDeviceActionVO = (ZigBeeDeviceActionVO) sceneActionVO;
            zigBeeDeviceActionVO.setSuperDeviceMac(sceneActionModel.getDeviceMac());
            zigBeeDeviceActionVO.setLongAddress(sceneActionModel.getSubDeviceId());
            zigBeeDeviceActionVO.setSuperDevicePassword(sceneActionModel.getDevicePassword());
        } else if (sceneActionVO instanceof RemoteControlActionVO) {
            RemoteControlActionVO rcActionVO = (RemoteControlActionVO) sceneActionVO;
            rcActionVO.setSuperDeviceMac(sceneActionModel.getDeviceMac());
            rcActionVO.setRemoteControlInfoName(sceneActionModel.getSubDeviceId());
            rcActionVO.setSuperDevicePassword(sceneActionModel.getDevicePassword());

            // Remote actions also get back the recorded command, description and button code,
            // which createActionDTO then sends unchanged.
            rcActionVO.setRecordCmd(sceneActionModel.getRcRecordCmd());
            rcActionVO.setRecordDescription(sceneActionModel.getDescription());
            rcActionVO.setRecordButtonCode(sceneActionModel.getRcRecordButtonCode());
        } else if (sceneActionVO instanceof NotificationActionVO) {
            NotificationActionVO notificationActionVO = (NotificationActionVO) sceneActionVO;
            // Notification actions are always restored as enabled; no enable state is read from
            // the row.
            notificationActionVO.setEnable(true);
        }
        return sceneActionVO;
    }

    /**
     * Converts an action back into its transfer form. Id 1000 is checked before the class, so any
     * action carrying that id becomes a NotificationDTO with delay "0", whatever its own delay is.
     */
    public static SuperActionDTO createActionDTO(Context context, SceneActionVO sceneActionVO) {
        SuperActionDTO actionDTO = null;
        if (sceneActionVO.getActionId() == 1000) {
            actionDTO = new NotificationDTO();
            NotificationDTO notificationDTO = (NotificationDTO) actionDTO;
            notificationDTO.setEnable(true);
            notificationDTO.setDelay("0");
        } else if (sceneActionVO instanceof DeviceActionVO) {
            actionDTO = new DeviceActionDTO();
            DeviceActionDTO deviceActionDTO = (DeviceActionDTO) actionDTO;
            DeviceActionVO vo = (DeviceActionVO) sceneActionVO;
            deviceActionDTO.setDeviceMac(vo.getDeviceMac());
            // Plain device actions have no sub-device, so an empty string is sent in place of an
            // address.
            deviceActionDTO.setSubDeviceId("");
            deviceActionDTO.setDevicePassword(vo.getDevicePassword());
            deviceActionDTO.setEncryptType(vo.getEncryptType());
            deviceActionDTO.setDelay(sceneActionVO.getDelay());
            deviceActionDTO.setDeviceType(vo.getDeviceType() + "");
            // The command is the action id, with "_" and the value appended when a value exists.
            // For example, id 63 with value "50" gives "63_50", and the same id with a null or
            // empty value gives "63".
            if (sceneActionVO.getActionValue() != null && !sceneActionVO.getActionValue().isEmpty()) {
                deviceActionDTO.setCmd(sceneActionVO.getActionId() + "_" + sceneActionVO.getActionValue());
            } else {
                deviceActionDTO.setCmd(sceneActionVO.getActionId() + "");
            }
        } else if (sceneActionVO instanceof ZigBeeDeviceActionVO) {
            actionDTO = new DeviceActionDTO();
            DeviceActionDTO deviceActionDTO = (DeviceActionDTO) actionDTO;
            ZigBeeDeviceActionVO vo = (ZigBeeDeviceActionVO) sceneActionVO;
            deviceActionDTO.setDeviceMac(vo.getSuperDeviceMac());
            deviceActionDTO.setSubDeviceId(vo.getLongAddress());
            deviceActionDTO.setDevicePassword(vo.getSuperDevicePassword());
            deviceActionDTO.setEncryptType(vo.getEncryptType());
            deviceActionDTO.setDelay(sceneActionVO.getDelay());
            // Unlike plain devices, ZigBee actions send the node's long address as the sub-device
            // and the node's own type as the device type.
            deviceActionDTO.setDeviceType(vo.getZigBeeDeviceType() + "");
            if (sceneActionVO.getActionValue() != null && !sceneActionVO.getActionValue().isEmpty()) {
                deviceActionDTO.setCmd((sceneActionVO.getActionId() + "_" + sceneActionVO.getActionValue()));
            } else {
                deviceActionDTO.setCmd(sceneActionVO.getActionId() + "");
            }

        } else if (sceneActionVO instanceof RemoteControlActionVO) {
            // Remote commands are not built from the action id. The recorded command string is
            // sent as it is, and the encryption type needs a Context to be resolved.
            actionDTO = new DeviceActionDTO();
            DeviceActionDTO deviceActionDTO = (DeviceActionDTO) actionDTO;
            RemoteControlActionVO vo = (RemoteControlActionVO) sceneActionVO;
            deviceActionDTO.setDeviceMac(vo.getSuperDeviceMac());
            deviceActionDTO.setSubDeviceId(vo.getRemoteControlInfoName());
            deviceActionDTO.setDevicePassword(vo.getSuperDevicePassword());
            deviceActionDTO.setEncryptType(vo.getEncryptType(context));
            deviceActionDTO.setDeviceType(vo.getRemoteControlType());
            deviceActionDTO.setDelay(sceneActionVO.getDelay());
            deviceActionDTO.setCmd(vo.getRecordCmd());
            deviceActionDTO.setDescription(vo.getRecordDescription());
            deviceActionDTO.setButtonCodes(vo.getRecordButtonCode());
        }
        // Returns null when the action has an id other than 1000 and belongs to none of the three
        // families.
        return actionDTO;
    }
}
