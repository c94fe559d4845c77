/*
 * Builds text commands for a remote control attached to a hub and sends each one on a new
 * Smart2Thread, together with the handler, the phone mac and the hub's device record. The state
 * comes from the current control record: the hub's mac, its stored device record and password, the
 * port and the control's dname. switchControlModel replaces all of this at once. Commands have the
 * shape "wan_phone%phoneMac%password%verb#port#action...%suffix", where '%' separates sections and
 * '#' separates the action's arguments.
 */
package com.brilavel.smartknorns.activity.hubrc.model;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

/**
 * 遥控板对象操作辅助类
 */
public class RemoteControl {
    private Context context;
    private Handler handler;
    private DeviceModel mDeviceModel;
    private RemoteControlModel mControlModel;
    private String mDeviceMac;
    private String phoneMac;
    private int mPort;
    private String address;

    public RemoteControl(Context context, Handler handler, String phoneMac, RemoteControlModel controlModel) {
        this.context = context;
        mControlModel = controlModel;
        mDeviceMac = mControlModel.getMac();
        // The password placed in each command comes from this stored device record, not from the
        // control model.
        mDeviceModel = DeviceDao.getDeviceByMac(context, mDeviceMac);
        this.phoneMac = phoneMac;
        this.handler = handler;
        mPort = mControlModel.getPort();
        // switchControlModel recomputes this field, so commands follow the current control's hub.
        address = mDeviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
    }

    public void learn(int keyIndex) {
        // With port 5, dname "a_7" and key 2 the command ends "...%operate#5#learn#a_7#2%uart".
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "operate" + '#' + mPort + '#'
                + "learn" + '#' + mControlModel.getDname() + '#' + keyIndex + '%' + "uart";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    public void check(int keyIndex) {
        // Same arguments as learn, but the verb is "check" instead of "operate".
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "check" + '#' + mPort + '#'
                + "learn" + '#' + mControlModel.getDname() + '#' + keyIndex + '%' + "uart";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    public void quit() {
        // Quit carries only the port, with no control name or key.
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "operate" + '#' + mPort + '#'
                + "quit" + '%' + "uart";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    public void emitCode(int keyIndex) {
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "operate" + '#' + mPort + '#'
                + "emit" + '#' + mControlModel.getDname() + '#' + keyIndex + '%' + "uart";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    public void emitCloudCode(String keyId) {
        // Cloud codes are addressed by the control's brand type and a key id string instead of
        // dname and key index, and they end with "ircode_req" rather than "uart".
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "operate" + '#' + mPort + '#'
                + "emitcode" + '#' + mControlModel.getBrandType() + '#' + keyId + '%' + "ircode_req";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    public void deleteCode(int num) {
        // Removes one stored key by number, while delete removes the whole control by dname.
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "operate" + '#' + mPort + '#'
                + "deletekey" + '#' + mControlModel.getDname() + '#' + num + '%' + "uart";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    public void delete() {
        String cmd = "wan_phone" + '%' + phoneMac + '%' + mDeviceModel.getPassword() + '%' + "operate" + '#' + mPort + '#'
                + "delete" + '#' + mControlModel.getDname() + '%' + "uart";
        Smart2Thread thread = new Smart2Thread(cmd, address, context, phoneMac, handler, mDeviceModel, "", null);
        thread.start();
    }

    /**
     * 切换遥控控制模型数据
     */
    public void switchControlModel(RemoteControlModel controlModel) {
        mControlModel = controlModel;
        mDeviceMac = mControlModel.getMac();
        mDeviceModel = DeviceDao.getDeviceByMac(context, mDeviceMac);
        mPort = mControlModel.getPort();
        address = mDeviceMac + "@" + CommonMap.XMPPSERVERADDRESS;
    }

    public String getControlModelBrandType() {
        // Falls back to "0" when no control model is set.
        return mControlModel == null ? "0" : mControlModel.getBrandType();
    }

}
