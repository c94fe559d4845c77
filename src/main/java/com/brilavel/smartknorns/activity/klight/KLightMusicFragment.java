/*
 * Runs a music mode for a light. The microphone is read in 1024-sample buffers at 22050 Hz on a
 * background thread, each buffer gets a pitch estimate, and a higher pitch lets the color change
 * more often. handlePitch runs on that thread and only posts messages to a Handler built on the
 * main thread, where handleMessage redraws the wave view and calls changeColor. changeColor sends
 * a preset color command by group UDP, a direct LAN thread or a WAN thread. A CPU wake lock and a
 * Wi-Fi lock are held from onCreateView until onDestroyView.
 */
package com.brilavel.smartknorns.activity.klight;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.soundkit.AudioMonitor;
import com.brilavel.smartknorns.commonutil.soundkit.SoundSurfaceView;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.mina.core.session.IoSession;
import org.jetbrains.annotations.NotNull;

/**
 * @说明 KLightMusicFragment klight音乐模式界面
 */
@Deprecated
public class KLightMusicFragment extends SuperBaseFragment implements AudioMonitor.OnUpdateListener, Handler.Callback, MinaListener, MinaResponseTimeOutListener, PitchDetectionHandler {


    /**
     * Host activity, set in onCreateView; it supplies the device MAC and password and receives the
     * result in doCancel.
     */
    KLightModeActivity cxt;
    private static final String TAG = "KLightMusicFragment";
    @InjectView(R.id.musicimg)
    ImageView musicimg;
    @InjectView(R.id.waveview)
    SoundSurfaceView waveview;
    @InjectView(R.id.cancelbtn)
    ImageButton cancelbtn;
    private View rootView;
    public static final int RESULT_CODE = 1001;//设置参数返回结果

    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;
    private WifiAdmin wifiAdmin;
    /**
     * Target MAC from the host activity; a comma in it marks a group of lights, which changeColor
     * reaches over UDP.
     */
    private String mac;
    /**
     * Stored record for mac; its IP selects the LAN route and it is passed to the WAN thread.
     */
    private DeviceModel model;
    private String phoneMac;//数据发送
    /**
     * Created on the main thread in onCreateView, so messages posted from the audio thread are
     * handled on the main thread.
     */
    private Handler handler;
    private static final int MessageChangeColor = 1;
    private static final int MessageChangeBuffer = 2;//更新缓冲区数据
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_AUDIO = 10;

    private boolean isAudioPermissionsDenied;//麦克风权限被拒绝
    private AudioDispatcher mAudioDispatcher;
    private AudioProcessor mAudioProcessor;

    /**
     * Sets RESULT_CODE with an empty intent and closes the host activity, which also ends this
     * fragment.
     */
    @OnClick(R.id.cancelbtn)
    public void doCancel() {
        Intent intent = new Intent();
        cxt.setResult(RESULT_CODE, intent);
        cxt.finish();
    }

    Thread thread;

    @SuppressLint({"InvalidWakeLockTag", "WifiManagerLeak"})
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        cxt = (KLightModeActivity) getActivity();
        View view = inflater.inflate(R.layout.klight_mode_music_pannel, container, false);
        ButterKnife.inject(this, view);
        initEvent();
        // The handler must exist before changeColor below, because each send thread is given it.
        handler = new Handler(this);
        isonPause = false;
        PowerManager pm = (PowerManager) cxt.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running so capture and sending continue with the
        // screen off; onDestroyView releases it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MUSIC_MODE");
        mWakeLock.acquire();
        WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        // The high-performance Wi-Fi lock keeps the radio awake for the frequent color packets;
        // onDestroyView releases it too.
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MUSIC_MODE");
        mWifiLock.acquire();

        wifiAdmin = new WifiAdmin(getActivity());
        mac = cxt.getDeviceMac();
        model = DeviceDao.getDeviceByMac(getActivity(), mac);
        // Sends one color right away, before any sound is analysed.
        changeColor();
        // The microphone is read only with the record permission; it is asked for when missing.
        if (ContextCompat.checkSelfPermission(cxt, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            setAudioListener();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        }
        return view;
    }

