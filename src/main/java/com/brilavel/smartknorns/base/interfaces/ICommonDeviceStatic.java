/*
 * Adds the operation words open, close, on and off to the base device description contract.
 */
package com.brilavel.smartknorns.base.interfaces;

public interface ICommonDeviceStatic extends IDeviceStatic {

    public final static String OPERATION_OPEN = "open";
    public final static String OPERATION_CLOSE = "close";
    public final static String OPERATION_ON = "on";
    public final static String OPERATION_OFF = "off";

}
