package com.brilavel.smartknorns.home.interefaces;

/**
 * One on/off state of a key, with its image. reverse yields the opposite state as a new object.
 */
public interface SwitchStatus {
    SwitchStatus reverse();

    int getShortCutImageButtonRes();

    boolean isOn();
}
