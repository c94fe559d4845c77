/*
 * Shows and controls a multi-outlet switch device. Version 7 has three relays and two USB ports,
 * and version 8 has four relays. onCreate loads the DeviceModel by mac, picks a layout by version,
 * binds the views and the pop-up menu, and reads the initial on/off flags from the launching
 * intent. A tap goes through doSwitchDevice, which posts message 21 to the main-thread Handler.
 * handleMessage then locks the tapped control, starts a sender thread and arms a 12-second
 * timeout. Replies reach doBack through receiveMsg or XmppConnectionEvent and are reposted to the
 * same Handler, which updates flags, images and the database. While resumed, a timer posts message
 * 323 every 3 seconds to poll relay status.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceTimerThread;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

/**
 * Implements four callbacks. OnClickListener handles the relay and USB controls, MinaListener
 * delivers replies through receiveMsg, Handler.Callback runs every posted message in
 * handleMessage, and MinaResponseTimeOutListener is a no-op here.
 */
public class DeviceDetailMulActivity extends SuperBaseActivity implements OnClickListener, MinaListener, Callback, MinaResponseTimeOutListener {
    private String username;
    /**
     * The device key taken from the intent. It is used to load the model, in every command string
     * and XMPP JID, and in the shortcut queries; initPop and initData both read it, so it must be
     * set before initView runs.
     */
    private String mac;
    /**
     * Reloaded from the database in onResume, so titles renamed in other screens show when the
     * user returns.
     */
    private DeviceModel model;
    private String state;
    /**
     * The device password, copied from the model in initData and embedded as the third %-field of
     * every command; the log lines replace it with *** before printing.
     */
    private String pwd;
    private String userpwd;
    /**
     * Created with this activity as its Callback on the main thread. Every message, whether from
     * worker threads, the timer tasks or doBack, is therefore processed in handleMessage on the UI
     * thread, where touching views is allowed.
     */
    private Handler handler;
    private MinaHandler minaHandler; //mina 回调句柄
    /**
     * The relay flags drive setDeviceImg and decide whether a tap sends openN or closeN; they are
     * rewritten from each relay reply in handleMessage.
     */
    private boolean isOpen1;// 是否开启
    private boolean isOpen2;// 是否开启
    private boolean isOpen3;// 是否开启
    private boolean isOpen4;// 是否开启
    private boolean isUSBOpen1;// 是否开启
    private boolean isUSBOpen2;// 是否开启
    /**
     * Taken from DataUtil.isDirect in initData. When true, commands always go through Smart1Thread
     * with the device IP, even if NetUtil reports a network connection.
     */
    private boolean isDirect;//是否直连
    /**
     * Gates the device-info menu entry. It is set by doBack on a version_ack reply and by
     * handleMessage on an arg1 113 message.
     */
    private boolean isGetVersionOk;//返回设备和模块的硬件和软件版本号
    private boolean isGetUSBStateOk;//返回USB的状态
    /**
     * The phone MAC in lowercase dash form; it is sent as the second %-field on the Smart2Thread
     * route in place of the device mac.
     */
    private String phoneMac;
    private SoundPool sp;
    private boolean isGetDeviceStateOk;//返回设备状态成功
    /**
     * Cleared at the start of every switch command and set by any relay or USB acknowledgement.
     * The timeout case 12 unlocks and toasts only while it is still false, and the flag is shared
     * by all pending commands.
     */
    private boolean isOpenfireOk; //控制指令是否成功
    /**
     * Each command creates a new Timer and stores it here, so acks and the timeout case cancel
     * only the most recently created one.
     */
    private Timer timeroutTimer;
    private SuperProgressDialog myDialog;

    /**
     * A sound id returned by SoundPool.load in initData and played on each switch when hasMusic is
     * true.
     */
    private int music;
    private PopupWindow pop;
    private ImageButton scene_control_menu;
    private TextView scene_control_menu_edit; //稍后加监听
    private TextView scene_control_menu_info; //稍后加监听
    private TextView device_share; //稍后加监听
    private TextView device_qrcode; //稍后加监听
    private TextView device_auto; //稍后加监听
    private ImageView mul_device1_state_img; //继电器1的所有布局数据
    private RelativeLayout device_mul_lock1_layout; //锁的所有布局数据
    private ImageView mul_device1_loading_img; //设备1的加载图片
    private TextView mul_device1_title;
    private TextView mul_device1_state;
    private ImageView mul_device1_set; //稍后加监听
    private ImageView mul_device2_state_img; //继电器2的所有布局数据
    private RelativeLayout device_mul_lock2_layout; //锁的所有布局数据
    private ImageView mul_device2_loading_img; //设备2的加载图片
    private TextView mul_device2_title;
    private TextView mul_device2_state;
    private ImageView mul_device2_set; //稍后加监听
    private ImageView mul_device3_state_img; //继电器3的所有布局数据
    private RelativeLayout device_mul_lock3_layout; //锁的所有布局数据
    private ImageView mul_device3_loading_img; //设备3的加载图片
    private TextView mul_device3_title;
    private TextView mul_device3_state;
    private ImageView mul_device3_set; //稍后加监听
    private ImageView mul_device4_state_img; //继电器4的所有布局数据
    private RelativeLayout device_mul_lock4_layout; //锁的所有布局数据
    private ImageView mul_device4_loading_img; //设备4的加载图片
    private TextView mul_device4_title;
    private TextView mul_device4_state;
    private ImageView mul_device4_set; //稍后加监听
    private TextView mul_all_open; //全部开
    private TextView mul_all_close; //全部关
    private ImageView usb1_loading_img; //USB1的加载图片
    private ImageView usb2_loading_img; //USB2的加载图片
    private ImageView usb_state1_img; //USB1的状态图片
    private TextView usb_state1_title;
    private TextView usb_state1_txt;
    private Button usb_state1_set; //稍后加监听
    private ImageView usb_state2_img; //USB2的状态图片
    private TextView usb_state2_title;
    private TextView usb_state2_txt;
    private Button usb_state2_set; //稍后加监听
    /**
     * The separator for the message 21 payload state+sep+clickType+sep+flag. It has no regex
     * metacharacters, so String.split treats it literally: "open1ISSPLITSTRrelayISSPLITSTR1"
     * splits into ["open1","relay","1"].
     */
    private final String ISSPLITSTR = "ISSPLITSTR";
    /**
     * Both version fields start empty and are filled by doBack or by the arg1 113 branch. The info
     * screen receives them as extras, so they stay empty until a version reply arrives.
     */
    private String hardV = "";            //当前设备的硬件版本
    private String softV = "";            //当前设备的软件版本
    /**
     * True only between onStart and onStop; the polling task checks it before posting 323, so no
     * poll is posted while the screen is stopped.
     */
    private boolean isActivityOpen;
    private TimerTask checkStatusTask;
    /**
     * Overwritten in onCreate from the "user_info" preference "hasMusic", with a default of true.
     */
    private boolean hasMusic=true;
    /**
     * A java.util.Timer cannot be scheduled again after cancel, so onResume always replaces this
     * instance before scheduling the poll task.
     */
    private Timer checkStatusTimer = new Timer();

