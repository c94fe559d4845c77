/*
 * Builds text commands for one device and its child nodes, then hands each command to a new
 * Smart2Thread together with a destination address made from the device MAC. Every command starts
 * with the header "wan_phone%<phone id>%<device password>%". A body follows, with its parts joined
 * by "#", and the command ends with "%" and a channel word such as relay, power, zigbee, kbulb or
 * uart. The constructors fix the device, the phone id and, optionally, a node, a remote-control
 * model and a Handler. requestOpenfire then picks a builder by its integer tag and starts a thread
 * with the result; the builders only return strings.
 */
package com.brilavel.smartknorns.biz;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UpdateFirmwareUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

import java.io.Serializable;

/**
 * One instance is tied to one device, and optionally to one node or remote control, for its whole
 * life, so it can send any number of commands to that same target. The fields are assigned only in
 * the constructors.
 */
public class OpenfireService implements Serializable {

    /**
     * Passed to each Smart2Thread, and to UpdateFirmwareUtil when a zigbee firmware URL is looked
     * up.
     */
    private Context mContext;
    /**
     * Phone id placed second in every header and passed to each thread. It comes from
     * NetUtil.getMacAddress in the constructors without a Handler, and from the caller's string in
     * the Handler-taking ones.
     */
    private String mPhoneMac;
    /**
     * Target device: its password goes into the header and its MAC forms the destination address.
     * It must not be null, because every constructor reads it at once.
     */
    private DeviceModel mModel;
    /**
     * Null unless a constructor that takes a node was used.
     */
    private DeviceNodeModel mNode;
    /**
     * Set only by the RemoteControlModel constructor. CMD_DELETE_REMOTE_CONTROL reads its port and
     * name, so with any other constructor that command throws NullPointerException.
     */
    private RemoteControlModel mControl;

    /**
     * Header built once in the constructor. The builders that take a DeviceModel rebuild the
     * header from that argument on each call instead of using this field; since requestOpenfire
     * passes mModel, the text matches.
     */
    private String prefix;

    /**
     * Command tags for requestOpenfire, numbered 1 to 45 without gaps. Each value selects one case
     * of its switch, and a tag outside this set matches no case.
     */
    public static final int CMD_CONTROL_NODE_STATUS           = 1;
    public static final int CMD_DELETE_NODE                   = 2;
    public static final int CMD_CHECK_NODE_VERSION            = 3;
    public static final int CMD_UPDATE_KIT_PLUG               = 4;
    public static final int CMD_CHECK_PLUG_UPGRADE            = 5;
    public static final int CMD_SET_AUTO_CUT_VOLTAGE          = 6;
    public static final int CMD_SET_AUTO_SWITCH               = 7;
    public static final int CMD_CHECK_POWER_VOLTAGE           = 8;
    public static final int CMD_CONTROL_DEVICE_STATUS         = 9;
    public static final int CMD_CONTROL_DEVICE_USB_STATUS     = 10;
    public static final int CMD_CONTROL_DEVICE_WIFI_BRIDGE    = 11;
    public static final int CMD_SET_CAL_VOLTAGE               = 12;
    public static final int CMD_CHECK_OVERLOAD_POWER          = 13;
    public static final int CMD_SET_OVERLOAD_POWER            = 14;
    public static final int CMD_CHECK_AUTO_CUT_VOLTAGE        = 15;
    public static final int CMD_CONTROL_DEVICE_REBOOT         = 16;
    public static final int CMD_CHECK_NODE_POWER              = 17;
    public static final int CMD_CONTROL_BULB_STATUS           = 18;
    public static final int CMD_SET_BULB_CTP                  = 19;
    public static final int CMD_SET_BULB_LUM                  = 20;
    public static final int CMD_SET_BULB_MODE                 = 21;
    public static final int CMD_SAVE_BULB_CUSTOM              = 22;
    public static final int CMD_SYNC_DST                      = 23;
    public static final int CMD_CHECK_BLUE                    = 24;
    public static final int CMD_UPDATE_DEVICE_FIRMWARE        = 25;
    public static final int CMD_CHECK_DEVICE_FIRMWARE         = 26;
    public static final int CMD_START_JOIN_ON_ZIGBEE_NODE     = 27;
    public static final int CMD_STOP_JOIN_ON_ZIGBEE_NODE      = 28;
    public static final int CMD_CHECK_NODE_STATUS             = 29;
    public static final int CMD_SET_FACTORY_NEW               = 30;
    public static final int CMD_UPDATE_DEVICE_ZCB_FIRMWARE    = 31;
    public static final int CMD_CHECK_DEVICE_ZCB_FIRMWARE     = 32;
    public static final int CMD_SWITCH_PREMIER_ALARM_ENABLE   = 33;
    public static final int CMD_STOP_DEVICE_ALARM             = 34;
    public static final int CMD_SET_DEVICE_PROMPT_VOLUME      = 35;
    public static final int CMD_UPDATE_FIRMWARE_ZIGBEE        = 36;
    public static final int CMD_CHECK_FIRMWARE_ZIGBEE_UPGRADE = 37;
    public static final int CMD_SWITCH_DEVICE_INDICATOR       = 38;
    public static final int CMD_REMOVE_ZIGBEE_NODE            = 39;
    public static final int CMD_CONTROL_LIGHT_STATUS          = 40;
    public static final int CMD_DELETE_REMOTE_CONTROL         = 41;
    public static final int CMD_CONTROL_CURTAIN_BY_PROGRESS   = 42;
    public static final int CMD_RESET_LIMITED_POINT           = 43;
    public static final int CMD_SET_MOTION_REVERSE            = 44;
    public static final int CMD_STOP_MOTION                   = 45;


