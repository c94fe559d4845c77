/*
 * Lets the user choose whether a camera's playback comes from cloud storage or from the camera's
 * SD card, saving the choice per camera source id in shared preferences. `onCreate` sets the
 * layout and binds the views, then `initData` resolves the camera from the `CameraInfo` intent
 * extra and reads its saved mode. `initView` shows the marker for that mode through
 * `switchSelected`. Choosing cloud saves and closes at once. Choosing SD first asks the camera for
 * its card usage, and saves and closes only when the answer shows a card.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.model.CameraInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Description: 云视吧的 存储方式
 */
public class KCameraPlaybackSourceActivity extends Activity {

    private static final String TAG = "KCameraPlaybackSourceActivity";

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;

    @InjectView(R.id.commen_top_bar)
    RelativeLayout cameraheader;

    @InjectView(R.id.img_cloud)
    ImageView img_cloud;

    @InjectView(R.id.img_sd)
    ImageView img_sd;

    private CameraInfo mCameraInfo;

    /**
     * Holds one of `SharedPreferenceUtil`'s `CAMERA_PLAY_MODE` values; `switchSelected` shows any
     * value other than the cloud constant as SD.
     */
    private int mRecordMode; // 存储方式

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    /**
     * True while no SD card query is outstanding. `selectSdCard` clears it before querying, and
     * the callback sets it back first in both branches, so a failed check can be retried.
     */
    private boolean isFinishLoad = true;

    private CloseLiResult mCloseLiResult = new CloseLiResult() {
        @Override
        public void onSDCardInfoResult(@Nullable SDCardInfo.SDCardUsage usage) {
            super.onSDCardInfoResult(usage);
            isFinishLoad = true;
            // A null usage or a total size of zero is treated as no card inserted; the mode stays
            // unchanged and the screen stays open.
            if (usage != null && usage.totalsize > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(String.format("free: %s, ", usage.freesize));
                builder.append(String.format("total: %s, ", usage.totalsize));
                builder.append(String.format("writing: %s", usage.iswriting));
                Log.INSTANCE.d(TAG, String.format("SD card info: %s", builder));

                // The mode is saved under the camera's source id before `finish`, so the playback
                // screen reads the new value.
                mRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD;
                SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(KCameraPlaybackSourceActivity.this, mCameraInfo.getSrcId(), mRecordMode);
                switchSelected();
                finish();
            } else {
                Log.INSTANCE.d(TAG, "Get SD card info failed.");
                Toast.makeText(KCameraPlaybackSourceActivity.this, getResources().getString(R.string.camera_sdcard_no_insert), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @OnClick(R.id.btn_cloud)
    public void selectCloud() {
        mRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD;
        SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(this, mCameraInfo.getSrcId(), mRecordMode);
        switchSelected();
        finish();
    }

    @OnClick(R.id.btn_sd)
    public void selectSdCard() {
        // Ignores taps while an earlier query is pending, so repeated taps do not start parallel
        // SD card requests.
        if (isFinishLoad) {
            isFinishLoad = false;
            // Opens a fresh device session from `mCameraInfo` for each query; the result arrives
            // in `mCloseLiResult`.
            CloseLiSDKOperation.INSTANCE.getSDCardInfo(this, new CLXDeviceSession(mCameraInfo), mCloseLiResult);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcamera_playback_source);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green),77);
        // View binding must follow `setContentView`, because the injector finds each view by id in
        // the inflated layout.
        ButterKnife.inject(this);
        cameraheader.setBackgroundColor(getResources().getColor(R.color.bamboo_green));
        // `initData` has to run before `initView`, since `switchSelected` reads the `mRecordMode`
        // that `initData` loads.
        initData();
        initView();
    }

    private void initData() {
        String jsonCameraInfo = getIntent().getStringExtra("CameraInfo");
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(jsonCameraInfo);
        mRecordMode = SharedPreferenceUtil.INSTANCE.getCameraPlayMode(this, mCameraInfo.getSrcId());
    }

    private void initView() {
        commonheadertitle.setText(R.string.dh_device_playback);
        commonheadertitle.setTextColor(0xff000000);
        // Hides the right header button without removing it, so the title keeps its place in the
        // header.
        commonheaderrightbtn.setVisibility(View.INVISIBLE);

        switchSelected();
    }

    /**
     * Shows exactly one of the two markers. For example, a mode equal to `CAMERA_PLAY_MODE_CLOUD`
     * shows `img_cloud` and hides `img_sd`; every other value does the reverse.
     */
    private void switchSelected() {
        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
            img_cloud.setVisibility(View.VISIBLE);
            img_sd.setVisibility(View.INVISIBLE);
        } else {
            img_cloud.setVisibility(View.INVISIBLE);
            img_sd.setVisibility(View.VISIBLE);
        }
    }


}
