/*
 * Holds one scene request as a header with the scene settings and a payload with its triggers and
 * actions, and writes it into the local scene, trigger and action tables. saveToLocal first builds
 * one scene row from the header. It then adds either a single manual trigger row or rows built
 * from the payload's schedule and device triggers. Last come one row per device action and an
 * optional notification row. Both header and payload must be set before the call, and only the
 * scene insert is guarded by an existence check.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.database.SceneActionModel;
import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.activity.scene.model.database.SceneTriggerModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneActionDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneTriggerDao;
import com.brilavel.smartknorns.activity.scene.utils.ScheduleUtils;

import java.util.List;

public class RequestMessageDTO {

    private SceneDTO header;
    private RequestPayloadDTO payload;

    public SceneDTO getHeader() {
        return header;
    }

    public void setHeader(SceneDTO header) {
        this.header = header;
    }

    public RequestPayloadDTO getPayload() {
        return payload;
    }

    public void setPayload(RequestPayloadDTO payload) {
        this.payload = payload;
    }


    public void  saveToLocal(Context context) {
        // The header must be non-null here, and the scene id must be non-null for the suffix
        // checks below.
        String sceneId = this.header.getSceneId();
        SceneModel sceneModel = new SceneModel();
        sceneModel.setSceneId(sceneId);
        sceneModel.setTitle(this.header.getSceneName());
        sceneModel.setOrders(this.header.getSequence());
        sceneModel.setEnable(this.header.isEnable());
        //存数据库前转换
        sceneModel.setScheduleEnable(this.header.isScheduleEnable());
        // Concatenating with an empty string turns the schedule start and end times into text for
        // the string columns.
        sceneModel.setScheduleStartTime(this.header.getScheduleStartTime() + "");
        sceneModel.setScheduleEndTime(this.header.getScheduleEndTime() + "");
        String repeat = this.header.getScheduleRepeat();
        // A missing or empty repeat pattern becomes a seven-character all-zero pattern, so
        // ScheduleUtils always receives a value.
        if (repeat == null || repeat.isEmpty()){
            repeat = "0000000";
        }
        // The stored repeat is the ScheduleUtils result for the header start time, not the raw
        // header string.
        sceneModel.setScheduleRepeat(ScheduleUtils.fixBackRepeatDateByTimezone(this.header.getScheduleStartTime(), repeat));
        // The id suffix decides the type before the manual flag is looked at. For example, "abc_1"
        // gets type 3 even for a manual scene. Only ids with none of these suffixes fall through
        // to 0 for manual and 1 otherwise.
        if (sceneId.endsWith("_0")) {
            sceneModel.setType(2);
        } else if (sceneId.endsWith("_1")) {
            sceneModel.setType(3);
        } else if (sceneId.endsWith("_2")) {
            sceneModel.setType(4);
        } else if (this.header.isManual()){
            sceneModel.setType(0);
        } else {
            sceneModel.setType(1);
        }

        // An existing scene row with this id is left as it is. The trigger and action saves below
        // still run.
        if (SceneDao.findById(context, sceneModel.getSceneId()) == null) {
            SceneDao.save(context, sceneModel);
        }

        // A manual scene gets exactly one trigger row with id 100, and any payload triggers are
        // ignored.
        if (header.isManual()){
            SceneTriggerModel sceneTriggerModel = new SceneTriggerModel();
            sceneTriggerModel.setSceneId(sceneId);
            sceneTriggerModel.setTriggerId(100);
            SceneTriggerDao.save(context, sceneTriggerModel);
        } else {
            // The payload must be non-null here and again where actions are read.
            TriggersDTO triggers = this.payload.getTriggers();
            if (triggers != null){
                //时间触发
                List<ScheduleTriggerDTO> schedules = triggers.getSchedule();
                if (schedules != null && schedules.size() > 0){
                    for (ScheduleTriggerDTO scheduleTriggerDTO : schedules){
                        SceneTriggerModel sceneTriggerModel = new SceneTriggerModel();
                        sceneTriggerModel.setSceneId(sceneId);
                        sceneTriggerModel.setTriggerId(101);
                        // The value is the start time, a '#', and the repeat adjusted by
                        // ScheduleUtils for that start time. Each schedule keeps its own sequence
                        // as its order.
                        sceneTriggerModel.setTriggerValue(scheduleTriggerDTO.getStartTime() + "#" + ScheduleUtils.fixBackRepeatDateByTimezone(scheduleTriggerDTO.getStartTime(),scheduleTriggerDTO.getRepeat()));
                        sceneTriggerModel.setOrders(scheduleTriggerDTO.getSequence());
                        SceneTriggerDao.save(context, sceneTriggerModel);
                    }
                }
                //设备触发
                List<DeviceTriggerDTO> deviceTriggers = triggers.getDeviceTrigger();
                if (deviceTriggers != null && deviceTriggers.size() > 0) {
                    for (DeviceTriggerDTO deviceTriggerDTO: deviceTriggers) {
                        SceneTriggerModel sceneTriggerModel = new SceneTriggerModel();
                        sceneTriggerModel.setSceneId(sceneId);
                        // The trigger id string is split on '_'. "12_5" gives id 12 with value
                        // "5", while "12" gives id 12 and no value. A non-numeric first part
                        // throws NumberFormatException.
                        sceneTriggerModel.setTriggerId(Integer.parseInt(deviceTriggerDTO.getTriggerId().split("_")[0]));
                        if (deviceTriggerDTO.getTriggerId().split("_").length > 1 ) {
                            sceneTriggerModel.setTriggerValue(deviceTriggerDTO.getTriggerId().split("_")[1]);
                        }
                        sceneTriggerModel.setDeviceMac(deviceTriggerDTO.getDeviceMac());
                        sceneTriggerModel.setSubDeviceMac(deviceTriggerDTO.getZigbeeLongAddr());
                        sceneTriggerModel.setOrders(deviceTriggerDTO.getSequence());
                        SceneTriggerDao.save(context, sceneTriggerModel);
                    }
                }

            }
        }

        ActionsDTO actions = this.payload.getActions();
        if (actions != null) {
            List<DeviceActionDTO> deviceActions = actions.getDevice();
            if (deviceActions != null && deviceActions.size() > 0) {
                for (DeviceActionDTO deviceActionDTO: deviceActions) {
                    SceneActionModel sceneActionModel = new SceneActionModel();
                    sceneActionModel.setSceneId(sceneId);
                    // Device types from 300 to 399 store the type itself as the action id, plus
                    // the command, description and button codes. All other types take the action
                    // id from the command string.
                    int type =  Integer.parseInt(deviceActionDTO.getDeviceType());
                    if (type >= 300 && type < 400 ) {
                        sceneActionModel.setActionId(type);
                        sceneActionModel.setRcRecordCmd(deviceActionDTO.getCmd());
                        sceneActionModel.setDescription(deviceActionDTO.getDescription());
                        sceneActionModel.setRcRecordButtonCode(deviceActionDTO.getButtonCodes());
                    }
                    else {
                        String cmd =deviceActionDTO.getCmd();
                        // A command such as "7_1" gives action id 7 and value "1". A command
                        // without '_' must itself parse as an integer.
                        if (deviceActionDTO.getCmd().split("_").length > 1) {
                            cmd = deviceActionDTO.getCmd().split("_")[0];
                            sceneActionModel.setActionValue(deviceActionDTO.getCmd().split("_")[1]);
                        }
                        sceneActionModel.setActionId(Integer.parseInt(cmd));

                    }

                    sceneActionModel.setDeviceMac(deviceActionDTO.getDeviceMac());
                    sceneActionModel.setSubDeviceId(deviceActionDTO.getSubDeviceId());
                    sceneActionModel.setDevicePassword(deviceActionDTO.getDevicePassword());
                    // The device type is parsed again for its own column, so it must be numeric
                    // for every action.
                    sceneActionModel.setDeviceType(Integer.parseInt(deviceActionDTO.getDeviceType()));
                    sceneActionModel.setDelaySeconds(deviceActionDTO.getDelay());
                    sceneActionModel.setOrders(deviceActionDTO.getSequence());
                    SceneActionDao.save(context, sceneActionModel);
                }
            }
            NotificationDTO notificationDTO = actions.getNotification();
            // A notification is stored only when enabled, as action id 1000 with zero delay and
            // its own sequence.
            if (notificationDTO != null && notificationDTO.isEnable()) {
                SceneActionModel sceneActionModel = new SceneActionModel();
                sceneActionModel.setSceneId(sceneId);
                sceneActionModel.setActionId(1000);
                sceneActionModel.setDelaySeconds(0);
                sceneActionModel.setOrders(notificationDTO.getSequence());
                SceneActionDao.save(context, sceneActionModel);
            }
        }
    }
}
