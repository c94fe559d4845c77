/*
 * Drives a test screen for provisioning a smart device onto Wi‑Fi, pushing firmware to it and
 * rewriting its MAC address. Button listeners set up in onCreate start work on background threads
 * or sender threads, and every result comes back as a Message to handleMessage, which routes on
 * the text of msg.obj first and on msg.what after that. Device identity (mac, password, IP) and
 * the last confirmed MAC are kept in shared preferences, so the steps can run in separate
 * sessions. Firmware progress is polled by a repeating timer that sends a check command once a
 * second. The poll stops after repeated zero replies or an "ok" reply.
 */
package com.garrevik;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrevik.change.util.APConfigUtil;
import com.garrevik.change.util.ReceiveThread;
import com.garrevik.change.util.UdpBroadcast;
import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MiniConfigUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.localUpdateServer.WebService;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.ConfigEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.fragment.WirelessConfigureNewFragment;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;

import de.greenrobot.event.EventBus;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler.Callback, and the Handler is built on the main thread in onCreate.
 * Replies from XMPP events, UDP receive threads and timers all reach handleMessage on the UI
 * thread.
 */
public class MainActivity extends RootActivity implements Handler.Callback {

    private int deviceType;
    private EditText device_type_edt;
    /**
     * Counts "0" progress replies during a firmware check. Each new upgrade or configuration
     * resets it, and the seventh such reply ends the poll.
     */
    private int index_0 = 0;
    private EditText ssid_edt, pwd_edt;
    private EditText mac_edt;
    private Handler handler;
    private Button ok_btn, one_ok_btn;
    private Button bssid_btn;//获取bssid
    private Timer timer;
    private String phoneMac;
    private Button update_btn;
    private Button garrevik_btn;
    private TextView new_mac_txt;
    /**
     * The MAC to increment for the next replacement, in dash-separated lowercase hex. The network
     * replacement button reloads it from preferences, but the LAN one uses whatever this field
     * holds.
     */
    private String newMac = "28-d9-8a-90-2a-4d";
    /**
     * The MAC with its dashes removed, for example "28d98a902a4d", ready to be parsed as one hex
     * number.
     */
    private String newMacNum;
    private TextView get_mac_txt;
    private WifiAdmin wifiAdmin;
    private String ssid, pwd;
    private Button lan_garrevik_btn;//局域网修改mac
    /**
     * Repeating one-second poll that posts message 333 while a firmware upgrade runs. It is
     * cancelled and recreated on each upgrade.
     */
    private Timer checkStatusTimer;
    /**
     * Device identity is loaded from preferences in onCreate and replaced after a successful
     * configuration (message 1 or a "_finish" result). Every command sent to the device is built
     * from these three fields.
     */
    private String deviceMac;
    private String devicePwd;
    private String device_ip;
    /**
     * Set once the poll has finished (ok or too many zeros). The XMPP ack path checks it so that
     * it does not restart a finished poll.
     */
    private boolean isCheckStop;
    /**
     * Timer tasks and handleMessage check this flag, so messages that arrive while the screen is
     * stopped are ignored.
     */
    private boolean isActivityOpen;
    /**
     * A single progress dialog is shared by every action. Actions either reuse it when it is
     * showing (updating its message) or create a new one.
     */
    private SuperProgressDialog dialgo;
    private Intent intent;
    private DatagramSocket udpSocket;
    private UdpBroadcast udpBroadcast;

