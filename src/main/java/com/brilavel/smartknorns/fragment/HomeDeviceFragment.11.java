/*
 * Drives the home screen's device grid: a popup menu switches the grid into drag or delete mode,
 * and background threads send control commands to devices, join a device's own Wi-Fi network and
 * open detail screens. The threads do blocking network work and report back by posting Message
 * objects to the shared handler, and OperationThread also writes results to device rows through
 * DeviceDao. Fields such as deviceMac, kLightGroupModel, klightGroupMac, klightGroupId, wifiAdmin
 * and sfa are read by these threads and must be set before a thread starts. Progress dialogs are
 * shown while a command waits and are dismissed on a reply or on timeout.
 */
package com.brilavel.smartknorns.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.kit.FoxSmartLockActivity;
import com.brilavel.smartknorns.activity.klightgroup.KlightGroupActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.FoxSmartLockRecordModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;

import smartplug.JniC;

public class HomeDeviceFragment extends SuperBaseFragment implements
		GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener,
		MinaListener, MinaResponseTimeOutListener {

	private String deviceMac;
	/**
	 * Password OperationThread uses when the device row or light group has no password.
	 */
	private String pwdStr = "nopassword";
	/**
	 * isDeviceLock only inspects the status when this equals "relay"; any other value means "not
	 * locked".
	 */
	private String relayOrUsb;
	private String phoneMac;

	private Handler handler;
	public ProgressBar progressbar;

	private WifiAdmin wifiAdmin;

	private DatagramSocket cmdSocket;

	private TextView moveTv, delTv;
	private PopupWindow pop;

	private DeviceModel dm;

	private ProgressDialog pDialog;
	private SuperProgressDialog klightmyDialog;

	/**
	 * Hosting activity; the threads use it as their Context, for system services, for
	 * runOnUiThread and to start activities.
	 */
	private MainActivity sfa;

	/**
	 * Lock records, state and battery are cached here and handed unchanged to FoxSmartLockActivity
	 * by jumpToSmartLockActivity.
	 */
	private ArrayList<FoxSmartLockRecordModel> smartLockRecordsList;
	private String smartLockState;
	private String smartLockBattery;

	/**
	 * The group model supplies the password for light-group commands; the group MAC and id are
	 * passed to KlightGroupActivity, and the id must parse as an integer when the group
	 * acknowledges.
	 */
	KLightGroupModel kLightGroupModel;
	private String klightGroupMac = "";
	private String klightGroupId = "";

	/**
	 * Cleared by cancelYogurtTimer, which both cancels it and drops the reference.
	 */
	Timer yogurtTimer;

	/**
	 * Dismisses the progress dialog first, then opens the lock screen with deviceMac, the given
	 * node address and the cached lock fields, so those must be filled before this is called.
	 */
	private void jumpToSmartLockActivity(String resultStr) {
		closeSuperProgressDialog();
		Intent intent = new Intent(getActivity(), FoxSmartLockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mac", deviceMac);
		bundle.putString("nodeLongAddress", resultStr);
		bundle.putSerializable("records", smartLockRecordsList);
		bundle.putString("state", smartLockState);
		bundle.putString("battery", smartLockBattery);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Stores the dialog in pDialog so closeSuperProgressDialog can dismiss it; if the time runs
	 * out first, the listener closes it and shows a network-exception toast.
	 */
	private void showSuperProgressDialog(int time){
		pDialog = ShowDialogUtil.showSuperProgressDiaglog(getActivity(),
				getResources().getString(R.string.waiting) , getResources()
						.getString(R.string.loading), time, new SuperProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(SuperProgressDialog pd) {
				closeSuperProgressDialog();
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.network_exception));
			}
		});
	}

	/**
	 * Can be called when no dialog was ever shown or it is already gone; it then does nothing.
	 */
	private void closeSuperProgressDialog(){
		if (pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
	}

	/**
	 * Builds "wan_phone%<phone MAC>%<device password>%operate#<port>#delete#<name>%uart" and sends
	 * it encoded over XMPP to an address built from the remote's MAC; the phone MAC has colons
	 * turned into dashes and is lowercased, so "AA:BB" becomes "aa-bb". A null model sends
	 * nothing.
	 */
	public void emitDelete(RemoteControlModel rcm) {
		XMPPUtil xmppUtil = null;
		DeviceModel dmTemp = null;
		if (rcm != null) {
			dmTemp = DeviceDao.getDeviceByMac(getActivity(), rcm.getMac());
			String phoneMac = NetUtil.getMacAddress(getActivity()).replaceAll(":", "-").toLowerCase();
			String to = rcm.getMac() + "@xmpp.server.example";
			String sendMsg = "wan_phone%" + phoneMac + "%" + dmTemp.getPassword() + "%operate#" + rcm.getPort() +
					"#delete#" + rcm.getDname() + "%uart";
			// Remote types 5 and 11 use a different delete form, carrying "dsens" and the stored
			// history value instead of the name.
			if (rcm.getType() == 5 || rcm.getType() == 11) {
				sendMsg = "wan_phone%" + phoneMac + "%" + dmTemp.getPassword() + "%operate#" + rcm.getPort() +
						"#delete#dsens#" + rcm.getHistory() + "%uart";
			}
			xmppUtil = XMPPUtil.getInstance(getActivity());
			xmppUtil.sendEncodeMessage(to, sendMsg, getActivity(), new Handler(), phoneMac, dmTemp, "", new MinaHandler());
		}
	}

	/**
	 * Builds the top-right popup with a move entry and a delete entry; each one closes the popup
	 * and turns the header button into a white "Save" text button whose click leaves the mode
	 * again and restores the normal header via setHeaderRightButton. pop and sfa must exist before
	 * the entries are tapped.
	 */
	private void initPopWin() {
		LayoutInflater lif = sfa.getLayoutInflater();
		View view = lif.inflate(R.layout.home_righttop_menu, null);

		moveTv = (TextView) view.findViewById(R.id.movetv);
		moveTv.setClickable(true);
		moveTv.setFocusable(true);
		moveTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				changeGridDragMode();
				commonheaderrightbtn.setBackgroundResource(0);
				commonheaderrightbtn.setText("Save");
				progressbar.setVisibility(View.GONE);
				commonheaderrightbtn.setTextColor(Color.WHITE);
				commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Save calls changeGridDragMode a second time and then redraws the grid so
						// the new item order is shown.
						changeGridDragMode();
						IndexGridAdapter sga = (IndexGridAdapter) getIndexGridView().getAdapter();
						sga.notifyDataSetChanged();
						setHeaderRightButton();
					}

				});

			}


		});

		delTv = (TextView) view.findViewById(R.id.deltv);
		delTv.setClickable(true);
		delTv.setFocusable(true);
		delTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				changeGridDeleteable(false);
				commonheaderrightbtn.setBackgroundResource(0);
				commonheaderrightbtn.setText("Save");
				progressbar.setVisibility(View.GONE);
				commonheaderrightbtn.setTextColor(Color.WHITE);
				commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Save repeats the same changeGridDeleteable(false) call used to enter
						// delete mode before restoring the header.
						changeGridDeleteable(false);
						setHeaderRightButton();
					}

				});

			}


		});

		// A focusable popup with a background drawable and outside touch enabled closes when the
		// user taps outside it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	/**
	 * The status is comma-separated; with 6 fields the entry for port p is at index 2+p, with 8
	 * fields at 3+p, and it counts as locked when its part before "#" is "lock"+p. Example: port
	 * 1, 6 fields, statusArr[3] = "lock1#x" gives true. A locked result also posts message 0x0CE2
	 * to the handler; any other field count gives false.
	 */
	private boolean isDeviceLock(DeviceModel dm, int port) {
		boolean isDeviceLock = false;
		if ("relay".equals(relayOrUsb)) {
			String[] statusArr = dm.getStatus().split(",");
			if (statusArr.length == 6) {
				isDeviceLock = ("lock" + port).equals(statusArr[2 + port].split("#")[0]);
			} else if (statusArr.length == 8) {
				isDeviceLock = ("lock" + port).equals(statusArr[3 + port].split("#")[0]);
			}
			if (isDeviceLock) {
				Message msg = Message.obtain();
				msg.what = 0x0CE2;
				handler.sendMessage(msg);
			}
		}
		return isDeviceLock;
	}

	/**
	 * Joins the device's own network by SSID with an empty password, then polls until the phone
	 * reports that SSID and a non-zero IP; it then marks the device online and posts what=2 with
	 * the model. configBack is polled between steps and ends the thread early when set.
	 */
	private class DirectConnectThread extends Thread {

		String ssidStr;
		boolean configBack;
		String deviceMac;
		int number;
		boolean backOk;

		DirectConnectThread(String ssid, String mac) {
			ssidStr = ssid;
			deviceMac = mac;
		}
		public void run() {
			wifiAdmin.openWifi();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			backOk = false;
			// The network is added once, then the flag is checked after each of two one-second
			// waits before polling starts.
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssidStr, "", 1, 0));

			ConnectivityManager connManager =
					(ConnectivityManager) sfa.getSystemService(Context.CONNECTIVITY_SERVICE);

			number = 0;
			try {
				Thread.sleep(1000);
				if (configBack) {
					backOk = true;
					return;
				}
				Thread.sleep(1000);
				if (configBack) {
					backOk = true;
					return;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			connectLoop:
			while (true) {
				// A null or disconnected Wi-Fi state re-adds the network with the last
				// CreateWifiInfo argument set to 1 instead of 0.
				NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if (state == null || "disconnected".equals(state.toString()) || "DISCONNECTED".equals(state.toString())) {
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssidStr, "", 1, 1));
				}
				wifiAdmin.updateWifi();
				String netname =  wifiAdmin.getSSID();
				int rep = 0;
				// Waits for any SSID with a one-second sleep per pass; once rep exceeds 20 (about
				// 21 seconds) it posts "deviceTimeOut" as the message object and gives up.
				while(netname== null||netname.equals("")) {
					wifiAdmin.updateWifi();
					netname =  wifiAdmin.getSSID();
					if (configBack){
						break connectLoop;
					}
					if(rep>20){
						Message msg = new Message();
						msg.obj = "deviceTimeOut";
						handler.sendMessage(msg);
						backOk = true;
						break connectLoop;
					}

					try {

						Thread.sleep(1000);
						rep++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (state == NetworkInfo.State.CONNECTED && netname.equals(ssidStr)) {
					wifiAdmin.updateWifi();
					String myip = DataUtil.intToIp255(wifiAdmin.getIPAddress());

					while (myip == null || myip.equals("0.0.0.0")) {
						wifiAdmin.updateWifi();
						myip = DataUtil.intToIp255(wifiAdmin.getIPAddress());
						if (configBack) {
							backOk = true;
							break connectLoop;
						}
					}
					// the device network has an address, mark the device online
					DeviceModel dm = DeviceDao.getDeviceByMac(sfa, deviceMac);
					dm.setIsOnline(1);
					dm.setStatus("open");
					dm.setFlag("old");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = dm;
					// The updated model is not written through DeviceDao here; it travels only
					// inside the what=2 message.
					handler.sendMessage(msg);
					break;
				} else {
					try {
						Thread.sleep(1000);
						if (configBack){
							backOk = true;
							break;
						}
						// Counts one-second waits spent off the target network: at 20 it posts
						// "timeout" and stops, and on every third wait (3, 6, … 18) the network is
						// added again.
						number++;
						if (number == 20){
							Message msg = new Message();
							msg.obj = "timeout";
							handler.sendMessage(msg);
							backOk = true;
							break;
						} else if (number % 3 == 0){
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssidStr, "", 1, 0));
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * Sends one command and waits for an acknowledgement in stages: a light group goes to an
	 * address derived from the phone's Wi-Fi IP on port 27431; otherwise the command goes to the
	 * server on port 45398 and then to the device's stored IP and port. A stage runs only while
	 * getAck is false, and each stage allows three receive failures. The final state decides
	 * whether to post what=4, post what=1, or just save the device row.
	 */
	private class OperationThread extends Thread {
		String sendcmd;
		String dev_mac;
		// Each operation has its own socket, closed when the operation ends.
		DatagramSocket cmdSocket;
		String host_ip;
		boolean dev_isInet;
		/**
		 * Defaults to "", so the two-argument constructor always takes the device path rather than
		 * the light-group path.
		 */
		String type = "";
		String title;


		public OperationThread(String sc, String d_mac, String type, String title) {
			this.sendcmd = sc;
			this.dev_mac = d_mac;
			this.type = type;
			this.title = title;
		}

		public OperationThread(String sc, String d_mac) {
			this.sendcmd = sc;
			this.dev_mac = d_mac;
		}
		public void run() {
			try {
				String dev_state = "";
				JniC sj = new JniC();
				DeviceModel dm = null;
				String deviceip="";
				// For a light group dm stays null, so dev_state and dev_port stay empty and no
				// device row is updated later.
				if (!type.equals("klightgroup")) {
					dm = DeviceDao.getDeviceByMac(sfa, dev_mac);
				}
				String dev_word ="";
				if (!type.equals("klightgroup")) {
					deviceip = dm.getIp();
					dev_word = dm.getPassword();
				} else {
					dev_word = kLightGroupModel.getPwd();
				}
				// A null or empty password falls back to pwdStr and is written back onto the
				// device model (a light group has none).
				if (dev_word == null || dev_word.equals(""))
				{
					dev_word = pwdStr;
					if (dm != null) dm.setPassword(pwdStr);
				}
				String dev_port ="";
				if (dm != null) {
					dev_state = dm.getStatus();
					dev_port = dm.getPort();
				}
				boolean getAck=false;
				int repeat_time=0;

				byte[] backbuf;
				int len;
				cmdSocket = new DatagramSocket();
				// Each receive waits up to 5 seconds; a timeout throws and is counted as a failed
				// attempt.
				cmdSocket.setSoTimeout(5000);
				if (type.equals("klightgroup")) {
					while (!getAck) {
						// Strips a trailing comma from the group MAC list before it is put into
						// the command.
						if (dev_mac.endsWith(",")) {
							dev_mac = dev_mac.substring(0, dev_mac.length() - 1);
						}
						boolean isWifiConnected = NetUtil.isWifiConnected(sfa.getApplicationContext());
						if (!isWifiConnected) {
							sfa.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(sfa, "未连接网络", Toast.LENGTH_SHORT).show();
								}
							});
							return ;
						}
						int wifiIp = wifiAdmin.getIPAddress();
						deviceip = DataUtil.intToIp255(wifiIp);
						try {
							InetAddress ia = InetAddress.getByName(deviceip);
							String udpCmd = "lan_phone" + "%" + dev_mac + "%" + dev_word + "%" +sendcmd;
							byte[] udpCmdBytes = sj.PackageSendData(udpCmd, udpCmd.length());
							DatagramPacket datapacket = new DatagramPacket(udpCmdBytes, udpCmdBytes.length,ia,27431);
							cmdSocket.send(datapacket);

						} catch (IOException e) {
							repeat_time++;
							if (repeat_time > 2) {
								dev_isInet = true;
								getAck = true;
								cmdSocket.close();
								break;
							}
							e.printStackTrace();
						}
						try {
							backbuf=new byte[1024];
							DatagramPacket datapacket = new DatagramPacket(backbuf,backbuf.length);
							cmdSocket.receive(datapacket);
							len = datapacket.getLength();
							String backMsg = sj.AnalyzeRecvData(backbuf, len);
							String[] back_data = backMsg.split("%");
							// A reply whose first field is "lan_phone" is skipped without counting
							// an attempt, and the command is sent again.
							if ("lan_phone".equals(back_data[0])) {
								continue;
							} else {
								if (back_data.length > 4) {
									// Field 4 equal to "klack" is the group acknowledgement and
									// becomes dev_state. Every exit from this loop sets getAck, so
									// the server and LAN stages below are skipped for groups.
									if (back_data[4].equals("klack")) {
										dev_state = back_data[4];
										getAck = true;
									}
								}
								// Any other reply counts as a failed attempt, so the group's
								// dialog stays up and runs to its timeout.
								if (getAck) {
									if (klightmyDialog != null)
										klightmyDialog.dismiss();
									cmdSocket.close();
								} else if (++repeat_time > 2) {
									getAck = true;
									break;
								}
							}
						} catch (IOException e) {
							repeat_time++;
							if (repeat_time > 2) {
								dev_isInet = true;
								getAck = true;
								cmdSocket.close();
								break;
							}
						}
					}
				}
				//获取服务器IP地址

				try {
					// The server address is resolved once, before the retry loop, and reused for
					// every attempt.
					InetAddress addr = InetAddress.getByName("udp.server.example");
					host_ip = addr.getHostAddress();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}

				while (!getAck) {
					try {
						//发送WAN操作控制命令到服务器
						InetAddress ia = InetAddress.getByName(host_ip);
						String udpCmd = "wan_phone" + "%" + dev_mac + "%" + dev_word + "%" + sendcmd;
						byte[] udpCmdBytes = sj.PackageSendData(udpCmd, udpCmd.length());

						DatagramPacket datapacket = new DatagramPacket(udpCmdBytes, udpCmdBytes.length,ia,45398);
						cmdSocket.send(datapacket);

					} catch (IOException e) {
						e.printStackTrace();
					}

					backbuf=new byte[1024];
					DatagramPacket backPacket = new DatagramPacket(backbuf,backbuf.length);
					try {
						cmdSocket.receive(backPacket);

						len = backPacket.getLength();
						String backMsg = sj.AnalyzeRecvData(backbuf, len);
						String[] back_data = backMsg.split("%");
						// An acknowledgement has "rack" in field 4 and the new state in field 3;
						// for example "a%b%c%open%rack" sets dev_state to "open". Other replies
						// resend without counting, and the third receive failure leaves the loop.
						if (back_data.length > 4 && back_data[4].equals("rack")) {
							dev_state = back_data[3];
							getAck = true;
						}
						continue;
					} catch (IOException e) {
						repeat_time++;
						if (repeat_time <= 2) {
							continue;
						}
					}
					break;
				}
				// Resets the counter and the flag so the LAN fallback gets its own three attempts.
				repeat_time=0;
				dev_isInet=false;
				while (!getAck) {
					try {
						InetAddress ia = InetAddress.getByName(deviceip);
						String udpCmd = "lan_phone" + "%" + dev_mac + "%" + dev_word + "%" + sendcmd;
						byte[] udpCmdBytes = sj.PackageSendData(udpCmd, udpCmd.length());
						// The device port must parse as an integer; an empty port throws
						// NumberFormatException, which the outer catch absorbs, so the row is not
						// updated.
						DatagramPacket datapacket = new DatagramPacket(udpCmdBytes, udpCmdBytes.length, ia, Integer.valueOf(dev_port));
						cmdSocket.send(datapacket);

					} catch (IOException e) {

						e.printStackTrace();
					}
					try {
						backbuf=new byte[1024];
						DatagramPacket datapacket = new DatagramPacket(backbuf,backbuf.length);
						cmdSocket.receive(datapacket);

						len = datapacket.getLength();
						String backMsg = sj.AnalyzeRecvData(backbuf, len);
						String[] back_data = backMsg.split("%");
						if (back_data.length > 4) {
							if (back_data[4].equals("rack")) {
								dev_state = back_data[3];
								getAck = true;
							}
						}
						continue;
					} catch (IOException e) {
						repeat_time++;
						if (repeat_time <= 2) {
							continue;
						} else {
							dev_isInet = true;
						}
					}
					break;
				}

				// A "retry" state posts what=4 with the model and skips saving it.
				if (dev_state.equals("retry")) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = dm;
					handler.sendMessage(msg);
					return;
				} else {
					if (dm != null) {
						dm.setStatus(dev_state);
						// An ack with "open" sets the device online and posts what=1; an ack with
						// any other state stores it offline with flag "old"; with no ack it is
						// stored offline with flag "off", and the status keeps the value read from
						// the row.
						if (getAck) {
							if (dev_state.equals("open")) {
								dm.setIsOnline(1);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = dm;
								handler.sendMessage(msg);
							} else {
								dm.setIsOnline(0);
							}
							dm.setStatus(dev_state);
							dm.setFlag("old");
						} else {
							dm.setIsOnline(0);
							dm.setFlag("off");
							dm.setStatus(dev_state);
						}
						DeviceDao.updateDevice(sfa, dm);
					}
					if (type.equals("klightgroup")) {
						// After a group acknowledgement, the group's shortcut is marked online and
						// KlightGroupActivity opens with the group MAC and id.
						if (dev_state != null && "klack".equals(dev_state)) {
							ShortCutModel smodel = ShortcutDao.getShortcutByGroupid(sfa, Integer.parseInt(klightGroupId));
							if (smodel != null) {
								smodel.setIsOnline(1);
								ShortcutDao.updateShortcut(sfa, smodel);
							}
							Intent intent = new Intent(sfa, KlightGroupActivity.class);
							intent.putExtra("groupMac", klightGroupMac);
							intent.putExtra("groupId", klightGroupId);
							sfa.startActivity(intent);
						}

					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit, including the early returns; closing a socket a second time
				// has no effect.
				if (cmdSocket != null) cmdSocket.close();
			}
		}
	}

	/**
	 * Synchronized so that the null check, the cancel and the clearing happen as one step across
	 * threads.
	 */
	private synchronized void cancelYogurtTimer(){
		if(yogurtTimer != null){
			yogurtTimer.cancel();
			yogurtTimer = null;
		}
	}

	/**
	 * Needs at least four "%"-separated fields: field 1 becomes nodeLongAddress and field 3
	 * becomes "result". For example "a%0012%b%on" passes "0012" and "on"; with fewer fields
	 * nothing opens.
	 */
	private void startNodeActivity(String resultStr, Class<?> cls){
		String[] items = resultStr.split("%");
		if (items.length > 3) {
			String action = items[3];
			Intent intent = new Intent(getActivity(), cls);
			Bundle bundle = new Bundle();
			bundle.putString("mac", deviceMac);
			bundle.putString("nodeLongAddress", items[1]);
			bundle.putString("result", action);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
