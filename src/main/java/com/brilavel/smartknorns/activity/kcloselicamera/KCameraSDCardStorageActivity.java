/*
 * Shows how much of a camera's SD card is used and lets the user format it. `onCreate` first draws
 * the usage cached in `KCloseliSupprot`, then asks the camera for fresh usage. Every reply arrives
 * in `mCloseLiResult`, which either refreshes the display or, while `mIsFormatSDCard` is set,
 * finishes a format. A format runs in order: confirm dialog, then `format` shows a progress dialog
 * and sends the command. On success the flag is set and usage is fetched again, and that reply
 * updates the cache, dismisses the dialog, shows a toast and closes the screen. Failure, cancel or
 * timeout clears the flag.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.model.CameraInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Description:SD卡存储
 */
public class KCameraSDCardStorageActivity extends Activity {

    private static final String TAG = "KCameraSDCardStorage";

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;

    @InjectView(R.id.commen_top_bar)
    RelativeLayout cameraheader;

    @InjectView(R.id.btn_format)
    Button btn_format;
    @InjectView(R.id.camera_sdcard_local_storage_data)
    TextView camera_sdcard_local_storage_data;
    @InjectView(R.id.local_storage_progress)
    ProgressBar local_storage_progress;

    private CameraInfo mCameraInfo;
    /**
     * Latest usage shown on screen. It starts as the cached value and may be null until the camera
     * answers.
     */
    private SDCardInfo.SDCardUsage mSDCardInfo;
    /**
     * Set when the camera reports the format done, and cleared on cancel, failure or timeout. While
     * it is set, the next SD card result is taken as the end of a format rather than a display
     * refresh.
     */
    private boolean mIsFormatSDCard = false;
    /**
     * Stays null until `format` runs, so every dismiss checks it first.
     */
    private SuperProgressDialog pDialog;

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft(){
        finish();
    }

    private CloseLiResult mCloseLiResult = new CloseLiResult() {
        @Override
        public void onSDCardInfoResult(@Nullable SDCardInfo.SDCardUsage usage) {
            super.onSDCardInfoResult(usage);
            // Null results are dropped without touching the flag or the progress dialog.
            if (usage != null) {
                if(mIsFormatSDCard) {
                    mIsFormatSDCard = false;
                    // Stores the post-format usage in the shared cache, so the next time this
                    // screen opens, `initData` starts from the new figures.
                    KCloseliSupprot.getInstance().setSdCardInfo(usage);
                    // Dismissing the dialog, showing the toast and closing the screen are posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(pDialog != null) { pDialog.dismiss(); }
                            ToastUtils.showToast(KCameraSDCardStorageActivity.this, getResources().getString(R.string.camera_sdcard_format_success));
                            KCameraSDCardStorageActivity.this.finish();
                        }
                    });

                } else {
                    mSDCardInfo = usage;
                    // Not a format reply, so it only replaces the shown usage and redraws the text
                    // and bar.
                    initView();
                }
            }
        }

        @Override
        public void onFormatSDCardResult(boolean success) {
            super.onFormatSDCardResult(success);
            if(success) {
                mIsFormatSDCard = true;
                // The flag must be set before the new query is sent, so that its answer takes the
                // format-complete branch instead of a plain refresh.
                updateSDCardInfo();
            } else {
                mIsFormatSDCard = false;
                if(pDialog != null) { pDialog.dismiss(); }
                ToastUtils.showToast(KCameraSDCardStorageActivity.this, getResources().getString(R.string.camera_sdcard_format_fail));
            }
        }
    };

    @OnClick(R.id.btn_format)
    public void formatSDCard() {
        AlertUtil.showDialog(KCameraSDCardStorageActivity.this, getResources().getString(R.string.common_tips), getResources().getString(R.string.camera_sdcard_format_tips),
                getResources().getString(R.string.common_sure),
                 getString(R.string.common_cancel),
                 new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        format();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling leaves the card untouched; clearing the flag keeps later
                        // usage replies as plain refreshes.
                        mIsFormatSDCard = false;
                    }
                });
    }

    private void format() {
        // The progress dialog blocks the screen while the camera formats. Its timeout listener
        // dismisses it, shows a timeout toast and clears the flag, so a late reply is handled as a
        // refresh.
        pDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString( R.string.common_waiting),
                getResources().getString(R.string.common_loading), 100000, new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog pDialog) {
                        pDialog.dismiss();
                        ToastUtils.showToast(KCameraSDCardStorageActivity.this, getResources().getString(R.string.common_timeout));
                        mIsFormatSDCard = false;
                    }
                });
        // Sends the format command over a new device session; the outcome comes back through
        // `onFormatSDCardResult`.
        CloseLiSDKOperation.INSTANCE.formatSDCard(this, new CLXDeviceSession(mCameraInfo), mCloseLiResult);
    }

    private void updateSDCardInfo() {
        CloseLiSDKOperation.INSTANCE.getSDCardInfo(this, new CLXDeviceSession(mCameraInfo), mCloseLiResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcamera_sdcard_storage);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green),77);
        ButterKnife.inject(this);
        initTopBar();
        initData();
        // Drawing before `updateSDCardInfo` shows the cached figures at once; the camera's answer
        // redraws them later.
        initView();
        updateSDCardInfo();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Nothing is drawn until usage exists, either cached or received.
        if(mSDCardInfo != null && camera_sdcard_local_storage_data != null) {
            long totalsize = mSDCardInfo.totalsize;
            long freesize = mSDCardInfo.freesize;
            // Used space is total minus free, in bytes.
            long usedsize = totalsize - freesize;

            String totalSizeStr;
            String usedSizeStr;
            double totalGb, usedGb;
            // Bytes become gigabytes by dividing by 1024 three times as floats. For example, a
            // total of 16106127360 gives 15.0, and a free size of 5368709120 leaves a used size
            // that gives 10.0. Both strings then pass through `DataUtil.getDoubleData` before use.
            totalSizeStr = "" + totalsize / 1024.0F / 1024.0F / 1024.0F;
            usedSizeStr = "" + usedsize / 1024.0F / 1024.0F / 1024.0F;

            totalGb = DataUtil.getDoubleData(totalSizeStr, 1, "");
            usedGb = DataUtil.getDoubleData(usedSizeStr, 1, "");

            int usedGbProgress = 0;
            // With a zero total the bar keeps its previous value.
            if(totalsize !=0){
                // The percentage is truncated to an int. With the numbers above, 10.0 * 100 / 15.0
                // is 66.67, which shows as 66.
                usedGbProgress = (int)(usedGb * 100 / totalGb);
                local_storage_progress.setProgress(usedGbProgress);
            }

            // For values of 10.0 and 15.0 the text reads `10.0G/15.0G`.
            camera_sdcard_local_storage_data.setText(usedGb+"G"+"/"+totalGb+"G");

        }
    }

    private void initData() {
        String jsonCameraInfo = this.getIntent().getStringExtra("CameraInfo");
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(jsonCameraInfo);
        // The cached usage may be null, in which case the first draw is skipped.
        mSDCardInfo = KCloseliSupprot.getInstance().getSdCardInfo();
    }

    private void initTopBar() {
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheadertitle.setText(getResources().getString(R.string.camera_sdcard_storage));
        commonheadertitle.setTextColor(getResources().getColor(R.color.bamboo_green));
        // Looks the header bar up again by id into a local variable and colours it green.
        RelativeLayout cameraheader = (RelativeLayout) findViewById(R.id.commen_top_bar);
        cameraheader.setBackgroundColor(getResources().getColor(R.color.bamboo_green));
    }
}
