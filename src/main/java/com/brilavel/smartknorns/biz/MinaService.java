/*
 * Builds one request text per command code from the device, node, scene and value held by the
 * instance, then sends it over MINA with a fresh listener per call. The constructors chain, each
 * adding one more piece of state. The phone id and user id default from NetUtil and the "userinfo"
 * store, and the longer constructors override them. Callers set the fields a code needs, usually
 * through setValue, then call requestMina. An instance may be reused, since mValue stays until it
 * is replaced.
 */
package com.brilavel.smartknorns.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.apache.mina.core.session.IoSession;

import de.greenrobot.event.EventBus;

/**
 * Numbered requests to the MINA cloud. Each request is sent as "<command>:" followed by the
 * minaEncode'd text "wan_phone%<mac or phone id>%<password or user id>%<body>%<tag>"; a request
 * for a device (or one of its ZigBee nodes) carries the device mac and password, and the cloud
 * passes the body on to the device. The reply text goes to the handler as msg.obj with msg.what
 * 100 + request code (timer replies 107, version replies 131); without a handler it is posted as
 * XmppConnectionEvent.
 */
public class MinaService {

    /** Device state for a scene task. */
    public static final int CMD_CHECK_DEVICE_STATE = 1;
    /** Makes a ZigBee sensor node the primary (main control) node. */
    public static final int CMD_SET_NODE_MAIN = 2;
    public static final int CMD_CHECK_NODE_STATUS = 3;
    public static final int CMD_CHECK_NODE_VERSION = 4;
    public static final int CMD_CHECK_NODE_TIMER = 7;
    /**
     * Its reply comes back as msg.what 107, not 114, which is the same what as
     * CMD_CHECK_NODE_TIMER replies.
     */
    public static final int CMD_CHECK_TIMER = 14;
    public static final int CMD_CHECK_RELAY = 15;
    public static final int CMD_CHECK_PUSH_TIMER = 22;
    public static final int CMD_CHECK_BULB = 30;
    /**
     * Its reply comes back as msg.what 131, not 132; mValue must hold the device list before the
     * call.
     */
    public static final int CMD_GET_DEVICES_VERSION = 32;
    public static final int CMD_GET_NODES_STATUS = 36;
    public static final int CMD_SYNC_DEVICES_STATUS = 39;
    public static final int CMD_CHECK_NODE_AUTH = 40;
    public static final int CMD_MODIFY_NAME = 41;
    /** One page of the Kit Pro gateway's alarm log; the value is the number of entries already held. */
    public static final int CMD_GET_ALARM_LOG = 42;
    public static final int CMD_CHECK_PUSH = 43;
    public static final int CMD_SET_PUSH = 44;
    public static final int CMD_GET_RECORD_LOG = 45;
    public static final int CMD_CHECK_PROMPT_VOLUME = 46;
    public static final int CMD_CHECK_TEMP_HUM = 47;
    public static final int CMD_REMOVE_NODE = 48;
    public static final int CMD_EXECUTE_SCENE = 49;
    /** Saves a wall-switch button's "<order>&<Base64 name>&<icon>" on the node. */
    public static final int CMD_SAVE_NODE_CUSTOM = 53;
    /**
     * Sends the same "removeNode" command as CMD_REMOVE_NODE, but takes the node's long address
     * from the node model instead of mValue.
     */
    public static final int CMD_DELETE_NODE = 54;
    public static final int CMD_GET_NODES_INFO = 57;
    public static final int CMD_GET_DEVICES_STATUS = 58;
    public static final int CMD_CHECK_DEVICE_STATUS_INFO = 59;
    public static final int CMD_SEND_DEVICE_CMD = 61;
    /**
     * Sent as "sendDeviceCmd"; its reply is delivered as msg.what 162.
     */
    public static final int CMD_DELETE_TIMER = 62;

    private Context mContext;
    private Handler mHandler;
    private DeviceModel mDeviceModel;
    private DeviceNodeModel mDeviceNodeModel;
    private SceneVO mSceneVO;
    private String mUserId;
    private String mPhoneMac;
    private String mLongAddress;
    /**
     * Holds the argument for the next request and is not cleared after sending, so a later code
     * that reads it sees the last value set.
     */
    private String mValue;

    public MinaService(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        // Default phone id; the five- and six-argument constructors taking phoneMac replace it.
        this.mPhoneMac = NetUtil.getMacAddress(context);
        // Default user id, read from the "userinfo" store; the constructors taking a userId
        // replace it.
        this.mUserId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
    }

    public MinaService(Context context, Handler handler, DeviceModel deviceModel) {
        this(context, handler);
        this.mDeviceModel = deviceModel;
    }

    /**
     * No handler: the reply is posted as XmppConnectionEvent. cmd is the whole device command.
     */
    public MinaService(Context context, DeviceModel deviceModel, String cmd) {
        // A null handler routes every reply of this instance to the EventBus instead.
        this(context, null, deviceModel);
        this.mValue = cmd;
    }

