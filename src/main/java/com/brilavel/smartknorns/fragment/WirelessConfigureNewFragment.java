/*
 * Drives the phone-side Wi-Fi setup of a device. The user confirms the current SSID and a
 * password. The fragment then either hands them to MiniConfigUtil or runs WifiConfigThread, which
 * joins the network named by the activity's wifi field, sends a packed %-separated command over
 * TCP, reads back the device MAC and switches the phone back to its previous network. Progress
 * goes through a Handler on the main thread, fed by the timer thread from startProgress and by
 * UdpBroadcast, which posts the phone's address to a service each second. The final result arrives
 * in doReceive, which either binds and registers the device and opens the rename screen, or
 * restores the old network and shows a failure dialog. Background threads and the UI share plain
 * flags such as configBack, findMac, isTimerStart and udp_thread.
 */
package com.brilavel.smartknorns.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.DeviceConfigureNewActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.base.BaseFragment;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.garrevik.change.util.ConfigUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DialogUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.MiniConfigUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.handler.AnimationHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.RoundProgressBar;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.DevicePluginDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.BindFailRecordModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import smartplug.JniC;

public class WirelessConfigureNewFragment extends BaseFragment implements Handler.Callback
{
	private static String TAG="WirelessConfigureNewFragment";
	private DeviceConfigureNewActivity fa;
	private Button confirmBtn,cancelbtn;
	private Button confirmBtnDeep;
	private TextView ssidTV;
	private EditText pwdET;
	private ImageButton eye;
	private WifiAdmin wifiAdmin;
	/**
	 * Last address computed by UdpBroadcast from the Wi-Fi IP; it is static, so every instance of
	 * the fragment shares it.
	 */
	static private String ip;
	private UdpBroadcast udpBroadcast;
	/**
	 * findMac is set by WifiConfigThread once the phone is back on its old network with an
	 * address; while it is true and getMac is false, UdpBroadcast advances the progress value from
	 * 45.
	 */
	private boolean findMac,getMac;
	private JniC jnic;
	private WifiConfiguration wcg;
	private Handler mHandler=null;
	/**
	 * udp_thread keeps UdpBroadcast looping until onDestroy clears it; while udp_stop is true the
	 * loop body is skipped.
	 */
	private boolean udp_thread,udp_stop;
	private Intent baseUdpBroadcastService;
	private WifiConfigThread wifiConfigThread=null;
	private RoundProgressBar progressRound;
	private View rootView;
	/**
	 * Public and static; it is cleared only when the MiniConfigUtil path starts, and set true on
	 * cancel, failure, success and destroy.
	 */
	public static boolean isConfigFinish=false;
	boolean  initialDone=false;
	private int wifiIndex=0;
	boolean cmdLock=false;
	/**
	 * preWifiName holds the SSID the phone was on when doWifiConfig ran; every exit of
	 * WifiConfigThread switches back to it.
	 */
	private String device_word,devicetype,ssid,password,device_mac,preWifiName=null;
	/**
	 * SSID of the network the phone must join to talk to the device, copied from the activity in
	 * onCreateView and onResume.
	 */
	String wifi;
	/**
	 * Set by stopConfig; WifiConfigThread polls it at each wait and abandons the run, usually
	 * switching back to preWifiName first.
	 */
	private boolean configBack=false;
	/**
	 * A String rather than a boolean: doReceive acts only while it is "false", and sets it to
	 * "true" after a success so later broadcasts are ignored.
	 */
	private String isFinishedConfig="false";
	/**
	 * True from the confirm tap until cancel or failure; doReceive shows the failure popup only
	 * while it is true.
	 */
	public boolean isStartedConfigure=false;
	private boolean isTimerStart=false;
	private FinalDb db;
	private PopupWindow dialogPop;
	private String currentSSID="";

