package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.TimerAdapt;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Timer list of a plug, relay, hub lamp/USB or light group (extras mac, pwd, isDirect, relayType,
 * num and the entries under "0".."num-1"). An entry splits on '#' into id [1], y/n [2], open time
 * [3], its y/n [4], close time [5], its y/n [6] and repeat [7]. Rows are switched by TimerAdapt,
 * added and edited in TimerSetActivity, removed with a long press.
 */
public class TimerActivity extends DeviceCommandActivity {

    private static final int REQUEST_SET = 1;

    private String relayType;
    private final List<String> timers = new ArrayList<>();
    private final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
    private boolean[] isOpen = new boolean[0];
    private ListView listView;
    private String deletingId;
    private DialogInterface deletingDialog;
    private final HashMap<String, String> flipCmds = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_list);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        relayType = extras.getString("relayType", "");
        for (int i = 0; i < extras.getInt("num"); i++) {
            String timer = extras.getString(Integer.toString(i));
            if (timer != null && !timer.contains("#unset")) {
                timers.add(timer);
            }
        }
        initCommonHeader(getResources().getString(R.string.timer_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        listView = (ListView) findViewById(R.id.timer_listview);
        listView.setOnItemClickListener((parent, view, position, id) -> openSet(timers.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            String[] f = timers.get(position).split("#");
            new AlertDialog.Builder(this).setMessage(R.string.timer_delete_confirm)
                    .setPositiveButton(R.string.ok, (dialog, which) -> deleteTimer(f[3], f[5], f[1], f[7],
                            "y".equals(f[2]), f[4], f[6], mac, dialog))
                    .setNegativeButton(R.string.cancel, null).show();
            return true;
        });
        findViewById(R.id.timer_add_btn).setOnClickListener(v -> openSet(null));
        showList();
    }

    private void showList() {
        rows.clear();
        isOpen = new boolean[timers.size()];
        for (int i = 0; i < timers.size(); i++) {
            String[] f = timers.get(i).split("#");
            HashMap<String, Object> row = new HashMap<>();
            row.put("id", i);
            row.put("timerid", f[1]);
            row.put("open_realtime", f[3]);
            row.put("OnTime", f[3]);
            row.put("itemInfo_opentime_en", f[4]);
            row.put("close_realtime", f[5]);
            row.put("offTime", f[5]);
            row.put("itemInfo_closetime_en", f[6]);
            row.put("repart_data", f[7]);
            isOpen[i] = "y".equals(f[2]);
            rows.add(row);
        }
        TimerAdapt adapter = new TimerAdapt(this, rows, listView, isOpen, mac, pwd, isDirect, model == null ? "" : model.getIp(), relayType);
        // A flip (TimerAdapt) removes the timer first; the adapter's command, built whole with the phone mac,
        // sets it again with its new state and goes out through the cloud once the device has answered that
        // timer's removal. Each flipped timer waits in flipCmds under its id.
        adapter.setOnSwitchChangedListener((cmd, i) -> flipCmds.put(timers.get(i).split("#")[1], cmd));
        listView.setAdapter(adapter);
    }

    /**
     * Timer commands end with the output they act on: "foxlight" for the hub lamp, "usb" for its
     * USB port, "plc" for the powerline adapter, "relay" for the rest.
     */
    static String getRelayTag(String relayType) {
        if ("fox_light".equals(relayType)) {
            return "foxlight";
        } else if ("fox_usb".equals(relayType)) {
            return "usb";
        } else if ("plc".equals(relayType)) {
            return "plc";
        }
        return "relay";
    }

    /**
     * Removes a timer from the device ("...#unset#relay%timer"). With dialog (the long press) the row
     * goes when the device answers, and dialog is closed then; without it (a switch flip) the row stays.
     */
    public void deleteTimer(String openRealtime, String closeRealtime, String timerid, String repartData, boolean open,
                            String opens, String closes, String mac, DialogInterface dialog) {
        deletingId = timerid;
        deletingDialog = dialog;
        if (dialog == null) {
            flipCmds.put(timerid, null);
        }
        sendCmd("alarm#" + timerid + "#" + (open ? "y" : "n") + "#" + openRealtime + "#" + opens + "#" + closeRealtime
                + "#" + closes + "#" + repartData + "#unset#" + getRelayTag(relayType), "timer");
    }

    private void openSet(String timer) {
        Intent intent = new Intent(this, TimerSetActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("pwd", pwd);
        intent.putExtra("relayType", relayType);
        intent.putExtra("isDirect", isDirect);
        if (timer != null) {
            String[] f = timer.split("#");
            intent.putExtra("timerid", f[1]);
            intent.putExtra("openTime", f[3]);
            intent.putExtra("openEn", f[4]);
            intent.putExtra("closetime", f[5]);
            intent.putExtra("closeEn", f[6]);
            intent.putExtra("repartDate", TimerUtil.getRepart(f[7]).getIndexStr());
        } else {
            intent.putExtra("timerid", getFreeTimerId());
        }
        startActivityForResult(intent, REQUEST_SET);
    }

    private String getFreeTimerId() {
        List<String> ids = new ArrayList<>();
        for (String timer : timers) {
            ids.add(timer.split("#")[1]);
        }
        int id = 1;
        while (ids.contains("" + id)) {
            id++;
        }
        return "" + id;
    }

    /**
     * TimerSetActivity returns the entry it set under "timer": it replaces the entry with the same
     * id or is added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET && resultCode == RESULT_OK && data != null) {
            String timer = data.getStringExtra("timer");
            String id = timer.split("#")[1];
            int index = indexOf(id);
            if (index >= 0) {
                timers.set(index, timer);
            } else {
                timers.add(timer);
            }
            saveTimers();
            showList();
        }
    }

    private int indexOf(String timerid) {
        for (int i = 0; i < timers.size(); i++) {
            if (timers.get(i).split("#")[1].equals(timerid)) {
                return i;
            }
        }
        return -1;
    }

    private void saveTimers() {
        DeviceDetailActivity.timeList = timers.toArray(new String[timers.size()]);
        DeviceDetailActivity.timeLength = timers.size();
    }

    @Override
    protected void onAnswer(String backMsg) {
        for (String id : new ArrayList<>(flipCmds.keySet())) {
            if (backMsg.contains("#unset") && backMsg.contains("alarm#" + id + "#")) {
                String flipCmd = flipCmds.remove(id);
                if (flipCmd != null) {
                    new Smart2Thread(flipCmd, mac + "@" + CommonMap.XMPPSERVERADDRESS, this, phoneMac, handler, model, "", null).start();
                }
                int index = indexOf(id);
                if (index >= 0) {
                    String[] f = timers.get(index).split("#", 4);
                    timers.set(index, f[0] + "#" + f[1] + "#" + (isOpen[index] ? "y" : "n") + "#" + f[3]);
                    saveTimers();
                }
            }
        }
        if (deletingDialog != null && deletingId != null && backMsg.contains("#unset") && backMsg.contains("alarm#" + deletingId + "#")) {
            int index = indexOf(deletingId);
            if (index >= 0) {
                timers.remove(index);
                saveTimers();
                showList();
            }
            deletingDialog.dismiss();
            deletingId = null;
        }
    }
}
