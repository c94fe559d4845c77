/*
 * Sends a text command over UDP from a background thread and reports the reply to a Handler. Each
 * run makes up to five attempts: the first two can go to an address resolved from a remote host
 * name, and later ones (or all of them, when direct or LAN-only mode is set) go to a local address
 * with the command rewritten. When a confirm prefix is given, the reply must carry a token, and a
 * second command built from that token is sent. Only the last reply reaches the Handler.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;

public class Smart1Thread extends Thread {
    private Handler handler;
    private String cmd;
    private String confirmBeforeCmd;
    private String confirmAfterCmd;
    private int port;
    private String userIp;
    private Context context;
    private boolean isDirect;
    private boolean isAlwaysLan;

    /**
     * Leaves userIp null and isAlwaysLan false, so the LAN fallback has no user address.
     */
    public Smart1Thread(String cmd, String confirmBeforeCmd,
                        String confirmAfterCmd, Handler handler, int port,
                        boolean isDirect, Context context) {
        this.cmd = cmd;
        this.confirmBeforeCmd = confirmBeforeCmd;
        this.handler = handler;
        this.port = port;
        this.confirmAfterCmd = confirmAfterCmd;
        this.context = context;
        this.isDirect = isDirect;
    }

    public Smart1Thread(String cmd, String confirmBeforeCmd,
                        String confirmAfterCmd, Handler handler, int port,
                        boolean isDirect, Context context, String userIp) {
        this.cmd = cmd;
        this.confirmBeforeCmd = confirmBeforeCmd;
        this.handler = handler;
        this.port = port;
        this.confirmAfterCmd = confirmAfterCmd;
        this.context = context;
        this.isDirect = isDirect;
        this.userIp = userIp;
    }

    public Smart1Thread(String cmd, String confirmBeforeCmd,
                        String confirmAfterCmd, Handler handler, int port,
                        boolean isDirect, Context context, String userIp, boolean isAlwaysLan) {
        this.cmd = cmd;
        this.confirmBeforeCmd = confirmBeforeCmd;
        this.handler = handler;
        this.port = port;
        this.confirmAfterCmd = confirmAfterCmd;
        this.context = context;
        this.isDirect = isDirect;
        this.userIp = userIp;
        this.isAlwaysLan = isAlwaysLan;
    }

    @Override
    public void run() {
        // With no network the thread ends without posting any message, so the Handler hears
        // nothing.
        if (!NetUtil.isNetworkConnected(context)) {
            return;
        }
        // Counts attempts; the loop ends on the first success or after the fifth failure.
        int i = 0;
        String ip = "";
        while (i < 5) {
            i++;
            try {
                // The remote host is used only on attempts 1 and 2, only when neither flag is set,
                // and only while NetUtil.isNetConnect() reports a connection.
                if (!isDirect && !isAlwaysLan && i <= 2 && NetUtil.isNetConnect()) {
                    ip = InetAddress.getByName(CommonMap.MINAHOST).getHostAddress();
                } else {
                    if (!isAlwaysLan && (NetUtil.isNetConnect() || isDirect)) {
                        ip = GetMobieIpUtil.getIP(context);
                    } else {
                        ip = userIp;
                    }
                    if (isDirect && DataUtil.isMiniDirect(context)) {
                        ip = CommonMap.DEVICE_DIRECT_IP;
                    }
                    // These rewrites are saved to the fields, so every later attempt keeps the
                    // "lan_phone" command and port 27431.
                    cmd = cmd.replace("wan_phone", "lan_phone");
                    confirmBeforeCmd = confirmBeforeCmd.replace("wan_phone", "lan_phone");
                    port = 27431;
                }
                DatagramSocket socket = new DatagramSocket();
                String backMsg;
                try {
                    // A peer that stays silent past 3000 ms makes the receive throw, and that
                    // counts as a failed attempt.
                    socket.setSoTimeout(3000);

                    backMsg = OldConnectUtil.socketConnect(cmd, ip,
                            socket, port);
                    Log.e("Smart1Thread", "backMsg: " + backMsg);
                } finally {
                    socket.close();
                }
                // 解析返回中confirm#后的token，拼接确认命令后再次发送
                if (!"".equals(confirmBeforeCmd)) {
                    // A reply "x confirm#ab12%y" gives the token "ab12". A reply without
                    // "confirm#" throws here, and that also counts as a failed attempt.
                    String token = backMsg.split("confirm#")[1].split("%")[0];
                    String finalCmd = confirmBeforeCmd + token + confirmAfterCmd;
                    DatagramSocket socket2 = new DatagramSocket();
                    try {
                        socket2.setSoTimeout(3000);
                        backMsg = OldConnectUtil.socketConnect(finalCmd, ip,
                                socket2, port);
                    } finally {
                        socket2.close();
                    }
                }
                // arg1 111 marks success, with the reply text in obj.
                Message msg = Message.obtain();
                msg.arg1 = 111;
                msg.obj = backMsg;
                handler.sendMessage(msg);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is reported only after the fifth attempt. A "brmode" command gets a
                // made-up "open" or "close" result with arg1 111. Any other command gets arg1 112
                // and no obj.
                if (i > 4) {
                    if (cmd.contains("brmode")) {
                        Message msg = Message.obtain();
                        msg.arg1 = 111;
                        if (cmd.contains("open")) {
                            msg.obj = "open";
                        } else {
                            msg.obj = "close";
                        }
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.arg1 = 112;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
