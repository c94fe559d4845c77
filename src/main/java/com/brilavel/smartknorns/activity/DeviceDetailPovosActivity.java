package com.brilavel.smartknorns.activity;

/**
 * The humidifier (versions 50, 51) as the older device list opens it (extras mac, isOpen): it is
 * switched and timed through its relay, as DeviceDetailActivity does for a plug.
 */
public class DeviceDetailPovosActivity extends DeviceDetailActivity {
}
