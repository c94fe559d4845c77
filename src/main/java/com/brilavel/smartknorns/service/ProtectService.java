package com.brilavel.smartknorns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.database.dao.DeviceDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Charge protection of one plug at a time: the static fields say which device (compareMac =
 * mac + relayType) is protected. Starting the service sets the device's charge-protection entry
 * (timer 1025, "set", ending PROTECT_MILLIS from now); the screens send "unset" when they turn it off.
 */
public class ProtectService extends Service {

    public static boolean isProtect;
    public static boolean isFirst;
    public static boolean isFirstShow;
    public static boolean isStopByReplace;
    public static String compareMac = "";
    /** How long a charge is guarded: the plug switches off at the end. */
    private static final long PROTECT_MILLIS = 3 * 3600 * 1000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String mac = intent.getStringExtra("mac");
        String pwd = intent.getStringExtra("pwd");
        String relayType = intent.getStringExtra("relayType");
        compareMac = mac + (relayType == null ? "" : relayType);
        isStopByReplace = false;
        if (isFirst) {
            isFirst = false;
            String usermac = NetUtil.getMacAddress(this).replaceAll(":", "-").toLowerCase();
            // field 5 is the guard's end, which the screens compare as a "yyyy-MM-dd-HH:mm:ss" string with the time now
            String time = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + PROTECT_MILLIS));
            String timerMessage = "alarm#1025#y#1#n#" + time + "#y#0#set#relay";
            String message = "wan_phone%" + usermac + "%" + pwd + "%" + timerMessage + "%timer";
            new Smart2Thread(message, mac + "@" + CommonMap.XMPPSERVERADDRESS, this, usermac, null,
                    DeviceDao.getDeviceByMac(this, mac), "", null).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
