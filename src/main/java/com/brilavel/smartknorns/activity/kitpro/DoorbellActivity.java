/*
 * Settings screen for a doorbell identified by the "mac" intent extra. The volume and notification
 * state it shows come from the shared DoorbellInfo singleton: initData asks it to fetch the
 * settings from the device and redraws when they arrive, and onResume redraws from the same cache.
 * Releasing the volume bar or toggling the switch sends a command through DoorbellInfo, and the
 * cache is updated only when the device confirms; a failure shows a timeout toast. The trigger and
 * ringtone rows open other screens with the same mac and the fixed type "doorbellId".
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 门铃设置
 */
public class DoorbellActivity extends RootActivity {

    @InjectView(R.id.alarm_vol_progress)
    IndicatorSeekBar alarm_vol_progress;
    @InjectView(R.id.switch_notification)
    SwitchButton switch_notification;
    private String mDeviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell);
        initCommonHeader(-1);
        // Must follow setContentView so the injector can find the views, and must come before
        // initData because the settings callback calls updateView, which uses the injected fields.
        ButterKnife.inject(this);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached values each time the screen comes back to the front, so values
        // stored in DoorbellInfo while it was hidden are shown.
        updateView();
    }

    private void updateView() {
        alarm_vol_progress.setProgress(DoorbellInfo.getInstance().getVolume());
        switch_notification.setChecked(DoorbellInfo.getInstance().isNotification());
    }

    private void initData() {
        // May be null when the extra is absent; every later command and both child screens reuse
        // this value.
        mDeviceMac = getIntent().getStringExtra("mac");
        DoorbellInfo.getInstance().getSettingInfo(this, mDeviceMac, new GatewaySettingInfo.SettingInfoListener() {

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onSetFail() {
            }

            @Override
            public void onGetSettingInfo(boolean isSuccess) {
                // Redraws whether the fetch succeeded or not; on failure the controls show
                // whatever DoorbellInfo already held.
                updateView();
            }
        });
    }

    private void initView() {
        commonheadertitle.setText(R.string.kit_pro_doorbell);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener((v) -> finish());

        alarm_vol_progress.setProgress(DoorbellInfo.getInstance().getVolume());
        alarm_vol_progress.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                DeviceModel deviceModel = DeviceDao.getDeviceByMac(DoorbellActivity.this, mDeviceMac);
                // Runs once per release rather than once per drag step, so one command goes out
                // carrying the final position.
                String alarmVolCmd = CommendUtil.getAlarmVolCmd(DoorbellActivity.this, "doorbellId", deviceModel, seekBar.getProgress());
                DoorbellInfo.getInstance().setAlarmVolume(DoorbellActivity.this, alarmVolCmd, mDeviceMac, new GatewaySettingInfo.SettingInfoListener() {
                    @Override
                    public void onSetSuccess() {
                        // The cache changes only after the device confirms. On failure the bar
                        // keeps the dragged position while DoorbellInfo keeps the old volume until
                        // the next updateView.
                        DoorbellInfo.getInstance().setVolume(seekBar.getProgress());
                    }

                    @Override
                    public void onSetFail() {
                        ToastUtils.showToast(DoorbellActivity.this, DoorbellActivity.this.getResources().getString(R.string.common_timeout));
                    }

                    @Override
                    public void onGetSettingInfo(boolean isSuccess) {

                    }
                });
            }
        });

        switch_notification.setChecked(DoorbellInfo.getInstance().isNotification());
        switch_notification.setOnChangedListener((v, checkState) -> {
            // The checked state goes to the device as "1" or "0"; as with volume, the cached flag
            // is updated only in onSetSuccess.
            DoorbellInfo.getInstance().setNotification(DoorbellActivity.this, mDeviceMac, checkState ? "1" : "0", "doorbellId", new GatewaySettingInfo.SettingInfoListener() {
                @Override
                public void onSetSuccess() {
                    DoorbellInfo.getInstance().setNotification(checkState);
                }

                @Override
                public void onSetFail() {
                    ToastUtils.showToast(DoorbellActivity.this, DoorbellActivity.this.getResources().getString(R.string.common_timeout));
                }

                @Override
                public void onGetSettingInfo(boolean isSuccess) {

                }
            });
        });
    }


    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @OnClick(R.id.layout_trigger_setting)
    public void setTrigger() {
        // Registers this screen with the application before opening the trigger list; the ringtone
        // path below does not do this.
        BaseApplication.getInstance().addActivity(this);
        Intent intent = new Intent(this, TriggerSelectActivity.class);
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("type_id", "doorbellId");
        startActivity(intent);
    }

    @OnClick(R.id.layout_ringtone_setting)
    public void setRingtone() {
        Intent intent = new Intent(this, RingtoneActivity.class);
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("type_id", "doorbellId");
        startActivity(intent);
    }

    @Override
    public void initHongMiHeader() {

    }
}
