/*
 * Shows and controls the USB output of one device, found by the "mac" intent extra. It polls the
 * device state every five seconds, switches the output, opens the timer and delay screens, and
 * starts or stops ProtectService. Replies come in through receiveMsg (MINA) or XmppConnectionEvent
 * and go to doBack(String), which only posts Messages; handleMessage then updates the views on the
 * main thread. usbState, isGetInfoOk and the static DeviceDetailActivity.timeList are shared
 * across these paths, and timeList is replaced by a filtered copy before the timer screen reads
 * it.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CountDownTimerUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1GetInfoThread;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.service.ProtectService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

/**
 * Acts as the Handler callback for every worker thread, and as the MINA listener whose replies
 * feed doBack(String).
 */
public class FoxUSBMainActivity extends RootActivity implements Handler.Callback, View.OnClickListener, MinaResponseTimeOutListener, MinaListener {
	/**
	 * usbState holds "open" or "close" from the last reply and stays null until one arrives; delay
	 * holds the raw delay string from the device info.
	 */
	private String mac,pwd,phoneMac,delay,usbState;
	private RelativeLayout btn_layout;
	private TextView fox_usb_timer,fox_usb_delay,fox_usb_timer_detail,fox_usb_delay_detail;
	public TextView fox_usb_protect_detail;
	/**
	 * Static, so it holds the view of the instance whose initView ran most recently.
	 */
	public static TextView device_protect;
	private Handler handler;
	private ImageButton fox_usb_btn;
	private DeviceModel dm;
	/**
	 * Updated on every countdown tick and passed to the delay screens as the remaining
	 * milliseconds.
	 */
	private long delayLongTime = 0l;
	private String delayText = "";
	private String  delayTime = "";
	private Timer checkStateTimer;
	private SuperProgressDialog doDialog;
	/**
	 * Current delay countdown; showTitle cancels any earlier one before it starts a new one.
	 */
	private DelayCount dc;
	/**
	 * Gates the timer and delay screens; set when device info is parsed and reset in onResume so
	 * the info is fetched again.
	 */
	private boolean isGetInfoOk = false;
	private boolean isDirect = false;
	private String delayState;
	private TextView opentxt;
	private View currentView;
	/**
	 * Each animation step changes the button area weight by 0.05, clamped between minWeight and
	 * maxWeight.
	 */
	private static final float STEP = 0.05f;
	private boolean isButtonSmall;
	private float maxWeight = 1.0f, minWeight = 0.3f;
	private MinaHandler minaHandler;
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fox_usb_main);
		initCommonHeader();
		commonheadertitle.setText("主USB");
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doBack();
			}
		});
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);

		// Created before any worker starts, because every thread posts its results to this
		// handler.
		handler = new Handler(this);
		// MinaHandler gets this activity as both listener and timeout listener.
		minaHandler = new MinaHandler(this, this);
		initView();
		initData();
		// Fills the list with ten fixed rows, each labelled with its index and a string resource.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("txt", "第 " + i + getResources().getString(R.string.record_1267));
			map.put("img", R.drawable.kit_switch_small);
			data.add(map);
		}
		String[] from = {"txt","img"};
		int[] to = {R.id.fox_item_txt,R.id.fox_item_img};
		SimpleAdapter sa  = new SimpleAdapter(this, data, R.layout.fox_list_item, from, to);
		listview.setAdapter(sa);
		// The timer runs off the main thread, so it posts what=323 instead of calling checkState
		// directly; it first fires after 10 ms, then every 5000 ms, until onDestroy cancels it.
		checkStateTimer = new Timer();
		TimerTask ts = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 323;
				handler.sendMessage(msg);
			}
		};
		checkStateTimer.schedule(ts,  10, 5000);
	}

	private void initView() {
		btn_layout = (RelativeLayout)findViewById(R.id.btn_layout);
		opentxt = (TextView)findViewById(R.id.opentxt);
		opentxt.setOnClickListener(this);
		listview= (ListView) findViewById(R.id.listview);
		fox_usb_btn = (ImageButton)findViewById(R.id.fox_usb_btn);
		fox_usb_btn.setOnClickListener(this);

		fox_usb_timer = (TextView)findViewById(R.id.fox_usb_timer);
		fox_usb_timer.setOnClickListener(this);
		fox_usb_timer_detail = (TextView)findViewById(R.id.fox_usb_timer_detail);
		fox_usb_timer_detail.setOnClickListener(this);

		fox_usb_delay = (TextView)findViewById(R.id.fox_usb_delay);
		fox_usb_delay.setOnClickListener(this);
		fox_usb_delay_detail = (TextView)findViewById(R.id.fox_usb_delay_detail);
		fox_usb_delay_detail.setOnClickListener(this);

		device_protect = (TextView)findViewById(R.id.fox_usb_protect);
		device_protect.setOnClickListener(this);
		fox_usb_protect_detail = (TextView)findViewById(R.id.fox_usb_protect_detail);
	}

	private void initData() {
		// Requires a "mac" extra and a stored device for that MAC; isDirect is true only when the
		// stored flag is 1.
		mac = getIntent().getExtras().getString("mac");
		dm = DeviceDao.getDeviceByMac(this, mac);
		isDirect= (dm.getIsDirect()==1)?true:false;
		pwd= dm.getPassword();
		phoneMac = PhoneInfoUtil.getPhoneMac(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fox_usb_timer: {
				// Each entry of timeList is passed under its index as key ("0", "1", …), with
				// "num" giving the count.
				if (isGetInfoOk) {
					Bundle bundle = new Bundle();
					bundle.putString("fastFlag","ok");
					bundle.putString("type", "timer");
					bundle.putInt("num", DeviceDetailActivity.timeList.length);
					bundle.putString("mac", mac);
					bundle.putString("pwd", pwd);
					bundle.putBoolean("isDirect",false);
					bundle.putString("relayType","fox_usb");
					for (int i = 0; i < DeviceDetailActivity.timeList.length; i ++) {
						bundle.putString(Integer.toString(i), DeviceDetailActivity.timeList[i]);
					}
					Intent it = new Intent(this, TimerActivity.class);
					it.putExtras(bundle);
					startActivity(it);
				} else {
					// Without device info, asks for it again and tells the user to wait.
					checkTimerData();
				AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), this);
				}
				break;
			}
			case R.id.fox_usb_delay: {
				if (isGetInfoOk) {
					Bundle bundle = new Bundle();
					bundle.putString("fastFlag","ok");
					bundle.putLong("delayTime", delayLongTime);
					bundle.putBoolean("isOpen", "open".equals(usbState) ? true : false);
					bundle.putString("mac", mac);
					bundle.putString("pwd", pwd);
					bundle.putBoolean("isDirect",isDirect);
					bundle.putString("relayType", "fox_usb");
					// With no delay set, opens the screen that adds one; otherwise opens the delay
					// settings.
					if (delay==null||"".equals(delay)) {
						Intent it = new Intent();
						it.setClass(this,AddDelayTaskActivity.class);
						it.putExtras(bundle);
						startActivity(it);
					} else {
						Intent it = new Intent();
						it.setClass(this, DelaySettingActivity.class);
						it.putExtras(bundle);
						startActivity(it);
					}
				} else {
					checkTimerData();
				AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), this);
				}
				break;
			}
			case R.id.opentxt: {
				// Flips the direction of the animation; message 1 then drives
				// setCurrentViewParams.
				currentView = v;
				v.setClickable(false);
				isButtonSmall = !isButtonSmall;
				v.setClickable(true);
				handler.sendEmptyMessage(1);
				break;
			}
			case R.id.fox_usb_btn: {
				// Allowed only after the state is known from a reply. usbState is flipped before
				// sending, so the command carries the target state, for example
				// "wan_phone%<phoneMac>%<pwd>%close%usb" when the output was open; the icon
				// changes only when the reply comes back.
				if (usbState != null && !"".endsWith(usbState)) {
					// The dialog times out after 12000 ms with a toast; a reply handled in
					// handleMessage dismisses it.
					doDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert), "loading", 12000, new SuperProgressDialog.OnTimeOutListener() {
						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							Toast.makeText(FoxUSBMainActivity.this, getResources().getString(R.string.timeout) + "", Toast.LENGTH_LONG).show();
						}
					});
					if ("open".equals(usbState)) {
						usbState = "close";
					} else {
						usbState = "open";
					}
					String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + usbState + "%usb";
					String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
					Smart2Thread st2 = new Smart2Thread(cmd, userJID, this, phoneMac, handler, dm, "", minaHandler);
					st2.start();
				} else {
					Toast.makeText(this, getResources().getString(R.string.acquiring_innformation_1268), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.fox_usb_protect: {
				getResources();
				// Three cases: protection is active for this device, so turn it off; active for
				// another device, so ask before moving it here; or inactive, so start it for this
				// device.
				if (ProtectService.isProtect) {
					if (mac.equals(ProtectService.compareMac)) {
						// 断电保护关闭，本地取消断电保护
						if(DataUtil.checkMac(FoxUSBMainActivity.this,mac) == 1){
								String cmd = "wan_phone%"+mac+"%"+pwd+"%alarm#1025#y#1#n#2015-1-1-10:10:00#y#0#unset%timer";
								int port = 45398;
								String beforeCmd = "wan_phone%"+mac+"%"+pwd+"%confirm#";
								String afterCmd = "%timer";
								Smart1Thread s1backMsg = new Smart1Thread(cmd, beforeCmd, afterCmd, handler,port,isDirect,FoxUSBMainActivity.this);
								s1backMsg.start();
							}else{
								// 断电保护关闭，通知远程取消断电保护
								String userJID = mac+"@" + CommonMap.XMPPSERVERADDRESS;
								// This branch builds its own phone MAC from NetUtil, lower case
								// with dashes, which hides the field of the same name.
								String phoneMac = NetUtil.getMacAddress(this).replaceAll(":","-").toLowerCase();
								String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + "alarm#1025#y#1#n#2015-1-1-10:10:10#y#0#unset#relay%timer";
								Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, phoneMac,handler,dm,"",minaHandler);
									s2t.start();
						}

						// The service and views are switched off at once; the code does not wait
						// for the device's reply.
						ProtectService.isProtect = false;
						stopService(new Intent(this, ProtectService.class));
						setImg(device_protect, R.drawable.kit_charge_protectionoff);
						fox_usb_protect_detail.setText("关闭");
					} else {
						// 关闭其他设备的断电保护，改为开启本设备的断电保护
						DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ProtectService.isProtect = false;
								stopService(new Intent(FoxUSBMainActivity.this, ProtectService.class));
								setImg(device_protect, R.drawable.kit_charge_protectionoff);
								fox_usb_protect_detail.setText("关闭");
								ProtectService.isProtect = true;
								ProtectService.isFirst = true;
								Intent intent_protect = new Intent(FoxUSBMainActivity.this,ProtectService.class);
								intent_protect.putExtra("mac", mac);
								intent_protect.putExtra("direct",isDirect);
								intent_protect.putExtra("pwd", pwd);
								intent_protect.putExtra("userIp",dm.getIp());
								intent_protect.putExtra("relayType","");
								startService(intent_protect);
								setImg(device_protect, R.drawable.kit_charge_protection);
								fox_usb_protect_detail.setText(getResources().getString(R.string.open));
						}};
						AlertUtil.showDialog(this, getResources().getString(R.string.iscontinue), getResources().getString(R.string.charge_protection_redundant_alert_1199), save);
					}
				} else {
					//  没有开启断点保护 通知开启
					ProtectService.isProtect = true;
					ProtectService.isFirst = true;
					Intent intent_protect = new Intent(FoxUSBMainActivity.this,ProtectService.class);
					intent_protect.putExtra("mac", mac);
					intent_protect.putExtra("direct",isDirect);
					intent_protect.putExtra("pwd", pwd);
					intent_protect.putExtra("userIp",dm.getIp());
					intent_protect.putExtra("relayType","");
					startService(intent_protect);
					setImg(device_protect, R.drawable.kit_charge_protection);
					fox_usb_protect_detail.setText("开启");
				}
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// String concatenation turns a null obj into "null"; for a 113 message, obj is a
		// DeviceInfoModel and its toString is logged.
		String backMsg = msg.obj+"";
		// 日志中隐藏设备密码
		String logMsg = (pwd == null || pwd.isEmpty()) ? backMsg : backMsg.replace(pwd, "***");
		LogUtil.logMsg(this,"=========FoxUSBMainBackMsg======="+logMsg);
		// Checked in order: what 323 polls, what 1 animates, what 2 or any text ending in "uack"
		// is a switch reply, and arg1 113 carries parsed device info.
		if (msg.what == 323) {
			checkState();
		} else if(msg.what == 1) {
			setCurrentViewParams();
		} else if(msg.what == 2 || backMsg.endsWith("uack")) {
			if(doDialog != null){
				doDialog.dismiss();
			}
			// The state is the fourth %-separated field: "wan_phone%aa%pw%open%usb" gives "open".
			// Shorter replies leave the icon unchanged.
			String[] backMsgs = backMsg.split("%");
			if(backMsgs.length > 3){
				// wan_phone%<mac>%<pwd>%open%usb
				usbState = backMsg.split("%")[3];
				if ("open".equals(usbState)) {
					fox_usb_btn.setBackgroundResource(R.drawable.kit_on_icon);
				} else {
					fox_usb_btn.setBackgroundResource(R.drawable.kit_off_icon);
				}
			}
		} else if(msg.arg1 == 113){
			isGetInfoOk = true;
			if(DataUtil.checkMac(this,mac) == 1 || !NetUtil.isNetConnect()){
				isGetInfoOk = true;
			}
			DeviceInfoModel dif = (DeviceInfoModel)msg.obj;
			if (dif!=null) {
				DeviceDetailActivity.timeLength = dif.getTimerListLength();
				DeviceDetailActivity.timeList = dif.getTimerList();
				List<String> strs = new ArrayList<String>();
				for(int i = 0; i < DeviceDetailActivity.timeList.length; i ++){
					// 保护请求
					String timerDetail = DeviceDetailActivity.timeList[i];
					// Entries containing "#1025#" but not "#unset#" set the protection view; it
					// shows on only while ProtectService is running and the time in field 5 has
					// not yet passed.
					if(timerDetail != null && timerDetail.contains("#1025#") && !timerDetail.contains("#unset#")){
						// 断电保护已开启
						if(DataUtil.isServiceRunning(this,ProtectService.class.getName())){
							String nowTime = DateUtil.getNowDate("yyyy-MM-dd-HH:mm:ss");
							String backTime = DeviceDetailActivity.timeList[i].split("#")[5];
							if(isTimePassed(nowTime, backTime)){
								// 断电保护过期
								setImg(device_protect,R.drawable.kit_charge_protectionoff);
								fox_usb_protect_detail.setText(getResources().getString(R.string.close));
								ProtectService.isProtect = false;
							}else{
								// 断电保护未过期
								setImg(device_protect,R.drawable.kit_charge_protection);
								fox_usb_protect_detail.setText(getResources().getString(R.string.open));
								ProtectService.isProtect = true;
							}
						}else{
							setImg(device_protect,R.drawable.kit_charge_protectionoff);
							fox_usb_protect_detail.setText(getResources().getString(R.string.close));
							ProtectService.isProtect = false;
						}
					}
					// 只显示usb的普通定时任务
					if(timerDetail != null && timerDetail.split("#").length == 9){
						if("usb".equals(timerDetail.split("#")[8])
								&& DeviceDetailActivity.timeList[i] != null && !DeviceDetailActivity.timeList[i].contains("#1024#")
								&& !DeviceDetailActivity.timeList[i].contains("#1025#") && !DeviceDetailActivity.timeList[i].contains("#1125#")
								&& !DeviceDetailActivity.timeList[i].contains("#1225#") && !DeviceDetailActivity.timeList[i].contains("#1029#") && !DeviceDetailActivity.timeList[i].contains("#1129#")
								){
							strs.add(DeviceDetailActivity.timeList[i]);
						}
					}
				}
				// Overwrites the static list, so the timer screen opened later receives only the
				// filtered USB entries.
				DeviceDetailActivity.timeList = strs.toArray(new String[strs.size()]);
				DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.length;
				delay = dif.getDelayTime();
				// The expected form is "<time>----<state>": "2015-1-1-10:10:00----y" gives the
				// time and "y". "allen_close" counts as no delay.
				if(delay!=null&&!"".equals(delay) && !"allen_close".equals(delay)){
					delayTime = delay.split("----")[0];
					delayState = delay.split("----")[1];
				}
				if(delay!=null&&!"".equals(delay) && !"allen_close".equals(delay)){
					showTitle(delayTime,delayState);
				}else{
					// Without a parsed delay, passes "" for "allen_close" or the raw value, and
					// derives "y" or "n" from usbState, or null if it is unknown.
					showTitle("allen_close".equals(delay)?"":delay, usbState==null?null:("open".equals(usbState)?"y":"n"));
				}
				//显示定时时间
				TimerModel tm = TimerUtil.getMinTime(DeviceDetailActivity.timeList);
				if (tm!=null) {
					fox_usb_timer_detail.setText(tm.getWeek()+tm.getTime()+tm.getState());
					setImg(fox_usb_timer,R.drawable.kit_timing_icon);
				} else {
					fox_usb_timer_detail.setText(getResources().getString(R.string.no_timing_1269));
					setImg(fox_usb_timer,R.drawable.kit_timing_iconoff);
				}
				isGetInfoOk = true;
			}
		}
		return false;
	}

	/**
	 * 处理返回信息
	 */
	private void doBack(String backMsg){
		// May run on a network thread, so it only builds data and posts Messages. Replies that
		// match neither case are ignored.
		DeviceInfoModel dif;
		if(backMsg.endsWith("uack")){
			Message message = Message.obtain();
			message.what = 2;
			message.obj = backMsg;
			handler.sendMessage(message);
		}else if((backMsg.contains("tack") && backMsg.contains("check#"))){
			// 获取设备信息
			String allCmd	= "wan_phone%"+phoneMac+"%"+pwd+"%";
			// Parsing happens here, off the main thread; the resulting model, possibly null,
			// travels as msg.obj with arg1 113.
			dif = Smart2GetInfoUtil.getFoxTimerInfo(this,backMsg, mac,pwd,allCmd,isDirect,dm,"fox_usb");
			Message message = Message.obtain();
			message.arg1 = 113;
			message.obj = dif;
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the flag makes a return from the timer or delay screen fetch fresh info.
		isGetInfoOk = false;
		checkTimerData();

		// The protection view follows the static ProtectService fields: it shows on only if
		// protection is active and its MAC is this one.
		if (ProtectService.isProtect) {
			if (mac.equals(ProtectService.compareMac)) {
				setImg(device_protect, R.drawable.kit_charge_protection);
				fox_usb_protect_detail.setText(getResources().getString(R.string.open));
			} else {
				setImg(device_protect, R.drawable.kit_charge_protectionoff);
				fox_usb_protect_detail.setText(getResources().getString(R.string.close));
			}
		} else {
			setImg(device_protect, R.drawable.kit_charge_protectionoff);
			fox_usb_protect_detail.setText(getResources().getString(R.string.close));
		}
	}

	/**
	 * Parses backTime and compares it with the current clock. If parsing fails, it falls back to a
	 * text comparison of nowTime and backTime.
	 */
	private boolean isTimePassed(String nowTime, String backTime){
		try {
			return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").parse(backTime).getTime() < System.currentTimeMillis();
		} catch (ParseException e) {
			return nowTime.compareTo(backTime) > 0;
		}
	}

	private void checkState(){
		// A status query sent to the "getDeviceStatus." JID; the reply ends in "uack" and updates
		// usbState.
		String cmd = "wan_phone%"+mac+"%"+pwd+"%check%usb";
		String userJID = mac+"@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread s2t = new Smart2Thread(cmd, userJID, this,phoneMac,handler,dm,"getDeviceStatus",minaHandler);
		s2t.start();
	}

	/**
	 * Counts down from now to delayTime with one-second ticks: a time 90 s ahead gives t = 90000.
	 * A past time starts nothing. With an empty delayTime, curData stays at now, so dt equals cur
	 * and a zero-length countdown starts, whose finish applies delayState. A parse failure is only
	 * printed.
	 */
	private void showTitle(String delayTime, String delayState) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date curData = new Date(System.currentTimeMillis());
		try {
			long cur = curData.getTime();
			if (delayTime != null && !delayTime.equals("")) {
				curData = fmt.parse(delayTime);
			} else {
				fox_usb_delay_detail.setText(getResources().getString(R.string.no_delay_1270));
			}
			long dt = curData.getTime();
			if (cur<dt||cur==dt) {
				long t=dt-cur;

				// Cancels any earlier countdown so two timers never write to the same views.
				if (dc!=null) {
					dc.cancel();
					dc = null;
				}
				dc = new DelayCount(t, 1000,delayState);
				dc.start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void receiveMsg(Object message){
		// Converts the MINA message to text, with null becoming "null", and routes it like an XMPP
		// reply.
		String msg = message + "";
		doBack(msg);
	}

	@Override
	protected void onDestroy() {
		// Stops the polling timer and the countdown so neither runs after the screen is gone.
		super.onDestroy();
		if(checkStateTimer!=null){
			checkStateTimer.cancel();
		}
		if(dc!=null){
			dc.cancel();
		}
	}

	/**
	 * 延时倒计时
	 */
	private class DelayCount extends CountDownTimerUtil {
		private String delayState;

		public DelayCount(long millisInFuture, long countDownInterval, String delayState) {
			super(millisInFuture, countDownInterval);
			this.delayState = delayState;
		}

		@Override
		public void onFinish() {
			delay = null;
			delayText = null;
			/*
			 * 时间到后，去掉延时显示状态。
			 */
			setImg(fox_usb_delay,R.drawable.kit_delay_time_iconoff);
			if("y".equals(delayState)){
				fox_usb_btn.setBackgroundResource(R.drawable.kit_on_icon);
				// For device versions 7 and 8 the stored status is not changed, but the device is
				// still saved.
				if (dm.getVersion()!=7&&dm.getVersion()!=8) {
					dm.setStatus("open");
				}
				DeviceDao.updateDevice(FoxUSBMainActivity.this,dm);
				usbState = "open";
			}else if(delayState != null){
				fox_usb_btn.setBackgroundResource(R.drawable.kit_off_icon);
				if (dm.getVersion()!=7&&dm.getVersion()!=8) {
					dm.setStatus("close");
				}
				DeviceDao .updateDevice(FoxUSBMainActivity.this, dm);
				usbState = "close";
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Stores the remaining time for the delay screens. 125000 ms gives 125000/60000 = 2 >
			// 0, so "2" plus the minutes text; 45000 ms gives second = 45, so "45" plus the
			// seconds text.
			delayLongTime = millisUntilFinished;
			long ss = 1000;
			long mi = ss * 60;
			long hh = mi * 60;
			long dd = hh * 24;

			long day = millisUntilFinished / dd;
			long hour = (millisUntilFinished - day * dd) / hh;
			long minute = (millisUntilFinished - day * dd - hour * hh) / mi;
			long second = (millisUntilFinished - day * dd - hour * hh - minute * mi) / ss;
			if ((millisUntilFinished / 60000) > 0) {
				delayText = (millisUntilFinished / 1000 / 60) + getResources().getString(R.string.minutes_slow_lead_to_deviation_1206) + ("n".equals(delayState) ? "关闭" : "打开");
			} else {
				delayText = (second) + getResources().getString(R.string._seconds_later_1207) + ("n".equals(delayState) ? "关闭" : "打开");
			}
			fox_usb_delay_detail.setText(delayText);
			setImg(fox_usb_delay,R.drawable.kit_delay_time_icon);
		}
	}

	/**
	 * Does nothing once info is loaded. Online, it asks the "timetask." JID for the timers;
	 * offline, Smart1GetInfoThread queries the device on port 45398 with the total-timer and
	 * brmode commands.
	 */
	private void checkTimerData() {
		if(NetUtil.isNetConnect()){
			if(!isGetInfoOk) {
				String cmd = "wan_phone%"+mac+"%"+pwd+"%check#relay%timer";
				String userJID = mac+"@timetask." + CommonMap.XMPPSERVERADDRESS;
				Smart2Thread s2t = new Smart2Thread(cmd, userJID, this,phoneMac,handler,dm,"timetask",minaHandler);
				s2t.start();
			}
		} else {
			if(!isGetInfoOk){
//				 获取本地定时信息
				String cmd = "wan_phone%"+mac+"%"+pwd+"%check#total%timer";
				String brCmd = "wan_phone%"+mac+"%"+pwd+"%check%brmode";
				String allCmd = "wan_phone%"+mac+"%"+pwd+"%";
				Smart1GetInfoThread sgt = new Smart1GetInfoThread(cmd,handler,45398,allCmd,brCmd,isDirect,this,dm,"fox_usb");
				sgt.start();
			}
		}
	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void doReceive(Intent data) {

	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// XMPP replies take the same path as MINA replies.
		String msg = event.msg;
		doBack(msg);
	}

	/**
	 * 动态设置TextView的图标资源，图标显示在上方
	 * @param textView  	被替换图片的textView
	 * @param drawableId	图片的资源ID
	 */
	private void setImg(TextView textView,int drawableId){
		Resources res = getResources();
		Drawable br_icon = res.getDrawable(drawableId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size.
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		textView.setCompoundDrawables(null, br_icon, null, null);
	}

	/**
	 * Animates the split between the button area and the list one step per message, repeating
	 * every 20 ms until the weight reaches its clamp. Growing from 0.3 to 1.0 takes about fourteen
	 * steps of 0.05. While growing, the list gets 1 minus the weight; while shrinking, it stays at
	 * 0.3.
	 */
	private void setCurrentViewParams() {
		if(currentView != null) {
			LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
			if (params != null) {
				float realWidth = params.weight;
				float nextWidth ;
				if(isButtonSmall) {
					nextWidth = realWidth - STEP;
				} else {
					nextWidth = realWidth + STEP;
				}
				if (nextWidth > maxWeight) {
					nextWidth = maxWeight;
				} else if (nextWidth < minWeight) {
					nextWidth = minWeight;
				}
				if (!isButtonSmall) {
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
					params1.weight = nextWidth;
					btn_layout.setLayoutParams(params1);
					LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) listview.getLayoutParams();
					params2.weight = 1 - nextWidth;
					listview.setLayoutParams(params2);
				} else {
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
					params1.weight = nextWidth;
					btn_layout.setLayoutParams(params1);
					LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) listview.getLayoutParams();
					params2.weight = 0.3f;
					listview.setLayoutParams(params2);
				}
				if (nextWidth!=maxWeight && nextWidth!=minWeight) {
					handler.sendEmptyMessageDelayed(1, 20);
				}
			}
		}

	}

	private void doBack() {
		// Returns the last known usbState under "backMsg" with result code 2 before finishing.
		Bundle bd = new Bundle();
		bd.putString("backMsg", usbState);
		Intent it = new Intent();
		it.putExtras(bd);
		setResult(2, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by doBack, which sets the result before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			doBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
