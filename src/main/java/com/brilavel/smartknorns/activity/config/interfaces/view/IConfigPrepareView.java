/*
 * Lets the preparation step send the user, with the chosen device config, to the no-WiFi or the
 * WiFi-choice screen.
 */
package com.brilavel.smartknorns.activity.config.interfaces.view;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;

public interface IConfigPrepareView {
    void skipToConfigNoWiFiActivity(IDeviceConfig currentDeviceConfig);

    void skipToConfigChooseWiFiActivity(IDeviceConfig currentDeviceConfig);
}
