/*
 * Reuses the alarm-setting layout with the trigger and schedule rows hidden, so the volume bar is
 * the only control. The bar starts at the prompt volume cached in DeviceNodeInfo. When the finger
 * lifts, the new value goes to DeviceNodeInfo together with the inherited phoneMac and the device
 * record looked up by the gateway MAC. Moving the bar sends nothing until the finger lifts.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.DeviceNodeInfo;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 智能面板设置：提示音量（KitProMainActivity 进入时已查询），网关 MAC 由 "mac" 传入
 */
public class DeviceSettingActivity extends RootActivity {

    private String mDeviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        IndicatorSeekBar alarm_vol_progress = (IndicatorSeekBar) findViewById(R.id.alarm_vol_progress);
        initCommonHeader(-1);
        commonheadertitle.setText(R.string.common_settings);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        // 只有提示音量一项
        findViewById(R.id.text_schedule_setting).setVisibility(View.GONE);
        findViewById(R.id.layout_trigger_setting).setVisibility(View.GONE);
        findViewById(R.id.layout_schedule_setting).setVisibility(View.GONE);
        // Read before any seek event can fire, since the release handler needs it to look up the
        // device.
        mDeviceMac = getIntent().getStringExtra("mac");

        // The bar shows the cached value; this screen makes no query of its own.
        alarm_vol_progress.setProgress(DeviceNodeInfo.getInstance().getPromptVol());
        alarm_vol_progress.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Sending only on release means one drag sends one value. The device record is
                // looked up again on every release.
                DeviceNodeInfo.getInstance().setKitProPromptVolume(DeviceSettingActivity.this, phoneMac,
                        DeviceDao.getDeviceByMac(DeviceSettingActivity.this, mDeviceMac), seekBar.getProgress());
            }
        });
    }

    /**
     * Left empty: this screen takes no action on connection events, broadcasts or this header
     * hook.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
