/*
 * Abstract base for one action in a scene. It holds the fields every action shares (value, action
 * id, delay and suggestion flag), and subclasses supply icons, display text, availability checks
 * and the selection screen. saveSceneActionToLocal copies the shared fields into a new
 * SceneActionModel. It then adds device-addressing columns according to which of three concrete
 * subclasses the object is, and passes the model to SceneActionDao.save. The class is
 * Serializable, so a subclass can be serialized only if its own fields allow it.
 */
package com.brilavel.smartknorns.activity.scene.model.vo;

import android.app.Activity;
import android.content.Context;

import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.database.SceneActionModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneActionDao;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.DeviceActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.ZigBeeDeviceActionVO;

import java.io.Serializable;
import java.util.List;

public abstract class SceneActionVO implements Serializable {

    /**
     * Starts as an empty string rather than null, so an action saved without setActionValue still
     * writes a non-null value.
     */
    protected String actionValue = "";
    private int delay;
    protected int actionId;
    /**
     * SceneVO.saveSceneToLocal skips actions with this flag set. They are never persisted and take
     * no order number.
     */
    protected boolean isSuggestion;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Each call inserts a new row. SceneVO.saveSceneToLocal deletes the scene's action rows first
     * and then calls this once per non-suggested action, so rows do not pile up across saves. The
     * orders argument is the action's position among the persisted actions.
     */
    public void saveSceneActionToLocal(Context context, String sceneId, int orders) {
        SceneActionModel sceneActionModel = new SceneActionModel();
        sceneActionModel.setSceneId(sceneId);
        sceneActionModel.setActionId(actionId);
        sceneActionModel.setActionValue(actionValue);
        sceneActionModel.setOrders(orders);
        sceneActionModel.setDelaySeconds(delay);

        // The first matching instanceof branch wins. A subclass outside these three is saved with
        // only the shared fields, and its MAC, password, type and sub-device columns stay unset.
        if (this instanceof DeviceActionVO) {
            DeviceActionVO deviceActionVO = (DeviceActionVO) this;
            sceneActionModel.setDeviceMac(deviceActionVO.getDeviceMac());
            sceneActionModel.setDevicePassword(deviceActionVO.getDevicePassword());
            sceneActionModel.setDeviceType(deviceActionVO.getDeviceType());
        } else if (this instanceof ZigBeeDeviceActionVO) {
            ZigBeeDeviceActionVO deviceActionVO = (ZigBeeDeviceActionVO) this;
            sceneActionModel.setDeviceMac(deviceActionVO.getSuperDeviceMac());
            sceneActionModel.setSubDeviceId(deviceActionVO.getLongAddress());
            sceneActionModel.setDevicePassword(deviceActionVO.getSuperDevicePassword());
            sceneActionModel.setDeviceType(deviceActionVO.getZigBeeDeviceType());
        } else if (this instanceof RemoteControlActionVO) {
            RemoteControlActionVO remoteControlActionVO = (RemoteControlActionVO) this;
            sceneActionModel.setDeviceMac(remoteControlActionVO.getSuperDeviceMac());
            sceneActionModel.setSubDeviceId(remoteControlActionVO.getRemoteControlInfoName());
            sceneActionModel.setDevicePassword(remoteControlActionVO.getSuperDevicePassword());
            // Integer.parseInt throws NumberFormatException when the type string is not a decimal
            // integer, and the save is then skipped. For example, "12" is stored as 12, but "" or
            // null throws.
            sceneActionModel.setDeviceType(Integer.parseInt(remoteControlActionVO.getRemoteControlType()));

            // Only remote control actions fill the record command, description and button code
            // columns.
            sceneActionModel.setRcRecordCmd(remoteControlActionVO.getRecordCmd());
            sceneActionModel.setDescription(remoteControlActionVO.getRecordDescription());
            sceneActionModel.setRcRecordButtonCode(remoteControlActionVO.getRecordButtonCode());
        }
        SceneActionDao.save(context, sceneActionModel);
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isSuggestion() {
        return isSuggestion;
    }

    public void setSuggestion(boolean suggestion) {
        isSuggestion = suggestion;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public abstract int getImageRes(Context context);

    public abstract List<ActionItem> getActionItemList();

    public abstract void setActionIdByDescription(Context context, String actionDescription);

    /**
     * 获取设备动作方案
     */
    public abstract String[] getActionDetailNameList(Context context);

    /**
     * 在List中显示的名称
     * @param context
     * @return
     */
    public abstract String getActionListDisplayName(Context context);

    /**
     * 在单独显示/New Card/Trigger List 中显示的
     * @param context
     * @return
     */
    public abstract String getActionDescription(Context context);

    /**
     * 获取设备所属设备
     * @param context
     * @return
     */
    public abstract String getSuperDeviceName(Context context);

    public abstract boolean hasAuth(Context context);
    public abstract boolean isOnline(Context context);
    public abstract boolean isDeviceAction();
    public abstract boolean hasDelay();
    public abstract boolean hasParentDevice();

    public abstract void selectSceneAction(Activity activity);

    /**
     * 获取modescard default name Action部分
     * @param context
     * @return
     */
    public abstract String getDefaultSceneNameActionPart(Context context);
}