    @Override
    protected void onStart() {
        super.onStart();
        // Set true again here because onStop clears it. handleMessage drops everything until the
        // activity is visible.
        isActivityOpen = true;
        // The local web service runs only while the activity is visible. It serves the firmware
        // file whose URL update_btn sends to the device.
        intent = new Intent(this, WebService.class);
        if (intent != null) {
            startService(intent);
        }
        LogUtil.logMsg(this, "startstartstartstartstart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on the timer tasks stop posting and handleMessage ignores incoming results.
        isActivityOpen = false;
        if (intent != null) {
            stopService(intent);
        }

        LogUtil.logMsg(this, "stopstopstopstopstop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the broadcast thread before closing the socket it shares with the receive thread.
        udpBroadcast.interrupt();
        if (udpSocket != null) {
            udpSocket.close();
        }
    }


    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }


    /**
     * Sorts XMPP replies by their suffix. A "%mack" reply (MAC replaced) is forwarded as message
     * 1214. Other "ack" replies are either progress reports containing "%check#" (sent on as 444),
     * or plain acks that restart the one-second check poll.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

        String backMsg = event.msg;
        LogUtil.logMsg(this, "==========msg=======evt-backMsg:" + backMsg);
        // "%mack" must be tested before the generic "ack" suffix, since it also ends in "ack".
        if (backMsg.endsWith("%mack")) {
            Message msg = Message.obtain();
            msg.what = 1214;
            msg.obj = backMsg;
            handler.sendMessage(msg);
        } else if (backMsg.endsWith("ack")) {
            if (isActivityOpen) {

                if (backMsg.contains("%check#")) {
                    Message message = new Message();
                    message.what = 444;
                    message.obj = backMsg;
                    handler.sendMessage(message);
                } else {
                    LogUtil.logMsg(this, "==========msg=======evt-isActivityOpen:" + isActivityOpen);
                    TimerTask checkStatusTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (isActivityOpen) {
                                Message message = new Message();
                                message.what = 333;
                                handler.sendMessage(message);
                            }

                        }
                    };

                    // Restarts the poll only when an upgrade has already created the timer and the
                    // check has not finished. A cancelled Timer cannot be reused, so a new one is
                    // built.
                    if (checkStatusTimer != null && !isCheckStop) {
                        checkStatusTimer.cancel();
                        checkStatusTimer = new Timer();
                        checkStatusTimer.schedule(checkStatusTask, 1000, 1000);
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logMsg(this, "RRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
        // WifiAdmin is recreated on each resume and set to null in onPause. The SSID field always
        // reflects the network the phone is on now.
        wifiAdmin = new WifiAdmin(this);
        ssid = wifiAdmin.getSSID();
        // The password shown is the one saved by the last configure action, while the SSID comes
        // from the live connection.
        pwd = LocalInfoUtil.getValueFromSP(this, "garreVik", "pwd");
        ssid_edt.setText(ssid);
        pwd_edt.setText(pwd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logMsg(this, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
        wifiAdmin = null;
        ssid = null;
        pwd = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes by method name, so the ConfigEvent method below is called for each
        // ConfigEvent posted on the default bus.
        EventBus.getDefault().register(this, "ConfigEvent", ConfigEvent.class);
        isActivityOpen = true;
        setContentView(R.layout.update_mac_onstep);
        handler = new Handler(this);
        phoneMac = NetUtil.getMacAddress(this);
        ssid_edt = (EditText) findViewById(R.id.ssid_edt);
        pwd_edt = (EditText) findViewById(R.id.pwd_edt);
        mac_edt = (EditText) findViewById(R.id.mac_edt);
        device_type_edt = (EditText) findViewById(R.id.device_type_edt);
        new_mac_txt = (TextView) findViewById(R.id.new_mac_txt);
        get_mac_txt = (TextView) findViewById(R.id.get_mac_txt);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        one_ok_btn = (Button) findViewById(R.id.one_ok_btn);
        bssid_btn = (Button) findViewById(R.id.bssid_btn);
        update_btn = (Button) findViewById(R.id.update_btn);
        garrevik_btn = (Button) findViewById(R.id.garrevik_btn);
        lan_garrevik_btn = (Button) findViewById(R.id.lan_garrevik_btn);

        // An int that was never stored reads as 0 here. The edit box then shows 7 instead.
        deviceType = LocalInfoUtil.getIntValueFromSP(this, "garreVik", "deviceType");
        deviceMac = LocalInfoUtil.getValueFromSP(this, "garreVik", "deviceMac");
        devicePwd = LocalInfoUtil.getValueFromSP(this, "garreVik", "devicePwd");
        device_ip = LocalInfoUtil.getValueFromSP(this, "garreVik", "device_ip");


        device_type_edt.setText(((deviceType == 0) ? 7 : deviceType) + "");
        new_mac_txt.setText(newMac);
        try {
            // One socket is shared by the broadcast thread and the receive thread. If the socket
            // cannot be created, a null socket is passed to both.
            udpSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        udpBroadcast = new UdpBroadcast(udpSocket);
        udpBroadcast.start();
        // The receive thread gets the handler, so any reply it reads is delivered to
        // handleMessage.
        ReceiveThread rec = new ReceiveThread(udpSocket, handler,isActivityOpen);
        rec.start();


        one_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action that parses the device type first rejects empty input, because
                // Integer.parseInt would throw on "".
                if ((device_type_edt.getText() + "").equals("")) {
                    Toast.makeText(MainActivity.this, "输入设备类型", Toast.LENGTH_LONG).show();
                    return;
                }
                dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "配置中...", 50 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                    }
                });
                // Resets the zero-reply counter and the shared static configuration state, so
                // results from an earlier run are not mixed in.
                index_0 = 0;
                APConfigUtil.deviceMac = "";
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "ssid", ssid);
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "pwd", pwd_edt.getText() + "");
                // The type is stored as an int, which is what onCreate reads back with
                // getIntValueFromSP.
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "deviceType", Integer.parseInt(device_type_edt.getText() + ""));
                Intent intent = new Intent();
                intent.putExtra("msgBody", "startScan");
                intent.setAction("norvoro.udpbroadcast");
                // Broadcast with action norvoro.udpbroadcast and body "startScan". Receivers of
                // that action start scanning for the device.
                sendBroadcast(intent);

                WirelessConfigureNewFragment.isConfigFinish = false;
                // The broadcast service is set to a one-second interval while configuring. Message
                // 54 sets it back to five seconds when configuration ends.
                BaseUdpBroadcastService.configSleepTime = 1000;
                BaseUdpBroadcastService.tempMac = "";
                // An empty password is sent as the literal "none". Results arrive as handler
                // messages such as 1 or the "_finish" path.
                new MiniConfigUtil(MainActivity.this, handler, ((pwd_edt.getText() + "").equals("")) ? "none" : pwd_edt.getText() + "", "mini");

            }
        });


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((device_type_edt.getText() + "").equals("")) {
                    Toast.makeText(MainActivity.this, "输入设备类型", Toast.LENGTH_LONG).show();
                    return;
                }
                dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "配置中...", 50 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                    }
                });
                index_0 = 0;
                APConfigUtil.deviceMac = "";
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "ssid", ssid);
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "pwd", pwd_edt.getText() + "");
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "deviceType", Integer.parseInt(device_type_edt.getText() + ""));

                // The AP-mode configuration blocks, so it runs off the UI thread. It reports
                // through handler, for example "changeWifi" to switch networks and message 1 with
                // the device details.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        APConfigUtil.startConfig(MainActivity.this, ssid_edt.getText() + "", pwd_edt.getText() + "", handler);
                    }
                }).start();

            }
        });


        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (dialgo == null) {
                        // Firmware upgrade gets a 120-second dialog, compared with 50 seconds for
                        // configuration and 12 for MAC replacement.
                        dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "固件升级...", 120 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(SuperProgressDialog dialog) {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (!dialgo.isShowing()) {
                        dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "固件升级...", 120 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(SuperProgressDialog dialog) {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        dialgo.setMessage("固件升级...");
                    }
                    // A type with no firmware mapping yields "". Non-numeric type text throws and
                    // ends up in the catch block below.
                    String binUrl = getBinURL(Integer.parseInt(device_type_edt.getText() + ""));
                    if (binUrl.equals("")) {
                        dialgo.dismiss();
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.unknown_device_type_1421), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only the file name is kept. For type 7 that is "user2.bin", so the device is
                    // told to fetch it from this phone's own IP.
                    String[] urls = binUrl.split("/");
                    String filename = urls[urls.length - 1];
                    // The port and the "%firmware" marker follow a "#" and a "%", in the format
                    // the device expects.
                    String binFileUrl = "http://" + DataUtil.getIp(MainActivity.this) + "/" + filename + "#" + WebService.PORT + "%firmware";
                    // Remote commands carry the phone MAC and device password. They go by XMPP to
                    // a JID formed from the device MAC and the configured server address.
                    String cmd = "wan_phone%" + phoneMac + "%" + devicePwd + "%" + binFileUrl;
                    String userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
                    Smart2Thread sm = new Smart2Thread(cmd, userJID, MainActivity.this, "", null, null, "", null);
                    sm.start();

                    // Both timers are cancelled first, so a repeated press cannot leave a second
                    // poll or a pending completion message running.
                    if (checkStatusTimer != null) {
                        checkStatusTimer.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    checkStatusTimer = new Timer();
                    // Clearing isCheckStop here lets the XMPP ack path restart this poll later.
                    isCheckStop = false;
                    index_0 = 0;
                    TimerTask checkStatusTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (isActivityOpen) {
                                Message message = new Message();
                                message.what = 333;
                                handler.sendMessage(message);
                            }
                        }
                    };
                    // Polls once a second after a one-second delay. Each tick posts message 333,
                    // which sends the check%firmware command.
                    if (checkStatusTimer != null && !isCheckStop) {
                        checkStatusTimer.schedule(checkStatusTask, 1000, 1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        garrevik_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from the last MAC the device confirmed (saved by the 1214 path). If
                // none is stored it falls back to the default start value.
                newMac = LocalInfoUtil.getValueFromSP(MainActivity.this, "newMac", "newMac");
                if (newMac == null || "".equals(newMac)) {
                    newMac = "28-d9-8a-90-2a-4d";
                }
                if (dialgo == null) {
                    dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "替换mac中...", 12 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (!dialgo.isShowing()) {
                    dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "替换mac中...", 12 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    dialgo.setMessage("替换mac中...");
                }

                // Worked example: "28-d9-8a-90-2a-4d" becomes "28d98a902a4d". Incrementing gives
                // "28d98a902a4e", which the loop formats as "28-d9-8a-90-2a-4e".
                newMacNum = newMac.replace("-", "");

                String newMacResult = getToHexString(newMacNum);

                // When the incremented value equals this fixed limit, nothing is sent and the
                // message text is shown instead.
                if (newMacResult.equals("28d98a902e35")) {
                    //newMac用完
                    Message msg = Message.obtain();
                    msg.what = 1235;
                    msg.obj = "mac用忘了";
                    handler.sendMessage(msg);
                } else {
                    String newMacResultStr = "";
                    // Adds a dash after every second hex digit. A value of 12 digits ends with a
                    // stray dash, which the next step removes.
                    for (int i = 0; i < newMacResult.length(); i++) {
                        if ((i + 1) % 2 == 0) {
                            newMacResultStr += newMacResult.charAt(i) + "-";
                        } else {
                            newMacResultStr += newMacResult.charAt(i);
                        }
                    }
                    if (newMacResultStr.endsWith("-")) {
                        newMacResultStr = newMacResultStr.substring(0, newMacResultStr.length() - 1);
                    }
                    newMac = newMacResultStr;
                    LogUtil.logMsg(MainActivity.this, "================获取到的newMac:" + newMac);
                    // The prefix test also rejects a result that has lost its leading digits or
                    // carried past the fixed prefix. For example, "28d98affffff" + 1 gives
                    // "28d98b000000", which fails the test.
                    if (newMac != null && newMac.startsWith("28-d9-8a-")) {
                        // The command ends with the new MAC and the "%macaddr" marker. The
                        // device's reply ending in "%mack" is matched against newMac in
                        // handleMessage.
                        String cmd = "wan_phone%" + phoneMac + "%" + devicePwd + "%" + newMac + "%macaddr";
                        String userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
                        Smart2Thread sm = new Smart2Thread(cmd, userJID, MainActivity.this, "", null, null, "", null);
                        sm.start();
                    } else {
                        if (dialgo != null) {
                            dialgo.dismiss();
                        }
                        Message msg = Message.obtain();
                        msg.what = 1235;
                        msg.obj = "未能获取到有效的mac，请重试";
                        handler.sendMessage(msg);

                    }
                }

            }
        });

        // The same MAC replacement as above, but sent directly to the device on the local network
        // rather than through the XMPP server.
        lan_garrevik_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((device_type_edt.getText() + "").equals("")) {
                    Toast.makeText(MainActivity.this, "输入设备类型", Toast.LENGTH_LONG).show();
                    return;
                }
                if (dialgo == null) {
                    dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "替换mac中...", 12 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (!dialgo.isShowing()) {
                    dialgo = ShowDialogUtil.showSuperProgressDiaglog(MainActivity.this, getResources().getString(R.string.title_alert), "替换mac中...", 12 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    dialgo.setMessage("替换mac中...");
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only types 2, 3, 4, 7 and 50 are accepted on the LAN path. Any other
                        // type is reported through message 1235.
                        if (!(Integer.parseInt(device_type_edt.getText() + "") == 2 || Integer.parseInt(device_type_edt.getText() + "") == 3 || Integer.parseInt(device_type_edt.getText() + "") == 4 || Integer.parseInt(device_type_edt.getText() + "") == 50 || Integer.parseInt(device_type_edt.getText() + "") == 7)) {
                            Message msg = Message.obtain();
                            msg.what = 1235;
                            msg.obj = getResources().getString(R.string.unknown_device_type_1421);
                            handler.sendMessage(msg);
                            return;
                        }
                        // Uses the newMac field as it stands. After a confirmed replacement, the
                        // 1214 path leaves it at the last value the device accepted.
                        newMacNum = newMac.replace("-", "");
                        String newMacResult = getToHexString(newMacNum);
                        if (newMacResult.equals("28d98a902e35")) {
                            //newMac用完
                            Message msg = Message.obtain();
                            msg.what = 1235;
                            msg.obj = "mac用忘了";
                            handler.sendMessage(msg);
                        } else {
                            String newMacResultStr = "";
                            for (int i = 0; i < newMacResult.length(); i++) {
                                if ((i + 1) % 2 == 0) {
                                    newMacResultStr += newMacResult.charAt(i) + "-";
                                } else {
                                    newMacResultStr += newMacResult.charAt(i);
                                }
                            }
                            if (newMacResultStr.endsWith("-")) {
                                newMacResultStr = newMacResultStr.substring(0, newMacResultStr.length() - 1);
                            }
                            newMac = newMacResultStr;
                            if (newMac != null && newMac.startsWith("28-d9-8a-")) {
                                // The LAN command carries the device MAC in place of the phone
                                // MAC. It goes to the saved device IP on port 45398.
                                String cmd = "wan_phone%" + deviceMac + "%" + devicePwd + "%" + newMac + "%macaddr";
                                Smart1Thread st = new Smart1Thread(cmd, "", "", handler, 45398, false, MainActivity.this, device_ip, true);
                                st.start();
                            } else {
                                if (dialgo != null) {
                                    dialgo.dismiss();
                                }
                                Message msg = Message.obtain();
                                msg.what = 1235;
                                msg.obj = "未能获取到有效的mac，请重试";
                                handler.sendMessage(msg);

                            }
                        }
                    }
                }).start();


            }
        });


        bssid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the BSSID through wifiAdmin, which is only set between onResume and
                // onPause.
                get_mac_txt.setText("获取的mac:" + wifiAdmin.getBSSID());
                Toast.makeText(MainActivity.this, wifiAdmin.getBSSID(), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public boolean handleMessage(Message msg) {

        // Turns msg.obj into text even when it is null, so the string tests below never throw for
        // messages such as 333 that carry no object.
        String backMsg = msg.obj + "";
        LogUtil.logMsg(this, "==========msg=======backMsg:" + backMsg);
        if (isActivityOpen) {
            // Both requests join the same open network. On API 23 and up, switchWifiForAndroid6 is
            // used. Below that the WifiAdmin helper is used, with its last argument being 0 for
            // "changeWifi" and 1 for "changeWifi11".
            if (backMsg.equals("changeWifi")) {
                if (Build.VERSION.SDK_INT >= 23) {
                    switchWifiForAndroid6();
                } else {
                    wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo("0K_SP3", "", 1, 0));
                }

            } else if (backMsg.equals("changeWifi11")) {
                if (Build.VERSION.SDK_INT >= 23) {
                    switchWifiForAndroid6();
                } else {
                    wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo("0K_SP3", "", 1, 1));
                }
            } else if (msg.what == 1) {
                // Expects three fields separated by " _ ": mac, password and IP. They are saved so
                // that later upgrades and MAC changes can address this device.
                deviceMac = (msg.obj + "").split(" _ ")[0];
                devicePwd = (msg.obj + "").split(" _ ")[1];
                device_ip = (msg.obj + "").split(" _ ")[2];
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "deviceMac", deviceMac);
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "devicePwd", devicePwd);
                LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "device_ip", device_ip);
                new_mac_txt.setText("配置后的mac：" + deviceMac);
                if (dialgo != null) {
                    dialgo.dismiss();
                }
            } else if (msg.what == 2) {
                Toast.makeText(MainActivity.this, "切到了0K_SP3", Toast.LENGTH_LONG).show();
            } else if (msg.what == 3) {
                Toast.makeText(MainActivity.this, "当前连接socket超时次数：" + msg.obj, Toast.LENGTH_LONG).show();
            } else if (msg.what == 4) {
                Toast.makeText(MainActivity.this, "配置完成，重连回wifi", Toast.LENGTH_LONG).show();
            } else if (msg.what == 333) {
                // Each poll tick sends a firmware status query. The device's "%check#" reply
                // returns here as message 444.
                String cmd = "wan_phone%" + phoneMac + "%" + devicePwd + "%check%firmware";
                String userJID = deviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
                Smart2Thread sm = new Smart2Thread(cmd, userJID, MainActivity.this, "", null, null, "", null);
                sm.start();
            } else if (msg.what == 54 || backMsg.contains("_finish")) {
                if (dialgo != null) {
                    dialgo.dismiss();
                }
                WirelessConfigureNewFragment.isConfigFinish = true;
                BaseUdpBroadcastService.configSleepTime = 5 * 1000;
                if (backMsg.contains("_finish")) {
                    // This local deviceMac hides the field. The field is set only when the
                    // database has a record for that MAC, which supplies the password and IP.
                    String deviceMac = backMsg.split("_finish")[0];
                    LogUtil.logMsg(MainActivity.this, "配置完毕" + deviceMac);
                    DeviceModel dm = DeviceDao.getDeviceByMac(this, deviceMac);
                    if (dm != null) {
                        this.deviceMac = deviceMac;
                        devicePwd = dm.getPassword();
                        device_ip = dm.getIp();
                        LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "deviceMac", deviceMac);
                        LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "devicePwd", devicePwd);
                        LocalInfoUtil.saveValue(MainActivity.this, "garreVik", "device_ip", device_ip);
                        new_mac_txt.setText("配置后的mac：" + deviceMac);
                        if (dialgo != null) {
                            dialgo.dismiss();
                        }

                    }
                }
            } else if (msg.what == 444) {
                // For a reply shaped like "a%b%c%check#37%ack", the fourth "%" field is
                // "check#37". The text after "#" is the progress, "37", or "ok" when done.
                String num = (msg.obj + "").split("%")[3].split("#")[1];
                if (num.equals("0")) {
                    index_0++;
                }
                // When the seventh zero reply arrives, the poll is stopped and a timeout is shown.
                if (index_0 > 6) {
                    if (dialgo != null) {
                        dialgo.dismiss();
                    }
                    isCheckStop = true;
                    checkStatusTimer.cancel();
                    index_0 = 0;
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.request_timed_out_1166), Toast.LENGTH_LONG).show();
                    return false;
                }
                if (dialgo == null) {
                    return false;
                }

                dialgo.setMessage(getResources().getString(R.string.completed_1214) + num + "%");
                // Once the device reports "ok", the poll stops and a single wait is scheduled
                // before completion is announced. The wait is 50 s for types 2 and 5, 80 s for
                // type 6 (the dialog also becomes cancelable) and 12 s for all others.
                if (num.equals("ok")) {
                    isCheckStop = true;
                    if (dialgo != null) {
                        if (("" + device_type_edt.getText()).equals("2") || ("" + device_type_edt.getText()).equals("5")) {
                            dialgo.setMessage(getResources().getString(R.string.upgrading_firmware_1215));
                            checkStatusTimer.cancel();
                            timer = new Timer();
                            TimerTask checkStatusTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isActivityOpen) {
                                        Message message = new Message();
                                        message.what = 555;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            timer.schedule(checkStatusTask, 50000);
                        } else if (("" + device_type_edt.getText()).equals("6")) {
                            dialgo.setMessage(getResources().getString(R.string.wait_2minutes_for_reboot_1216));
                            dialgo.setCancelable(true);
                            checkStatusTimer.cancel();
                            timer = new Timer();
                            TimerTask checkStatusTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isActivityOpen) {
                                        Message message = new Message();
                                        message.what = 555;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            timer.schedule(checkStatusTask, 80000);
                        } else {
                            dialgo.setMessage(getResources().getString(R.string.device_is_on_restarting_342));
                            checkStatusTimer.cancel();
                            timer = new Timer();
                            TimerTask checkStatusTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isActivityOpen) {
                                        Message message = new Message();
                                        message.what = 555;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            timer.schedule(checkStatusTask, 12000);
                        }
                    }
                }
            } else if (msg.what == 555) {
                // Ends the reboot wait started by the "ok" reply and reports that the upgrade is
                // complete.
                if (timer != null) {
                    timer.cancel();
                }

                if (dialgo != null) {
                    dialgo.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.upgrade_completed_1217), Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == 1235) {
                // Shows the result text for message 1235 and returns early, so these messages
                // never reach the MAC check below.
                Toast.makeText(MainActivity.this, msg.obj + "", Toast.LENGTH_LONG).show();
                return false;
            }
            // This check runs after the chain above whatever branch ran, unless a branch returned.
            // It handles the "%mack" confirmation, either as message 1214 from XmppConnectionEvent
            // or as arg1 111 on a message whose text ends in "%mack".
            if ((msg.arg1 == 111 && backMsg.endsWith("%mack")) || msg.what == 1214) {

                if (dialgo != null) {
                    dialgo.dismiss();
                }
                // The fourth "%" field of the reply is the MAC the device now reports.
                String backNewMac = backMsg.split("%")[3];
                if (newMac == null || "".equals(newMac)) {
                    Toast.makeText(MainActivity.this, "newMac错误", Toast.LENGTH_LONG).show();
                    return false;
                }
                LogUtil.logMsg(this, "==========msg=======newMac:" + newMac);
                LogUtil.logMsg(this, "==========msg=======backNewMac:" + backNewMac);
                if (!backNewMac.equals(newMac)) {
                    Toast.makeText(MainActivity.this, "获取的mac和设备返回的mac不一致", Toast.LENGTH_LONG).show();

                } else {
                    // Only a MAC that matches is saved as the new base, so the next network
                    // replacement increments from it.
                    LocalInfoUtil.saveValue(MainActivity.this, "newMac", "newMac", newMac);
                    Message msg1 = Message.obtain();
                    msg1.what = 1235;
                    msg1.obj = getResources().getString(R.string.replace_success_1425) + newMac;
                    handler.sendMessage(msg1);
                    return false;
                }
            }

        }
        return false;
    }


    /**
     * Called by EventBus through the name given in onCreate. A null message is ignored, and every
     * other result becomes message 54, which closes configuration in handleMessage.
     */
    public void ConfigEvent(ConfigEvent event) {
        LogUtil.logMsg(this, "----配置over---" + event.msg);
        if (event.msg != null) {
            Message msg = Message.obtain();
            msg.what = 54;
            // the service posts "success" with the configured device's mac; message 54 reads success as "<mac>_finish"
            msg.obj = "success".equals(event.msg) ? event.mac + "_finish" : event.msg + "";
            handler.sendMessage(msg);
        }
    }

    private void switchWifiForAndroid6() {
        String networkSSID = "0K_SP3";
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects the SSID in double quotes. The same quoted form is used when
        // searching the configured list below.
        conf.SSID = "\"" + networkSSID + "\"";

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiManager.addNetwork(conf);
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        // Connects to the first saved network with that SSID. enableNetwork with true asks the
        // system to connect to it in preference to the other networks.
        for (WifiConfiguration i : list) {
            if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(i.networkId, true);
                wifiManager.reconnect();
                break;
            }
        }
    }

