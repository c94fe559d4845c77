/*
 * Response envelope holding a state code string and a ResponseContent, readable only through
 * getters.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class ResponseMessageDTO {
    private String stateCode;
    private ResponseContent content;

    public String getStateCode() {
        return stateCode;
    }

    public ResponseContent getContent() {
        return content;
    }
}
