/*
 * Backs a home screen grid of shortcuts held in dataSourceList and, on each tap, routes the tapped
 * entry by its "shortcutType" value to a control screen. Many branches open an activity at once,
 * but device, lamp-node and switch-channel shortcuts first ask the device for its state. They do
 * this through Smart1Thread, XMPP messages answered via MinaHandler callbacks, or a worker thread,
 * and open the screen only when a usable reply arrives. Fields such as dm, pDialog, isLongclick,
 * isActivityOpen, relayOrUsb and updown are written by the tap listener and read back later inside
 * those callbacks. Each waiting branch shows a progress dialog whose timeout listener in most
 * cases marks the shortcut offline in the database and redraws the grid.
 */
package com.brilavel.smartknorns.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.AirControlActivity;
import com.brilavel.smartknorns.activity.AppleTvControlActivity;
import com.brilavel.smartknorns.activity.BodyInductionActivity;
import com.brilavel.smartknorns.activity.CurtainControlActivity;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.DeviceDetailMulActivity;
import com.brilavel.smartknorns.activity.DeviceDetailPovosActivity;
import com.brilavel.smartknorns.activity.GarageControlActivity;
import com.brilavel.smartknorns.activity.GhControlActivity;
import com.brilavel.smartknorns.activity.HumitureActivity;
import com.brilavel.smartknorns.activity.MagicControlActivity;
import com.brilavel.smartknorns.activity.McHistoryActivity;
import com.brilavel.smartknorns.activity.MiControlActivity;
import com.brilavel.smartknorns.activity.PlcMainActivity;
import com.brilavel.smartknorns.activity.RadioControlActivity;
import com.brilavel.smartknorns.activity.RemoteControlListActivity;
import com.brilavel.smartknorns.activity.RemoteControlPanelIRActivity;
import com.brilavel.smartknorns.activity.RemoteControlPanelRFActivity;
import com.brilavel.smartknorns.activity.ShowMasterRCActivity;
import com.brilavel.smartknorns.activity.TvControlActivity;
import com.brilavel.smartknorns.activity.VideoActivity;
import com.brilavel.smartknorns.activity.YgHistoryActivity;
import com.brilavel.smartknorns.activity.kit.FoxHumitureActivity;
import com.brilavel.smartknorns.activity.FoxLampActivity;
import com.brilavel.smartknorns.activity.FoxconnMainActivity;
import com.brilavel.smartknorns.activity.snj.SNJMainActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.IkairUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppReloginEvent;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Desc：主页面Fragment
 */
