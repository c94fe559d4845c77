/*
 * Shows the firmware update screen for one node of a kit device and drives that node's upgrade.
 * The node is located through the intent extras deviceMac, longAddress and shortAddress. Tapping
 * update either posts a message to the Handler, which asks for confirmation, or reports that no
 * upgrade is needed. Confirming sends the upgrade command through OpenfireService. Device replies
 * arrive through receiveMsg, doReceive or XmppConnectionEvent, and all three feed doBack. doBack
 * parses the '%'-separated reply, then either schedules periodic polling on checkStatusTimer or
 * hands progress to handleMessage. handleMessage shares isCheckStop, index_0, dialgo and the
 * timers with doBack, and stops polling on failure, timeout or success.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class UpdateKitFirewareDetailActivity extends RootActivity implements Handler.Callback, MinaListener, MinaResponseTimeOutListener, View.OnClickListener {
    private TextView fireware_title, fire_new_version, fire_now_version, fire_sm, fireware_update_btn, fireware_ignore_btn, device_mac;

    /**
     * True when the node's latest version has not been ignored yet; it decides whether the ignore
     * button is visible.
     */
    private boolean isShowIgnore;

    private String mac;

    private String pwd;

    /**
     * While true, doBack schedules no new polling tasks. Failure, timeout, success and onDestroy
     * set it. An update click and startUpgradeZigBeeNode clear it.
     */
    private boolean isCheckStop;
    private String firewareold;

    private String firewarenew;
    /**
     * Counts progress replies that report zero ("0.0" for zigbee nodes, "0" for IR/RF modules)
     * since the last update click. Once it passes 20, polling stops and a failure toast is shown.
     */
    private int index_0;

    private DeviceModel deviceModel;

    /**
     * Comes from the stored node record and is null when no record exists. In that case an update
     * click sends nothing and doBack ignores every reply.
     */
    private String nodeType;

    private OpenfireService openFireService;

    /**
     * Empty when the node record is missing. It is the last field of the check_progress command
     * built in checkNodeUpgrade.
     */
    private String nodeShortAddress;

    private String nodeLongAddress;

    /**
     * Kept apart from the local lookup in onCreate. OpenfireService and getPlugOperateId use this
     * field.
     */
    private DeviceNodeModel deviceNodeModel;

    /**
     * onClick replaces this timer on each update tap, because a cancelled java.util.Timer accepts
     * no further tasks. doBack schedules periodic polling tasks on it.
     */
    private Timer checkStatusTimer;

    private boolean isOpen;

    /**
     * One-shot timer that posts message 555 to finish the screen after a zigbee node reports "ok".
     */
    private Timer finishDelayTimer;

    private Handler handler;

    private MinaHandler minaHandler;

    /**
     * What-codes for the Handler. Message 555, the delayed finish, is used as a bare literal
     * instead.
     */
    private final int NEED_CHECK_ZGB = 3;
    private final int NEED_CHECK_WIFI = 4;
    private static final int NEED_UPDATE_ZGB_MINI_K = 10;
    private static final int NEED_CHECK_ZGB_NODE = 11;
    private static final int GET_ZGB_NODE_NUM = 12;
    private static final int NEED_UPDATE_IR = 13;
    private static final int NEED_UPDATE_RF = 14;
    private static final int NEED_CHECK_IR = 15;
    private static final int NEED_CHECK_RF = 16;
    private static final int GET_PLUG_NUM = 17;
    private static final int NO_NEED_UPGRADE = 111;
    /**
     * Progress dialog shared by every handler case. The confirm listener creates it, or
     * handleMessage creates it lazily when progress replies arrive before any dialog exists.
     */
    private SuperProgressDialog dialgo;

    @Override
    protected void onStart() {
        // isOpen is true only between onStart and onStop. Polling timer tasks check it before
        // posting, so no polling work is queued while the screen is hidden.
        isOpen = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isOpen = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before the timers are cancelled, so a reply that arrives late cannot schedule
        // polling on checkStatusTimer.
        isCheckStop = true;
        if (null != checkStatusTimer) {
            checkStatusTimer.cancel();
        }
        if (null != finishDelayTimer) {
            finishDelayTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fireware_detail);
        initCommonHeader(-1);
        initTopBar();

        minaHandler = new MinaHandler(this, this);
        handler = new Handler(this);
        // Builds the node's view model from the three intent extras. The version strings,
        // description, title and image below all come from it.
        ZigBeeDevice zigbeeDevice = ZigBeeDeviceSupport.createZigBeeDevice(this, getIntent().getStringExtra("deviceMac"),
                getIntent().getStringExtra("longAddress"), getIntent().getStringExtra("shortAddress"));
        firewareold = zigbeeDevice.getFirmwareVersion();
        firewarenew = zigbeeDevice.getLatestFirmVersion();
        String description = zigbeeDevice.getNewFirmwareDescription();
        String deviceTitle = zigbeeDevice.getDeviceTitle(this);
        mac = zigbeeDevice.getDeviceMac();
        nodeLongAddress = zigbeeDevice.getLongAddress();

        deviceModel = DeviceDao.getDeviceByMac(this, mac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
        // deviceModel is dereferenced here, so a stored device row for this mac must exist.
        pwd = deviceModel.getPassword();
        // A missing node record leaves nodeType null, which turns the update button into a no-op.
        nodeType = deviceNodeModel != null ? deviceNodeModel.getNodeType() : null;
        nodeShortAddress = deviceNodeModel != null ? deviceNodeModel.getNodeShortAdress() : "";

        // The ignore button is shown only while this node's latest version has not been ignored.
        isShowIgnore = !zigbeeDevice.isIgnoreUpdate(this);

        fireware_title = (TextView) findViewById(R.id.fireware_title);
        fire_new_version = (TextView) findViewById(R.id.fire_new_version);
        fire_now_version = (TextView) findViewById(R.id.fire_now_version);

        device_mac = (TextView) findViewById(R.id.device_mac);
        String str_device_mac = getResources().getString(R.string.firmware_detail_device_mac);
        // nodeLongAddress must be non-null here or toUpperCase throws.
        device_mac.setText(str_device_mac + nodeLongAddress.toUpperCase());

        fire_sm = (TextView) findViewById(R.id.fire_sm);
        fireware_update_btn = (TextView) findViewById(R.id.fireware_update_btn);
        fireware_update_btn.setOnClickListener(this);
        fireware_ignore_btn = (TextView) findViewById(R.id.fireware_ignore_btn);
        fireware_ignore_btn.setOnClickListener(this);

        if (isShowIgnore) {
            fireware_ignore_btn.setVisibility(View.VISIBLE);
        } else {
            fireware_ignore_btn.setVisibility(View.GONE);
        }

        fire_new_version.setText(firewarenew);
        fire_now_version.setText(firewareold);
        // The node is looked up a second time so the field, not just the local, holds it for
        // OpenfireService and getPlugOperateId.
        this.deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
        // Built eagerly here; startUpgradeZigBeeNode creates it again only if it is null.
        openFireService = new OpenfireService(UpdateKitFirewareDetailActivity.this, phoneMac, deviceModel, this.deviceNodeModel, handler);

        Drawable drawable = getResources().getDrawable(zigbeeDevice.getDeviceImage200X200());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        fireware_title.setCompoundDrawables(null, drawable, null, null);
        fireware_title.setText(deviceTitle);

        // "nothing" marks a version with no release notes, so the notes area is left blank.
        if ("nothing".equals(description)) {
            description = "";
        }
        fire_sm.setText(description);

    }

    private void initTopBar() {
        commonheadertitle.setText(getResources().getString(R.string.updatefireware_tite));
        // 4 is View.INVISIBLE, which hides the right button but keeps its layout space.
        commonheaderrightbtn.setVisibility(4);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fireware_update_btn:
                // Each tap resets the stop flag and the zero-progress count and starts a fresh
                // polling timer.
                isCheckStop = false;
                index_0 = 0;
                if (null != checkStatusTimer) {
                    checkStatusTimer.cancel();
                }
                checkStatusTimer = new Timer();
                if (null != nodeType) {
                    // These zigbee node types go straight to the confirmation dialog without a
                    // version comparison. IR and RF modules compare versions first. Any other
                    // non-null type gets a new timer but no message.
                    if ("minik_zigbee".equals(nodeType)
                            || "wall-switch1g_zigbee".equals(nodeType)
                            || "wall-switch2g_zigbee".equals(nodeType)
                            || "wall-switch3g_zigbee".equals(nodeType)
                            || "curtain_zigbee".equals(nodeType)) {
                        Message msgInfo = Message.obtain();
                        msgInfo.what = NEED_UPDATE_ZGB_MINI_K;
                        handler.sendMessage(msgInfo);
                    } else if ("ir_module".equals(nodeType)) {
                        // Asks for confirmation only if DataUtil.hasNewVersion reports firewarenew
                        // as newer than firewareold, or CommonMap.ISTEST is set. Otherwise the
                        // user gets the no-new-version toast.
                        if (DataUtil.hasNewVersion(firewareold, firewarenew, false) || CommonMap.ISTEST) {
                            Message msgInfo = Message.obtain();
                            msgInfo.what = NEED_UPDATE_IR;
                            handler.sendMessage(msgInfo);
                        } else {
                            Message msgInfo = Message.obtain();
                            msgInfo.what = NO_NEED_UPGRADE;
                            handler.sendMessage(msgInfo);
                        }
                    } else if ("rf_module".equals(nodeType)) {
                        if (DataUtil.hasNewVersion(firewareold, firewarenew, false) || CommonMap.ISTEST) {
                            Message msgInfo = Message.obtain();
                            msgInfo.what = NEED_UPDATE_RF;
                            handler.sendMessage(msgInfo);
                        } else {
                            Message msgInfo = Message.obtain();
                            msgInfo.what = NO_NEED_UPGRADE;
                            handler.sendMessage(msgInfo);
                        }
                    }

                }

                break;
            case R.id.fireware_ignore_btn:
                // Both the preference name and the key combine the device mac, the latest version
                // and the long address. Ignoring therefore covers only this version of this node,
                // and a later version forms a different key.
                LocalInfoUtil.saveValue(UpdateKitFirewareDetailActivity.this, "update_device_" + deviceModel.getMac() + firewarenew + nodeLongAddress, "is_ignore_latest_"
                        + deviceModel.getMac() + firewarenew + nodeLongAddress, true);
                finish();
                break;
        }
    }

    @Override
    public void receiveMsg(Object msg) {
        // Concatenating with "" turns a null message into the text "null" instead of throwing in
        // doBack.
        String backStr = "" + msg;
        doBack(backStr);
    }

    @Override
    public void doReceive(Intent intent) {
        // Broadcast replies carry their text in the msgBody extra and take the same path as the
        // other two entry points.
        String backStr = intent.getStringExtra("msgBody");
        doBack(backStr);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        doBack(event.msg);
    }

    /**
     * Sorts a reply by its suffix and markers. An ack of the upgrade command starts node polling.
     * A check_progress reply goes to GET_ZGB_NODE_NUM. An IR/RF update ack starts plug polling,
     * and a plug check reply goes to GET_PLUG_NUM.
     */
    private void doBack(String backStr) {
        LogUtil.logMsg(null, "Smart2Thread==2 backStr = " + backStr);
        String msg = "" + backStr;
        // Matches the device's ack of the zigbee upgrade command. Polling of check_progress starts
        // 3 s later and repeats every 2 s.
        if (null != nodeType && msg.endsWith("%zigbeeack") && msg.contains("%operate#firmware")) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (isOpen) {
                        handler.sendEmptyMessage(NEED_CHECK_ZGB_NODE);
                    }
                }
            };
            // Polling is scheduled only while a timer exists and no stop condition has been
            // reached.
            if (null != checkStatusTimer) {
                if (!isCheckStop) {
                    checkStatusTimer.schedule(task, 3000, 2000);
                }
            }
        } else if (null != nodeType && msg.endsWith("%zigbeeack") && msg.contains("%operate#check_progress")) {
            // The raw reply travels as obj, and handleMessage parses the progress field from it.
            Message msgInfo = new Message();
            msgInfo.what = GET_ZGB_NODE_NUM;
            msgInfo.obj = msg;
            handler.sendMessage(msgInfo);
        } else if (null != nodeType && msg.endsWith("%uack") && msg.contains("#update#")) {
            if (msg.contains("%operate#")) {
                // The operate id is the second '#' token of the fourth '%' field. For example,
                // "a%b%c%operate#3031#update#x%uack" gives fields[3] = "operate#3031#update#x" and
                // the id "3031".
                String operateId = msg.split("%")[3].split("#")[1];
                // 3031 is the IR module id and 3035 the RF module id, the same values
                // getPlugOperateId returns. Each starts its own poll at 3 s, repeating every 2 s.
                if ("3031".equals(operateId)) {

                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isOpen) {
                                LogUtil.logMsg(UpdateKitFirewareDetailActivity.this, "============checked==");
                                Message msgInfo = new Message();
                                msgInfo.what = NEED_CHECK_IR;
                                handler.sendMessage(msgInfo);
                            }

                        }
                    };
                    if (null != checkStatusTimer) {
                        if (!isCheckStop) {
                            checkStatusTimer.schedule(task, 3000, 2000);
                        }
                    }
                } else if ("3035".equals(operateId)) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isOpen) {
                                LogUtil.logMsg(UpdateKitFirewareDetailActivity.this, "============checked==");
                                Message msgInfo = new Message();
                                msgInfo.what = NEED_CHECK_RF;
                                handler.sendMessage(msgInfo);
                            }
                        }
                    };
                    if (null != checkStatusTimer) {
                        if (!isCheckStop) {
                            checkStatusTimer.schedule(task, 3000, 2000);
                        }
                    }
                }

            } else if (msg.contains("%check#")) {
                Message msgInfo = new Message();
                msgInfo.what = GET_PLUG_NUM;
                msgInfo.obj = msg;
                handler.sendMessage(msgInfo);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Commands sent through Smart2Thread go to the device's mac at the XMPP server address.
        String address = mac + "@" + CommonMap.XMPPSERVERADDRESS;
        // backString is "null" for messages without obj. Only the two progress cases parse it.
        String backString = "" + msg.obj;
        switch (msg.what) {
            case NEED_CHECK_WIFI:// 检测wifi固件新版本
                // Commands are '%'-joined fields: the sender tag, the phone mac, the device
                // password and then the command.
                backString = "wan_phone%" + phoneMac + "%" + pwd + "%check%firmware";
                new Smart2Thread(backString, address, this, "", null, deviceModel, "", minaHandler).start();
                break;
            case NEED_CHECK_ZGB:// 检测zigbee固件新版本
                backString = "wan_phone%" + phoneMac + "%" + pwd + "%check%ZCB_firmware";
                new Smart2Thread(backString, address, this, "", null, deviceModel, "", minaHandler).start();
                break;
            case NEED_UPDATE_ZGB_MINI_K:
                if (null != dialgo) {
                    dialgo.dismiss();
                }
                // Shows the confirmation dialog with doZGBNodeUpdate as its click listener.
                AlertUtil.showFirmwareUpdateDialog(this, doZGBNodeUpdate);
                break;
            case NEED_CHECK_ZGB_NODE:
                checkNodeUpgrade();
                break;
            case GET_ZGB_NODE_NUM:

                // The progress value is the fifth '#' token of the fourth '%' field, after both
                // lengths are checked. For example,
                // "w%p%k%operate#check_progress#minik_zigbee#1A2B#45%zigbeeack" yields "45".
                if (backString.split("%").length > 3 && backString.split("%")[3].split("#").length > 4) {
                    String progress = backString.split("%")[3].split("#")[4];
                    // "none" and "fail" both stop polling with a failure toast. Only "fail" also
                    // dismisses the progress dialog.
                    if ("none".equals(progress)) {
                        isCheckStop = true;
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        ToastUtils.showShort(UpdateKitFirewareDetailActivity.this, getResources().getString(R.string.updating_fail_307));
                        return false;
                    } else if ("fail".equals(progress)) {
                        if (dialgo != null && dialgo.isShowing()) {
                            dialgo.dismiss();
                        }
                        isCheckStop = true;
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        ToastUtils.showShort(UpdateKitFirewareDetailActivity.this, getResources().getString(R.string.updating_fail_307));
                        return false;
                    } else if (progress.equals("0.0")) {
                        if (null == dialgo || !dialgo.isShowing()) {
                            dialgo = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_waiting), 2000000, new
                                    SuperProgressDialog.OnTimeOutListener() {
                                        @Override
                                        public void onTimeOut(SuperProgressDialog dialog) {
                                            isCheckStop = true;

                                            if (null != checkStatusTimer) {
                                                checkStatusTimer.cancel();
                                            }
                                        }
                                    });
                        }
                        index_0++;
                    }
                    // If every poll answers "0.0", the 21st reply trips this. With the first poll
                    // at 3 s and one every 2 s, that is about 3 + 20 × 2 = 43 s after the ack.
                    if (index_0 > 20) {
                        if (null != dialgo) {
                            dialgo.dismiss();
                        }
                        isCheckStop = true;
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        index_0 = 0;
                        Toast.makeText(UpdateKitFirewareDetailActivity.this, UpdateKitFirewareDetailActivity.this.getResources().getString(R.string.updating_fail_307), 1).show();
                        return false;
                    }
                    // Any other value is shown as a percentage. For example, "45" becomes the
                    // upgrade label, the completed label and "45%".
                    if (!"ok".equals(progress)) {
                        StringBuilder sb = new StringBuilder(getResources().getString(R.string.kit_node_upgrade));
                        sb.append(getResources().getString(R.string.completed_1214)).append(progress).append("%");
                        String msgString = sb.toString();
                        if (null == dialgo) {
                            dialgo = ShowDialogUtil.showSuperProgressDiaglog(this, null, msgString, 2000000, new SuperProgressDialog.OnTimeOutListener() {
                                @Override
                                public void onTimeOut(SuperProgressDialog dialog) {
                                    isCheckStop = true;

                                    if (null != checkStatusTimer) {
                                        checkStatusTimer.cancel();
                                    }
                                    ToastUtils.showShort(UpdateKitFirewareDetailActivity.this, getResources().getString(R.string.request_timed_out_1166));
                                }
                            });
                        }
                        dialgo.setMessage(msgString);
                        return false;
                    } else if ("ok".equals(progress)) {
                        // Success stops polling and shows the installing text. The screen then
                        // closes after the 30 s delay handled under 555.
                        isCheckStop = true;
                        dialgo.setMessage(getResources().getString(R.string.firmware_update_dialog_installing));
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        // give the node time to install before closing
                        finishDelayTimer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                Message msgInfo = new Message();
                                msgInfo.what = 555;
                                handler.sendMessage(msgInfo);
                            }
                        };
                        // The 30000 ms delay is 30 seconds. Message 555 is posted whether or not
                        // the activity is visible at that moment.
                        finishDelayTimer.schedule(task, 30000);
                    }
                }
                break;
            case 555:
                // The success toast and finish happen only while a dialog exists. The shared
                // version info is marked current by copying the new software version into the
                // current one and clearing the update flag.
                if (null != finishDelayTimer) {
                    finishDelayTimer.cancel();
                }
                if (null != dialgo) {
                    dialgo.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.firmware_update_success), 1).show();
                    ZigBeeVersionInfo.getInstance().getDeviceVersionBean().setUpdateFlag("0");
                    ZigBeeVersionInfo.getInstance().getDeviceVersionBean().setCurSoftVer(ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer());
                    finish();
                }
                break;
            // IR and RF modules use the same confirmation dialog and listener, so they also send
            // the zigbee firmware upgrade command.
            case NEED_UPDATE_IR:
                if (null != dialgo) {
                    dialgo.dismiss();
                }
                AlertUtil.showFirmwareUpdateDialog(this, doZGBNodeUpdate);
                break;
            case NEED_UPDATE_RF:
                if (null != dialgo) {
                    dialgo.dismiss();
                }
                AlertUtil.showFirmwareUpdateDialog(this, doZGBNodeUpdate);

                break;
            // IR and RF polling both query plug upgrade status. getPlugOperateId picks the module
            // id from the node type.
            case NEED_CHECK_IR:
                checkPlugUpgrade();
                break;
            case NEED_CHECK_RF:
                checkPlugUpgrade();
                break;
            case GET_PLUG_NUM:
                // The result is the fourth '#' token of the fourth '%' field of the plug check
                // reply.
                if (backString.split("%")[3].split("#").length > 3) {
                    String result = backString.split("%")[3].split("#")[3];
                    // "none" leaves polling running, so the next poll asks again.
                    if ("none".equals(result)) {
                        return false;
                    } else if ("fail".equals(result)) {
                        if (dialgo != null && dialgo.isShowing()) {
                            dialgo.dismiss();
                        }
                        isCheckStop = true;
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        ToastUtils.showShort(this, getResources().getString(R.string.updating_fail_307));
                        return false;
                    } else if (result.equals("0")) {
                        if (null == dialgo || !dialgo.isShowing()) {
                            dialgo = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_waiting), 2000000, new
                                    SuperProgressDialog.OnTimeOutListener() {
                                        @Override
                                        public void onTimeOut(SuperProgressDialog dialog) {

                                        }
                                    });
                        }
                        index_0++;
                    }
                    if (index_0 > 20) {
                        if (null != dialgo) {
                            dialgo.dismiss();
                        }
                        isCheckStop = true;
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        index_0 = 0;

                        Toast.makeText(this, getResources().getString(R.string.updating_fail_307), 1).show();
                        return false;
                    }
                    // A non-ok result shows as a percentage, for example "60" becomes the
                    // completed label plus "60%". This happens only if a dialog exists.
                    if (!"ok".equals(result)) {
                        StringBuilder sb = new StringBuilder(getResources().getString(R.string.completed_1214));
                        sb.append(result).append("%");
                        String msgString = sb.toString();
                        if (dialgo != null) {
                            dialgo.setMessage(msgString);
                        }

                        return false;
                    } else if ("ok".equals(result)) {
                        // Success stops polling and returns result code 10 with extra back = "ok"
                        // to the caller before closing.
                        isCheckStop = true;
                        dialgo.setMessage(getResources().getString(R.string.firmware_update_success));
                        if (null != checkStatusTimer) {
                            checkStatusTimer.cancel();
                        }
                        dialgo.dismiss();
                        Toast.makeText(this, getResources().getString(R.string.firmware_update_success), 1).show();
                        Intent data = new Intent();
                        data.putExtra("back", "ok");
                        setResult(10, data);
                        finish();
                        return false;
                    }
                }
                break;
            case NO_NEED_UPGRADE:
                Toast.makeText(UpdateKitFirewareDetailActivity.this, getResources().getString(R.string.update_nonew_version), 1).show();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs when the user confirms. It shows a non-cancelable waiting dialog whose timeout stops
     * polling, then sends the upgrade command.
     */
    private DialogInterface.OnClickListener doZGBNodeUpdate = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialgo = ShowDialogUtil.showSuperProgressDiaglog(UpdateKitFirewareDetailActivity.this, getResources().getString(R.string.common_tips), getResources().getString(R.string
                            .common_waiting), 2000000,
                    new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            isCheckStop = true;
                            if (null != checkStatusTimer) {
                                checkStatusTimer.cancel();
                            }
                        }
                    });
            // A non-cancelable dialog keeps the user on the waiting screen until progress, a
            // failure or the timeout ends it.
            dialgo.setCancelable(false);
            startUpgradeZigBeeNode();
        }
    };

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    private void startUpgradeZigBeeNode() {
        // Cleared here so that the device's ack of this command is allowed to schedule polling in
        // doBack.
        isCheckStop = false;
        if (null == openFireService) {
            openFireService = new OpenfireService(UpdateKitFirewareDetailActivity.this, phoneMac, deviceModel, deviceNodeModel, handler);
        }
        openFireService.requestOpenfire(OpenfireService.CMD_UPDATE_FIRMWARE_ZIGBEE, "");
    }

    /**
     * Returns "3035" for RF, "3031" for IR, and an empty string for any other type or a missing
     * node record.
     */
    private String getPlugOperateId() {
        if (null != deviceNodeModel) {
            if ("rf_module".equals(deviceNodeModel.getNodeType())) {
                return "3035";

            } else if ("ir_module".equals(deviceNodeModel.getNodeType())) {
                return "3031";
            }
        }
        return "";
    }

    private void checkPlugUpgrade() {
        String ip = getPlugOperateId();
        openFireService.requestOpenfire(OpenfireService.CMD_CHECK_PLUG_UPGRADE, ip);
    }

    /**
     * Builds the zigbee progress query. For example, a minik_zigbee node with short address 1A2B
     * sends "wan_phone%<phone>%<pwd>%operate#check_progress#minik_zigbee#1A2B%zigbee".
     */
    private void checkNodeUpgrade() {
        String backString = "wan_phone%" + phoneMac + "%" + pwd + "%operate#check_progress#" + nodeType + "#" + nodeShortAddress + "%zigbee";
        String address = mac + "@" + CommonMap.XMPPSERVERADDRESS;
        new Smart2Thread(backString, address, this, "", null, deviceModel, "", null).start();
    }
}
