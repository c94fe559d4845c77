/*
 * Lists by name the remotes stored for one device and module, and the header's right button adds
 * another. The list is read from the database again in every onResume, so a remote saved in the
 * add screen shows up on return.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Remotes held by the IR or RF module of a plug or hub (extras mac, flag ir_module/rf_module),
 * with a button that adds one (RemoteControlPanelIRActivity/RFActivity).
 */
public class RemoteControlListActivity extends RootActivity {

    private String mac;
    private String flag;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotecontrol_list);
        mac = getIntent().getStringExtra("mac");
        flag = getIntent().getStringExtra("flag");
        // Any flag other than "rf_module", including no flag, selects the IR title and, below, the
        // IR add screen.
        initCommonHeader(getResources().getString("rf_module".equals(flag) ? R.string.rf_module : R.string.ir_module));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        // The add screen receives only the mac; the module is implied by which class is opened.
        commonheaderrightbtn.setOnClickListener(v -> startActivity(new Intent(this,
                "rf_module".equals(flag) ? RemoteControlPanelRFActivity.class : RemoteControlPanelIRActivity.class).putExtra("mac", mac)));
        listView = (ListView) findViewById(R.id.devicelist);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter replaces the old one on each resume, and an empty result shows an empty
        // list.
        List<String> names = new ArrayList<>();
        for (RemoteControlModel model : RemoteControlDao.getListByMacAndFlag(this, mac, flag)) {
            names.add(model.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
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
