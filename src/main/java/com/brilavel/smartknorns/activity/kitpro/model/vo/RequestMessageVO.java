package com.brilavel.smartknorns.activity.kitpro.model.vo;

/**
 * Body of a gateway setting call to the scene cloud: the gateway mac and the command for it (a
 * CommendUtil command, or the sub-device id such as "alarmId" for a settings query).
 */
public class RequestMessageVO {
    private String mac;
    private String message;

    public RequestMessageVO(String mac, String message) {
        this.mac = mac;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RequestMessageVO{" +
                "mac='" + mac + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
