/*
 * Base for the per-device setup descriptors. Subclasses supply the static answers, such as type,
 * ids, flags and product id, and set iDeviceStatic in their constructors. This class forwards the
 * live steps to an IConfigMethod. Callers must call setConfigMethod first, because until then each
 * forwarding method does nothing and returns false or an empty string. prepareConfig collects the
 * subclass answers into a ConfigCoreParams and hands it to the method before the config process
 * starts.
 */
package com.brilavel.smartknorns.activity.config.model.devices;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.config.interfaces.IConfigIndicatorStrategy;
import com.brilavel.smartknorns.activity.config.interfaces.IConfigMethod;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.ConfigCoreParams;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.commonutil.ConfigUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;

public abstract class DeviceConfig implements IDeviceConfig {

    /**
     * This stays null until setConfigMethod is called. The methods below treat null as nothing to
     * do rather than throwing.
     */
    protected IConfigMethod method;

    /**
     * Subclass constructors assign this. In this class it is read only by getDeviceTypeName.
     */
    protected IDeviceStatic iDeviceStatic;

    @Override
    public void showIndicatorAnimation(IConfigIndicatorStrategy indicatorStrategy) {
        // There is no null check, so a null strategy throws here.
        indicatorStrategy.startAnimation();
    }

    @Override
    public void setConfigMethod(IConfigMethod method) {
        this.method = method;
    }

    @Override
    public IConfigMethod getConfigMethod() {
        return this.method;
    }

    @Override
    public void prepareConfig(Context context, String apSSID) {
        // Without a method, no params are built and the apSSID argument is ignored.
        if(method == null) return;

        ConfigCoreParams configCoreParams = new ConfigCoreParams();
        configCoreParams.setDeviceType(this.getDeviceType());
        // Each prepare creates a new WifiAdmin from the given context.
        configCoreParams.setWifiAdmin(new WifiAdmin(context));
        configCoreParams.setProductId(getConfigProductId());
        configCoreParams.setConnServerType(ConfigUtil.getServerConnType(context, getDeviceType()));
        // The AP SSID is stored only when the method itself reports AP mode. Otherwise any apSSID
        // passed in is dropped.
        if(isCurrentAPMode()) {
            configCoreParams.setApSSID(apSSID);
        }
        // The params are handed over only after every field is filled.
        method.setConfigParams(configCoreParams);
    }

    @Override
    public void startConfigProcess(Context context, Handler configMsgHandler) {
        if(method == null) return;

        method.startConfig(context, configMsgHandler);
    }

    @Override
    public void stopConfigProcess(Context context) {
        if(method == null) return;

        method.stopConfig(context);
    }

    @Override
    public void setConfigSsid(String ssid) {
        if(method == null) return;

        method.setSsid(ssid);
    }

    @Override
    public void setWiFiKey(String key) {
        if(method == null) return;
        method.setKey(key);
    }

    @Override
    public boolean isCurrentAPMode() {
        if(method == null) return false;

        return method.isAPMode();
    }

    @Override
    public void releaseConfig() {
        if(method == null) return;

        method.clear();
    }

    @Override
    public String getConfigSSID() {
        // With no method this returns an empty string rather than null, and getConfigSSIDKey and
        // getDeviceMac do the same.
        if(method == null) return "";

        return method.getSsid();
    }

    @Override
    public String getConfigSSIDKey() {
        if(method == null) return "";

        return method.getKey();
    }

    @Override
    public String getDeviceMac() {
        if(method == null) return "";

        return method.getDeviceMac();
    }

    @Override
    public String getDeviceTypeName(Context context) {
        // category 6: title and subtitle are shown together
        if(iDeviceStatic != null && iDeviceStatic.getCategory() == 6L) {
            return context.getResources().getString(iDeviceStatic.getAddNewDeviceDefaultTitle())
                    + "(" + context.getResources().getString(iDeviceStatic.getAddNewDeviceDefaultSubTitle()) + ")";
        } else if(iDeviceStatic != null) {
            // For non-category-6 devices the subtitle wins whenever it is non-zero. If the
            // subtitle id is 0, the title is shown; if it is non-zero, only the subtitle is shown.
            int stringRes = iDeviceStatic.getAddNewDeviceDefaultSubTitle()!=0?iDeviceStatic.getAddNewDeviceDefaultSubTitle():iDeviceStatic.getAddNewDeviceDefaultTitle();
            return context.getResources().getString(stringRes);
        }

        // When no static device info is set, the name is empty.
        return "";
    }
}
