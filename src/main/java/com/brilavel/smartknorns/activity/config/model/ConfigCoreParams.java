/*
 * Groups the inputs a network-configuration method needs: device type, a WifiAdmin, connection
 * server type, product id and AP SSID.
 */
package com.brilavel.smartknorns.activity.config.model;

import com.brilavel.smartknorns.commonutil.WifiAdmin;

/**
 * 配网方式所需的参数
 */
public class ConfigCoreParams {
    /**
     * Write-only in this class: setDeviceType exists, but no getter reads it back.
     */
    private int deviceType;
    /**
     * Holds a WifiAdmin reference rather than a copy of its values, so callers share the same
     * instance.
     */
    private WifiAdmin wifiAdmin;
    private String connServerType;
    private String productId;
    private String apSSID;

    public WifiAdmin getWifiAdmin() {
        return wifiAdmin;
    }

    public void setWifiAdmin(WifiAdmin wifiAdmin) {
        this.wifiAdmin = wifiAdmin;
    }

    public String getConnServerType() {
        return connServerType;
    }

    public void setConnServerType(String connServerType) {
        this.connServerType = connServerType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getApSSID() {
        return apSSID;
    }

    public void setApSSID(String apSSID) {
        this.apSSID = apSSID;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
