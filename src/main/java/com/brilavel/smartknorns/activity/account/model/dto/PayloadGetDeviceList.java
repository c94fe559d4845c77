/*
 * Payload carrying two timestamp strings, timestamp and remoteTimestamp; setters only, nothing
 * here reads them.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadGetDeviceList extends PayloadDTO {
    private String timestamp;
    private String remoteTimestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemoteTimestamp(String remoteTimestamp) {
        this.remoteTimestamp = remoteTimestamp;
    }
}
