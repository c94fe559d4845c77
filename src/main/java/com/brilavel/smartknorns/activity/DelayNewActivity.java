/*
 * Takes the DelayNewModel from the passed DeviceInfoModel and shows each time only when that side
 * is enabled. Edit forwards every incoming extra to AddNewDelayMiniActivity with "update" set,
 * then closes. Cancel builds the disabled 1023 entry, looks up the node's type, wraps the entry
 * with CommandUtils.buildDelaySetCmd and sends it through the cloud. The screen closes on the
 * node's acknowledgement.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DelayNewModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;

/**
 * The set delay of a ZigBee plug node (extras mac, nodeLongAddress, deviceInfoModel and the others
 * AddNewDelayMiniActivity reads): shows it, edits it there (update) or turns it off by sending the
 * delay entry 1023 disabled.
 */
public class DelayNewActivity extends DeviceCommandActivity {

    private DelayNewModel delay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delay_mini_detail);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        initCommonHeader(getResources().getString(R.string.delay_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        // The "deviceInfoModel" extra is required; the whole screen reads its delay from it.
        delay = ((DeviceInfoModel) extras.getSerializable("deviceInfoModel")).getDelayNewModel();
        ((TextView) findViewById(R.id.delay_open_text)).setText(delay.isOpenEnable() ? delay.getOpenTime() : "--");
        ((TextView) findViewById(R.id.delay_close_text)).setText(delay.isCloseEnable() ? delay.getCloseTime() : "--");
        findViewById(R.id.delay_edit_btn).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddNewDelayMiniActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("update", true);
            startActivity(intent);
            finish();
        });
        // The long address of the ZigBee node is read from the extras captured in onCreate.
        findViewById(R.id.delay_cancel_btn).setOnClickListener(v -> cancelDelay(extras.getString("nodeLongAddress")));
    }

    private void cancelDelay(String longAddress) {
        // The times and flags are kept and only the enable field becomes "n", with the current
        // time as start. Example: open 10 on and close 20 off give
        // "alarm#1023#n#10#y#20#n#0,<now>#".
        String cmd = "alarm#1023#n#" + delay.getOpenTime() + "#" + (delay.isOpenEnable() ? "y" : "n") + "#"
                + delay.getCloseTime() + "#" + (delay.isCloseEnable() ? "y" : "n") + "#0,"
                + DateUtil.getNowDate("yyyy-MM-dd-HH:mm:ss") + "#";
        // The node is found by the plug's mac and its long address. Its type selects the command
        // form built next.
        String nodeType = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress).getNodeType();
        String sendCmd = CommandUtils.buildDelaySetCmd(nodeType, longAddress, cmd, phoneMac, pwd);
        // Cancel always goes through the cloud here, unlike sendCmd, which may use the LAN.
        new Smart2Thread(sendCmd, mac + "@" + CommonMap.XMPPSERVERADDRESS, this, phoneMac, handler, model, "", null).start();
    }

    @Override
    protected void onAnswer(String backMsg) {
        // Only a zigbeeack answer that names entry 1023 and contains "#set" closes the screen.
        if (backMsg.endsWith("%zigbeeack") && backMsg.contains("1023") && backMsg.contains("#set")) {
            finish();
        }
    }
}
