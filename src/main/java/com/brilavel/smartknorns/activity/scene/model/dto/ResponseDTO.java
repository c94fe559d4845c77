package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Reply of the scene server to save, update, remove, rename and enable.
 */
public class ResponseDTO {
    private String status;
    private String code;
    private String lastModifyTime;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }
}