	private ImageButton scene_control_menu;
	public Button ap_button;
	private ImageButton direct_button;
	public String text="";
	private MinaHandler minaHandler=new MinaHandler(new MinaListener(){

		@Override
		public void receiveMsg(Object message) {
			System.out.println("========="+ "MainActivity" +" bind receive========"+message.toString());
			String body=message.toString();
			String[] arr=body.split("%");
			try {
				// A successful main or sub bind reply carries the MAC in its second %-separated
				// field, and the matching pending BindFailRecordModel row saved in doReceive is
				// deleted. Single quotes are doubled because the MAC is pasted into the where
				// clause. A reply without any % throws on arr[1], and the catch below only prints
				// it.
				if(body.contains("success") && body.contains("main_bind_new_rsp")) {
					db.deleteByWhere(BindFailRecordModel.class, "mac='"+arr[1].replace("'", "''")+"' and flag='main'");
				} else if(body.contains("success") && body.contains("sub_bind_new_rsp")) {
					db.deleteByWhere(BindFailRecordModel.class, "mac='"+arr[1].replace("'", "''")+"' and flag='sub'");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	},null);
	/**
	 * Stops the progress timer, ends the UdpBroadcast loop and marks configuration finished so the
	 * broadcast service returns to its 5000 sleep time.
	 */
	@Override
	public void onDestroy(){
		isConfigFinish = true;
		BaseUdpBroadcastService.configSleepTime = 5000;
		udp_thread=false;
		LogUtil.logMsg(fa,"停止ip更新");
		stopProgress();
		super.onDestroy();
	}
	
	/**
	 * Wires all views and listeners and reads the phone's current SSID as the network to
	 * configure. It relies on devicetype and wifi having been copied from the activity first,
	 * which onCreateView does before calling it.
	 */
	private void initView(){
		direct_button = (ImageButton)rootView.findViewById(R.id.direct_button);
		ap_button=(Button) rootView.findViewById(R.id.ap_button);
		// The direct-configuration button is hidden for the device types listed here and in the
		// later doorbell/k1pro check; its label copies whatever visibility results.
		if("mul_device".equals(devicetype)||"snj".equals(devicetype)||"bottle".equals(devicetype)||"mic_mul_device".equals(devicetype)||"fox".equals(devicetype)){
			direct_button.setVisibility(View.GONE);
		}else if("povos_1".equals(devicetype)||"povos_2".equals(devicetype)||"povos_3".equals(devicetype)){
			direct_button.setVisibility(View.GONE);
		}
		if("klight".equals(devicetype)||"klight_ap".equals(devicetype)){

			direct_button.setVisibility(View.GONE);
		}


		direct_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceConfigureNewActivity fa = (DeviceConfigureNewActivity) getActivity();
				fa.changeDirectConfigure();
			}
		});
		if("doorbell".equals(devicetype)||"k1pro".equals(devicetype)) {
			direct_button.setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.direct_button_word).setVisibility(direct_button.getVisibility());
		// Toggles between AP mode and the activity's saved original type in devicetypeCopy; the
		// activity rebuilds its screen through changeNetConfigure, and the local devicetype
		// follows the new value.
		ap_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceConfigureNewActivity fa = (DeviceConfigureNewActivity) getActivity();
				if("ap".equals(fa.devicetype)) {
					fa.devicetype=fa.devicetypeCopy;
					fa.changeNetConfigure();
					devicetype=fa.devicetype;
				}else {
					fa.devicetype="ap";
					fa.changeNetConfigure();
					devicetype=fa.devicetype;
				}
			}
		});
		// The label names the mode the button switches to: in "ap" mode it offers "Smart Setup",
		// otherwise "AP configuration".
		if("ap".equals(devicetype)){
			text = "Smart Setup";
		}else {
			text = "AP configuration";
		}
		ap_button.setText(text);
		cancelbtn=(Button) rootView.findViewById(R.id.cancelbtn);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopConfig(v);
			}
		});
		progressRound=(RoundProgressBar) rootView.findViewById(R.id.progressRound);
		eye=(ImageButton)rootView.findViewById(R.id.eye);
		scene_control_menu=(ImageButton)rootView.findViewById(R.id.scene_control_menu);
		eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrHidePassword();
			}
		});
		confirmBtnDeep=(Button) rootView.findViewById(R.id.confirmbtndeep);
		pwdET=(EditText) rootView.findViewById(R.id.pwdet);
		wifiAdmin=new WifiAdmin(getActivity());
		ssid = wifiAdmin.getSSID();
		// The password saved for this SSID under "configpwd" prefills the field; a missing value
		// becomes an empty string.
		String devicepwd = LocalInfoUtil.getValueFromSP(getActivity(),"configpwd", ssid);
		devicepwd = (devicepwd == null) ? "": LocalInfoUtil.getValueFromSP(getActivity(),"configpwd", ssid);
		pwdET.setText(devicepwd);
		ssidTV=(TextView) rootView.findViewById(R.id.ssidtv);
		// Bound to the thread that creates the view and to this class's handleMessage, so
		// background threads can update views by sending messages to it.
		mHandler=new Handler(this);
		udp_thread = true;
		udp_stop = false;
		findMac = false;
		getMac = false;
		configBack = false;
		jnic = new JniC();
		ssidTV.setText(ssid + "");
		// UdpBroadcast starts for every type not listed here, which includes "ap", "k2" and the
		// povos types.
		if(!"mini".equals(devicetype)&&!"klight".equals(devicetype)&&!"snj".equals(devicetype)&&!"bottle".equals(devicetype)&&!"k2pro".equals(devicetype)
		&&!"fox".equals(devicetype)&&!"mul_device".equals(devicetype)&&!"mic_mul_device".equals(devicetype)&&!"doorbell".equals(devicetype)&&!"k1pro".equals(devicetype)) {
			udpBroadcast = new UdpBroadcast();
			udpBroadcast.start();
		}
		confirmBtn=(Button) rootView.findViewById(R.id.confirmbtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					password = "" + pwdET.getText();
					// For k2 and fox, a null SSID, or an SSID or password containing a single
					// quote, a percent sign or Chinese characters, is rejected with a toast before
					// anything starts.
					if ("k2".equals(devicetype)|| "fox".equals(devicetype)) {
						if (ssid == null || ssid.contains("'") || ssid.contains("%") || DataUtil.isContainChinese(ssid)) {
							Toast.makeText(
									getActivity(),
									getActivity().getString(R.string.chinese_special_wifi_1523),
									Toast.LENGTH_LONG).show();
							return;
						}
						if (password == null
								|| password.contains("'") || password
								.contains("%") || DataUtil
								.isContainChinese(password)) {
							Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(R.string.chinese_special_password_1524),
									Toast.LENGTH_LONG).show();
							return;
						}
					}
					// In AP modes each % in the SSID and password is doubled, e.g. "a%b" becomes
					// "a%%b". The doubled SSID is also the key under which the password is saved
					// next.
					if ("ap".equals(devicetype) || "klight_ap".equals(devicetype)) {
						if (ssid != null && ssid.contains("%")) {
							ssid = ssid.replace("%", "%%");
						}
						if (password != null && password.contains("%")) {
							password = password.replace("%", "%%");
						}
					}
					LocalInfoUtil.saveValue(getActivity(), "configpwd", ssid,
							password);
					// The confirm button hides and the progress ring, the animated deep button and
					// the cancel button appear; startProgress begins the 1.5-second tick.
					v.setVisibility(View.INVISIBLE);
					startProgress();
					isStartedConfigure = true;
					progressRound.setVisibility(View.VISIBLE);
					confirmBtnDeep.setVisibility(View.VISIBLE);
					AnimationHandler.showConfigureAnimation(fa, confirmBtnDeep);
					cancelbtn.setVisibility(View.VISIBLE);
					// These types are configured by MiniConfigUtil, which gets the handler and the
					// password, with an empty password sent as "none". The broadcast service is
					// first switched to a 1000 sleep time and its tempMac is cleared. All other
					// types go through doWifiConfig.
					if("doorbell".equals(devicetype)||"mini".equals(devicetype)||"klight".equals(devicetype)||"snj".equals(devicetype)||
					   "bottle".equals(devicetype)||"povos_1".equals(devicetype)||"povos_2".equals(devicetype)||"povos_3".equals(devicetype)
					   ||"fox".equals(devicetype)||"k2pro".equals(devicetype)||"mul_device".equals(devicetype)||"mic_mul_device".equals(devicetype)
					        ||"k1pro".equals(devicetype)) {
						isConfigFinish = false;
						BaseUdpBroadcastService.configSleepTime = 1000;
						BaseUdpBroadcastService.tempMac = "";
						new MiniConfigUtil(fa,mHandler,
								(("" + pwdET.getText()).equals("")?"none":""+ pwdET.getText()),devicetype);
					} else {
						doWifiConfig();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Switches the password field between input types 129 and 145, showing the blue eye icon when
	 * it becomes 145 and the gray one when it becomes 129.
	 */
	private void showOrHidePassword(){
		if(pwdET.getInputType()==129){
			eye.setBackgroundResource(R.drawable.netconfigure_eye_blue);
			pwdET.setInputType(145);
		}else{
			pwdET.setInputType(129);
			eye.setBackgroundResource(R.drawable.netconfigure_eye_gray);
		}
	}
	/**
	 * Cancels a running configuration: configBack makes WifiConfigThread give up at its next
	 * check, and the UI and the service sleep time return to their idle state. The view passed in
	 * is the cancel button, which is hidden.
	 */
	private void stopConfig(View v){
		configBack = true;
		confirmBtn.setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
		isStartedConfigure = false;
		isConfigFinish = true;
		BaseUdpBroadcastService.configSleepTime = 5000;
		confirmBtnDeep.setVisibility(View.INVISIBLE);
		confirmBtnDeep.clearAnimation();
		progressRound.setProgress(0);
		progressRound.setVisibility(View.GONE);
		stopProgress();
	}
	@Override
	public void onResume() {
		// Re-read on every resume because the AP toggle changes the activity's devicetype while
		// this fragment exists.
		devicetype = fa.devicetype;
		wifi = fa.wifi;
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView=inflater.inflate(R.layout.wificonfigure_new_fragment, container,false);
		fa=(DeviceConfigureNewActivity) getActivity();
		db=FinalDb.create(fa);
		fa.getIntent().getExtras();
		devicetype = fa.devicetype;
		wifi = fa.wifi ;
		initView();
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Every 1.5 s, a background thread asks the handler to raise the ring by one. From 0 that
	 * reaches 100 after about 150 s, after which it waits 2 s more and sends "error". The loop
	 * ends once isTimerStart is false, which stopProgress sets and the "error" handling calls.
	 */
	private void startProgress(){
		isTimerStart=true;
		new Thread(){
			@Override
			public void run() {
				while(isTimerStart){
					try {
						Thread.sleep(1500);
						Message msg=new Message();
						// The next value is read from the ring itself, so a progress value set
						// elsewhere is continued from there.
						if(progressRound.getProgress()<100){
							msg.obj="updateProgress";
							msg.what=progressRound.getProgress()+1;
							mHandler.sendMessage(msg);
						}else{
							Thread.sleep(2000);
							msg.obj="error";
							mHandler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
	}
	private void stopProgress(){
		isTimerStart=false;
	}

	/**
	 * Runs only when the SSID is not null, not empty and not the text of string resource
	 * switch_wifi_1497. It stores the password under the SSID in the user_info preferences, scans,
	 * and records preWifiName for the return trip. If WifiAdmin has a configuration, it reports
	 * "wifiDisable" when checkState returns 1 and otherwise starts WifiConfigThread.
	 */
	private void doWifiConfig() {
		if(ssid!=null&&!"".equals(ssid)&&!getActivity().getResources().getString(R.string.switch_wifi_1497).equals(ssid)) {
			SharedPreferences userInfo=fa.getSharedPreferences("user_info", 0);
			userInfo.edit().putString(ssid, password).commit();
			wifiAdmin.startScan();
			preWifiName = ssid;
			if (wifiAdmin.getConfiguration() != null) {
				configBack = false;
				if (wifiAdmin.checkState() == 1) {
					Message msgDisable=new Message();
					msgDisable.obj="wifiDisable";
					mHandler.sendMessage(msgDisable);
				} else {
					wifiConfigThread=new WifiConfigThread();
					wifiConfigThread.start();
				}
			}
		}
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	/**
	 * Runs one AP-mode configuration attempt from end to end, returning on any failure or cancel,
	 * and on success leaving findMac true for UdpBroadcast. The failures it detects are sent as a
	 * "norvoro.basebroadcast" broadcast with isFinishedConfig "false" and a failedStep, which
	 * doReceive turns into a dialog.
	 */
	private class WifiConfigThread extends Thread {
		private String cmd=null;
		private byte[] buf;
		private int number=0;
		String psd=null;

		public void run() {
			findMac = false;
			getMac = false;
			// An empty password is sent as "none", so the command starts as phone%ssid%password.
			if (password.equals("")) {
				cmd = "phone" + '%' + ssid + '%' + "none";
			} else {
				cmd = "phone" + '%' + ssid + '%' + password;
			}
			// The fourth field comes from the encrypt_info preferences: the value under "first"
			// when encrypt_en is "enable", otherwise "nopassword". The same value is kept as
			// device_word.
			SharedPreferences userInfo = fa.getSharedPreferences("encrypt_info", 0);
			psd = userInfo.getString("encrypt_en", "");
			if (psd.equals("")) {
				psd = "nopassword";
			} else if (psd.equals("enable")) {
				psd = userInfo.getString("first", "");
			} else {
				psd = "nopassword";
			}
			cmd = cmd + '%' + psd;
			// the device takes the phone's current UTC offset as GMT+H[MM]
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			final int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
			final int dstOffset = cal.get(Calendar.DST_OFFSET);
			// Whole hours are truncated toward zero and the minutes come from the remainder. At
			// UTC+5:30 the sum is 19800000 ms, giving 5 and 19800 % 3600 / 60 = 30, so "GMT+530".
			// At UTC-3 it gives -3 and 0, the "00" is dropped, and the result is "GMT-3". At
			// UTC-3:30 both parts are negative, and their absolute values give "GMT-330".
			int timezoneraw= (zoneOffset + dstOffset)/3600000;
			int r=(zoneOffset + dstOffset)/1000%3600/60;
			String flag="";
			if(timezoneraw<0){
				flag="-";
			}else{
				flag="+";
			}
			String deltastr="";
			if(Math.abs(timezoneraw)<10){
				deltastr+=Math.abs(timezoneraw);
			}else{
				deltastr+=Math.abs(timezoneraw);
			}
			String deltaoffset="";
			if(Math.abs(r)<10){
				deltaoffset="0"+Math.abs(r);
			}else{
				deltaoffset+=Math.abs(r);
			}
			if("00".equals(deltaoffset)){
				deltaoffset="";
			}
			String timezone="GMT"+flag+deltastr+deltaoffset;
			cmd += "%name%" + timezone;
			
			// Packed once by JniC.PackageSendData; the same bytes are written on every send
			// attempt below.
			byte[] bcmd = jnic.PackageSendData(cmd, cmd.length());
			InputStream inputStream = null;
			int i=0;
			// wait up to 50 tries for the phone to join the device's access point
			while (true) {
				// nextIndex advances only when the one-second sleep is not interrupted, so an
				// interrupted try is repeated with the same i. Every try makes sure the device
				// network is saved through addAPConfig. On tries 0, 10, 20, 30 and 40 the phone is
				// also told to switch to it.
				int nextIndex = i;
				if(i < 50) {
					addAPConfig();
					try {
						sleep(1000);
						nextIndex = i + 1;
						if (i % 10 == 0) {
							switchWifi2Ap();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					wifiAdmin.updateWifi();
					try {
						currentSSID = wifiAdmin.getCurrentSsid();
					} catch (Exception e) {

					}

					// The device network counts as joined when the current SSID equals wifi. A
					// cancel also enters here, but then it only switches back to preWifiName and
					// returns, in the else below.
					if (configBack || wifi.equals(currentSSID)) {
						ConnectivityManager connManager = (ConnectivityManager) fa.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (!configBack) {
							Message msg = new Message();
							msg.obj = "setProgress";
							msg.what = 15;
							mHandler.sendMessage(msg);
							wifiAdmin.updateWifi();
							// Waits, without sleeping, until the phone has a non-zero address on
							// the device network; a cancel during the wait switches back and ends
							// the thread.
							String localip = intToIp(wifiAdmin.getIPAddress());
							while (localip.equals("0.0.0.0") || localip == null) {
								if (configBack) {
									switchWifi2Ssid(preWifiName);
									return;
								}
								wifiAdmin.updateWifi();
								localip = intToIp(wifiAdmin.getIPAddress());
							}
							Socket socket = null;
							// Tries up to five connects with 2-second connect and read timeouts,
							// each failure followed by a 1-second pause. The target is
							// DEVICE_DIRECT_IP when the phone's address starts with 192.168.145
							// and DEVICE_AP_IP otherwise, both on port 37092. If every try fails,
							// socket stays null and the thread switches back and ends without a
							// broadcast.
							for (int connect_num = 0; connect_num < 5 && !configBack; connect_num++) {
								try {
									socket = new Socket();
									String myip = DataUtil.intToIp(wifiAdmin.getIPAddress());
									InetAddress dev_addr;
									if(myip.startsWith("192.168.145")){
										dev_addr = InetAddress.getByName(CommonMap.DEVICE_DIRECT_IP);
									}else{
										dev_addr = InetAddress.getByName(CommonMap.DEVICE_AP_IP);
									}
									socket.setSoTimeout(2000);
									socket.connect(new InetSocketAddress(
											dev_addr, 37092),2000);
									break;
								} catch (IOException e) {
									e.printStackTrace();
									LogUtil.logMsg(fa,"socket重试" + connect_num);
									try {
										socket.close();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									socket = null;
									if (configBack) {
										switchWifi2Ssid(preWifiName);
										return;
									}
									try {
										sleep(1000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
								}
							}
							if (socket == null) {
								switchWifi2Ssid(preWifiName);
								return;
							}
							try {
								// Each round writes the command and reads one reply of up to 512
								// bytes, decoded by JniC.AnalyzeRecvData. The reply's second
								// %-separated field is taken as the device MAC and passed to the
								// service with isdirect "0". After three failed rounds, one second
								// apart, the exception reaches the outer catch, which reports
								// failedStep "connect0ksp3".
								int j=0;
								while(true) {
									try {
										inputStream = socket.getInputStream();
										OutputStream outputStream = socket.getOutputStream();
										outputStream.write(bcmd);
										buf = new byte[512];
										int len = inputStream.read(buf);
										String sbuf = jnic.AnalyzeRecvData(buf, len);
										String[] data_str = sbuf.split("%");
										device_mac = data_str[1];
										Log.e("WirelessConfigure","confirmbtn=="+ device_mac+ "======");
										device_word = psd;
										Map<String, Object> map2 = new HashMap<String, Object>();
										map2.put("currentConfigureMac", device_mac);
										map2.put("isdirect", "0");
										ConfigUtil.postMsgToService(fa, map2, "norvoro.udpbroadcast");
										break;
								    } catch (Exception e) {
										if ((j = j + 1) >= 3) {
											throw e;
									    }
								    	sleep(1000);
								    }
							    }
							} catch (Exception e) {
								e.printStackTrace();

								Intent intent = new Intent();
								intent.putExtra("isFinishedConfig", "false");
								intent.putExtra("failedStep", "connect0ksp3");
								intent.setAction("norvoro.basebroadcast");
								fa.sendBroadcast(intent);
								switchWifi2Ssid(preWifiName);
								return;
							} finally {
								try {
									socket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// After a reply, the phone is sent back to preWifiName; number then
							// counts the passes spent waiting for that reconnection.
							switchWifi2Ssid(preWifiName);
							number = 0;
							if (!configBack) {
								try {
									Thread.sleep(1000);
									if (configBack) {
										return;
									}
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// wait until the phone is back on the previous network
								while (!configBack) {
									NetworkInfo.State state = null;
									int rep = 0;
									// The for body runs before the first read, so each pass sleeps
									// at least one second. It keeps reading the Wi-Fi state until
									// it is non-null and reports connectPreWifi once rep passes
									// 20. It then waits, without sleeping, for a non-empty SSID.
									for (; state == null; state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()) {
										if (configBack) {
											return;
										}
										if (rep > 20) {
											Intent intent = new Intent();
											intent.putExtra("isFinishedConfig", "false");
											intent.putExtra("failedStep", "connectPreWifi");
											intent.setAction("norvoro.basebroadcast");
											fa.sendBroadcast(intent);
											return;
										}
										try {
											Thread.sleep(1000);
											rep++;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									wifiAdmin.updateWifi();
									String netname = wifiAdmin.getSSID();
									while (netname == null || (netname != null && netname.equals(""))) {
										if (configBack) {
											return;
										}
										wifiAdmin.updateWifi();
										netname = wifiAdmin.getSSID();
									}
									// Done when Wi-Fi is CONNECTED on preWifiName. Otherwise
									// number grows by one per pass: at 10 the switch is requested
									// again, and at 20 connectPreWifi is reported and
									// "deviceTimeOut" is sent to the handler.
									if (NetworkInfo.State.CONNECTED == state && preWifiName.equals(netname)) {
										break;
									}
									try {
										if (!configBack) {
											Thread.sleep(1000);
											number++;
											LogUtil.logMsg(fa, "number is" + number);
											if (number == 20) {
												Intent intent = new Intent();
												intent.putExtra("isFinishedConfig", "false");
												intent.putExtra("failedStep", "connectPreWifi");
												intent.setAction("norvoro.basebroadcast");
												fa.sendBroadcast(intent);
												Message msgTimeOut = new Message();
												msgTimeOut.obj = "deviceTimeOut";
												mHandler.sendMessage(msgTimeOut);
												return;
											}
											if (number % 10 == 0) {
												switchWifi2Ssid(preWifiName);
											}
										} else {
											return;
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Once back, waits for a non-zero address, sends 45 as setProgress
								// and sets findMac so UdpBroadcast continues the count from 45.
								wifiAdmin.updateWifi();
								String myip = intToIp(wifiAdmin.getIPAddress());
								while (myip.equals("0.0.0.0") || myip == null) {
									if (configBack) {
										return;
									}
									wifiAdmin.updateWifi();
									myip = intToIp(wifiAdmin.getIPAddress());
								}
								Message msg4 = new Message();
								msg4.obj = "setProgress";
								msg4.what = 45;
								mHandler.sendMessage(msg4);
								findMac = true;
							}
							break;
						} else {
							switchWifi2Ssid(preWifiName);
							return;
						}
					}
				}else {
					// After 50 tries without joining the device network, the phone goes back and
					// the failure is reported as connect0ksp3.
					switchWifi2Ssid(preWifiName);
					Intent intent = new Intent();
					intent.putExtra("isFinishedConfig", "false");
					intent.putExtra("failedStep", "connect0ksp3");
					intent.setAction("norvoro.basebroadcast");
					fa.sendBroadcast(intent);
					return;
				}
				i = nextIndex;
			}
		}
	}

	/**
	 * Every second it recomputes ip from the phone's Wi-Fi address with DataUtil.intToIp255 and
	 * posts it to the "norvoro.udpbroadcast" service. After findMac is set, it sends setProgress
	 * values 45, 46 and so on up to 99, one per second, then "error" with findMac cleared, so the
	 * device has about 55 seconds to answer.
	 */
	private class UdpBroadcast extends Thread {
		private int progress_len = 45;
		public void run() {
			while (udp_thread) {
				if (!udp_stop) {
					try {
						int wifiIp = wifiAdmin.getIPAddress();
						ip = DataUtil.intToIp255(wifiIp);
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("ip", ip);
						ConfigUtil.postMsgToService(fa, map, "norvoro.udpbroadcast");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (findMac&& !getMac) {
						Message msg2 = new Message();
						if (progress_len < 100) {
							msg2.obj = "setProgress";
							msg2.what = progress_len;
							mHandler.sendMessage(msg2);
							progress_len++;
						} else {
							progress_len = 45;
							msg2.obj = "error";
							mHandler.sendMessage(msg2);
							findMac = false;
						}

					} else {
						// Whenever findMac is false the counter returns to 45, so the next attempt
						// counts from scratch.
						if (!findMac) {
							progress_len = 45;
						}
					}
				}
			}
		}
	}
	/**
	 * Dispatches on the String in msg.obj, while what carries the progress value. "error" and
	 * "wifiDisable" share the failure handling: reset the flags and the service sleep time, show
	 * confirm again and show the help popup. Returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if(msg.obj.equals("updateProgress")){
			progressRound.setProgress(msg.what);
		}else if(msg.obj.equals("error") || msg.obj.equals("wifiDisable")){
			isConfigFinish = true;
			BaseUdpBroadcastService.configSleepTime = 5000;
			confirmBtn.setVisibility(View.VISIBLE);
			isStartedConfigure = false;
			String[] strs = { getActivity().getResources().getString(R.string.please_reset_1296),getActivity().getResources().getString(R.string.reset_description_270),getActivity().getResources().getString(R.string.auto_ok)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialog_list_item,R.id.name, strs);
			AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Item 1 opens the help page; any other item closes the popup, and clearing
					// dialogPop lets a later failure show it again.
					if (arg2 == 1){
						DataUtil.openWeb(fa, getString(R.string.config_help));
					}else{
						if(dialogPop != null){
							dialogPop.dismiss();
							dialogPop = null;
						}
					}
				}
			};
			// A popup is created only when none is showing, so repeated "error" messages from the
			// timer do not stack popups.
			if(dialogPop == null){
				dialogPop = DialogUtil.initPop(getActivity(), getActivity().getResources().getString(R.string.configuration_failed_268), "null", listener, adapter);
				dialogPop.showAtLocation(scene_control_menu, Gravity.CENTER, 0, 0);
			}
			confirmBtnDeep.setVisibility(View.INVISIBLE);
			confirmBtnDeep.clearAnimation();
			progressRound.setProgress(0);
			progressRound.setVisibility(View.GONE);
			stopProgress();
			cancelbtn.setVisibility(View.GONE);
		}else if(msg.obj.equals("changeWifi")){
			// Saves a no-password configuration for wifi and switches to it.
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifi, "", 1, 0));
			switchWifi2Ap();
		}else if(msg.obj.equals("changeWifi11")){
			// From API 23 on, switchWifiForAndroid6 both saves and switches. Below that, a
			// no-password configuration is only saved, named wifi for klight_ap and "0K_SP3"
			// otherwise.
			if (Build.VERSION.SDK_INT >= 23) {
				switchWifiForAndroid6();
			} else {
				if("klight_ap".equals(devicetype)) {
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifi, "", 1, 0));
				}else {
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo("0K_SP3", "", 1, 0));
				}
			}
		}
		return false;
	}

	/**
	 * Adds a configuration holding only the quoted SSID, wifi for klight_ap and "0K_SP3"
	 * otherwise, then connects to the first saved network with that quoted SSID.
	 */
	private void switchWifiForAndroid6(){
		String networkSSID = "";
		if("klight_ap".equals(devicetype)) {
			networkSSID = wifi;
		}else {
			networkSSID = "0K_SP3";
		}
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + networkSSID + "\"";
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		wifiManager.addNetwork(conf);
		List<WifiConfiguration> list2 = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration i : list2) {
			if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
				wifiManager.disconnect();
				wifiManager.enableNetwork(i.networkId, true);
				wifiManager.reconnect();
				break;
			}
		}
	}

	/**
	 * Makes sure a saved network named wifi exists so switchWifi2Ssid can find it.
	 * WifiConfiguration keeps SSIDs in double quotes, which is why the comparison adds them.
	 */
	private void addAPConfig () {
		WifiManager wifiManager = (WifiManager) fa.getSystemService(Context.WIFI_SERVICE);
		boolean isExists = false;
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration i : list) {
			if (i.SSID != null && i.SSID.equals("\"" + wifi + "\"")) {
				isExists = true;
				break;
			}
		}
		if(!isExists){
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifi, "", 1, 0));
		}
	}

	private void switchWifi2Ap() {
		String defaultSSID = wifi;
		switchWifi2Ssid(defaultSSID);
	}
	/**
	 * Switches by disconnecting, enabling the matching saved network with the others disabled, and
	 * reconnecting. Nothing happens when the fragment is detached or no saved network has that
	 * SSID, and callers get no result either way.
	 */
	private void switchWifi2Ssid(String ssid) {
		Log.d(TAG, "switchWifi to "+ssid);
		if(getActivity()!=null) {
			WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
			for (WifiConfiguration i : list) {
				if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
					wifiManager.disconnect();
					wifiManager.enableNetwork(i.networkId, true);
					wifiManager.reconnect();
					break;
				}
			}
		}
	}
	@Override
	public void doReceive(Intent intent) {
		EventBus.getDefault().postSticky(new XmppConnectionEvent("XmppReloginEvent"));
		if(isFinishedConfig.equals("false")) {
			isConfigFinish = true;
			BaseUdpBroadcastService.configSleepTime = 5000;
			if (intent != null && intent.getStringExtra("isFinishedConfig") != null) {
				// On success the UI stops and a shortcut is added for the MAC. A saveFriends
				// message then pairs the phone MAC, with colons turned to dashes and in lower
				// case, with the device MAC, as in aa-bb-cc-dd-ee-ff_ followed by the device MAC.
				if (intent.getStringExtra("isFinishedConfig").equals("true")) {
					cancelbtn.setVisibility(View.GONE);
					progressRound.setVisibility(View.GONE);
					progressRound.setProgress(0);
					stopProgress();
					isFinishedConfig = "true";
					String deviceMac = intent.getStringExtra("mac");
					LogUtil.logMsg(fa,"配置完毕"+deviceMac);
					ShortcutDao.addShortcutByDeviceMac(fa,deviceMac);
					Toast.makeText(fa,getActivity().getResources().getString(R.string.configuration_successful_1295), 0).show();
					confirmBtn.setVisibility(View.VISIBLE);
					confirmBtnDeep.setVisibility(View.INVISIBLE);
					String phoneMac=NetUtil.getMacAddress(getActivity());
					phoneMac=phoneMac.replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
					String msg=phoneMac+"_"+deviceMac;
					try {
						String message="saveFriends:"+EncryptUtil.minaEncode(msg);
						MinaUtil.sendMsgWithNoResponse(minaHandler, message);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					DeviceModel model=DeviceDao.getDeviceByMac(getActivity(),deviceMac);
					// Except for version 6 devices, a main bind request is sent with MD5_10 of the
					// stored device password and the user id. The BindFailRecordModel row is saved
					// before sending so it remains until minaHandler sees a success reply.
					if(model!=null&&model.getVersion()!=6) {
						String userid = LocalInfoUtil.getValueFromSP(fa,"userinfo", "userid");
						String bindMsg="wan_phone%"+deviceMac+"%"+MD5Util.MD5_10(model.getPassword())+"%"+NetUtil.getMacAddress(getActivity())+"%"+userid+"%main_bind_new_req";
						LogUtil.logMsg(fa,"========="+ "MainActivity" +" =======bindMsg=806=="+deviceMac);
						try {
							BindFailRecordModel recordModel=new BindFailRecordModel();
							recordModel.setMac(deviceMac);
							recordModel.setFlag("main");
							db.save(recordModel);
							MinaUtil.sendMsg(minaHandler,"mainBindNew:"+EncryptUtil.minaEncode(bindMsg));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Depending on the type, stored doorbell sound and node rows, fox node and
					// plugin rows, or healthpot rows for this MAC are deleted.
					if("doorbell".equals(devicetype)){
						DoorbellSoundDao.deleteDoorbellSoundByMac(getActivity(),deviceMac);
						DoorbellNodeDao.deleteDeviceNodeByDeviceMac(getActivity(),deviceMac);
					}else if("fox".equals(devicetype)){
						DeviceNodeDao.deleteDeviceNodeByDeviceMac(getActivity(), deviceMac);
						DevicePluginDao.deleteAllByMac(getActivity(), deviceMac);
					}else if("bottle".equals(devicetype)){
						HealthpotDao.deleteHealthpotByDeviceMac(getActivity(), deviceMac);
					}
					if(model!=null) {
						model.setDefaultName(getActivity());
						DeviceDao.updateDevice(getActivity(), model);
					}
					// Opens the rename screen for the new device and closes the configuration
					// activity.
					Bundle bundle=new Bundle();
					bundle.putString("title", deviceMac);
					bundle.putString("type", "deviceInfo");
					bundle.putString("deviceType", devicetype);
					Log.e("配置成功devicetype","=="+devicetype);
					bundle.putBoolean("isConfig", true);
					bundle.putString("updatetitle", getActivity().getResources().getString(R.string.change_configured_device_name_273));
					Intent it=new Intent();
					it.setClass(fa, UpdateTitleActivity.class);
					it.putExtras(bundle);
					startActivity(it);
					fa.finish();
					LocalInfoUtil.saveValue(fa,"user_date_update","user_date_update",false);
				} else {
					// On failure the phone goes back to preWifiName and the prompt depends on
					// failedStep: connect0ksp3 offers the Wi-Fi settings, connectPreWifi names the
					// network to rejoin, and anything else asks to reset and retry.
					switchWifi2Ssid(preWifiName);
					String failedStep = intent.getStringExtra("failedStep");
					if ("connect0ksp3".equals(failedStep)) {
						new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.NiceAlertDialog))
								.setTitle(getResources().getString(R.string.prompt))
								.setMessage(getResources().getString(R.string.please_connect_to_0ksp3_270))
								.setNegativeButton(fa.getResources().getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
												startActivity(intent);
											}
										}).create().show();
					} else if("connectPreWifi".equals(failedStep)) {
						AlertUtil.nomalAlert(getResources().getString(R.string.prompt),getActivity().getResources().getString(R.string.please_connect_to_pre_wifi)+" "+preWifiName,fa);
					} else {
						AlertUtil.nomalAlert(getResources().getString(R.string.prompt),getActivity().getResources().getString(R.string.please_try_configuration_after_reset_269), fa);
					}
					// Same reset and popup as the "error" branch of handleMessage, shown only when
					// a configuration was started from the confirm button.
					if (isStartedConfigure) {
						confirmBtn.setVisibility(View.VISIBLE);
						isStartedConfigure = false;
						String[] strs = { getActivity().getResources().getString(R.string.please_reset_1296), getActivity().getResources().getString(R.string.reset_description_270), getActivity().getResources().getString(R.string.auto_ok)};
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dialog_list_item, R.id.name, strs);
						AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
													int arg2, long arg3) {
								if (arg2 == 1){
									DataUtil.openWeb(fa, getString(R.string.config_help));
								}else{
									if(dialogPop != null){
										dialogPop.dismiss();
										dialogPop = null;
									}
								}
							}
						};
						if(dialogPop == null){
							dialogPop = DialogUtil.initPop(getActivity(), getActivity().getResources().getString(R.string.configuration_failed_268), "null",listener, adapter);
							dialogPop.showAtLocation(scene_control_menu, Gravity.CENTER, 0, 0);
						}
						confirmBtnDeep.setVisibility(View.INVISIBLE);
						confirmBtnDeep.clearAnimation();
						progressRound.setProgress(0);
						progressRound.setVisibility(View.GONE);
						stopProgress();
						cancelbtn.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	@Override
	public void showSwitch(DeviceModel dm) {
		
	}
}
