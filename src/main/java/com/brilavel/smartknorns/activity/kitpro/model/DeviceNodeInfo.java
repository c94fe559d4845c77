/*
 * Singleton that sends Mina and Openfire requests about a smart panel and its ZigBee child nodes,
 * and turns the replies into listener callbacks. Each request passes the shared static handler, so
 * replies come back to handleMessage. XMPP pushes also arrive by EventBus in XmppConnectionEvent,
 * which forwards matching ones to the same handler. Replies are strings split first on '%' and
 * then on '#'. The context used for parsing is stored only by getALLDeviceNodeStatusInfo, so that
 * call must come before any reply that reads it.
 */
package com.brilavel.smartknorns.activity.kitpro.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeLogBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.PushScheduleTaskBean;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取设备节点信息
 */
public class DeviceNodeInfo implements Handler.Callback{

    /**
     * Built in getInstance with the instance as its callback. new Handler(Callback) binds to the
     * Looper of the calling thread, so getInstance must first run on a thread that has one, and
     * handleMessage runs on that thread.
     */
    private static Handler handler;
    private OnGetDeviceNodeStatusListener onGetDeviceNodeStatusListener;//获取设备节点状态
    /**
     * Called at most once. The 103 branch clears it after it fires.
     */
    private OnCheckDeviceNodeSwitchStatusListener onCheckDeviceNodeSwitchStatusListener;//检测设备节点开关状态
    /**
     * Set by doSwitchDeviceNode. Each call replaces the previous callback, so only the latest
     * caller hears success or timeout.
     */
    private OnSwitchDeviceNodeBack onSwitchDeviceNodeBack;//打开或关闭设备节点成功回调接口
    /**
     * Set by removeAllNodes. Called on success from MSG_FACTORY_NEW, or at once on failure when
     * the device model is null.
     */
    private OnNodesRemoveListener onNodesRemoveListener;//智能面板子设备删除成功回调接口
    /**
     * Receives the replies handled under codes 122, 143 and 145.
     */
    private OnZigBeeNodeDetailInfoListener onZigBeeNodeDetailInfoListener;

    public void setOnZigBeeNodeDetailInfoListener(OnZigBeeNodeDetailInfoListener onZigBeeNodeDetailInfoListener) {
        this.onZigBeeNodeDetailInfoListener = onZigBeeNodeDetailInfoListener;
    }

    /**
     * Assigned only in getALLDeviceNodeStatusInfo. The env-sensor branch and the parse helpers
     * read it, and they get null if that method has not run.
     */
    private Context context;
    private static DeviceNodeInfo instance;  //单例
    /**
     * Synchronized so that concurrent first calls cannot build two instances. Registering with the
     * method name means EventBus delivers XmppConnectionEvent posts to the public method of that
     * name.
     */
    public static synchronized DeviceNodeInfo getInstance() {
        if (null == instance) {
            instance = new DeviceNodeInfo();
            handler = new Handler(instance);
            //注册事务总线，监听xmpp主动推送消息
            EventBus.getDefault().register(instance, "XmppConnectionEvent", XmppConnectionEvent.class);
        }
        return instance;
    }

    public int getPromptVol() {
        return promptVol;
    }

    public void setPromptVol(int promptVol) {
        this.promptVol = promptVol;
    }

    /**
     * Holds the requested volume from setKitProPromptVolume until a 146 reply overwrites it with
     * the device's value.
     */
    private int promptVol;

    // 清空引用关系
    public void release() {
        // Pending messages are dropped so that no callback fires after release. Instance and
        // handler are nulled, so the next getInstance builds a new object and registers it again.
        EventBus.getDefault().unregister(instance);
        onGetDeviceNodeStatusListener = null;
        onCheckDeviceNodeSwitchStatusListener = null;
        onSwitchDeviceNodeBack = null;
        onZigBeeNodeDetailInfoListener = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        instance = null;
    }

