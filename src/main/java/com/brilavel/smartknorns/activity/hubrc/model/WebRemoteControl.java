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
 * Cloud-code path: the hub fetches the key of the remote's brand type from the code library and
 * emits it ("operate#port#emitcode#brandType#key%ircode_req"). Nothing of such a remote is stored
 * on the hub, so delete sends nothing.
 */
public class WebRemoteControl implements IRemoteControl {

    @Override
    public void sendCode(Context context, SuperRemoteControl remoteControl, String code) {
        String phoneMac = BaseApplication.getInstance().getPhoneMac(context);
        String cmd = "wan_phone" + '%' + phoneMac + '%' + remoteControl.getSuperDevicePwd() + '%' + "operate" + '#'
                + remoteControl.getDevicePort() + '#' + "emitcode" + '#' + remoteControl.getBrandType() + '#' + code
                + '%' + "ircode_req";
        String address = remoteControl.getSuperDeviceMac() + "@" + CommonMap.XMPPSERVERADDRESS;
        new Smart2Thread(cmd, address, context, phoneMac, null,
                DeviceDao.getDeviceByMac(context, remoteControl.getSuperDeviceMac()), "", null).start();
    }

    @Override
    public void delete(Context context, SuperRemoteControl remoteControl, Handler handler) {
    }
}
