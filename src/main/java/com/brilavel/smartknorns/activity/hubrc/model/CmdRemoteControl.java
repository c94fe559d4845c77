package com.brilavel.smartknorns.activity.hubrc.model;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.hubrc.intereface.IRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.database.dao.DeviceDao;

/**
 * Learned-code path: the hub emits the key it learned under the remote's name
 * ("operate#port#emit#dname#key%uart"), and delete removes the remote's keys from the hub.
 */
public class CmdRemoteControl implements IRemoteControl {

    @Override
    public void sendCode(Context context, SuperRemoteControl remoteControl, String code) {
        send(context, remoteControl, "emit" + '#' + getDname(remoteControl) + '#' + code, null);
    }

    @Override
    public void delete(Context context, SuperRemoteControl remoteControl, Handler handler) {
        send(context, remoteControl, "delete" + '#' + getDname(remoteControl), handler);
    }

    /**
     * The stored name (e.g. "cu_123"); screens that only know the name put it in the id.
     */
    private String getDname(SuperRemoteControl remoteControl) {
        return remoteControl.getRcInfoName() != null ? remoteControl.getRcInfoName() : remoteControl.getRemoteControlId();
    }

    private void send(Context context, SuperRemoteControl remoteControl, String operate, Handler handler) {
        String phoneMac = BaseApplication.getInstance().getPhoneMac(context);
        String cmd = "wan_phone" + '%' + phoneMac + '%' + remoteControl.getSuperDevicePwd() + '%' + "operate" + '#'
                + remoteControl.getDevicePort() + '#' + operate + '%' + "uart";
        String address = remoteControl.getSuperDeviceMac() + "@" + CommonMap.XMPPSERVERADDRESS;
        new Smart2Thread(cmd, address, context, phoneMac, handler,
                DeviceDao.getDeviceByMac(context, remoteControl.getSuperDeviceMac()), "", null).start();
    }
}
