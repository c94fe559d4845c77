/*
 * Static builders that turn scene view objects into outgoing request DTOs; nothing is shared
 * between calls and each call returns fresh objects. createRequestMessageDTO fills the header from
 * a SceneVO and builds the payload through createActionsDTO and createTriggersDTO. Those hand each
 * item to SceneTriggerFactory or SceneActionFactory and sort the results into lists by runtime
 * type. The remaining builders fill smaller messages: a log page, user id, phone MAC, enable,
 * rename and remove.
 */
package com.brilavel.smartknorns.activity.scene.model.dto.factory;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.dto.ActionsDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.DeviceActionDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.DeviceTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.EnableSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.NotificationDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RegisterPhoneMacMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RemoveSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RenameSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestLogsDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestPayloadDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.SceneDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.SceneRemoveItemDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.ScheduleTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.SuperActionDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.SuperTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.TriggersDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.UserIdDTO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneActionFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneTriggerFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.CommonDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.DeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ZigBeeDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RequestFactory {
    public static RequestLogsDTO createRequestLogsDTO(String userId, Date date, int currentPage) {
        RequestLogsDTO requestLogsDTO = new RequestLogsDTO();
        requestLogsDTO.setUserId(userId);
        requestLogsDTO.setCurrentPage(currentPage);
        // Log pages always request 30 entries.
        requestLogsDTO.setPageSize(30);
        // If TimeUtils throws ParseException, the trace is printed and the DTO is still returned
        // without start and end dates.
        try {
            requestLogsDTO.setStartDate(TimeUtils.getDateStartTime(date));
            requestLogsDTO.setEndDate(TimeUtils.getDateEndTime(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return requestLogsDTO;
    }

    public static UserIdDTO createUserIdDTO(String timeStamp, String userId) {
        UserIdDTO userIdDTO = new UserIdDTO();
        userIdDTO.setUserId(userId);
        userIdDTO.setTimestamp(timeStamp);
        return userIdDTO;
    }

    public static RegisterPhoneMacMessageDTO createRegisterPhoneMacMessageDTO(String userid, String phoneMac) {
        RegisterPhoneMacMessageDTO registerPhoneMacMessageDTO = new RegisterPhoneMacMessageDTO();
        registerPhoneMacMessageDTO.setPhoneMac(phoneMac);
        registerPhoneMacMessageDTO.setUserId(userid);
        return registerPhoneMacMessageDTO;
    }
    /**
     * Manual (100) and schedule (101) triggers are left out. Device triggers are set only when at
     * least one remains; otherwise that field stays unset.
     */
    public static EnableSceneMessageDTO createEnableSceneMessageDTO(String timestamp, SceneVO sceneVO, boolean enable) {
        EnableSceneMessageDTO enableSceneMessageDTO = new EnableSceneMessageDTO();
        enableSceneMessageDTO.setSceneId(sceneVO.getSceneId());
        enableSceneMessageDTO.setEnable(enable);
        enableSceneMessageDTO.setTimestamp(timestamp);
        List<SceneTriggerVO> sceneTriggerVOS = sceneVO.getSceneTriggerVOList();
        if (sceneTriggerVOS != null && sceneTriggerVOS.size() > 0) {
            List<SuperTriggerDTO> superTriggerDTOS = new ArrayList<>();
            for (SceneTriggerVO sceneTriggerVO : sceneTriggerVOS) {
                // skip manual (100) and schedule (101) triggers
                if (sceneTriggerVO.getTriggerId() == 100 || sceneTriggerVO.getTriggerId() == 101)
                    continue;
                // The index comes from indexOf over the full list, so skipped triggers still
                // count: for [100, X], X gets index 1. Elements equal by equals share the first
                // match's index.
                SuperTriggerDTO superTriggerDTO = SceneTriggerFactory.createTriggerDTO(sceneTriggerVO, sceneTriggerVOS.indexOf(sceneTriggerVO));
                superTriggerDTOS.add(superTriggerDTO);
            }
            if (superTriggerDTOS.size() > 0) {
                enableSceneMessageDTO.setDeviceTriggers(superTriggerDTOS);
            }

        }

        return enableSceneMessageDTO;
    }

    public static RenameSceneMessageDTO createRenameSceneMessageDTO(String timestamp, String id, String newname) {
        RenameSceneMessageDTO renameSceneMessageDTO = new RenameSceneMessageDTO();
        renameSceneMessageDTO.setSceneId(id);
        renameSceneMessageDTO.setNewName(newname);
        renameSceneMessageDTO.setTimestamp(timestamp);

        return renameSceneMessageDTO;
    }

    /**
     * The remove message always carries a single item. Its device trigger list is set even when
     * empty, so scenes without device triggers send an empty list.
     */
    public static RemoveSceneMessageDTO createSceneRemoveDTO(SceneVO sceneVO, String timestamp) {
        RemoveSceneMessageDTO removeSceneMessageDTO = new RemoveSceneMessageDTO();
        List<SceneRemoveItemDTO> list = new ArrayList<>();
        SceneRemoveItemDTO sceneRemoveItemDTO =  new SceneRemoveItemDTO();
        sceneRemoveItemDTO.setSceneId(sceneVO.getSceneId());
        sceneRemoveItemDTO.setTimestamp(timestamp);
        List<DeviceTriggerDTO> deviceTriggerDTOList = new ArrayList<>();
        List<SceneTriggerVO> sceneTriggerVOS = sceneVO.getSceneTriggerVOList();
        if (sceneTriggerVOS != null && sceneTriggerVOS.size() > 0 ){
            for (SceneTriggerVO sceneTriggerVO : sceneTriggerVOS) {
                if (sceneTriggerVO instanceof DeviceTriggerVO) {
                    DeviceTriggerDTO deviceTriggerDTO =  new DeviceTriggerDTO();
                    // The numeric trigger id is sent as text.
                    deviceTriggerDTO.setTriggerId(sceneTriggerVO.getTriggerId() + "");
                    if (sceneTriggerVO instanceof CommonDeviceTriggerVO) {
                        CommonDeviceTriggerVO commonDeviceTriggerVO = (CommonDeviceTriggerVO)sceneTriggerVO;
                        deviceTriggerDTO.setDeviceMac(commonDeviceTriggerVO.getDeviceMac());
                        // Plain device triggers send an empty ZigBee address. ZigBee triggers send
                        // the parent device MAC as the device MAC and their own MAC as the long
                        // address.
                        deviceTriggerDTO.setZigbeeLongAddr("");
                    } else if (sceneTriggerVO instanceof ZigBeeDeviceTriggerVO) {
                        ZigBeeDeviceTriggerVO zigBeeDeviceTriggerVO = (ZigBeeDeviceTriggerVO)sceneTriggerVO;
                        deviceTriggerDTO.setDeviceMac(zigBeeDeviceTriggerVO.getSuperDeviceMac());
                        deviceTriggerDTO.setZigbeeLongAddr(zigBeeDeviceTriggerVO.getDeviceMac());
                    }

                    deviceTriggerDTOList.add(deviceTriggerDTO);
                }
            }
        }

        sceneRemoveItemDTO.setDeviceTrigger(deviceTriggerDTOList);

        list.add(sceneRemoveItemDTO);

        removeSceneMessageDTO.setRemovelist(list);

        return removeSceneMessageDTO;
    }

    public static RequestMessageDTO createRequestMessageDTO(Context context, String timestamp, String userid, SceneVO sceneVO, List<SceneTriggerVO> triggerVOS,  List<SceneActionVO> actionVOS, List<SceneTriggerVO> invalidTriggerVOS) {
        RequestMessageDTO requestMessageDTO = new RequestMessageDTO();
        SceneDTO sceneDTO = new SceneDTO();
        sceneDTO.setUserId(userid);
        sceneDTO.setSceneId(sceneVO.getSceneId());
        sceneDTO.setManual(sceneVO.isManual());
        sceneDTO.setSceneName(sceneVO.getSceneTitle());
        // The platform is fixed to "Android" and enable is always true, whatever the SceneVO's
        // state.
        sceneDTO.setPlatform("Android");
        sceneDTO.setSequence(sceneVO.getSceneOrder());
        sceneDTO.setEnable(true);
        sceneDTO.setTimestamp(timestamp);
        sceneDTO.setScheduleInfo(sceneVO.getScheduleVO());
        requestMessageDTO.setHeader(sceneDTO);

        RequestPayloadDTO requestPayloadDTO = new RequestPayloadDTO();
        // Actions are built before triggers; the two are independent, so the order only affects
        // side effects in the factories.
        requestPayloadDTO.setActions(RequestFactory.createActionsDTO(context, actionVOS));
        requestPayloadDTO.setTriggers(RequestFactory.createTriggersDTO(triggerVOS, invalidTriggerVOS));

        requestMessageDTO.setPayload(requestPayloadDTO);

        return requestMessageDTO;
    }

    /**
     * Only manual triggers (100) are skipped here, so schedule triggers reach the schedule list.
     * Null factory results are dropped, and types other than device or schedule are ignored. Both
     * lists are set only when the input is non-empty; otherwise the TriggersDTO has neither.
     */
    private static TriggersDTO createTriggersDTO(List<SceneTriggerVO> sceneTriggerVOS, List<SceneTriggerVO> invalidTriggerVOS) {
        TriggersDTO triggersDTO = new TriggersDTO();

        if (sceneTriggerVOS != null && sceneTriggerVOS.size() > 0) {

            List<DeviceTriggerDTO> deviceTriggerDTOS = new ArrayList<>();
            List<ScheduleTriggerDTO> scheduleTriggerDTOS = new ArrayList<>();

            for (SceneTriggerVO sceneTriggerVO : sceneTriggerVOS) {
                if (sceneTriggerVO.getTriggerId() == 100)
                  continue;
                // As in the enable message, the index is the position in the full list, counting
                // skipped manual triggers.
                SuperTriggerDTO superTriggerDTO = SceneTriggerFactory.createTriggerDTO(sceneTriggerVO, sceneTriggerVOS.indexOf(sceneTriggerVO));
                if (superTriggerDTO != null) {
                    if (superTriggerDTO instanceof DeviceTriggerDTO) {
                        deviceTriggerDTOS.add((DeviceTriggerDTO)superTriggerDTO);
                    } else if (superTriggerDTO instanceof ScheduleTriggerDTO) {
                        scheduleTriggerDTOS.add((ScheduleTriggerDTO) superTriggerDTO);
                    }
                }
            }

            triggersDTO.setDeviceTrigger(deviceTriggerDTOS);
            triggersDTO.setSchedule(scheduleTriggerDTOS);

        }

        // invalidTriggerVOS is read without a null check, so callers must pass a list, possibly
        // empty.
        if (invalidTriggerVOS.size() > 0) {
            List<DeviceTriggerDTO> deviceTriggerDTOS = new ArrayList<>();
            for (SceneTriggerVO sceneTriggerVO :invalidTriggerVOS) {
                if (sceneTriggerVO.getTriggerId() == 100 || sceneTriggerVO.getTriggerId() == 101)
                    continue;
                // Manual and schedule ids are skipped before the cast. The cast then requires the
                // factory to return a DeviceTriggerDTO for every other id, or it throws
                // ClassCastException.
                DeviceTriggerDTO deviceTriggerDTO = (DeviceTriggerDTO) SceneTriggerFactory.createTriggerDTO(sceneTriggerVO, invalidTriggerVOS.indexOf(sceneTriggerVO));
                deviceTriggerDTOS.add(deviceTriggerDTO);
            }
            triggersDTO.setInvalidDeviceTrigger(deviceTriggerDTOS);
        }


        return triggersDTO;
    }

    /**
     * Suggestion actions are skipped without consuming a sequence number. Every other action
     * consumes one even when its factory result is null. For example, [device, suggestion, null
     * result, notification] gives the device 0 and the notification 2. With a null or empty input,
     * the ActionsDTO has neither device list nor notification.
     */
    public static ActionsDTO createActionsDTO(Context context, List<SceneActionVO> sceneActionVOS) {
        ActionsDTO actionsDTO = new ActionsDTO();
        if (sceneActionVOS != null && sceneActionVOS.size() > 0) {

            List<DeviceActionDTO> deviceActionDTOS = new ArrayList<>();
            // A default NotificationDTO is sent when no notification action exists. When several
            // exist, the last one replaces the earlier ones.
            NotificationDTO notificationDTO = new NotificationDTO();
            int  sequence = 0;

            for (SceneActionVO sceneActionVO : sceneActionVOS) {
                if (sceneActionVO.isSuggestion())
                    continue;
                SuperActionDTO superActionDTO = SceneActionFactory.createActionDTO(context, sceneActionVO);
                if (superActionDTO != null) {
                    if (superActionDTO instanceof DeviceActionDTO) {
                        DeviceActionDTO deviceActionDTO =  (DeviceActionDTO)superActionDTO;
                        deviceActionDTOS.add(deviceActionDTO);
                        // Setting the sequence after the add still affects the listed DTO, because
                        // the list holds the same reference.
                        deviceActionDTO.setSequence(sequence);
                    }else if (superActionDTO instanceof  NotificationDTO) {
                            notificationDTO = ((NotificationDTO) superActionDTO);
                            notificationDTO.setSequence(sequence);
                    }
                }
                sequence++;
            }


            actionsDTO.setDevice(deviceActionDTOS);
            actionsDTO.setNotification(notificationDTO);
        }
        return actionsDTO;
    }
}