    /**
     * Marks the screen visible for the polling task; onStop clears the flag.
     */
    @Override
    protected void onStart() {
        isActivityOpen = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isActivityOpen = false;
        super.onStop();
    }

    /**
     * Binds the header buttons, relay and USB views and click listeners, then builds the menu
     * pop-up. It must run after setContentView, because every findViewById reads the layout chosen
     * in onCreate.
     */
    private void initView() {
        initCommonHeader();
        commonheaderrightbtn.setBackgroundResource(R.drawable.device_detail_more);
        commonheaderrightbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // Toggles the pop-up: a second tap on the header button closes it instead of
                    // showing it again.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
                    // The x offset is the screen width minus half the submenu width, because the
                    // cast binds to getDimension before the integer division. For example, 1080 px
                    // and a 300 px submenu give 1080 - 150 = 930.
                    int screenWidth = dm.widthPixels - (int) DeviceDetailMulActivity.this.getResources().getDimension(R.dimen.scene_control_submenu_width) / 2;
                    pop.showAsDropDown(scene_control_menu, screenWidth, (int) DeviceDetailMulActivity.this.getResources().getDimension(R.dimen.scene_control_submenu_y));
                }
            }
        });

        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DeviceDetailMulActivity.this.finish();
            }
        });

        //继电器的按钮设置和监听
        mul_device1_loading_img = (ImageView) findViewById(R.id.mul_device1_loading_img);
        // The loading images overlay each control while its command is pending; handleMessage
        // shows them when a command starts and hides them on an ack or a timeout.
        mul_device2_loading_img = (ImageView) findViewById(R.id.mul_device2_loading_img);
        mul_device3_loading_img = (ImageView) findViewById(R.id.mul_device3_loading_img);
        mul_device4_loading_img = (ImageView) findViewById(R.id.mul_device4_loading_img);
        usb1_loading_img = (ImageView) findViewById(R.id.usb1_loading_img);
        usb2_loading_img = (ImageView) findViewById(R.id.usb2_loading_img);

        // Each relay image is the tap target for toggling that relay; onClick maps its id to an
        // openN or closeN command.
        mul_device1_state_img = (ImageView) findViewById(R.id.mul_device1_state_img);
        mul_device1_state_img.setOnClickListener(this);
        device_mul_lock1_layout = (RelativeLayout) findViewById(R.id.device_mul_lock1_layout);
        device_mul_lock1_layout.setOnClickListener(this);

        mul_device2_state_img = (ImageView) findViewById(R.id.mul_device2_state_img);
        mul_device2_state_img.setOnClickListener(this);
        device_mul_lock2_layout = (RelativeLayout) findViewById(R.id.device_mul_lock2_layout);
        device_mul_lock2_layout.setOnClickListener(this);

        mul_device3_state_img = (ImageView) findViewById(R.id.mul_device3_state_img);
        mul_device3_state_img.setOnClickListener(this);
        device_mul_lock3_layout = (RelativeLayout) findViewById(R.id.device_mul_lock3_layout);
        device_mul_lock3_layout.setOnClickListener(this);

        mul_device4_state_img = (ImageView) findViewById(R.id.mul_device4_state_img);
        mul_device4_state_img.setOnClickListener(this);
        device_mul_lock4_layout = (RelativeLayout) findViewById(R.id.device_mul_lock4_layout);
        device_mul_lock4_layout.setOnClickListener(this);

        mul_device1_set = (ImageView) findViewById(R.id.mul_device1_set);
        mul_device1_set.setOnClickListener(this);
        mul_device2_set = (ImageView) findViewById(R.id.mul_device2_set);
        mul_device2_set.setOnClickListener(this);
        mul_device3_set = (ImageView) findViewById(R.id.mul_device3_set);
        mul_device3_set.setOnClickListener(this);
        mul_device4_set = (ImageView) findViewById(R.id.mul_device4_set);
        mul_device4_set.setOnClickListener(this);

        usb_state1_img = (ImageView) findViewById(R.id.usb_state1_img);
        usb_state1_img.setOnClickListener(this);
        // The USB images show the loading drawable until the first USB status reply sets the on or
        // off drawable in handleMessage.
        usb_state1_img.setBackgroundResource(R.drawable.device_mul_usb_loading);
        usb_state2_img = (ImageView) findViewById(R.id.usb_state2_img);
        usb_state2_img.setOnClickListener(this);
        usb_state2_img.setBackgroundResource(R.drawable.device_mul_usb_loading);
        usb_state1_set = (Button) findViewById(R.id.usb_state1_set);
        usb_state1_set.setOnClickListener(this);
        usb_state2_set = (Button) findViewById(R.id.usb_state2_set);
        usb_state2_set.setOnClickListener(this);
        mul_device1_title = (TextView) findViewById(R.id.mul_device1_title);
        mul_device2_title = (TextView) findViewById(R.id.mul_device2_title);
        mul_device3_title = (TextView) findViewById(R.id.mul_device3_title);
        mul_device4_title = (TextView) findViewById(R.id.mul_device4_title);

        mul_device1_state = (TextView) findViewById(R.id.mul_device1_state);
        mul_device2_state = (TextView) findViewById(R.id.mul_device2_state);
        mul_device3_state = (TextView) findViewById(R.id.mul_device3_state);
        mul_device4_state = (TextView) findViewById(R.id.mul_device4_state);

        usb_state1_txt = (TextView) findViewById(R.id.usb_state1_txt);
        usb_state2_txt = (TextView) findViewById(R.id.usb_state2_txt);
        usb_state1_title = (TextView) findViewById(R.id.usb_state1_title);
        usb_state2_title = (TextView) findViewById(R.id.usb_state2_title);
        mul_all_open = (TextView) findViewById(R.id.mul_all_open);
        mul_all_open.setOnClickListener(this);
        mul_all_close = (TextView) findViewById(R.id.mul_all_close);
        mul_all_close.setOnClickListener(this);
        scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
        initPop();
    }

    /**
     * Builds the menu pop-up with its QR-code, rename, info, share and add-to-home entries; each
     * entry first dismisses the pop-up and then acts.
     */
    private void initPop() {
        View view = getLayoutInflater().inflate(R.layout.scene_control_menu, null);
        device_qrcode = (TextView) view.findViewById(R.id.device_qrcode);
        device_qrcode.setVisibility(View.VISIBLE);
        device_qrcode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                // The QR page address is the configured string with the device mac added as the
                // devicemac query parameter, and it is handed to WebActivity as "url".
                String url = getString(R.string.url_qrcode) + "?devicemac=" + mac;
                Intent it = new Intent(DeviceDetailMulActivity.this, WebActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            }
        });
        scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
        scene_control_menu_edit.setText(getResources().getString(R.string.ddinfo_menu_update));
        scene_control_menu_edit.setClickable(true);
        scene_control_menu_edit.setFocusable(true);
        scene_control_menu_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                Bundle bundle = new Bundle();
                // The rename screen gets the current name, the mac as "title", type "deviceInfo"
                // and an empty relayType. The empty key matches the one getMulDeviceTitle uses for
                // the whole device elsewhere in this class.
                bundle.putString("name", model.getName());
                bundle.putString("title", mac);
                bundle.putString("type", "deviceInfo");
                bundle.putString("relayType", "");
                Intent it = new Intent();
                it.setClass(DeviceDetailMulActivity.this, UpdateTitleActivity.class);
                it.putExtras(bundle);
                DeviceDetailMulActivity.this.startActivity(it);
            }

        });
        scene_control_menu_info = (TextView) view.findViewById(R.id.scene_control_menu_update);
        scene_control_menu_info.setText(getResources().getString(R.string.ddinfo_name_title));
        scene_control_menu_info.setClickable(true);
        scene_control_menu_info.setFocusable(true);
        scene_control_menu_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                // Without a version reply, this entry sends a fresh request and shows a wait alert
                // instead of opening the info screen. The user must tap again after the reply has
                // set isGetVersionOk.
                if (!isGetVersionOk) {
                    checkDevcieVerison();
                    AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), DeviceDetailMulActivity.this);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("hardV", hardV);
                bundle.putString("softV", softV);
                bundle.putString("mac", mac);
                bundle.putString("pwd", pwd);
                bundle.putString("ddinfo_name", MulDeviceUtil.getMulDeviceTitle(model, ""));
                bundle.putBoolean("isDirect", isDirect);
                Intent it = new Intent();
                it.setClass(DeviceDetailMulActivity.this, DeviceDetailInfoActivity.class);
                it.putExtras(bundle);
                startActivity(it);
                if (myDialog != null) {
                    myDialog.dismiss();
                }
            }

        });
        device_share = (TextView) view.findViewById(R.id.device_share);
        device_share.setClickable(true);
        device_share.setFocusable(true);
        // Shown only when DataUtil.isDirect is false; otherwise the entry keeps the visibility the
        // layout gives it.
        if (!DataUtil.isDirect(this, mac)) {
            device_share.setVisibility(View.VISIBLE);
        }
        device_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("devicemac", model.getMac());
                // The model version is passed as the string extra "flag", for example "7" or "8".
                bundle.putString("flag", model.getVersion() + "");
                Intent it = new Intent();
                it.setClass(DeviceDetailMulActivity.this, AuthDeviceListActivity.class);
                it.putExtras(bundle);
                DeviceDetailMulActivity.this.startActivity(it);

            }
        });
        device_auto = (TextView) view.findViewById(R.id.device_auto);
        device_auto.setText(getResources().getString(R.string.desktop_shortcut_502));
        device_auto.setClickable(true);
        device_auto.setFocusable(true);
        device_auto.setVisibility(View.VISIBLE);
        device_auto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                List<ShortCutModel> cutlist;
                // Version 7 gets shortcuts for relays 1-3 and both USB ports, and version 8 gets
                // relays 1-4. Each shortcut is saved only when no row has this mac and pluginType,
                // so repeated taps add nothing new. The success toast shows in every case,
                // including when nothing was saved.
                if (model.getVersion() == 7) {
                    // The where clause is built by string concatenation with the mac inside
                    // quotes; the pluginType values must match the deviceType names initData
                    // checks when a shortcut opens this screen.
                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_mul_1_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_mul_1_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay1"), R.drawable.home_shortcut_mul);
                    }

                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_mul_2_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_mul_2_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay2"), R.drawable.home_shortcut_mul);
                    }
                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_mul_3_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_mul_3_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay3"), R.drawable.home_shortcut_mul);
                    }

                    //usb
                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_mul_1_usb'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_mul_1_usb", MulDeviceUtil.getMulDeviceTitle(model, "usb1"), R.drawable.home_shortcut_usb);
                    }
                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_mul_2_usb'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_mul_2_usb", MulDeviceUtil.getMulDeviceTitle(model, "usb2"), R.drawable.home_shortcut_usb);
                    }
                } else if (model.getVersion() == 8) {
                    // The version 8 shortcuts use the micMul prefix and their own icon; there are
                    // no USB shortcuts, because this version has no USB controls here.
                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_micMul_1_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_micMul_1_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay1"), R.drawable.home_shortcut_micmul);
                    }

                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_micMul_2_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_micMul_2_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay2"), R.drawable.home_shortcut_micmul);
                    }

                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_micMul_3_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_micMul_3_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay3"), R.drawable.home_shortcut_micmul);
                    }

                    cutlist = ShortcutDao.getShortcutByWhere(DeviceDetailMulActivity.this, "deviceMac='" + mac + "' and pluginType = 'shortCut_micMul_4_relay'");
                    if (cutlist == null || cutlist.size() == 0) {
                        saveDeivceNode("shortCut_micMul_4_relay", MulDeviceUtil.getMulDeviceTitle(model, "relay4"), R.drawable.home_shortcut_micmul);
                    }
                }

                Toast.makeText(DeviceDetailMulActivity.this, getResources().getString(R.string.created_successfuly_505), Toast.LENGTH_LONG).show();
            }
        });
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon gets
        // bounds from its minimum width and height before it is attached.
        Drawable br_icon = getResources().getDrawable(R.drawable.ddinfo_ico);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);
        br_icon = getResources().getDrawable(R.drawable.scene_control_menu_update_icon);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        scene_control_menu_edit.setCompoundDrawables(br_icon, null, null, null);
        br_icon = getResources().getDrawable(R.drawable.pop_add_home);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        device_auto.setCompoundDrawables(br_icon, null, null, null);
        // The pop-up is focusable and touchable outside so that outside taps and the back key
        // close it; on older Android versions outside dismissal also needs a background, hence the
        // empty BitmapDrawable.
        pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    /**
     * Reads the intent's initial state, prepares the click sound and paints the relays. When the
     * intent names a shortcut type, it forwards straight to the per-outlet detail screen and
     * finishes this one.
     */
    private void initData() {
        phoneMac = NetUtil.getMacAddress(this);
        // Normalises the phone MAC, for example "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff".
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
        // A pool of up to 10 simultaneous streams on the music stream; load returns an id at once
        // while the sound is prepared.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        music = sp.load(this, R.raw.switch_sound, 1);
        Bundle bundle = this.getIntent().getExtras();
        // The "isOpen" extra is a comma list whose length picks the reading. With 6 entries,
        // relays 1-3 are read from positions 0-2; with 8 entries, relays 1-4; with 2 entries, the
        // USB flags. A flag is true only on an exact match, so "open1,close2,open3,a,b,c" sets
        // isOpen1 and isOpen3; any other length leaves every flag false.
        String istrOpen = bundle.getString("isOpen");
        String[] allState = istrOpen.split(",");
        if (allState.length == 6) {
            isOpen1 = "open1".equals(allState[0]);
            isOpen2 = "open2".equals(allState[1]);
            isOpen3 = "open3".equals(allState[2]);
        } else if (allState.length == 8) {
            isOpen1 = "open1".equals(allState[0]);
            isOpen2 = "open2".equals(allState[1]);
            isOpen3 = "open3".equals(allState[2]);
            isOpen4 = "open4".equals(allState[3]);
        } else if (allState.length == 2) {
            isUSBOpen1 = "open1".equals(allState[0]);
            isUSBOpen2 = "open2".equals(allState[1]);
        }
        // Computed after initView, which already called DataUtil.isDirect for the share entry; the
        // switch routing in handleMessage reads this field.
        isDirect = DataUtil.isDirect(this, mac);
        pwd = model.getPassword();
        // setDeviceImg writes to views bound in initView and reads model, so initView must have
        // run first.
        setDeviceImg();
        String deviceType = bundle.getString("deviceType");
        // 从桌面快捷方式进入时直接跳转到对应开关的详情页
        if (deviceType != null && !"".equals(deviceType)) {
            String isOpen = "";
            String state = "";
            if (deviceType.equals("shortCut_mul_1_relay") || deviceType.equals("shortCut_micMul_1_relay")) {
                if (isOpen1) {
                    isOpen = "open";
                } else {
                    isOpen = "close";
                }
                state = "relay1";
            } else if (deviceType.equals("shortCut_mul_2_relay") || deviceType.equals("shortCut_micMul_2_relay")) {
                if (isOpen2) {
                    isOpen = "open";
                } else {
                    isOpen = "close";
                }
                state = "relay2";
            } else if (deviceType.equals("shortCut_mul_3_relay") || deviceType.equals("shortCut_micMul_3_relay")) {
                if (isOpen3) {
                    isOpen = "open";
                } else {
                    isOpen = "close";
                }
                state = "relay3";
            } else if (deviceType.equals("shortCut_micMul_4_relay")) {
                if (isOpen4) {
                    isOpen = "open";
                } else {
                    isOpen = "close";
                }
                state = "relay4";
            } else if (deviceType.equals("shortCut_mul_1_usb")) {
                if (isUSBOpen1) {
                    isOpen = "open";
                } else {
                    isOpen = "close";
                }
                state = "usb1";
            } else if (deviceType.equals("shortCut_mul_2_usb")) {
                if (isUSBOpen2) {
                    isOpen = "open";
                } else {
                    isOpen = "close";
                }
                state = "usb2";
            }
            doEnterDeviceDetail(isOpen, state);
            finish();
        }

    }

    /**
     * The order matters. The model must be loaded before choosing the layout, the handlers must
     * exist before any view can post, and initView must run before initData paints the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        mac = bundle.getString("mac");
        // Only versions 7 and 8 set a content view; the two layouts differ in relay count and in
        // whether USB controls are present.
        model = DeviceDao.getDeviceByMac(this, mac);
        if (model.getVersion() == 7) {
            setContentView(R.layout.device_detail_mul);
        } else if (model.getVersion() == 8) {
            setContentView(R.layout.device_detail_micmul);
        }

        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        initView();
        initData();
        // Read after initData, so the sound setting applies only to taps made after creation.
        hasMusic= getSharedPreferences("user_info",0).getBoolean("hasMusic",true);
    }

    /**
     * A tap on a state image sends the opposite of the cached state, for example isOpen2 true
     * gives "close2". A tap on a settings button opens the detail screen with "open" or "close"
     * and a key such as "relay2". USB ports reuse numbers 1 and 2 and are told apart by clickType
     * "usb".
     */
    @Override
    public void onClick(View view) {
        String deviceState = "";
        switch (view.getId()) {
            case R.id.mul_all_open:
                // Flag 10 stands for all relays at once: handleMessage locks all four, and the
                // timeout payload becomes "relay10".
                doSwitchDevice("openall", "relay", 10);
                break;
            case R.id.mul_all_close:
                doSwitchDevice("closeall", "relay", 10);
                break;
            case R.id.mul_device1_state_img:
                if (isOpen1) {
                    deviceState = "close1";
                } else {
                    deviceState = "open1";
                }
                doSwitchDevice(deviceState, "relay", 1);
                break;
            case R.id.mul_device1_set:
                if (isOpen1) {
                    deviceState = "open";
                } else {
                    deviceState = "close";
                }
                doEnterDeviceDetail(deviceState, "relay1");
                break;
            case R.id.mul_device2_state_img:
                if (isOpen2) {
                    deviceState = "close2";
                } else {
                    deviceState = "open2";
                }
                doSwitchDevice(deviceState, "relay", 2);
                break;
            case R.id.mul_device2_set:
                if (isOpen2) {
                    deviceState = "open";
                } else {
                    deviceState = "close";
                }
                doEnterDeviceDetail(deviceState, "relay2");
                break;
            case R.id.mul_device3_state_img:
                if (isOpen3) {
                    deviceState = "close3";
                } else {
                    deviceState = "open3";
                }
                doSwitchDevice(deviceState, "relay", 3);
                break;
            case R.id.mul_device3_set:
                if (isOpen3) {
                    deviceState = "open";
                } else {
                    deviceState = "close";
                }
                doEnterDeviceDetail(deviceState, "relay3");
                break;
            case R.id.mul_device4_state_img:
                if (isOpen4) {
                    deviceState = "close4";
                } else {
                    deviceState = "open4";
                }
                doSwitchDevice(deviceState, "relay", 4);
                break;
            case R.id.mul_device4_set:
                if (isOpen4) {
                    deviceState = "open";
                } else {
                    deviceState = "close";
                }
                doEnterDeviceDetail(deviceState, "relay4");
                break;
            case R.id.usb_state1_img:
                if (isUSBOpen1) {
                    deviceState = "close1";
                } else {
                    deviceState = "open1";
                }
                doSwitchDevice(deviceState, "usb", 1);
                break;
            case R.id.usb_state1_set:
                if (isUSBOpen1) {
                    deviceState = "open";
                } else {
                    deviceState = "close";
                }
                doEnterDeviceDetail(deviceState, "usb1");
                break;
            case R.id.usb_state2_img:
                if (isUSBOpen2) {
                    deviceState = "close2";
                } else {
                    deviceState = "open2";
                }
                doSwitchDevice(deviceState, "usb", 2);
                break;
            case R.id.usb_state2_set:
                if (isUSBOpen2) {
                    deviceState = "open";
                } else {
                    deviceState = "close";
                }
                doEnterDeviceDetail(deviceState, "usb2");
                break;
            default:
                break;
        }
    }

    /**
     * Opens DeviceDetailActivity for one outlet with the extras mac, isOpen ("open", "close" or
     * empty) and relayType (for example "relay3" or "usb1").
     */
    protected void doEnterDeviceDetail(String isOpen, String relayType) {
        Bundle bd = new Bundle();
        bd.putString("mac", mac);
        bd.putString("isOpen", isOpen);
        bd.putString("relayType", relayType);
        Intent it = new Intent();
        it.setClass(this, DeviceDetailActivity.class);
        it.putExtras(bd);
        startActivity(it);
    }

    /**
     * Clears the shared ack flag, plays the click sound and defers the work by posting message 21,
     * so the command is built and sent inside handleMessage on the main thread.
     */
    protected void doSwitchDevice(String state, String clickType, int flag) {
        isOpenfireOk = false;
        if(hasMusic) {
            // Plays at full left and right volume with priority 0, no loop and normal rate.
            sp.play(music, 1, 1, 0, 0, 1);
        }
        Message msg = Message.obtain();
        msg.what = 21;
        msg.obj = state + ISSPLITSTR + clickType + ISSPLITSTR + flag;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread for every posted message. Message 21 starts a command and its
     * timeout, arg1 111 carries relay replies, what 3212 or a "uack" ending carries USB replies,
     * and arg1 113 carries a DeviceInfoModel. The what values 323, 12 and 1 mean poll, timeout and
     * version failure. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            // Vibrates for 100 ms and handles nothing else for this message.
            if (msg.what == 3245) {
                Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(100);
            } else {
                // Decodes the payload built in doSwitchDevice and sends the command; the message
                // then continues into the reply checks below, where its arg1 of 0 and its what of
                // 21 match no branch.
                if (msg.what == 21) {
                    String msgOBJ = msg.obj + "";
                    String[] msgOBJs = msgOBJ.split(ISSPLITSTR);
                    // A payload with fewer than three parts is dropped before any view is locked.
                    if (msgOBJs.length < 3) {
                        return false;
                    }
                    final String state = msgOBJs[0];
                    final String clickType = msgOBJs[1];
                    final int flag = Integer.parseInt(msgOBJs[2]);

                    // Locks the tapped control and shows its spinner until an ack or the timeout.
                    // Flag 10 locks all four relays, flags 1 and 2 pick the USB or relay row by
                    // clickType, and flags 3 and 4 are relays only.
                    if (flag == 10) {
                        mul_device1_loading_img.setVisibility(View.VISIBLE);
                        mul_device1_state_img.setClickable(false);
                        mul_device2_loading_img.setVisibility(View.VISIBLE);
                        mul_device2_state_img.setClickable(false);
                        mul_device3_loading_img.setVisibility(View.VISIBLE);
                        mul_device3_state_img.setClickable(false);
                        mul_device4_loading_img.setVisibility(View.VISIBLE);
                        mul_device4_state_img.setClickable(false);
                    } else if (flag == 1) {
                        if ("usb".equals(clickType)) {
                            usb1_loading_img.setVisibility(View.VISIBLE);
                            usb_state1_img.setClickable(false);
                        } else {
                            mul_device1_loading_img.setVisibility(View.VISIBLE);
                            mul_device1_state_img.setClickable(false);
                        }
                    } else if (flag == 2) {
                        if ("usb".equals(clickType)) {
                            usb2_loading_img.setVisibility(View.VISIBLE);
                            usb_state2_img.setClickable(false);
                        } else {
                            mul_device2_loading_img.setVisibility(View.VISIBLE);
                            mul_device2_state_img.setClickable(false);
                        }
                    } else if (flag == 3) {
                        mul_device3_loading_img.setVisibility(View.VISIBLE);
                        mul_device3_state_img.setClickable(false);
                    } else if (flag == 4) {
                        mul_device4_loading_img.setVisibility(View.VISIBLE);
                        mul_device4_state_img.setClickable(false);
                    }

                    // With a network and no direct link, the command goes by Smart2Thread to the
                    // XMPP JID mac@server, with the phone MAC as its second field. Otherwise
                    // Smart1Thread sends it with the device mac, port 45398, the isDirect flag and
                    // the model's IP.
                    if (NetUtil.isNetConnect() && !isDirect) {
                        String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + state + "%" + clickType;
                        LogUtil.logMsg(this, "==============693===" + "wan_phone%" + phoneMac + "%***%" + state + "%" + clickType);
                        String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                        Smart2Thread st2 = new Smart2Thread(cmd, userJID, this, phoneMac, handler, model, "", minaHandler);
                        st2.start();
                    } else {
                        String cmd = "wan_phone%" + mac + "%" + pwd + "%" + state + "%" + clickType;
                        LogUtil.logMsg(this, "==============699===" + "wan_phone%" + mac + "%***%" + state + "%" + clickType);
                        String confirmBeforeCmd = "";
                        String confirmAfterCmd = "";
                        Smart1Thread st1 = new Smart1Thread(cmd, confirmBeforeCmd, confirmAfterCmd, handler, 45398, isDirect, this, model.getIp());
                        st1.start();
                    }
                    // Arms the 12-second timeout. Its payload is clickType+flag, so "usb" with 1
                    // gives "usb1" and "relay" with 10 gives "relay10", and case 12 matches
                    // exactly these strings.
                    timeroutTimer = new Timer();
                    TimerTask timerTast = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            msg.what = 12;
                            msg.obj = clickType + flag;
                            handler.sendMessage(msg);
                        }
                    };
                    timeroutTimer.schedule(timerTast, 12 * 1000);
                }
                // Every message except 3245 reaches this point; obj is turned into a String by
                // concatenation, so a null obj becomes "null".
                String backMsg = msg.obj + "";
                LogUtil.logMsg(this, "============DeviceDetailMulBack======" + backMsg);
                // what 1 comes from doBack when a version reply is empty; it dismisses any dialog
                // and reports that the device information was not found.
                if (msg.what == 1) {
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    Toast.makeText(this, getResources().getString(R.string.divice_information_not_found_1202), Toast.LENGTH_LONG).show();
                } else {
                    // arg1 111 is set by doBack for replies containing "rack"; the inner checks
                    // split them into command acks and status reports.
                    if (msg.arg1 == 111) {
                        if (backMsg.contains("rack")) {
                            // A wan_device or lan_device reply marks the pending command answered,
                            // cancels the timeout and unlocks all four relays, whichever one was
                            // tapped.
                            if (backMsg.startsWith("wan_device") || backMsg.startsWith("lan_device")) {
                                isOpenfireOk = true;
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }
                                if (timeroutTimer != null) {
                                    timeroutTimer.cancel();
                                }
                                mul_device1_state_img.setClickable(true);
                                mul_device2_state_img.setClickable(true);
                                mul_device3_state_img.setClickable(true);
                                mul_device4_state_img.setClickable(true);
                                mul_device1_loading_img.setVisibility(View.GONE);
                                mul_device2_loading_img.setVisibility(View.GONE);
                                mul_device3_loading_img.setVisibility(View.GONE);
                                mul_device4_loading_img.setVisibility(View.GONE);

                                // A reply containing "retry" shows the reset notice and returns
                                // before any flag, image or database change.
                                if (backMsg.contains("retry")) {
                                    Toast.makeText(this, getResources().getString(R.string.device_has_been_reset_248), Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                                // The relay states are the fourth %-separated field, a comma list.
                                // Fewer than three entries stops processing, so the split index
                                // below never goes out of range.
                                if (backMsg.split("%")[3].split(",").length < 3) {
                                    return false;
                                }
                                // A relay counts as open unless its entry is exactly "closeN", the
                                // reverse of initData's exact "openN" test. For example,
                                // "close1,open2,open3" gives false, true, true; relay 4 is read
                                // only when the list has exactly 8 entries.
                                isOpen1 = !"close1".equals(backMsg.split("%")[3].split(",")[0]);
                                isOpen2 = !"close2".equals(backMsg.split("%")[3].split(",")[1]);
                                isOpen3 = !"close3".equals(backMsg.split("%")[3].split(",")[2]);
                                if (backMsg.split("%")[3].split(",").length == 8) {
                                    isOpen4 = !"close4".equals(backMsg.split("%")[3].split(",")[3]);
                                }

                                setDeviceImg();
                                //更新数据库
                                model.setStatus(backMsg.split("%")[3]);
                                // The raw status list is stored on the model and written to the
                                // database, so other screens and shortcuts read the new state.
                                DeviceDao.updateDevice(this, model);
                            }
                            // wan_server and lan_device replies refresh the flags and images
                            // without unlocking, cancelling the timer or writing the database. A
                            // lan_device reply satisfies both conditions and passes through both
                            // blocks.
                            if (backMsg.startsWith("wan_server") || backMsg.startsWith("lan_device")) {
                                if (backMsg.split("%")[3].split(",").length < 3) {
                                    return false;
                                }
                                isOpen1 = !"close1".equals(backMsg.split("%")[3].split(",")[0]);
                                isOpen2 = !"close2".equals(backMsg.split("%")[3].split(",")[1]);
                                isOpen3 = !"close3".equals(backMsg.split("%")[3].split(",")[2]);
                                if (backMsg.split("%")[3].split(",").length == 8) {
                                    isOpen4 = !"close4".equals(backMsg.split("%")[3].split(",")[3]);
                                }
                                setDeviceImg();
                            }
                        }
                    }
                    // The timer is cancelled and the ack flag set before the field check, so any
                    // USB reply ends the pending timeout. Only a five-field reply whose second
                    // field equals this mac changes the screen.
                    if (msg.what == 3212 || backMsg.endsWith("uack")) {
                        if (timeroutTimer != null) {
                            timeroutTimer.cancel();
                        }
                        isOpenfireOk = true;
                        String[] usbStates = backMsg.split("%");
                        if (usbStates.length == 5 && usbStates[1].equals(mac)) {
                            usb1_loading_img.setVisibility(View.GONE);
                            usb2_loading_img.setVisibility(View.GONE);
                            usb_state1_img.setClickable(true);
                            usb_state2_img.setClickable(true);

                            if (backMsg.contains("retry")) {
                                Toast.makeText(this, getResources().getString(R.string.device_has_been_reset_248), Toast.LENGTH_SHORT).show();
                                return false;

                            } else {
                                // The USB states are the fourth field and need at least two
                                // entries; here a port is on only for an exact "open1" or "open2",
                                // unlike the relay parsing.
                                if (usbStates[3].split(",").length < 2) {
                                    return false;
                                }
                                //更新数据结果
                                model.setUsbState(usbStates[3]);
                                // The USB list is saved to the database before the flags and
                                // images are updated from it.
                                DeviceDao.updateDevice(this, model);
                                isUSBOpen1 = "open1".equals(usbStates[3].split(",")[0]);
                                isUSBOpen2 = "open2".equals(usbStates[3].split(",")[1]);
                                if (isUSBOpen1) {
                                    usb_state1_img.setBackgroundResource(R.drawable.device_mul_usb_on);
                                    usb_state1_txt.setText(getResources().getString(R.string.open));
                                } else {
                                    usb_state1_img.setBackgroundResource(R.drawable.device_mul_usb_off);
                                    usb_state1_txt.setText(getResources().getString(R.string.close));
                                }
                                if (isUSBOpen2) {
                                    usb_state2_img.setBackgroundResource(R.drawable.device_mul_usb_on);
                                    usb_state2_txt.setText(getResources().getString(R.string.open));
                                } else {
                                    usb_state2_img.setBackgroundResource(R.drawable.device_mul_usb_off);
                                    usb_state2_txt.setText(getResources().getString(R.string.close));
                                }

                            }

                        }
                    } else if (msg.arg1 == 113) {
                        // arg1 113 carries a DeviceInfoModel; the software version keeps only the
                        // text before the first "-", so "2.0-rc" is stored as "2.0".
                        DeviceInfoModel dif = (DeviceInfoModel) msg.obj;
                        if (dif != null) {
                            softV = dif.getSoftV().split("-")[0];
                            hardV = dif.getHardV();
                            isGetVersionOk = true;
                        }
                    } else {
                        switch (msg.what) {
                            // The 3-second poll sends the same relay check as onResume, with a
                            // model freshly read from the database; the activity, handler and
                            // minaHandler are passed along so replies can return through them.
                            case 323: {
                                String address = "xx@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
                                String message = "wan_phone%" + mac + "%" + pwd + "%check%relay";
                                DeviceModel model = DeviceDao.getDeviceByMac(this, mac);
                                XMPPUtil.getInstance(this).sendEncodeMessage(address, message, this, handler
                                        , "", model, "getDeviceStatus", minaHandler);
                                break;
                            }
                            // Runs 12 seconds after a command. If no ack has arrived since that
                            // command, it unlocks the control named by the payload and shows
                            // "<title> timeout", for example "relay2" gives relay 2's title.
                            case 12://处理超时
                                if (timeroutTimer != null) {
                                    timeroutTimer.cancel();
                                }
                                if (!isOpenfireOk) {
                                    String type = msg.obj + "";
                                    if ("usb1".equals(type)) {
                                        usb_state1_img.setClickable(true);
                                        usb1_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "usb1");
                                    } else if ("usb2".equals(type)) {
                                        usb_state2_img.setClickable(true);
                                        usb2_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "usb2");
                                    } else if ("relay1".equals(type)) {
                                        mul_device1_state_img.setClickable(true);
                                        mul_device1_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "relay1");
                                    } else if ("relay2".equals(type)) {
                                        mul_device2_state_img.setClickable(true);
                                        mul_device2_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "relay2");
                                    } else if ("relay3".equals(type)) {
                                        mul_device3_state_img.setClickable(true);
                                        mul_device3_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "relay3");
                                    } else if ("relay4".equals(type)) {
                                        mul_device4_state_img.setClickable(true);
                                        mul_device4_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "relay4");
                                    } else if ("relay10".equals(type)) {
                                        // all-on or all-off: every relay was locked, so every relay is unlocked,
                                        // and the toast names the whole device
                                        mul_device1_state_img.setClickable(true);
                                        mul_device1_loading_img.setVisibility(View.GONE);
                                        mul_device2_state_img.setClickable(true);
                                        mul_device2_loading_img.setVisibility(View.GONE);
                                        mul_device3_state_img.setClickable(true);
                                        mul_device3_loading_img.setVisibility(View.GONE);
                                        mul_device4_state_img.setClickable(true);
                                        mul_device4_loading_img.setVisibility(View.GONE);
                                        type = MulDeviceUtil.getMulDeviceTitle(model, "");
                                    }
                                    // A payload outside the six known values keeps its raw text in
                                    // the toast.
                                    Toast.makeText(this, type + " " + getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sorts raw reply strings and reposts them to the handler, because receiveMsg's messages come
     * from worker threads and views must be changed on the main thread. Replies containing "rack"
     * get arg1 111, a "uack" ending gets what 3212, and version replies are parsed here directly.
     */
    protected void doBack(String backMsg) {
        Message message = Message.obtain();
        // The "rack" test runs first, so a string that contains "rack" is treated as a relay reply
        // whatever its ending.
        if(backMsg.contains("rack")){
            message.arg1 = 111;
            message.obj = backMsg;
            handler.sendMessage(message);
        }else if (backMsg.endsWith("uack")) {
            message.what = 3212;
            message.obj = backMsg;
            handler.sendMessage(message);
        }else if (backMsg.endsWith("version_ack")) {
            // A "%#%" marker means the version field is empty, which is reported to handleMessage
            // as what 1.
            if (backMsg.contains("%#%")) { //版本请求失败
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                // The fourth field holds "soft#hard". For "1.3-x#2.0", softV becomes "1.3" and
                // hardV becomes "2.0"; both are set on the calling thread, not through the
                // handler.
                softV = backMsg.split("%")[3].split("#")[0].split("-")[0];
                hardV = backMsg.split("%")[3].split("#")[1];
                isGetVersionOk = true;
            }
        }
    }
    /**
     * Stops the 3-second poll while paused; the field is nulled and onResume creates a fresh
     * Timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (checkStatusTimer != null) {
            checkStatusTimer.cancel();
            checkStatusTimer = null;
        }
    }

    /**
     * Restarts polling, refreshes titles from the database, sends immediate relay and USB status
     * checks, and requests version data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The poll task first runs 3 seconds after resume and then every 3 seconds; it posts 323
        // only while isActivityOpen is true.
        checkStatusTask = new TimerTask() {
            @Override
            public void run() {
                if (isActivityOpen) {
                    Message message = new Message();
                    message.what = 323;
                    handler.sendMessage(message);
                }
            }
        };
        if (checkStatusTimer != null) {
            checkStatusTimer.cancel();
        }
        // A new Timer is required because a cancelled Timer cannot accept new tasks.
        checkStatusTimer = new Timer();
        checkStatusTimer.schedule(checkStatusTask, 3000, 3000);//3秒执行一次


        // Titles are re-read on every resume; relay 4 is titled only on version 8, and the USB
        // rows only on version 7.
        model = DeviceDao.getDeviceByMac(this, mac);
        commonheadertitle.setText(MulDeviceUtil.getMulDeviceTitle(model, ""));
        mul_device1_title.setText(MulDeviceUtil.getMulDeviceTitle(model, "relay1"));
        mul_device2_title.setText(MulDeviceUtil.getMulDeviceTitle(model, "relay2"));
        mul_device3_title.setText(MulDeviceUtil.getMulDeviceTitle(model, "relay3"));
        if (model.getVersion() == 8) {
            mul_device4_title.setText(MulDeviceUtil.getMulDeviceTitle(model, "relay4"));
        }
        if (model.getVersion() == 7) {
            usb_state1_title.setText(MulDeviceUtil.getMulDeviceTitle(model, "usb1"));
            usb_state2_title.setText(MulDeviceUtil.getMulDeviceTitle(model, "usb2"));
        }

        // Two checks are sent, one with the suffix "relay" and one with "usb"; their replies come
        // back as the rack and uack cases in handleMessage.
        String address = "xx@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
        String message = "wan_phone%" + mac + "%" + pwd + "%check%relay";
        // This local model shadows the field and is read again from the database before each send.
        DeviceModel model = DeviceDao.getDeviceByMac(this, mac);
        XMPPUtil.getInstance(this).sendEncodeMessage(address, message, this, handler
                , "", model, "getDeviceStatus", minaHandler);

        address = "xx@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
        message = "wan_phone%" + mac + "%" + pwd + "%check%usb";
        model = DeviceDao.getDeviceByMac(this, mac);
        XMPPUtil.getInstance(this).sendEncodeMessage(address, message, this, handler
                , "", model, "getDeviceStatus", minaHandler);

        isGetDeviceStateOk = false;

        // Without a network, MulDeviceTimerThread is given the timer, bridge-mode and prefix
        // commands, and only while no version has been received. With a network,
        // checkDevcieVerison runs on every resume.
        if (!NetUtil.isNetConnect()) {
            if (!isGetVersionOk) {
                String cmd = "wan_phone%" + mac + "%" + pwd + "%check#total%timer";
                String brCmd = "wan_phone%" + mac + "%" + pwd + "%check%brmode";
                String allCmd = "wan_phone%" + mac + "%" + pwd + "%";
                MulDeviceTimerThread sgt = new MulDeviceTimerThread(cmd, handler, 45398, allCmd, brCmd, isDirect, this, model.getIp(), model, "");
                sgt.start();
            }
        } else {
            checkDevcieVerison();
        }
    }

    /**
     * 接受子线程传递过来的消息。
     */
    @Override
    public void receiveMsg(Object message) {
        // The incoming object is turned into a String by concatenation and handled by doBack, so a
        // null message becomes "null".
        String bsgMsg = message + "";
        doBack(bsgMsg);
    }

    /**
     * No header customisation is done on this screen.
     */
    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * Mina response timeouts are ignored here; pending commands rely on the 12-second timer armed
     * in handleMessage.
     */
    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    /**
     * XMPP message bodies go through the same doBack sorting as replies from the sender threads.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String body = event.msg;
        doBack(body);
    }

    private void checkDevcieVerison() {
        //设备版本信息
        if (DataUtil.checkMac(this, mac) != 1 && NetUtil.isNetConnect()) {
            String lightCmd = "wan_phone%" + mac + "%" + pwd + "%check#version%request";
            String userJID = mac + "@getDeviceInfo." + CommonMap.XMPPSERVERADDRESS;
            Smart2Thread s = new Smart2Thread(lightCmd, userJID, this, phoneMac, handler, model, "getDeviceInfo", minaHandler);
            s.start();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("hardV", hardV);
            bundle.putString("softV", softV);
            bundle.putString("mac", mac);
        }
    }

    /**
     * Paints relay images and texts from the cached flags. Version 7 uses left, top and right
     * drawables for relays 1-3, and version 8 uses one on/off pair for all four relays; other
     * versions change nothing.
     */
    private void setDeviceImg() {
        if (model.getVersion() == 7) {
            if (isOpen1) {
                mul_device1_state_img.setBackgroundResource(R.drawable.device_mul_left_on);
                mul_device1_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device1_state_img.setBackgroundResource(R.drawable.device_mul_left_off);
                mul_device1_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
            if (isOpen2) {
                mul_device2_state_img.setBackgroundResource(R.drawable.device_mul_top_on);
                mul_device2_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device2_state_img.setBackgroundResource(R.drawable.device_mul_top_off);
                mul_device2_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
            if (isOpen3) {
                mul_device3_state_img.setBackgroundResource(R.drawable.device_mul_right_on);
                mul_device3_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device3_state_img.setBackgroundResource(R.drawable.device_mul_right_off);
                mul_device3_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
        } else if (model.getVersion() == 8) {

            // On version 8, relay 4 is painted from isOpen4, which is read only when a list with 8
            // entries arrives.
            if (isOpen1) {
                mul_device1_state_img.setBackgroundResource(R.drawable.device_mul_on);
                mul_device1_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device1_state_img.setBackgroundResource(R.drawable.device_mul_off);
                mul_device1_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
            if (isOpen2) {
                mul_device2_state_img.setBackgroundResource(R.drawable.device_mul_on);
                mul_device2_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device2_state_img.setBackgroundResource(R.drawable.device_mul_off);
                mul_device2_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
            if (isOpen3) {
                mul_device3_state_img.setBackgroundResource(R.drawable.device_mul_on);
                mul_device3_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device3_state_img.setBackgroundResource(R.drawable.device_mul_off);
                mul_device3_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
            if (isOpen4) {
                mul_device4_state_img.setBackgroundResource(R.drawable.device_mul_on);
                mul_device4_state.setText(getResources().getString(R.string.timerlist_open_text));
            } else {
                mul_device4_state_img.setBackgroundResource(R.drawable.device_mul_off);
                mul_device4_state.setText(getResources().getString(R.string.timerlist_close_text));
            }
        }
    }

    /**
     * Builds and saves one home-screen shortcut row for an outlet, keeping the whole-device title
     * and the outlet title apart.
     */
    private void saveDeivceNode(String type, String title, int ico) {

        ShortCutModel scm = new ShortCutModel();
        scm.setDeviceMac(mac);
        scm.setIcon(ico);
        scm.setIsOn(model.getStatus());
        scm.setIsOnline(model.getIsOnline());
        // The order number is the current shortcut count, so a new shortcut goes last: with 5 rows
        // it gets 5.
        scm.setOrderNo(ShortcutDao.getShortcutCount(this));
        scm.setPluginMac(mac);
        // pluginType and shortcutType both get the type string, which the where-clause lookups and
        // initData's shortcut forwarding match exactly.
        scm.setPluginType(type);
        scm.setShortcutType(type);
        scm.setDeviceTitle(MulDeviceUtil.getMulDeviceTitle(model, ""));
        scm.setTitle(title);
        scm.setRelatedid(model.getId());
        ShortcutDao.saveShortcut(this, scm);

    }

    /**
     * Cancels the poll timer if onPause has not already done so.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkStatusTimer != null) {
            checkStatusTimer.cancel();
        }
    }

}
