/*
 * Integer codes from 0x00 to 0x04 that classify a scene as manual, automatic, leaving home,
 * arriving home or sleep mode.
 */
package com.brilavel.smartknorns.activity.scene.model;

public class SceneType {
    public static final int TYPE_SCENE_MANUAL = 0x00;         // 手动场景
    public static final int TYPE_SCENE_AUTO = 0x01;           // 自动场景
    public static final int TYPE_SCENE_LEAVE_HOME = 0x02;    // 离家场景
    public static final int TYPE_SCENE_ARRIVE_HOME = 0x03;   // 回家场景
    public static final int TYPE_SCENE_SLEEP_MODE = 0x04;
}