    /**
     * Maps a numeric device type to its firmware download URL. Any type not listed returns "",
     * which update_btn treats as an unknown type.
     */
    public String getBinURL(int type) {
        String url = "";
        if (type == 2) {
            url = "http://firmware.example/k2/dep.bin";
        } else if (type == 3) {
            url = "http://www.firmware.example/k2/minidebug/user2.bin";
        } else if (type == 4) {
            url = "http://www.firmware.example/k2/prodebug/user2.bin";
        } else if (type == 5) {
            url = "http://www.firmware.example/k2/pro.bin";
        } else if (type == 6) {
            url = "http://www.firmware.example/plc/debug/plc.bin";
        } else if (type == 7) {
            url = "http://www.firmware.example/k2/kk-strip/user2.bin";
        } else if (type == 8) {
            url = "http://www.firmware.example/k2/w-strip/debug/user2.bin";
        } else if (type == 50) {
            url = "http://www.firmware.example/k2/humidifier/debug/user2.bin";
        } else if (type == 51) {
            url = "http://www.firmware.example/k2/humidifier/humi8002/user1.bin";
        }
        return url;
    }


    // Treats the MAC digits as a hex number and returns it incremented by one
    private String getToHexString(String newMacNum) {
        // Parses all 12 digits as one 48‑bit number, which fits in a long. The result from
        // Long.toHexString is lowercase and has no leading zeros.
        long x = Long.parseLong(newMacNum, 16);

        long y = Long.parseLong("1", 16);

        String s = Long.toHexString(x + y);
        return s;
    }

}
