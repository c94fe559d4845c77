/*
 * Runs a shake mode for a light: the accelerometer is watched, and a strong shake vibrates the
 * phone and sends a random preset color. onCreateView binds the views, builds a main-thread
 * Handler and a MinaHandler, registers the sensor listener, sends a first color and registers for
 * EventBus events; onDestroyView undoes the sensor and EventBus registrations. A 2-second gap
 * between shakes, and a flag cleared in onResume and set in onPause, limit when colors are sent.
 * Colors go over UDP when the MAC lists several lights, and over the WAN thread otherwise.
 */
package com.brilavel.smartknorns.activity.klight;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import org.apache.mina.core.session.IoSession;

/**
 * @说明 KLightShakeFragment klight摇晃模式界面
 */
public class KLightShakeFragment extends SuperBaseFragment implements SensorEventListener,Handler.Callback,MinaListener, MinaResponseTimeOutListener {

    /**
     * Host activity; it supplies the device MAC and password and receives the result in doCancel.
     */
    KLightModeActivity cxt;

    @InjectView(R.id.shakeimg)
    ImageView shakeimg;
    @InjectView(R.id.cancelbtn)
    ImageButton cancelbtn;
    private View rootView;
    public static final int RESULT_CODE = 1001;//设置参数返回结果

    private String mac;
    private Handler handler;
    private MinaHandler minaHandler;
    private String phoneMac;//数据发送

    /**
     * Sets RESULT_CODE with an empty intent and closes the host activity.
     */
    @OnClick(R.id.cancelbtn)
    public void doCancel() {
        Intent intent = new Intent();
        cxt.setResult(RESULT_CODE, intent);
        cxt.finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        cxt = (KLightModeActivity) getActivity();
        mac = cxt.getDeviceMac();
        handler=new Handler(this);
        minaHandler=new MinaHandler(this,this);
        isonPause = false;
        View view = inflater.inflate(R.layout.klight_mode_shake_pannel, container, false);
        ButterKnife.inject(this, view);
        sensorManager=(SensorManager)cxt.getSystemService(Context.SENSOR_SERVICE);
        // The listener stays registered until onDestroyView and receives readings at the normal
        // sensor rate.
        sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        vibrator=(Vibrator)cxt.getSystemService(Context.VIBRATOR_SERVICE);
        // Sends one color as soon as the view is created.
        changeColor();
        initEvent();
        return view;
    }
    /**
     * Only prints the event message; it is registered by name in initEvent.
     */
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        if (event.msg != null) {
            String msg = event.msg;
            System.out.println(msg + "~~");
        }
    }
    private void initEvent() {
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);
    }
    SensorManager sensorManager;
    Vibrator vibrator;
    /**
     * Time of the last vibration, which also starts the 2-second window between shakes.
     */
    long lastVibratorTime=0;
    private boolean isonPause=false;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Stops sensor callbacks once the view is gone, so no further shakes start sends.
        sensorManager.unregisterListener(this);
        EventBus.getDefault().unregister(this, XmppConnectionEvent.class);
    }
    @Override
    public void onPause() {
        super.onPause();
        isonPause = true;
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        isonPause = false;
    }
    private void changeColor() {
        try {
            //变换颜色
            int max = 10;
            // Indexes 0 and 1 both give red, 2 to 6 give one preset each, and 7 to 9 keep the
            // default command, so the default comes up three times in ten.
            int ran = (int) (Math.random() * max);
            String cmd = "128#0#255#20#4,0#0";
            switch (ran) {
                case 0:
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
            }
            if (mac.contains(",")) {//说明为一组klight
                String s = "lan_phone%" + mac + "%" + cxt.getDevicePwd() + "%" + "set#" + cmd + "%klight";
                new UdpUtil(s, cxt, "null", handler, mac);
            } else {
                // Single lights always go over WAN here: the message carries the phone MAC, with
                // dashes and lower case, and is addressed to the device MAC at the XMPP server.
                phoneMac = NetUtil.getMacAddress(cxt);
                phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
                String s = "wan_phone%" + phoneMac + "%" + cxt.getDevicePwd() + "%" + "set#" + cmd + "%klight";
                String address = cxt.getDeviceMac() + "@" + CommonMap.XMPPSERVERADDRESS;
                // The device record is looked up again on each change.
                DeviceModel dec = DeviceDao.getDeviceByMac(getActivity(), mac);
                Smart2Thread smart2Thread = new Smart2Thread(s, address,cxt, phoneMac, handler, dec, "", minaHandler);
                smart2Thread.start();
            }
        } catch (Exception e) {
            // Any failure is printed, and this color change is dropped.
            e.printStackTrace();
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensortype=event.sensor.getType();
        float[] values=event.values;
        switch (sensortype)
        {
            case Sensor.TYPE_ACCELEROMETER:
                // Any axis beyond 12 m/s² counts as a shake, while gravity alone is about 9.8, so
                // a phone at rest stays below it. A reading of (3, 13, 5) triggers on the y axis.
                if((Math.abs(values[0])>12||Math.abs(values[1])>12||Math.abs(values[2])>12))
                {
                    long now=System.currentTimeMillis();
                    // Shakes within 2000 ms of the last vibration are ignored; the vibration and
                    // timestamp still happen while paused, but no color is sent then.
                    if(now-lastVibratorTime>2000)
                    {
                        vibrator.vibrate(500);
                        lastVibratorTime=now;
                        if(!isonPause)
                        changeColor();
                    }
                }
                break;
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void receiveMsg(Object response) {
        // Replies are only printed.
        System.out.println(response + "~~!");
    }

    @Override
    public void doWhenTimeOut(IoSession msg) {

    }
    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so messages from the send threads are left to the
        // Handler's default handling.
        return false;
    }
}
