package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.eques.plug.R;

import java.util.Arrays;

/**
 * Detail of one plug, or of one relay or USB port of a power strip (extras mac, isOpen
 * "open"/"close", relayType "relay1".."relay4", "usb1", "usb2" or none). It switches that output
 * and opens its timers. timeList/timeLength hold the timer entries of the device last read
 * ("alarm#id#y|n#open#...", see TimerActivity), shared by the timer screens.
 */
public class DeviceDetailActivity extends DeviceCommandActivity {

    public static String[] timeList = new String[]{};
    public static int timeLength = 0;

    private String relayType;
    private boolean isOpen;
    private ImageView stateImg;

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
    }

    private String getPort() {
        return relayType.replace("relay", "").replace("usb", "");
    }

    private void showState() {
        stateImg.setImageResource(isOpen ? R.drawable.device_on : R.drawable.device_off);
    }

    private void openTimer() {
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
     * A device answer ("wan_device"/"lan_device" ... "rack", or "uack" for USB) carries the states
     * in field 3, e.g. "open" for a plug or "open1,close2,open3,..." for a strip.
     */
    @Override
    protected void onAnswer(String backMsg) {
        String[] fields = backMsg.split("%");
        if ((backMsg.startsWith("wan_device") || backMsg.startsWith("lan_device")) && fields.length > 3
                && (backMsg.endsWith("rack") || backMsg.endsWith("uack")) && backMsg.contains(mac)) {
            isOpen = Arrays.asList(fields[3].split(",")).contains("open" + getPort());
            showState();
        }
    }
}
