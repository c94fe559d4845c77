/*
 * Describes a ZigBee curtain with its name, images, node type, shortcut id 208 and firmware update
 * support. It also wraps a curtain animation controller kept in the inherited
 * iDeviceControlAnimation field. Callers init the controller with its views, then start, pause or
 * reverse it, and release it when done. Every call other than init does nothing while no
 * controller is set.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;
import android.view.View;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.intereface.IDeviceControlAnimation;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;

public class ZigBeeCurtain extends ZigBeeDevice {

    public ZigBeeCurtain(String kitMac, String longAddr, String deviceName) {
        super(kitMac, longAddr, deviceName);
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_default_title_curtain);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.mipmap.img_zigbee_curtain_l;
    }

    @Override
    public int getDeviceListImage() {
        return R.mipmap.img_zigbee_curtain_s;
    }

    /**
     * 初始化窗帘动画控制器
     *
     * @param iDeviceControlAnimation 窗帘动画控制器
     * @param views                   需要控制动画的View数组
     */
    public void initDeviceControlAnimation(IDeviceControlAnimation iDeviceControlAnimation, View... views) {
        // A null controller is ignored, which leaves any earlier controller in place instead of
        // clearing it.
        if (iDeviceControlAnimation == null) return;
        this.iDeviceControlAnimation = iDeviceControlAnimation;
        this.iDeviceControlAnimation.init(views);
    }

    /**
     * 开始窗帘转动动画
     */
    public void startDeviceControlAnimation(int from, int to, int duration) {
        if (iDeviceControlAnimation != null) {
            iDeviceControlAnimation.start(from, to, duration);
        }
    }

    /**
     * 结束窗帘转动动画
     */
    public void stopDeviceControlAnimation() {
        if (iDeviceControlAnimation != null) {
            // This pauses rather than ends the animation, so a later start or reverse still acts
            // on the same controller.
            iDeviceControlAnimation.pause();
        }
    }

    /**
     * 反转窗帘转动动画
     */
    public void reverseDeviceControlAnimation() {
        if (iDeviceControlAnimation != null) {
            iDeviceControlAnimation.reverse();
        }
    }

    /**
     * 释放窗帘转动动画控制器
     */
    public void releaseDeviceControlAnimation() {
        if (iDeviceControlAnimation != null) {
            iDeviceControlAnimation.release();
            // Clearing the field after release makes a repeated release, or a later start, do
            // nothing until init is called again.
            iDeviceControlAnimation = null;
        }
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }

    @Override
    public String getNodeType() {
        return "curtain_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 208;
    }

    @Override
    public boolean isUpdateFirmware() {
        return true;
    }
}
