/*
 * Shows one powerline device, chosen by the "mac" intent extra, and sends it "%"-separated command
 * strings: over the network through Smart2Thread or a direct XMPP chat, and locally through
 * Smart1Thread. Replies arrive through several callbacks: the Intent and XMPP event receivers, the
 * Mina listener and the SSL listener. Each funnels into doBack, which sorts replies by suffix or
 * prefix and posts a Message that handleMessage applies on the UI thread. The work runs in a
 * chain: the version reply fills softV and hardV, which triggers the device-list request. The list
 * reply then sends a getMakeByMac lookup, whose reply builds the list. The softV and hardV fields,
 * the two "info loaded" flags and the parsed timer fields are shared between the click handlers
 * and handleMessage, and they decide which actions are allowed.
 */
package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.PlcDevicesAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DialogUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.MiniConfigUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1GetInfoThread;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SuperProgressDialog.OnTimeOutListener;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.component.SwitchButton.OnChangedListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.PlcDevicesDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.BindFailRecordModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.PlcDevicesModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.event.ConfigEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.fragment.WirelessConfigureNewFragment;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SimpleDateFormat is built without a locale in handleMessage; the class is also its own Handler
 * callback, so every reply ends up in handleMessage.
 */
@SuppressLint("SimpleDateFormat")
public class PlcMainActivity extends RootActivity implements Callback, MinaListener, MinaSSLReceiveListener,MinaResponseTimeOutListener, OnClickListener {
	/**
	 * Device address taken from the "mac" intent extra; it forms the XMPP user id "mac@server",
	 * goes into several commands and is the key for PlcDevicesDao rows.
	 */
	private String mac;
	/**
	 * Device password from DataUtil.getDevicePWD; it is the third "%" field of every command sent.
	 */
	private String devicePwd;
	private DeviceModel model;
	private ListView plc_device_list;
	private PopupWindow pop;
    private TimerModel tm;
    private String timerData;
	private TextView scene_control_menu_edit;
	private TextView scene_control_menu_info;
	private ImageView scene_control_menu;
	/**
	 * Created in onCreate with this activity as the callback, so messages posted from worker
	 * threads are handled on the main thread.
	 */
	private Handler handler;
	private SuperProgressDialog myDialog;
	private PlcDevicesAdapter la;
	/**
	 * True between onStart and onStop; while false, handleMessage drops every message and returns
	 * false.
	 */
	private boolean isActivityOpen;
	/**
	 * Phone MAC, lowercase with dashes instead of colons (for example "AA:BB:..." becomes
	 * "aa-bb-..."). checkVersion and the online timer command read it, so it must be set before
	 * they run.
	 */
	private String phoneMac;
	/**
	 * Rows for the device list. Each map holds "title", "img", "plcMac" and "deviceMac". Case 2
	 * and onResume clear it; case 32323 refills it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	private Intent baseUdpBroadcastService;
	/**
	 * Parsed from the version reply in doBack (field 3, the part before "#"); compared against
	 * version strings to choose list formats and gate features.
	 */
	private String softV;
	/**
	 * Second part of the version reply; a non-empty value is what every feature gate treats as
	 * "device information known".
	 */
	private String hardV;
	private SwitchButton plc_timer_en;
    private SwitchButton plc_wifi_en;
    private Button plc_config_btn;
	/**
	 * Field 3 of a "wack" reply; "open" means the Wi-Fi switch shows checked. Empty or null blocks
	 * the Wi-Fi switch.
	 */
	private String plcState;
	/**
	 * Filled in case 2. It runs parallel to deviceNames, with the same length as the reply's entry
	 * list, and "none" marks empty slots so indexes stay aligned.
	 */
	private String[] macs;
	private String[] deviceNames;
	/**
	 * Set once a timer reply (arg1 113) has been parsed, and cleared in onResume; it gates the
	 * timer switch and the timer row. It is a separate field from isGetInfoOK below.
	 */
	private boolean isGetInfoOk=false;
	private boolean isDirect=false;
	/**
	 * Timer fields taken from a "#"-separated timer entry: index 2 is openCloseEn, 3 allOpenTime,
	 * 4 openEn, 5 allCloseTime, 6 closeEn. openTime and closeTime are the formatted forms of
	 * indexes 3 and 5.
	 */
	private String openTime,closeTime,openEn,allOpenTime,allCloseTime,closeEn,openCloseEn;
	/**
	 * Set by the "skack" reply once plc_ssid and plc_pwd are known, and cleared in onResume. The
	 * settings row and the configure button test it.
	 */
	private boolean isGetInfoOK;
	private String plc_ssid,plc_pwd;
	private PopupWindow dialogPop;
	private MinaHandler minaHandler;
	private MinaSSLUtil minaSSLUtil;
	/**
	 * Repeat settings of the timer: repart is TimerUtil's index string for repartNum, and
	 * repartNum is raw field 7. Both stay "0" until a timer is parsed.
	 */
	private String repart="0";
	private String repartNum="0";
	private static final String TAG = "PlcMainActivity";
	/**
	 * The first timer entry that contains both "#1022#" and "#plc". It keeps its previous value
	 * when a later reply holds no such entry.
	 */
	private String lightTimerInfo;
	/**
	 * True once a timer entry has been parsed. The timer switch then sends an off command instead
	 * of opening the timer editor.
	 */
	private boolean hasTimer=false;
    private RelativeLayout plc_set;
    private RelativeLayout plc_timer_layout;
    private TextView plc_timer_txt;
    private TextView hongmi_header_title;
    private FinalDb db;
    /**
     * Receives replies to the bind request sent in case 54. Field 1 of the "%"-split body is the
     * mac, and the matching BindFailRecordModel row (flag "sub" or "main") is deleted, so a saved
     * record survives only until a reply comes back. A body that contains both words is treated as
     * "sub". Single quotes are doubled so the mac stays one SQL literal. A body with no "%" throws
     * inside the try and is only logged.
     */
    private MinaHandler minaBindHandler=new MinaHandler(new MinaListener() {
		
		@Override
		public void receiveMsg(Object message) {
			String body=message.toString();
			String[] arr=body.split("%");
			try{
				if(body.contains("sub")){
					db.deleteByWhere(BindFailRecordModel.class,"mac='"+arr[1].replace("'", "''")+"' and flag='sub'");
				}else if(body.contains("main")){
					db.deleteByWhere(BindFailRecordModel.class,"mac='"+arr[1].replace("'", "''")+"' and flag='main'");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}, null);
	/**初始化控件 */
	private void initView() {
		// 初始化右上角弹出框
	    minaSSLUtil = new MinaSSLUtil(this);
		initCommonHeader();
		commonheaderrightbtn.setBackgroundResource(R.drawable.update_title);
		commonheaderrightbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					// 获取当前屏幕分辨率的宽度
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The x offset is screen width minus half the submenu width; the cast applies
					// before the division. For example, 1080 px and a 300 px submenu give 1080 -
					// 150 = 930.
					int screenWidth = dm.widthPixels
							- (int) getResources().getDimension(
									R.dimen.scene_control_submenu_width) / 2;
					pop.showAsDropDown(scene_control_menu, screenWidth,
							(int) getResources().getDimension(
									R.dimen.scene_control_submenu_y));
				}
			}
		});

