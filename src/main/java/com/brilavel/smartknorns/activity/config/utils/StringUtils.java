/*
 * Two static helpers. One doubles every backslash in a string. The other checks whether a Wi-Fi
 * SSID begins with the access-point config SSID of any device type in the application's
 * supported-device list.
 */
package com.brilavel.smartknorns.activity.config.utils;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.model.DeviceStaticFactory;
import com.brilavel.smartknorns.base.model.SupportDevice;

public class StringUtils {

    /**
     * Only backslashes are changed; every other character is copied as is, so the characters a,
     * backslash, b become a, backslash, backslash, b. A null s throws NullPointerException at
     * s.length().
     */
    public static String string2Json(String s) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            default:
                sb.append(c);

            }
        }
        return sb.toString();
    }

    /**
     * Returns true at the first device type whose AP config SSID is a prefix of ssid. Types with
     * no static instance, no config or a null AP SSID are skipped, and a null or empty device
     * array gives false.
     */
    public static boolean containAPSSID(String ssid) {
        SupportDevice[] devices = BaseApplication.getInstance().getConfig().getSupportDevices();
        if (devices != null && devices.length > 0) {
            for (int i = 0; i < devices.length; i++) {
                IDeviceStatic deviceStatic = DeviceStaticFactory.newCommonDeviceInstance(devices[i].getType());
                if (deviceStatic != null) {
                    IDeviceConfig config = deviceStatic.getIDeviceConfig();
                    if (config != null) {
                        String AP_configssid = config.getAPConfigSSID();
                        if (AP_configssid != null && ssid.startsWith(AP_configssid)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
