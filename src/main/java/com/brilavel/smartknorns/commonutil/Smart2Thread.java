package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;

/**
 * Sends one text command to a device through the cloud. The address keeps the local part (the
 * device MAC) of toJid; the server is CommonMap.XMPPSERVERADDRESS. With an empty tofrom the
 * command goes as an encoded XMPP chat and the reply comes back as XmppConnectionEvent. A
 * non-empty tofrom names a server query: the command goes over MINA as "<tofrom>:<encoded cmd>"
 * and the reply reaches minaHandler (without one, it goes over XMPP to <mac>@<tofrom>.<server>).
 * When the phone is not logged in, handler gets arg1 112.
 */
public class Smart2Thread extends Thread {
	private final String cmd;
	private final String toJid;
	private final Context context;
	private final String phoneMac;
	private final Handler handler;
	private final DeviceModel deviceModel;
	private final String tofrom;
	private final MinaHandler minaHandler;

	public Smart2Thread(String cmd, String toJid, Context context, String phoneMac, Handler handler,
			DeviceModel deviceModel, String tofrom, MinaHandler minaHandler) {
		this.cmd = cmd;
		this.toJid = toJid;
		this.context = context;
		this.phoneMac = phoneMac;
		this.handler = handler;
		this.deviceModel = deviceModel;
		this.tofrom = tofrom;
		this.minaHandler = minaHandler;
	}

	@Override
	public void run() {
		try {
			if (!TextUtils.isEmpty(tofrom) && minaHandler != null) {
				MinaUtil.sendMsg(minaHandler, tofrom + ":" + EncryptUtil.minaEncode(cmd));
				return;
			}
			String local = toJid.contains("@") ? toJid.substring(0, toJid.indexOf('@')) : toJid;
			String to = local + "@" + (TextUtils.isEmpty(tofrom) ? "" : tofrom + ".") + CommonMap.XMPPSERVERADDRESS;
			if (!XMPPUtil.getInstance(context).sendMessage(to, EncryptUtil.encode(cmd)) && handler != null) {
				Message msg = Message.obtain();
				msg.arg1 = 112;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
