/*
 * Runs AP-mode provisioning: the phone joins the device's own access point and hands it the home
 * SSID and key through SmartKUtil. The device's JSON reply selects one of two polling tasks on the
 * caller's Handler. One task returns the phone to the home WiFi and keeps rebroadcasting the MAC.
 * The other queries device status and can end with a success, failed or mac_not_register
 * ConfigEvent. A failed provisioning call loops through switchWiFi2AP, whose task waits for the AP
 * SSID and then calls startConfig again. The tasks share isGameOver, isConfigProcessing,
 * trySwitchWifiCount and one dialog. setConfigParams must be called before startConfig, which uses
 * the params without a null check.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.norvoro.smartklib.IProvisionCallback;
import com.norvoro.smartklib.SmartKUtil;
import com.brilavel.smartknorns.activity.config.interfaces.IConfigMethod;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.APConfigReceiveMacEvent;
import com.brilavel.smartknorns.event.ConfigEvent;
import com.brilavel.smartknorns.util.Log;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：切换AP模式下的配置过程类
 */
public class APConfig implements IConfigMethod {

    private static final String TAG = "APConfig";

    /**
     * Supplies the WifiAdmin, AP SSID, product id and server type. It is set by setConfigParams
     * and nulled by clear.
     */
    private ConfigCoreParams configCoreParams;

    /**
     * The single dialog shared by both network checks. showSwitchWiFiDialog keeps at most one on
     * screen, and closeDialog dismisses it and sets the field to null.
     */
    private AlertDialog alertDialog;

    /**
     * Home WiFi credentials handed to the device; ssid is also the network the phone switches back
     * to.
     */
    private String ssid;
    private String key;

    /**
     * Counts failed network checks and is shared by checkNetwork and checkNetworkEnable; this
     * class only ever increments it. The dialog appears once the count exceeds 2, which is from
     * the fourth failed check on.
     */
    private int trySwitchWifiCount;
    private String deviceMac;

    /**
     * True from startConfig until stopConfig. Only SendDeviceMacBroadcastTask reads it, to decide
     * whether to repost itself.
     */
    private boolean isConfigProcessing;

    /**
     * Filled only when the device reply contains devicePasswd. CheckDeviceStatusInfoTask uses
     * these for the status request and for saving the device.
     */
    private DeviceStatusInfoDTO deviceStatusInfoDTO;
    private String password;
    /**
     * Stop flag for all three polling tasks; each returns at the top of run when it is set. clear
     * and the terminal status codes set it, and switchWiFi2AP clears it.
     */
    private boolean isGameOver;

    @Override
    public boolean isAPMode() {
        return true;
    }

