/*
 * Payload that adds a single code string to PayloadDTO, settable only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadCheckCode extends PayloadDTO {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
