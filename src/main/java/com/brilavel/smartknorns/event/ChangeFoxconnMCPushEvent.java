package com.brilavel.smartknorns.event;

import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;

/**
 * Event: switch the push of a gateway node; msg is its state before the switch.
 */
public class ChangeFoxconnMCPushEvent {
    public DeviceNodeModel dnm;
    public SwitchButton wiperSwitch;
    public String msg;

    public ChangeFoxconnMCPushEvent(DeviceNodeModel dnm, SwitchButton wiperSwitch, String msg) {
        this.dnm = dnm;
        this.wiperSwitch = wiperSwitch;
        this.msg = msg;
    }
}
