package com.brilavel.smartknorns.activity;

/**
 * As RemoteControlPanelIRActivity for the RF module (port 3035, flag "rf_module"); with extra flag
 * "mc" it adds a door contact (type 11) instead of a universal remote.
 */
public class RemoteControlPanelRFActivity extends RemoteControlPanelIRActivity {

    @Override
    protected int getPort() {
        return 3035;
    }

    @Override
    protected String getFlag() {
        return "rf_module";
    }

    @Override
    protected int getType() {
        return "mc".equals(getIntent().getStringExtra("flag")) ? 11 : 4;
    }
}