    /**
     * Stays null unless a Handler-taking constructor is used; it is passed to every Smart2Thread
     * as given.
     */
    private Handler  handler;

    /**
     * Reads the phone MAC from NetUtil and builds prefix immediately, so deviceModel must not be
     * null. A null password becomes the text "null" in the header through string concatenation.
     */
    public OpenfireService(Context context, DeviceModel deviceModel) {
        this.mContext = context;
        this.mPhoneMac = NetUtil.getMacAddress(context);
        this.mModel = deviceModel;
        prefix = "wan_phone" + "%" + mPhoneMac + "%" + mModel.getPassword() + "%";
    }

    /**
     * The node commands read mNode. These are CONTROL_NODE_STATUS, DELETE_NODE,
     * CHECK_NODE_VERSION, UPDATE_KIT_PLUG, CHECK_NODE_POWER, CHECK_NODE_STATUS,
     * UPDATE_FIRMWARE_ZIGBEE, CHECK_FIRMWARE_ZIGBEE_UPGRADE, REMOVE_ZIGBEE_NODE and the curtain
     * and motion commands. They need this constructor or the five-argument one; otherwise mNode
     * is null and building the command throws NullPointerException.
     */
    public OpenfireService(Context context, DeviceModel deviceModel, DeviceNodeModel deviceNodeModel) {
        this(context, deviceModel);
        this.mNode = deviceNodeModel;
    }

    /**
     * Needed for CMD_DELETE_REMOTE_CONTROL. It leaves mNode null, so the node commands fail on an
     * instance built this way.
     */
    public OpenfireService(Context context, DeviceModel deviceModel, RemoteControlModel controlModel) {
        this(context, deviceModel);
        this.mControl = controlModel;
    }

    /**
     * Uses the caller's string as the phone id instead of asking NetUtil. It also keeps the
     * Handler that every Smart2Thread created by requestOpenfire receives.
     */
    public OpenfireService(Context context, String moblie, DeviceModel deviceModel, Handler handler){
        this.mContext = context;
        this.mPhoneMac = moblie;
        this.mModel = deviceModel;
        prefix = "wan_phone" + "%" + mPhoneMac + "%" + mModel.getPassword() + "%";
        this.handler = handler;
    }
    /**
     * Same as the four-argument constructor plus a node, which the node commands need.
     */
    public OpenfireService(Context context, String moblie, DeviceModel deviceModel, DeviceNodeModel deviceNodeModel, Handler handler){
        this(context, moblie, deviceModel, handler);
        this.mNode = deviceNodeModel;
    }

