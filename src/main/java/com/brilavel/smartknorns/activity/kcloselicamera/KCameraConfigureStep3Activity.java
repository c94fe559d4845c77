/*
 * Third setup step: it shows a scan tip, then on Next makes sure the KCloseliSupprot login is
 * active before opening step 4 with the device configuration. start puts the SSID and password
 * into a new CloseliCameraDevice under the "device" extra, and init reads it back into
 * deviceConfig. When not logged in, doNext opens a 20-second progress dialog and posts
 * mLoadingCameraTask. That task retries login every 3 seconds on the main-thread handler until
 * login succeeds or the timeout removes it. Both paths call saveOldCameraList before step 4
 * starts, so the camera list held before pairing is kept.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.CloseliCameraDevice;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.widget.base.BaseActivity;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class KCameraConfigureStep3Activity extends BaseActivity {
    @OnClick(R.id.commonheaderleftbtn)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.btn_next)
    public void doNext() {

        if(!KCloseliSupprot.getInstance().ismIsLogin()) {
            // The dialog times out after 20000 ms. On timeout it dismisses itself, shows a toast,
            // drops the queued retry and sets isLoginTimeout.
            pDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraConfigureStep3Activity.this,
                    "", getResources().getString(R.string.common_loading),
                    20000, new SuperProgressDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(SuperProgressDialog sDialog) {
                    sDialog.dismiss();
                    Toast.makeText(KCameraConfigureStep3Activity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_SHORT).show();
                    handler.removeCallbacks(mLoadingCameraTask);
                    isLoginTimeout = true;
                }
            });

            // A later "Next" after a timeout tries again.
            isLoginTimeout = false;
            // post runs the first attempt on the main thread straight away. After that the task
            // reposts itself.
            handler.post(mLoadingCameraTask);

        } else {
            // Already logged in: snapshot the camera list and go straight to step 4 with no
            // dialog.
            saveOldCameraList();
            KCameraConfigureStep4Activity.start(KCameraConfigureStep3Activity.this, deviceConfig);
        }
    }

    private void saveOldCameraList() {
        // The server fetch runs off the main thread. getCameraList is read right after
        // getCameraListFromServer(null) returns on this same thread, so the snapshot is whatever
        // the manager holds at that point.
        new Thread(){

            @Override
            public void run() {
                super.run();
                CameraListManager.getInstance().getCameraListFromServer(null);
                ArrayList<CameraInfo> cList = CameraListManager.getInstance().getCameraList();
                if(cList != null) {
                    Log.d(TAG, "saveOldCameraList, size = " + cList.size());
                    // The snapshot is a new ArrayList holding the same CameraInfo references. A
                    // null list stores nothing.
                    List<CameraInfo> infoList = new ArrayList<>();
                    infoList.addAll(CameraListManager.getInstance().getCameraList());
                    BaseApplication.getInstance().setOldCameraList(infoList);
                }
            }
        }.start();
    }

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.iv_scan_tip)
    ImageView iv_scan_tip;

    /**
     * The handler is created with the activity on the main thread, so the login task and its
     * 3-second reposts run on the UI thread.
     */
    private Handler handler = new Handler();

    public KCameraConfigureStep3Activity() {
        setLayoutId(R.layout.activity_kcamera_configure_step3);
    }

    @Override
    public void init() {
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(getResources().getString(R.string.camera_conf_title_3));
        commonheadertitle.setTextColor(Color.BLACK);
        // This may be null if the activity was started without the extra. Step 4 then finishes
        // itself.
        deviceConfig = (IDeviceConfig) getIntent().getSerializableExtra("device");

    }

    public static void start(Context context, String ssid, String passwd) {
        Intent intent = new Intent(context, KCameraConfigureStep3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("passwd", passwd);
        intent.putExtras(bundle);
        // init() reads the network from the device configuration, which step 4 turns into its QR
        // code; the camera configured here is the one of DhCamera.getIDeviceConfig().
        IDeviceConfig device = new CloseliCameraDevice();
        device.setConfigSsid(ssid);
        device.setWiFiKey(passwd);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    private static final String TAG = "KCameraConfigure";
    private IDeviceConfig deviceConfig;
    /**
     * Each run either starts another login attempt or, once logged in, closes the dialog and moves
     * on. The result of a login attempt is only seen on the next run, 3 seconds later.
     */
    private Runnable mLoadingCameraTask = new Runnable() {

        @Override
        public void run() {
            if (!KCloseliSupprot.getInstance().ismIsLogin()) {

                // The user id comes from the "userinfo" shared preferences under "userid".
                String uid = LocalInfoUtil.getValueFromSP(KCameraConfigureStep3Activity.this, "userinfo", "userid");

                KCloseliSupprot.getInstance().doLoginNew(KCameraConfigureStep3Activity.this, uid);

                // The task stops only after a timeout with more than six attempts made. Otherwise
                // it counts the attempt and tries again in 3000 ms. With that spacing, the
                // 20-second dialog allows about seven runs, at 0, 3, … 18 s.
                if (isLoginTimeout && loginCount > 6) {
                    loginCount = 0;
                } else {
                    loginCount++;
                    handler.postDelayed(mLoadingCameraTask, 3000);
                }
            } else {
                // closeli login success
                if(pDialog != null) {
                    pDialog.dismiss();
                }

                // The snapshot happens on the same pass that dismisses the dialog, before step 4
                // starts.
                saveOldCameraList();

                KCameraConfigureStep4Activity.start(KCameraConfigureStep3Activity.this, deviceConfig);
            }
        }
    };
    private SuperProgressDialog pDialog;
    /**
     * Counts login attempts for the stop check in mLoadingCameraTask.
     */
    private int loginCount;
    /**
     * Set by the dialog timeout and cleared by each doNext.
     */
    private boolean isLoginTimeout;


}
