package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Request to register or unregister the phone with the scene server.
 */
public class RegisterPhoneMacMessageDTO {
    private String userId;
    private String phoneMac;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }
}