    /**
     * Example: node type T, long address L, statusTag S, phone id P and password W give
     * "wan_phone%P%W%operate#T#L#S%zigbee".
     */
    private String controlZigbeeNodeStatus(DeviceModel dm, DeviceNodeModel deviceNodeModel, String statusTag) {
        String cmdcontext = "wan_phone" + "%" + mPhoneMac + "%" + dm.getPassword() + "%"
                + "operate" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeLongAdress() + "#" + statusTag + "%"
                + "zigbee";
        return cmdcontext;
    }

    /**
     * Names the node by both its short and its long address. CMD_DELETE_NODE and
     * CMD_REMOVE_ZIGBEE_NODE both call this, so they send identical text.
     */
    private String deleteZigbeeNode(DeviceModel dm, DeviceNodeModel deviceNodeModel) {
        String cmdcontext = "wan_phone" + "%" + mPhoneMac + "%" + dm.getPassword() + "%"
                + "operate" + "#" + "removeNode" + "#" + deviceNodeModel.getNodeShortAdress() + "#" + deviceNodeModel.getNodeLongAdress() + "%"
                + "zigbee";
        return cmdcontext;
    }

    /**
     * Unlike the status command, this one names the node by its short address, placed after its
     * type.
     */
    private String checkZigbeeVersion(DeviceModel dm, DeviceNodeModel deviceNodeModel) {
        String cmdcontext = "wan_phone" + "%" + mPhoneMac + "%" + dm.getPassword() + "%"
                + "operate" + "#" + "check_version" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeShortAdress() + "%"
                + "zigbee";
        return cmdcontext;
    }

    /**
     * Sent on the uart channel. The caller's command comes before the fixed word "update", and the
     * node's URL is appended last; the node's type and addresses are not read.
     */
    private String updateKitPlug(DeviceModel dm, DeviceNodeModel deviceNodeModel, String command) {
        String cmdcontext = "wan_phone" + "%" + mPhoneMac + "%" + dm.getPassword() + "%"
                + "operate" + "#" + command + "#" + "update" + "#" + deviceNodeModel.getUrl() + "%"
                + "uart";
        return cmdcontext;
    }

    /**
     * Reads no node, so it works on an instance built without one. The body starts with "check"
     * rather than "operate".
     */
    private String checkKitPlugUpgrade(DeviceModel dm, String command) {
        String cmdcontext = "wan_phone" + "%" + mPhoneMac + "%" + dm.getPassword() + "%"
                + "check" + "#" + command + "#" + "update" + "%"
                + "uart";
        return cmdcontext;
    }

    /**
     * The value is inserted unchanged and unchecked; value V gives prefix + "voltageSet#V%power".
     */
    private String setAutoCutoffVoltageValue(String value) {
        String cmdcontext = prefix + "voltageSet" + "#" + value + "%power" ;
        return cmdcontext;
    }

    /**
     * Read counterpart of setAutoCutoffVoltageValue, with no argument after the keyword.
     */
    private String checkAutoCutoffVoltageValue() {
        String cmdcontext = prefix + "voltageGet" + "%power" ;
        return cmdcontext;
    }

    /**
     * The whole body is the caller's value, so the caller chooses the exact keyword sent on the
     * power channel.
     */
    private String setAutoSwitch(String onOff) {
        String cmdcontext = prefix + onOff + "%power" ;
        return cmdcontext;
    }

    /**
     * Shares the power channel with the voltage and overload commands; only the body keyword
     * differs.
     */
    private String checkPowerAndVoltage() {
        String cmdcontext = prefix + "check" + "%power";
        return cmdcontext;
    }

    /**
     * The caller's statusTag is the whole body. Only the trailing channel word separates this from
     * the usb, brmode, kbulb and klight variants.
     */
    private String controlDeviceStatus(String statusTag) {
        String cmdcontext = prefix + statusTag + "%relay" ;
        return cmdcontext;
    }