    /**
     * 设置监听
     * @param onGetDeviceNodeStatusListener
     * */
    public void setOnGetDeviceNodeStatusListener(OnGetDeviceNodeStatusListener onGetDeviceNodeStatusListener) {
        this.onGetDeviceNodeStatusListener = onGetDeviceNodeStatusListener;
    }

    /**
     * 获取所有子设备信息
     * @param context Context Object
     * @param deviceMac 智能面板mac地址
     * */
    public void getALLDeviceNodeStatusInfo(Context context, String deviceMac) {
        // Saved here because handleMessage and the parse helpers need a Context later.
        this.context = context;
        // If no panel with this mac is stored, the method returns and sends nothing.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        if (deviceModel == null) {
            return;
        }
        // The user id comes from the shared preferences file "userinfo", key "userid".
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        new MinaService(context, handler, deviceModel, userId).requestMina(MinaService.CMD_GET_NODES_STATUS);
    }

    /**
     * 定时推送查询
     * */
    public void checkPushTimerSetting(Context context, String deviceMac, String nodeMac) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, nodeMac);
        // Returns without sending and without any callback when either the panel or the node
        // record is missing.
        if(deviceModel == null || deviceNodeModel == null) return;
        MinaService minaService = new MinaService(context, handler, deviceModel, deviceNodeModel);
        minaService.requestMina(MinaService.CMD_CHECK_PUSH_TIMER);
    }

    /**
     * 获取推送设置
     * */
    public void checkPushStatus(Context context, String deviceMac, String nodeMac) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, nodeMac);
        if(deviceModel == null || deviceNodeModel == null) return;
        MinaService minaService = new MinaService(context, handler, deviceModel, deviceNodeModel);
        minaService.requestMina(MinaService.CMD_CHECK_PUSH);
    }

    /**
     * 推送设置
     * */
    public void setPushStatus(Context context, String deviceMac, String nodeMac, boolean isOpen) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, nodeMac);
        if(deviceModel == null || deviceNodeModel == null) return;
        MinaService minaService = new MinaService(context, handler, deviceModel, deviceNodeModel);
        // Sends "open" or "close". The 143 reply branch reads the same word back.
        minaService.setValue(isOpen ? "open" : "close");
        minaService.requestMina(MinaService.CMD_SET_PUSH);
    }

    public void getRecordLogs(Context context, String deviceMac, String nodeMac, int isPushMessage) {
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, nodeMac);
        if (deviceModel == null || deviceNodeModel == null) return;
        MinaService minaService = new MinaService(context, handler, deviceModel, deviceNodeModel);
        // The int is sent as its decimal text, for example 1 becomes "1".
        minaService.setValue(isPushMessage + "");
        minaService.requestMina(MinaService.CMD_GET_RECORD_LOG);
    }

    /**
     *  智能面板子设备控制
     * @param context 上下文接口
     * @param account 用户id
     * @param deviceNodeBean 设备子节点信息对象
     * @param onSwitchDeviceNodeBack 操作子设备回调
     * */
    public void doSwitchDeviceNode(Context context, String openfireTaskId, String account, DeviceNodeBean deviceNodeBean, OnSwitchDeviceNodeBack onSwitchDeviceNodeBack) {
        // Stored before the lookups, so the callback stays registered even when the method returns
        // early.
        this.onSwitchDeviceNodeBack = onSwitchDeviceNodeBack;
        String deviceMac = deviceNodeBean.getDeviceMac();
        String nodeMac = deviceNodeBean.getLongAddress();
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, nodeMac);
        if (deviceModel == null || deviceNodeModel == null) {
            return;
        }
        // openfireTaskId is passed through as the request's extra argument.
        new OpenfireService(context, account, deviceModel, deviceNodeModel, handler).requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, openfireTaskId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every what value expects a String in obj. A value with no matching case still reaches
        // the general listener at the end, with o and deviceMac both null.
        String msgStr = (String) msg.obj;
        String deviceMac = null;
        Object o = null;
        switch (msg.what) {
            case MSG_CHECK_ENV_NODE:
                // Field 1 is the panel mac. Field 3 holds '#' items with temperature at index 2,
                // humidity at 3 and node id at 4.
                String[] tmpInfos = msgStr.split("%");
                String nodeId = tmpInfos[3].split("#")[4];
                String nodeMac = DeviceNodeDao.findDeviceLongAddress(context, tmpInfos[1], nodeId);
                // For this case deviceMac holds the node's long address, found from the panel mac
                // and node id, not the panel mac.
                deviceMac = nodeMac;
                double temp = Double.parseDouble(tmpInfos[3].split("#")[2]);
                double hum = Double.parseDouble(tmpInfos[3].split("#")[3]);
                // At most one decimal place is kept: 23.46 gives "23.5" and 55.0 gives "55".
                // Commas become dots because locales that use a decimal comma would format "23,5".
                DecimalFormat decimalFormat = new DecimalFormat("######0.#");
                String temperature = decimalFormat.format(temp).replace(",", ".");
                String humidity = decimalFormat.format(hum).replace(",", ".");
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("temp", temperature);
                valueMap.put("hum", humidity);
                o = valueMap;
                break;
            case MSG_OPERATE_MINK:
                tmpInfos = msgStr.split("%");
                deviceMac = tmpInfos[1];
                // 如果返回数据存在动作信息
                if (tmpInfos.length > 3) {
                    String[] status = tmpInfos[3].split("#");
                    o = status.length > 3 ? status[3] : null;
                    if (status.length > 3 && onSwitchDeviceNodeBack != null) {
                        onSwitchDeviceNodeBack.onSwitchSuccess(o, deviceMac);
                    }
                }
                break;
            case MSG_CHECK_ZIGBEE_NODE_SWITCH_STATUS:
                // Unlike the other branches, status is the whole field 3, not one '#' item. It and
                // deviceMac stay null when the reply has fewer than four fields.
                deviceMac = null;
                String status = null;
                String[] infos = msgStr.split("%");
                if (infos.length > 3) {
                    status = infos[3];
                    deviceMac = infos[1];
                }

                if (onCheckDeviceNodeSwitchStatusListener != null) {
                    onCheckDeviceNodeSwitchStatusListener.onGetSwitchStatus(status, deviceMac);
                    onCheckDeviceNodeSwitchStatusListener = null;
                }
                o = status;
                break;
            case MSG_ERROR_TIMEOUT:
                // A timeout only tells the switch callback. The general listener below still runs
                // with null values.
                if (onSwitchDeviceNodeBack != null) {
                    onSwitchDeviceNodeBack.onSwitchFailed();
                }
                break;
            case MSG_FACTORY_NEW:
                if (onNodesRemoveListener != null) {
                    onNodesRemoveListener.onRemoveAllSuccess();
                }
                break;
            // Needs a fourth '%' field with '#' items 1 to 3: start, end and repeat. A shorter
            // reply throws. Returning here skips the general listener.
            case 122: // 定时推送查询返回
                String startTime = null;
                String endTime = null;
                String period = null;
                String task = msgStr.split("%")[3];
                PushScheduleTaskBean pushScheduleTaskBean = new PushScheduleTaskBean();
                startTime = task.split("#")[1];
                endTime = task.split("#")[2];
                period = task.split("#")[3];
                pushScheduleTaskBean.setStartTime(startTime);
                pushScheduleTaskBean.setEndTime(endTime);
                pushScheduleTaskBean.setRepeat(period);
                if (onZigBeeNodeDetailInfoListener != null) {
                    onZigBeeNodeDetailInfoListener.onGetPushScheduleTask(pushScheduleTaskBean);
                }
                return false;
            case 143: // 推送设置查询返回
                String pushSetting = msgStr.split("%")[3];
                if (onZigBeeNodeDetailInfoListener != null) {
                    // True only when '#' item 1 is exactly "open". Any other text gives false.
                    boolean isPushOpen = pushSetting.split("#")[1].equals("open");
                    onZigBeeNodeDetailInfoListener.onGetPushStatus(isPushOpen);
                }
                return false;
            case MSG_CHECK_ZIGBEE_NODE_ALARM_STATUS:
                tmpInfos = msgStr.split("%");
                // Here the mac is '#' item 1 of field 1. The status text is the part of field 3
                // before its first '#', in the form timestamp&....
                deviceMac = tmpInfos[1].split("#")[1];
                String statusInfo = tmpInfos[3].split("#")[0];
                String statusAnnounce = parseMotionSensorStatus(statusInfo);
                o = statusAnnounce;
                break;
            case 146: // 提示音量查询返回
                // Only stores '#' item 2 of field 3 as an int, for getPromptVol to read. No
                // listener is called.
                promptVol = Integer.parseInt(msgStr.split("%")[3].split("#")[2]);
                return false;
            case 145: // 记录日志查询返回
                if (onZigBeeNodeDetailInfoListener != null) {
                    try {
                        // If the log text fails to parse, the error is printed and no callback
                        // fires.
                        List<DeviceNodeLogBean> recordList = CommendUtil.parseZigBeeRecordLog(msgStr.split("%")[3]);
                        onZigBeeNodeDetailInfoListener.onGetRecordLogs(recordList);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            case MSG_CHECK_MAGNETIC_STATUS:
                infos = msgStr.split("%");
                deviceMac = infos[1].split("#")[1];
                statusInfo = infos[3].split("#")[0];
                // The text after '&' decides open or closed in parseDoorSensorStatus.
                statusAnnounce = parseDoorSensorStatus(statusInfo);
                o = statusAnnounce;
                break;
        }

        // Reached by every case that breaks instead of returning. It passes whatever o and
        // deviceMac that case set.
        if (onGetDeviceNodeStatusListener != null) {
            onGetDeviceNodeStatusListener.onGetStatusInfo(o, deviceMac);
        }
        return false;
    }

    /**
     * 智能面板子设备删除
     * @param context Context Object
     * @param account 用户id
     * @param deviceModel 智能面板信息对象
     * @param onNodesRemoveListener 删除回调接口
     * */
    public void removeAllNodes(Context context, String account, DeviceModel deviceModel, OnNodesRemoveListener onNodesRemoveListener) {
        this.onNodesRemoveListener = onNodesRemoveListener;
        // With a null model the failure callback fires at once, so the listener must not be null
        // in that case. Success comes later, when an operate#factoryNew push reaches
        // MSG_FACTORY_NEW.
        if (deviceModel == null) {
            this.onNodesRemoveListener.onRemoveFailed();
            return;
        }
        new OpenfireService(context, account, deviceModel, handler).requestOpenfire(OpenfireService.CMD_SET_FACTORY_NEW, null);
    }

    /**
     * 设置智能面板提示音量
     * @param context Context Object
     * @param account String Object
     * @param deviceModel DeviceModel Object
     * @param promptVol int Object
     * */
    public void setKitProPromptVolume(Context context, String account, DeviceModel deviceModel, int promptVol) {
        if (deviceModel == null) {
            return;
        }
        // Stored before sending, so getPromptVol returns the requested value even before any
        // reply.
        this.promptVol = promptVol;
        new OpenfireService(context, account, deviceModel, handler).requestOpenfire(OpenfireService.CMD_SET_DEVICE_PROMPT_VOLUME, promptVol+"");
    }

    /**
     * 查询提示音量
     * @param context Context Object
     * @param deviceModel DeviceModel Object
     * */
    public void checkKitProPromptVolume(Context context, DeviceModel deviceModel) {
        if (deviceModel == null) {
            return;
        }
        // Sends a request through the shared handler. The volume is read back only in the 146
        // reply branch.
        new MinaService(context, handler, deviceModel).requestMina(MinaService.CMD_CHECK_PROMPT_VOLUME);
    }

    /**
     * 智能面板返回的环境数据格式化，并收集数据
     * */
    private Map<String, String> parseEnvSensorStatus(String statusInfo) {
        Map<String, String> statusMap = new HashMap<>();
        // Expects "temp,hum". For example, "21.36,60" gives temp "21.4" and hum "60".
        double temp = Double.parseDouble(statusInfo.split(",")[0]);
        double hum = Double.parseDouble(statusInfo.split(",")[1]);
        DecimalFormat decimalFormat = new DecimalFormat("######0.#");
        String temperature = decimalFormat.format(temp).replace(",", ".");
        String humidity = decimalFormat.format(hum).replace(",", ".");
        statusMap.put("temp", temperature);
        statusMap.put("hum", humidity);
        return statusMap;
    }

    /**
     * 将传感器获取到的报警数据格式化为字符串
     * @return String Object
     * */
    private String parseMotionSensorStatus(String isAlarm) {
        // Only the part before '&' is used. It is turned into display time by DateUtil, and times
        // containing ':' pass through SystemUtils.convert.
        String[] tmpInfos = isAlarm.split("&");
        String timestamp = tmpInfos[0];
        String statusStr = "";
        String time = DateUtil.getRecordTime(context, timestamp);
        if (time.contains(":")) {
            time = SystemUtils.convert(time);
        }
        statusStr =  time + " " + context.getResources().getString(R.string.kit_pro_motion_status);
        return statusStr;
    }

    /**
     * 获取智能面板开关反馈的数据进行解析
     * @param status
     * @return String Object
     * */
    private String parseSwitchStatus(String status) {
        String statusStr = "";
        String[] tmpInfos = status.split("&");
        String timestamp = tmpInfos[0];
        String state = tmpInfos[1];
        String time = DateUtil.getRecordTime(context, timestamp);
        String operator = context.getResources().getString(R.string.kit_pro_log_trigger_4);
        // State "3", "4" or "5" picks the matching trigger label. Any other state keeps the
        // default, the trigger 4 label.
        if ("3".equals(state)) {
            operator = context.getResources().getString(R.string.kit_pro_log_trigger_3);
        } else if ("4".equals(state)) {
            operator = context.getResources().getString(R.string.kit_pro_log_trigger_4);
        } else if ("5".equals(state)) {
            operator = context.getResources().getString(R.string.kit_pro_log_trigger_5);
        }

        if (time.contains(":")) {
            time = SystemUtils.convert(time);
        }
        statusStr = time + " " + operator;
        return statusStr;
    }
    /**
     * 将智能门磁获取到的报警数据格式化为字符串
     * @return String Object
     * */
    private String parseDoorSensorStatus(String status) {
        String statusStr = "";
        String[] tmpInfos = status.split("&");
        String timestamp = tmpInfos[0];
        String state = tmpInfos[1];
        String time = DateUtil.getRecordTime(context, timestamp);
        // A state ending in "on" gives the open label. Any other state gives the closed label.
        String operator = state.endsWith("on") ? context.getResources().getString(R.string.kit_pro_door_open_status)
                                    : context.getResources().getString(R.string.kit_pro_door_close_status);
        if (time.contains(":")) {
            time = SystemUtils.convert(time);
        }
        statusStr = time + " " + operator;
        return statusStr;
    }

    /**
     * 将智能面板获取到的报警数据格式化为字符串
     * @return String Object
     * */
    private String parseAlarmSensorStatus(String isAlarm) {
        String statusStr = "";
        String[] tmpInfos = isAlarm.split("&");
        String timestamp = tmpInfos[0];
        // State "0" returns the fixed text 安全 with no time. Any other state returns the formatted
        // time followed by " 报警中".
        if ("0".equals(tmpInfos[1])) {
            statusStr = "安全";
        } else {
            String time = DateUtil.getRecordTime(context, timestamp);
            if (time.contains(":")) {
                time = SystemUtils.convert(time);
            }
            statusStr =  time + " 报警中";
        }
        return statusStr;
    }




    /*事件总线方法*/
    public void XmppConnectionEvent(com.brilavel.smartknorns.event.XmppConnectionEvent event) {
        String msg = event.msg;
        Message messageMsg;
        // Only messages ending in "zigbeeack" are handled. The tests run in order and the first
        // match wins, so a message matching none is dropped.
        if (msg.endsWith("zigbeeack")) {
            // 子设备操作返回
            if (msg.contains("%operate#minik_zigbee")) {
                // Posting the message moves handling onto the handler's Looper thread, whatever
                // thread EventBus delivered on.
                messageMsg = handler.obtainMessage();
                messageMsg.what = MSG_OPERATE_MINK;
                messageMsg.obj = msg;
                handler.sendMessage(messageMsg);
            }
            // 智能面板子设备状态信息
            else if (msg.contains("check#tp_zigbee#")) {
                messageMsg = Message.obtain();
                messageMsg.what = MSG_CHECK_ENV_NODE;
                messageMsg.obj = msg;
                handler.sendMessage(messageMsg);
            }
            // 指令超时
            else if (msg.contains("%timeout")) {
                messageMsg = handler.obtainMessage();
                messageMsg.what = MSG_ERROR_TIMEOUT;
                messageMsg.obj = msg;
                handler.sendMessage(messageMsg);
            }
            // 全部删除子设备
            else if (msg.contains("operate#factoryNew")) {
                messageMsg = Message.obtain();
                messageMsg.what = MSG_FACTORY_NEW;
                messageMsg.obj = msg;
                handler.sendMessage(messageMsg);
            }
        }
    }

    /*消息状态*/
    /**
     * 检测设备当前节点开关状态
     * */
    private static final int MSG_CHECK_ZIGBEE_NODE_SWITCH_STATUS = 103;
    /**
     * 环境传感器检查
     * */
    private static final int MSG_CHECK_ENV_NODE = 1234;
    /**
     * openfire操作设备节点返回
     * */
    private static final int MSG_OPERATE_MINK = 1213;
    /**
     * openfire操作设备节点超时
     * */
    private static final int MSG_ERROR_TIMEOUT = 1233;
    /**
     * 恢复出厂，删除全部子设备
     * */
    private static final int MSG_FACTORY_NEW = 1235;
    /**
     * 查询智能面板子设备报警状态
     * */
    private static final int MSG_CHECK_ZIGBEE_NODE_ALARM_STATUS = 134;
    /**
     * 查询智能门磁状态
     * */
    private static final int MSG_CHECK_MAGNETIC_STATUS = 135;


    /*接口*/
    public interface OnGetDeviceNodeStatusListener {

        /**
         * 获得状态信息
         * @param status 状态
         * @param deviceMac
         * */
        void onGetStatusInfo(Object status, String deviceMac);

        /**
         * 获取所有传感器状态
         * @param statusBeans 所有传感器状态列表
         * */
        void onGetAllStatusInfo(Map<String, Object> statusBeans);
    }
    /**
     * 检测设备当前节点开关状态
     * */
    public interface OnCheckDeviceNodeSwitchStatusListener {
        /**
         * 获取开关状态
         * @param status
         * @param deviceMac
         * */
        void onGetSwitchStatus(Object status, String deviceMac);
    }
    /**
     * 改变设备节点状态回调
     * */
    public interface OnSwitchDeviceNodeBack {
        /**
         * 改变设备节点状态失败
         * */
        void onSwitchFailed();

        /**
         * 改变设备节点状态成功
         * @param resultObj 返回的状态信息
         * @param deviceMac deviceMac
         * */
        void onSwitchSuccess(Object resultObj, String deviceMac);
    }

    /**
     * onRemoveAllSuccess comes from MSG_FACTORY_NEW. onRemoveFailed is called only when
     * removeAllNodes receives a null model.
     */
    public interface OnNodesRemoveListener {
        void onRemoveAllSuccess();
        void onRemoveFailed();
    }

    /**
     * 智能面板节点信息回调
     * */
    public interface OnZigBeeNodeDetailInfoListener {
        /**
         * 获取定时推送时间段列表
         * */
        void onGetPushScheduleTask(PushScheduleTaskBean pushScheduleTaskBean);

        /**
         * Called from the 143 reply branch.
         */
        void onGetPushStatus(boolean isPushOpen);

        /**
         * Called from the 145 reply branch with the parsed log entries.
         */
        void onGetRecordLogs(List<DeviceNodeLogBean> recordList);
    }

}
