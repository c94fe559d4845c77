/*
 * Processing screen callbacks: open the failure screen with the device config and MAC, or warn
 * about an unregistered MAC.
 */
package com.brilavel.smartknorns.activity.config.interfaces.view;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;

public interface IConfigProcessingView {

    void skipToConfigFailActivity(IDeviceConfig deviceConfig, String mac);

    void showMacNotRegisterDialog(String deviceMac);
}
