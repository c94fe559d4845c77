/*
 * Converts scene triggers between three forms. Database rows (SceneTriggerModel) become
 * SceneTriggerVO subclasses, VOs become SuperTriggerDTOs in either a schedule shape or a device
 * shape, and fresh VOs are built for new scenes, ZigBee nodes and devices. The numeric trigger id
 * picks the class, and id 101 marks a schedule whose value is packed as 'startTime#repeat'. For
 * ZigBee triggers the VO's deviceMac holds the node's own address and superDeviceMac holds the
 * parent MAC. The model mapping and the DTO mapping below swap these two into place in matching
 * ways, so a model read in and written back keeps each MAC in its slot.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.factory;

import com.brilavel.smartknorns.activity.scene.model.database.SceneTriggerModel;
import com.brilavel.smartknorns.activity.scene.model.dto.DeviceTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.ScheduleTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.SuperTriggerDTO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.CommonDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.DeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.DoorSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.EnviSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.GasSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.KitProTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ManualTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.MotionSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ScheduleTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.SmokeSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.SwitchTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.WaterSensorTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ZigBeeDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.utils.ScheduleUtils;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;

import java.text.ParseException;

/**
 * 负责 触发的{@link SceneTriggerVO}数据转换，同时 建立合适的{@link  SceneTriggerVO}对象
 */

public class SceneTriggerFactory {

    /**
     * 1.根据数据库{@link SceneTriggerModel}，建立对应的触发{@link SceneTriggerVO}对象，
     * 2.根据具体的触发{@link SceneTriggerVO},进行填值,其中具体填值内容{@link SceneTriggerModel}已经可以包含.
     *
     * @param model {@link SceneTriggerModel}
     * @return 对应的触发{@link SceneTriggerVO}对象
     */
    public static SceneTriggerVO createTriggerVOByModel(SceneTriggerModel model) {
        // Several ids share one class (0 and 1, 3 to 5, 9 to 12, 13 and 14). The id itself is
        // copied onto the VO afterwards, so triggers that share a class still differ by id. Any id
        // not listed, negative ones included, falls back to a manual trigger while keeping its own
        // id, so id 7 yields a ManualTriggerVO with triggerId 7.
        SceneTriggerVO vo;
        switch (model.getTriggerId()) {
            case 2:
                vo = new MotionSensorTriggerVO();
                break;
            case 0:
                vo = new DoorSensorTriggerVO();
                break;
            case 1:
                vo = new DoorSensorTriggerVO();
                break;
            case 3:
                vo = new SwitchTriggerVO();
                break;
            case 4:
                vo = new SwitchTriggerVO();
                break;
            case 5:
                vo = new SwitchTriggerVO();
                break;
            case 100:
                vo = new ManualTriggerVO();
                break;
            case 101:
                vo = new ScheduleTriggerVO();
                break;
            case 9:
                vo = new EnviSensorTriggerVO();
                break;
            case 10:
                vo = new EnviSensorTriggerVO();
                break;
            case 11:
                vo = new EnviSensorTriggerVO();
                break;
            case 12:
                vo = new EnviSensorTriggerVO();
                break;
            case 13:
                vo = new KitProTriggerVO();
                break;
            case 14:
                vo = new KitProTriggerVO();
                break;
            case 15:
                vo = new SmokeSensorTriggerVO();
                break;
            case 16:
                vo = new GasSensorTriggerVO();
                break;
            case 17:
                vo = new WaterSensorTriggerVO();
                break;
            default:
                vo = new ManualTriggerVO();
                break;
        }
        // The ZigBee test runs first, so a VO matching both types takes this branch. The model's
        // subDeviceMac becomes the node's deviceMac and the model's deviceMac becomes
        // superDeviceMac, and createTriggerDTO reverses exactly this. VOs of neither type, such as
        // manual or schedule triggers, get no MAC.
        if (vo instanceof ZigBeeDeviceTriggerVO) {
            ZigBeeDeviceTriggerVO zigbeeVo = (ZigBeeDeviceTriggerVO) vo;
            zigbeeVo.setDeviceMac(model.getSubDeviceMac());
            zigbeeVo.setSuperDeviceMac(model.getDeviceMac());
        } else if (vo instanceof CommonDeviceTriggerVO) {
            CommonDeviceTriggerVO commonDeviceVo = (CommonDeviceTriggerVO) vo;
            commonDeviceVo.setDeviceMac(model.getDeviceMac());
        }
        // The value is copied unparsed. For schedules it is the 'startTime#repeat' text that
        // createTriggerDTO later splits.
        vo.setTriggerId(model.getTriggerId());
        vo.setTriggerValue(model.getTriggerValue());
        return vo;
    }

