/*
 * Asks the cloud over a MINA connection for the alarm history and lists the entries. onCreate
 * builds the plain request, encodes it and sends it; the handler's success callback passes the
 * answer to showHistory, and a timeout shows a toast. showHistory checks the suffix, decodes the
 * answer, takes field 3 and fills the list on the UI thread.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm history of a plug's smoke sensor module (extra mac), asked from the cloud the way
 * McHistoryActivity asks for a door sensor's: "queryYg:" + the encoded
 * "wan_phone%mac%pwd%get_yg_data#0%yg_requst"; the encoded "...yg_ack" answer holds the entries
 * as the '#' parts of field 3.
 */
public class YgHistoryActivity extends RootActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yg_history);
        initCommonHeader(getResources().getString(R.string.yg_module));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        listView = (ListView) findViewById(R.id.yg_history_listview);
        String mac = getIntent().getStringExtra("mac");
        // The device password is read from the local device table by mac.
        String message = "wan_phone%" + mac + "%" + DeviceDao.getDeviceByMac(this, mac).getPassword() + "%get_yg_data#0%yg_requst";
        MinaHandler minaHandler = new MinaHandler(o -> showHistory(o.toString()), o -> runOnUiThread(() -> showToast(R.string.common_timeout)));
        try {
            MinaUtil.sendMsg(minaHandler, "queryYg" + ":" + EncryptUtil.minaEncode(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistory(String backMsg) {
        // Answers without the "yg_ack" ending are dropped, leaving the list as it was.
        if (!backMsg.endsWith("yg_ack")) {
            return;
        }
        String[] fields = EncryptUtil.decode(backMsg).split("%");
        List<String> list = new ArrayList<>();
        // Blank parts, such as the one an empty or trailing "#" leaves, are skipped.
        for (String entry : fields[3].split("#")) {
            if (!entry.trim().isEmpty()) {
                list.add(entry);
            }
        }
        // showHistory runs from the handler callback, so the adapter is set through runOnUiThread.
        runOnUiThread(() -> listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list)));
    }

    /**
     * The XMPP and broadcast hooks of RootActivity are not used here.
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
