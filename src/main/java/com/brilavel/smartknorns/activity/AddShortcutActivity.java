/*
 * Sends "startScan" when the screen is created and "stopScan" when it is destroyed, so the scan
 * runs only while the screen exists. The shortcut-less device list is rebuilt from the database on
 * creation, after each tap and when the header's right button is pressed.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches for devices: while open, the LAN scan of BaseUdpBroadcastService runs ("startScan" /
 * "stopScan" on norvoro.udpbroadcast, as DeviceConfigureNewActivity asks). Stored devices that have
 * no home shortcut are listed; a tap gives one its shortcut. The list is refreshed on demand.
 */
public class AddShortcutActivity extends RootActivity {

    /**
     * Each entry holds the device shown in the same adapter row, so a click position indexes it
     * directly. showDevices refills it and the titles together.
     */
    private final List<DeviceModel> devices = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shortcut);
        initCommonHeader(getResources().getString(R.string.search_device));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setOnClickListener(v -> showDevices());
        listView = (ListView) findViewById(R.id.add_shortcut_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped device now has a shortcut, so the rebuild drops it from the list.
            ShortcutDao.addShortcutByDeviceMac(this, devices.get(position).getMac());
            showDevices();
        });
        sendScan("startScan");
        showDevices();
    }

    /**
     * The action and the "msgBody" extra are what the scan service reads. The broadcast carries no
     * target.
     */
    private void sendScan(String msgBody) {
        Intent intent = new Intent();
        intent.putExtra("msgBody", msgBody);
        intent.setAction("norvoro.udpbroadcast");
        sendBroadcast(intent);
    }

    private void showDevices() {
        devices.clear();
        List<String> names = new ArrayList<>();
        for (DeviceModel device : DeviceDao.getAllDevice(this)) {
            // A null result means that mac has no shortcut yet, and only those devices are
            // offered.
            if (ShortcutDao.getShortcutAllByMac(this, device.getMac()) == null) {
                devices.add(device);
                names.add(MulDeviceUtil.getMulDeviceTitle(device, ""));
            }
        }
        // A fresh adapter is set on each rebuild because the titles list is a new object each
        // time.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, matching the start sent in onCreate.
        sendScan("stopScan");
        super.onDestroy();
    }

    /**
     * This screen ignores connection events, broadcasts and the alternative header. These empty
     * bodies only meet the base class's abstract methods.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
