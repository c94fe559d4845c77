/*
 * Adds a ZigBee device type number and the on, off and none operation words.
 */
package com.brilavel.smartknorns.base.interfaces;

public interface IZigBeeDeviceStatic extends IDeviceStatic {
    
    public int getZigBeeDeviceType();

    public final static String OPERATION_ON = "on";
    public final static String OPERATION_OFF = "off";
    public final static String OPERATION_NONE = "none";
}
