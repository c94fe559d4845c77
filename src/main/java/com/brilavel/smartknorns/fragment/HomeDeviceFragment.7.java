/*
 * Turns messages posted to the fragment's handler into screen changes: opening a device's control
 * screen, updating a grid tile's on/off state along with its stored shortcut and device rows, or
 * showing prompts and dialogs. The reply text comes from msg.obj and is split on "%" into fields,
 * and msg.what together with the text's suffix picks the branch. The branches share state held in
 * fields: dm and deviceMac name the device a reply belongs to, longClickIndex picks the tile in
 * dataSourceList, and isLongclick, updown, mulType and relayOrUsb steer which screen opens and
 * which state is written. These fields must already describe the pending device when its reply is
 * handled. The smart lock screen needs three replies in a fixed order, and each reply sends the
 * next request.
 */
package com.brilavel.smartknorns.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.DeviceDetailMulActivity;
import com.brilavel.smartknorns.activity.DeviceDetailPovosActivity;
import com.brilavel.smartknorns.activity.KlightActivity;
import com.brilavel.smartknorns.activity.PlcMainActivity;
import com.brilavel.smartknorns.activity.doorbell.DoorbellMainActivity;
import com.brilavel.smartknorns.activity.healthpot.HealthPotActivity;
import com.brilavel.smartknorns.activity.kit.FoxMiniKActivity;
import com.brilavel.smartknorns.activity.kit.FoxSceneSwitchActivity;
import com.brilavel.smartknorns.activity.kit.FoxSmartCurtainActivity;
import com.brilavel.smartknorns.activity.kit.FoxSocketActivity;
import com.brilavel.smartknorns.activity.kit.FoxWallSwitchActivity;
import com.brilavel.smartknorns.activity.FoxconnMainActivity;
import com.brilavel.smartknorns.activity.snj.SNJMainActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.FoxSmartLockRecordModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppReloginEvent;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeDeviceFragment extends SuperBaseFragment implements GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener, MinaListener, MinaResponseTimeOutListener {

    /**
     * Grid of device tiles; after dataSourceList changes, its adapter is cast to IndexGridAdapter
     * and told to redraw.
     */
    private IndexGridView indexGridView;
    private IndexGridAdapter mDragAdapter;

    /**
     * One map per grid tile. Handlers here replace the "isOn" entry of the tile at longClickIndex
     * by removing the map and putting it back at the same position, so the tile order is kept.
     */
    private List<Map<String, Object>> dataSourceList = new ArrayList<>();

    /**
     * Used to post the delayed relogin event when the network is found to be down.
     */
    private Handler handler;

    /**
     * Host activity, used as the context for the DAOs and to start the detail screens.
     */
    private MainActivity sfa;

    /**
     * Connection handle given to MinaUtil when the friends sync message is sent.
     */
    private MinaHandler minaHandler;
    /**
     * Device whose reply is awaited. The final state branch returns at once when this is null, and
     * its version picks the detail screen to open.
     */
    private DeviceModel dm;
    private String phoneMac;
    /**
     * When true, replies still update the stored state, but no detail screen is started.
     */
    private boolean isLongclick;
    /**
     * Position in dataSourceList of the tile whose state a reply updates.
     */
    private int longClickIndex;
    /**
     * Holds the text typed into the password dialog; it starts as "nopassword".
     */
    private String pwdStr = "nopassword";
    /**
     * Progress dialog that most branches dismiss once a reply or a result arrives.
     */
    private ProgressDialog pDialog;
    /**
     * Gate for the whole handler: while it is false, every message is ignored and false is
     * returned.
     */
    private boolean isActivityOpen;
    /**
     * Any value other than "0", null included, makes the final branch copy the raw state field
     * into the tile instead of mapping it to "open" or "closed".
     */
    private String mulType;
    /**
     * Second progress dialog, dismissed by the node, group and state reply branches.
     */
    private SuperProgressDialog myDialog;
    /**
     * Only the value "updown" lets a trans_rsp reply open the SNJ or health pot screen. It is
     * reset to "null" once one of them opens, so a repeated reply opens nothing.
     */
    private String updown = "null";
    /**
     * MAC used by the KLight branch to load the device row from DeviceDao.
     */
    private String deviceMac;
    /**
     * State, battery and record list are gathered across the three smart lock replies before
     * jumpToSmartLockActivity runs.
     */
    private String smartLockState;
    private String smartLockBattery;
    private ArrayList<FoxSmartLockRecordModel> smartLockRecordsList;
    /**
     * PLC popup, closed by the message that clears the broadcast service's PLC flags.
     */
    private PopupWindow plcPopupWindow;
    /**
     * When "usb", the final branch stores field 3 as the USB state (version 9 devices excepted)
     * and passes the USB state as the "isOpen" extra.
     */
    private String relayOrUsb;
    /**
     * Light group whose status and shortcut are updated from a code 2020 reply containing "klack".
     */
    KLightGroupModel kLightGroupModel;
    /**
     * Returns false at once when the fragment is closed, msg or its obj is null, or the text is
     * empty. Otherwise the branch taken decides, and a message that runs to the end counts as
     * handled and returns true.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String dataStr = "";
        if (isActivityOpen && msg != null && msg.obj != null) {
            try {
                // Concatenating with toString turns any obj into text, so a DeviceModel or View
                // payload still gets a string that the suffix tests below check.
                dataStr = dataStr + msg.obj.toString();
                if (dataStr.isEmpty()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", "error== home = " + e.toString());
                return false;
            }
            Log.d("error", "backMsg== home = " + dataStr);
            switch (msg.what) {
                // The doorbell screen opens in every case; the node list and MAC extras are added
                // only for a getDoorbellNode_resp reply.
                case DOORBELL_NODE_CHECK: {
                    Intent intent = new Intent(getActivity(), DoorbellMainActivity.class);
                    if (dataStr.endsWith("getDoorbellNode_resp")) {
                        // Field 3 holds "#"-separated node ids or "no_node". For
                        // "x%y%z%a1#ffffffff#b2%getDoorbellNode_resp" the list gets a1 and b2, and
                        // the ffffffff entry is skipped.
                        String nodes = dataStr.split("%")[3];
                        ArrayList<DoorbellNodeModel> dnmlist = new ArrayList<>();
                        if (!"no_node".equals(nodes)) {
                            for (int i = 0; i < nodes.split("#").length; i++) {
                                if (!"ffffffff".equals(nodes.split("#")[i])) {
                                    dnmlist.add(new DoorbellNodeModel(nodes.split("#")[i], false));
                                }
                            }
                        }
                        intent.putExtra("doorbell_nodes", dnmlist);
                        // Reads the field dm, so that field must be set when this reply arrives.
                        intent.putExtra("mac", dm.getMac());
                    }
                    startActivity(intent);
                    break;
                }
                case MSG_CHECK_MINI_K:
                    // The node screens need msg.obj to be a String, because it is cast before
                    // startNodeActivity gets it.
                    dataStr = ((String) msg.obj);
                    closeSuperProgressDialog();
                    startNodeActivity(dataStr, FoxMiniKActivity.class);
                    break;
                case MSG_CHECK_MS_STATE:
                    // The lock screen opens in this order: MSG_CHECK_MS_STATE stores the state and
                    // asks for the battery, MSG_CHECK_MS_BATTERY stores the battery and asks for
                    // the records, and MSG_CHECK_MS_RECORDS parses the records and opens the
                    // screen. Field 1 of each reply carries the MAC passed on to the next request.
                    String state = dataStr.split("%")[2];
                    // The state field has the form "key&value" and only the part after "&" is
                    // kept; for "r%m%s&on" the state becomes "on" and "m" is the MAC for the
                    // battery request.
                    smartLockState = state.split("&")[1];
                    checkSmartLockBattery(dataStr.split("%")[1]);
                    break;
                case MSG_CHECK_SMART_SOCKET:
                    dataStr = ((String) msg.obj);
                    closeSuperProgressDialog();
                    startNodeActivity(dataStr, FoxSocketActivity.class);
                    break;
                case MSG_CHECK_MS_BATTERY:
                    // Field 2 is stored whole as the battery value, and field 1 is passed on to
                    // request the records.
                    String battery = dataStr.split("%")[2];
                    smartLockBattery = battery;
                    checkSmartLockRecords(dataStr.split("%")[1]);
                    break;
                case MSG_CHECK_SCENE_SWITCH:
                    dataStr = ((String) msg.obj);
                    closeSuperProgressDialog();
                    startNodeActivity(dataStr, FoxSceneSwitchActivity.class);
                    break;
                case MSG_CHECK_SMART_CURTAIN:
                    dataStr = ((String) msg.obj);
                    closeSuperProgressDialog();
                    startNodeActivity(dataStr, FoxSmartCurtainActivity.class);
                    break;
                case MSG_CHECK_MS_RECORDS:
                    // Field 2 lists records separated by "#", and each record holds one to three
                    // "&"-separated parts, the first being its time.
                    String records = dataStr.split("%")[2];
                    String[] recordsArr = records.split("#");
                    if (recordsArr != null) {
                        smartLockRecordsList = new ArrayList<>();
                        for (int i = 0; i < recordsArr.length; i++) {
                            FoxSmartLockRecordModel fm = new FoxSmartLockRecordModel();
                            fm.setTime(recordsArr[i].split("&")[0]);
                            String[] recordArr = recordsArr[i].split("&");
                            // The part count picks the action text. One part gives "--". Two parts
                            // map "off" and "password_error" to their strings and anything else to
                            // "--". Three parts give the third part, a backspace character and the
                            // open string, so "t&u&3" gives "3\bopen". More than three parts leave
                            // the action unset.
                            switch (recordArr.length) {
                                case 1:
                                    fm.setAction("--");
                                    break;
                                case 2:
                                    if ("off".equals(recordArr[1])) {
                                        fm.setAction(getResources().getString(R.string.close));
                                    } else if ("password_error".equals(recordArr[1])) {
                                        fm.setAction(getResources().getString(R.string.password_error_781));
                                    } else {
                                        fm.setAction("--");
                                    }
                                    break;
                                case 3:
                                    fm.setAction(recordArr[2] + "\b" + getResources().getString(R.string.open));
                                    break;
                            }
                            smartLockRecordsList.add(fm);
                        }
                    }
                    // An empty records field still yields one entry, with an empty time and action
                    // "--", because splitting "" gives one empty part.
                    jumpToSmartLockActivity(dataStr.split("%")[1]);
                    break;
                case MSG_CHECK_WALL_SWITCH:
                    dataStr = ((String) msg.obj);
                    closeSuperProgressDialog();
                    startNodeActivity(dataStr, FoxWallSwitchActivity.class);
                    break;
            }
            // This branch takes DOWN_KLIGHT, or arg1 111 with a "klack" suffix. It reads the device
            // by the deviceMac field, not this.dm, and returns true only when the activity was
            // started.
            if (msg.what == DOWN_KLIGHT || (msg.arg1 == 111 && dataStr.endsWith("klack"))) {
                // During a long click or without a network nothing opens here, and the message
                // falls through to the checks below.
                if (!isLongclick && NetUtil.isNetConnect()) {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // This local dm hides the field. The row for deviceMac must exist, since its
                    // getters are called without a check.
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, deviceMac);
                    Intent intent = new Intent(getActivity(), KlightActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("mac", dm.getMac());
                    intent.putExtra("isOpen", dm.getStatus());
                    // The isDirect extra is true for any nonzero getIsDirect value.
                    intent.putExtra("isDirect", dm.getIsDirect() != 0 ? true : false);
                    intent.putExtra("pwd", dm.getPassword());
                    sfa.startActivity(intent);
                    return true;
                }
            }
            // When the network is down, shows the no-connection title and schedules a relogin.
            // Otherwise it restores the device title and the message falls through to the later
            // branches.
            if (msg.what == 32412) {
                if (commonheadertitle != null) {
                    if (!NetUtil.isNetConnect()) {
                        commonheadertitle.setText(getActivity().getResources().getString(R.string.no_connection));
                        commonheadertitle.setTextColor(getResources().getColor(R.color.white));
                        // The relogin event is posted 10000 ms later, without checking again
                        // whether the network came back.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                EventBus.getDefault().post(new XmppReloginEvent());
                            }
                        }, 10000);
                        return true;
                    } else {
                        commonheadertitle.setText(getActivity().getResources().getString(R.string.device));
                        commonheadertitle.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            } else if (msg.what == 3298) {
                AlertUtil.nomalAlert(getActivity().getResources().getString(R.string.prompt), getActivity().getResources().getString(R.string.socket_lock_interface_1507), sfa);
                return true;
            } else if (msg.what == 32112) {
                // Rebuilds dataSourceList through loadData, hands it to the grid's adapter and
                // redraws every tile.
                loadData();
                mDragAdapter = (IndexGridAdapter) indexGridView.getAdapter();
                mDragAdapter.refreshData(dataSourceList);
                indexGridView.invalidateViews();
                return true;
            }
            if (msg.what == 32131) {
                // This code is ignored and reported as unhandled.
                return false;
            } else if (msg.what == 32132 || dataStr.toString().endsWith("trans_rsp")) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (dataStr.contains("retry")) {
                    // A "retry" reply removes the shortcuts stored for the field dm's MAC, so dm
                    // must be set here.
                    ShortcutDao.deleteShortcutByDevicemac(sfa, this.dm.getMac());
                    Toast.makeText(sfa, R.string.device_has_been_reset_248, Toast.LENGTH_SHORT).show();
                } else {
                    cancelYogurtTimer();
                    if (this.dm != null && "updown".equals(updown)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mac", this.dm.getMac());
                        bundle.putString("backMsg", dataStr);
                        Intent intent = null;
                        // Version 70 with "D101" opens the SNJ screen, and version 71 with "D102"
                        // opens the health pot screen, each carrying the raw reply as "backMsg".
                        // Any other pairing opens nothing and leaves updown unchanged.
                        if (dataStr.contains("D101") && dm.getVersion() == 70 && "updown".equals(updown)) {
                            intent = new Intent(sfa, SNJMainActivity.class);
                            updown = "null";
                        } else if (dataStr.contains("D102") && dm.getVersion() == 71 && "updown".equals(updown)) {
                            intent = new Intent(sfa, HealthPotActivity.class);
                            updown = "null";
                        } else {
                            return false;
                        }
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        sfa.startActivity(intent);
                    }
                }
                return false;
            } else if (msg.what == 12232) {
                // Closes the PLC popup and the progress dialog before the PLC flags are cleared.
                if (plcPopupWindow != null) {
                    plcPopupWindow.dismiss();
                }
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                //释放PLC
                BaseUdpBroadcastService.hasPLC = false;
                BaseUdpBroadcastService.tempPlcMac = "";
                return true;
            } else if (msg.what == 12231) {
                // Builds the PLC popup from the reply text and reports the message as handled.
                initPopWindow(dataStr);
                return true;
            } else if (dataStr.toString().contains("check#3032") || (!dataStr.toString().endsWith("rack") && !dataStr.toString().endsWith("uack") && !dataStr.toString().endsWith("klack")) || msg.what == 2020) {
                if (msg.what == 2020 && dataStr.toString().contains("klack")) {
                    if (this.myDialog != null) {
                        this.myDialog.dismiss();
                    }

                    String isOpen = "";

                    try {
                        // Needs more than four "%" fields, and field 3 holds the group's new
                        // status; for "a%b%c%open%e" the group, its tile and its shortcut are all
                        // set to "open". Exceptions here are caught and ignored, so the code
                        // switch below still runs.
                        if (dataStr.toString().split("%").length > 4) {
                            isOpen = dataStr.toString().split("%")[3];
                            kLightGroupModel.setStatus(isOpen);
                            KLightGroupDao.updateGroup(sfa, kLightGroupModel);

                            // The shortcut is looked up by the group's light MAC string, and the
                            // tile changed is the one at longClickIndex.
                            ShortCutModel sm = ShortcutDao.getDevicesShortcut(getActivity(), kLightGroupModel.getLightmacs());
                            Map<String, Object> newMap = dataSourceList.get(longClickIndex);
                            dataSourceList.remove(longClickIndex);
                            newMap.put("isOn", isOpen);
                            dataSourceList.add(longClickIndex, newMap);
                            ((IndexGridAdapter) indexGridView.getAdapter()).notifyDataSetChanged();

                            if (sm != null) {
                                sm.setIsOn(isOpen);
                                ShortcutDao.updateShortcut(getActivity(), sm);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // With a nonzero longClickIndex only codes 5 and 55 go on, and every other code
                // returns false here.
                if ((longClickIndex != 0 && (msg.what != 55 && msg.what != 5))) {
                    return false;
                }
                switch (msg.what) {
                    // Cases 1 and 2 need a DeviceModel in msg.obj, and its version picks the
                    // screen. Unlike the final branch, version 60 has no case of its own here and
                    // gets DeviceDetailActivity.
                    case 1:
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (!isLongclick && isActivityOpen) {
                            DeviceModel dm = (DeviceModel) msg.obj;
                            Intent intent;
                            if (dm.getVersion() == 6) {
                                intent = new Intent(sfa, PlcMainActivity.class);
                            } else if (dm.getVersion() == 7 || dm.getVersion() == 8) {
                                intent = new Intent(sfa, DeviceDetailMulActivity.class);
                            } else if (dm.getVersion() == 9) {
                                intent = new Intent(sfa, FoxconnMainActivity.class);
                            } else if (dm.getVersion() == 50 || dm.getVersion() == 51) {
                                intent = new Intent(sfa, DeviceDetailPovosActivity.class);
                            } else if (dm.getVersion() == 70) {
                                intent = new Intent(sfa, SNJMainActivity.class);
                            } else {
                                intent = new Intent(sfa, DeviceDetailActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("mac", dm.getMac());
                            intent.putExtra("isOpen", dm.getStatus());
                            intent.putExtra("isDirect", dm.getIsDirect() != 0 ? true : false);
                            intent.putExtra("pwd", dm.getPassword());
                            sfa.startActivity(intent);
                        }
                        break;
                    case 2:
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (!isLongclick && isActivityOpen) {
                            DeviceModel dm = (DeviceModel) msg.obj;
                            dm.getMac();
                            Intent intent;
                            if (dm.getVersion() == 6) {
                                intent = new Intent(sfa, PlcMainActivity.class);
                            } else if (dm.getVersion() == 7 || dm.getVersion() == 8) {
                                intent = new Intent(sfa, DeviceDetailMulActivity.class);
                            } else if (dm.getVersion() == 9) {
                                intent = new Intent(sfa, FoxconnMainActivity.class);
                            } else if (dm.getVersion() == 50 || dm.getVersion() == 51) {
                                intent = new Intent(sfa, DeviceDetailPovosActivity.class);
                            } else if (dm.getVersion() == 70) {
                                intent = new Intent(sfa, SNJMainActivity.class);
                            } else {
                                intent = new Intent(sfa, DeviceDetailActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("mac", dm.getMac());
                            intent.putExtra("isOpen", dm.getStatus());
                            intent.putExtra("isDirect", dm.getIsDirect() != 0 ? true : false);
                            intent.putExtra("pwd", dm.getPassword());
                            sfa.startActivity(intent);
                        }
                        break;
                    case 3:
                        // Shows the offline dialog without touching the tile.
                        showOffLineDialog();
                        break;
                    case 4:
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // Asks for the device password. OK stores the text in pwdStr, then either
                        // opens a direct connection or sends "check%request" on an
                        // OperationThread. These final locals hide the fields of the same names so
                        // the click listener can read them.
                        final DeviceModel dm = (DeviceModel) msg.obj;
                        final String deviceMac = dm.getMac();
                        final EditText pwdInput = new EditText(sfa);
                        AlertDialog.Builder builder = new AlertDialog.Builder(sfa);

                        builder.setTitle(getActivity().getResources().getString(R.string.input_device_password_1508)).setIcon(android.R.drawable.ic_dialog_info).setView(pwdInput).setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (pDialog != null && pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            }
                        });
                        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pwdStr = pwdInput.getText().toString();
                                if (pDialog != null && pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                if (dm.getIsDirect() == 1) {
                                    // The direct SSID is "0K_SP3_" plus the last three MAC parts
                                    // in upper case; "aa:bb:cc:dd:ee:ff" gives "0K_SP3_DDEEFF". A
                                    // MAC with fewer than six ":" parts throws here.
                                    String[] macStr = deviceMac.split(":");
                                    String ssidDirect = "0K_SP3_"
                                            + macStr[3].toUpperCase(Locale.ENGLISH)
                                            + macStr[4].toUpperCase(Locale.ENGLISH)
                                            + macStr[5].toUpperCase(Locale.ENGLISH);
                                    DirectConnectThread dcThread =
                                            new DirectConnectThread(ssidDirect, deviceMac);
                                    dcThread.start();
                                } else {
                                    String cmd = "check%request";
                                    OperationThread operationThread = new OperationThread(cmd, deviceMac);
                                    operationThread.start();
                                }
                            }
                        });
                        builder.show();
                        break;
                    case 5:
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        if (msg != null && dataStr != null) {
                            // In this case msg.obj is the tile's View: its offline overlay is
                            // shown and its badge hidden before the offline dialog appears.
                            View v1 = (View) msg.obj;
                            ImageView fOfflineoverlay = (ImageView) v1.findViewById(com.eques.plug.R.id.offlineoverlay);
                            ImageView item_badge = (ImageView) v1.findViewById(com.eques.plug.R.id.item_badge);
                            fOfflineoverlay.setVisibility(View.VISIBLE);
                            item_badge.setVisibility(View.GONE);

                            showOffLineDialog();
                        }

                        break;
                    case 6:
                        // Fills the grid again through initGridInfo.
                        initGridInfo();
                        break;
                    case 55:
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        View v2 = (View) msg.obj;
                        // Tells the user they have no control rights over the device; the dialog's
                        // only button just closes it.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.NiceAlertDialog));
                        builder2.setTitle(getActivity().getResources().getString(R.string.control_authority_313)).setMessage(sfa.getResources()
                                .getString(R.string.unauthorized_access_to_device_314)).setNegativeButton(getActivity().getResources()
                                .getString(R.string.ok), null).show();
                        break;
                    case 56:
                        String phoneMac = NetUtil.getMacAddress(getActivity());
                        // Colons become dashes and letters lower case, so "AA:BB:CC:DD:EE:FF"
                        // becomes "aa-bb-cc-dd-ee-ff".
                        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase(Locale.ENGLISH);

                        List<ShortCutModel> list = ShortcutDao.getDeviceAll(getActivity());
                        String msg2 = "";
                        // Collects every shortcut whose checkMac result is not 1. With offline m1
                        // and m2, msg2 is first ",m1,m2" and then "m1,m2" once the leading comma
                        // is cut, giving "aa-bb-cc-dd-ee-ff_m1,m2". With none it stays
                        // "aa-bb-cc-dd-ee-ff_".
                        for (ShortCutModel deviceModel : list) {
                            int onLine = DataUtil.checkMac(getContext(), deviceModel.getDeviceMac());
                            if (onLine != 1) {
                                msg2 += "," + deviceModel.getDeviceMac();
                            }
                        }
                        if (!msg2.equals("")) {
                            msg2 = msg2.substring(1);
                        }
                        msg2 = phoneMac + "_" + msg2;

                        try {
                            // Sent encoded and without waiting for a reply. A failure is only
                            // logged.
                            MinaUtil.sendMsgWithNoResponse(minaHandler,
                                    "synchroFriends" + ":" + EncryptUtil.minaEncode(msg2));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // The update flag is cleared even when the send threw.
                        LocalInfoUtil.saveValue(sfa, "user_date_update", "user_date_update", false);
                        break;
                }
                // Every case that runs this switch ends here as unhandled.
                return false;
            } else {
                // Reached by a reply ending in "rack", "uack" or "klack" that matched nothing
                // above. Field 3 becomes the new state of the tile, the shortcut and dm's row, and
                // then dm's screen opens.
                Log.v("========", "isOn======backMsg===" + dataStr);
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (dm == null) {
                    return false;
                }

                // Replies reporting a reset device, a wrong key or a wrong time show a toast and
                // change no state.
                if (dataStr.contains("retry") || dataStr.contains("keywrong")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.device_has_been_reset_248), Toast.LENGTH_LONG).show();
                    return false;
                }
                if (dataStr.contains("timewrong")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.wrong_time), Toast.LENGTH_LONG).show();
                    return false;
                }

                ShortCutModel sm = ShortcutDao.getDevicesShortcut(getActivity(), dm.getMac());
                // Field 3 is the state. For version 9, a three-part "#" value uses its third part,
                // and for version 60 its first part. So "a%b%c%x#y#open%rack" on version 9 counts
                // as open.
                boolean light_state_isOpen = "open".equals(dataStr.toString().split("%")[3]);
                if (dm.getVersion() == 9) {
                    if (dataStr.toString().split("%")[3].split("#").length == 3) {
                        light_state_isOpen = "open".equals(dataStr.toString().split("%")[3].split("#")[2]);
                    }
                } else if (dm.getVersion() == 60) {
                    if (dataStr.toString().split("%")[3].split("#").length > 0) {
                        light_state_isOpen = "open".equals(dataStr.toString().split("%")[3].split("#")[0]);
                    }
                }

                // The shortcut row for dm must exist, since sm's setter is called without a check.
                // In this path the raw field 3, "#" parts included, goes into the tile and the
                // shortcut.
                if (!"0".equals(mulType)) {
                    String state = dataStr.toString().split("%")[3];
                    Map<String, Object> newMap = dataSourceList.get(longClickIndex);
                    dataSourceList.remove(longClickIndex);
                    newMap.put("isOn", state);
                    dataSourceList.add(longClickIndex, newMap);
                    ((IndexGridAdapter) indexGridView.getAdapter()).notifyDataSetChanged();
                    sm.setIsOn(state);
                } else if (light_state_isOpen) {
                    Map<String, Object> newMap = dataSourceList.get(longClickIndex);
                    dataSourceList.remove(longClickIndex);
                    newMap.put("isOn", "open");
                    dataSourceList.add(longClickIndex, newMap);
                    ((IndexGridAdapter) indexGridView.getAdapter()).notifyDataSetChanged();

                    sm.setIsOn("open");
                } else {
                    Map<String, Object> newMap = dataSourceList.get(longClickIndex);
                    dataSourceList.remove(longClickIndex);
                    newMap.put("isOn", "closed");
                    dataSourceList.add(longClickIndex, newMap);
                    ((IndexGridAdapter) indexGridView.getAdapter()).notifyDataSetChanged();

                    sm.setIsOn("closed");
                }
                // The shortcut is saved before the device row so both hold the new state before a
                // screen opens.
                ShortcutDao.updateShortcut(getActivity(), sm);
                // Version 9 keeps its status unless field 3 has exactly three "#" parts. Other
                // devices write field 3, whole or its first "#" part for version 60, to the USB
                // state or to the status, depending on relayOrUsb.
                if (dm.getVersion() == 9) {
                    if (dataStr.toString().split("%")[3].split("#").length == 3) {
                        dm.setStatus(dataStr.toString().split("%")[3].split("#")[2]);
                    }
                } else if ("usb".equals(relayOrUsb)) {
                    dm.setUsbState(dataStr.toString().split("%")[3]);
                } else if (dm.getVersion() == 60) {
                    if (dataStr.toString().split("%")[3].split("#").length > 0) {
                        dm.setStatus(dataStr.toString().split("%")[3].split("#")[0]);
                    }
                } else {
                    dm.setStatus(dataStr.toString().split("%")[3]);
                }
                // The updated device row is stored before the detail screen opens, so that screen
                // starts from the new state.
                DeviceDao.updateDevice(getActivity(), dm);

                if (!isLongclick && isActivityOpen) {
                    Intent intent;
                    // Same version mapping as cases 1 and 2, except that version 60 opens
                    // KlightActivity here.
                    if (dm.getVersion() == 6) {
                        intent = new Intent(sfa, PlcMainActivity.class);
                    } else if (dm.getVersion() == 7 || dm.getVersion() == 8) {
                        intent = new Intent(sfa, DeviceDetailMulActivity.class);
                    } else if (dm.getVersion() == 9) {
                        intent = new Intent(sfa, FoxconnMainActivity.class);
                    } else if (dm.getVersion() == 50 || dm.getVersion() == 51) {
                        intent = new Intent(sfa, DeviceDetailPovosActivity.class);
                    } else if (dm.getVersion() == 60) {
                        intent = new Intent(sfa, KlightActivity.class);
                    } else if (dm.getVersion() == 70) {
                        intent = new Intent(sfa, SNJMainActivity.class);
                    } else {
                        intent = new Intent(sfa, DeviceDetailActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("mac", dm.getMac());
                    // In USB mode the screen gets the USB state as "isOpen" instead of the relay
                    // status.
                    if ("usb".equals(relayOrUsb)) {
                        intent.putExtra("isOpen", dm.getUsbState());
                    } else {
                        intent.putExtra("isOpen", dm.getStatus());
                    }
                    intent.putExtra("isDirect", dm.getIsDirect() != 0);
                    intent.putExtra("pwd", dm.getPassword());
                    sfa.startActivity(intent);
                }
            }
            // Branches that reach this point without returning count as handled, including the
            // title, doorbell, node and smart lock cases.
            return true;
        }
        // The fragment is closed, or msg or its obj is null, so the message is left unhandled.
        return false;
    }
}
