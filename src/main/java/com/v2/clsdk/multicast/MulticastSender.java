package com.v2.clsdk.multicast;

import com.v2.clsdk.utils.ChecksumUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class MulticastSender {

    private static MulticastSender instance;

    private static String ssid = "";
    private static String password = "";
    /**
     * encodeMessage appends the mode only when it is positive, so this -1 default leaves it out.
     */
    private static int mode = -1;

    /**
     * These are the UTF-8 bytes of the text built by encodeMessage. A null value means there is
     * nothing to send, and sendUntilStopped checks for it.
     */
    private static byte[] message;
    /**
     * Each char holds one packet length, not a byte to transmit.
     */
    private static char[] encodedPayload;

    private static MulticastSocket socket;
    /**
     * This flag is written by stop() on the caller's thread and read by the send loop on another
     * thread, so it must be volatile.
     */
    private static volatile boolean stopped;
    /**
     * The loop runs only while the current thread is the one stored here, so replacing or clearing
     * this field ends an older loop.
     */
    private static volatile Thread sendThread;

    private MulticastSender() {

    }

    public static MulticastSender getInstance() {
        // The result is never stored in instance, so each call returns a new object. All of them
        // still share the static state.
        return instance == null ? new MulticastSender() : instance;
    }

    // The information is carried by the packet length, the payload bytes are all 1.
    private void sendPacket(int length) {
        if (socket == null) {
            System.out.println(String.format("mMulticastSocket is null"));
            return;
        }

        try {
            InetAddress MULTICAST_ADDRESS = InetAddress.getByName("224.0.0.251");
            byte[] dataBytes = new byte[length];
            for (int i = 0; i < length; i++) {
                dataBytes[i] = 1;
            }
            DatagramPacket dataPack = new
                    DatagramPacket(dataBytes, length,
                    MULTICAST_ADDRESS, 19080);
            // Send failures are logged and ignored, so one lost packet does not end the round.
            try {
                socket.send(dataPack);
                System.out.println(String.format("mMulticastSocket send packet done"));
            } catch (IOException e) {
                System.out.println(String.format("mMulticastSocket send IOException, [%s]", e.toString()));
            }
        } catch (Exception e) {
            System.out.println(String.format("mMulticastSocket send IOException, [%s]", e.toString()));
        }
    }

    /**
     * The given preamble lengths are sent first, then every encodedPayload value, with a 50 ms
     * pause after each packet. An interrupt only cuts a pause short and is swallowed, so the round
     * always completes.
     */
    private void sendSequence(int[] sequence) {
        for (int i = 0; i < sequence.length; i++) {
            sendPacket(sequence[i]);
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                System.out.println(String.format("InterruptedException, [%s]",  e.toString()));
            }
        }

        for (int i = 0; i < encodedPayload.length; i++) {
            sendPacket((int) encodedPayload[i]);
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                System.out.println(String.format("InterruptedException, [%s]",  e.toString()));
            }
        }
    }

    /**
     * The text becomes password, ssid and mode joined by newlines when mode > 0, or password and
     * ssid when ssid is non-empty, or otherwise the password alone. For example, "ab", "x" and 2
     * give "ab\nx\n2".
     */
    private void encodeMessage() {
        String finalStr = null;
        if (mode > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(password).append("\n");
            builder.append(ssid).append("\n");
            builder.append(mode);
            finalStr = builder.toString();
        } else if (ssid != null && ssid.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(password).append("\n");
            builder.append(ssid);
            finalStr = builder.toString();
        } else {
            finalStr = password;
        }

        // The message is reset first, so empty text leaves message null and sendUntilStopped
        // refuses to run.
        message = null;
        if (finalStr != null && finalStr.length() > 0) {
            try {
                message = finalStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.out.println(String.format("UnsupportedEncodingException [%s]",  e.toString()));
            }
        }

        if (message != null && message.length > 0) {
            char[] temp = new char[message.length];
            for (int i = 0; i < message.length; i++) {
                // Masking with 0xFF gives each byte's unsigned value, from 0 to 255.
                temp[i] = (char) (message[i] & 0xFF);
            }

            int result = ChecksumUtils.calculateCrc(temp);

            System.out.println(String.format("doCrc result = [%s]", result));
            // The payload is six header values plus two per byte, so a 5-byte message yields 16
            // packets.
            encodedPayload = new char[6 + temp.length * 2];

            // Header: four CRC nibbles followed by two length nibbles, each tagged in the high bits
            encodedPayload[0] = (char) (0x20 | (0xF & result));
            // Only the low 16 bits of the CRC are sent. For a CRC of 0x1234 the four values are
            // 0x24, 0x33, 0x42 and 0x51.
            encodedPayload[1] = (char) (0x30 | ((0xF0 & result) >> 4));
            encodedPayload[2] = (char) (0x40 | ((0xF00 & result) >> 8));
            encodedPayload[3] = (char) (0x50 | ((0xF000 & result) >> 12));
            // A length of 5 gives 0x65 and 0x70.
            encodedPayload[4] = (char) (0x60 | (0xF & temp.length));
            encodedPayload[5] = (char) (0x70 | (temp.length >> 4));

            // Body: each character split into low and high nibble, tagged with its position
            for (int i = 0; i < temp.length * 2; i++) {
                if (i % 2 == 0) {
                    // Body tags start at 8, above the header tags 2 to 7. The byte 'a' (0x61) at
                    // i=0,1 becomes 0x81 (low nibble 1) and 0x96 (high nibble 6).
                    encodedPayload[6 + i] = (char) (((i + 8) << 4) | (0xF & temp[i / 2]));
                } else {
                    encodedPayload[6 + i] = (char) (((i + 8) << 4) | (temp[i / 2] >> 4));
                }
            }

            for (int i = 0; i < encodedPayload.length; i++) {
                // Adding a char to a String prints the character itself, not its numeric value.
                System.out.println(encodedPayload[i] + " ");
            }
        }
    }

    /**
     * Returns false before anything is sent if setRouteInfo never produced a message. Otherwise it
     * loops until stop() sets the flag or a later start replaces this thread, which is checked only
     * between whole rounds.
     */
    private boolean sendUntilStopped() {
        if (message == null) {
            System.out.println(String.format("mSendMessage is null!"));
            return false;
        }

        // An open socket is reused; otherwise a new one is created and joins the group.
        if (socket == null || socket.isClosed()) {
            try {
                socket = new MulticastSocket();
                InetAddress MULTICAST_ADDRESS = InetAddress.getByName("224.0.0.251");
                socket.joinGroup(MULTICAST_ADDRESS);
                socket.setSoTimeout(5000);
            } catch (IOException e) {
                System.out.println(String.format("IOException is %s",  e.toString()));
             }
        }

        if (socket != null) {
            int[] forwardSequence =new int[] {21, 22, 25, 27};
            // Resetting the flag here would undo an earlier stop(), but stop() also clears
            // sendThread, so the identity check still ends the loop.
            stopped = false;
            while (!stopped && Thread.currentThread() == sendThread) {
                sendSequence(forwardSequence);
            }

            if (socket != null) {
                // The socket is closed and cleared so the next run opens a fresh one.
                socket.close();
                socket = null;
            }

            return true;
        } else {
            System.out.println(String.format("mMulticastSocket is null"));
            return false;
        }

    }

    /**
     * The static fields are assigned through this, and the payload is re-encoded at once. The
     * password is masked in the log.
     */
    public void setRouteInfo(String ssid, String password, int mode) {
        this.ssid = ssid;
        this.password = password;
        this.mode = mode;

        System.out.println(String.format("setRouteInfo ssid = [%s], password = [%s], mode = [%s]",  ssid, "***", mode));
        encodeMessage();
    }

    public void startSending() {
        // Interrupting and clearing the old thread makes its loop exit after its current round.
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }

        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sendResult;
                // The class lock makes a new thread wait until the previous loop has returned, so
                // two loops never send at the same time.
                synchronized (MulticastSender.class) {
                    sendResult = sendUntilStopped();
                }
                System.out.println(String.format("sendResult, [%s]", sendResult));
            }
        });

        sendThread.start();
    }

    public void stop() {
        // The loop sees this only between whole rounds, so sending can continue for up to one full
        // round after this returns.
        stopped = true;
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
    }

    public boolean isStopped() {
        // This stays true until a later send loop resets it.
        return stopped;
    }
}
