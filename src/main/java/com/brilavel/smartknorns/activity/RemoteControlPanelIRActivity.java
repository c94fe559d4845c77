/*
 * Creates a remote record for the device named in the intent, saves it, adds a home shortcut, then
 * closes. Port, flag and type come from getPort, getFlag and getType, so
 * RemoteControlPanelRFActivity changes only those three hooks and keeps this save flow.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Adds a remote to the IR module of a plug or hub (extra mac): a universal remote (type 4) on port
 * 3031, flag "ir_module", named by the user, with its home shortcut. Its keys are learnt on the
 * remote's own screen.
 */
public class RemoteControlPanelIRActivity extends RootActivity {

    /**
     * These hooks are overridden by the RF variant; onCreate reads them only when the save button
     * is pressed.
     */
    protected int getPort() {
        return 3031;
    }

    protected String getFlag() {
        return "ir_module";
    }

    protected int getType() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_control_panel);
        initCommonHeader(getResources().getString(R.string.add_remote_control));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        EditText name = (EditText) findViewById(R.id.rc_name);
        findViewById(R.id.rc_save_btn).setOnClickListener(v -> {
            // A blank name keeps the screen open with a message, and nothing is saved.
            if (TextUtils.isEmpty(name.getText())) {
                showToast(R.string.rc_name_empty);
                return;
            }
            // The generated id is also written as text into dname; for id 42, dname is "42".
            int id = DeviceSupport.createRemoteControlId();
            RemoteControlModel model = new RemoteControlModel();
            model.setId(id);
            model.setMac(getIntent().getStringExtra("mac"));
            model.setName(name.getText().toString());
            model.setPort(getPort());
            model.setType(getType());
            model.setDname("" + id);
            model.setFlag(getFlag());
            model.setStatus("open");
            // The model is saved with its own id before the shortcut is created from the same
            // model.
            RemoteControlDao.saveRemoteControlWithId(this, model);
            ShortcutDao.addRemoteControlShortcut(this, model);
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