    private String controlDeviceUSBStatus(String statusTag) {
        String cmdcontext = prefix + statusTag + "%usb" ;
        return cmdcontext;
    }

    private String controlDeviceWifiBridge(String statusTag) {
        String cmdcontext = prefix + statusTag + "%brmode" ;
        return cmdcontext;
    }

    /**
     * Same shape as setOverloadPower and setAutoCutoffVoltageValue, with the keyword voltageCal.
     */
    private String setCalibrationVoltage(String value) {
        String cmdcontext = prefix + "voltageCal" + "#" + value + "%power" ;
        return cmdcontext;
    }

    /**
     * Read counterpart of setOverloadPower; it takes no argument.
     */
    private String checkOverloadPower() {
        String cmdcontext = prefix + "powerGet" + "%power" ;
        return cmdcontext;
    }

    /**
     * Fixed text with no argument, sent on the reboot channel.
     */
    private String controlDeviceReboot() {
        String cmdcontext = prefix + "operation" + "%reboot" ;
        return cmdcontext;
    }

    private String setOverloadPower(String value) {
        String cmdcontext = prefix + "powerSet" + "#" + value + "%power" ;
        return cmdcontext;
    }

    /**
     * The trailing "#power" sits inside the body, before the "%" that precedes the channel. Type T
     * and short address S give "...check#T#S#power%zigbee".
     */
    private String checkNodePower(DeviceModel dm, DeviceNodeModel deviceNodeModel) {
        String cmdcontext = "wan_phone" + "%" + mPhoneMac + "%" + dm.getPassword() + "%"
                + "check" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeShortAdress() + "#power%"
                + "zigbee";
        return cmdcontext;
    }

    private String controlBulbStatus(String statusTag) {
        String cmdcontext = prefix + statusTag + "%kbulb" ;
        return cmdcontext;
    }

    /**
     * Same form as controlBulbStatus, but on the klight channel.
     */
    private String controlLightStatus(String statusTag){
        String cmdcontext = prefix + statusTag + "%klight" ;
        return cmdcontext;
    }

    /**
     * The three bulb setters differ only in the second body field: ctp, lum or mode. Value V for
     * ctp gives prefix + "set#ctp#V%kbulb".
     */
    private String setBulbCtp(String value) {
        String cmdcontext = prefix + "set" + "#" + "ctp" + "#" + value + "%kbulb" ;
        return cmdcontext;
    }

    private String setBulbLum(String value) {
        String cmdcontext = prefix + "set" + "#" + "lum" + "#" + value + "%kbulb" ;
        return cmdcontext;
    }

    private String setBulbMode(String value) {
        String cmdcontext = prefix + "set" + "#" + "mode" + "#" + value + "%kbulb" ;
        return cmdcontext;
    }

    /**
     * Uses "save" with a single value and no field name, unlike the three set commands.
     */
    private String saveBulbCustomSetting(String value) {
        String cmdcontext = prefix + "save" + "#" + value + "%kbulb" ;
        return cmdcontext;
    }

    private String syncDaylightSavingTime(String statusTag) {
        String cmdcontext = prefix + statusTag + "%tzone" ;
        return cmdcontext;
    }

    /**
     * A query with the fixed body "check". The same blue channel carries switchIndicator's value.
     */
    private String checkBlue() {
        String cmdcontext = prefix + "check" + "%blue";
        return cmdcontext;
    }

    /**
     * The URL itself is the body, so any "%" or "#" in it is sent unchanged inside the command
     * text.
     */
    private String updateDeviceFirmware(String url) {
        String cmdcontext = prefix + url + "%firmware" ;
        return cmdcontext;
    }

    /**
     * Fixed "check" body on the firmware channel. The ZCB variant below uses the ZCB_firmware
     * channel instead.
     */
    private String checkDeviceFirmwareUpdate() {
        String cmdcontext = prefix + "check" + "%firmware";
        return cmdcontext;
    }

