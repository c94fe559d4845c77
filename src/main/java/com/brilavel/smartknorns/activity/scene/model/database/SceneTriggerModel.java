/*
 * Persistent record of one condition that can start a scene: the watched device (mac and
 * sub-device mac), a trigger id with an optional value, start and end times, a repeat array and
 * the trigger's position among the scene's triggers. SceneTriggerDao saves, updates, finds and
 * deletes these rows, matching on sceneId and sorting on orders.
 */
package com.brilavel.smartknorns.activity.scene.model.database;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * One row of table norvoro_scene_trigger for each scene trigger, linked by sceneId. SceneTriggerDao
 * returns a scene's rows sorted by orders.
 */
@Table(name = "norvoro_scene_trigger")
public class SceneTriggerModel {
    /**
     * Primary key. SceneTriggerDao.deleteById and update work through it.
     */
    @Id(column = "id")
    private int id;
    /**
     * Ties the row to a scene. SceneTriggerDao.deleteBySceneId removes every trigger that shares
     * this value.
     */
    private String sceneId;
    private String deviceMac;
    private String subDeviceMac;
    private int triggerId;
    private String triggerValue;
    private long triggerStartTime;
    private long triggerEndTime;
    /**
     * The getter and setter pass the array by reference, so changing the array after
     * setTriggerRepeat also changes this model.
     */
    private int[] triggerRepeat;

    /**
     * Sort key. findBySceneId returns a scene's triggers in ascending order of this value.
     */
    private int orders;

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

    public String getSubDeviceMac() {
        return subDeviceMac;
    }

    public void setSubDeviceMac(String subDeviceMac) {
        this.subDeviceMac = subDeviceMac;
    }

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

    public long getTriggerStartTime() {
        return triggerStartTime;
    }

    public void setTriggerStartTime(long triggerStartTime) {
        this.triggerStartTime = triggerStartTime;
    }

    public long getTriggerEndTime() {
        return triggerEndTime;
    }

    public void setTriggerEndTime(long triggerEndTime) {
        this.triggerEndTime = triggerEndTime;
    }

    public int[] getTriggerRepeat() {
        return triggerRepeat;
    }

    public void setTriggerRepeat(int[] triggerRepeat) {
        this.triggerRepeat = triggerRepeat;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
