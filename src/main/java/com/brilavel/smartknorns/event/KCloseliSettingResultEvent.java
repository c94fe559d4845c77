package com.brilavel.smartknorns.event;

/**
 * Event: a camera setting changed ("refreshWifiList", "cameraSleep").
 */
public class KCloseliSettingResultEvent {
    public String subSettingType;

    public KCloseliSettingResultEvent(String subSettingType) {
        this.subSettingType = subSettingType;
    }
}
