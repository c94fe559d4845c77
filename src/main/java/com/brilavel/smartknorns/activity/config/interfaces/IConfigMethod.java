/*
 * Contract for one WiFi provisioning method, declared Serializable. A caller sets the target SSID,
 * the key and ConfigCoreParams, then calls startConfig with a Handler; the implementations in this
 * package post their polling tasks to that Handler. stopConfig ends a run, clear releases
 * resources, and getDeviceMac reports the device's MAC once it is known.
 */
package com.brilavel.smartknorns.activity.config.interfaces;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.config.model.ConfigCoreParams;

import java.io.Serializable;

public interface IConfigMethod extends Serializable {

    /**
     * 是否是AP配置流程
     */
    boolean isAPMode();

    /**
     * 获取WIFI配网方式文字描述
     */
    String getMethodName(Context context);

    /**
     * 设置wifi名称
     */
    void setSsid(String ssid);

    /**
     * 获取当前wifi名称
     */
    String getSsid();

    /**
     * 设置wifi密码
     */
    void setKey(String key);

    /**
     * 获取当前密码
     */
    String getKey();

    /**
     * 发送配网命令
     */
    void startConfig(Context context, Handler handler);

    /**
     * 停止配网
     */
    void stopConfig(Context context);

    /**
     * 设置配网需要参数
     */
    void setConfigParams(ConfigCoreParams configCoreParams);

    /**
     * 清除资源
     */
    void clear();

    /**
     * 获取mac地址
     */
    String getDeviceMac();
}
