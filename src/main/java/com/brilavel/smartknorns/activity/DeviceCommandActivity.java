package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Common part of the older screens that send text commands to one device: through the cloud
 * (Smart2Thread, "wan_phone%phone mac%pwd%body%channel" to "mac@XMPPSERVERADDRESS") when there is
 * a network and the phone is not on the device's own AP, else on the LAN (Smart1Thread, with the
 * device mac in place of the phone's); light groups by LAN broadcast (UdpUtil). Answers go to
 * onAnswer.
 */
public abstract class DeviceCommandActivity extends RootActivity implements Handler.Callback {

    protected String mac;
    protected String pwd;
    protected boolean isDirect;
    protected DeviceModel model;
    protected Handler handler;

    protected void initDevice(String deviceMac) {
        mac = deviceMac;
        handler = new Handler(this);
        model = DeviceDao.getDeviceByMac(this, mac);
        // A light group is no stored device: its password comes with the intent.
        if (model == null) {
            pwd = getIntent().getStringExtra("pwd");
            return;
        }
        pwd = model.getPassword();
        isDirect = model.getIsDirect() == 1;
    }

    protected void sendCmd(String body, String channel) {
        // Light groups are reached by LAN broadcast, as their own screens do.
        if (model == null) {
            new UdpUtil("lan_phone%" + mac + "%" + pwd + "%" + body + "%" + channel, this, channel, handler, mac);
            return;
        }
        if (NetUtil.isNetConnect() && !isDirect) {
            String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + body + "%" + channel;
            new Smart2Thread(cmd, mac + "@" + CommonMap.XMPPSERVERADDRESS, this, phoneMac, handler, model, "", null).start();
        } else {
            String cmd = "wan_phone%" + mac + "%" + pwd + "%" + body + "%" + channel;
            new Smart1Thread(cmd, "", "", handler, 45398, isDirect, this, model.getIp()).start();
        }
    }

    protected abstract void onAnswer(String backMsg);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 111) {
            onAnswer(msg.obj + "");
        } else if (msg.arg1 == 112) {
            showToast(R.string.common_timeout);
        }
        return true;
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
        onAnswer(connectionEvent.msg);
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
