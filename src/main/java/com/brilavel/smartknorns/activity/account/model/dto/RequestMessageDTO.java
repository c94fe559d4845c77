/*
 * Request envelope pairing one HeaderDTO with a payload of any PayloadDTO subclass; setters only.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class RequestMessageDTO {
    private HeaderDTO header;
    private PayloadDTO payload;

    public void setHeader(HeaderDTO header) {
        this.header = header;
    }

    public void setPayload(PayloadDTO payload) {
        this.payload = payload;
    }
}
