/*
 * Maps the 0-360 wheel angle linearly onto the 3800 K span between the two constants and back, so
 * the two conversions undo each other within range. The cloud and connection callbacks are left
 * empty.
 */
package com.brilavel.smartknorns.activity.k2light;

import android.content.Intent;

import com.brilavel.smartknorns.base.DeviceRootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * K2灯泡单灯和灯组页面的公共部分：色温轮的值（0-360度）和色温（2700K-6500K）之间的换算。
 * 灯组只走局域网，不处理云端消息，单灯页面自己重写
 */
public abstract class K2LightRootActivity extends DeviceRootActivity {
    protected static final float MIN_CTP = 2700f;
    protected static final float MAX_CTP = 6500f;

    /**
     * 色温轮的值换算为色温，例如180度为"4600"
     */
    public String getBulbCtpRealValue(float colorValue) {
        // Math.round gives the nearest kelvin; for example, 90 degrees gives 2700 + 0.25 * 3800 =
        // 3650.
        return String.valueOf(Math.round(MIN_CTP + colorValue / 360f * (MAX_CTP - MIN_CTP)));
    }

    /**
     * 色温换算为色温轮的值，超出范围的取边界
     */
    public float getBulbCtpValue(float ctp) {
        float value = Math.max(MIN_CTP, Math.min(MAX_CTP, ctp));
        // For example, 4600 K gives 1900 / 3800 * 360 = 180, and 8000 K is clamped to 6500 and
        // gives 360.
        return (value - MIN_CTP) / (MAX_CTP - MIN_CTP) * 360f;
    }

    /**
     * 色温去掉小数部分，例如"4000.6"为"4000"
     */
    public String getCtpString(String ctp) {
        // A string that is not a number makes parseFloat throw NumberFormatException.
        return String.valueOf((int) Float.parseFloat(ctp));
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