    /**
     * Starts the microphone once the permission is granted while the view still exists. A refusal
     * is kept in isAudioPermissionsDenied, and the colors then stay on the first one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_AUDIO) {
            return;
        }
        isAudioPermissionsDenied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        if (!isAudioPermissionsDenied && getView() != null) {
            setAudioListener();
        }
    }

    private void setAudioListener() {
        // Reads the default microphone at 22050 Hz in buffers of 1024 samples, with no overlap
        // between buffers.
        mAudioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050, 1024, 0);
        // 分析麦克音频数据
        mAudioProcessor = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, 22050, 1024, this);
        // The pitch processor uses the same rate and buffer size as the dispatcher; this fragment
        // is its handler, so handlePitch is called once per buffer.
        mAudioDispatcher.addAudioProcessor(mAudioProcessor);
        // The dispatcher blocks while reading, so it runs on its own thread until
        // releaseAudioDispatcher calls stop.
        new Thread(mAudioDispatcher, "Audio Dispatcher").start();
    }

    private void releaseAudioDispatcher() {
        // Nothing was started when permission was refused or not yet answered, so there is nothing
        // to stop.
        if (isAudioPermissionsDenied || mAudioDispatcher == null) return;
        mAudioDispatcher.stop();
        mAudioDispatcher.removeAudioProcessor(mAudioProcessor);
    }

    /**
     * Gates color changes in handleMessage; cleared in onCreateView and onResume, set in
     * onDestroy.
     */
    private boolean isonPause = false;

    @Override
    public void onResume() {
        super.onResume();
        isonPause = false;
    }