    /**
     * 将{@link SceneTriggerVO}建立{@link SuperTriggerDTO}
     *
     * @param vo       {@link SceneTriggerVO}
     * @param sequency 顺序位置
     * @return {@link SuperTriggerDTO}
     */
    public static SuperTriggerDTO createTriggerDTO(SceneTriggerVO vo, int sequency) {
        // Only id 101 yields a ScheduleTriggerDTO. Every other id, manual ones included, yields a
        // DeviceTriggerDTO.
        SuperTriggerDTO dto;
        if (vo.getTriggerId() == 101) {
            dto = new ScheduleTriggerDTO();
            ScheduleTriggerDTO scheduleDto = (ScheduleTriggerDTO) dto;
            scheduleDto.setEnable(true);
            // The value must contain a '#'. With '5000#0000000' the repeat part is '0000000', so
            // once becomes true and startTime becomes 5000. A value with no '#' throws
            // ArrayIndexOutOfBoundsException here, and a non-numeric start throws
            // NumberFormatException below.
            String tempRepeat = vo.getTriggerValue().split("#")[1];
            scheduleDto.setOnce("0000000".equals(tempRepeat));
            scheduleDto.setStartTime(Long.parseLong(vo.getTriggerValue().split("#")[0]));
            // ScheduleUtils adjusts the repeat text using the start time, so startTime must be set
            // before this line. The once flag is decided from the unadjusted text.
            scheduleDto.setRepeat(ScheduleUtils.fixRepeatDateByTimezone(scheduleDto.getStartTime(), tempRepeat));
            scheduleDto.setSequence(sequency);
        } else {
            dto = new DeviceTriggerDTO();
            // The DTO's deviceMac gets the parent MAC and zigbeeLongAddr gets the node's own
            // address, undoing the swap made in createTriggerVOByModel. Non-ZigBee device VOs get
            // an empty long address, and VOs of neither type get no MAC at all.
            if (vo instanceof ZigBeeDeviceTriggerVO) {
                DeviceTriggerDTO deviceDto = (DeviceTriggerDTO) dto;
                ZigBeeDeviceTriggerVO zigbee = (ZigBeeDeviceTriggerVO) vo;
                deviceDto.setDeviceMac(zigbee.getSuperDeviceMac());
                deviceDto.setZigbeeLongAddr(zigbee.getDeviceMac());
            } else if (vo instanceof CommonDeviceTriggerVO) {
                DeviceTriggerDTO deviceDto = (DeviceTriggerDTO) dto;
                CommonDeviceTriggerVO common = (CommonDeviceTriggerVO) vo;
                deviceDto.setDeviceMac(common.getDeviceMac());
                deviceDto.setZigbeeLongAddr("");
            }
            // The DTO trigger id is a string that joins the id and the value. Id 3 with value '1'
            // gives '3_1', while a null or empty value gives just '3'.
            String value = vo.getTriggerValue();
            if (value == null || value.isEmpty()) {
                ((DeviceTriggerDTO) dto).setTriggerId(vo.getTriggerId() + "");
            } else {
                ((DeviceTriggerDTO) dto).setTriggerId(vo.getTriggerId() + "_" + value);
            }
            ((DeviceTriggerDTO) dto).setSequence(sequency);
        }
        return dto;
    }

