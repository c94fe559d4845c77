/*
 * Abstract base for one trigger (condition) of a scene. It holds a trigger id, a value and a
 * position, and subclasses supply icons, availability checks, condition text and the selection
 * screen. saveSceneTriggerToLocal builds a new SceneTriggerModel for a given scene, fills the
 * device columns according to the concrete subclass, and hands the model to SceneTriggerDao.save.
 * SceneVO.saveSceneToLocal calls it once per trigger after deleting the scene's old trigger rows.
 */
package com.brilavel.smartknorns.activity.scene.model.vo;

import android.app.Activity;
import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.database.SceneTriggerModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneTriggerDao;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.CommonDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ZigBeeDeviceTriggerVO;

import java.io.Serializable;

public abstract class SceneTriggerVO implements Serializable {

    protected int triggerId;
    protected String triggerValue;
    /**
     * The save method takes its own orders parameter, which shadows this field. The field is
     * neither read nor changed when saving.
     */
    private int orders;

    public int getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(int triggerId) {
        this.triggerId = triggerId;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    /**
     * The sceneId must be set before the device columns, which depend on the subclass. The stored
     * position is the parameter value, not the field.
     */
    public void saveSceneTriggerToLocal(Context context, String sceneId, int orders) {
        SceneTriggerModel sceneTriggerModel = new SceneTriggerModel();
        sceneTriggerModel.setSceneId(sceneId);

        // ZigBee is tested before the common device type, so an object that matches both gets the
        // ZigBee mapping. In that mapping the parent device's MAC goes to deviceMac and the
        // trigger's own MAC goes to subDeviceMac. Any other subclass leaves both MAC columns
        // unset.
        if (this instanceof ZigBeeDeviceTriggerVO) {
            ZigBeeDeviceTriggerVO deviceTriggerVO = (ZigBeeDeviceTriggerVO) this;
            sceneTriggerModel.setDeviceMac(deviceTriggerVO.getSuperDeviceMac());
            sceneTriggerModel.setSubDeviceMac(deviceTriggerVO.getDeviceMac());
        } else if (this instanceof CommonDeviceTriggerVO) {
            CommonDeviceTriggerVO commonDeviceTriggerVO = (CommonDeviceTriggerVO) this;
            sceneTriggerModel.setDeviceMac(commonDeviceTriggerVO.getDeviceMac());
        }

        // These three columns are written for every subclass, whichever branch ran above.
        sceneTriggerModel.setTriggerId(triggerId);
        sceneTriggerModel.setTriggerValue(triggerValue);
        sceneTriggerModel.setOrders(orders);
        SceneTriggerDao.save(context, sceneTriggerModel);
    }

    public abstract int getImageRes(Context context);

    public abstract boolean isOnline(Context context);

    public abstract boolean hasAuth(Context context);

    public abstract void setTriggerIdByDescription(Context context, String description);

    /**
     * 获取设备状态条件方案
     */
    public abstract String[] getTriggerDetailNameList(Context context);

    /**
     * 在List中显示的名称
     * @param context
     * @return
     */
    public abstract String getTriggerListDisplayName(Context context);

    /**
     * 在单独显示/New Card/Trigger List 中显示的
     * @param context
     * @return
     */
    public abstract String getConditionDescription(Context context);

    public abstract String getConditionDetail(Context context);

    public abstract void selectSceneTrigger(Activity activity);

    /**
     * 获取modescard default name Trigger部分
     * @param context
     * @return
     */
    public abstract String getDefaultSceneNameTriggerPart(Context context);
}
