/*
 * Listens on a UDP socket for LAN device replies and records them with FinalDb. Each datagram is
 * decoded by JniC into "%"-separated fields, where field 1 is the MAC, field 2 the password and
 * field 3 the status. A known MAC only gets its time refreshed. A new MAC is saved either directly
 * or, when an authenticated XMPP connection exists, after a roster entry for it is created. The
 * loop runs until stopThread is called or the socket is closed.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.database.model.DeviceModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import smartplug.JniC;

/**
 * 局域网设备的状态刷新
 *
 */
public class ReceiverThread extends Thread {
	private DatagramSocket datagramSocket;
	private Context context;
	/**
	 * Checked only between datagrams. receive blocks, so stopThread takes effect after the next
	 * packet arrives or after an error.
	 */
	private volatile boolean stop = false;
	FinalDb db ;

	public ReceiverThread(DatagramSocket socket, Context context) {

		datagramSocket = socket;
		this.context = context;
		
		db = FinalDb.create(context);
	}

	public ReceiverThread(DatagramSocket socket, Context context, List<Map<String, Object>> list) {
		datagramSocket = socket;
		this.context = context;
		
		db = FinalDb.create(context);
	}

	@Override
	public void run() {
		while (!stop) {
			byte buf[] = new byte[1024];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				datagramSocket.receive(packet);
			} catch (IOException e) {
				e.printStackTrace();
				// A closed socket ends the thread. Other receive errors skip to the next datagram.
				if (datagramSocket.isClosed()) {
					break;
				}
				continue;
			}

			int len = packet.getLength();

			String backMsg = new JniC().AnalyzeRecvData(buf, len);
			if (backMsg == null) {
				continue;
			}
			String[] data = backMsg.split("%");
			if (data.length < 4) {
				continue;
			}

			InetAddress clientAddress = packet.getAddress();
			
			String ip_addr_o = clientAddress.toString();
			String ip_addr = ip_addr_o.substring(1, ip_addr_o.length());

			int remoteport = packet.getPort();
			String port = Integer.toString(remoteport);

			long nowSecond = (new Date()).getTime();
			// Single quotes in the MAC are doubled so the value stays inside the SQL string
			// literal. The stored time is in milliseconds.
			List<DeviceModel> devicelist = db.findAllByWhere(DeviceModel.class, " mac='"+data[1].replace("'", "''")+"' ");
			
			
			if(devicelist != null && devicelist.size() >0 ){
				
				// When several rows share the MAC, only the first row's time is updated.
				DeviceModel deviceModel = devicelist.get(0);
				deviceModel.setTime(nowSecond);
				db.update(deviceModel);
				
			}
			else 
			{
				DeviceModel deviceModel = new DeviceModel();
				deviceModel.setMac(data[1]);
				deviceModel.setIp(ip_addr);
				deviceModel.setStatus(data[3]);
				deviceModel.setName(data[1]);
				deviceModel.setFlag("new");
				deviceModel.setPassword(data[2]);
				deviceModel.setTime(nowSecond);
				deviceModel.setShortCutExists("off");
				deviceModel.setIsOnline(1);
				
				deviceModel.setIsDirect(0);
				
				deviceModel.setVersion(DataUtil.checkMac(data[1]));
				// For devices that DataUtil.checkMac(context, mac) rates 1, the row is saved at
				// once and the roster step is skipped.
				if(DataUtil.checkMac(context, data[1])==1){ 
				
					db.save(deviceModel);
					
					continue;
				}
				// add contact
				

				String localMac2 = NetUtil.getMacAddress(context);
				localMac2 = localMac2.replaceAll(":", "-").toLowerCase();
				
				
				
				XMPPConnection connection = XMPPUtil.connection;

				// Without an authenticated connection, or when createEntry fails, the new device
				// is not saved here.
				if (connection != null && connection.isAuthenticated()) {

					Roster roster = connection.getRoster();

					try {

						// add this device to xmpp roster
						roster.createEntry(data[1] + "@plugserver.example", data[1],
								null);
						

						db.save(deviceModel);

					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void stopThread() {
		stop = true;
	}
}
