/*
 * Base for the built-in scenes. They report isDefault as true, share the save button color, and
 * must each supply default triggers, a title, a subtitle, images, a per-user scene id, and action
 * ids by device type and by node type. The one concrete method builds the default action list from
 * the device types that SupportDevice reports.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.scenevo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneActionFactory;
import com.brilavel.smartknorns.base.model.SupportDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认场景
 */

public abstract class DefaultSceneVO extends SceneVO {

    @Override
    public boolean isDefault() {
        return true;
    }

    @Override
    public int getSaveButtonColor() {
        return R.color.green_3fb9b7;
    }

    public abstract List<SceneTriggerVO> getDefaultSceneTriggerVOList();

    public abstract String getDefaultSceneTitle(Context context);

    public abstract String getDefaultSceneSubTitle(Context context);

    public abstract int getDefaultSceneActionId(int deviceType);

    public abstract int getDefaultSceneActionId(String nodeType);

    public abstract int getSceneDefaultImg();

    public abstract int getDefaultSceneHeaderImg(Context context);

    public abstract String getDefaultSceneId(Context context);


    /**
     * 获取默认的 场景，需要 场景动作
     */
    public List<SceneActionVO> getDefaultSceneActionVOList(Context context) {
        List<SceneActionVO> defaultSceneActionVOList = new ArrayList<SceneActionVO>();
        SceneActionVO vo = null;
        // The minik type id comes from a ZigBee device built only for this lookup, from empty
        // strings and the minik_zigbee node type, and read through getDeviceShortcutTypeId.
        int minik = ZigBeeDeviceSupport.createZigBeeDeviceByNodeType("", "", "", "minik_zigbee").getDeviceShortcutTypeId();
        if (SupportDevice.isContainType(minik)) {
            // Actions are appended in a fixed order: minik first, then types 3, 12, 14 and 65.
            // This order decides which actions survive the six-item cut below.
            defaultSceneActionVOList.addAll(DeviceSupport.getSceneActionVOByZigBeeDeviceType(context, "minik_zigbee", this));
        }
        if (SupportDevice.isContainType(3)) {
            defaultSceneActionVOList.addAll(DeviceSupport.getSceneActionVOByDeviceType(context, 3, this));
        }
        if (SupportDevice.isContainType(12)) {
            defaultSceneActionVOList.addAll(DeviceSupport.getSceneActionVOByDeviceType(context, 12, this));
        }
        if (SupportDevice.isContainType(14)) {
            defaultSceneActionVOList.addAll(DeviceSupport.getSceneActionVOByDeviceType(context, 14, this));
        }
        if (SupportDevice.isContainType(65)) {
            defaultSceneActionVOList.addAll(DeviceSupport.getSceneActionVOByDeviceType(context, 65, this));
        }
        // The list falls back only when no supported type produced an action. It then adds one
        // default action each for types 3 and 65, built with no device.
        if (defaultSceneActionVOList.size() == 0) {
            if (SupportDevice.isContainType(3)) {
                vo = SceneActionFactory.createDefaultAction(3, null, this);
                defaultSceneActionVOList.add(vo);
            }
            if (SupportDevice.isContainType(65)) {
                vo = SceneActionFactory.createDefaultAction(65, null, this);
                defaultSceneActionVOList.add(vo);
            }
        }
        // 最多保留前 6 个动作
        if (defaultSceneActionVOList.size() > 6) {
            // subList keeps the first six items in insertion order and returns a view backed by
            // the full list. For example, 2 minik, 3 type-3 and 2 type-65 actions make 7, and the
            // last type-65 action is dropped.
            defaultSceneActionVOList = defaultSceneActionVOList.subList(0, 6);
        }
        return defaultSceneActionVOList;
    }

}
