/*
 * Fourth setup step: it turns the SSID and key from the "device" configuration into one or more QR
 * bitmaps through CloseLiSDKOperation and shows them for the camera to scan. On Done it passes the
 * same configuration to ConfigProcessingActivity. init finishes at once if the extra is missing.
 * Brightness is set to full in onResume and set with -1.0f in onPause. A single QR is shown as is,
 * while several are cycled every 2 seconds by mHandler messages. onDestroy clears those messages.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigProcessingActivity;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.brilavel.smartknorns.widget.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

public class KCameraConfigureStep4Activity extends BaseActivity {
    @OnClick(R.id.commonheaderleftbtn)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.btn_done_bg)
    public void doNext() {
        // The configuration passes on unchanged under the same "device" key that this screen read.
        Intent intent = new Intent(this, ConfigProcessingActivity.class);
        intent.putExtra("device", deviceConfig);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.tv_scan_fail_help)
    public void clickHelp() {
        DataUtil.openWeb(this, getString(R.string.config_help));
    }
    private static final String TAG = KCameraConfigureStep4Activity.class.getSimpleName();
    @InjectView(R.id.tv_scan_fail_help)
    TextView tv_scan_fail_help;
    @InjectView(R.id.iv_qrcode)
    ImageView mQRCodeIV;

    @InjectView(R.id.commonheaderrightbtn)
    Button mRightBt;
    @InjectView(R.id.commonheadertitle)
    TextView mTitleTV;
    private IDeviceConfig deviceConfig;

    public KCameraConfigureStep4Activity() {
        setLayoutId(R.layout.activity_kcamera_configure_step4);
    }

    @Override
    public void init() {
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        mRightBt.setVisibility(View.GONE);
        mTitleTV.setText(getResources().getString(R.string.camera_conf_title_4));
        mTitleTV.setTextColor(Color.BLACK);
        deviceConfig = (IDeviceConfig) getIntent().getSerializableExtra("device");
        // A missing extra ends the screen before any view setup or QR generation.
        if(deviceConfig == null) {
            Log.INSTANCE.d(TAG, "数据传递有误");
            finish();
            return;
        }
        String ssid = deviceConfig.getConfigSSID();
        // Only ssid is null-checked in generateQrCode, so a null key is passed straight to the
        // SDK.
        String psw = deviceConfig.getConfigSSIDKey();
        initView();
        generateQrCode(ssid, psw);
    }

    private void initView() {
        tv_scan_fail_help.setText(Html.fromHtml("<u>" + getResources().getString(R.string.camera_conf_not_hear_help) + "</u>"));
        // The cast requires the QR view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mQRCodeIV.getLayoutParams();
        float rate = 0.9f;
        // Width and height both use the screen width, so the QR is square. For example, a 1080 px
        // screen gives 972 px × 972 px.
        lp.width = (int) (ScreenUtil.getScreenWidth(this) * rate);
        lp.height = (int) (ScreenUtil.getScreenWidth(this) * rate);
        mQRCodeIV.setLayoutParams(lp);
    }

    //二维码可能不止一个,因此数组进行设置图片
    private Bitmap[] mQRImages;

    /**
     * Index of the next bitmap to show while cycling.
     */
    private int mQRIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10 shows a single bitmap once. Message 20 shows the current bitmap and
            // schedules itself again.
            switch (msg.what){
                case 10:{
                    mQRCodeIV.setImageBitmap(mQRImages[0]);
                }
                break;
                case 20:{
                    mQRCodeIV.setImageBitmap(mQRImages[mQRIndex]);
                    mQRIndex++;
                    // The index goes 0, 1, 0, 1, …, so the cycle alternates between the first two
                    // bitmaps.
                    if(mQRIndex == 2){
                        mQRIndex = 0;
                    }
                    // The message keeps reposting itself every 2000 ms until onDestroy removes it.
                    mHandler.sendEmptyMessageDelayed(20,2000);
                }
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Full brightness makes the QR easier for the camera to read. A brightness error is
            // only printed.
            ScreenUtil.setBrightness(KCameraConfigureStep4Activity.this, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            ScreenUtil.setBrightness(KCameraConfigureStep4Activity.this, -1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null ssid produces no QR and leaves the image view unchanged.
     */
    private void generateQrCode(String ssid, String psw) {
        if (ssid == null) {
            Log.INSTANCE.d(TAG,  "generateQrCode:null");
            return;
        }
        Log.INSTANCE.d(TAG, "generateQrCode:start");
        CloseLiSDKOperation.INSTANCE.generateQrCode(ssid, psw, new CloseLiResult() {
            @Override
            public void onQrResult(@Nullable Bitmap[] qrs) {
                super.onQrResult(qrs);
                if(qrs != null){
                    mQRImages = qrs;
                    // Exactly one bitmap is shown once. Any other count starts the 2-second cycle.
                    if(qrs.length == 1){
                        mHandler.sendEmptyMessage(10);
                    }else {
                        mHandler.sendEmptyMessage(20);
                    }
                }
            }
        });
    }

    /**
     * CLEAR_TOP reuses an existing step-4 instance in the task and closes any screens above it.
     * The configuration travels under "device".
     */
    public static void start(Context context, IDeviceConfig deviceConfig) {
        Intent intent = new Intent(context, KCameraConfigureStep4Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device", deviceConfig);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // This stops the self-reposting message 20, so the cycle does not touch the views after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