    public MinaService(Context context, Handler handler, SceneVO sceneVO) {
        this(context, handler);
        this.mSceneVO = sceneVO;
    }

    public MinaService(Context context, Handler handler, DeviceModel deviceModel, DeviceNodeModel deviceNodeModel) {
        this(context, handler, deviceModel);
        this.mDeviceNodeModel = deviceNodeModel;
    }

    public MinaService(Context context, Handler handler, DeviceModel deviceModel, String userId) {
        this(context, handler, deviceModel);
        this.mUserId = userId;
    }

    public MinaService(Context context, Handler handler, DeviceModel deviceModel, DeviceNodeModel deviceNodeModel, String userId) {
        this(context, handler, deviceModel, deviceNodeModel);
        this.mUserId = userId;
    }

    public MinaService(Context context, Handler handler, DeviceModel deviceModel, String userId, String phoneMac) {
        this(context, handler, deviceModel, userId);
        this.mPhoneMac = phoneMac;
    }

    public MinaService(Context context, Handler handler, DeviceModel deviceModel, String userId, String phoneMac, String longAddress) {
        this(context, handler, deviceModel, userId, phoneMac);
        this.mLongAddress = longAddress;
    }

    /**
     * The argument of the next request (macs, a name, a long address, "open"/"close"...).
     */
    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Needs the fields each code reads. device() and CMD_SEND_DEVICE_CMD read mDeviceModel, node()
     * reads mDeviceNodeModel, and CMD_EXECUTE_SCENE reads mSceneVO. Calling a code on an instance
     * built without those fields throws NullPointerException before anything is sent.
     */
    public void requestMina(int code) {
        String command;
        String text;
        switch (code) {
            case CMD_CHECK_DEVICE_STATE:
                command = "getDeviceState";
                text = user(mDeviceModel.getMac() + "#" + mPhoneMac, "deviceState");
                break;
            case CMD_SET_NODE_MAIN:
                command = "setNodeMain";
                // The long address comes only from the six-argument constructor; the body also
                // carries mUserId.
                text = device("operate#setMain#" + mLongAddress + "#" + mUserId, "zigbee");
                break;
            case CMD_CHECK_NODE_STATUS:
                command = "checkNodeStatus";
                // Unlike node(), this addresses the node by its short address, e.g. type 2 and
                // short address 1A give "check#2#1A".
                text = device("check#" + mDeviceNodeModel.getNodeType() + "#" + mDeviceNodeModel.getNodeShortAdress(), "zigbee");
                break;
            case CMD_CHECK_NODE_VERSION:
                command = "checkNodeVersion";
                text = device("operate#check_version#" + mDeviceNodeModel.getNodeType() + "#" + mDeviceNodeModel.getNodeShortAdress(), "zigbee");
                break;
            case CMD_CHECK_NODE_TIMER:
                command = "checkNodeTimer";
                text = device(node("check", "alarm"), "zigbee");
                break;
            case CMD_CHECK_TIMER:
                command = "checkTimer";
                text = device("check", "timer");
                break;
            case CMD_CHECK_RELAY:
                command = "checkRelay";
                text = device("check", "relay");
                break;
            case CMD_CHECK_PUSH_TIMER:
                command = "checkPushTimer";
                text = device(node("check", "push_timer"), "zigbee");
                break;
            case CMD_CHECK_BULB:
                command = "checkBulb";
                text = device("check", "kbulb");
                break;
            case CMD_GET_DEVICES_VERSION:
                command = "getDevicesVersion";
                text = user(mValue, "devicesVersion");
                break;
            case CMD_GET_NODES_STATUS:
                command = "getNodesStatus";
                text = user(mDeviceModel.getMac(), "nodesStatus");
                break;
            case CMD_SYNC_DEVICES_STATUS:
                command = "syncDevicesStatus";
                text = user("all", "devicesStatus");
                break;
            case CMD_CHECK_NODE_AUTH:
                command = "checkNodeAuth";
                text = user(mDeviceModel.getMac() + "#" + mDeviceNodeModel.getNodeLongAdress(), "nodeAuth");
                break;
            case CMD_MODIFY_NAME:
                command = "modifyDeviceName";
                // With a node the target is "<mac>#<node long address>", otherwise just the mac.
                // For example, mac M, long address L and mValue "Hall" give body "M#L#Hall".
                String id = mDeviceNodeModel == null ? mDeviceModel.getMac() : mDeviceModel.getMac() + "#" + mDeviceNodeModel.getNodeLongAdress();
                text = user(id + "#" + mValue, "deviceName");
                break;
            case CMD_GET_ALARM_LOG:
                command = "getAlarmLog";
                // mValue is the count of entries already held, e.g. "20" gives body
                // "alarmId#log#20".
                text = device("alarmId#log#" + mValue, "alarm_req");
                break;
            case CMD_SAVE_NODE_CUSTOM:
                command = "saveNodeCustom";
                // For example, node type 5, long address L and mValue V give body
                // "operate#5#L#button#V", sent under the device's mac and password.
                text = device(node("operate", "button") + "#" + mValue, "zigbee");
                break;
            case CMD_CHECK_PUSH:
                command = "checkPush";
                text = device(node("check", "push"), "zigbee");
                break;
            case CMD_SET_PUSH:
                command = "setPush";
                text = device(node("operate", "push") + "#" + mValue, "zigbee");
                break;
            case CMD_GET_RECORD_LOG:
                command = "getRecordLog";
                text = device(node("check", "log") + "#" + mValue, "zigbee");
                break;
            case CMD_CHECK_PROMPT_VOLUME:
                command = "checkPromptVolume";
                text = device("check#prompt#volume", "volume_req");
                break;
            case CMD_CHECK_TEMP_HUM:
                command = "checkTempHum";
                text = device(node("check", "temphum"), "temphum");
                break;
            case CMD_REMOVE_NODE:
                command = "removeNode";
                // Here the node's long address comes from mValue rather than from
                // mDeviceNodeModel.
                text = user(mDeviceModel.getMac() + "#" + mValue, "removeNode");
                break;
            case CMD_EXECUTE_SCENE:
                command = "executeScene";
                text = user(mSceneVO.getSceneId(), "executeScene");
                break;
            case CMD_DELETE_NODE:
                command = "removeNode";
                text = user(mDeviceModel.getMac() + "#" + mDeviceNodeModel.getNodeLongAdress(), "removeNode");
                break;
            case CMD_GET_NODES_INFO:
                command = "getNodesInfo";
                text = user(mDeviceModel.getMac(), "zigbeeNodesInfo");
                break;
            case CMD_GET_DEVICES_STATUS:
                command = "getDevicesStatus";
                text = user(mValue, "devicesStatus");
                break;
            case CMD_CHECK_DEVICE_STATUS_INFO:
                command = "checkDeviceStatusInfo";
                text = user(mDeviceModel.getMac(), "deviceStatusInfo");
                break;
            case CMD_SEND_DEVICE_CMD:
                command = "sendDeviceCmd";
                // Not wrapped by user() or device(): the text is "<mac>#<mValue>" with no phone
                // id, user id or password, so mValue must already be the full device command.
                text = mDeviceModel.getMac() + "#" + mValue;
                break;
            case CMD_DELETE_TIMER:
                command = "sendDeviceCmd";
                // The device text is prefixed with the bare mac, e.g. mValue 3 gives
                // "<mac>#wan_phone%<mac>%<password>%alarm#3#unset%timer".
                text = mDeviceModel.getMac() + "#" + device("alarm#" + mValue + "#unset", "timer");
                break;
            default:
                // Unknown codes send nothing, so no reply is ever delivered for them.
                return;
        }
        // The command name stays in clear text before the colon; only the text is passed through
        // minaEncode.
        send(replyCode(code), command, text);
    }

