/*
 * Lets the user pick a clip length of up to 9 min 59 s after a given start time on a camera, asks
 * the device-data service to make that clip, then polls the clip file list for the new file id and
 * downloads the matching file into the record directory. actionStart passes the camera source id
 * and start time, and onCreate resolves the camera and sets up the two pickers. The pickers write
 * mMin and mSec through onValueChange, and onConfirm turns them into mEndTime. onSave calls
 * makeClips; its success callback calls getTimelineClips, whose completion starts
 * DownloadFileFromURL. mIsClips blocks overlapping requests, and pDialog shows progress across all
 * these steps.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.cldevicedata.CLRegionCallback;
import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.clhttpclient.api.model.GetClipFileList;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.utils.DateTimeHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the picker listener so that both pickers report their changes to onValueChange.
 */
public class KCameraClipsActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
    private static final String TAG = "KCameraClipsActivity";

    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    private SuperProgressDialog pDialog;

    @InjectView(R.id.tv_clips_start)
    TextView tv_clips_start;
    @InjectView(R.id.rl_time_choice)
    RelativeLayout rl_time_choice;
    @InjectView(R.id.tv_clips_end)
    TextView tv_clips_end;
    private NumberPicker tpPickerMin;
    private NumberPicker tpPickerSec;

    private String mCameraSrcId;
    private long mStartTime;
    private long mEndTime;
    private CameraInfo mCameraInfo;
    private IDeviceData mDeviceData;
    /**
     * mMin and mSec mirror the pickers, and their defaults equal the initial picker values set in
     * onCreate.
     */
    private int mMin = 1;
    private int mSec = 0;
    /**
     * Gathers entries from every onDataChanged call of getFileList; onDataComplete searches it for
     * the new clip.
     */
    private List<GetClipFileList.ClipFileInfo> mFavoritelist = new ArrayList<>();

    /**
     * Uses a 12-hour clock with an AM/PM marker; onCreate switches it to the camera's time zone.
     */
    private DateFormat mDateFormat = SystemUtils.getDateFormat("MM/dd/yyyy hh:mm:ss a");
    /**
     * Set from a successful makeClip result; only its first id is looked for in the file list.
     */
    private List<Long> fileIds;
    /**
     * Reassigned for each list entry that is scanned, so when a download starts it holds the
     * matched entry's name, which becomes the output file name.
     */
    private String mFileName;
    /**
     * True while a clip request is in flight; makeClips returns immediately while it is set.
     */
    private boolean mIsClips = false;

    /**
     * Counts the repeat file-list queries for the current request.
     */
    private int nCount = 0;


    /**
     * The extras keys "cameraSrcId" and "startTime" must match the keys that onCreate reads.
     */
    public static void actionStart(Context context, String SrcId, long startTime) {
        Intent intent = new Intent(context, KCameraClipsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cameraSrcId", SrcId);
        bundle.putLong("startTime", startTime);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    /**
     *  保存
     */
    @OnClick(R.id.commonheaderrightbtn)
    public void onSave() {
        // A length of 00:00 only shows a toast. The check reads the picker fields, but makeClips
        // uses mEndTime, which only onCreate and onConfirm change.
        boolean mMinBoolean = mMin == 0;
        boolean mSecBoolean = mSec == 0;
        if (mMinBoolean&mSecBoolean) {
            ToastUtils.showShort(this, getResources().getString(R.string.camera_select_end_time));
            return;
        }

       makeClips();

    }

    /**
     * 选择时间
     */
    @OnClick(R.id.rl_end)
    public void onChoiceEndTime() {
        // Opens the picker panel; onCancel and onConfirm close it again.
        rl_time_choice.setVisibility(View.VISIBLE);

    }

    /**
     * 点击取消
     */
    @OnClick(R.id.tv_cancel)
    public void onCancel() {
        rl_time_choice.setVisibility(View.GONE);
    }

    /**
     * 点击确定
     */
    @OnClick(R.id.tv_confirm)
    public void onConfirm() {
        // 如果时间时间是00,那么什么都不做
        boolean mMinBoolean = mMin == 0;
        boolean mSecBoolean = mSec == 0;
        // With 00:00 selected, the panel stays open and mEndTime is left unchanged.
        if (mMinBoolean&mSecBoolean) {
            return;
        }
        rl_time_choice.setVisibility(View.GONE);
        // Example: 2 min 30 s gives 120000 + 30000 = 150000 ms after the start. The largest case,
        // 9:59, is 599000, so the int arithmetic cannot overflow before it is added to the long.
        mEndTime = mStartTime + mMin * 60 * 1000 + mSec * 1000;
        // Shows the clip length rather than a clock time, e.g. "02:30".
        tv_clips_end.setText(String.format("%02d:%02d", mMin, mSec));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcamera_clips);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
        ButterKnife.inject(this);
        tpPickerMin = (NumberPicker) findViewById(R.id.tpPickerMin);
        tpPickerSec = (NumberPicker) findViewById(R.id.tpPickerSec);
        tpPickerMin.setOnValueChangedListener(this);
        tpPickerSec.setOnValueChangedListener(this);

        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(getResources().getString(R.string.common_save));
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
        commonheadertitle.setText(getResources().getString(R.string.common_download));
        commonheadertitle.setTextColor(Color.BLACK);

        // 初始化参数
        Bundle extras = getIntent().getExtras();
        // Assumes the extras set by actionStart are present.
        mCameraSrcId = extras.getString("cameraSrcId");
        mStartTime = extras.getLong("startTime");
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(mCameraSrcId);
        mDeviceData = SDKInstance.getInstance().createDeviceData();

        // Sets both the helper and the formatter to the camera's time zone, so the start time
        // shows in the camera's local time.
        DateTimeHelper.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
        mDateFormat.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));

        tv_clips_start.setText(mDateFormat.format(new Date(mStartTime)));

        // Defaults to one minute, matching the picker defaults below, so saving without opening
        // the picker makes a 1-minute clip.
        mEndTime = mStartTime + mMin * 60 * 1000;
        tv_clips_end.setText(String.format("%02d:00", mMin));

        // 初始化取值范围
        tpPickerMin.setMinValue(0);
        tpPickerMin.setMaxValue(9);

        tpPickerSec.setMinValue(0);
        tpPickerSec.setMaxValue(59);

        // 初始化第一次值
        tpPickerMin.setValue(1);
        tpPickerSec.setValue(0);



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity starts, before the user can request a clip.
        CloseLiSDKOperation.INSTANCE.clearCloudAllClip(mCameraInfo.getSrcId());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Tells the two pickers apart by view id and stores each value in its own field.
        switch (picker.getId()) {
            case R.id.tpPickerMin:
                mMin = newVal;
                Log.INSTANCE.d(TAG, "onValueChange: mMin = " + mMin);
                break;
            case R.id.tpPickerSec:
                mSec = newVal;
                Log.INSTANCE.d(TAG, "onValueChange: mSec = " + mSec);
                break;
            default:
                break;
        }
    }

    private void makeClips() {

        if (mIsClips) {
            return;
        }
        // Resets the retry count so that each new request gets its own three queries.
        nCount = 0;
        mIsClips = true;
        showLoadingDialog();
        // Sends the camera id, the start and end times in milliseconds, and the current time in
        // milliseconds as a string.
        mDeviceData.makeClip(2, mCameraInfo.getSrcId(), mStartTime, mEndTime,
                true, System.currentTimeMillis() + "", false, new CLRegionCallback<TimelineClipResult>() {

                    @Override
                    public void onDataChanged(TimelineClipResult timelineClipResult) {
                        // A code of 0 means success, and the file-list lookup follows. Any other
                        // code dismisses the dialog and clears mIsClips so the user can try again.
                        if (timelineClipResult.getCode() == 0) {
                            fileIds = timelineClipResult.getFileIds();
                            Log.INSTANCE.d(TAG, "onPostExecute: fileIds = " + fileIds.get(0));
                            getTimelineClips();
                        } else {
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            ToastUtils.showLong(KCameraClipsActivity.this, getResources().getString(R.string.common_download_fail));
                            mIsClips = false;
                        }
                    }

                    @Override
                    public void onDataError(int i) {
                        Log.INSTANCE.d(TAG, "onDataError : " + i);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        ToastUtils.showLong(KCameraClipsActivity.this, getResources().getString(R.string.common_download_fail));
                        mIsClips = false;
                    }

                    @Override
                    public boolean isContinue() {
                        return true;
                    }

                    @Override
                    public void onDataComplete(long l, long l1) {
                        Log.INSTANCE.d(TAG, "onDataComplete");

                    }
                });


    }

    private void getTimelineClips() {

        // Queries the camera's file list using the current time. Results arrive in onDataChanged
        // and are matched in onDataComplete.
        mDeviceData.getFileList(mCameraInfo.getSrcId(), System.currentTimeMillis(), 1000, new CLRegionCallback<GetClipFileListResult>() {
            @Override
            public void onDataChanged(GetClipFileListResult getFavoriteFileListResult) {

                GetClipFileList getFavoriteFileList;

                // A null result, null data or an empty list adds nothing to mFavoritelist.
                if (getFavoriteFileListResult != null) {

                    getFavoriteFileList = getFavoriteFileListResult.getData();
                    if (getFavoriteFileList != null) {
                        if (getFavoriteFileList.getData_list() != null && getFavoriteFileList.getData_list().size() > 0) {
                            mFavoritelist.addAll(getFavoriteFileList.getData_list());
                        }
                    }


                }
            }

            @Override
            public void onDataError(int i) {
                // The dialog and toast are posted to the UI thread; mIsClips is cleared directly.
                runOnUiThread(() -> {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    ToastUtils.showLong(KCameraClipsActivity.this, getResources().getString(R.string.common_download_fail));
                });
                mIsClips = false;
            }

            @Override
            public boolean isContinue() {
                return true;
            }

            @Override
            public void onDataComplete(long l, long l1) {
                // Cleared before the scan, so a download can run while mIsClips is already false.
                mIsClips = false;
                for (GetClipFileList.ClipFileInfo info : mFavoritelist) {

                    mFileName = info.getFile_name();
                    Log.INSTANCE.d(TAG, "getTimelineClips  : fileIds = " + info.getFile_id());

                    // Compares the file id as a decimal string; for example, a first id of 12345L
                    // becomes "12345".
                    if (info.getFile_id().equals(fileIds.get(0) + "")) {
                        Log.INSTANCE.d(TAG, "onCompleted: info.getDownloadUrl() =     mFileName = " + info.getPlayingUrl(SDKInstance.getProductKey()));
                        // Starts the download with the entry's playing URL, built with the product
                        // key. The return ends the scan and skips the retry branch below.
                        new DownloadFileFromURL().execute(info.getPlayingUrl(SDKInstance.getProductKey()));
                        return;
                    }
                }

                // 尝试3次查询
                if (nCount < 2) {
                    nCount ++;
                    getTimelineClips();
                } else {
                    runOnUiThread(() -> {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        ToastUtils.showLong(KCameraClipsActivity.this, getResources().getString(R.string.common_download_fail));
                    });

                    mIsClips = false;
                }


            }
        });

    }

    /**
     * Stores the dialog in pDialog for later callbacks. Its timeout listener shows the failure
     * toast and dismisses the dialog.
     */
    private void showLoadingDialog() {
        pDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_waiting), getResources().getString(R.string.common_downloading), 990000, new SuperProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(SuperProgressDialog dialog) {
                ToastUtils.showLong(KCameraClipsActivity.this, getResources().getString(R.string.common_download_fail));
                pDialog.dismiss();
            }
        });
    }

    private void cancelDialog() {
        // Dismisses only a dialog that exists and is still showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Streams the file at the given URL into the record directory under mFileName. It reports
     * percentage progress to pDialog and ends with a success dialog or a failure toast.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... f) {
            FileOutputStream output = null;
            InputStream input = null;
            File file = null;
            try {
                // Only the first argument is used as the URL.
                URL url = new URL(f[0]);

                // This connection is used only to read the content length; URLConnection returns
                // -1 when the length is unknown.
                URLConnection conection = url.openConnection();
                conection.connect();
                // 下载文件的总大小
                int fileLength = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);


                // The output path is the record directory followed by mFileName.
                file = new File(SystemUtils.getRecordDirectory(getApplicationContext()) + "/" + mFileName);
                // 输出文件
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // 更新进度条
                    if (fileLength > 0) {
                        // total is a long, so total * 100 does not overflow. Example: 512000 of
                        // 2048000 bytes gives 25. When the length is unknown, no progress is
                        // published.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    // 写入文件
                    output.write(data, 0, count);

                }

                output.flush();
                return true;

            } catch (Exception e) {
                // Any exception deletes the partly written file and returns false.
                if (file != null) {
                    file.delete();
                }

                Log.INSTANCE.d(TAG, e.getMessage());
                return false;
            } finally {
                // Closes both streams whether the copy succeeded or not; a failure to close is
                // only printed.
                try {
                    if (output != null) {

                        output.close();
                    }
                    if (input != null) {

                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * 更新进度条
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (pDialog != null) {
                // Appends the percentage to the downloading text, e.g. the text followed by "25%".
                pDialog.setMessage(getResources().getString(R.string.common_downloading) + progress[0] + "%");
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the progress dialog before the result dialog or toast is shown.
            cancelDialog();

            if (result) {
                String downSuccessStr = getResources().getString(R.string.common_download_success);
                // The success message is filled in with the dh_local_pic string as its format
                // argument.
                String msg = getResources().getString(R.string.kcamera_clips_video_success, getResources().getString(R.string.dh_local_pic));
                String downBtnStr = getResources().getString(R.string.common_get_it);
                AlertUtil.showSignButtonDialog(KCameraClipsActivity.this, downSuccessStr, msg, downBtnStr, null);
            } else {
                ToastUtils.showLong(KCameraClipsActivity.this, getResources().getString(R.string.common_download_fail));
            }

            Log.INSTANCE.d(TAG, "onPostExecute: DownloadFileFromURL ");

        }

    }
}