public class HomeDeviceFragment extends SuperBaseFragment implements
		GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener,
		MinaSSLReceiveListener, MinaListener, MinaResponseTimeOutListener {

    /**
     * One map per grid cell, read by keys such as "deviceMac", "shortcutType", "relatedid",
     * "pluginMac" and "isOn". onItemClick indexes it by the tapped position, so its order must
     * match the adapter's item order.
     */
    private List<Map<String, Object>> dataSourceList = new ArrayList<>();//数据源
    /**
     * The shortCut_ reply handler casts this view's adapter to IndexGridAdapter to redraw a cell
     * after changing its map.
     */
    private IndexGridView indexGridView;//仿桌面网格控件
    /**
     * The klightgroup timeout listener notifies this adapter after marking the group shortcut
     * offline.
     */
    private IndexGridAdapter mDragAdapter;//网格控件适配器


    /**
     * Passed as the MinaHandler argument when the device and shortCut_ branches send status
     * queries through XMPPUtil while the network is down.
     */
    private MinaHandler minaHandler;
    /**
     * Receives the what 55 and what 5 messages built from auth replies, with the tapped cell view
     * as obj. It is also the reply handler for XMPP status queries in the device branch.
     */
    private Handler handler;
    /**
     * Recreated on every tap that takes the Smart1Thread path of the device branch. Both the first
     * query and any password retry post their replies here, so a newer tap replaces the handler
     * the retry dialog refers to.
     */
    private Handler mHandler;


	/**
	 * Guards the reconnect attempt: while it is 0, a tap with no network and no direct link posts
	 * an XmppReloginEvent and does nothing else. The shown code only increments it, so later taps
	 * continue normally.
	 */
	private int connectIndex;
	/**
	 * Position in dataSourceList kept for long-click handling.
	 */
	private int longClickIndex;
	/**
	 * Reassigned by the device, fox_nl_module and shortCut_ taps. Timeout listeners read it when
	 * they fire, so they see the most recently tapped device.
	 */
	private DeviceModel dm;//当前操作设备
	/**
	 * Set to the tapped device right after the relay auth request is sent through sendMsg in the
	 * networked, non-direct device path.
	 */
	private DeviceModel currentOperatingDevice;
	/**
	 * Written by the fox switch and smart lock branches before checkState or checkSmartLockState
	 * runs. The device branch declares a local of the same name that hides this field.
	 */
	private String deviceMac;
	/**
	 * Serves as the Context for every DAO call and for most activity starts in this listener.
	 */
	private MainActivity sfa;
	/**
	 * The branches that need the user id read it from the "userinfo" preferences into locals of
	 * the same name, which hide this field.
	 */
	private String userid;
	/**
	 * Async replies open a detail screen only while this is true, so a reply that arrives after it
	 * turns false only updates the database.
	 */
	private boolean isActivityOpen;
	/**
	 * Cleared at the start of device, fox_nl_module and shortCut_ taps. Auth reply callbacks read
	 * it to choose between doLongClick and opening the control screen.
	 */
	private boolean isLongclick;
	/**
	 * Loaded from KLightGroupDao by the group id on each klightgroup tap.
	 */
	KLightGroupModel kLightGroupModel;
	/**
	 * Wait dialog for the klightgroup status check. After 5000 ms its listener shows a timeout
	 * toast and marks the group's shortcut offline.
	 */
	private SuperProgressDialog klightmyDialog;
	private SuperProgressDialog myDialog;
	/**
	 * Shared by several branches and replaced on each tap that shows a wait dialog. Timeout
	 * listeners and reply callbacks dismiss it only if it is still showing, and the closing block
	 * of onItemClick does the same before starting an intent.
	 */
	private ProgressDialog pDialog;
	/**
	 * Holds "usb" after a fox_nl_module auth reply, or the fourth "_"-separated segment of a
	 * shortCut_ type. The offline shortCut_ reply handler reads it to choose between usbState and
	 * status.
	 */
	private String relayOrUsb;
	/**
	 * Holds the password typed into the retry dialog; until then it keeps its initial text.
	 */
	private String pwdStr = "nopassword";
	/**
	 * Set to "updown" when an offline status query is built for a version 70 or 71 device;
	 * otherwise it keeps its initial text.
	 */
	private String updown = "null";
	/**
	 * Group mac taken from the tapped map with all spaces removed.
	 */
	private String klightGroupMac = "";
	/**
	 * Group id as text from "relatedid". It is parsed with Integer.parseInt for each DAO lookup,
	 * so a non-numeric value throws NumberFormatException.
	 */
	private String klightGroupId = "";

    /**
     * 家居（设备）网格项点击事件
     */
    private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
        // Reads the tapped entry from dataSourceList by pos, applies an auth gate and a one-time
        // reconnect gate, then branches on shortcutType. Simple branches only set intent and leave
        // the start to the shared block at the end. Others start their own activity, possibly
        // later from a reply callback, and leave intent null so that block does nothing.
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View child, final int pos,
                                long id) {

            TextView view = (TextView) child.findViewById(R.id.shortcutType);
            // Final copy of the tapped view so the anonymous reply listeners can send it as the
            // obj of what 55 and what 5 messages.
            final View fv = child;
            final Map<String, Object> map = dataSourceList.get(pos);
            Intent intent = null;
            // Concatenating with "" turns a missing "deviceMac" key into the text "null" instead
            // of throwing, and the lookup then simply finds no device.
            String shortcutMac = "" + map.get("deviceMac");
            DeviceModel dmAuto = DeviceDao.getDeviceByMac(sfa, shortcutMac);
            // Calling toString directly means a map without "shortcutType" throws
            // NullPointerException here.
            String shortType = map.get("shortcutType").toString();
            // Auth gate: when the stored device exists, its isAuth is exactly "n", it is not
            // directly reachable, and the entry is not a plain "device" shortcut, only a what 55
            // message with the view is posted. Plain device taps skip this gate and run their own
            // auth query.
            if (dmAuto != null && dmAuto.getIsAuth() != null && "n".equals(dmAuto.getIsAuth())
                    && !DataUtil.isDirect(sfa, shortcutMac) && !shortType.equals("device")) {
                Message messagge = new Message();
                messagge.what = 55;
                messagge.obj = child;
                handler.sendMessage(messagge);
            } else {
                // Only the first tap made with no network and no direct link to the device reaches
                // this; it requests a sticky XMPP relogin and returns without handling the tap.
                if (connectIndex == 0 && !NetUtil.isNetConnect()
                        && !DataUtil.isDirect(sfa, shortcutMac)) {
                    EventBus.getDefault().postSticky(new XmppReloginEvent());
                    connectIndex++;
                    return;
                }
                // A light group tap loads the group model, shows a 5000 ms wait dialog, and starts
                // a status check thread. The timeout path looks up the shortcut by group id and
                // sets its isOnline to 0.
                if (shortType.equals("klightgroup")) {// K灯控制场景
                    klightGroupMac = map.get("deviceMac").toString();
                    klightGroupMac = klightGroupMac.replace(" ", "");
                    klightGroupId = map.get("relatedid").toString();
                    // Integer.parseInt requires "relatedid" to be a decimal integer. For example,
                    // "12" gives 12, while "12a" throws NumberFormatException.
                    kLightGroupModel = KLightGroupDao.getDeviceById(sfa, Integer.parseInt(klightGroupId));
                    klightmyDialog = ShowDialogUtil.showSuperProgressDiaglog(getActivity(), getResources().getString(
                            R.string.title_alert), "loading", 5000,
                            new SuperProgressDialog.OnTimeOutListener() {
                                @Override
                                public void onTimeOut(SuperProgressDialog dialog) {
                                    Toast.makeText(
                                            getActivity(),
                                            "" + getResources().getString(R.string.kli_timeout),
                                            Toast.LENGTH_LONG).show();
                                    kLightGroupModel.getId();
                                    ShortCutModel shortModel = ShortcutDao.getShortcutByGroupid(sfa, Integer.parseInt(klightGroupId));
                                    // The group may have no shortcut row, in which case the
                                    // timeout only shows the toast.
                                    if (shortModel != null) {
                                        shortModel.setIsOnline(0);
                                        ShortcutDao.updateShortcut(sfa, shortModel);
                                        mDragAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                    // The check runs on an OperationThread. It receives the mac as stored in the
                    // map, with any spaces kept, together with the type "klightgroup" and the
                    // group id text.
                    OperationThread operationThread = new OperationThread(
                            "check%klight", map.get("deviceMac").toString(),
                            "klightgroup", map.get("relatedid").toString());
                    operationThread.start();
                } else if (shortType.equals("device")) {// 设备节点

                    // Cleared so that a reply to this tap opens the control screen rather than
                    // running the long-click handling.
                    isLongclick = false;
                    // For "device" entries "relatedid" holds the device's database id. A missing
                    // device ends the tap silently.
                    int deviceid = Integer.parseInt("" + map.get("relatedid"));
                    dm = DeviceDao.getDeviceById(sfa, deviceid);
                    if (dm == null) {
                        return;
                    }

                    // Password and mac are taken before the flag update; the local deviceMac hides
                    // the field of the same name for the rest of this branch.
                    String pwd = dm.getPassword();
                    String deviceMac = dm.getMac();
                    // The flag is set to "old" and the row is read again, so dm matches what is
                    // now stored.
                    DeviceDao.updateDeviceFlagByDeviceId(sfa, deviceid, "old");
                    dm = DeviceDao.getDeviceById(sfa, deviceid);
                    // Looked up from the tapped cell; its visibility is tested later in the
                    // non-direct path.
                    ImageView offlineoverlay = (ImageView) child.findViewById(R.id.offlineoverlay);
                    // Devices whose version is outside the listed set are checked with a
                    // Smart1Thread password request. Listed versions, for example 6 or 70, take
                    // the else branch, which opens at once when directly reachable and otherwise
                    // sends an auth or status query.
                    if (dm.getVersion() != 2 && dm.getVersion() != 3
                            && dm.getVersion() != 4
                            && dm.getVersion() != 5
                            && dm.getVersion() != 6
                            && dm.getVersion() != 7
                            && dm.getVersion() != 8
                            && dm.getVersion() != 60
                            && dm.getVersion() != 9
                            && dm.getVersion() != 50
                            && dm.getVersion() != 51
                            && dm.getVersion() != 70
                            && dm.getVersion() != 61
                            && dm.getVersion() != 62
                            && dm.getVersion() != 71
                            && dm.getVersion() != 60
                            && dm.getVersion() != 11
                            ) {
                        // The timeout dismisses and shows a toast only if the dialog is still up,
                        // so a reply that already closed it prevents the toast.
                        pDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources().getString(R.string.waiting),
                                getResources().getString(R.string.loading),
                                5000, new SuperProgressDialog.OnTimeOutListener() {
                                    @Override
                                    public void onTimeOut(SuperProgressDialog dialog) {
                                        if (pDialog != null && pDialog.isShowing()) {
                                            pDialog.dismiss();
                                            Toast.makeText(sfa, getResources()
                                                            .getString(R.string.timeout),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        // Builds the text "wan_phone%<mac>%<pwd>%check%request". It is rebuilt
                        // below from fModel before it is sent.
                        String cmd = "wan_phone%" + deviceMac + "%"
                                + pwd + "%check%" + "request";
                        // Read again by mac and captured by mHandler and the retry dialog, which
                        // both use its mac and id.
                        final DeviceModel fModel = DeviceDao.getDeviceByMac(sfa, deviceMac);
                        mHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // A what 400 message reloads the grid and closes the wait dialog,
                                // whether or not the screen is open.
                                if (msg.what == 1) {
                                }
                                if (msg.what == 400) {
                                    initGridInfo();
                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                }
                                // Only arg1 111 replies are handled, and only while the screen is
                                // open; the wait dialog is closed first.
                                if (isActivityOpen) {
                                    if (msg.arg1 == 111) {
                                        if (pDialog != null && pDialog.isShowing()) {
                                            pDialog.dismiss();
                                        }
                                        String backString = msg.obj.toString();

                                        // A reply containing "retry" means the stored password was
                                        // not accepted here, so the user is asked for a new one
                                        // instead of a screen being opened.
                                        if (backString.contains("retry")) {

                                            final EditText inputPassword = new EditText(getActivity());
                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    getActivity());
                                            builder.setTitle(
                                                    getActivity().getResources().getString(R.string.enter_password_96))
                                                    .setIcon(
                                                            android.R.drawable.ic_dialog_info)
                                                    .setView(inputPassword)
                                                    .setNegativeButton(
                                                            getActivity().getResources().getString(R.string.cancel),
                                                            null);
                                            // OK rebuilds the check command with the typed
                                            // password. It saves that password on the device row
                                            // before resending, so later taps use it too.
                                            builder.setPositiveButton(
                                                    getActivity().getResources().getString(R.string.ok),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            pwdStr = inputPassword.getText()
                                                                    .toString();
                                                            String cmd = "wan_phone%"
                                                                    + fModel
                                                                    .getMac()
                                                                    + "%"
                                                                    + pwdStr
                                                                    + "%check%"
                                                                    + "request";
                                                            DeviceModel model = DeviceDao
                                                                    .getDeviceByMac(
                                                                            sfa,
                                                                            fModel.getMac());
                                                            model.setPassword(pwdStr);
                                                            DeviceDao.updateDevice(
                                                                    sfa, model);
                                                            // The direct flag for the retry comes from the
                                                            // stored isDirect value being 1. The first attempt
                                                            // instead asks DataUtil.isDirect.
                                                            boolean b = false;
                                                            if (model != null) {
                                                                if (model.getIsDirect() == 1) {
                                                                    b = true;
                                                                }
                                                            }
                                                            // The retry posts to the same mHandler as the first
                                                            // attempt, so another "retry" reply opens the
                                                            // password dialog again.
                                                            Smart1Thread st = new Smart1Thread(
                                                                    cmd,
                                                                    "",
                                                                    "",
                                                                    mHandler,
                                                                    45398,
                                                                    b, sfa);
                                                            st.start();
                                                        }
                                                    });
                                            builder.show();

                                        } else {
                                            // Field 3 of a "%"-split reply is the device status.
                                            // For example, "a%b%c%open" yields "open", and replies
                                            // with four or fewer fields skip this block.
                                            String s[] = backString.split("%");
                                            if (s.length > 3) {
                                                String status = s[3];
                                                // A successful check marks both the shortcut row and
                                                // the device row online and stores the reported
                                                // status before any screen opens.
                                                ShortCutModel scm = ShortcutDao.getShortcutByDeviceid(sfa, fModel.getId());
                                                scm.setIsOnline(1);
                                                ShortcutDao.updateShortcut(sfa, scm);
                                                DeviceModel deviceModel = DeviceDao.getDeviceByMac(sfa, fModel.getMac());
                                                deviceModel.setIsOnline(1);
                                                deviceModel.setStatus(status);
                                                DeviceDao.updateDevice(sfa,
                                                        deviceModel);

                                                // isLongclick is read when the reply arrives, so the
                                                // screen opens only if the last tap was a normal
                                                // click and the fragment is still active.
                                                if(!isLongclick && isActivityOpen){
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("mac", deviceModel.getMac());
                                                    // The stored isDirect integer becomes a boolean
                                                    // extra: 1 gives true, any other value false.
                                                    if (deviceModel.getIsDirect() == 1) {
                                                        bundle.putBoolean("isDirect", true);
                                                    } else {
                                                        bundle.putBoolean("isDirect", false);
                                                    }
                                                    bundle.putString("pwd", deviceModel.getPassword());
                                                    bundle.putString("port", fModel.getPort());
                                                    bundle.putString("versionK",""+fModel.getVersion());
                                                    bundle.putString("isOpen", status);
                                                    Intent intent;
                                                    // Chooses the detail screen by device version; any
                                                    // version not named here, such as 1, opens
                                                    // DeviceDetailActivity.
                                                    if(fModel.getVersion() == 6){//PLC模块
                                                        intent = new Intent(sfa, PlcMainActivity.class);
                                                    } else if(fModel.getVersion() == 7 || fModel.getVersion() == 8){
                                                        intent = new Intent(sfa, DeviceDetailMulActivity.class);
                                                    } else if(fModel.getVersion() == 9){
                                                        intent = new Intent(sfa, FoxconnMainActivity.class);
                                                    } else if(fModel.getVersion() == 50 || fModel.getVersion() == 51){//卷帘、推杆
                                                        intent = new Intent(sfa, DeviceDetailPovosActivity.class);
                                                    } else if(fModel.getVersion() == 70){
                                                        intent = new Intent(sfa, SNJMainActivity.class);
                                                    } else {
                                                        intent = new Intent(
                                                                sfa,
                                                                DeviceDetailActivity.class);
                                                    }
                                                    // SINGLE_TOP keeps a repeated tap from stacking a
                                                    // second copy of the same detail screen on top.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        };
                        // The command is rebuilt from fModel's stored password and mac, which
                        // replaces the text built before the handler.
                        pwd = fModel.getPassword();
                        cmd = "wan_phone%" + fModel.getMac() + "%"
                                + pwd + "%check%" + "request";
                        // Whether the device is reachable directly is passed to Smart1Thread along
                        // with the command and mHandler.
                        boolean b = false;
                        if (DataUtil.isDirect(getActivity(),
                                fModel.getMac())) {
                            b = true;
                        }
                        Smart1Thread st = new Smart1Thread(
                                cmd,
                                "",
                                "",
                                mHandler,
                                45398,
                                b, sfa);
                        st.start();
                    } else {
                        // A directly reachable device is treated as online at once: its shortcut
                        // is marked online, the grid reloads, and the detail screen opens without
                        // any query.
                        if (DataUtil.isDirect(sfa, dm.getMac())) {
                            ShortCutModel sModel = ShortcutDao.getDeviceShortcut(getActivity(), dm.getMac());
                            if (sModel != null) {
                                sModel.setIsOnline(1);
                                ShortcutDao.updateShortcut(getActivity(), sModel);
                                initGridInfo();
                            }
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            // Same routing by version as the reply handler, except that version 9
                            // has no separate case here and opens DeviceDetailActivity.
                            Intent it;
                            if (dm.getVersion() == 6) {//PLC模块
                                it = new Intent(sfa, PlcMainActivity.class);
                            } else if (dm.getVersion() == 7 || dm.getVersion() == 8) {
                                it = new Intent(sfa, DeviceDetailMulActivity.class);
                            } else if (dm.getVersion() == 50 || dm.getVersion() == 51) {//卷帘、推杆
                                it = new Intent(sfa, DeviceDetailPovosActivity.class);
                            } else if (dm.getVersion() == 70) {
                                it = new Intent(sfa, SNJMainActivity.class);
                            } else {
                                it = new Intent(sfa, DeviceDetailActivity.class);
                            }
                            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            it.putExtra("mac", dm.getMac());
                            it.putExtra("isOpen", dm.getStatus());
                            // A stored isDirect of 0 gives false and any other value gives true.
                            it.putExtra("isDirect", (boolean) (dm.getIsDirect() == 0 ? false : true));
                            it.putExtra("pwd", dm.getPassword());
                            sfa.startActivity(it);
                        } else {
                            // The user id from the "userinfo" preferences goes into the relay auth
                            // request below.
                            String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
                            if (DataUtil.isDirect(sfa, dm.getMac())) {
                                dm.setIsDirect(1);
                                if (pDialog != null && pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                Intent it;
                                if (dm.getVersion() == 6) {//PLC模块
                                    it = new Intent(sfa, PlcMainActivity.class);
                                } else if (dm.getVersion() == 7 || dm.getVersion() == 8) {
                                    it = new Intent(sfa, DeviceDetailMulActivity.class);
                                } else if (dm.getVersion() == 50 || dm.getVersion() == 51) {//卷帘、推杆
                                    it = new Intent(sfa, DeviceDetailPovosActivity.class);
                                } else if (dm.getVersion() == 70) {
                                    it = new Intent(sfa, SNJMainActivity.class);

                                } else {
                                    it = new Intent(sfa, DeviceDetailActivity.class);
                                }
                                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.putExtra("mac", dm.getMac());
                                it.putExtra("isOpen", dm.getStatus());
                                it.putExtra("isDirect", 1);
                                it.putExtra("pwd", dm.getPassword());
                                sfa.startActivity(it);
                            } else {
                                // Both outcomes of this visibility test show a 5000 ms wait dialog
                                // and then query the device. On timeout the shortcut is marked
                                // offline and the grid reloads.
                                if (offlineoverlay.getVisibility() != View.VISIBLE) {
                                    pDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources().getString(R.string.waiting),
                                            getResources().getString(R.string.loading),
                                            5000, new SuperProgressDialog.OnTimeOutListener() {
                                                @Override
                                                public void onTimeOut(SuperProgressDialog dialog) {
                                                    if (pDialog != null && pDialog.isShowing()) {
                                                        pDialog.dismiss();
                                                        // The mac is read from dm when the timeout fires, so
                                                        // it belongs to whichever device was tapped last.
                                                        ShortCutModel sModel = ShortcutDao.getDeviceShortcut(getActivity(), dm.getMac());
                                                        if (sModel != null) {
                                                            sModel.setIsOnline(0);
                                                            ShortcutDao.updateShortcut(getActivity(), sModel);
                                                            initGridInfo();
                                                        }
                                                        Toast.makeText(sfa, getResources()
                                                                        .getString(R.string.timeout),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                    // With a network, a relay auth request carrying the user id
                                    // goes out through sendMsg with the tapped view, and dm is
                                    // then recorded as currentOperatingDevice.
                                    if (NetUtil.isNetConnect()) {
                                        String cmd = "wan_phone%" + deviceMac
                                                + "%" + userid
                                                + "%relay_auth_req";
                                        sendMsg(deviceMac, cmd, child);
                                        currentOperatingDevice = dm;
                                    } else {
                                        // Without a network, a status query is sent through
                                        // XMPPUtil. It ends in "check%relay" by default and
                                        // "check%klight" for version 60. Versions 70 and 71 use
                                        // fixed trans_req payloads and set updown.
                                        String address = "xx@getDeviceStatus.devices.example";
                                        String message = "wan_phone%" + deviceMac
                                                + "%" + pwd + "%check%relay";
                                        if (dm.getVersion() == 60) {
                                            message = "wan_phone%" + deviceMac + "%"
                                                    + pwd + "%check%klight";
                                        }
                                        if (dm.getVersion() == 70) {
                                            updown = "updown";
                                            message = "wan_phone%" + deviceMac + "%"
                                                    + pwd + "%F1D101E2A5FA%trans_req";
                                        }
                                        if (dm.getVersion() == 71) {
                                            updown = "updown";
                                            message = "wan_phone%" + deviceMac + "%"
                                                    + pwd + "%F1D102E2A6FA%trans_req";
                                        }
                                        // The device is read again by mac and passed with handler
                                        // and minaHandler, so the reply arrives through handler.
                                        DeviceModel model = DeviceDao
                                                .getDeviceByMac(sfa, deviceMac);
                                        XMPPUtil.getInstance(sfa).sendEncodeMessage(
                                                address,
                                                message,
                                                sfa,
                                                handler, "", model,
                                                "getDeviceStatus",
                                                minaHandler);
                                    }
                                } else {
                                    // Same wait dialog and timeout as the visible-overlay case
                                    // above.
                                    pDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources().getString(R.string.waiting),
                                            getResources().getString(R.string.loading),
                                            5000, new SuperProgressDialog.OnTimeOutListener() {
                                                @Override
                                                public void onTimeOut(SuperProgressDialog dialog) {
                                                    if (pDialog != null && pDialog.isShowing()) {
                                                        pDialog.dismiss();
                                                        ShortCutModel sModel = ShortcutDao.getDeviceShortcut(getActivity(), dm.getMac());
                                                        if (sModel != null) {
                                                            sModel.setIsOnline(0);
                                                            ShortcutDao.updateShortcut(getActivity(), sModel);
                                                            initGridInfo();
                                                        }
                                                        Toast.makeText(sfa, getResources()
                                                                        .getString(R.string.timeout),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                    // Same relay auth request as above when a network is present.
                                    if (NetUtil.isNetConnect()) {
                                        String cmd = "wan_phone%" + deviceMac
                                                + "%" + userid
                                                + "%relay_auth_req";
                                        sendMsg(deviceMac, cmd, child);
                                        currentOperatingDevice = dm;
                                    } else {
                                        // Same offline status message built from version: 60
                                        // switches to klight, and 70 or 71 switch to trans_req and
                                        // set updown.
                                        String address = "xx@getDeviceStatus.devices.example";
                                        String message = "wan_phone%" + deviceMac
                                                + "%" + pwd + "%check%relay";
                                        if (dm.getVersion() == 60) {
                                            message = "wan_phone%" + deviceMac + "%"
                                                    + pwd + "%check%klight";
                                        }
                                        if (dm.getVersion() == 70) {
                                            updown = "updown";
                                            message = "wan_phone%" + deviceMac + "%"
                                                    + pwd + "%F1D101E2A5FA%trans_req";
                                        }
                                        if (dm.getVersion() == 71) {
                                            updown = "updown";
                                            message = "wan_phone%" + deviceMac + "%"
                                                    + pwd + "%F1D102E2A6FA%trans_req";
                                        }
                                        DeviceModel model = DeviceDao
                                                .getDeviceByMac(sfa, deviceMac);
                                        XMPPUtil.getInstance(sfa).sendEncodeMessage(
                                                address,
                                                message,
                                                sfa,
                                                handler, "", model,
                                                "getDeviceStatus",
                                                minaHandler);
                                    }
                                }
                            }
                        }
                    }
                } else if (shortType.equals("airRemoteControl")) {// 空调遥控器
                    // Each remote-control type below only chooses the target activity. The block
                    // at the end closes any showing dialog, adds "relatedid" as controlId and
                    // starts it.
                    intent = new Intent(getActivity(), AirControlActivity.class);

                } else if (shortType.equals("tvRemoteControl")) {// 电视机遥控器
                    intent = new Intent(getActivity(), TvControlActivity.class);
                } else if (shortType.equals("curtainRemoteControl")) {// 窗帘电机遥控器
                    intent = new Intent(getActivity(), CurtainControlActivity.class);
                } else if (shortType.equals("mcRemoteControl")) {// 门禁遥控集中器
                    intent = new Intent(getActivity(), McHistoryActivity.class);
                } else if (shortType.equals("magicRemoteControl")) {// 多功能遥控器
                    intent = new Intent(getActivity(), MagicControlActivity.class);

                } else if (shortType.equals("universalRemoteControl")) {// 主控中心

                    intent = new Intent(getActivity(), ShowMasterRCActivity.class);

                } else if (shortType.equals("appleRemoteControl")) {// appleTv
                    intent = new Intent(getActivity(), AppleTvControlActivity.class);

                } else if (shortType.equals("miRemoteControl")) {// 小米盒子

                    intent = new Intent(getActivity(), MiControlActivity.class);

                } else if (shortType.equals("radioRemoteControl")) {// 收音机

                    intent = new Intent(getActivity(), RadioControlActivity.class);

                } else if (shortType.equals("garageRemoteControl")) {// 车库

                    intent = new Intent(getActivity(), GarageControlActivity.class);

                } else if (shortType.equals("ghRemoteControl")) {

                    intent = new Intent(getActivity(), GhControlActivity.class);
                } else if (shortType.equals("tp_module")) {// 温湿度

                    // The device is found by the entry's mac, and its password, integer isDirect
                    // and mac are passed as extras. The local dm hides the field of the same name.
                    intent = new Intent(getActivity(), HumitureActivity.class);
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    intent.putExtra("pwd", dm.getPassword());
                    intent.putExtra("isDirect", dm.getIsDirect());
                    intent.putExtra("mac", dm.getMac());
                } else if (shortType.equals("rt_module")) {// 人体感应

                    // Same extras as the temperature module, sent to the body induction screen.
                    intent = new Intent(getActivity(), BodyInductionActivity.class);
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    intent.putExtra("pwd", dm.getPassword());
                    intent.putExtra("isDirect", dm.getIsDirect());
                    intent.putExtra("mac", dm.getMac());
                } else if (shortType.equals("fox_nl_module")) {

                    // The lamp node flow clears the long-click flag, stores the device in dm,
                    // shows a 5000 ms wait dialog, and asks for the device's auth state.
                    isLongclick = false;
                    final String devicemac = map.get("deviceMac").toString();
                    final DeviceModel model = DeviceDao.getDeviceByMac(sfa, devicemac);
                    dm = model;
                    // When no answer closes this dialog in time, the lamp shortcut is marked
                    // offline and the grid reloads.
                    pDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources().getString(R.string.waiting),
                            getResources().getString(R.string.loading),
                            5000, new SuperProgressDialog.OnTimeOutListener() {
                                @Override
                                public void onTimeOut(SuperProgressDialog dialog) {
                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                        ShortCutModel sModel = ShortcutDao.getDeviceShortcut(getActivity(), devicemac);
                                        if (sModel != null) {
                                            sModel.setIsOnline(0);
                                            ShortcutDao.updateShortcut(getActivity(), sModel);
                                            initGridInfo();
                                        }
                                        Toast.makeText(sfa, getResources()
                                                        .getString(R.string.timeout),
                                                Toast.LENGTH_SHORT).show();
                                    }


                                }
                            });
                    // The request goes only when a network is present; with none, nothing is sent
                    // and the dialog timeout ends the wait. The Handler given to XMPPUtil ignores
                    // its messages, and the answer comes through receiveMsg below.
                    if (NetUtil.isNetConnect()) {
                        String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
                        String cmd = "wan_phone%" + devicemac + "%" + userid + "%relay_auth_req";
                        String address = "xx@getAuthState.devices.example";
                        XMPPUtil.getInstance(sfa).sendEncodeMessage(address, cmd, getActivity(), new Handler() {

                                    @Override
                                    public void handleMessage(Message msg) {
                                    }
                                }, "", model,
                                "getAuthState",
                                new MinaHandler(
                                        new MinaListener() {

                                            @Override
                                            public void receiveMsg(Object msg) {
                                                LogUtil.logMsg(sfa, "================enter=msg==" + msg);
                                                // Replies are "%"-separated, with the state in field
                                                // 2 and the reply kind in field 3. For example,
                                                // "wan_phone%m%online%relay_auth_rsp" gives state
                                                // "online". Fewer than four fields throws
                                                // ArrayIndexOutOfBoundsException.
                                                String deviceState = ("" + msg).split("%")[2];
                                                String isRack = ("" + msg).split("%")[3];
                                                LogUtil.logMsg(sfa, "================enter=isRack== " + isRack);
                                                LogUtil.logMsg(sfa, "================enter=deviceState== " + deviceState);
                                                if (isRack.equals("relay_auth_rsp")) {
                                                    // A state carrying "#1001" after at least one
                                                    // character is split on "#". For example,
                                                    // "online#1001" leaves state "online" and stores
                                                    // "1001" as the device's encrypt flag.
                                                    if (deviceState.indexOf("#1001") > 0) {
                                                        String[] stateArray = deviceState.split("#");
                                                        deviceState = stateArray[0];
                                                        if (stateArray.length > 1) {
                                                            String encryptFlag = stateArray[1];
                                                            model.setEncryptFlag(encryptFlag);
                                                        }
                                                    }
                                                    // "noauth" stores the device as closed and
                                                    // unauthorised and posts what 55. "offline" stores
                                                    // it as offline but authorised and posts what 5. Any
                                                    // other state counts as reachable.
                                                    if (deviceState.equals("noauth")) {// 授权过期
                                                        model.setStatus("closed");
                                                        model.setIsAuth("n");
                                                        DeviceDao.updateDevice(sfa, model);
                                                        Message messagge = new Message();
                                                        messagge.what = 55;
                                                        messagge.obj = fv;
                                                        handler.sendMessage(messagge);
                                                    } else if (deviceState.equals("offline")) {// 离线
                                                        model.setIsOnline(0);
                                                        model.setStatus("closed");
                                                        model.setIsAuth("y");
                                                        DeviceDao.updateDevice(sfa, model);
                                                        Message messagge = new Message();
                                                        messagge.what = 5;
                                                        messagge.obj = fv;
                                                        handler.sendMessage(messagge);
                                                    } else {
                                                        // Lamp nodes always use channel 0 and "usb" for the
                                                        // long-click and lock checks.
                                                        int type = 0;
                                                        relayOrUsb = "usb";
                                                        if (isLongclick) {
                                                            doLongClick(type, relayOrUsb);
                                                        } else {
                                                            if (pDialog != null && pDialog.isShowing()) {
                                                                pDialog.dismiss();
                                                            }
                                                            model.setIsOnline(1);
                                                            model.setIsAuth("y");
                                                            DeviceDao.updateDevice(sfa, model);
                                                            // The lamp screen opens only when isDeviceLock
                                                            // returns false for channel 0 and the click is still
                                                            // a normal one on an active screen.
                                                            if(!isDeviceLock(model,type)){
                                                                if(!isLongclick && isActivityOpen){
                                                                    Bundle bd = new Bundle();
                                                                    bd.putString("mac",model.getMac());
                                                                    bd.putString("intoType","mainLIGHT");
                                                                    Intent it = new Intent(sfa,FoxLampActivity.class);
                                                                    it.putExtras(bd);
                                                                    startActivity(it);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        },
                                        new MinaResponseTimeOutListener() {

                                            // Does nothing, so a session timeout leaves the dialog
                                            // to its own 5000 ms timeout.
                                            @Override
                                            public void doWhenTimeOut(
                                                    IoSession session) {

                                            }
                                        }));
                    }

                } else if (shortType.equals("fox_tp_module")) {

                    // Opens the node's humidity screen at once with nowTemp and nowHum set to "0".
                    // The node address comes from "pluginMac", and the direct flag from DataUtil.
                    String devicemac = map.get("deviceMac").toString();
                    String pluginMac = map.get("pluginMac").toString();

                    Bundle bd = new Bundle();
                    bd.putString("mac", devicemac);
                    bd.putString("pwd", DataUtil.getDevicePWD(sfa, devicemac));
                    bd.putString("nowTemp", "0");
                    bd.putString("nowHum", "0");
                    bd.putString("longAddress", pluginMac);
                    if (DataUtil.isDirect(sfa, devicemac)) {
                        bd.putBoolean("isDirect", true);
                    } else {
                        bd.putBoolean("isDirect", false);
                    }
                    Intent it = new Intent();
                    it.putExtras(bd);
                    it.setClass(sfa, FoxHumitureActivity.class);
                    startActivity(it);
                } else if (shortType.equals("fox_rt_module")) {

                    // Unlike rt_module, isDirect is passed as a boolean here and the node address
                    // from "pluginMac" is added. A missing key yields the text "null".
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    Bundle bd = new Bundle();
                    bd.putString("mac", dm.getMac());
                    bd.putString("pwd", dm.getPassword());
                    bd.putBoolean("isDirect", dm.getIsDirect() == 1);
                    bd.putString("nodeLongAddress", "" + map.get("pluginMac"));
                    intent = new Intent(getActivity(), BodyInductionActivity.class);
                    intent.putExtras(bd);
                } else if (shortType.equals("fox_mc_module")) {

                    // The history screen gets the gateway mac, the node address and a flag of
                    // true; the shared end block starts it.
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    Bundle bd = new Bundle();
                    bd.putString("mac", dm.getMac());
                    bd.putString("nodeLongAddress", "" + map.get("pluginMac"));
                    bd.putBoolean("flag", true);
                    intent = new Intent(getActivity(), McHistoryActivity.class);
                    intent.putExtras(bd);
                } else if (shortType.equals("fox_minik_module") || shortType.equals("fox_wallswitch1_module")
                        || shortType.equals("fox_wallswitch2_module") || shortType.equals("fox_wallswitch3_module")
                        || shortType.equals("fox_curtain_module") || shortType.equals("fox_sceneswitch_module")
                        || shortType.equals("fox_socket10a_module") || shortType.equals("fox_socket16a_module")) {

                    // Switch, curtain, scene and socket nodes are found by gateway mac plus
                    // "pluginMac". Their address and node type go to checkState, which takes over
                    // from there.
                    deviceMac = (String) map.get("deviceMac");
                    DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(getActivity(), map.get("deviceMac").toString(), "" + map.get("pluginMac"));
                    checkState(dnm.getNodeLongAdress(), dnm.getNodeType());

                } else if (shortType.equals("fox_smartlock_module")) {// 智能门锁
                    // The lock node is looked up the same way, and only its long address goes to
                    // checkSmartLockState.
                    deviceMac = (String) map.get("deviceMac");
                    DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(getActivity(), map.get("deviceMac").toString(), "" + map.get("pluginMac"));
                    checkSmartLockState(dnm.getNodeLongAdress());
                } else if (shortType.equals("rf_module")) {// 射频

                    // With no saved remote controls of this kind, the panel that creates one opens
                    // directly and the tap returns before the shared block. Otherwise the list
                    // screen opens with flag "rf_module".
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    List<RemoteControlModel> list = RemoteControlDao.getListByMacAndFlag(getActivity(), dm.getMac(), "rf_module");
                    if (list == null || list.size() == 0) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Intent intent1 = new Intent(getActivity(), RemoteControlPanelRFActivity.class);
                        intent1.putExtra("mac", dm.getMac());
                        intent1.putExtra("node_type", "rf_module");
                        getActivity().startActivity(intent1);
                        return;
                    }
                    intent = new Intent(getActivity(), RemoteControlListActivity.class);
                    intent.putExtra("pwd", dm.getPassword());
                    intent.putExtra("isDirect", dm.getIsDirect());
                    intent.putExtra("mac", dm.getMac());
                    intent.putExtra("flag", "rf_module");
                } else if (shortType.equals("ir_module")) {// 红外

                    // Same choice as rf_module: the IR panel opens when nothing is saved,
                    // otherwise the list with flag "ir_module".
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    List<RemoteControlModel> list = RemoteControlDao.getListByMacAndFlag(getActivity(), dm.getMac(), "ir_module");
                    if (list == null || list.size() == 0) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Intent intent1 = new Intent(getActivity(), RemoteControlPanelIRActivity.class);
                        intent1.putExtra("mac", dm.getMac());
                        intent1.putExtra("node_type", "ir_module");
                        getActivity().startActivity(intent1);
                        return;
                    }
                    intent = new Intent(getActivity(), RemoteControlListActivity.class);
                    intent.putExtra("pwd", dm.getPassword());
                    intent.putExtra("isDirect", dm.getIsDirect());
                    intent.putExtra("mac", dm.getMac());
                    intent.putExtra("flag", "ir_module");

                } else if (shortType.equals("vd_module")) {//视频
                    // Opens the video screen at once with the mac and stored password; intent
                    // stays null, so the shared end block is skipped.
                    String devicemac = map.get("deviceMac").toString();
                    Intent videoIntent = new Intent(sfa, VideoActivity.class);
                    videoIntent.putExtra("devicemac",devicemac);

                    videoIntent.putExtra("devicepwd",DeviceDao.getDeviceByMac(sfa, devicemac).getPassword());
                    startActivity(videoIntent);
                } else if (shortType.equals("ikair")) {
                    // The lookup runs on a plain background thread using the id text from the cell
                    // and the access token stored in preferences. The result is posted as what 2
                    // with the id as arg1, so the id text must be a decimal integer.
                    final TextView ikairid = (TextView) child.findViewById(R.id.id);
                    final SharedPreferences ikairsp = sfa.getSharedPreferences("ikairinfo", Activity.MODE_PRIVATE);
                    final String access_token = ikairsp.getString("access_token", "");
                    ikairsp.getString("refresh_token", "");
                    new Thread() {
                        public void run() {
                            super.run();
                            List<Map<String, Object>> resList = IkairUtil.getIkairInstantList(ikairid.getText() + "", access_token, "YOUR_IKAIR_APP_KEY");

                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = resList;
                            msg.arg1 = Integer.parseInt(ikairid.getText() + "");
                            ikairHandler.sendMessage(msg);
                        }
                    }.start();
                } else if (shortType.equals("yg_module")) {
                    // Opens the history screen with only the device mac; the shared end block adds
                    // controlId and starts it.
                    String devicemac = map.get("deviceMac").toString();
                    DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                    intent = new Intent(getActivity(), YgHistoryActivity.class);
                    intent.putExtra("mac", dm.getMac());
                } else if (shortType.startsWith("shortCut_")) {

                    // Switch-channel shortcuts carry their channel in the type. For example,
                    // "shortCut_x_2_relay" split on "_" gives channel 2 and mode "relay". The wait
                    // here is 11500 ms, longer than the 5000 ms used elsewhere.
                    isLongclick = false;
                    final String devicemac = map.get("deviceMac").toString();
                    final DeviceModel model = DeviceDao.getDeviceByMac(sfa, devicemac);
                    dm = model;
                    pDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources().getString(R.string.waiting),
                            getResources().getString(R.string.loading),
                            11500, new SuperProgressDialog.OnTimeOutListener() {
                                @Override
                                public void onTimeOut(SuperProgressDialog dialog) {
                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                        ShortCutModel sModel = ShortcutDao.getDeviceShortcut(getActivity(), devicemac);
                                        if (sModel != null) {
                                            sModel.setIsOnline(0);
                                            ShortcutDao.updateShortcut(getActivity(), sModel);
                                            initGridInfo();
                                        }
                                        Toast.makeText(sfa, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    // With a network, the same auth request as the lamp branch is sent. A
                    // reachable reply stores the reported state as the device status before
                    // opening DeviceDetailMulActivity.
                    if (NetUtil.isNetConnect()) {
                        String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
                        String cmd = "wan_phone%" + devicemac + "%" + userid + "%relay_auth_req";
                        String address = "xx@getAuthState.devices.example";
                        XMPPUtil.getInstance(sfa).sendEncodeMessage(address, cmd, getActivity(), new Handler() {

                                    @Override
                                    public void handleMessage(Message msg) {
                                    }
                                }, "", model,
                                "getAuthState",
                                new MinaHandler(
                                        new MinaListener() {
                                            @Override
                                            public void receiveMsg(Object msg) {
                                                LogUtil.logMsg(sfa, "================enter=msg==" + msg);
                                                String deviceState = ("" + msg).split("%")[2];
                                                String isRack = ("" + msg).split("%")[3];
                                                if (isRack.equals("relay_auth_rsp")) {
                                                    if (deviceState.equals("noauth")) {// 授权过期
                                                        model.setStatus("closed");
                                                        model.setIsAuth("n");
                                                        DeviceDao.updateDevice(sfa, model);
                                                        Message messagge = new Message();
                                                        messagge.what = 55;
                                                        messagge.obj = fv;
                                                        handler.sendMessage(messagge);
                                                    } else if (deviceState.equals("offline")) {// 离线
                                                        model.setIsOnline(0);
                                                        model.setStatus("closed");
                                                        model.setIsAuth("y");
                                                        DeviceDao.updateDevice(sfa, model);
                                                        Message messagge = new Message();
                                                        messagge.what = 5;
                                                        messagge.obj = fv;
                                                        handler.sendMessage(messagge);
                                                    } else {
                                                        // Channel and mode are parsed again from the type
                                                        // when the reply arrives, and relayOrUsb is stored
                                                        // for doLongClick.
                                                        int type = Integer.parseInt(shortType.split("_")[2]);
                                                        relayOrUsb = shortType.split("_")[3];
                                                        if (isLongclick) {
                                                            doLongClick(type, relayOrUsb);
                                                        } else {
                                                            if (pDialog != null && pDialog.isShowing()) {
                                                                pDialog.dismiss();
                                                            }
                                                            model.setStatus(deviceState);
                                                            model.setIsOnline(1);
                                                            model.setIsAuth("y");
                                                            DeviceDao.updateDevice(sfa, model);
                                                            // A device that isDeviceLock reports as locked for
                                                            // this channel is saved as online, but no screen
                                                            // opens.
                                                            if(!isDeviceLock(model,type)){
                                                                if(!isLongclick && isActivityOpen){
                                                                    Intent switchintent = new Intent(sfa, DeviceDetailMulActivity.class);
                                                                    switchintent.putExtra("deviceType",shortType);
                                                                    switchintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                    switchintent.putExtra("mac", model.getMac());
                                                                    // For a "usb" mode the screen starts from the stored
                                                                    // usbState; otherwise it starts from the status
                                                                    // written just above.
                                                                    if ("usb".equals(shortType.split("_")[3])) {
                                                                        switchintent.putExtra("isOpen", model.getUsbState());
                                                                    } else
                                                                        switchintent.putExtra("isOpen", model.getStatus());
                                                                    switchintent.putExtra("isDirect", (boolean) (model.getIsDirect() == 0 ? false : true));
                                                                    switchintent.putExtra("pwd", model.getPassword());
                                                                    sfa.startActivity(switchintent);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        },
                                        new MinaResponseTimeOutListener() {
                                            @Override
                                            public void doWhenTimeOut(
                                                    IoSession session) {
                                            }
                                        }));
                    } else {

                        // Without a network the device is read locally and checked for a lock
                        // first; a locked channel closes the dialog and ends the tap.
                        final DeviceModel dm = DeviceDao.getDeviceByMac(sfa, devicemac);
                        int type = Integer.parseInt(shortType.split("_")[2]);
                        relayOrUsb = shortType.split("_")[3];
                        if (isDeviceLock(dm, type)) {
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            return;
                        }
                        // The offline query asks for the status of the relay or usb part, ending
                        // in "check%relay" or "check%usb".
                        String address = "xx@getDeviceStatus.devices.example";
                        String message = "wan_phone%" + devicemac + "%" + dm.getPassword()
                                + "%check%" + relayOrUsb;

                        XMPPUtil.getInstance(sfa).sendEncodeMessage(address,
                                message, sfa, new Handler() {
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // Only replies ending in "rack", "uack" or "klack" are
                                        // handled; any other reply leaves the dialog to time out.
                                        if (("" + msg.obj).endsWith("rack")
                                                || ("" + msg.obj).endsWith("uack")
                                                || ("" + msg.obj).endsWith("klack")) {

                                            boolean light_state_isOpen = false;

                                            if (pDialog != null) {
                                                pDialog.dismiss();
                                            }
                                            if (dm != null) {
                                                ShortCutModel sm = ShortcutDao.getDevicesShortcut(getActivity(), dm.getMac());
                                                String type = shortType.split("_")[2];
                                                // The state list in field 3 is split on "," and the
                                                // entry for the channel is compared with "open<n>".
                                                // For example, "open1,closed2" with channel 2 reads
                                                // "closed2", which is closed.
                                                if (("open" + type).equals(("" + msg.obj).split("%")[3].split(",")[Integer.parseInt(type) - 1])) {
                                                    light_state_isOpen = true;
                                                } else {
                                                    light_state_isOpen = false;
                                                }
                                                if (light_state_isOpen) {
                                                    // This writes the entry at the tapped position pos.
                                                    // The same map object is
                                                    // removed and re-inserted at that index, and the
                                                    // adapter is then told to redraw.
                                                    Map<String, Object> newMap = dataSourceList.get(pos);
                                                    dataSourceList.remove(pos);
                                                    newMap.put("isOn", "open");
                                                    dataSourceList.add(pos, newMap);
                                                    IndexGridAdapter sga = (IndexGridAdapter) indexGridView.getAdapter();
                                                    sga.notifyDataSetChanged();
                                                    sm.setIsOn("open");
                                                } else {
                                                    Map<String, Object> newMap = dataSourceList.get(pos);
                                                    dataSourceList.remove(pos);
                                                    newMap.put("isOn", "closed");
                                                    dataSourceList.add(pos, newMap);
                                                    IndexGridAdapter sga = (IndexGridAdapter) indexGridView.getAdapter();
                                                    sga.notifyDataSetChanged();
                                                    sm.setIsOn("closed");
                                                }
                                                // The new on/off state is saved on the shortcut row,
                                                // and the raw state list is stored as usbState or
                                                // status depending on relayOrUsb.
                                                ShortcutDao.updateShortcut(getActivity(), sm);
                                                if ("usb".equals(relayOrUsb))
                                                    dm.setUsbState(("" + msg.obj).split("%")[3]);
                                                else
                                                    dm.setStatus(("" + msg.obj).split("%")[3]);
                                                DeviceDao.updateDevice(getActivity(), dm);
                                                // The detail screen opens only for a normal click
                                                // while the fragment is active, passing the state
                                                // just stored.
                                                if(!isLongclick && isActivityOpen){
                                                    Intent intent = new Intent(sfa, DeviceDetailMulActivity.class);
                                                    intent.putExtra("deviceType", shortType);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.putExtra("mac", dm.getMac());
                                                    if ("usb".equals(relayOrUsb))
                                                        intent.putExtra("isOpen", dm.getUsbState());
                                                    else
                                                        intent.putExtra("isOpen", dm.getStatus());
                                                    intent.putExtra("isDirect", (boolean) (dm.getIsDirect() == 0 ? false : true));
                                                    intent.putExtra("pwd", dm.getPassword());
                                                    sfa.startActivity(intent);
                                                }
                                            }

                                        }
                                    }
                                }, "", dm,
                                "getDeviceStatus", minaHandler);
                    }
                }
                // Only branches that set intent reach this start. "relatedid" becomes the
                // controlId extra, and toString throws if that key is missing.
                if (intent != null) {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    intent.putExtra("controlId", map.get("relatedid").toString());
                    getActivity().startActivity(intent);
                }
            }
        }
    };

}