    /**
     * Receives events through the EventBus registration in initEvent and only prints the message
     * text.
     */
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        if (event.msg != null) {
            String msg = event.msg;
            System.out.println(msg + "~~");
        }
    }

    private void initEvent() {
        // Registers by method name, so events of this type are delivered to XmppConnectionEvent;
        // onDestroy unregisters them.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);
    }

    /**
     * Previous color index, so two calls in a row never pick the same preset; it starts at 0.
     */
    private int lastRan = 0;

    private void changeColor() {
        // Skips sending once the host activity is closing, since the send threads use it as their
        // context.
        if (getActivity().isFinishing()) {
            return;
        }
        try {
            //变换颜色
            int max = 10;
            int ran = (int) (Math.random() * max);
            // A repeat moves to the next index and wraps: a last index of 9 and a new 9 give 0,
            // and on the first call a 0 becomes 1.
            if (ran == lastRan) {
                ran++;
                ran = ran % 10;
            }
            lastRan = ran;
            // Default command, the same as index 0; each case below replaces it with one preset.
            String cmd = "255#255#128#20#4,0#0";
            switch (ran) {
                case 0:
                    cmd = "255#255#128#20#4,0#0";
                    break;
                case 1:
                    cmd = "255#0#0#20#4,0#0";//红灯
                    break;
                case 2:
                    cmd = "255#128#0#20#4,0#0";//橘黄
                    break;
                case 3:
                    cmd = "255#255#0#20#4,0#0";//黄色
                    break;
                case 4:
                    cmd = "0#255#0#20#4,0#0";//绿
                    break;
                case 5:
                    cmd = "0#255#255#20#4,0#0";//青蓝
                    break;
                case 6:
                    cmd = "0#0#255#20#4,0#0";//蓝色
                    break;
                case 7:
                    cmd = "128#0#0#20#4,0#0";
                    break;
                case 8:
                    cmd = "128#0#128#20#4,0#0";//紫色
                    break;
                case 9:
                    cmd = "128#0#255#20#4,0#0";
                    break;
            }
            // The phone MAC, with colons replaced by dashes and letters lower-cased, identifies
            // the sender in WAN messages.
            phoneMac = NetUtil.getMacAddress(cxt);
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            if (mac.contains(",")) {//说明为一组klight
                String s = "lan_phone%" + mac + "%" + cxt.getDevicePwd() + "%" + "set#" + cmd + "%klight";
                // Group sends carry the comma-separated MAC list and the device password.
                new UdpUtil(s, cxt, "null", handler, mac);
            } else {
                // The LAN route is taken only when the stored network name equals the current
                // Wi-Fi SSID and the record has a non-empty IP; otherwise the command goes out
                // over WAN.
                String netType = LocalInfoUtil.getValueFromSP(getActivity(), "klight_lan", "klight_lan");
                if (netType != null && (netType.equals(wifiAdmin.getSSID())) && !model.getIp().isEmpty()) {
                    String s = "lan_phone%" + mac + "%" + cxt.getDevicePwd() + "%" + "set#" + cmd + "%klight";
                    // Sent straight to the light's IP on port 45398.
                    new Smart1Thread(s, "", "", handler, 45398, false, getActivity(), model.getIp(), true).start();
                } else {
                    String s = "wan_phone%" + phoneMac + "%" + cxt.getDevicePwd() + "%" + "set#" + cmd + "%klight";
                    // The WAN message is addressed to the device MAC at the XMPP server and
                    // carries the phone MAC in place of the device MAC.
                    String address = cxt.getDeviceMac() + "@" + CommonMap.XMPPSERVERADDRESS;
                    new Smart2Thread(s, address, getActivity(), phoneMac, handler, model, "", null).start();
                }
            }
        } catch (
                Exception e
                )

        {
            // Any failure here, such as a missing MAC or record, is printed, and this color change
            // is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any color change still queued in the handler from being sent.
        isonPause = true;
        EventBus.getDefault().unregister(this, XmppConnectionEvent.class);
        // Stops the microphone thread, so handlePitch stops posting messages.
        releaseAudioDispatcher();
    }

    /**
     * Returns the mean absolute sample value; an empty array throws ArithmeticException, and the
     * int sum stays exact up to 65,535 full-scale samples.
     */
    private int avgVal(short[] d) {//采样数据绝对值的平均值
        int val = 0;
        for (int x = 0; x < d.length; x++) {
            val += Math.abs(d[x]);
        }
        val = val / d.length;
        return val;
    }


    /**
     * 更新UI界面
     */
    @Override
    public void update(final short[] data, final int dataread, final float frequency) {
        // Drawing must happen on the UI thread; waveview is null after onDestroyView, so late
        // buffers are dropped.
        cxt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waveview != null)
                    waveview.setData(data, dataread, frequency);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

        if (mWifiLock != null) {
            mWifiLock.release();
            mWifiLock = null;
        }
        try {
            // Waits 50 ms, then waits for thread to end if it is still alive, before the views are
            // reset.
            Thread.sleep(50);
            if (thread != null && thread.isAlive())
                thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Nulls the bound views; update checks waveview because buffers can still arrive after
        // this.
        ButterKnife.reset(this);
    }

    @Override
    public void receiveMsg(Object response) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MessageChangeColor: {
                // No color is sent once onDestroy has run.
                if (!isonPause)
                    changeColor();
                break;
            }
            case MessageChangeBuffer: {
                //receive audio buffer event
                AudioEvent event = (AudioEvent) msg.obj;
                int size = event.getBufferSize();
                // An empty buffer draws nothing.
                if (size > 0) {
                    short[] tmp = new short[size / 2];
                    // The bytes are read as 16-bit samples in native order, size/2 of them: for
                    // size 1024 that gives 512 shorts and a third argument of 1024/22050, about
                    // 0.046.
                    ByteBuffer.wrap(event.getByteBuffer()).order(ByteOrder.nativeOrder()).asShortBuffer().get(tmp);
                    update(tmp, tmp.length, tmp.length * 2 / 22050f);
                }
                break;
            }
            default:
                return false;
        }

        return true;
    }

    /**
     * Time of the last color message; it is read and written only on the audio thread in
     * handlePitch.
     */
    private long lastChangeTime = 0;//上次变换颜色时间

    @Override
    public void handlePitch(PitchDetectionResult res, final AudioEvent e) {
        final float pitchInHz = res.getPitch();//发声频率
        //更新波动效果
        if (e != null) handler.sendMessage(Message.obtain(handler, MessageChangeBuffer, e));
        if (Math.abs(pitchInHz) > 10) {
            Log.d(TAG, "pitch:" + pitchInHz);
        }
        //频率越高,变换颜色的间隔越短
        long now = System.currentTimeMillis();

        // A higher pitch means a shorter gap, from 50 ms above 6000 Hz to 1000 ms above 20 Hz. At
        // 450 Hz the 400 Hz branch applies, so a change is posted only if more than 200 ms have
        // passed since lastChangeTime.
        if (Math.abs(pitchInHz) > 6000) {
            if (now - lastChangeTime > 50) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 1000) {
            if (now - lastChangeTime > 100) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 500) {
            if (now - lastChangeTime > 150) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 400) {
            if (now - lastChangeTime > 200) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 300) {
            if (now - lastChangeTime > 300) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 200) {
            if (now - lastChangeTime > 400) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 100) {
            if (now - lastChangeTime > 500) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        } else if (Math.abs(pitchInHz) > 20) {
            if (now - lastChangeTime > 1000) {
                handler.sendEmptyMessage(MessageChangeColor);
                lastChangeTime = now;
            }
        }

    }

    @Override
    public void doWhenTimeOut(IoSession msg) {

    }
}
