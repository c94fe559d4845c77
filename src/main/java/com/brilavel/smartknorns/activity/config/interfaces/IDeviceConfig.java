/*
 * Describes, per device kind, how provisioning runs and what the setup screens show. It holds the
 * selected IConfigMethod and the home WiFi SSID and key, and it starts and stops the process. It
 * also answers the UI's questions: which guide texts, images and colours to show (returned as int
 * values), whether AP or smart mode is supported or currently active, and whether manual WiFi
 * switching, retries or extra buttons apply. It also supplies the AP SSID, product id and help
 * link. A success result is handed back through handlerConfigSuccess. Like IConfigMethod, it
 * extends Serializable.
 */
package com.brilavel.smartknorns.activity.config.interfaces;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 每种设备的配网特性数据
 * eg：智能插座、摄像机等
 */
public interface IDeviceConfig extends Serializable {
    /**
     * Called with a context and a WiFi name ahead of provisioning; what gets prepared is up to
     * each device kind.
     */
    void prepareConfig(Context context, String SSID);

    /**
     * 开始配网流程
     */
    void startConfigProcess(Context context, Handler handler);

    /**
     * 设置配网wifi名称
     */
    void setConfigSsid(String ssid);

    /**
     * 设置配网wifi密码
     */
    void setWiFiKey(String ssidKey);

    /**
     * 设置配网方法
     */
    void setConfigMethod(IConfigMethod configMethod);

    /**
     * Counterpart of setConfigMethod; returns the provisioning method the device config currently
     * uses.
     */
    IConfigMethod getConfigMethod();

    /**
     * 获取重置提示文字
     */
    int getResetText();

    /**
     * 是否显示指示图片
     */
    boolean showIndicatorImg();

    /**
     * 是否显示指示文字
     */
    boolean showIndicatorText();

    /**
     * 指示文字颜色
     */
    int getIndicatorColorText();

    /**
     * 根据不同设备显示开启指示灯AP配网需要文字
     */
    String getIndicatorDescriptionAP(Context context);

    /**
     * 根据不同设备显示开启指示灯智能配网需要文字
     */
    String getIndicatorDescriptionWIFI(Context context);

    /**
     * 返回指示灯亮起时图片
     */
    int getIndicatorOnImage();

    /**
     * 返回指示灯熄灭时图片
     */
    int getIndicatorOffImage();

    /**
     * 显示不同指示阶段UI
     */
    void showIndicatorAnimation(IConfigIndicatorStrategy strategy);


    /**
     * 开启ap网络后指示灯样式
     */
    void showAPIndicatorAnimation(Handler runnable, ImageView imageView, int animationResId, int AnimaDrawableId);

    /**
     * 智能配网指示灯动画
     */
    void showSmartIndicatorAnimation(Handler runnable, ImageView imageView, int animationResId, int AnimaDrawableId);


    /**
     * 配网成功后回调
     */
    void handlerConfigSuccess(Context context, Handler configHandler, String strResult);

    /**
     * 配网过程中提示文字
     */
    int getConfigGuide_1();

    /**
     * 配网过程中提示文字
     */
    int getConfigGuide_2();

    /**
     * 配网失败后提示文字
     */
    int getConfigFailGuide_1();

    /**
     * 开启ap网络提示文字
     */
    int getAPConfigPrepareReadyText();

    /**
     * 获取智能配网SSID
     */
    String getConfigSSID();

    /**
     * 获取智能配网wifi密码
     */
    String getConfigSSIDKey();

    /**
     * 获取AP网络SSID
     */
    String getAPConfigSSID();

    /**
     * 获取AP网络SSID描述
     */
    String getAPConfigSSIDDescription();

    /**
     * 获取AP网络SSID示例图片
     */
    int getAPConfigSSIDImage();

    /**
     * AP网络指示灯是否快速闪烁
     */
    boolean isAPModeIndicatorRapidly();

    /**
     * 获取设备类型
     */
    int getDeviceType();

    /**
     * 获取设备类型名称
     */
    String getDeviceTypeName(Context context);

    /**
     * 配网帮助亮起时图片
     */
    int getConfigHelpOnImage();

    /**
     * 配网帮助熄灭时图片
     */
    int getConfigHelpOffImage();

    /**
     * 判断当前是否是AP配网
     */
    boolean isCurrentAPMode();

    /**
     * 判断配网时是否需要手动切换WIFI
     */
    boolean needSwitchWiFiManually();

    /**
     * 是否显示其他配网方式建议
     */
    boolean showOtherConfigSuggestion();

    /**
     * 配网失败页是否显示未定位到设备按钮
     */
    boolean needShowUnlocatedDeviceBtnAfterFail();

    /**
     * 配网常见问题链接
     */
    String getConfigHelpLink(Context context);

    /**
     * 是否支持AP配置方式
     */
    boolean isSupportAPMode();

    /**
     * 是否支持智能配置方式
     */
    boolean isSupportSmartMode();

    /**
     * 清除配置
     */
    void releaseConfig();

    /**
     * 停止配网
     */
    void stopConfigProcess(Context context);

    /**
     * 获取PID
     */
    String getConfigProductId();

    /**
     * 配网失败后是否可继续重试
     */
    boolean canTryAgain();

    /**
     * 是否显示指示错误文字
     */
    boolean showIndicatorErrorText();

    /**
     * The provisioning device's MAC; IConfigMethod declares a method with the same name.
     */
    String getDeviceMac();
}
