/*
 * Request header with user name, isCommon flag, vendor id and platform, all strings; it is paired
 * with a payload in RequestMessageDTO and has setters only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class HeaderDTO {
    private String userName;
    private String isCommon;
    private String vendorId;
    private String platform;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
