/*
 * Shows one ZigBee device's title, image, hardware and firmware versions and long address, and
 * offers a firmware update. onCreate binds the views, builds a ZigBeeDevice from the deviceMac,
 * longAddress and shortAddress intent extras, then fills the fixed fields. onResume re-evaluates
 * the update button each time the screen comes back. The button opens
 * UpdateKitFirewareDetailActivity with the same three extras.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateKitFirewareDetailActivity;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class ZigBeeDeviceInfoActivity extends RootActivity {

    @InjectView(R.id.device_title)
    TextView device_title;

    @InjectView(R.id.text_hardware_version)
    TextView text_hardware_version;

    @InjectView(R.id.text_firmware_version)
    TextView text_firmware_version;

    @InjectView(R.id.text_mac_address)
    TextView text_mac_address;

    @InjectView(R.id.btn_firmware_update)
    Button btn_firmware_update;

    @InjectView(R.id.layout_firmware_update)
    RelativeLayout layout_firmware_update;

    /**
     * Built in initData from the intent extras. setUpdateButton, initView and updateFirmware all
     * read it, so initData must run before any of them.
     */
    private ZigBeeDevice zigBeeDevice;

    /**
     * Passes the three identifiers on unchanged, so the update screen receives the same keys this
     * screen was opened with.
     */
    @OnClick(R.id.btn_firmware_update)
    public void updateFirmware() {
        Intent intent = new Intent(ZigBeeDeviceInfoActivity.this, UpdateKitFirewareDetailActivity.class);
        intent.putExtra("deviceMac", zigBeeDevice.getDeviceMac());
        intent.putExtra("longAddress", zigBeeDevice.getLongAddress());
        intent.putExtra("shortAddress", zigBeeDevice.getShortAddress());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_device_info);
        // Binding must come before initView, which writes to the bound fields. initData must also
        // come before initView, because initView reads zigBeeDevice.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so returning from the update screen sets
        // the button again from the device's current flags.
        setUpdateButton();
    }

    /**
     * Has three outcomes. Without update support, the whole update row is hidden. With the latest
     * firmware, the button is disabled with a gray "latest version" look, and the version text
     * shows the latest version. Otherwise the button stays enabled, with a plain background when
     * updates are ignored and a red one when they are not.
     */
    private void setUpdateButton() {
        if(zigBeeDevice.isUpdateFirmware()) {
            if(zigBeeDevice.isLatestFirmware()) {
                btn_firmware_update.setEnabled(false);
                btn_firmware_update.setText(R.string.the_latest_version_474);
                btn_firmware_update.setTextColor(getResources().getColor(R.color.text_gray3));
                btn_firmware_update.setBackgroundResource(R.drawable.shape_device_detail_firmware_upgrade_button);
                // Replaces the firmware version that initView wrote with the latest version value.
                text_firmware_version.setText(zigBeeDevice.getLatestFirmVersion());
            } else {
                btn_firmware_update.setEnabled(true);
                //Do not remind to upgrade
                if(zigBeeDevice.isIgnoreUpdate(this)) {
                    btn_firmware_update.setBackgroundResource(R.drawable.bg_firmware_update);
                } else {
                    btn_firmware_update.setBackgroundResource(R.drawable.bg_firmware_update_red);
                }
            }
            layout_firmware_update.setVisibility(View.VISIBLE);
        } else {
            layout_firmware_update.setVisibility(View.GONE);
        }
    }

    private void initData() {
        zigBeeDevice = ZigBeeDeviceSupport.createZigBeeDevice(this,
                getIntent().getStringExtra("deviceMac"),
                getIntent().getStringExtra("longAddress"),
                getIntent().getStringExtra("shortAddress"));
    }

    private void initView() {
        device_title.setText(zigBeeDevice.getDeviceTitle(this));
        Drawable drawable = getResources().getDrawable(zigBeeDevice.getDeviceImage200X200());
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set from
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the 200x200 device image above the title text.
        device_title.setCompoundDrawables(null, drawable, null, null);
        text_hardware_version.setText(zigBeeDevice.getHardwareVersion());
        text_firmware_version.setText(zigBeeDevice.getFirmwareVersion());
        // The MAC address row is filled with the device's long address.
        text_mac_address.setText(zigBeeDevice.getLongAddress());
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    private void initTopBar() {
        // The header's left button closes this screen.
        commonheaderleftbtn.setOnClickListener(v -> {
            finish();
        });

        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(R.string.ddinfo_name_title);
    }
}
