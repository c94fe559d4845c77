package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;

/**
 * Smart1GetInfoThread for a bulb group: the queries go to the subnet broadcast and the thread starts
 * itself; stopUDPGetInfoThread drops the rest of the query.
 */
public class UDPGetInfoThread extends Smart1GetInfoThread {

	public UDPGetInfoThread(String mac, String cmd, Handler handler, int port, String checkPrefix, String brCmd,
			boolean isDirect, Context context) {
		super(cmd, handler, port, checkPrefix, brCmd, isDirect, context, "", null, true);
		start();
	}

	public void stopUDPGetInfoThread() {
		running = false;
	}
}
