/*
 * Builds the list of candidate modules from every stored DevicePluginModel. It keeps only those
 * whose MAC has a stored device and whose plugin is an RF module, or an IR module when flag is not
 * "mc". Each kept row is a map with text, mac, pluginName and image keys, which
 * SelectPlugGridAdapter shows and the click handler reads back. A tap picks the panel activity by
 * plugin name, forwards mac and flag, and closes this chooser.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.SelectPlugGridAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the plug whose IR or RF module gets the new remote (only RF modules with extra flag
 * "mc", a door contact), then opens RemoteControlPanelIRActivity/RFActivity for it.
 */
public class SelectPlugActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_plug);
        initCommonHeader(getResources().getString(R.string.select_plug_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        String flag = getIntent().getStringExtra("flag");
        List<Map<String, Object>> list = new ArrayList<>();
        for (DevicePluginModel item : FinalDb.create(this).findAll(DevicePluginModel.class)) {
            String pluginName = item.getPluginName();
            DeviceModel device = DeviceDao.getDeviceByMac(this, item.getMac());
            // Example: with flag "mc" an ir_module row is skipped and an rf_module row kept, and
            // with any other flag both are kept. Any other plugin name, or a MAC with no stored
            // device, is always skipped.
            if (device == null || !("rf_module".equals(pluginName) || ("ir_module".equals(pluginName) && !"mc".equals(flag)))) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("text", MulDeviceUtil.getMulDeviceTitle(device, ""));
            map.put("mac", item.getMac());
            map.put("pluginName", pluginName);
            map.put("image", "ir_module".equals(pluginName) ? R.drawable.home_remotecontrol_icon : R.drawable.home_rfid_icon);
            list.add(map);
        }
        GridView grid = (GridView) findViewById(R.id.select_plug_grid);
        grid.setAdapter(new SelectPlugGridAdapter(this, list));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter was built from this same list, so a grid position maps straight to its
            // row map.
            Map<String, Object> map = list.get(position);
            Intent intent = new Intent(this, "ir_module".equals(map.get("pluginName"))
                    ? RemoteControlPanelIRActivity.class : RemoteControlPanelRFActivity.class);
            intent.putExtra("mac", map.get("mac").toString());
            intent.putExtra("flag", flag);
            startActivity(intent);
            // Because the chooser is closed, leaving the panel goes back past it to the screen
            // that opened it.
            finish();
        });
    }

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
