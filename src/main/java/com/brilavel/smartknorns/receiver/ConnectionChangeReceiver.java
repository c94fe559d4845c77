package com.brilavel.smartknorns.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.event.XmppReloginEvent;

import de.greenrobot.event.EventBus;

/**
 * When the network comes back while the cloud connection is down, screens are told to check it
 * again (XmppReloginEvent) and the XMPP connection is started again.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && !NetUtil.isNetConnect()) {
            EventBus.getDefault().post(new XmppReloginEvent());
            XMPPUtil.getInstance(context).initXMPPConnect();
        }
    }
}
