/*
 * Shows one slider that sets a KLight's hue or white level. The target mac, password, slider type
 * and starting angle come from the launching Intent. Nothing is sent while the slider is dragged;
 * each release converts the position to RGB in sendColor and sends it once. The OK button and the
 * back key both end in finish, which sets the result before the screen closes.
 */
package com.brilavel.smartknorns.activity.klight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.SeekBar;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.Locale;

/**
 * KLight滑动调节：sliderType为"color"时调色相（0-360度），为"day"时调白光亮度（0-100）。
 * 松手即发送"set#R#G#B#20#4,0#0"；一组灯（mac以逗号分隔）走局域网UDP，单灯走云端转发。
 * 返回时带回当前的"angle"
 */
public class KLightSliderControlActivity extends RootActivity {
    /**
     * Can hold several macs joined by commas; sendColor picks the transport by checking for that
     * comma.
     */
    private String deviceMac;
    private String devicePwd;
    private boolean isColor;
    private SeekBar slider;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klight_slider_control);
        deviceMac = getIntent().getStringExtra("deviceMac");
        devicePwd = getIntent().getStringExtra("devicePwd");
        isColor = "color".equals(getIntent().getStringExtra("sliderType"));
        slider = (SeekBar) findViewById(R.id.klight_slider);
        slider.setMax(isColor ? 360 : 100);
        float angle = getIntent().getFloatExtra("angle", 0);
        // Hue starts at the angle passed in, cut to a whole degree. The white slider always starts
        // at full 100, whatever level was set before.
        slider.setProgress(isColor ? (int) angle : 100);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is sent, so one drag produces one command instead of one
                // per step.
                sendColor(seekBar.getProgress());
            }
        });
        Button ok = (Button) findViewById(R.id.klight_slider_ok);
        ok.setOnClickListener(v -> finish());
    }

    private void sendColor(int value) {
        int color;
        if (isColor) {
            // Saturation and value are full, so the slider picks pure hues: 120 gives 0,255,0, and
            // 360 wraps round to the same red as 0.
            color = Color.HSVToColor(new float[]{value, 1f, 1f});
        } else {
            // Multiplying before dividing keeps precision. 50 gives 50*255/100 = 127, a grey of
            // 127,127,127. Dividing 255/100 first would give 2 and limit the top to 200.
            int v = value * 255 / 100;
            color = Color.rgb(v, v, v);
        }
        // Example: hue 120 gives set#0#255#0#20#4,0#0. Only the three colour fields change between
        // sends.
        String cmd = "set#" + Color.red(color) + "#" + Color.green(color) + "#" + Color.blue(color) + "#20#4,0#0";
        if (deviceMac.contains(",")) {
            new UdpUtil("lan_phone%" + deviceMac + "%" + devicePwd + "%" + cmd + "%klight", this, "null", handler, deviceMac);
        } else {
            // This is the phone's own mac, with dashes and in lowercase. Locale.ENGLISH keeps the
            // lowercasing independent of the phone's language.
            String phoneMac = NetUtil.getMacAddress(this).replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
            String s = "wan_phone%" + phoneMac + "%" + devicePwd + "%" + cmd + "%klight";
            // A single light is reached through the XMPP server address from CommonMap, as
            // mac@server.
            new Smart2Thread(s, deviceMac + "@" + CommonMap.XMPPSERVERADDRESS, this, phoneMac, handler,
                    DeviceDao.getDeviceByMac(this, deviceMac), "", new MinaHandler()).start();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // In white mode the angle that came in is handed back unchanged (0 if none came), so a
        // brightness change never overwrites the caller's hue.
        data.putExtra("angle", isColor ? (float) slider.getProgress() : getIntent().getFloatExtra("angle", 0));
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
