/*
 * Smart-mode provisioning method for cameras whose startConfig only schedules a delayed
 * CheckNewCameraTask on the caller's Handler. The task is posted 25 s later, and only when
 * BaseApplication holds an old camera list. stopConfig raises isGameOver and drops the task
 * reference. SSID and key are stored for callers, and no MAC is ever reported.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.content.Context;
import android.os.Handler;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IConfigMethod;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.util.Log;

/**
 * 类描述：Closeli摄像机配网方式，延时检测新增摄像机
 */
public class CloseliCameraConfig implements IConfigMethod {

    private static final String TAG = "CloseliCameraConfig";
    private ConfigCoreParams configCoreParams;

    private String ssid;
    private String key;
    private CheckNewCameraTask checkNewCameraTask;
    private boolean isGameOver;

    @Override
    public boolean isAPMode() {
        // Reports smart mode, unlike APConfig.
        return false;
    }

    @Override
    public String getMethodName(Context context) {
        return context.getResources().getString(R.string.config_wifi);
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String getSsid() {
        return this.ssid;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void startConfig(Context context, Handler handler) {
        // Without an old camera list nothing is scheduled; 25 * 1000 gives a delay of 25,000 ms.
        if (BaseApplication.getInstance().getOldCameraList() != null) {
            startCheckNewCamera(context, handler, 25 * 1000);
        }
    }

    @Override
    public void stopConfig(Context context) {
        stopCheckNewCamera();
    }

    @Override
    public void setConfigParams(ConfigCoreParams configCoreParams) {
        this.configCoreParams = configCoreParams;
    }

    @Override
    public String getDeviceMac() {
        // No MAC is captured here, so callers get an empty string rather than null.
        return "";
    }

    @Override
    public void clear() {
        // Only the params are released; SSID and key stay set.
        configCoreParams = null;
    }

    private void startCheckNewCamera(Context context, Handler handler, long delayMillis) {
        // Each call replaces the stored task reference.
        checkNewCameraTask = new CheckNewCameraTask(context, handler);
        handler.postDelayed(checkNewCameraTask, delayMillis);
    }

    private void stopCheckNewCamera() {
        // The flag is raised before the null check, so it is set even if no task was ever started.
        isGameOver = true;
        if (checkNewCameraTask == null) {
            return;
        }

        Log.INSTANCE.d(TAG, "checkNewCameraTask: stop");
        checkNewCameraTask = null;
    }

    class CheckNewCameraTask implements Runnable {

        boolean isSuccess;

        private Context context;
        private Handler handler;

        CheckNewCameraTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {

        }
    }
}
