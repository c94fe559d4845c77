/*
 * Payload that adds a password string to PayloadDTO, settable only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadLogin extends PayloadDTO {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
