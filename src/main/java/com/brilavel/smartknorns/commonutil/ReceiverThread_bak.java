/*
 * Listens on a UDP socket for LAN device replies and mirrors them into a DBManager table through
 * cursor scans. Each decoded "%"-separated reply is compared by MAC, in column 2, against every
 * row. Matching rows are updated with the sender's port, IP, status, type and flag. When no row
 * matches, a row is inserted with a default "newDevice%" type. Times are stored in seconds.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.database.Cursor;

import com.eques.plug.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.DBManager;

import smartplug.JniC;

/**
 * 局域网设备的状态刷新
 *
 */
public class ReceiverThread_bak extends Thread {
	private DatagramSocket datagramSocket;
	private Context context;
	private volatile boolean stop = false;
	DBManager db ;

	public ReceiverThread_bak(DatagramSocket socket, Context context) {

		datagramSocket = socket;
		this.context = context;
		
		db = new DBManager(context);
	}

	public ReceiverThread_bak(DatagramSocket socket, Context context, List<Map<String, Object>> list) {
		datagramSocket = socket;
		this.context = context;
		
		db = new DBManager(context);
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
				// Unlike a single failed read being skipped, any receive error ends the thread
				// here, including the error caused by the socket closing.
				break;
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

			String ip_addr_o = packet.getAddress().toString();
			String ip_addr = ip_addr_o.substring(1, ip_addr_o.length());

			int remoteport = packet.getPort();
			String port = Integer.toString(remoteport);

			// Seconds since the epoch, truncated to int.
			int nowSecond = (int) ((new Date()).getTime() / 1000L);
			
			boolean isExist=false;
			
			if (db.isOpen()){
				Cursor CursorC = db.select();
	        	while (CursorC.moveToNext()) {
	        	
	        		// Every row with this MAC is updated, not only the first one.
	        		if(data[1].equals(CursorC.getString(2))){
	        			isExist=true;
						String deviceType = CursorC.getString(5);
						
						if(deviceType == null){
							
							deviceType = "newDevice%"+context.getResources().getString(R.string.smartPlug);
						}
						
						// Only the part before the first "_" is kept. A stored "plug_2" becomes
						// "plug". The "newDevice%..." default is kept whole unless the label
						// contains "_".
						deviceType = (deviceType.split("_"))[0];
			
						String flag = CursorC.getString(6);
						
						if(db.isOpen()){
							db.update(data[1], port, data[1], ip_addr, data[3],
									deviceType, flag,nowSecond);
						}
	        		}
					
	        	}
	        	
	        	// Inserts happen only after the full scan, so each datagram adds at most one row.
	        	if(!isExist){
	        		if(db.isOpen()){
						db.insert(port, data[1], ip_addr, data[3],
								"newDevice%"+context.getString(R.string.smartPlug),
								data[2], nowSecond);
					}
	        	}
	        	
	        	CursorC.requery();
	        	
	        	if(CursorC!= null)
	        		CursorC.close();//close open cursor.
			
			}
		}
	}

	public void stopThread() {
		stop = true;
	}
}
