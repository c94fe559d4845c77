/*
 * Integer codes for the events that can start a scene: door sensor, motion, switch presses, minik
 * on and off, temperature and humidity thresholds, and gateway or alarm events, numbered one after
 * another from 0x00 to 0x11.
 */
package com.brilavel.smartknorns.activity.scene.model;

public class SceneTriggerType {
    public static final int TYPE_DOOR_SENSOR_OPEN= 0x00;
    public static final int TYPE_DOOR_SENSOR_CLOSE= 0x01;
    public static final int TYPE_MOTION_ACTIVE= 0x02;
    public static final int TYPE_SWITCH_LONG_PRESS=0x03;
    public static final int TYPE_SWITCH_SINGLE_CLICK=0x04;
    public static final int TYPE_SWITCH_DOUBLE_CLICK=0x05;
    public static final int TYPE_MINIK_OFF=0x06;
    public static final int TYPE_MINIK_ON=0x07;
    public static final int TYPE_DOOR_REMINDER=0x08;
    public static final int TYPE_TEMPERATURE_BELOW=0x09;
    public static final int TYPE_TEMPERATURE_ABOVE=0x0a;
    public static final int TYPE_HUMIDITY_BELOW=0x0b;
    public static final int TYPE_HUMIDITY_ABOVE=0x0c;
    public static final int TYPE_GATEWAY_ALARM=0x0d;
    public static final int TYPE_GATEWAY_DOORBELL=0x0e;
    public static final int TYPE_SMOKE_ALARM=0x0f;
    public static final int TYPE_GAS_ALARM=0x10;
    public static final int TYPE_WATER_ALARM=0x11;
    /**
     * The two triggers not tied to a device stand apart at 0x64 and 0x65 (100 and 101), so codes
     * 0x12 to 0x63 are not used by this class.
     */
    public static final int TYPE_MANUAL=0x64;
    public static final int TYPE_SCHEDULE=0x65;
}