    @Override
    public String getMethodName(Context context) {
        return context.getResources().getString(
                R.string.ap_configuration_257);
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void startConfig(Context context, Handler handler) {
        // Lets the MAC broadcast task keep reposting itself.
        isConfigProcessing = true;

        configCoreParams.getWifiAdmin().updateWifi();
        String configKey = "";

        // A null key is passed on as null and a non-empty key as it is; only an empty key becomes
        // "none".
        if (key == null || (!key.isEmpty())) {
            configKey = key;
        } else {
            configKey = "none";
        }

        Log.INSTANCE.configDLog(TAG, "start getDeviceMac: ssid = " + ssid +
                " key = " + key + " serveType = " + configCoreParams.getConnServerType()
                + " productId = " + configCoreParams.getProductId());

        // On success, the device's JSON decides the path. Without devicePasswd, the phone rejoins
        // the home WiFi and the MAC is broadcast every 2 s. With it, the device status is polled
        // every 5 s. A parse exception posts a failed result, and no task is posted.
        SmartKUtil.getInstance().startApPovision(ssid, configKey, configCoreParams.getProductId(),
                configCoreParams.getConnServerType(), context, new IProvisionCallback() {
                    @Override
                    public void success(String result) {
                        try {
                            Log.INSTANCE.configDLog(TAG, "start getDeviceMac success = " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            deviceMac = jsonObject.getString("mac");
                            if (jsonObject.isNull("devicePasswd")){
                                // Sends the phone back to the home network before the first MAC
                                // broadcast.
                                switchWiFi(ssid);
                                SendDeviceMacBroadcastTask task = new SendDeviceMacBroadcastTask(context, handler);
                                handler.post(task);
                            } else {
                                Gson gson = new Gson();
                                // Kept for the status task, which needs the device type, encrypt
                                // type and password when it saves the device.
                                deviceStatusInfoDTO = gson.fromJson(result, DeviceStatusInfoDTO.class);
                                password = jsonObject.getString("devicePasswd");
                                CheckDeviceStatusInfoTask task = new CheckDeviceStatusInfoTask(context, handler);
                                handler.post(task);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // If "mac" itself was missing, the event carries the MAC left from an
                            // earlier reply, or null on a first run.
                            EventBus.getDefault().postSticky(
                                    new ConfigEvent("failed", deviceMac));
                        }
                    }

                    @Override
                    public void fail(String reason) {
                        Log.INSTANCE.configELog(TAG, "start getDeviceMac failed");
                        // Stops the library run and resets the processing flag and dialog, then
                        // restarts from joining the device AP. The switch task calls startConfig
                        // again, so a failure repeats this cycle until clear nulls the params.
                        stopConfig(context);
                        switchWiFi2AP(context, handler);
                    }
                });
    }

    @Override
    public void stopConfig(Context context) {
        Log.INSTANCE.configDLog(TAG, "stopConfig");
        // Clearing this flag stops the MAC broadcast task from reposting; the status and AP-switch
        // tasks do not read it.
        isConfigProcessing = false;
        closeDialog();

        // With no context, the flag and dialog are still reset but the library run is not stopped.
        if (context == null) {
            return;
        }
        // Both callbacks are empty, so the result of stopping is ignored.
        SmartKUtil.getInstance().stopProvision(context, new IProvisionCallback() {
            @Override
            public void fail(String result) {

            }

            @Override
            public void success(String result) {

            }
        });
    }

    @Override
    public void setConfigParams(ConfigCoreParams configCoreParams) {
        this.configCoreParams = configCoreParams;
    }

    @Override
    public void clear() {
        // Every pending task returns on its next run without reposting. With the params nulled,
        // switchWiFi2AP also does nothing.
        isGameOver = true;
        configCoreParams = null;
    }

    @Override
    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void switchWiFi2AP(Context context, Handler handler) {
        if (configCoreParams == null) {
            return;
        }
        // Re-enables the tasks after an earlier clear or terminal result.
        isGameOver = false;

        Log.INSTANCE.configDLog(TAG, "start switchWiFi2AP -> " + configCoreParams.getApSSID());

        configCoreParams.getWifiAdmin().startScan();

        // If the WifiAdmin has no configuration, no switch task is posted and the method only
        // logs.
        if (configCoreParams.getWifiAdmin().getConfiguration() == null) {
            Log.INSTANCE.configELog(TAG, "WifiAdmin.getConfiguration() = null");
            return;
        }

        SwitchWiFiTask task = new SwitchWiFiTask(context, handler, configCoreParams.getWifiAdmin());
        handler.post(task);
    }

    private void switchWiFi(String ssid) {
        List<WifiConfiguration> wifiConfigurations = configCoreParams.getWifiAdmin().getConfiguredNetworks();
        boolean isFind = false;
        for (WifiConfiguration config : wifiConfigurations) {
            // Saved WifiConfiguration SSIDs are wrapped in double quotes, so the plain name is
            // quoted before comparing. The first match is joined.
            if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                configCoreParams.getWifiAdmin().disconnectWifi();
                configCoreParams.getWifiAdmin().enableNetwork(config.networkId, true);
                configCoreParams.getWifiAdmin().reconnect();
                isFind = true;
                Log.INSTANCE.configDLog(TAG, "switchWiFi to success " + ssid);
                break;
            }
        }
        // An SSID that is not saved on the phone is only logged; no network is added.
        if (!isFind) {
            Log.INSTANCE.configELog(TAG, "switchWiFi failed");
        }
    }

    /**
     * Adds an entry from CreateWifiInfo only when no saved network has the quoted AP name, so
     * repeated calls add no duplicates.
     */
    private void addAPConfigNetwork() {
        List<WifiConfiguration> wifiConfigurations = configCoreParams.getWifiAdmin().getConfiguredNetworks();

        boolean isFind = false;
        for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
            if (wifiConfiguration.SSID != null
                    && wifiConfiguration.SSID.equals("\"" + configCoreParams.getApSSID() + "\"")) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            configCoreParams.getWifiAdmin().addNetwork(configCoreParams.getWifiAdmin()
                    .CreateWifiInfo(configCoreParams.getApSSID(), "", 1, 0));
        }
    }

    /**
     * 检查手机是否已切换回配网wifi，多次未切换时提示用户手动切换
     */
    private void checkNetwork(Context context) {
        String mSSID = configCoreParams.getWifiAdmin().getCurrentSsid();
        // Any SSID other than the home one counts as a failed check; a match closes the dialog.
        if (!mSSID.equals(ssid)) {
            if (trySwitchWifiCount > 2) {
                String message = context.getResources().getString(
                        R.string.config_ap_dialog_switch_to_wifi_content);

                // The format arguments are the home SSID and then the app name.
                message = String.format(message, ssid,
                        context.getResources().getString(com.v2.clsdk.R.string.app_name));
                // 检查网络是否切换
                showSwitchWiFiDialog(context, message);
            }
            trySwitchWifiCount += 1;
        } else {
            closeDialog();
        }
    }

    private void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void checkNetworkEnable(Context context) {
        String connectedWifiSSID = configCoreParams.getWifiAdmin().getCurrentSsid();

        // A check fails when there is no network at all or the phone is still on the device AP.
        // Using contains rather than equals also catches the AP name inside a longer or quoted
        // string.
        if (!NetUtil.isNetworkConnected(context) || connectedWifiSSID.contains(configCoreParams.getApSSID())) {
            if (trySwitchWifiCount > 2) {
                String message = context.getResources().getString(
                        R.string.config_ap_dialog_enable_to_wifi_content);
                message = String.format(message, context.getResources().getString(com.v2.clsdk.R.string.app_name));

                // 检查网络是否可用
                showSwitchWiFiDialog(context, message);
            }
            trySwitchWifiCount += 1;
        } else {
            closeDialog();
        }
    }

    /**
     * 弹出网络切换到WIFI模式弹框
     */
    private void showSwitchWiFiDialog(Context context, String message) {
        // Keeps one dialog at a time, because both checks may call this on every poll.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = AlertUtil.showDialog(context, context.getResources().getString(
                R.string.config_ap_dialog_switch_to_wifi_title), message,
                context.getResources().getString(R.string.config_ap_dialog_switch_to_wifi_button),
                "", (dialog, which) -> {
                    dialog.dismiss();
                    // 跳转到选择wifi网络页
                    Intent intent = new Intent();
                    // Opens the system WiFi picker so the user can switch networks by hand.
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    context.startActivity(intent);
                }, null);
    }

    /**
     * Used after a reply without devicePasswd. Each run checks that the phone is back on the home
     * WiFi and posts the MAC as a sticky event, so a subscriber that registers later still
     * receives the latest one.
     */
    class SendDeviceMacBroadcastTask implements Runnable {

        private Context context;
        private Handler handler;

        SendDeviceMacBroadcastTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (isGameOver) {
                return;
            }


            checkNetwork(context);
            Log.INSTANCE.configDLog(TAG, "postSticky APConfigReceiveMacEvent");
            EventBus.getDefault().postSticky(
                    new APConfigReceiveMacEvent(deviceMac));

            if (isConfigProcessing) {
                // Repeats until stopConfig clears isConfigProcessing or isGameOver is set.
                handler.postDelayed(this, 2000);
            }
        }
    }

    /**
     * Used after a reply with devicePasswd. It asks the server for the device's status, using the
     * MAC and device password, until a terminal code arrives.
     */
    class CheckDeviceStatusInfoTask implements Runnable {
        private Context context;
        private Handler handler;

        CheckDeviceStatusInfoTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (isGameOver) {
                return;
            }

            checkNetworkEnable(context);

            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setMac(deviceMac);
            deviceModel.setPassword(password);
            Log.INSTANCE.configDLog(TAG, "start CheckDeviceStatusInfoTask");

            // Each run builds a new MinaService and reply Handler, bound to the looper of the
            // thread running this task. Only messages whose what is 159 are examined.
            MinaService minaService = new MinaService(context, new Handler(msg -> {
                if (msg.what == 159) {
                    Log.INSTANCE.configDLog(TAG, "get CheckDeviceStatusInfoTask = " + msg.obj);
                    // Without the DTO, the reply is ignored.
                    if (deviceStatusInfoDTO != null) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String code = jsonObject.getString("code");
                            // Code 1 saves the device and reports success, 401 or 405 report
                            // failure, and 404 reports an unregistered MAC. Any other code changes
                            // nothing, and polling continues.
                            if ("1".equals(code)) {
                                DeviceSupport.saveDevice(context, deviceMac, Integer.parseInt(deviceStatusInfoDTO.getDeviceType()),
                                        deviceStatusInfoDTO.getDeviceEncryptType(), deviceStatusInfoDTO.getDevicePasswd(),
                                        "", "", "");
                                closeDialog();
                                EventBus.getDefault().postSticky(
                                        new ConfigEvent("success", deviceMac));
                                isGameOver = true;
                            } else if ("401".equals(code) || "405".equals(code)) {
                                closeDialog();
                                EventBus.getDefault().postSticky(
                                        new ConfigEvent("failed", deviceMac));
                                isGameOver = true;
                            } else if ("404".equals(code)) {
                                closeDialog();
                                EventBus.getDefault().postSticky(
                                        new ConfigEvent("mac_not_register", deviceMac));
                                isGameOver = true;
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only printed, and polling carries
                            // on.
                            e.printStackTrace();
                        }
                    }
                }
                // Returning false leaves the message unconsumed, so the Handler's own
                // handleMessage also runs.
                return false;
            }), deviceModel);
            minaService.requestMina(MinaService.CMD_CHECK_DEVICE_STATUS_INFO);

            // This is checked right after sending, before the asynchronous reply can set
            // isGameOver. A terminal reply therefore stops the next run at its top check.
            if (!isGameOver) {
                handler.postDelayed(this, 5000);
            }
        }
    }

    /**
     * Polls every second until the phone is on the device AP, then starts provisioning.
     */
    class SwitchWiFiTask implements Runnable {

        private Context context;
        private WifiAdmin wifiAdmin;
        private Handler handler;
        /**
         * Counts failed polls and sets the pace of join attempts.
         */
        private int index;

        SwitchWiFiTask(Context context, Handler handler, WifiAdmin wifiAdmin) {
            this.context = context;
            this.handler = handler;
            this.wifiAdmin = wifiAdmin;
        }

        @Override
        public void run() {
            if (isGameOver) {
                return;
            }

            String currentSSID = wifiAdmin.getCurrentSsid();
            Log.INSTANCE.configDLog(TAG, "currentSSID " + currentSSID + " \b" + (index % 10));

            // A null AP SSID never matches, so the task keeps polling.
            if (configCoreParams.getApSSID() != null
                    && configCoreParams.getApSSID().equals(currentSSID)) {
                Log.INSTANCE.configDLog(TAG, "switchWiFi2AP success " + (index % 10));
                // The task does not repost here; startConfig takes over, and its fail path may
                // post a new SwitchWiFiTask.
                startConfig(context, handler);
            } else {
                // The post-increment tests the old value, so a join is attempted on polls 1, 11,
                // 21 and so on, about every 10 s. The polls in between only check the SSID.
                if ((index++ % 10) == 0) {
                    Log.INSTANCE.configDLog(TAG, "try to switchWiFi2AP " + (index % 10));
                    switchWiFi(configCoreParams.getApSSID());
                }

                Log.INSTANCE.configELog(TAG, "switchWiFi2AP failed " + (index % 10));
                handler.postDelayed(this, 1000);
            }
        }
    }
}
