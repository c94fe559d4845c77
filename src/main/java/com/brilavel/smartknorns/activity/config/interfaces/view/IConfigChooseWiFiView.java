/*
 * Navigation callbacks for the WiFi choice screen: switching to the AP, QR scanning, the no-WiFi
 * screen, or processing.
 */
package com.brilavel.smartknorns.activity.config.interfaces.view;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;

public interface IConfigChooseWiFiView {
    void skip2ConfigSwitch2APActivity();

    void skip2ScanQRActivity();

    void skip2ConfigNoWiFiActivity(IDeviceConfig currentDeviceConfig);

    void skip2ConfigProcessingActivity();
}
