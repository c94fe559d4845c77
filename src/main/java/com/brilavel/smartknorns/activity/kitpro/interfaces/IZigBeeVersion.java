/*
 * Version and firmware update queries for a gateway sub-device; extending Serializable lets an
 * implementation be put into an Intent or Bundle.
 */
package com.brilavel.smartknorns.activity.kitpro.interfaces;

import android.content.Context;

import java.io.Serializable;

/**
 * 智能面板子设备版本信息接口
 */
public interface IZigBeeVersion extends Serializable {

    String getHardwareVersion();

    String getFirmwareVersion();

    String getLatestFirmVersion();

    String getNewFirmwareDescription();

    boolean isLatestFirmware();

    boolean isIgnoreUpdate(Context context);

    void updateFirmware();
}
