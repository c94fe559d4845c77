/*
 * Shows a diagnostics screen for an offline device. On create it fills in the account, phone, app
 * and server rows, and each tap on the detect button starts a worker thread. That thread queries
 * an outer-network lookup URL, resolves the XMPP server address, probes two ports on it and runs
 * the system ping. The worker stores results in shared fields and posts messages 1 (lookup), 2
 * (ports) and 3 (ping lines) to a UI-thread Handler, whose handleMessage copies those fields into
 * the views. The copy button joins the cached strings into one text on the clipboard.
 */
package com.brilavel.smartknorns.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.ClientDetection;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.HttpInvoker;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.NetworkToolsUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.OuternetModel;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:离线检测页面
 */
public class NetworkDetectionActivity extends RootActivity implements
		Handler.Callback {
	@InjectView(R.id.account_id)
	TextView account_number;
	@InjectView(R.id.phone_model)
	TextView phone_model;
	@InjectView(R.id.system_version)
	TextView phone_os;
	@InjectView(R.id.app_version)
	TextView app_version;
	@InjectView(R.id.phone_mac)
	TextView phone_mac;
	@InjectView(R.id.offline_device)
	TextView device_mac;
	@InjectView(R.id.current_network_status)
	TextView current_network_status;
	@InjectView(R.id.outnetip)
	TextView outnetip;
	@InjectView(R.id.isp)
	TextView isp;
	@InjectView(R.id.dns_parse)
	TextView dns_parse;
	@InjectView(R.id.server_txt)
	TextView server_txt;
	@InjectView(R.id.port_communication_1)
	TextView port1;
	@InjectView(R.id.port_communication_2)
	TextView port2;
	@InjectView(R.id.ping_ip)
	TextView ping_ip;
	@InjectView(R.id.detection)
	Button detection;
	@InjectView(R.id.main_layout)
	ScrollView main_layout;
	@InjectView(R.id.offline_device_type)
	TextView offline_device_type;

	/**
	 * The cached strings start as a single space, so copyInfo can join them before any run and
	 * each row still has its label.
	 */
	private String username = " ";
	private String phoneModel = " ";
	private String phoneOS = " ";
	private String appversion = " ";
	private String phoneMac = " ";
	private String mDeviceMac = " ";
	private String mOfflineDevice = " ";
	private String networkStatus = " ";
	private String outNetworkIp = " ";
	private String outNetworkIsp = " ";
	private String portState1 = " ";
	private String portState2 = " ";
	private ClipboardManager cmb;
	private ClipData mClipData;

	private Context mContext;
	private String verjson;
	private OuternetModel outModel;
	private NetworkToolsUtil tools;
	private Handler handler;
	/**
	 * The current detection run. A run that a newer one has replaced stops at its next step and
	 * writes and posts nothing more, so its results never mix with the newer run's.
	 */
	private volatile OuternetThread mThread;
	/**
	 * Resolved address of CommonMap.XMPPSERVERADDRESS, used by both port probes and the ping.
	 */
	private String ip_devdiv;

	/**
	 * The worker assigns both probes before it posts message 2, and handleMessage reads their
	 * isConnected state only then.
	 */
	private ClientDetection clientDet1;
	private ClientDetection clientDet2;
	/**
	 * The ping log is recreated for each run that reaches the ping step. It stays null until then,
	 * which both copyInfo and handleMessage check.
	 */
	private StringBuffer sbPing;
	private boolean isAfresh = false;
	private String deviceType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_detection);
		mContext = this;
		// Injection must come before getData, because getData writes into the injected views.
		ButterKnife.inject(this);
		// The Handler is built on the UI thread with this activity as its callback, so messages
		// posted by the worker run handleMessage where views may be changed.
		handler = new Handler(this);
		initCommonHeader(-1);
		initTopBar();
		cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		getData();
	}

	private void initTopBar() {
		commonheaderrightbtn.setText(getResources().getString(R.string.common_copy));

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) commonheaderrightbtn
				.getLayoutParams();
		// Converts a 16dp right margin to pixels for the header's copy button.
		rlp.rightMargin = ScreenUtil.dip2px(this, 16.0F);
		commonheaderrightbtn.setLayoutParams(rlp);
		commonheadertitle.setText(getResources().getString(R.string.offline_detection_network_detection));
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// Removing the background leaves the right header button as plain black "copy" text.
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setTextColor(Color.BLACK);
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyInfo();
			}
		});

	}

	private void getData() {
		String strServerAddr;
		// Looks the user up by the user id saved in preferences. If no row exists, the saved user
		// name is shown instead.
		UserModel user = UserDao.getUserByUserId(this, LocalInfoUtil.getValueFromSP(this, "userinfo", "userid"));
		if (user != null) {
			username = user.getUserId();
		} else {
			// fall back to the saved user name
			username = LocalInfoUtil.getValueFromSP(mContext, "userinfo", "username");
		}
		account_number.setText(username);
		phoneModel = Build.MODEL;
		phone_model.setText(phoneModel);
		phoneOS = "Android " + Build.VERSION.RELEASE;
		phone_os.setText(phoneOS);
		tools = new NetworkToolsUtil(mContext);
		appversion = tools.getAppVersion();
		app_version.setText(appversion);
		strServerAddr = getResources().getString(R.string.register_server_region_us);
		// The region label defaults to US, switches to EU when the XMPP address equals the oversea
		// URL, and to CN when it equals the cn URL.
		if (CommonMap.XMPPSERVERADDRESS.equals(getResources().getString(R.string.url_sever_oversea))) {
			strServerAddr = getResources().getString(R.string.register_server_region_eu);
		} else if (CommonMap.XMPPSERVERADDRESS.equals(getResources().getString(R.string.url_sever_cn))) {
			strServerAddr = getResources().getString(R.string.register_server_region_cn);
		}

		server_txt.setText(getResources().getString(R.string.offline_detection_server) + strServerAddr);

		phoneMac = NetUtil.getMacAddress(mContext);
		// For example, "AA:BB:CC:00:11:22" becomes "aa-bb-cc-00-11-22".
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		phone_mac.setText(phoneMac);
		// Both values come from the launching Intent. If either is absent it is null, and string
		// concatenation shows it as "null".
		mDeviceMac = getIntent().getStringExtra("mac");
		deviceType = getIntent().getStringExtra("type");
		// mOfflineDevice keeps the plain label and MAC for the copied text, while the view gets
		// the same text wrapped in a grey font tag.
		mOfflineDevice = getResources().getString(R.string.offline_detection_device_mac) + "\b"
				+ mDeviceMac;
		String mac = getResources().getString(R.string.offline_detection_device_mac);
		device_mac.setText(Html.fromHtml("<font size='15sp'></font>"
				+ "<font color='#717171'>"
				+ mac + "\b" + mDeviceMac + "</font>"));
		offline_device_type.setText(getResources().getString(R.string.device_type) + ":\b" + deviceType);

	}

	@OnClick({ R.id.detection })
	public void startDetection() {
		current_network_status.setText("");
		outnetip.setText("");
		isp.setText("");
		dns_parse.setText("");
		port1.setText("");
		port2.setText("");
		ping_ip.setText("");
		detection.setText(getResources().getString(R.string.offline_detection_reboot_test));
		// Assigning a new thread to mThread makes an older live run fail its next mThread != this
		// check. isAfresh is false again before the new thread starts, so the new run skips the
		// early return at the top of run.
		if (mThread != null && mThread.isAlive()) {
			isAfresh = true;
			mThread = null;
			isAfresh = false;
			mThread = new OuternetThread();
			mThread.start();
		} else {
			isAfresh = false;
			mThread = new OuternetThread();
			mThread.start();
		}
	}

	/**
	 * One detection run. It performs blocking steps in order: lookup POST, DNS resolution, two
	 * port probes, ping. After each step it checks that it is still the current run before it
	 * touches shared fields or posts messages.
	 */
	class OuternetThread extends Thread {

		@Override
		public void run() {
			try {
				if (isAfresh) {
					this.interrupt();
					return;
				}
				// Blocking POST to the lookup URL. The raw reply stays in verjson.
				verjson = HttpInvoker.httpPost(
						getResources().getString(R.string.url_outernet), null,
						null);
				if (mThread != this) {
					return;
				}
				Gson gson = new Gson();
				JSONObject jsonObject;
				jsonObject = new JSONObject(verjson);
				// getString throws JSONException when the reply has no "data" key. The catch below
				// then ends the run before any message is sent.
				String data = jsonObject.getString("data");
				// outModel is replaced only when "data" is non-blank. Otherwise it keeps its
				// earlier value, which is null before any non-blank reply.
				if (null!=data&&!"".equals(data.trim())) {
					outModel = gson.fromJson(verjson, OuternetModel.class);
				}
				// Message 1 goes out before DNS resolution, so network status and lookup results
				// show while the probes are still running.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
				// If resolution fails, getByName throws UnknownHostException, an IOException,
				// which ends the run after message 1.
				InetAddress client_ip = InetAddress.getByName(CommonMap.XMPPSERVERADDRESS);
				if (mThread != this) {
					return;
				}
				ip_devdiv = client_ip.getHostAddress();
				clientDet1 = new ClientDetection(ip_devdiv, CommonMap.MINAPORT);
				// run is called directly, so each probe finishes on this worker thread before the
				// next step starts.
				clientDet1.run();
				if (mThread != this) {
					return;
				}
				clientDet2 = new ClientDetection(ip_devdiv, CommonMap.XMPPPORT);
				clientDet2.run();
				if (mThread != this) {
					return;
				}
				Message msg2 = Message.obtain();
				msg2.what = 2;
				handler.sendMessage(msg2);
				sbPing = new StringBuffer();
				// Ten echo requests. Each output line reaches the UI through append and message 3.
				ping(ip_devdiv, 10, sbPing);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void copyInfo() {
		// Builds the report from the cached strings rather than from the views, so it holds values
		// from the last handled messages. Each line ends in "\t\n".
		StringBuffer sb = new StringBuffer();
		sb.append("------" + " " + getResources().getString(R.string.offline_detection_base_info) + " " + "------" + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_account_id) + username + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_phone_model) + phoneModel + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_system_version) + phoneOS + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_app_version) + appversion + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_phone_mac) + phoneMac + "\t\n");
		sb.append("------" + " " + getResources().getString(R.string.offline_detection_device_name) + " " + "------" + "\t\n");
		sb.append(mOfflineDevice + "\t\n");
		sb.append(getResources().getString(R.string.device_type) + ":\b" + deviceType + "\t\n");
		sb.append("------" + " " + getResources().getString(R.string.offline_detection_network_test) + " " + "------" + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_network_status) + networkStatus + "\t\n");
		sb.append("------" + " " + getResources().getString(R.string.offline_detection_carrier_info) + " " + "------" + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_ip) + outNetworkIp + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_isp) + outNetworkIsp + "\t\n");
		// This region label uses its own rule: "America" unless the XMPP address contains
		// "oversea", in which case it is "Europe".
		String china = "America";
		if (CommonMap.XMPPSERVERADDRESS
				.contains("oversea")) {
			china = "Europe";
		}
		sb.append(getResources().getString(R.string.offline_detection_server) + china + "\t\n");
		sb.append("------" + " " + getResources().getString(R.string.offline_detection_port_test) + " " + "------" + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_port1) + portState1 + "\t\n");
		sb.append(getResources().getString(R.string.offline_detection_port2) + portState2 + "\t\n");
		sb.append("------" + " " + getResources().getString(R.string.offline_detection_ping_test) + " " + "------" + "\t\n");
		if (sbPing != null) {
			sb.append(sbPing.toString() + "\t\n");
		}
		copy(sb);
	}

	/**
	 * 复制文本到剪切板
	 * 
	 * @param text
	 *            文本
	 */
	public void copy(StringBuffer text) {
		// "Simple test" is only the clip's label; the clip's text is the report.
		mClipData = ClipData.newPlainText("Simple test", text.toString());
		cmb.setPrimaryClip(mClipData);
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_detection_copy_to_clip),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {

			networkStatus = tools.getCurrentNetworkStatus(this);
			current_network_status.setText(networkStatus);
			if (outModel != null) {
				outNetworkIp = outModel.getData().getIp();
				outnetip.setText(outNetworkIp);
				outNetworkIsp = decode(outModel.getData().getCountry()) + " "
						+ decode(outModel.getData().getCity()) + " " + decode(outModel.getData().getIsp());
				isp.setText(outNetworkIsp);
			}
		} else if (msg.what == 2) {
			// Each port row shows the ok or not-ok string, based on whether that probe's
			// connection succeeded.
			if (clientDet1.isConnected()) {
				portState1 = getResources().getString(R.string.offline_detection_network_status_ok);
			} else {
				portState1 = getResources().getString(R.string.offline_detection_network_status_not);
			}
			if (clientDet2.isConnected()) {
				portState2 = getResources().getString(R.string.offline_detection_network_status_ok);
			} else {
				portState2 = getResources().getString(R.string.offline_detection_network_status_not);
			}
			port1.setText(portState1);
			port2.setText(portState2);
		} else if (msg.what == 3) {
			if (null != sbPing) {
				// Every ping line replaces the row with the whole log so far, then scrolls the
				// page to the bottom so the newest line is visible.
				ping_ip.setText(sbPing.toString());
				main_layout.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * This screen takes no action on XMPP connection events or on received intents.
	 */
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
	}

	@Override
	public void doReceive(Intent intent) {
	}
	
	@Override
	public void initHongMiHeader() {

	}
	/**
	 * Ping 测试 判断网络是否联通
	 * 
	 * @param netAddress
	 *            ping
	 * @param pingTimes
	 *            ping次数
	 * @param sbLog
	 *            记录日志
	 */
	public boolean ping(String netAddress, int pingTimes, StringBuffer sbLog) {
		boolean isSuccess = false;
		Process process = null;
		BufferedReader successReader = null;
		String command = "ping -c " + pingTimes + " " + netAddress;
		try {
			process = Runtime.getRuntime().exec(command);
			if (process == null) {
				append(sbLog, "ping fail:process is null.");
				return isSuccess;
			}
			String line;
			successReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// Standard output is read to its end before waitFor, because a child process can block
			// on a full output pipe while the caller waits for it to exit.
			while ((line = successReader.readLine()) != null) {
				append(sbLog, line);
			}
			int status = process.waitFor();
			if (status == 0) {
				append(sbLog, "exec cmd success:" + command);
				isSuccess = true;
			} else {
				append(sbLog, "exec cmd fail.");
			}
			append(sbLog, "exec finished.");
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			// The process and the reader are released on every path, including errors.
			if (process != null) {
				process.destroy();
			}
			try {
				if (successReader != null) {
					successReader.close();
				}
			} catch (IOException e) {
			}
		}
		return isSuccess;
	}

	/**
	 * Appends the line with "\n", then posts message 3 even when sb is null so the UI still
	 * refreshes. A replaced run's lines are dropped.
	 */
	private void append(StringBuffer sb, String str) {
		if (mThread != Thread.currentThread()) {
			return;
		}
		if (sb != null) {
			sb.append(str + "\n");
		}
		Message msg = Message.obtain();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	public static String decode(String source) {
		if (source == null) {
			return null;
		}
		char ch;
		int i = 0;
		StringBuffer buffer = new StringBuffer();
		int length = source.length();
		while (i < length) {
			ch = source.charAt(i);
			if (ch == '\\') {
				if (i >= length - 5 || source.charAt(i + 1) != 'u'
						&& source.charAt(i + 1) != 'U') {
					buffer.append(source.charAt(i));
				} else {
					try {
						buffer.append((char) Integer.parseInt(
								source.substring(i + 2, i + 6), 16));
						// Together with the i++ below, this skips all six characters of the
						// escape.
						i += 5;
					} catch (NumberFormatException e) {
						buffer.append(source.charAt(i));
					}
				}
			} else {
				buffer.append(source.charAt(i));
			}
			i++;
		}
		return buffer.toString();
	}

}