    /**
     * joinOn and joinOff go to the device itself and read no node.
     */
    private String startJoinOnZigbeeNode() {
        String cmdcontext = prefix + "operate" + "#" + "joinOn" + "%zigbee";
        return cmdcontext;
    }

    private String stopJoinOnZigbeeNode() {
        String cmdcontext = prefix + "operate" + "#" + "joinOff" + "%zigbee";
        return cmdcontext;
    }

    /**
     * Builds from prefix rather than a DeviceModel argument, and names the node by its type and
     * short address.
     */
    private String checkDeviceNodeStatus(DeviceNodeModel deviceNodeModel) {
        String cmdcontext = prefix + "check" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeShortAdress() +"%zigbee";
        return cmdcontext;
    }

    /**
     * The value follows the alarmId keyword. This command shares the alarm_req channel with
     * stopDeviceAlarm.
     */
    private String switchPremierAlarmEnable(String value) {
        String cmdcontext = prefix + "alarmId" + "#" + value + "%alarm_req";
        return cmdcontext;
    }

    /**
     * The URL is the whole body, as in updateDeviceFirmware, but it is sent on the ZCB_firmware
     * channel.
     */
    private String updateDeviceZCBFirmware(String url) {
        String cmdcontext = prefix + url + "%ZCB_firmware" ;
        return cmdcontext;
    }

    /**
     * Reads no node, even though it uses the zigbee channel.
     */
    private String setFactoryNew() {
        String cmdcontext = prefix + "operate" + "#" + "factoryNew" + "%zigbee";
        return cmdcontext;
    }

    private String checkDeviceZCBFirmwareUpdate() {
        String cmdcontext = prefix + "check" + "%ZCB_firmware";
        return cmdcontext;
    }

    private String stopDeviceAlarm() {
        String cmdcontext = prefix + "alarmSound" + "#" + "close" + "%alarm_req";
        return cmdcontext;
    }

    /**
     * Nested under prompt#volume: value V gives prefix + "prompt#volume#V%volume_req".
     */
    private String setDevicePromptVolume(String value) {
        String cmdcontext = prefix + "prompt" + "#" + "volume" + "#" + value + "%volume_req";
        return cmdcontext;
    }

    /**
     * Reads mControl, which only the RemoteControlModel constructor sets. The port and name are
     * joined around the fixed word "delete".
     */
    private String deleteRemoteControl(){
        String cmdcontext = prefix + "operate" + "#"+ mControl.getPort() + "#" + "delete" + "#" + mControl.getDname() + "%" + "uart";
        return cmdcontext;
    }

    /**
     * The URL comes from UpdateFirmwareUtil using the node type, not from the caller, so
     * requestOpenfire ignores its value argument for this command. The node is then named by its
     * type and long address.
     */
    private String updateZigbeeFirmware(DeviceNodeModel deviceNodeModel) {
        String url = UpdateFirmwareUtil.getZigbeeFirmwareUpdateUrl(mContext, deviceNodeModel.getNodeType());
        String cmdcontext = prefix + "operate" + "#"+ "firmware" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeLongAdress() + "#" + url + "%zigbee";
        return cmdcontext;
    }

    /**
     * Uses the short address, unlike updateZigbeeFirmware, which uses the long one.
     */
    private String checkZigbeeFirmwareUpgrade(DeviceNodeModel deviceNodeModel) {
        // Asks the node how far its firmware upgrade has come.
        String cmdcontext = prefix + "operate" + "#" + "check_progress" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeShortAdress() + "%zigbee";
        return cmdcontext;
    }

    /**
     * The whole body is the caller's value, sent on the same blue channel that checkBlue queries.
     */
    private String switchIndicator(String value){
        String cmdcontext = prefix + value + "%blue" ;
        return cmdcontext;
    }

    /**
     * The value takes the place of the fixed keyword used by the three motion builders below, and
     * no range is checked here.
     */
    private String controlCurtainByProgress(DeviceNodeModel deviceNodeModel, String value){
        String cmdcontext = prefix + "operate" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeLongAdress() + "#" + value + "%" + "zigbee";
        return cmdcontext;
    }

