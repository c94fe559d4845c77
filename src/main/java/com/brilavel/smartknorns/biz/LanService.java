/*
 * Builds percent-delimited text commands for a LAN-connected device or bulb group and hands them
 * to background sender threads. requestLan maps a command code to one of the private builders.
 * Each builder joins a prefix, the device MAC or group MAC list, the device password or
 * "nopassword", a body and a target keyword. Most codes fall through to one Smart1Thread aimed at
 * the device IP, followed by a log line with the password masked. The device-info query, the
 * group-timer query and the three group set commands each take their own path and return early.
 */
package com.brilavel.smartknorns.biz;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.Smart1GetInfoThread;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.UDPGetInfoThread;
import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.DeviceModel;

/**
 * The int constants are matched only by the switch in requestLan. No builder puts a code into the
 * command string.
 */
public class LanService {
    /**
     * 控制设备状态
     */
    public static final int CMD_CONTROL_DEVICE_STATUS = 0x0001;
    /**
     * 控制设备USB状态
     */
    public static final int CMD_CONTROL_DEVICE_USB_STATUS = 0x0002;
    /**
     * 控制设备桥接状态
     */
    public static final int CMD_CONTROL_DEVICE_WIFI_BRIDGE = 0x0003;
    /**
     * 重启设备
     */
    public static final int CMD_CONTROL_DEVICE_REBOOT = 0x0004;
    /**
     * 控制单个灯泡状态
     */
    public static final int CMD_CONTROL_BULB_STATUS = 0x0005;
    /**
     * 设置灯泡色温
     */
    public static final int CMD_SET_BULB_CTP = 0x0006;
    /**
     * 设置灯泡亮度
     */
    public static final int CMD_SET_BULB_LUM = 0x0007;
    /**
     * 设置灯泡模式
     */
    public static final int CMD_SET_BULB_MODE = 0x0008;
    /**
     * 控制灯泡组状态
     */
    public static final int CMD_CONTROL_BULB_GROUP_STATUS = 0x0009;
    /**
     * 设置灯泡组色温
     */
    public static final int CMD_SET_BULB_GROUP_CTP = 0x000a;
    /**
     * 设置灯泡组亮度
     */
    public static final int CMD_SET_BULB_GROUP_LUM = 0x000b;
    /**
     * 设置灯泡组模式
     */
    public static final int CMD_SET_BULB_GROUP_MODE = 0x000c;
    /**
     * 灯泡自定义四个颜色储存
     */
    public static final int CMD_SAVE_BULB_CUSTOM = 0x000d;
    /**
     * 查询设备状态
     */
    public static final int CMD_CHECK_DEVICE_STATUS = 0x0065;
    /**
     * 查询设备全部信息
     */
    public static final int CMD_CHECK_DEVICE_INFO = 0x0066;
    /**
     * 查询设备桥接状态
     */
    public static final int CMD_CHECK_DEVICE_WIFI_BRIDGE = 0x0067;
    /**
     * 查询设备USB状态
     */
    public static final int CMD_CHECK_DEVICE_USB_STATUS = 0x0068;
    /**
     * 查询灯泡组定时
     */
    public static final int CMD_CHECK_GROUP_TIMER = 0x0069;
    /**
     * 查询灯泡状态
     */
    public static final int CMD_CHECK_BULB_STATUS = 0x006a;
    /**
     * 同步网关时区
     */
    public static final int CMD_SYNC_DST = 0x0017;
    /**
     * 查询网关时区
     */
    public static final int CMD_CHECK_SYNC_DST = 0x0018;

    private Context mContext;
    private Handler mHandler;
    /**
     * Must be non-null under both constructors, because every builder reads the MAC, password,
     * group MAC or IP from it.
     */
    private DeviceModel mModel;
    private DeviceGroupModel mGroupModel;
    /**
     * Passed through to Smart1Thread and Smart1GetInfoThread on the device-addressed paths. The
     * group broadcast paths pass false instead.
     */
    private boolean isDirect;
    /**
     * Assigned only by the CMD_CHECK_GROUP_TIMER path, so it stays null until that query has been
     * requested.
     */
    private UDPGetInfoThread mUDPGetInfoThread;

    /**
     * isDirect is true only when the model reports exactly 1; any other value gives false.
     */
    public LanService(Context context,Handler handler,DeviceModel model){
        mContext = context;
        mModel = model;
        mHandler = handler;
        isDirect = model.getIsDirect()==1;
    }

    /**
     * isDirect is fixed to false here, whatever the model reports.
     */
    public LanService(Context context,Handler handler,DeviceModel model,DeviceGroupModel groupModel){
        mContext = context;
        mGroupModel = groupModel;
        mModel = model;
        mHandler = handler;
        isDirect = false;
    }