    /** "wan_phone%<device mac>%<device password>%<body>%<tag>" */
    private String device(String body, String tag) {
        return "wan_phone%" + mDeviceModel.getMac() + "%" + mDeviceModel.getPassword() + "%" + body + "%" + tag;
    }

    /** "wan_phone%<phone id>%<user id>%<body>%<tag>" */
    private String user(String body, String tag) {
        return "wan_phone%" + mPhoneMac + "%" + mUserId + "%" + body + "%" + tag;
    }

    /** "<op>#<node type>#<node long address>#<what>" */
    private String node(String op, String what) {
        return op + "#" + mDeviceNodeModel.getNodeType() + "#" + mDeviceNodeModel.getNodeLongAdress() + "#" + what;
    }

    /**
     * Maps a request code to msg.what as 100 + code, e.g. CMD_CHECK_NODE_STATUS 3 gives 103. The
     * exceptions are CMD_CHECK_TIMER 14, which gives 107, and CMD_GET_DEVICES_VERSION 32, which
     * gives 131.
     */
    private static int replyCode(int code) {
        switch (code) {
            case CMD_CHECK_TIMER:
                return 107;
            case CMD_GET_DEVICES_VERSION:
                return 131;
            default:
                return 100 + code;
        }
    }

    private void send(final int what, String command, String text) {
        try {
            // A new MinaHandler and listener are made per send, so each reply carries the what
            // captured for its own request.
            MinaUtil.sendMsg(new MinaHandler(new MinaListener() {

                @Override
                public void receiveMsg(Object object) {
                    // Appending "" turns any reply object into its string form; a null reply
                    // becomes "null".
                    String reply = object + "";
                    // The route is fixed at construction: a handler gets a Message, otherwise the
                    // reply is posted on the default EventBus.
                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = what;
                        msg.obj = reply;
                        mHandler.sendMessage(msg);
                    } else {
                        EventBus.getDefault().post(new XmppConnectionEvent(reply));
                    }
                }
            }, new MinaResponseTimeOutListener() {

                @Override
                public void doWhenTimeOut(IoSession session) {
                }
            }, false), command + ":" + EncryptUtil.minaEncode(text));
        } catch (Exception e) {
            // Send failures are printed and swallowed; requestMina returns normally and no reply
            // follows.
            e.printStackTrace();
        }
    }
}
