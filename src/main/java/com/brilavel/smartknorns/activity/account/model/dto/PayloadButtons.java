/*
 * Payload that carries an array of remote-control buttons; toString prints each element through
 * Arrays.toString, which gives "null" if the array is unset.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

import java.util.Arrays;

/***
 * 遥控器键集合
 */
public class PayloadButtons extends PayloadDTO {
    private RemoteControlButtonDTO[] buttons;

    public RemoteControlButtonDTO[] getButtons() {
        return buttons;
    }

    public void setButtons(RemoteControlButtonDTO[] buttons) {
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        return "PayloadButtons{" +
                "buttons=" + Arrays.toString(buttons) +
                '}';
    }
}