    /**
     * With MAC M, password P and argument X this yields "wan_phone%M%P%X%relay". The argument goes
     * in unescaped, so a '%' inside it would add a field.
     */
    private String controlDeviceStatus(String deviceCmd){
        return "wan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%"+deviceCmd+"%relay";
    }

    private String controlDeviceUSBStatus(String deviceCmd) {
        return "wan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%"+deviceCmd+"%usb";
    }

    private String controlDeviceWIFIBridge(String deviceCmd) {
        return "wan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%"+deviceCmd+"%brmode";
    }

    /**
     * Query builders take no argument and use the fixed body "check"; only the trailing target
     * keyword differs.
     */
    private String getDeviceStatus() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%check%relay";
    }

    private String getDeviceUSBStatus() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%check%usb";
    }

    /**
     * Same layout as the other queries, but the body is "check#total" and the target is timer.
     */
    private String getDeviceTimerSetting() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%check#total%timer";
    }

    private String checkDeviceWifiBridge() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%check%brmode";
    }

    /**
     * Takes no caller input; the body is "operation" and the target is reboot.
     */
    private String controlDeviceReboot() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%operation%reboot";
    }

    private String controlBulbStatus(String command) {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%"+command+"%kbulb";
    }

    /**
     * The value follows "set#ctp#", so an argument of 50 gives "...%P%set#ctp#50%kbulb".
     */
    private String setBulbCtp(String command) {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%set#ctp#"+command+"%kbulb";
    }

    private String setBulbLum(String command) {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%set#lum#"+command+"%kbulb";
    }

    private String setBulbMode(String command) {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%set#mode#"+command+"%kbulb";
    }

    /**
     * Uses the group MAC and the literal "nopassword" in place of the device password. Unlike the
     * group set builders, it sends the group MAC without comma normalization.
     */
    private String checkGroupTimer() {
        return "lan_phone%"+mModel.getGroupMac()+"%nopassword"
                +"%check#total%timer";
    }

    private String controlBulbGroupStatus(String command) {
        // Normalization examples: "AA" becomes "AA,". "AA,BB" splits into two parts and stays
        // unchanged. "AA," splits into one part but already ends with a comma, so it stays too.
        String groupMac = mModel.getGroupMac();
        //老版本兼容 前面的设备组只是最后加了,
        groupMac = groupMac.split(",").length == 1 && !groupMac.endsWith(",") ? groupMac+"," : groupMac;
        return "lan_phone%"+groupMac+"%nopassword"
                +"%"+command+"%kbulb";
    }

    private String setBulbGroupCtp(String command) {
        // Applies the same single-MAC comma normalization as controlBulbGroupStatus.
        String groupMac = mModel.getGroupMac();
        //老版本兼容 前面的设备组只是最后加了,
        groupMac = groupMac.split(",").length == 1 && !groupMac.endsWith(",") ? groupMac+"," : groupMac;
        return "lan_phone%"+groupMac+"%nopassword"
                +"%set#ctp#"+command+"%kbulb";
    }

    private String setBulbGroupLum(String command) {
        // Applies the same single-MAC comma normalization as controlBulbGroupStatus.
        String groupMac = mModel.getGroupMac();
        //老版本兼容 前面的设备组只是最后加了,
        groupMac = groupMac.split(",").length == 1 && !groupMac.endsWith(",") ? groupMac+"," : groupMac;
        return "lan_phone%"+groupMac+"%nopassword"
                +"%set#lum#"+command+"%kbulb";
    }

    private String setBulbGroupMode(String command) {
        // Applies the same single-MAC comma normalization as controlBulbGroupStatus.
        String groupMac = mModel.getGroupMac();
        //老版本兼容 前面的设备组只是最后加了,
        groupMac = groupMac.split(",").length == 1 && !groupMac.endsWith(",") ? groupMac+"," : groupMac;
        return "lan_phone%"+groupMac+"%nopassword"
                +"%set#mode#"+command+"%kbulb";
    }

    /**
     * The argument is carried after "save#" in the body.
     */
    private String saveBulbCustomSetting(String command) {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%save#"+command+"%kbulb";
    }

    private String checkBulbStatus() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%check%kbulb";
    }

    /**
     * The whole argument becomes the body, with tzone as the target.
     */
    private String syncDST(String command) {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%"+command+"%tzone";
    }

    private String checkSyncDST() {
        return "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()
                +"%check%tzone";
    }

    /**
     * Any exception is caught and printed, including the one raised when the group-timer thread
     * was never created.
     */
    public void stopCheckTimerOnLan(){
        try {
            mUDPGetInfoThread.stopUDPGetInfoThread();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * command2 is read only by the builders that take an argument; the query and reboot codes
     * ignore it.
     */
    public void requestLan(int command,String command2){
        // Stays empty for a code that matches no case, and that empty string is still sent on the
        // common path below.
        String cmd = "";
        switch (command) {
            case CMD_CONTROL_DEVICE_STATUS:
                cmd = controlDeviceStatus(command2);
                break;
            case CMD_CHECK_DEVICE_STATUS:
                cmd = getDeviceStatus();
                break;
            case CMD_CONTROL_DEVICE_USB_STATUS:
                cmd = controlDeviceUSBStatus(command2);
                break;
            case CMD_CHECK_DEVICE_WIFI_BRIDGE:
                cmd = checkDeviceWifiBridge();
                break;
            case CMD_CONTROL_DEVICE_WIFI_BRIDGE:
                cmd = controlDeviceWIFIBridge(command2);
                break;
            case CMD_CHECK_DEVICE_USB_STATUS:
                cmd = getDeviceUSBStatus();
                break;
            case CMD_CONTROL_DEVICE_REBOOT://重启网关
                cmd = controlDeviceReboot();
                break;
            case CMD_CHECK_DEVICE_INFO://查询设备全部信息
                // Two queries, timer and bridge, go to one Smart1GetInfoThread together with the
                // "lan_phone%MAC%password%" key prefix. The early return skips the common send and
                // the log.
                String cmd2 = getDeviceTimerSetting();
                String cmd3 = checkDeviceWifiBridge();
                String deviceKey = "lan_phone%"+mModel.getMac()+"%"+mModel.getPassword()+"%";
                new Smart1GetInfoThread(cmd2,mHandler,45398
                        ,deviceKey   ,
                        cmd3,isDirect,mContext,mModel.getIp(),mModel,true).start();
                return;
            case CMD_CHECK_GROUP_TIMER:
                // Builds the group-timer query and the matching group key prefix. The thread is
                // kept in mUDPGetInfoThread so that stopCheckTimerOnLan can reach it.
                String cmd4 = checkGroupTimer();
                String groupKey = "lan_phone%"+mModel.getGroupMac()+"%nopassword%";
                mUDPGetInfoThread=new UDPGetInfoThread(mModel.getPassword(),cmd4,mHandler
                        ,27431,groupKey,"",false,mContext);
                return;
            case CMD_CONTROL_BULB_STATUS:
                cmd = controlBulbStatus(command2);
                break;
            case CMD_SET_BULB_CTP:
                cmd = setBulbCtp(command2);
                break;
            case CMD_SET_BULB_LUM:
                cmd = setBulbLum(command2);
                break;
            case CMD_SET_BULB_MODE:
                cmd = setBulbMode(command2);
                break;
            case CMD_CHECK_BULB_STATUS:
                cmd = checkBulbStatus();
                break;
            // Unlike the three group set codes below, group on/off falls through to the common
            // send, which targets the device IP and uses isDirect.
            case CMD_CONTROL_BULB_GROUP_STATUS:
                cmd = controlBulbGroupStatus(command2);
                break;
            // Group ctp, lum and mode are sent to CommonMap.LAN_BROADCAST with isDirect false,
            // then return without logging.
            case CMD_SET_BULB_GROUP_CTP:
                cmd = setBulbGroupCtp(command2);
                new Smart1Thread(cmd,"","",mHandler,27431,false,mContext,
                        CommonMap.LAN_BROADCAST,true).start();
                return;
            case CMD_SET_BULB_GROUP_LUM:
                cmd = setBulbGroupLum(command2);
                new Smart1Thread(cmd,"","",mHandler,27431,false,mContext,
                        CommonMap.LAN_BROADCAST,true).start();
                return;
            case CMD_SET_BULB_GROUP_MODE:
                cmd = setBulbGroupMode(command2);
                new Smart1Thread(cmd,"","",mHandler,27431,false,mContext,
                        CommonMap.LAN_BROADCAST,true).start();
                return;
            case CMD_SAVE_BULB_CUSTOM:
                cmd = saveBulbCustomSetting(command2);
                break;
            case CMD_SYNC_DST:
                cmd = syncDST(command2);
                break;
            case CMD_CHECK_SYNC_DST:
                cmd = checkSyncDST();
                break;
        }
        // Common path: sends cmd to the model's IP, using the port argument shared with the
        // device-info thread.
        new Smart1Thread(cmd,"","",mHandler,45398,isDirect,mContext,
                mModel.getIp(),true).start();
        // 日志中隐藏设备密码
        String logCmd = cmd;
        // Every occurrence of the password in the logged copy becomes "***". A null or empty
        // password leaves the copy unmasked, which also keeps replace from being called with an
        // empty target.
        String password = mModel.getPassword();
        if (password != null && !password.isEmpty()) {
            logCmd = cmd.replace(password, "***");
        }
        // Only commands sent through the common path reach this log line.
        LogUtil.logMsg(mContext,"局域网发送命令："+logCmd);

    }
}
