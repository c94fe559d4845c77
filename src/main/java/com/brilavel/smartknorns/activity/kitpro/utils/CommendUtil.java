/*
 * Builds the text commands the app sends to a hub device and parses the hub's delimited replies
 * into model objects. Every command builder writes the same prefix, "wan_phone%" + hub MAC + "%" +
 * hub password + "%" + devMac + "#", then a verb and its fields separated by '#'. getEndReq then
 * appends a suffix chosen from devMac. The parsers split a reply on '#' into records and each
 * record on '&' into fields, and read timestamps with the pattern "yyyy-MM-dd HH:mm:ss".
 * getTriggerDevices joins a JSON trigger map with node rows from DeviceNodeDao, and getAlarmLogMsg
 * turns a parsed AlarmLog into one display string. The class keeps no mutable state, so its
 * methods can be called in any order.
 */
package com.brilavel.smartknorns.activity.kitpro.utils;

import android.content.Context;
import android.util.Log;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmLog;
import com.brilavel.smartknorns.activity.kitpro.model.ScheduleInfo;
import com.brilavel.smartknorns.activity.kitpro.model.TriggerDevice;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeLogBean;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DateTransformer;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CommendUtil {
    private static final String TAG = "kitpro.CommendUtil";

    /**
     * Returns "" when the hub model or the schedule is null. The fields follow "schedule#" in a
     * fixed order: enable flag, start time, start flag, end time, end flag, repeat, then "set" and
     * the suffix. For example, with hub MAC M, password P, devMac "alarmId", start "08:00"
     * enabled, end "20:00" enabled and repeat R, the result is
     * "wan_phone%M%P%alarmId#schedule#y#08:00#y#20:00#y#R#set%alarm_req".
     */
    public static String getScheduleCmd(String devMac, DeviceModel curDeviceModel, ScheduleInfo scheduleInfo){
        if(curDeviceModel == null || scheduleInfo == null){
            return "";
        }
        String cmd = "wan_phone"
                + "%"
                + curDeviceModel.getMac()
                + "%"
                + curDeviceModel.getPassword()
                + "%"
                + devMac
                + "#"
                + "schedule"
                + "#";
        StringBuffer cmdBuff = new StringBuffer(cmd);
        if(scheduleInfo.isEnable()){
            cmdBuff.append("y").append("#");
        }else{
            cmdBuff.append("n").append("#");
        }
        // A disabled start or end time still fills its slot with today's boundary time from
        // TimerUtil, flagged "n". This keeps every field at the position that getScheduleInfo
        // reads by index.
        if(scheduleInfo.isEnableOfStartTime()){
            cmdBuff.append(scheduleInfo.getStartTimeStr()).append("#").append("y").append("#");
        }else{
            cmdBuff.append(TimerUtil.getTodayStartTime()).append("#").append("n").append("#");
        }
        if(scheduleInfo.isEnableOfEndTime()){
            cmdBuff.append(scheduleInfo.getEndTimeStr()).append("#").append("y").append("#");
        }else{
            cmdBuff.append(TimerUtil.getTodayEndTime()).append("#").append("n").append("#");
        }
        cmdBuff
                .append(scheduleInfo.getRepeat())
                .append("#")
                .append("set")
                .append(getEndReq(devMac));
        Log.d(TAG, "getScheduleCmd: devMac=" + devMac);
        return cmdBuff.toString();
    }

    /**
     * Reads the six schedule fields in the same order that getScheduleCmd writes them after
     * "schedule#". It returns null when the reply has fewer than six '#' fields and ignores any
     * extra ones. Any flag other than the exact string "y" counts as false; for example,
     * "y#08:00#n#20:00#y#R" gives an enabled schedule whose start time is off and whose end time
     * is on.
     */
    public static ScheduleInfo getScheduleInfo(String queryInfo){
        String[] values = queryInfo.split("#");
        ScheduleInfo scheduleInfo = null;
        if(values.length > 5){
            scheduleInfo = new ScheduleInfo();
            scheduleInfo.setEnable("y".equals(values[0]));
            scheduleInfo.setStartTimeStr(values[1]);
            scheduleInfo.setEnableOfStartTime("y".equals(values[2]));
            scheduleInfo.setEndTimeStr(values[3]);
            scheduleInfo.setEnableOfEndTime("y".equals(values[4]));
            scheduleInfo.setRepeat(values[5]);
        }
        return scheduleInfo;
    }

    /**
     * Each JSON key is taken as a node long address and its value as a numeric trigger id, and
     * every resulting entry is marked checked. A value that is not an integer throws
     * NumberFormatException. Nodes found in DeviceNodeDao for this devMac take their stored name,
     * state, short address and type. Unknown nodes get a name and type derived from the trigger id
     * and are marked unauthorised. The list order follows the JSONObject key iteration.
     */
    public static List<TriggerDevice> getTriggerDevices(Context context, String devMac, JSONObject triggersJson) throws JSONException {
        List<TriggerDevice> triggerDevices = new ArrayList<>();
        Iterator<String> keys = triggersJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            TriggerDevice triggerDevice = new TriggerDevice();
            DeviceNodeBean deviceNodeBean = new DeviceNodeBean();
            triggerDevice.setTrigger(Integer.parseInt(triggersJson.getString(key)));
            triggerDevice.setChecked(true);
            deviceNodeBean.setDeviceMac(devMac);
            deviceNodeBean.setLongAddress(key);
            DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, devMac, key);
            if (deviceNodeModel != null) {
                deviceNodeBean.setName(deviceNodeModel.getNodeName());
                // A node counts as online only when its state is exactly "online", while auth is
                // true for every state except "noAuth". A stored node can therefore be authorised
                // but offline.
                deviceNodeBean.setOnline(deviceNodeModel.getState().equals("online"));
                deviceNodeBean.setAuth(!deviceNodeModel.getState().equals("noAuth"));
                deviceNodeBean.setShortAddress(deviceNodeModel.getNodeShortAdress());
                deviceNodeBean.setType(DataUtil.switchZigbeeNodeTypeToInt(deviceNodeModel.getNodeType()));
            } else {
                deviceNodeBean.setName(DataUtil
                        .getZigbeeNodeNameByTriggerId(context, Integer.parseInt(triggersJson.getString(key))));
                deviceNodeBean.setAuth(false);
                deviceNodeBean
                        .setType(DataUtil.getZigbeeNodeTypeByTriggerId(Integer.parseInt(triggersJson.getString(key))));
            }
            triggerDevice.setDeviceNodeBean(deviceNodeBean);
            triggerDevices.add(triggerDevice);
        }
        return triggerDevices;
    }

    /**
     *
     * @param isSet : set 或者unset
     */
    public static String getTriggerCmd(String devMac, DeviceModel curDeviceModel, TriggerDevice triggerDevice, boolean isSet){
        if(curDeviceModel == null || triggerDevice == null){
            return "";
        }
        String cmd = "wan_phone"
                + "%"
                + curDeviceModel.getMac()
                + "%"
                + curDeviceModel.getPassword()
                + "%"
                + devMac
                + "#"
                + "trigger"
                + "#";
        StringBuffer cmdBuff = new StringBuffer(cmd);
        // The body is the node long address, then the trigger id, then "set" or "unset" depending
        // on isSet. For example, long address L, trigger 3 and isSet true give
        // "...#trigger#L#3#set" followed by the suffix. The trigger device must carry a
        // DeviceNodeBean, since its long address is read here.
        cmdBuff
                .append(triggerDevice.getDeviceNodeBean().getLongAddress())
                .append("#")
                .append(triggerDevice.getTrigger())
                .append(isSet ? "#set" : "#unset");
        cmdBuff.append(getEndReq(devMac));
        Log.d(TAG, "getScheduleCmd: " + cmdBuff.toString());
        return cmdBuff.toString();
    }

    /**
     * Appends vol as a plain decimal with no range check and, unlike the ringtone command, without
     * a "set" verb. For example, vol 5 with devMac "doorbellId" gives "...#volume#5%doorbell_req".
     * It returns "" when the hub model is null.
     */
    public static String getAlarmVolCmd(Context context, String devMac, DeviceModel curDeviceModel, int vol){
        if(curDeviceModel  == null){
            return "";
        }
        return "wan_phone"
                + "%"
                + curDeviceModel.getMac()
                + "%"
                + curDeviceModel.getPassword()
                + "%"
                + devMac
                + "#"
                + "volume"
                + "#"
                + vol
                + getEndReq(devMac);

    }
    /**
     * Only the three fixed ids "doorbellId", "doorReminderId" and "alarmId" get a "%..._req"
     * suffix. Any other devMac ends the command right after its last field. Because equals is
     * called on devMac, a null devMac throws NullPointerException here.
     */
    private static String getEndReq(String devMac){
        if(devMac.equals("doorbellId")){
            return "%doorbell_req";
        }else if(devMac.equals("doorReminderId")){
            return "%doorReminder_req";
        }else if(devMac.equals("alarmId")){
            return "%alarm_req";
        }
        return "";
    }

    /**
     * Sends the ringtone number followed by "set". For example, no 2 with devMac "doorReminderId"
     * gives "...#ringtone#2#set%doorReminder_req".
     */
    public static String getRingtoneSettingCmd(Context context, String devMac, DeviceModel curDeviceModel, int no){
        if(curDeviceModel  == null){
            return "";
        }
        return "wan_phone"
                + "%"
                + curDeviceModel.getMac()
                + "%"
                + curDeviceModel.getPassword()
                + "%"
                + devMac
                + "#"
                + "ringtone"
                + "#"
                + no
                + "#"
                + "set"
                + getEndReq(devMac);

    }

    /**
     * Each '#' record has the form "trigger&time" with an optional third "&name" field. Null or
     * empty input, or a null context, gives an empty list. A record without a time field throws
     * ArrayIndexOutOfBoundsException, and a non-numeric trigger throws NumberFormatException.
     */
    public static List<AlarmLog> parseAlarmLog(Context context, String logStr) throws ParseException, UnsupportedEncodingException, ArrayIndexOutOfBoundsException{
        List<AlarmLog> alarmLogs = new ArrayList<>();
        if (logStr == null || logStr.isEmpty() || context == null) {
            return alarmLogs;
        }
        // The formatter has no explicit zone, so it parses in the device default zone. The instant
        // is then handed to DateTransformer.transformTime with GMT+8 as the source zone and the
        // current zone as the target, and that result is stored as the log time.
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < logStr.split("#").length; i++) {
            AlarmLog alarmLog = new AlarmLog();
            TriggerDevice triggerDevice = new TriggerDevice();
            DeviceNodeBean deviceNodeBean = new DeviceNodeBean();
            triggerDevice.setTrigger(Integer.parseInt(logStr.split("#")[i].split("&")[0]));
            // When the third field is present, the name is Base64 decoded as UTF-8. Otherwise a
            // name is derived from the trigger id.
            if (logStr.split("#")[i].split("&").length > 2) {
                deviceNodeBean.setName(
                        new String(Base64Util.decode(logStr.split("#")[i].split("&")[2]), "UTF-8"));
            } else {
                deviceNodeBean.setName(
                        DataUtil.getZigbeeNodeNameByTriggerId(context, triggerDevice.getTrigger()));
            }
            triggerDevice.setDeviceNodeBean(deviceNodeBean);
            alarmLog.setTriggerDevice(triggerDevice);
            long recordTime =
                    SDF.parse(logStr.split("#")[i].split("&")[1])
                            .getTime();
            TimeZone fromTimeZone = TimeZone.getTimeZone("GMT+8");
            TimeZone toTimeZone =
                    TimeZone.getTimeZone(DateTransformer.getCurrentTimeZone());
            alarmLog.setTime(
                    DateTransformer.transformTime(new Date(recordTime), fromTimeZone, toTimeZone));
            alarmLogs.add(alarmLog);
        }
        return alarmLogs;
    }
    /**
     * The time is formatted as 12-hour "hh:mm" plus the AM/PM text from TimerUtil. Triggers 0 to 8
     * each have their own event string, 9 to 11 share the detector alarm string, and any other
     * value leaves the event empty. The method returns "" for a null context, but only after the
     * time has been formatted.
     */
    public static String getAlarmLogMsg(Context context, AlarmLog alarmLog){
        long time = alarmLog.getTime();

        String date =
                new SimpleDateFormat("hh:mm", Locale.ENGLISH).format(new Date(time))
                        + " "
                        + TimerUtil.getAPM(context, time, true);
        String triggerDevice = alarmLog.getTriggerDevice().getDeviceNodeBean().getName();
        String event = "";
        if(context == null){
            return "";
        }
        switch (alarmLog.getTriggerDevice().getTrigger()) {
            case 0:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_0);
                break;
            case 1:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_1);
                break;
            case 2:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_2);
                break;
            case 3:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_3);
                break;
            case 4:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_4);
                break;
            case 5:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_5);
                break;
            case 6:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_6);
                break;
            case 7:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_7);
                break;
            case 8:
                event =
                        context
                                .getResources()
                                .getString(R.string.kit_pro_log_trigger_8);
                break;
            case 9:
                event =
                        context
                                .getResources()
                                .getString(R.string.zigbee_detector_alarm_record);
                break;
            case 10:
                event =
                        context
                                .getResources()
                                .getString(R.string.zigbee_detector_alarm_record);
                break;
            case 11:
                event =
                        context
                                .getResources()
                                .getString(R.string.zigbee_detector_alarm_record);
                break;
            default:
                break;
        }
        // The three parts are joined with the backspace character '\b' as separator, giving for
        // example "08:15 <apm>\b<node name>\b<event>".
        return date + '\b' + triggerDevice + '\b' + event;
    }

    /**
     * Each '#' record is "time&type", where the type is an integer. Unlike parseAlarmLog, the
     * parsed time is kept in the device default zone with no conversion. Empty input gives an
     * empty list, while a null resStr throws NullPointerException.
     */
    public static List<DeviceNodeLogBean> parseZigBeeRecordLog(String resStr) throws ParseException {
        List<DeviceNodeLogBean> list = new ArrayList<>();
        if (resStr.isEmpty() || resStr.split("#").length <= 0) return list;
        for (int i = 0; i < resStr.split("#").length; i++) {
            DeviceNodeLogBean deviceNodeLog = new DeviceNodeLogBean();
            String recordTimeStr = resStr.split("#")[i].split("&")[0];
            SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            deviceNodeLog.setType(Integer.parseInt(resStr.split("#")[i].split("&")[1]));
            deviceNodeLog.setTime(SDF.parse(recordTimeStr).getTime());
            list.add(deviceNodeLog);
        }
        return list;
    }
}
