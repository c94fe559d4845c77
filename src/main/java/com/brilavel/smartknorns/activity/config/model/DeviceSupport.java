/*
 * Handles a device after network configuration succeeds. saveDevice creates or updates the local
 * DeviceModel keyed by MAC, and saveConfigSSID stores the current WiFi BSSID for that MAC.
 * editDeviceNameAndRoom opens ConfigSuccessActivity. mainBindDevice and saveDeviceFriendsToServe
 * send Mina messages binding the device to the stored user id and pairing this phone with it.
 * editDeviceNameAndRoom and mainBindDevice look the device up by MAC, so they depend on saveDevice
 * having stored it first.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.base.model.DeviceStaticFactory;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.BindFailRecordModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO;
import com.brilavel.smartknorns.util.CommonUtil;

import net.tsz.afinal.FinalDb;

import java.util.Locale;

/**
 * 配网成功后的设备保存、绑定和跳转
 */
public class DeviceSupport {

    /**
     * 保存（或更新）配网成功的设备，标记为新设备等待主人绑定；ip和端口只用于新记录
     */
    public static void saveDevice(Context context, String mac, int type, String encryptFlag, String password,
                                  String state, String ip, String port) {
        // Matching by MAC makes repeated configuration of the same device update one record.
        DeviceModel model = DeviceDao.getDeviceByMac(context, mac);
        boolean isNew = model == null;
        if (isNew) {
            model = new DeviceModel();
            model.setMac(mac);
            model.setIp(ip);
            model.setPort(port);
            // the naming screen starts from this name
            model.setName(CommonUtil.INSTANCE.getDeviceDefaultName(context, type));
        }
        model.setVersion(type);
        model.setEncryptFlag(encryptFlag);
        model.setPassword(password);
        // Only the exact string "online" counts as online; null or any other state stores 0.
        model.setIsOnline("online".equals(state) ? 1 : 0);
        // Auth and the "new" flag are reset on every call, including updates of an existing
        // record.
        model.setIsAuth("y");
        model.setFlag("new");
        if (isNew) {
            DeviceDao.saveDevice(context, model);
        } else {
            DeviceDao.updateDevice(context, model);
        }
    }

    /**
     * 记录设备所在的WiFi，之后在同一WiFi下走局域网控制
     */
    public static void saveConfigSSID(Context context, String mac) {
        // The same string is used as both preferences file and key, so device "aa" is stored under
        // file and key "klight_lan#aa".
        String key = "klight_lan#" + mac;
        // Overwrites any earlier value, so only the network of the latest configuration is kept.
        LocalInfoUtil.saveValue(context, key, key, new WifiAdmin(context).getBSSID());
    }

    /**
     * 打开设备命名和选择房间页面
     */
    public static void editDeviceNameAndRoom(Context context, String mac) {
        // With no stored model the short-cut is built with a null device instance.
        DeviceModel model = DeviceDao.getDeviceByMac(context, mac);
        CommonDeviceShortCutVO vo = new CommonDeviceShortCutVO(mac, null,
                model != null ? DeviceStaticFactory.newCommonDeviceInstance(model.getVersion()) : null);
        Intent intent = new Intent(context, ConfigSuccessActivity.class);
        intent.putExtra("device", vo);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 把设备和当前账号做主人绑定；发送前记下失败记录，收到成功回复后删除
     *
     * @param record 上次未成功的绑定记录，null表示首次绑定
     */
    public static void mainBindDevice(Context context, String mac, BindFailRecordModel record) {
        DeviceModel model = DeviceDao.getDeviceByMac(context, mac);
        // Without a stored model there is no password to hash, so the method returns before any
        // record is written or message sent.
        if (model == null) {
            return;
        }
        final FinalDb db = FinalDb.create(context, false);
        // A retry passes its existing record, so only a first attempt saves one; this keeps a
        // single pending row per retry chain.
        if (record == null) {
            record = new BindFailRecordModel();
            record.setMac(mac);
            record.setFlag("main");
            // The record is saved before sending, so if no success reply arrives or the send
            // throws, it stays for a later retry.
            db.save(record);
        }
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        // Fields are joined with "%": "wan_phone", device MAC, MD5_10 of the device password,
        // phone MAC, user id, then "main_bind_new_req".
        String bindMsg = "wan_phone%" + mac + "%" + MD5Util.MD5_10(model.getPassword()) + "%"
                + NetUtil.getMacAddress(context) + "%" + userId + "%main_bind_new_req";
        MinaHandler handler = new MinaHandler();
        handler.setMinaListener(message -> {
            String body = message.toString();
            // The reply must contain both "success" and "main_bind_new_rsp". The delete then
            // removes every row for this MAC with flag "main", including a passed-in record.
            if (body.contains("success") && body.contains("main_bind_new_rsp")) {
                db.deleteByWhere(BindFailRecordModel.class, "mac=? and flag=?", mac, "main");
            }
        });
        try {
            MinaUtil.sendMsg(handler, "mainBindNew:" + EncryptUtil.minaEncode(bindMsg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务器本手机关注该设备的状态
     */
    public static void saveDeviceFriendsToServe(Context context, String mac) {
        // Colons become hyphens and letters are lowercased with Locale.ENGLISH so the result does
        // not depend on the phone's language; "AA:BB" becomes "aa-bb".
        String phoneMac = NetUtil.getMacAddress(context).replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
        try {
            // Sent with no handler and no response expected; the body is phone MAC, "_", device
            // MAC, and any exception is only printed.
            MinaUtil.sendMsgWithNoResponse(null, "saveFriends:" + EncryptUtil.minaEncode(phoneMac + "_" + mac));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
