/*
 * Persistent record of one step a scene performs: the target device (mac, sub-device id, password,
 * type), the action id and value, a delay in seconds and the step's position among the scene's
 * steps. afinal names each column after its field unless an annotation says otherwise, so renaming
 * a field changes the table schema. SceneActionDao saves, updates, finds and deletes these rows.
 */
package com.brilavel.smartknorns.activity.scene.model.database;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * One row of table norvoro_scene_action for each scene action, linked to its scene by sceneId.
 * SceneActionDao returns a scene's rows sorted by orders.
 */
@Table(name = "norvoro_scene_action")
public class SceneActionModel {

    /**
     * Primary key of the row. SceneActionDao.deleteById and update act through it.
     */
    @Id(column = "id")
    private int id;

    /**
     * Links the row to the SceneModel with the same sceneId. SceneActionDao.findBySceneId and
     * deleteBySceneId match on it after doubling any quotes.
     */
    private String sceneId;

    private String deviceMac;

    private String subDeviceId;

    private String devicePassword;

    private int deviceType;

    private int actionId;

    private int delaySeconds;

    /**
     * Sort key for a scene's actions, read in ascending order. Rows with equal values leave their
     * relative order to the database.
     */
    private int orders;

    private String actionValue;

    private String rcRecordCmd;

    private String rcRecordButtonCode;

    /**
     * Protected rather than private, unlike the other columns, so subclasses can reach it
     * directly.
     */
    protected String description;

    @Transient
    public Long serialVersionUID = 0l;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public String getRcRecordCmd() {
        return rcRecordCmd;
    }

    public void setRcRecordCmd(String rcRecordCmd) {
        this.rcRecordCmd = rcRecordCmd;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRcRecordButtonCode() {
        return rcRecordButtonCode;
    }

    public void setRcRecordButtonCode(String rcRecordButtonCode) {
        this.rcRecordButtonCode = rcRecordButtonCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
