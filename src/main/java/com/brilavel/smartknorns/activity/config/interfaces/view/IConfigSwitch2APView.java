/*
 * Fills the switch-to-AP screen with the AP SSID and an example image resource.
 */
package com.brilavel.smartknorns.activity.config.interfaces.view;

public interface IConfigSwitch2APView {
    void initView(String apSSID, int exampleImgResId);
}
