/*
 * Payload for a button-removal response, holding an array of ButtonRemoveDTO entries that is
 * stored and returned as the same reference.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

/**
 * 删除按键响应实体类
 */
public class PayloadRemoveButton extends PayloadDTO {
    private ButtonRemoveDTO[] buttons;

    public ButtonRemoveDTO[] getButtons() {
        return buttons;
    }

    public void setButtons(ButtonRemoveDTO[] buttons) {
        this.buttons = buttons;
    }
}