    /**
     * 创建一个默认的触发{@link SceneTriggerVO} 经常作为 新建任意一个默认的触发.
     */
    public static SceneTriggerVO createDefaultTrigger(int type) {
        // Only 100 and 101 have their own classes here. Any other type yields a ManualTriggerVO
        // that still carries the given type as its id.
        SceneTriggerVO vo = null;
        switch (type) {
            case 100:
                vo = new ManualTriggerVO();
                break;
            case 101:
                vo = new ScheduleTriggerVO();
                try {
                    // The default schedule starts at 11:00 PM with all seven repeat flags set to
                    // 1, so createTriggerDTO will not mark it as once. If parsing fails, the stack
                    // trace is printed and the VO is returned without a trigger value.
                    String value = "11:00 PM";
                    long time = ScheduleUtils.parseScheduleTime(value);
                    vo.setTriggerValue(time + "#1111111");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                vo = new ManualTriggerVO();
                break;
        }
        vo.setTriggerId(type);
        return vo;
    }

    public static SceneTriggerVO createNormalTrigger(int type) {
        // Picks classes the same way as createDefaultTrigger, but a schedule trigger gets no value
        // here. The caller must set 'startTime#repeat' before the VO reaches createTriggerDTO.
        SceneTriggerVO vo = null;
        switch (type) {
            case 100:
                vo = new ManualTriggerVO();
                break;
            case 101:
                vo = new ScheduleTriggerVO();
                break;
            default:
                vo = new ManualTriggerVO();
                break;
        }
        vo.setTriggerId(type);
        return vo;
    }

    public static SceneTriggerVO createZigbeeTrigger(DeviceNodeModel device) {
        SceneTriggerVO trigger;
        // Each node type string maps to a sensor class, and an unknown node type falls back to a
        // door sensor trigger. The casts below assume each of these classes is a
        // ZigBeeDeviceTriggerVO.
        switch (device.getNodeType()) {
            case "mc_zigbee":
                trigger = new DoorSensorTriggerVO();
                break;
            case "rt_zigbee":
                trigger = new MotionSensorTriggerVO();
                break;
            case "tp_zigbee":
                trigger = new EnviSensorTriggerVO();
                break;
            case "switch_zigbee":
                trigger = new SwitchTriggerVO();
                break;
            case "smokedetector_zigbee":
                trigger = new SmokeSensorTriggerVO();
                break;
            case "gasdetector_zigbee":
                trigger = new GasSensorTriggerVO();
                break;
            case "water_zigbee":
                trigger = new WaterSensorTriggerVO();
                break;
            default:
                trigger = new DoorSensorTriggerVO();
                break;
        }
        // A new ZigBee trigger gets id -1, which matches no case in createTriggerVOByModel, and
        // createTriggerDTO would write it as '-1'. The node's getMac goes to superDeviceMac and
        // getNodeLongAdress goes to deviceMac, the same pairing used when reading models.
        if (device != null) {
            ((ZigBeeDeviceTriggerVO) trigger).setTriggerId(-1);
            ((ZigBeeDeviceTriggerVO) trigger).setSuperDeviceMac(device.getMac());
            ((ZigBeeDeviceTriggerVO) trigger).setDeviceMac(device.getNodeLongAdress());
        }
        return trigger;
    }

    public static SceneTriggerVO createDeviceTrigger(DeviceModel model) {
        SceneTriggerVO trigger;
        // Every version takes the default branch, so each device yields a KitProTriggerVO. Only
        // its device MAC is set here, and its trigger id is left untouched.
        switch (model.getVersion()) {
            default:
                trigger = new KitProTriggerVO();
        }
        if (model != null) {
            ((DeviceTriggerVO) trigger).setDeviceMac(model.getMac());
        }
        return trigger;
    }

}
