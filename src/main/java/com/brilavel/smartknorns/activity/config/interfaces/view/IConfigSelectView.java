/*
 * The same two navigation targets as the prepare view, reached from the selection screen with the
 * chosen device config.
 */
package com.brilavel.smartknorns.activity.config.interfaces.view;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;

public interface IConfigSelectView {
    void skipToConfigNoWiFiActivity(IDeviceConfig currentDeviceConfig);

    void skipToConfigChooseWiFiActivity(IDeviceConfig currentDeviceConfig);
}
