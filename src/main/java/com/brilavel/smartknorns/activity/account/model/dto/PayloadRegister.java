/*
 * Payload that adds a password plus the phone model, phone OS version and software version to
 * PayloadDTO. All four are strings with setters only, so the class only fills values in and
 * nothing here reads them.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadRegister extends PayloadDTO {
    private String password;
    private String phonemodel;
    private String phoneosversion;
    private String softwareversion;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public void setPhoneosversion(String phoneosversion) {
        this.phoneosversion = phoneosversion;
    }

    public void setSoftwareversion(String softwareversion) {
        this.softwareversion = softwareversion;
    }
}
