/*
 * Selects which Cloud* class handles a record, either from a local database model or from cloud
 * data. Each method inspects one field and returns a new instance of the matching subclass: a type
 * code, a version, a shortcut type string, a MAC, or an rctype. Two of the shortcut methods can
 * return null, which means the cloud record is skipped.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.vo.DeviceGroupVO;
import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class CloudDataFactory {
    /**
     * Local remote control type 3 gives the extra-info variant and 4 gives the universal one.
     * Every other value, including 0 or negative, falls back to the common one.
     */
    public static CloudRemoteControl createCloudRemoteControl(RemoteControlModel remoteControlModel) {
        int type = remoteControlModel.getType();
        switch(type) {
            case 3:
                return new CloudRemoteControlWithExtraInfo();
            case 4:
                return new CloudRemoteControlUniversal();
            default:
                return new CloudRemoteControlCommon();
        }
    }

    public static CloudDeviceGroup createCloudDeviceGroup(DeviceGroupModel deviceGroupModel)
    {
        int version = deviceGroupModel.getVersion();
        // Version 406 marks a bulb group; every other version, such as 403, is treated as a light
        // group. This matches the values that the two group subclasses store.
        if(version == 406){
            return new CloudKBulbGroup();
        }else{
            return new CloudKLightGroup();
        }
    }

    /**
     * Checks run in order: exactly "device", then a "fox_" prefix, then "remotecontrol" anywhere
     * regardless of case, so "RemoteControl_tv" gives the remote-control class. shortcutType must
     * not be null past the first check.
     */
    public static CloudShortCut createCloudShortCut(ShortCutModel shortCutModel) {
        String shortcutType = shortCutModel.getShortcutType();
        if ("device".equals(shortcutType)) {
            return new CloudShortCutDevice();
        } else if (shortcutType.startsWith("fox_")) {
            return new CloudShortCutZigBee();
        } else if (shortcutType.toLowerCase().contains("remotecontrol")) {
            return new CloudShortCutRemoteControl();
        } else {
            return new CloudShortCutDevice();
        }
    }

    public static CloudShortCut createCloudShortCutByCloudData(DeviceInfoDTO deviceInfoDTO) {
        // A record with an empty MAC gives null, meaning no shortcut is made for it.
        if ("".equals(deviceInfoDTO.getDeviceMac())) {
            return null;
        }

        int type = deviceInfoDTO.getDevType();
        // Type ranges: below 100 is a plain device, 200–299 ZigBee, 300–399 remote control, 500
        // camera, 406 group, and anything else a plain device. For example 250 gives ZigBee, 406 a
        // group, and 150 or 450 a plain device.
        if (type < 100) {
            // Within the below-100 range, a MAC containing '#' or a type of 0 or less gives null.
            // For example type 5 with MAC "ab#1" is skipped even though 5 is positive.
            if (deviceInfoDTO.getDeviceMac().contains("#")) {
                return null;
            }
            if (type <= 0) {
                return null;
            }
            return new CloudShortCutDevice();
        } else if (type >= 200 && type < 300) {
            return new CloudShortCutZigBee();
        } else if (type >= 300 && type < 400) {
            return new CloudShortCutRemoteControl();
        }
        else if (type == 500) {
            return new CloudShortCutCamera();
        }
        else if (type == 406) {
            return new CloudGroupShortCutDevice();
        }
        else {
            return new CloudShortCutDevice();
        }
    }

    public static CloudRemoteControl createCloudRemoteControlByCloudData(RemoteControlDTO remoteControlDTO) {
        // "universal" is matched exactly first; any other rctype containing '#' gets the
        // extra-info variant, and the rest get the common one. rctype must be non-null.
        if ("universal".equals(remoteControlDTO.getRctype())) {
            return new CloudRemoteControlUniversal();
        } else if (remoteControlDTO.getRctype().contains("#")) {
            return new CloudRemoteControlWithExtraInfo();
        } else {
            return new CloudRemoteControlCommon();
        }
    }

    public static CloudDeviceGroup createCloudDeviceGroupByCloudData(DeviceGroupVO deviceGroupVO){
        String type = deviceGroupVO.getType();
        // The cloud type here is a string, compared with the text "406", while the local path
        // compares the integer version.
        if(type.equals("406")){
            return new CloudKBulbGroup();
        }else{
            return new CloudKLightGroup();
        }
    }
}