		commonheaderleftbtn
				.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    PlcMainActivity.this.finish();
			}
		});
		// Views of the main layout; the timer row, settings row and config button all route to
		// onClick below.
		plc_device_list=(ListView) findViewById(R.id.plc_device_list);
		scene_control_menu = (ImageView) findViewById(R.id.scene_control_menu);
		plc_timer_en = (SwitchButton) findViewById(R.id.plc_timer_en);
		plc_wifi_en = (SwitchButton) findViewById(R.id.plc_wifi_en);
		plc_config_btn = (Button) findViewById(R.id.plc_config_btn);
		plc_config_btn.setOnClickListener(this);
		plc_timer_layout=(RelativeLayout) findViewById(R.id.plc_timer_layout);
		plc_timer_layout.setOnClickListener(this);
		plc_set=(RelativeLayout) findViewById(R.id.plc_set);
		plc_set.setOnClickListener(this);
		plc_timer_txt=(TextView) findViewById(R.id.plc_timer_txt);
	}

	/**
	 * Requests the list of attached devices, but only after the version reply has set hardV. If
	 * compareVersion(softV, "PLC_SW_V2.0", 1) holds, a get_all_dev_name_req goes straight over the
	 * XMPP chat: the command is Base64-encoded, then encoded with the "plcDeviceList:" tag, and
	 * the tagged reply is unpacked in doBack. Otherwise an "all%device" command goes through
	 * Smart2Thread, and its reply ends in "dack". Both replies become message 2.
	 */
	private void getDeivcesData() {
		if(hardV!=null&&!"".equals(hardV)){
		String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				String phoneMac = NetUtil.getMacAddress(this);
				phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
				if (DataUtil.compareVersion(softV, "PLC_SW_V2.0" ,1)) {
					String cmd = "wan_phone%" + phoneMac + "%" + devicePwd
							+ "%get_all_dev_name_req%get_all_dev_name_req";
					// Without an XMPP connection or network, the request is dropped:
					// XMPPUtil.getInstance is called and a timeout toast is shown.
					if (XMPPUtil.connection != null && NetUtil.isNetConnect()) {
						Chat chat = XMPPUtil.connection.getChatManager().createChat(userJID, null);
						try {
							chat.sendMessage(EncryptUtil.encode(
									Base64Util.encode(cmd), "plcDeviceList:"));
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					} else {
						XMPPUtil.getInstance(PlcMainActivity.this);
						Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquire_device_list_timeouts_1290),
								Toast.LENGTH_LONG).show();
					}

				} else {
					String cmd = "wan_phone%" + phoneMac + "%" + devicePwd
							+ "%all%device";
					Smart2Thread s2t = new Smart2Thread(cmd, userJID,
							PlcMainActivity.this, phoneMac, handler, model,
							"",minaHandler);
					s2t.start();
				}
		}
	}

	/**初始化数据 */
	private void initData() {
		// The device model must exist in DeviceDao for this mac, because later code reads its
		// name, IP, password and isDirect flag without further checks.
		mac=getIntent().getStringExtra("mac");
		devicePwd=DataUtil.getDevicePWD(this, mac);
		model=DeviceDao.getDeviceByMac(PlcMainActivity.this, mac);
		isDirect=model.getIsDirect()==1?true:false;
		phoneMac=NetUtil.getMacAddress(this);
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
        // Eight-second progress dialog covering the first Wi-Fi status request; on timeout it only
        // shows a toast.
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(this,getResources().getString(R.string.title_alert), "loading...",8000,new OnTimeOutListener() {
					@Override
					public void onTimeOut(SuperProgressDialog dialog) {
						Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();	
					}
				});
		String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String phoneMac = NetUtil.getMacAddress(this);
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		// Asks for the Wi-Fi state; the reply ends in "wack" and becomes message 1, which sets
		// plcState and the switch.
		String cmd="wan_phone%"+ phoneMac + "%"+devicePwd+"%check%wifi";
		Smart2Thread s2t=new Smart2Thread(cmd, userJID, PlcMainActivity.this, phoneMac, handler,model,"",new MinaHandler(this, this));
		s2t.start();
	}

	/**
	 * Builds the dropdown menu with rename, device info, manual and restart entries. Each handler
	 * dismisses the popup first.
	 */
	private void initPop() {
		View view = getLayoutInflater().inflate(R.layout.scene_control_menu, null);
		view.findViewById(R.id.restart_line).setVisibility(View.GONE);
		scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.modify_name_1291));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_info = (TextView) view.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setText(getResources().getString(R.string.device_info_275));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		TextView device_share=(TextView) view.findViewById(R.id.device_share);
		device_share.setVisibility(View.VISIBLE);
		device_share.setText(getResources().getString(R.string.instructions_786));
		device_share.setClickable(true);
		device_share.setFocusable(true);
		TextView device_auto=(TextView) view.findViewById(R.id.device_auto);
		device_auto.setVisibility(View.VISIBLE);
		device_auto.setText(getResources().getString(R.string.plc_restart));
		device_auto.setClickable(true);
		device_auto.setFocusable(true);
		Resources res = getResources();					
		Drawable br_icon = res.getDrawable(R.drawable.abutton);
		// setCompoundDrawables draws using the drawable's existing bounds, so bounds are set to
		// the intrinsic minimum size before each call.
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		device_share.setCompoundDrawables(br_icon, null, null, null);
		br_icon = res.getDrawable(R.drawable.delay_update_ico);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(br_icon, null, null, null);
		res = getResources();							
		br_icon = res.getDrawable(R.drawable.ddinfo_ico);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);
		br_icon = res.getDrawable(R.drawable.ddinfo_restart);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		device_auto.setCompoundDrawables(br_icon, null, null, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup together with
		// setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击其他区域、弹出框消失
		pop.setOutsideTouchable(true);
		// 获取焦点
		pop.setFocusable(true);
		// 为两个选项设置监听事件
		scene_control_menu_edit.setOnClickListener(scene_control_menu_editClick);
		scene_control_menu_info.setOnClickListener(scene_control_menu_infoClick);
		device_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop!=null){
	            	pop.dismiss();
            	}
				DataUtil.openWeb(PlcMainActivity.this, getString(R.string.url_plc_manual));
			}
		});
		device_auto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop!=null){
	            	pop.dismiss();
            	}
				// Restart requires known versions. When compareVersion(softV, "PLC_SW_V2.3", 2)
				// holds, only an unsupported toast is shown.
				if(hardV!=null&&!"".equals(hardV)){
					if (DataUtil.compareVersion(softV, "PLC_SW_V2.3",2)) {
						Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.plc_support),Toast.LENGTH_LONG).show();
					}else{
						AlertUtil.showDialog(PlcMainActivity.this, getResources().getString(R.string.prompt),getResources().getString(R.string.plc_restart_confirm),
		           				  new DialogInterface.OnClickListener(){
		                     			 @Override
                    			  public void onClick(DialogInterface dialog, int which) {        				               				                		
                     					// The 38-second timeout is the normal end of a restart: it
                     					// shows the restart-complete toast rather than an error. A
                     					// "reboot_rsp" reply only changes the dialog text (message
                     					// 213).
                     					myDialog = ShowDialogUtil.showSuperProgressDiaglog(PlcMainActivity.this,getResources().getString(R.string.title_alert), "loading...",38000,new OnTimeOutListener() {
					         				@Override
					         				public void onTimeOut(SuperProgressDialog dialog) {	
					         					Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.plc_restart_complete), Toast.LENGTH_LONG).show();
					         				}
				         			 	}); 
		                         				DeviceModel model = DeviceDao.getDeviceByMac(PlcMainActivity.this, mac);
		                         				String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		                         				String phoneMac = NetUtil.getMacAddress(PlcMainActivity.this);
		                         				phoneMac = phoneMac.replaceAll(":", "-")
		                         						.toLowerCase();
		                         				String cmd = "wan_phone%" + phoneMac + "%"
		                         						+ devicePwd + "%reboot%reboot_req";
		                         				Smart2Thread s2t = new Smart2Thread(cmd, userJID,
		                         						PlcMainActivity.this, phoneMac, handler, model,"",minaHandler);
		                         				s2t.start();						              
		                     			  }   		                      			  
										 });
					}
				}else {
					Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquiring_device_information_1201), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Subscribed by name in onCreate through EventBus.register(this, "ConfigEvent",
	 * ConfigEvent.class), so the method name must match that string. Any message other than
	 * "success" is passed on unchanged and is treated as a failure in case 54, because it lacks
	 * "_finish".
	 */
	public void ConfigEvent(ConfigEvent event) {
		if (event.msg != null) {
			Message msg = Message.obtain();
			msg.what=54;
			// The service posts "success" with the configured device's mac; message 54 reads success as "<mac>_finish".
			msg.obj="success".equals(event.msg)?event.mac+"_finish":""+event.msg;
			handler.sendMessage(msg);
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: handler, db and minaHandler must exist before initView, initData and
        // checkVersion start threads or register listeners that use them.
        handler = new Handler(this);
		db=FinalDb.create(this);
        minaHandler=new MinaHandler(this, this);
        setContentView(R.layout.plc_main);
        initView();
        initPop();
        initData();
        // Runs after initData because the command uses phoneMac and devicePwd set there; its reply
        // starts the device-list chain.
        checkVersion();
        EventBus.getDefault().register(this, "ConfigEvent",ConfigEvent.class);
       
        plc_wifi_en.setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				// The requested state is always the opposite of the last reported plcState: "open"
				// sends "close", anything else sends "open". Until a "wack" reply has set
				// plcState, the switch only shows a toast.
				if(plcState!=null&&!"".equals(plcState)){
					String state="open";
					String infoTxt=getResources().getString(R.string.opening_wifi_791);
					if("open".equals(plcState)){
						state="close";
						infoTxt=getResources().getString(R.string.shutting_down_wifi_790);
					}else{
						infoTxt=getResources().getString(R.string.opening_wifi_791);
						state="open";
					}
					myDialog = ShowDialogUtil.showSuperProgressDiaglog(
							PlcMainActivity.this, getResources().getString(R.string.title_alert), infoTxt, 12000,
							new OnTimeOutListener() {
								@Override
								public void onTimeOut(SuperProgressDialog dialog) {
									Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.timeout),
									Toast.LENGTH_LONG).show();
									// On timeout the switch is put back to match the last known
									// plcState, undoing the user's toggle.
									plc_wifi_en.setChecked("open".equals(plcState));
								}
							});
					DeviceModel model = DeviceDao.getDeviceByMac(PlcMainActivity.this, mac);
					String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
					String phoneMac = NetUtil.getMacAddress(PlcMainActivity.this);
					phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
					String cmd = "wan_phone%" + phoneMac + "%" + devicePwd
							+ "%" + state + "%wifi";
					Smart2Thread s2t = new Smart2Thread(cmd,userJID, PlcMainActivity.this, phoneMac, handler,model,"",minaHandler);
					s2t.start();
				}else{
					Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.state_is_acquired_1292), Toast.LENGTH_LONG).show();
				}
			}
		});
        plc_timer_en.setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				// Before timer info has loaded, the switch is forced back to the device's enable
				// flag ("y" means checked).
				if(!isGetInfoOk){
					Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.ddinfo_get), Toast.LENGTH_LONG).show();
					plc_timer_en.setChecked("y".equals(openCloseEn));
				}else if(hardV!=null&&!"".equals(hardV)){
					if (DataUtil.compareVersion(softV, "PLC_SW_V2.3",2)) {
						Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.plc_support),Toast.LENGTH_LONG).show();
					}else{
							// Only a switch turned off while a timer exists sends a command; in
							// that case getChecked() is false, so the enable field is "n". Any
							// other toggle opens the timer editor instead.
							if(hasTimer&&!plc_timer_en.getChecked()){
								if (NetUtil.isNetConnect()) {
									myDialog = ShowDialogUtil.showSuperProgressDiaglog(PlcMainActivity.this,getResources().getString(R.string.title_alert), getResources().getString(R.string.saving), 20000,
											new OnTimeOutListener() {
												@Override
												public void onTimeOut(SuperProgressDialog dialog) {	
													Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();	
												}
											});	
									// Field layout matches the parser in handleMessage:
									// alarm#1022#enable#openTime#openEn#closeTime#closeEn#repartNum#set#plc,
									// followed by "%timer". The stored raw times and repeat value
									// are sent back unchanged.
									String cmd = "wan_phone%" + phoneMac + "%"
											+ devicePwd + "%alarm#1022#"+(plc_timer_en
											.getChecked() ? "y": "n")+"#"+ allOpenTime +"#"+openEn+"#"+ allCloseTime +"#"+closeEn+"#"+repartNum+"#set#plc%timer";
									String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
									Smart2Thread st2 = new Smart2Thread(cmd,userJID, PlcMainActivity.this, phoneMac, handler, model,"",minaHandler);
									st2.start();
								} else {
									myDialog = ShowDialogUtil.showSuperProgressDiaglog(PlcMainActivity.this,getResources().getString(R.string.title_alert), getResources().getString(R.string.saving), 20000,
											new OnTimeOutListener() {
												@Override
												public void onTimeOut(SuperProgressDialog dialog) {		
													Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();	
												}
											});
									String s=plc_timer_en
													.getChecked() ? "y": "n";
									// Offline path: same timer string, but the second field is the
									// device mac rather than the phone mac. It goes through
									// Smart1Thread to the model's IP.
									String cmd = "wan_phone%" + mac + "%"
											+ devicePwd + "%alarm#1022#"+s+"#"+ allOpenTime +"#"+openEn+"#"+ allCloseTime +"#"+closeEn+"#"+repartNum+"#set#plc%timer";
									Smart1Thread st = new Smart1Thread(cmd, "","", handler,45398,isDirect,PlcMainActivity.this,model.getIp());
									st.start();
								}									
						}else{
							addLightTimer();
						}
					}  
				}else{
					Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquiring_device_information_1201), Toast.LENGTH_LONG).show();
				}
			}
		});
    }

    /**
     * Asks for firmware versions; the reply ends in "vack" or "version_ack" and carries
     * "soft#hard" in field 3.
     */
    private void checkVersion() {
    	 DeviceModel model = DeviceDao.getDeviceByMac(PlcMainActivity.this, mac);
         String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
         String cmd="wan_phone%"+ phoneMac + "%"+devicePwd+"%check%version";
         Smart2Thread s2t=new Smart2Thread(cmd, userJID, PlcMainActivity.this, phoneMac, handler,model,"",new MinaHandler(this, this));
         s2t.start();
    }

    @Override
    public void initHongMiHeader() {
        hongmi_header_title=(TextView) findViewById(R.id.hongmi_header_title);
        hongmi_header_title.setText(model.getName());
        hongmi_header_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	PlcMainActivity.this.finish();
            }
        });
        ImageButton hongmi_header_back=(ImageButton) findViewById(R.id.hongmi_header_back);
        // Finishing on any touch event means the activity closes on the first press, not on
        // release; returning true consumes the event.
        hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PlcMainActivity.this.finish();
                return true;
            }
        });
        ImageButton hongmi_header_rightbtn=(ImageButton) findViewById(R.id.hongmi_header_rightbtn);
        hongmi_header_rightbtn.setVisibility(View.VISIBLE);
        hongmi_header_rightbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // 获取当前屏幕分辨率的宽度
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels
                            - (int) getResources().getDimension(
                            R.dimen.scene_control_submenu_width) / 2;
                    pop.showAsDropDown(scene_control_menu, screenWidth,
                            (int) getResources().getDimension(
                                    R.dimen.scene_control_submenu_y));
                }
            }
        });
    }

    /**
     * Opens UpdateTitleActivity with the current name, the mac as "title" and type "plc". onResume
     * reloads the model, so the new name shows on return.
     */
    private OnClickListener scene_control_menu_editClick= new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(pop!=null){
				pop.dismiss();
	        }
			Bundle bd = new Bundle();
			bd.putString("name", model.getName());
			bd.putString("title", mac);
			bd.putString("type", "plc");
			Intent it = new Intent();
			it.putExtras(bd);
			it.setClass(PlcMainActivity.this, UpdateTitleActivity.class);
			PlcMainActivity.this.startActivity(it);
		}
	};
	private OnClickListener scene_control_menu_infoClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(pop!=null){
				pop.dismiss();
	        }
			if(hardV!=null&&!"".equals(hardV)){
				 // No request is sent: message 4 is posted at once and opens
				 // DeviceDetailInfoActivity with the versions already held, so the 12-second
				 // dialog only shows briefly.
				 myDialog = ShowDialogUtil.showSuperProgressDiaglog(PlcMainActivity.this,getResources().getString(R.string.title_alert), "loading...",12000,new OnTimeOutListener() {
				         	@Override
				         	public void onTimeOut(SuperProgressDialog dialog) {	
				         			Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();           				 					
				         	}
			         	 });
	           	 Message msg = Message.obtain();
	           	 msg.what=4;
	           	 handler.sendMessage(msg);
			}else {
				Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquiring_device_information_1201), Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
    public boolean handleMessage(Message message) {
		// A null obj becomes the string "null". Every branch that splits on "%" expects at least
		// four fields.
		String backMsg = message.obj + "";
		Log.i(TAG, "handleMessage====" + message.toString());
		if (!isActivityOpen) { return false; }
		// Timer replies are tagged with arg1 113 instead of what, so this check runs before the
		// switch; their what stays 0.
		if (message.arg1==113) {
			DeviceInfoModel dif=Smart2GetInfoUtil.getSmart2Info(PlcMainActivity.this, backMsg, mac, devicePwd, "",isDirect,model);
			if(dif!=null){
				String[] timeList=dif.getTimerList();
				for (int i = 0; i < timeList.length; i++) {
					if (timeList[i]!=null&&timeList[i].contains("#1022#")&&timeList[i].contains("#plc")) {
						lightTimerInfo=timeList[i];
						break;
					}
				}
			}
            // TimerUtil.getPlcTime yields null when no usable timer exists. The label is then set
            // to "--:--" through message 22; otherwise message 11 shows week, time and state.
            tm= TimerUtil.getPlcTime(new String[]{lightTimerInfo}, PlcMainActivity.this);
            if(tm!=null){
                timerData=tm.getDataTime();
            }
            if(tm!=null){
                String timerStr=tm.getWeek()+tm.getTime()+" "+tm.getState();
                Message msg1 = Message.obtain();
                msg1.what=11;
                msg1.obj=timerStr;
                handler.sendMessage(msg1);
            } else {
                Message msg1 = Message.obtain();
                msg1.what=22;
                handler.sendMessage(msg1);
            }
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd=HH:mm=ss");
			Date nowDate = new Date(System.currentTimeMillis());
			// The pattern puts "=" around the time, so element 1 of the split is "HH:mm". For
			// example, a clock at 08:30:15 gives "08:30". That is the default for both open and
			// close times.
			String nowDateStr = fmt.format(nowDate).split("=")[1];
			openTime = nowDateStr;
			closeTime = nowDateStr;
			// A query reply (contains "check") is parsed from lightTimerInfo. A set reply takes
			// the first "|"-separated entry of the reply's field 3 instead, and also closes the
			// saving dialog.
			if (backMsg.contains("check")&&lightTimerInfo!=null&&lightTimerInfo.contains("#1022#")) {
				hasTimer = true;
				allOpenTime = lightTimerInfo.split("#")[3];
				allCloseTime = lightTimerInfo.split("#")[5];
				openCloseEn=lightTimerInfo.split("#")[2];
				openTime = TimerUtil.getTime(lightTimerInfo.split("#")[3]);
				openEn = lightTimerInfo.split("#")[4];
				closeTime = TimerUtil.getTime(lightTimerInfo.split("#")[5]);
				closeEn = lightTimerInfo.split("#")[6];
				repart = TimerUtil.getRepart(lightTimerInfo.split("#")[7]).getIndexStr();
				repartNum = lightTimerInfo.split("#")[7];
			}else if(lightTimerInfo!=null&&lightTimerInfo.contains("alarm")&&lightTimerInfo.contains("#set#plc")){
				if(myDialog!=null){
					myDialog.dismiss();
				}
				String[] datas=backMsg.split("%")[3].split("\\|");
				hasTimer = true;
				allOpenTime = datas[0].split("#")[3];
				allCloseTime = datas[0].split("#")[5];
				openCloseEn=datas[0].split("#")[2];
				openTime = TimerUtil.getTime(datas[0].split("#")[3]);
				openEn = datas[0].split("#")[4];
				closeTime = TimerUtil.getTime(datas[0].split("#")[5]);
				closeEn = datas[0].split("#")[6];
				repart = TimerUtil.getRepart(datas[0].split("#")[7]).getIndexStr();
				repartNum = datas[0].split("#")[7];
			}
			// The switch shows checked only when the enable field is "y" and a timer object was
			// built.
			if ("y".equals(openCloseEn)&&tm!=null) {
				plc_timer_en.setChecked(true);
			}else{
				plc_timer_en.setChecked(false);
			}
			isGetInfoOk = true;
			return true;
		}       
		switch (message.what) {
		case 1:
			if(myDialog!=null){
				myDialog.dismiss();
			}
			// Field 3 of the "wack" reply is the Wi-Fi state, for example "open" or "close".
			plcState=backMsg.split("%")[3];			
			plc_wifi_en.setChecked("open".equals(plcState));
			break;
		case 2://dack
			if(list!=null){
				list.clear();
			}
			String detail=backMsg.split("%")[3];
			String[] details;
			// The newer list format separates entries with "&", and each entry is "<two-char
			// prefix><mac with underscores>#<name>". The older format separates bare macs with
			// "#", so its entries have no name part.
			if ((softV!=null)&&DataUtil.compareVersion(softV, "PLC_SW_V2.0" ,1)) {
				details=detail.split("&");
			}else {
				details=detail.split("#");
			}
			String newMacs="";
			macs=new String[details.length];
			deviceNames=new String[details.length];
			for (int i = 0; i < details.length; i++) {
				// Empty slots ("none", "A_none", with or without a trailing "#") are kept as
				// "none" so macs and deviceNames keep the reply's order.
				if (!details[i].equals("none")&&!details[i].equals("none#")&&!details[i].equals("A_none") && !details[i].equals("A_none#")) {
					String[] getMacDetails=details[i].split("#");
					String getMac="";
					if ((softV!=null)&&DataUtil.compareVersion(softV, "PLC_SW_V2.0" ,1)) {
						if (getMacDetails[0].length()>2) {
							// Example: the entry "A_aa_bb_cc_dd_ee_ff#Lamp" becomes mac
							// "aa:bb:cc:dd:ee:ff" with name "Lamp". An older entry
							// "aa_bb_cc_dd_ee_ff" has no "#", so its name is "#", which
							// getDeviceName treats as missing.
							getMac = getMacDetails[0].substring(2).replace("_",":");
						}
					}else {
						getMac = getMacDetails[0].replace("_",":");
					}
					macs[i]=getMac;
					if(getMacDetails.length==1){
						deviceNames[i]="#";
					}else{
						deviceNames[i]=getMacDetails[1];
					}
					// Collects the first six hex digits of each mac as a quoted list. Two devices
					// give ",'aabbcc','112233'", and substring(1) later drops the leading comma.
					newMacs+=",'"+getMac.replace("-", "").replace(":", "").substring(0, 6)+"'";
				}else{
					macs[i]="none";
					deviceNames[i]="none";
				}
			}
			try {
				JSONObject jsonObject=new JSONObject();
				try {
					// With no real devices the list becomes "," so substring(1) yields an empty
					// data string instead of throwing.
					if(newMacs==null||"".equals(newMacs)){
						newMacs=",";
					}
					jsonObject.put("method", "getMakeByMac");
					jsonObject.put("data", newMacs.substring(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply to this lookup arrives in doReceive(String) and comes back as message
				// 32323, which builds the list.
				minaSSLUtil.sendSSLMsg(jsonObject.toString(), this);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquire_device_list_timeouts_1290),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 5://获取dack未返回
			if(myDialog!=null){
				myDialog.dismiss();
			}
			Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.divice_information_not_found_1202), Toast.LENGTH_LONG).show();
			break;
		case 11://更新定时器
            plc_timer_txt.setVisibility(View.VISIBLE);
            plc_timer_txt.setText(""+message.obj);
            break;
		case 22://更新定时器
            plc_timer_txt.setVisibility(View.VISIBLE);
            plc_timer_txt.setText("--:--");
            break;
		case 3://skack
			if(myDialog!=null){
				myDialog.dismiss();
			}
			isGetInfoOK=true;
			// Field 3 is "password#ssid". For example, "abcd1234#PlcNet" sets plc_pwd to
			// "abcd1234" and plc_ssid to "PlcNet".
			plc_ssid=backMsg.split("%")[3].split("#")[1];
			plc_pwd=backMsg.split("%")[3].split("#")[0];
			break;
		case 4://dinfo
			if(myDialog!=null){
				myDialog.dismiss();
			}
			Bundle bundle = new Bundle();
			bundle.putString("hardV", hardV);
			bundle.putString("softV", softV);
			bundle.putString("mac", mac);
			bundle.putString("pwd", model.getPassword());
			bundle.putString("ddinfo_name", model.getName());
			Intent intent = new Intent();
			intent.setClass(this, DeviceDetailInfoActivity.class);
			// 将参数传递给下一个Activity
			intent.putExtras(bundle);
			if (!isActivityOpen) { return false; }
			startActivity(intent);
			break;
		case 12580://获取设备数据
			// Posted by doBack once the version reply has set hardV, so the device list is
			// requested only after versions are known.
			getDeivcesData();
			break;
		case 54://配置
			if(myDialog!=null){
				myDialog.dismiss();
			}
			// Ends configuration mode: the shared flags go back to their idle values, matching
			// onDestroy.
			WirelessConfigureNewFragment.isConfigFinish = true;
			BaseUdpBroadcastService.configSleepTime = 5000;
			if (backMsg.contains("_finish")) {
				String deviceMac = backMsg.split("_finish")[0];
				ShortcutDao.addShortcutByDeviceMac(PlcMainActivity.this, deviceMac);
				Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.configuration_successful_1295), Toast.LENGTH_SHORT).show();
				// The bind request is skipped when this activity's model has version 6. The
				// BindFailRecordModel is saved after sending and removed by minaBindHandler when a
				// reply arrives.
				if (model!=null&&model.getVersion()!=6) {
					String userid=LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
					String bindMsg="wan_phone%"+deviceMac+"%"+MD5Util.MD5_10(model.getPassword())
					+"%"+NetUtil.getMacAddress(this)+"%"+userid+"%main_bind_new_req";
					try {
						MinaUtil.sendMsg(minaBindHandler, "mainBindNew:"+EncryptUtil.minaEncode(bindMsg));
						BindFailRecordModel recordModel=new BindFailRecordModel();
						recordModel.setMac(deviceMac);
						recordModel.setFlag("main");
						db.save(recordModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// After a successful configuration, the user is sent to rename the new device,
				// identified by the mac from the event.
				Bundle bundle2 = new Bundle();
				bundle2.putString("title", deviceMac);
				bundle2.putString("type", "deviceInfo");
				bundle2.putBoolean("isConfig", true);
				bundle2.putString("updatetitle",
						getResources().getString(
								R.string.change_configured_device_name_273));
				Intent it = new Intent();
				it.setClass(this, UpdateTitleActivity.class);
				it.putExtras(bundle2);
				PlcMainActivity.this.startActivity(it);								
			}else{
				String[] strs = new String[] {
		                getResources().getString(R.string.reset_description_270),
		                getResources().getString(R.string.auto_ok)
	           };
	    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(PlcMainActivity.this,
	                    R.layout.dialog_list_item, R.id.name, strs);
	            OnItemClickListener listener = new OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> arg0, View arg1,
	                                        int arg2, long arg3) {
	                    if (arg2 == 0) {
	                        DataUtil.openWeb(PlcMainActivity.this, getString(R.string.config_help));
	                    } else if(dialogPop!=null){
	                        dialogPop.dismiss();
	                    }
					}
	            };
	            // The failure popup is built and shown only while dialogPop is null; once created,
	            // this path does not show it again. Item 0 opens the help page and item 1
	            // dismisses it.
	            if(dialogPop==null){
					dialogPop=DialogUtil.initPop(PlcMainActivity.this,getResources().getString(R.string.configuration_failed_268),
							getResources().getString(R.string.please_reset_1296), listener,
							adapter);
						dialogPop.showAtLocation(scene_control_menu, 
					                Gravity.CENTER, 0, 0);
				}
			}
			break;
		case 32323://macData
			try {	
				JSONArray jsonArray=(JSONArray) message.obj;
				// Stored rows for this device are deleted first and then rewritten from the fresh
				// list, so the database mirrors the last reply.
				PlcDevicesDao.deleteDevices(PlcMainActivity.this, " mac = '"+mac+"'");
				for (int i=0;i<macs.length;i++) {
					PlcDevicesModel pdm=new PlcDevicesModel();
					pdm.setMac(mac);
					pdm.setDeviceMac(macs[i]);
					if(!"none".equals(macs[i])){
						HashMap<String, Object> data=new HashMap<String, Object>();
						boolean hasMacInSearch = false;
						// Macs with this prefix get the plug-mini name and icon without checking
						// the lookup result.
						if (macs[i].replace(":", "-").toLowerCase().startsWith("28-d9-8a-")) {
							data.put("title",	getDeviceName(macs[i], deviceNames[i], getResources().getString(R.string.plug_mini_k_801)));
							data.put("img",R.drawable.plc_plug_icon_plt);
							pdm.setDeviceName(getDeviceName(macs[i], deviceNames[i], getResources().getString(R.string.plug_mini_k_801)));
							hasMacInSearch = true;
						}else {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject nObject = (JSONObject) jsonArray.get(j);
								String makeMac = nObject.getString("mac")+ "";
								String makeName = nObject.getString("makeName")+ "";
								// Matches on the dash- and colon-free mac starting with the
								// lookup's "mac" value. If several entries match, the last one
								// sets the title and name.
								if (macs[i].replace(":","").replace("-", "").toLowerCase().startsWith(makeMac.toLowerCase())) {
										data.put("title",getDeviceName(macs[i], deviceNames[i], makeName));
										data.put("img",R.drawable.plc_unknown_icon_plt);
										hasMacInSearch = true;
										pdm.setDeviceName(getDeviceName(macs[i], deviceNames[i], makeName));
								}		
							}
						}
						// Without a match, the name falls back to the reported name, or to
						// "unknow" when none was reported.
						if (!hasMacInSearch) {
							data.put("title",getDeviceName(macs[i], deviceNames[i], "unknow"));
							data.put("img",R.drawable.plc_unknown_icon_plt);
							pdm.setDeviceName(getDeviceName(macs[i], deviceNames[i], "unknow"));
						}
						data.put("plcMac", mac);
						data.put("deviceMac", macs[i]);
						list.add(data);
						if(pdm!=null){
							PlcDevicesDao.saveDevices(PlcMainActivity.this, pdm);
						}
					}
				}
				boolean isBig2_0 = false;
				if((softV!=null)&&DataUtil.compareVersion(softV, "PLC_SW_V2.0" ,1)){
					 isBig2_0 = true;
				}
				// The adapter is created once and then only notified; the list object it holds is
				// the same one cleared and refilled here.
				if(la!=null){
						la.notifyDataSetChanged();
				}else{				
					la = new PlcDevicesAdapter(PlcMainActivity.this, list,isBig2_0);
					plc_device_list.setAdapter(la);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 213://reboot_rsp
			if(myDialog!=null){
				// The reboot was acknowledged; the dialog keeps running until its 38-second
				// timeout marks the restart as complete.
				myDialog.setMessage(getResources().getString(R.string.plc_restarting));
			}
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void doReceive(String msg) {
		// Handles SSL replies. The JSON has a "res" field, which is itself a JSON string naming
		// the method, and a "datalist" array, which is passed on as message 32323. Parse errors
		// are only logged.
		if (msg.contains("getMakeByMac")) {
			try {
				JSONObject jsonObject=new JSONObject(msg);
				String res=""+ jsonObject.get("res");
				if (res!=null&&!"".equals(res)) {
					JSONObject jObject = new JSONObject(res);
					String method="" + jObject.get("method");
					if("getMakeByMac".equals(method)){
						Log.e(TAG, msg);
						Message message=Message.obtain();
						message.what=32323;
						message.obj=new JSONArray(jsonObject.get("datalist").toString());
						handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void doReceive(Intent intent) {
		// A config-result broadcast: "true" is handled like a successful message 54, but without
		// the bind request. Any other value shows the reset popup under the same show-once rule.
		if(intent!=null&&intent.getStringExtra("isFinishedConfig")!=null){
			if(myDialog!=null){
				myDialog.dismiss();
			}
			WirelessConfigureNewFragment.isConfigFinish = true;
			BaseUdpBroadcastService.configSleepTime = 5000;
			if (intent.getStringExtra("isFinishedConfig").equals("true")) {
				String deviceMac = intent.getStringExtra("mac");
				ShortcutDao.addShortcutByDeviceMac(PlcMainActivity.this, deviceMac);
				Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.configuration_successful_1295), Toast.LENGTH_SHORT).show();
				Bundle bundle2 = new Bundle();
				bundle2.putString("title", deviceMac);
				bundle2.putString("type", "deviceInfo");
				bundle2.putBoolean("isConfig", true);
				bundle2.putString("updatetitle",
						getResources().getString(
								R.string.change_configured_device_name_273));
				Intent it = new Intent();
				it.setClass(this, UpdateTitleActivity.class);
				it.putExtras(bundle2);
				PlcMainActivity.this.startActivity(it);								
			}else{
				String[] strs = new String[] {
		                getResources().getString(R.string.reset_description_270),
		                getResources().getString(R.string.auto_ok)
	           };
	    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(PlcMainActivity.this,
	                    R.layout.dialog_list_item, R.id.name, strs);
	            OnItemClickListener listener = new OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> arg0, View arg1,
	                                        int arg2, long arg3) {
	                    if (arg2 == 0) {
	                        DataUtil.openWeb(PlcMainActivity.this, getString(R.string.config_help));
	                    } else if(dialogPop!=null){
	                        dialogPop.dismiss();
	                    }
					}
	            };
	            if(dialogPop==null){
					dialogPop=DialogUtil.initPop(PlcMainActivity.this,getResources().getString(R.string.configuration_failed_268),
							getResources().getString(R.string.please_reset_1296), listener,
							adapter);
						dialogPop.showAtLocation(scene_control_menu, 
					                Gravity.CENTER, 0, 0);
				}
			}
		}else{
			// Any other broadcast carries a device reply in "msgBody".
			String bsgMsg=intent.getStringExtra("msgBody");
			doBack(bsgMsg);
		}
	}
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
        String body = event.msg;
        doBack(body);
	}
	@Override
	public void receiveMsg(Object message) {
		  String bsgMsg=""+message;
	      doBack(bsgMsg);
	}
	/**
	 * Sorts a raw reply and posts it to the handler. It may run on a non-UI thread, so it only
	 * parses and posts; the single exception is the version reply, whose fields are stored
	 * directly.
	 */
	private void doBack(String backMsg){
		Log.i(TAG, backMsg);
		if(backMsg.endsWith("wack")){
       	   Message msg=Message.obtain();
       	   msg.obj=backMsg;
       	   msg.what=1;
       	   handler.sendMessage(msg);
        }else if (backMsg.endsWith("dack")) {
			Message msg = Message.obtain();
			msg.obj = backMsg;
			msg.what = 2;
			handler.sendMessage(msg);
		}else if(backMsg.startsWith("plcDeviceList:")){
			// Splitting on the tag minus its first letter leaves the part after "plcDeviceList:".
			// That part is Base64 text, decoded as UTF-8.
			String backMsg1 =backMsg.split("lcDeviceList:")[1];
			try {
				backMsg1 = new String(Base64Util.decode(backMsg1),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			// Only the name-list response is passed on. It becomes message 2, the same as a "dack"
			// reply, so both formats share one parser.
			if (backMsg1.endsWith("get_all_dev_name_rsp")) {
				Log.e(TAG, backMsg1);
				Message msg=Message.obtain();
				msg.obj=backMsg1;
				msg.what=2;
				handler.sendMessage(msg);
			}
		} else if (backMsg.endsWith("skack")) {
			Message msg = Message.obtain();
			msg.obj = backMsg;
			msg.what = 3;
			handler.sendMessage(msg);
		}else if(backMsg.endsWith("vack") ||backMsg.endsWith("version_ack")){
			String[] alls=backMsg.split("%");
			// Field 3 is "soft#hard". For example, "S1#H1" sets softV "S1" and hardV "H1"; message
			// 12580 then asks for the device list.
			hardV=alls[3].split("#")[1];
			softV=alls[3].split("#")[0];
			Message msg=Message.obtain();
			msg.obj=backMsg;
			msg.what=12580;
			handler.sendMessage(msg);
		}else if (backMsg.endsWith("tack")&&backMsg.contains(mac)) {
			Message msg=Message.obtain();
       	  	msg.obj=backMsg;
       	    msg.arg1=113;
       	    handler.sendMessage(msg);
		}else if(backMsg.endsWith("reboot_rsp")){
			Message msg=Message.obtain();
			msg.obj=backMsg;
			msg.what=213;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Mina response timeouts trigger nothing here; pending progress dialogs end through their own
	 * timeout listeners.
	 */
	@Override
	public void doWhenTimeOut(IoSession session) {
		
    }
	/**
	 * Returns the reported name unless it is null, empty or "#"; the caller's fallback is used
	 * then. For example, ("x", "#", "unknow") returns "unknow".
	 */
	private String getDeviceName(String mac,String deviceBackName,String useName) {
		if (deviceBackName==null||"".equals(deviceBackName) ||"#".equals(deviceBackName)) {
			return useName;
		}
		return deviceBackName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plc_set:		
			// Until the "skack" reply has arrived, a tap only requests Wi-Fi name and password; a
			// later tap opens PlcSsidPwdActivity with them.
			if (!isGetInfoOK) {
				String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				String phoneMac = NetUtil.getMacAddress(this);
				phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
				String	cmd = "wan_phone%" + phoneMac + "%" + devicePwd
						+ "%check%sk";
				Smart2Thread	s2t = new Smart2Thread(cmd, userJID, this, phoneMac, handler,model,"",minaHandler);
				s2t.start();
				Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquiring_information_1299), Toast.LENGTH_LONG).show();
			}else{
				Bundle bd = new Bundle();
				bd.putString("plc_ssid", plc_ssid);
				bd.putString("plc_pwd", plc_pwd);
				bd.putString("plc_mac", mac);
				bd.putString("plc_device_pwd", devicePwd);
				Intent it = new Intent();
				it.setClass(PlcMainActivity.this, PlcSsidPwdActivity.class);
				it.putExtras(bd);
				startActivity(it);
			}
			break;
		case R.id.plc_timer_layout:
			if(hardV!=null&&!"".equals(hardV)){
				if (DataUtil.compareVersion(softV, "PLC_SW_V2.3",2)) {
					Toast.makeText(this,getResources().getString(R.string.plc_support),Toast.LENGTH_LONG).show();
	        	}else{
					// Editing the timer requires versions known, the firmware check passed and
					// timer info loaded, the same gates as the timer switch.
					if(!isGetInfoOk){
						Toast.makeText(PlcMainActivity.this,getResources().getString(R.string.ddinfo_get), Toast.LENGTH_LONG).show();
					}else{
						addLightTimer();
					}
				}  
			}else{
				Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquiring_device_information_1201), Toast.LENGTH_LONG).show();
			}		
			break;
		case R.id.plc_config_btn:{
			// The first tap only shows the guide screen and clears the "plc_config" flag;
			// configuration starts on a later tap.
			boolean isFirstShow=LocalInfoUtil.getBooleanValueFromSP(this,"first_flag", "plc_config");
			if(isFirstShow){
				Intent pIntent=new Intent(this, ProtectChargeGuildActivity.class);
				pIntent.putExtra("devicetype", "plc_config");
				startActivity(pIntent);
				LocalInfoUtil.saveValue(this, "first_flag", "plc_config", false);
				return;
			}
			if (plc_ssid!=null&&!"".equals(plc_ssid)&&isGetInfoOK) {
				WifiAdmin wifiAdmin=new WifiAdmin(this);
				String ssid=wifiAdmin.getSSID();
				// The phone must be on the device's own network, because the configuration
				// broadcast is local.
				if (!ssid.equals(plc_ssid)) {
					Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.switch_to_plc_wifi_1298),
							Toast.LENGTH_LONG).show();
					return;
				}
				myDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
						getResources().getString(R.string.title_alert),
						getResources().getString(R.string.configuring_smart_plug_799), 30000, new OnTimeOutListener() {
							public void onTimeOut(SuperProgressDialog dialog) {
				                String[] strs = new String[] {
						                getResources().getString(R.string.reset_description_270),
										getResources().getString(R.string.auto_ok)
					           };
					    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(PlcMainActivity.this,
					                    R.layout.dialog_list_item, R.id.name, strs);
					            OnItemClickListener listener = new OnItemClickListener() {
					                @Override
					                public void onItemClick(AdapterView<?> arg0, View arg1,
					                                        int arg2, long arg3) {
					                    if (arg2 == 0) {
					                        DataUtil.openWeb(PlcMainActivity.this, getString(R.string.config_help));
					                    } else if(dialogPop!=null){
					                        dialogPop.dismiss();
					                    }
									}
					            };
					            if(dialogPop==null){
									dialogPop=DialogUtil.initPop(PlcMainActivity.this,getResources().getString(R.string.configuration_failed_268),
											getResources().getString(R.string.please_reset_1296), listener,
											adapter);
										dialogPop.showAtLocation(scene_control_menu, 
									                Gravity.CENTER, 0, 0);
								}
							}
						});
				// Starts the UDP scan and puts the shared flags into configuration mode (1000 ms
				// sleep, isConfigFinish false). The result comes back through ConfigEvent or
				// doReceive(Intent), and both restore the flags.
				Intent intent = new Intent();
				intent.putExtra("msgBody", "startScan");
				intent.setAction("norvoro.udpbroadcast");
				sendBroadcast(intent);
				WirelessConfigureNewFragment.isConfigFinish = false;
				BaseUdpBroadcastService.configSleepTime = 1000;
				BaseUdpBroadcastService.tempMac="";
				// An empty device Wi-Fi password is sent as "none".
				new MiniConfigUtil(this,handler, 
						plc_pwd.equals("") ? "none"
										: plc_pwd,"");			 
			}else{
				String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				String phoneMac = NetUtil.getMacAddress(this);
				phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
				String	cmd = "wan_phone%" + phoneMac + "%" + devicePwd
						+ "%check%sk";
				Smart2Thread	s2t = new Smart2Thread(cmd, userJID, this, phoneMac, handler,model,"",minaHandler);
				s2t.start();
				Toast.makeText(PlcMainActivity.this, getResources().getString(R.string.acquiring_plc_information_1297), Toast.LENGTH_LONG).show();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Restores the shared configuration flags, so leaving during configuration does not leave
		// the broadcast service in its faster mode.
		WirelessConfigureNewFragment.isConfigFinish = true;
		BaseUdpBroadcastService.configSleepTime = 5000;
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the list on every resume makes the device list start empty until a fresh reply
		// arrives.
		if(list!=null&&la!=null){
			list.clear();
			la.notifyDataSetInvalidated();
		}
		isGetInfoOk=false;
		// Reloaded so a name changed in UpdateTitleActivity shows. The header that exists receives
		// it.
		model = DeviceDao.getDeviceByMac(this, mac);
		if(hongmi_header_title!=null){
			hongmi_header_title.setText("" + model.getName());
		}else {
			commonheadertitle.setText("" + model.getName());
		}
		isGetInfoOK=false;
		model = DeviceDao.getDeviceByMac(PlcMainActivity.this, mac);
		String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String phoneMac = NetUtil.getMacAddress(this);
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		String	cmd = "wan_phone%" + phoneMac + "%" + devicePwd
				+ "%check%sk";
		Smart2Thread	s2t = new Smart2Thread(cmd, userJID, this, phoneMac, handler,model,"",new MinaHandler(this, this));
		s2t.start();
		// Online and not direct: the timer query goes to the "timetask" subdomain. Otherwise it is
		// read locally through Smart1GetInfoThread, with "total" and "brmode" queries. isGetInfoOk
		// was cleared above, so these inner checks pass.
		if (NetUtil.isNetConnect()&&!isDirect) {
			if(!isGetInfoOk){
				cmd= "wan_phone%" + mac + "%" + devicePwd + "%check#plc%timer";
				userJID= mac + "@timetask." + CommonMap.XMPPSERVERADDRESS;
				Smart2Thread s2t1 = new Smart2Thread(cmd, userJID,
						PlcMainActivity.this, phoneMac, handler, model,"timetask",new MinaHandler(this, this));
				s2t1.start();
			}
		}else{
			if(!isGetInfoOk){
	           String cmd1 = "wan_phone%" + mac + "%" + devicePwd + "%check#total%timer";
	           String brCmd = "wan_phone%" + mac +"%" + devicePwd + "%check%brmode";
  			   String allCmd =  "wan_phone%" + mac + "%" + devicePwd+"%";			
  			   Smart1GetInfoThread  sgt=new Smart1GetInfoThread(cmd1, handler, 45398, allCmd, brCmd, isDirect, this,model.getIp(),model);
  				sgt.start();
			}
		}
		// On the first resume hardV is still null and this does nothing; the list then follows the
		// version reply. On later resumes it is requested at once.
		getDeivcesData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Messages arriving after onStop are ignored until the next onStart.
		isActivityOpen=true;
	}
    @Override
    protected void onStop() {
        super.onStop();
		isActivityOpen=false;
    }

	/**
	 * Opens TimerSetActivity with timer id "1022", the same id searched for in timer replies. It
	 * passes the parsed or default open/close times, enable flags and repeat index; hasTimer tells
	 * the editor whether a timer already exists.
	 */
	private void addLightTimer() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasTimer", hasTimer);
		bundle.putString("pwd", devicePwd);
		bundle.putString("flag","plc");
		bundle.putString("mac",mac);
		bundle.putString("fastFlag", "ok");
		bundle.putString("timerid","1022");
		bundle.putString("openTime", openTime);
		bundle.putString("openEn", openEn);
		bundle.putString("closeEn",closeEn);
		bundle.putString("closetime", closeTime);
		bundle.putString("repartDate", repart);
		bundle.putBoolean("isDirect", isDirect);
		bundle.putString("relayType", "plc");
		bundle.putInt("num",0);
		Intent intent = new Intent();
		intent.setClass(this, TimerSetActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
