/*
 * Sends one encrypted UDP command and returns the decrypted reply as text. socketConnect encrypts
 * with fixed parameters, sends to ip:port on the caller's socket and blocks on receive until that
 * socket's timeout; the caller owns and closes the socket.
 */
package com.brilavel.smartknorns.commonutil;

import com.norvoro.util.KonkeEncrypt;
import com.brilavel.smartplugcronus.jni.SuperJNI;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class OldConnectUtil {
    /**
     * Allows one resend after an empty reply: cleared during the nested call and restored in
     * finally, so a second empty reply returns an empty string.
     */
    private static boolean isAfresh = true;


    public static SuperJNI getJnic(){
        return new SuperJNI();
    }

    public static String socketConnect(String cmd,String ip,DatagramSocket socket,int port) throws Exception{
        InetAddress serverAddress = InetAddress.getByName(ip);
        byte[] data = KonkeEncrypt.encryptData("", "", "1000", cmd, cmd.length());
        DatagramPacket packet_send = new DatagramPacket(data, data.length, serverAddress, port);
        socket.send(packet_send);

        // Replies longer than 1024 bytes are cut to this buffer size by DatagramPacket.
        int mylength=1024;
        byte[] data1 = new byte[mylength];
        DatagramPacket packet_receive = new DatagramPacket(data1,
                data1.length);

        socket.receive(packet_receive);

        int length = packet_receive.getLength();
        if(length <= 0) {
            if(!isAfresh) {
                System.gc();
                return "";
            }else {
                isAfresh = false;
                try {
                    return socketConnect(cmd,ip,socket,port);
                } finally {
                    isAfresh = true;
                }
            }
        }
        String receiveStr ="";
        try {
            // A decryption failure is printed and an empty string returned.
            receiveStr = new String(KonkeEncrypt.decryptData("", "", "1000", data1, length));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return receiveStr;
    }
}
