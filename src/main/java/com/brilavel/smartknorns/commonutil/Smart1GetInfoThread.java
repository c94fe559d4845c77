/*
 * Queries a device over UDP in three steps: a header request gives the timer count, one request
 * per timer index follows, then an optional bridge query. Each entry is sorted into the timer list
 * or the delay fields, and one DeviceInfoModel is posted. Any exception in a try discards its
 * partial results and restarts from the header request. The running flag is checked between
 * requests, so clearing it stops the work and posts nothing.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brilavel.smartknorns.database.model.DelayModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;

import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads a device's timers over the LAN (UDP port 27431, as MulDeviceTimerThread does for one relay):
 * cmd answers "...%check#<count>#<device time>#<soft>#<hard>...", then allCmd + "check#<i>%timer"
 * returns timer i, and brCmd (when given) the bridge state. The DeviceInfoModel goes to handler as
 * arg1 113; after 5 failed tries handler gets arg1 112. It goes to the device IP when known,
 * else to the subnet broadcast.
 */
public class Smart1GetInfoThread extends Thread {
	/** Ids of delay entries (one per relay / USB port). */
	private static final String DELAY_IDS = ",1023,1123,1223,1323,1027,1127,";
	private final String cmd;
	private final Handler handler;
	private final String allCmd;
	private final String brCmd;
	private final Context context;
	private final String userIp;
	/**
	 * Read by the loops in run; volatile so a change made from another thread is seen between
	 * requests.
	 */
	protected volatile boolean running = true;

	public Smart1GetInfoThread(String cmd, Handler handler, int port, String allCmd, String brCmd, boolean isDirect,
			Context context, String userIp, DeviceModel model, boolean isAlwaysLan) {
		// Every request carries lan_phone where the caller's text had wan_phone. A null brCmd
		// becomes "", which skips the bridge query later.
		this.cmd = cmd.replace("wan_phone", "lan_phone");
		this.handler = handler;
		this.allCmd = allCmd.replace("wan_phone", "lan_phone");
		this.brCmd = brCmd == null ? "" : brCmd.replace("wan_phone", "lan_phone");
		this.context = context;
		this.userIp = userIp;
	}

	/** type names the asking screen ("fox_light", "fox_usb"). */
	public Smart1GetInfoThread(String cmd, Handler handler, int port, String allCmd, String brCmd, boolean isDirect,
			Context context, DeviceModel model, String type) {
		this(cmd, handler, port, allCmd, brCmd, isDirect, context, model == null ? null : model.getIp(), model, true);
	}

	public Smart1GetInfoThread(String cmd, Handler handler, int port, String allCmd, String brCmd, boolean isDirect,
			Context context, String userIp, DeviceModel model) {
		this(cmd, handler, port, allCmd, brCmd, isDirect, context, userIp, model, true);
	}

	/**
	 * Opens a new socket per request and closes it in finally, even when the exchange throws.
	 * Broadcast is enabled so a subnet broadcast address works as ip, and each read waits at most
	 * 3 s.
	 */
	private String ask(String ip, String text) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setBroadcast(true);
			socket.setSoTimeout(3000);
			return OldConnectUtil.socketConnect(text, ip, socket, 27431);
		} finally {
			socket.close();
		}
	}

	@Override
	public void run() {
		String ip = TextUtils.isEmpty(userIp) ? GetMobieIpUtil.getIP(context) : userIp;
		for (int tries = 1; tries <= 5 && running; tries++) {
			try {
				// The fourth %-field of the reply is split on #. For "check#3#<time>#..." it gives
				// count 3 and asks for timers 1 to 3; a reply with fewer fields throws and ends
				// this try.
				String[] head = ask(ip, cmd).split("%")[3].split("#");
				int count = Integer.parseInt(head[1]);
				DeviceInfoModel info = new DeviceInfoModel();
				List<String> timers = new ArrayList<String>();
				String delayTime = "";
				for (int i = 1; i <= count && running; i++) {
					String entry = ask(ip, allCmd + "check#" + i + "%timer").split("%")[3];
					// The ids are matched between commas, so id 1023 matches ",1023," but 102 does
					// not. When several delay entries appear, the last one read wins.
					if (DELAY_IDS.contains("," + entry.split("#")[1] + ",")) {
						DelayModel delay = MiniUtil.getNearTime(entry);
						info.setMiniDelayStr(entry);
						info.setShowMiniDelay("y".equals(delay.getDelayState()) ? "y" : "n");
						if (delay.getDelayOpenLongTime() > 0 || delay.getDelayCloseLongTime() > 0) {
							// Open is chosen when it has time left and either close has none or
							// open comes sooner. For example, open 60000 ms and close 120000 ms
							// gives "<open time>----y". With nothing ahead, delayTime stays "".
							boolean openFirst = delay.getDelayOpenLongTime() > 0 && (delay.getDelayCloseLongTime() == 0
									|| delay.getDelayOpenLongTime() < delay.getDelayCloseLongTime());
							delayTime = openFirst ? delay.getDelayOpenRealTime() + "----y" : delay.getDelayCloseRealTime() + "----n";
						}
					} else {
						timers.add(entry);
					}
				}
				// A stop during the entry loop returns here without posting.
				if (!running) {
					return;
				}
				if (!brCmd.isEmpty()) {
					String[] br = ask(ip, brCmd).split("%");
					info.setBrState(br.length > 3 ? br[3] : "");
				}
				String now = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());
				// If the header lacks the device time, the phone's current time is used in its
				// place.
				info.setDeviceTime(head.length > 2 && !head[2].isEmpty() ? head[2] : now);
				info.setSoftV(head.length > 3 ? head[3] : "");
				info.setHardV(head.length > 4 ? head[4] : "");
				info.setTimerList(timers.toArray(new String[0]));
				info.setTimerListLength(timers.size());
				info.setDelayTime(delayTime);
				Message msg = Message.obtain();
				msg.arg1 = 113;
				msg.obj = info;
				handler.sendMessage(msg);
				// Returning after success means only one message is sent.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached after five failed tries or a stop; a stop posts nothing.
		if (running) {
			Message msg = Message.obtain();
			msg.arg1 = 112;
			handler.sendMessage(msg);
		}
	}
}
