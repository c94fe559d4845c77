/*
 * Maps a stored scene to the table through afinal's annotations, one field per column. It holds
 * the scene's identity, name, kind, order, on/off flag and its active time window. The window's
 * start, end and repeat are kept as strings, while SceneDTO carries the start and end as longs.
 */
package com.brilavel.smartknorns.activity.scene.model.database;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One row of table norvoro_scene for each stored scene. The key is sceneId, the value SceneDao
 * deletes and updates by. type: 0 manual, 1 automatic, 2/3/4 the default scenes.
 */
@Table(name = "norvoro_scene")
public class SceneModel {
    /**
     * Primary key column, so each scene needs its own id. Duplicate ids would collide in the same
     * row key.
     */
    @Id(column = "sceneId")
    private String sceneId;
    private String title;
    private int type;
    /**
     * Order value stored for the scene; as an int it reads 0 when never set.
     */
    private int orders;
    /**
     * Scene switched on or off. A boolean field defaults to false, so a scene built without
     * setEnable is stored as off.
     */
    private boolean enable;
    /**
     * Flag for the active time window; the three schedule fields below hold that window.
     */
    private boolean scheduleEnable;
    private String scheduleStartTime;
    private String scheduleEndTime;
    /**
     * Repeat-day flags kept as text, with no conversion in this class.
     */
    private String scheduleRepeat;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isScheduleEnable() {
        return scheduleEnable;
    }

    public void setScheduleEnable(boolean scheduleEnable) {
        this.scheduleEnable = scheduleEnable;
    }

    public String getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(String scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public String getScheduleEndTime() {
        return scheduleEndTime;
    }

    public void setScheduleEndTime(String scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public String getScheduleRepeat() {
        return scheduleRepeat;
    }

    public void setScheduleRepeat(String scheduleRepeat) {
        this.scheduleRepeat = scheduleRepeat;
    }
}