    /**
     * The three motion builders share one form and differ only in the keyword: Reverse,
     * ResetLimitedPoint or pause.
     */
    private String setMotionReverse(DeviceNodeModel deviceNodeModel){
        String cmdcontext = prefix + "operate" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeLongAdress() + "#Reverse" + "%" + "zigbee";
        return cmdcontext;
    }

    private String resetLimitedPoint(DeviceNodeModel deviceNodeModel){
        String cmdcontext = prefix + "operate" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeLongAdress() + "#ResetLimitedPoint" + "%" + "zigbee";
        return cmdcontext;
    }

    private String stopMotion(DeviceNodeModel deviceNodeModel){
        String cmdcontext = prefix + "operate" + "#" + deviceNodeModel.getNodeType() + "#" + deviceNodeModel.getNodeLongAdress() + "#pause" + "%" + "zigbee";
        return cmdcontext;
    }

    /**
     * Builds the text for the tag and starts a Smart2Thread with it. The value is used only by
     * tags whose builders take an argument and is ignored by the rest. Tags that read mNode or
     * mControl throw NullPointerException before any thread is created when that field is null.
     */
    public void requestOpenfire(int tag, String value) {
        String cmdcontext = "";
        // The destination is the device MAC, "@" and CommonMap.XMPPSERVERADDRESS, so every command
        // from one instance goes to the same address whatever the tag.
        String qto = mModel.getMac() + "@" + CommonMap.XMPPSERVERADDRESS;
        // Always passed to Smart2Thread as an empty string.
        String tofrom = "";
        // There is no default case. An unknown tag leaves cmdcontext as "", and the thread below
        // is still created and started with that empty text.
        switch (tag) {
            case CMD_CONTROL_NODE_STATUS:
                cmdcontext = controlZigbeeNodeStatus(mModel, mNode, value);
                break;
            case CMD_DELETE_NODE:
                cmdcontext = deleteZigbeeNode(mModel, mNode);
                break;
            case CMD_CHECK_NODE_VERSION:
                cmdcontext = checkZigbeeVersion(mModel, mNode);
                break;
            case CMD_UPDATE_KIT_PLUG:
                cmdcontext = updateKitPlug(mModel, mNode, value);
                break;
            case CMD_CHECK_PLUG_UPGRADE:
                cmdcontext = checkKitPlugUpgrade(mModel, value);
                break;
            case CMD_SET_AUTO_CUT_VOLTAGE:
                cmdcontext = setAutoCutoffVoltageValue(value);
                break;
            case CMD_SET_AUTO_SWITCH:
                cmdcontext = setAutoSwitch(value);
                break;
            case CMD_CHECK_POWER_VOLTAGE:
                cmdcontext = checkPowerAndVoltage();
                break;
            case CMD_CONTROL_DEVICE_STATUS:
                cmdcontext = controlDeviceStatus(value);
                break;
            case CMD_CONTROL_DEVICE_USB_STATUS:
                cmdcontext = controlDeviceUSBStatus(value);
                break;
            case CMD_CONTROL_DEVICE_WIFI_BRIDGE:
                cmdcontext = controlDeviceWifiBridge(value);
                break;
            case CMD_SET_CAL_VOLTAGE:
                cmdcontext = setCalibrationVoltage(value);
                break;
            case CMD_CHECK_OVERLOAD_POWER:
                cmdcontext = checkOverloadPower();
                break;
            case CMD_SET_OVERLOAD_POWER:
                cmdcontext = setOverloadPower(value);
                break;
            case CMD_CHECK_AUTO_CUT_VOLTAGE:
                cmdcontext = checkAutoCutoffVoltageValue();
                break;
            case CMD_CONTROL_DEVICE_REBOOT:
                cmdcontext = controlDeviceReboot();
                break;
            case CMD_CHECK_NODE_POWER:
                cmdcontext = checkNodePower(mModel, mNode);
                break;
            case CMD_CONTROL_BULB_STATUS:
                cmdcontext = controlBulbStatus(value);
                break;
            case CMD_SET_BULB_CTP:
                cmdcontext = setBulbCtp(value);
                break;
            case CMD_SET_BULB_LUM:
                cmdcontext = setBulbLum(value);
                break;
            case CMD_SET_BULB_MODE:
                cmdcontext = setBulbMode(value);
                break;
            case CMD_SAVE_BULB_CUSTOM:
                cmdcontext = saveBulbCustomSetting(value);
                break;
            case CMD_SYNC_DST:
                cmdcontext = syncDaylightSavingTime(value);
                break;
            case CMD_CHECK_BLUE:
                cmdcontext = checkBlue();
                break;
            case CMD_UPDATE_DEVICE_FIRMWARE:
                cmdcontext = updateDeviceFirmware(value);
                break;
            case CMD_CHECK_DEVICE_FIRMWARE:
                cmdcontext = checkDeviceFirmwareUpdate();
                break;
            case CMD_START_JOIN_ON_ZIGBEE_NODE:
                cmdcontext = startJoinOnZigbeeNode();
                break;
            case CMD_STOP_JOIN_ON_ZIGBEE_NODE:
                cmdcontext = stopJoinOnZigbeeNode();
                break;
            case CMD_CHECK_NODE_STATUS:
                cmdcontext = checkDeviceNodeStatus(mNode);
                break;
            case CMD_SET_FACTORY_NEW:
                cmdcontext = setFactoryNew();
                break;
            case CMD_UPDATE_DEVICE_ZCB_FIRMWARE:
                cmdcontext = updateDeviceZCBFirmware(value);
                break;
            case CMD_CHECK_DEVICE_ZCB_FIRMWARE:
                cmdcontext = checkDeviceZCBFirmwareUpdate();
                break;
            case CMD_SWITCH_PREMIER_ALARM_ENABLE:
                cmdcontext = switchPremierAlarmEnable(value);
                break;
            case CMD_STOP_DEVICE_ALARM:
                cmdcontext = stopDeviceAlarm();
                break;
            case CMD_SET_DEVICE_PROMPT_VOLUME:
                cmdcontext = setDevicePromptVolume(value);
                break;
            case CMD_UPDATE_FIRMWARE_ZIGBEE:
                cmdcontext = updateZigbeeFirmware(mNode);
                break;
            case CMD_CHECK_FIRMWARE_ZIGBEE_UPGRADE:
                cmdcontext = checkZigbeeFirmwareUpgrade(mNode);
                break;
            case CMD_SWITCH_DEVICE_INDICATOR:
                cmdcontext = switchIndicator(value);
                break;
            case CMD_REMOVE_ZIGBEE_NODE:
                // Same builder as CMD_DELETE_NODE.
                cmdcontext = deleteZigbeeNode(mModel, mNode);
                break;
            case CMD_CONTROL_LIGHT_STATUS:
                cmdcontext = controlLightStatus(value);
                break;
            case CMD_DELETE_REMOTE_CONTROL:
                cmdcontext = deleteRemoteControl();
                break;
            case CMD_CONTROL_CURTAIN_BY_PROGRESS:
                cmdcontext = controlCurtainByProgress(mNode, value);
                break;
            case CMD_RESET_LIMITED_POINT:
                cmdcontext = resetLimitedPoint(mNode);
                break;
            case CMD_SET_MOTION_REVERSE:
                cmdcontext = setMotionReverse(mNode);
                break;
            case CMD_STOP_MOTION:
                cmdcontext = stopMotion(mNode);
                break;
        }
        // Each call creates a new thread object. The final argument is always null, and handler is
        // whatever the constructor stored, possibly null.
        Smart2Thread mSmart2Thread = new Smart2Thread(cmdcontext, qto, mContext, mPhoneMac, handler, mModel, tofrom, null);
        // Started before requestOpenfire returns; requestOpenfire itself returns nothing and
        // reports no result to its caller.
        mSmart2Thread.start();
    }
}
