/*
 * Lets the user pick one of three motion detection sensitivities for a camera and sends the choice
 * to the camera service. Each row click calls updateConfig2Service with 90, 80 or 50 and a
 * callback that sends either that same number or FAIL (100) to a Handler bound to this activity.
 * handleMessage then moves the check mark, stores the value in the cached Profile and shows a
 * toast. The first check mark comes from the motionSensitivity extra, and the camera is looked up
 * from the CameraInfo extra.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kcloselicamera.utils.SettingInfoUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.MotionSensitivity;
import com.v2.settings.bean.Profile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KCameraMotionDetectionActivity extends Activity implements Handler.Callback {

    /**
     * Each constant is both the sensitivity value sent to the service and the message code that
     * comes back, so handleMessage can map a message straight to its value; FAIL is 100 so that it
     * differs from all three.
     */
    private static final int HIGH = 90;

    private static final int MEDIUM = 80;

    private static final int LOW = 50;

    private static final int FAIL = 100;

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;

    @InjectView(R.id.high_image)
    ImageView high_image;
    @InjectView(R.id.mediu_image)
    ImageView mediu_image;
    @InjectView(R.id.low_image)
    ImageView low_image;

    private SettingInfoUtils mSettingUtils;

    private CameraInfo mCameraInfo;
    private Profile mParams;
    /**
     * Results are routed through this Handler so that view updates and toasts run on the thread
     * that created it in onCreate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcamera_motion_detection);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
        ButterKnife.inject(this);
        initHeader();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.commen_top_bar);
        layout.setBackgroundColor(getResources().getColor(R.color.bamboo_green));
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("CameraInfo"));
        mSettingUtils = new SettingInfoUtils(this, mCameraInfo);

        handler = new Handler(this);
        // When the extra is missing, the default 80 shows the medium mark.
        initView(getIntent().getIntExtra("motionSensitivity", 80));

        // The cached profile is the same object that handleMessage later updates, so the new
        // sensitivity is visible to other screens reading the cache.
        mParams = KCloseliSupprot.getInstance().getCameraSettingParams();
    }

    /**
     * All three marks are hidden first, so exactly one is visible afterwards; any value other than
     * 90 or 80, for example 50 or 70, shows the low mark.
     */
    private void initView(int motionSensitivity) {
        high_image.setVisibility(View.INVISIBLE);
        mediu_image.setVisibility(View.INVISIBLE);
        low_image.setVisibility(View.INVISIBLE);
        if (motionSensitivity == 90) {
            high_image.setVisibility(View.VISIBLE);
        } else if (motionSensitivity == 80) {
            mediu_image.setVisibility(View.VISIBLE);
        } else {
            low_image.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initHeader() {
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheadertitle.setText(R.string.motion_detection_sensitivity);
        commonheadertitle.setTextColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A fresh MotionSensitivity is built for each message and replaces the profile's previous
        // one.
        MotionSensitivity motion = new MotionSensitivity();
        switch (msg.what) {
            case HIGH:
                initView(90);
                motion.setValue(90);
                mParams.getGeneral().setMotionSensitivity(motion);
                Toast.makeText(KCameraMotionDetectionActivity.this, R.string.setting_successful, Toast.LENGTH_SHORT).show();
                break;
            case MEDIUM:
                initView(80);
                motion.setValue(80);
                mParams.getGeneral().setMotionSensitivity(motion);
                Toast.makeText(KCameraMotionDetectionActivity.this, R.string.setting_successful, Toast.LENGTH_SHORT).show();
                break;
            case LOW:
                initView(50);
                motion.setValue(50);
                mParams.getGeneral().setMotionSensitivity(motion);
                Toast.makeText(KCameraMotionDetectionActivity.this, R.string.setting_successful, Toast.LENGTH_SHORT).show();
                break;
            // On failure the mark and the cached profile are left as they were, so the screen
            // still shows the last successful value.
            case FAIL:
                Toast.makeText(KCameraMotionDetectionActivity.this, R.string.setting_failure, Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards, which does nothing
        // for a plain Handler.
        return false;
    }

    @OnClick(R.id.high_lay)
    public void highClick() {
        // Sends 90; the callback ignores the returned setting type and uses only the success flag
        // to choose between HIGH and FAIL.
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(KCameraMotionDetectionActivity.this, mCameraInfo, CameraSettingParams.CameraSettingType.MotionDetectionSensitivity, HIGH, new CloseLiResult() {


            @Override
            public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType type, boolean success, @Nullable Object obj) {
                super.onSettingConfigResult(type, success, obj);
                if (success){
                    handler.sendEmptyMessage(HIGH);
                }else {
                    handler.sendEmptyMessage(FAIL);
                }
            }
        });
    }

    @OnClick(R.id.mediu_lay)
    public void mediuClick() {
        // Same flow as highClick with 80, reported back as MEDIUM or FAIL.
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(KCameraMotionDetectionActivity.this, mCameraInfo, CameraSettingParams.CameraSettingType.MotionDetectionSensitivity, MEDIUM, new CloseLiResult() {


            @Override
            public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType type, boolean success, @Nullable Object obj) {
                super.onSettingConfigResult(type, success, obj);
                if (success){
                    handler.sendEmptyMessage(MEDIUM);
                }else {
                    handler.sendEmptyMessage(FAIL);
                }
            }
        });
    }

    @OnClick(R.id.low_lay)
    public void lowClick() {
        // Same flow as highClick with 50, reported back as LOW or FAIL.
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(KCameraMotionDetectionActivity.this, mCameraInfo, CameraSettingParams.CameraSettingType.MotionDetectionSensitivity, LOW, new CloseLiResult() {


            @Override
            public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType type, boolean success, @Nullable Object obj) {
                super.onSettingConfigResult(type, success, obj);
                if (success){
                    handler.sendEmptyMessage(LOW);
                }else {
                    handler.sendEmptyMessage(FAIL);
                }
            }
        });
    }

}
