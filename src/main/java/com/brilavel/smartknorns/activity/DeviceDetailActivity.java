package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1GetInfoThread;
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.eques.plug.R;

import java.util.Arrays;

/**
 * Detail of one plug, or of one relay or USB port of a power strip (extras mac, isOpen
 * "open"/"close", relayType "relay1".."relay4", "usb1", "usb2" or none). It switches that output
 * and opens its timers, asked of the device when the screen opens. timeList/timeLength hold the
 * timer entries of the device last read ("alarm#id#y|n#open#...", see TimerActivity), shared by the
 * timer screens.
 */
public class DeviceDetailActivity extends DeviceCommandActivity implements MinaListener {

    public static String[] timeList = new String[]{};
    public static int timeLength = 0;

    private String relayType;
    private boolean isOpen;
    private ImageView stateImg;
    private boolean isGetInfoOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        isOpen = "open".equals(extras.getString("isOpen"));
        relayType = extras.getString("relayType", "");
        initCommonHeader(MulDeviceUtil.getMulDeviceTitle(model, relayType));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        stateImg = (ImageView) findViewById(R.id.device_detail_state_img);
        // "open"/"close" plus the port number for a strip, e.g. "close2" on "relay" or "usb".
        stateImg.setOnClickListener(v -> sendCmd((isOpen ? "close" : "open") + getPort(),
                relayType.startsWith("usb") ? "usb" : "relay"));
        findViewById(R.id.device_detail_timer_btn).setOnClickListener(v -> openTimer());
        showState();
        checkTimerData();
    }

    private String getPort() {
        return relayType.replace("relay", "").replace("usb", "");
    }

    private void showState() {
        stateImg.setImageResource(isOpen ? R.drawable.device_on : R.drawable.device_off);
    }

    private void openTimer() {
        // This device's timers not yet in: they are asked for again and the user is asked to wait.
        if (!isGetInfoOk) {
            checkTimerData();
            AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), this);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "timer");
        bundle.putInt("num", timeList.length);
        bundle.putString("mac", mac);
        bundle.putString("pwd", pwd);
        bundle.putBoolean("isDirect", isDirect);
        bundle.putString("relayType", relayType);
        for (int i = 0; i < timeList.length; i++) {
            bundle.putString(Integer.toString(i), timeList[i]);
        }
        Intent it = new Intent(this, TimerActivity.class);
        it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * Asks the device for its timers: through the cloud's timer service (the answer comes to
     * receiveMsg), else on the LAN (the DeviceInfoModel comes to handleMessage as arg1 113).
     */
    private void checkTimerData() {
        if (NetUtil.isNetConnect() && !isDirect) {
            new Smart2Thread("wan_phone%" + mac + "%" + pwd + "%check#relay%timer", mac + "@timetask." + CommonMap.XMPPSERVERADDRESS,
                    this, phoneMac, handler, model, "timetask", new MinaHandler(this, null)).start();
        } else {
            String allCmd = "wan_phone%" + mac + "%" + pwd + "%";
            new Smart1GetInfoThread(allCmd + "check#total%timer", handler, 45398, allCmd, null, isDirect, this, model, "relay").start();
        }
    }

    private void setTimers(DeviceInfoModel dif) {
        timeList = dif.getTimerList();
        timeLength = dif.getTimerListLength();
        isGetInfoOk = true;
    }

    @Override
    public void receiveMsg(Object message) {
        onAnswer("" + message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 113) {
            setTimers((DeviceInfoModel) msg.obj);
        }
        return super.handleMessage(msg);
    }

    /**
     * A device answer ("wan_device"/"lan_device" ... "rack", or "uack" for USB) carries the states
     * in field 3, e.g. "open" for a plug or "open1,close2,open3,..." for a strip. The timer
     * service's answer ("...%check#<n>|<timer>|...%tack") carries the device's timers.
     */
    @Override
    protected void onAnswer(String backMsg) {
        String[] fields = backMsg.split("%");
        if ((backMsg.startsWith("wan_device") || backMsg.startsWith("lan_device")) && fields.length > 3
                && (backMsg.endsWith("rack") || backMsg.endsWith("uack")) && backMsg.contains(mac)) {
            isOpen = Arrays.asList(fields[3].split(",")).contains("open" + getPort());
            showState();
        } else if (backMsg.contains("tack") && backMsg.contains("check#")) {
            setTimers(Smart2GetInfoUtil.getSmart2Info(this, backMsg, mac, pwd, "", isDirect, model));
        }
    }
}
