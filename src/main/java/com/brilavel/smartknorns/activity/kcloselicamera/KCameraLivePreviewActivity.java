/*
 * Shows one camera's live stream and its recorded playback on a scrollable timeline, along with
 * talk, recording, screenshot, pan-tilt and settings controls. init resolves the device from the
 * launch extras, looks up its camera info and registers a status listener, then doInit sizes the
 * video, builds the player in initLive and requests SD card info. Each doResume reloads timeline
 * data for the stored record mode (cloud or SD card) and starts live, playback or offline handling
 * from the online flag. Player callbacks in onPlayStateChanged drive the buffering UI and start
 * UpdateTimeTask, which polls the player clock every second. mTimelineStartTime (0 means live,
 * otherwise the playback position), mIsLive, mRecordMode and mCameraIsSleep are shared by all
 * these paths; onPause tears the player down on a worker thread that onResume and onDestroy wait
 * for.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.clplayer.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.eques.plug.R;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.eventlist.CloseLiEventActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.widget.LiveView;
import com.brilavel.smartknorns.adapter.KCameraEventDateAdapter;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.BottomDialogView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.util.ActivitySkipUtil;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.ParameterConfigure;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.brilavel.smartknorns.util.StatusBarUtil;
import com.brilavel.smartknorns.util.TimeUtil;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.brilavel.smartknorns.widget.base.BaseActivity;
import com.skyfishjy.library.RippleBackground;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.common.CLLog;
import com.v2.clsdk.common.utils.TimeZoneUtils;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.fullrelay.AudioTalker;
import com.v2.clsdk.fullrelay.Mp4MuxProxy;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.player.CLXPlayerViewCallback;
import com.v2.clsdk.utils.DateTimeHelper;
import com.v2.clsdk.widget.TimelineView;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.SDCardRecordDuration;
import com.v2.settings.bean.TimeZone;
import com.v3.clsdk.model.XmppSettingsRequest;
import com.v3.clsdk.protocol.CLStreamSession;
import com.v3.clsdk.protocol.IXmppRequest;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the player's state delegate (onPlayStateChanged, onPlayMessage, onPlayerVideoSize) and
 * as the scroll listener of the wide video's horizontal scroll view, so both player events and
 * user scrolling land in this one object.
 */
@SuppressLint("NewApi")
public class KCameraLivePreviewActivity extends BaseActivity implements CLXPlayerDelegate, View.OnScrollChangeListener {

    static final String TAG = KCameraLivePreviewActivity.class.getSimpleName();

    private static final int MESSAGE_CAPTURE = 1;

    /**
     * Holds one of the SharedPreferenceUtil play-mode constants, read from preferences per camera
     * srcId; requestTimelineData may overwrite it with the cloud mode when no SD card is present,
     * without saving that change.
     */
    int mRecordMode;
    /**
     * Compared with mRecordMode in reloadTimelineDataList; a mismatch, such as a mode changed on
     * another screen, resets the timeline to live and reloads all data.
     */
    int mOldRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_DEFAULT;

    private static final int REQUEST_PERMISSION = 1;

    String mSectionServer;
    /**
     * Stays null until the SD card info request answers; isCameraHaveSDCard treats null or a zero
     * total size as no card, and the SD branches of reloadTimelineDataList wait for it.
     */
    SDCardInfo.SDCardUsage mSdCardInfo;
    /**
     * True between doResume and onPause; the delayed restart in onPlayStateChanged and the online
     * listener read it so that no stream is started while the screen is hidden.
     */
    private boolean mIsShown = false;
    /**
     * Gates opening the cloud event list and the periodic incremental timeline refresh in
     * UpdateTimeTask; cleared whenever the record mode changes and set again when the section list
     * task finishes.
     */
    boolean mIsFinishLoad = false;

    /**
     * 0 means live; a positive value is the playback position in epoch milliseconds, used to
     * resume at the same point after a stream restart or when the camera comes back online.
     */
    private long mTimelineStartTime = 0;

    /**
     * Self-reposting poll built by showInitDeviceView; kept in a field so that the dialog's close
     * button can remove it from mHandler.
     */
    private Runnable mLoadingCameraTask;
    private BottomDialogView mBottomDialogView;
    private long mTimelineUpdate = 0;
    /**
     * True while the live stream is shown; decides which of the live or playback buttons appear in
     * both orientations and the status text set by UpdateTimeTask.
     */
    private boolean mIsLive = true;
    boolean mIsPortrait = true;

    /**
     * Dates offered by the date dialog, filled by the result handler; showDateListDialog works on
     * a deduplicated, sorted clone and leaves this list in place.
     */
    ArrayList<String> mDateList = new ArrayList<>();
    /**
     * Cloud events; goToPlayEvent opens the event list only once this list is non-empty and
     * loading has finished.
     */
    List<TimelineEventInfo> mCloudEventList = new ArrayList<>();
    /**
     * Cloud recording sections; adjustPlaybackTime reads them newest first, taking the first
     * entry's end time as the latest recorded moment.
     */
    List<TimelineSectionInfo> mCloudSectionInfoList;
    /**
     * SD card recordings; goToPlayEvent needs a non-empty list in SD card mode.
     */
    private List<SDCardRecordDuration> mSDCardEventList = new ArrayList<>();
    /**
     * SD card recording sections, read newest first like the cloud list; enableFunBtn also
     * requires this list to be non-empty before the date button works in SD card mode.
     */
    List<TimelineSectionInfo> mSdCardSectionInfoList;

    /**
     * Start time handed to the clips screen; begins as the launch startTime and follows each
     * successful startPlayback seek.
     */
    private long mClipsStartTime;
    /**
     * Both formats get the camera's time zone in setCameraInitParams, so the date labels show
     * camera-local dates rather than phone-local ones.
     */
    private DateFormat mDateFormat = SystemUtils.getDateFormat("MM/dd/yyyy");
    private DateFormat mDateTimeFormat = SystemUtils.getDateFormat("MM/dd/yyyy hh:mm:ss");

    /**
     * True from startLivePreview until stopLivePreview; the back-to-live handlers seek the
     * existing player when true and build a new stream when false.
     */
    private boolean playerExist = false;

    /**
     * False while a start or seek is pending and true after buffering ends or rendering begins;
     * UpdateTimeTask moves the timeline only while true, so the old position does not pull the
     * timeline back mid-seek.
     */
    private boolean isRendering = false;

    private AlertDialog mDateListDialog;

    /**
     * The portrait video size and the raw screen size, all computed in measureScreenWH; the
     * landscape layout swaps the screen width and height.
     */
    private int mPortraitScreenHeight = 0;
    private int mPortraitScreenWidth = 0;
    private int mScreenW = 0;
    private int mScreenH = 0;
    private SuperProgressDialog pDialog;

    CameraInfo mCameraInfo;
    /**
     * Set from the camera profile and from sleep or wake messages; while true the loading spinner
     * stays hidden and the playCallbackView methods switch between the sleep panel and the video.
     */
    boolean mCameraIsSleep = false;

    private DeviceShortCutVO deviceShortCutVO;
    private DeviceModel dModel;
    private String deviceMac;

    /**
     * Starts muted; setPlayerMute applies it to the player volume and both sound buttons, and the
     * player's state 6 callback reapplies it.
     */
    private boolean mIsMute = true;

    /**
     * Half the amount by which the video is wider than the window, and the ratio mapping that
     * scroll to seekbar movement; both are set in onPlayerVideoSize and read in onScrollChange.
     */
    private int mLiveViewCanScrollDistance = 0;
    private float mScrollPercent = 0;

    /**
     * Set in initData so that the first reloadTimelineDataList loads data even when the record
     * mode did not change; cleared after that first load.
     */
    private boolean mIsFirstOpen = false;


    /**
     * Created on the first granted talk request and then reused with only start and stop.
     */
    private AudioTalker mAudioTalker;
    /**
     * Built in getSdCardInfo during doInit; the SD section requests and GBStartPlayback both use
     * it, so it must exist before doResume runs.
     */
    private CLXDeviceSession mDeviceSession;
    /**
     * Replaced on every startLivePreview; the talker's audio buffer is attached to whichever
     * session is current.
     */
    private CLStreamSession mStreamSession;
    /**
     * Created once by initMp4Mux before the first stream starts, and released only in onDestroy.
     */
    private Mp4MuxProxy mMp4MuxProxy;

    private Thread gbPlaybackTask;

    @InjectView(R.id.cameraheader)
    RelativeLayout rl_cameraheader;
    @InjectView(R.id.player_tv_timeline)
    TimelineView tv_timeline;
    @InjectView(R.id.loading)
    ProgressBar mLoading;
    @InjectView(R.id.rl_seekbar)
    RelativeLayout rl_seekbar;
    @InjectView(R.id.loading_timeline_progress)
    ProgressBar loading_timeline_progress;
    @InjectView(R.id.cameraheader)
    RelativeLayout cameraheader;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.rl_date_zone)
    RelativeLayout rl_date_zone;
    @InjectView(R.id.btn_date_switch)
    Button btn_date_switch;
    @InjectView(R.id.date_switch)
    LinearLayout date_switch;
    @InjectView(R.id.ll_date_switch_full)
    LinearLayout ll_date_switch_full;
    @InjectView(R.id.btn_date_switch_full)
    Button btn_date_switch_full;
    @InjectView(R.id.tv_back_live)
    TextView tv_back_live;
    @InjectView(R.id.tv_date_time)
    TextView tv_date_time;
    @InjectView(R.id.tv_timezone)
    TextView tv_timezone;
    @InjectView(R.id.tv_play_stat)
    TextView tv_play_stat;
    @InjectView(R.id.ll_camera_status)
    LinearLayout ll_camera_status;
    @InjectView(R.id.btn_wake)
    Button btn_wake;
    @InjectView(R.id.tv_camera_status)
    TextView tv_camera_status;
    @InjectView(R.id.tv_camera_status_wait)
    TextView tv_camera_status_wait;
    @InjectView(R.id.live_scroll_view)
    HorizontalScrollView mLiveScrollView;
    @InjectView(R.id.btn_thumb)
    ImageView btn_thumb;
    @InjectView(R.id.tv_care)
    TextView tv_care;
    @InjectView(R.id.tv_settings)
    TextView tv_settings;
    @InjectView(R.id.tv_talk)
    TextView tv_talk;
    @InjectView(R.id.tv_clips)
    TextView tv_clips;
    @InjectView(R.id.tv_record)
    TextView tv_record;
    @InjectView(R.id.tv_record_time)
    TextView tv_record_time;
    @InjectView(R.id.btn_sound_switch)
    ImageView btn_sound_switch;
    @InjectView(R.id.tv_screen_cut)
    TextView tv_screen_cut;
    @InjectView(R.id.rl_ptz)
    RelativeLayout rl_ptz;
    @InjectView(R.id.live_bg)
    View mLiveBG;
    @InjectView(R.id.ripple)
    RippleBackground rippleBackground;
    @InjectView(R.id.rl_video)
    RelativeLayout rl_video;
    @InjectView(R.id.rl_inner)
    RelativeLayout rl_inner;
    @InjectView(R.id.rl_fun_full)
    RelativeLayout rl_fun_full;
    @InjectView(R.id.rl_fun_1)
    RelativeLayout rl_fun_1;
    @InjectView(R.id.rl_fun_2)
    LinearLayout rl_fun_2;
    @InjectView(R.id.iv_red_point)
    ImageView mRedPoint;
    @InjectView(R.id.iv_cloud)
    ImageView iv_cloud;
    @InjectView(R.id.btn_back_live_full)
    Button btn_back_live_full;
    @InjectView(R.id.btn_record_full)
    Button btn_record_full;
    @InjectView(R.id.btn_screen_cut_full)
    Button btn_screen_cut_full;
    @InjectView(R.id.btn_mute_full)
    Button btn_mute_full;
    @InjectView(R.id.btn_exit_full)
    Button btn_exit_full;
    @InjectView(R.id.btn_record_type_switch)
    Button btn_record_type_switch;
    @InjectView(R.id.btn_record_type_switch_full)
    Button btn_record_type_switch_full;


    /**
     * Passes the layout resource to the base class; the view ids bound in init come from that
     * layout.
     */
    public KCameraLivePreviewActivity() {
        super();
        setLayoutId(R.layout.activity_kcamera_live_preview);
    }

    private static final String SERVICE_KEY = "NOSERVICE_KEY";
    private static final String SERVICE_SP_KEY = "NOSERVICE_SPKEY";

    /**
     * Also called again by the loading poll in showInitDeviceView once camera info appears, which
     * repeats view binding and initData.
     */
    @Override
    public void init() {
        // Stops the screen from sleeping while the video is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.inject(this);
        initData();

        // Pads the title bar below the status bar on M and later; showAsLandscape removes this
        // padding and showAsPortrait restores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout topLayout = findViewById(R.id.titleRootView);
            topLayout.setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(this),0,0);
        }

    }

    /**
     * Only the owner (empty share id) may open settings; the purchase URL passed along may still
     * be null if its request has not answered yet.
     */
    @OnClick(R.id.commonheaderrightbtn)
    public void clickRight() {
        if (TextUtils.isEmpty(mCameraInfo.getShareId())) {
            Intent kcameraSetIntent = new Intent(this, KCameraSettingActivity.class);
            kcameraSetIntent.putExtra("CameraInfo", mCameraInfo.getSrcId());
            kcameraSetIntent.putExtra("url", mUrl);
            startActivity(kcameraSetIntent);
        }
    }


    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }


    /**
     * Each PTZ button sends one movement step per press; dealPtzAction reacts only to ACTION_DOWN
     * and always consumes the touch.
     */
    @OnTouch(R.id.player_ib_left)
    public boolean onTouchPtzLeftAction(View view, MotionEvent event) {
        return dealPtzAction(view, event);
    }


    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
    }

    @OnTouch(R.id.player_ib_right)
    public boolean onTouchPtzRightAction(View view, MotionEvent event) {
        return dealPtzAction(view, event);
    }

    @OnTouch(R.id.player_ib_top)
    public boolean onTouchPtzTopAction(View view, MotionEvent event) {
        return dealPtzAction(view, event);
    }
    @OnTouch(R.id.player_ib_bottom)
    public boolean onTouchPtzBottomAction(View view, MotionEvent event) {
        return dealPtzAction(view, event);
    }

    @OnClick(R.id.btn_record_type_switch)
    public void switchRecordMode() {
    }

    @OnClick(R.id.btn_date_switch_full)
    public void dateChoiceFull() {
        showDateListDialog();
    }

    /**
     * Same as goLive plus the landscape buttons. An existing player is sent back to live by a seek
     * with {1, 0, 0}; otherwise a new live stream starts. The online or offline handler then runs
     * with onlyShowIcon true, so it does not start a second stream.
     */
    @OnClick(R.id.btn_back_live_full)
    public void goLiveFull() {
        playCallbackViewHide();
        btn_record_full.setVisibility(View.VISIBLE);
        btn_back_live_full.setVisibility(View.GONE);
        tv_record.setVisibility(View.VISIBLE);
        tv_back_live.setVisibility(View.INVISIBLE);
        tv_talk.setVisibility(View.VISIBLE);
        tv_clips.setVisibility(View.INVISIBLE);

        playCallbackViewHide();

        // Nothing restarts when the player was never built, for example when camera info was
        // missing during init.
        if (playerController != null) {
            showBufferLoading();
            isRendering = false;

            if (playerExist) {
                playerController.seek(0, new long[]{1, 0, 0});
            } else {
                startLivePreview(null);
            }
            tv_timeline.setPlayerCurrentTime(System.currentTimeMillis());
            tv_timeline.scrollToPlayerTime();
            mIsLive = true;
            mTimelineStartTime = 0;
            if (mCameraInfo.isOnline()) {
                whenCameraOnline(true);
            } else {
                whenCameraOffline(true);
            }
        }
    }

    @OnClick(R.id.ll_ifttt)
    public void onIfttt() {
        String url = getResources().getString(R.string.url_config_ifttt);

        // An empty string resource marks this integration as unavailable, so only a toast is
        // shown.
        if (url.isEmpty()) {
            showToast("IFTTT is temporarily unavailable");
            return;
        }

        Intent kcameraSetIntent = new Intent(this, WebActivity.class);
        kcameraSetIntent.putExtra("url", url);
        kcameraSetIntent.putExtra("title", getResources().getString(R.string.camera_integrations));
        startActivity(kcameraSetIntent);
    }

    @OnClick(R.id.btn_date_switch)
    public void dateChoice() {
        showDateListDialog();
    }

    @OnClick(R.id.btn_full_screen)
    public void doFullScreen() {
        switchOrientation();
    }

    @OnClick(R.id.btn_exit_full)
    public void onExitFullScreen() {
        switchOrientation();
    }

    /**
     * The selected state is set only when the storage permission result actually starts recording
     * (code 11), and cleared by stopRecord.
     */
    @OnClick(R.id.btn_record_full)
    public void onRecordFull() {
        if (btn_record_full.isSelected()) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    @OnClick(R.id.btn_screen_cut_full)
    public void onScreenCutFull() {
        Log.INSTANCE.d(TAG, "onScreenCutFull: ");
        applyPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }

    /**
     * A selected button means sound is on, so tapping it mutes; setPlayerMute then flips the
     * selection to match.
     */
    @OnClick(R.id.btn_mute_full)
    public void onMuteFull() {
        if (btn_mute_full.isSelected()) {
            mIsMute = true;
            setPlayerMute();
        } else {
            mIsMute = false;
            setPlayerMute();
        }
    }

    @OnClick(R.id.btn_sound_switch)
    public void doSoundSwitch() {
        if (btn_sound_switch.isSelected()) {
            mIsMute = true;
            setPlayerMute();
        } else {
            mIsMute = false;
            setPlayerMute();
        }
    }

    /**
     * The selected state flips right away, before the storage permission is answered; if the mux
     * proxy is still null, recording never starts although the button shows it on.
     */
    @OnClick(R.id.tv_record)
    void onRecord() {
        Log.INSTANCE.d(TAG, "record switch : " + tv_record.isSelected());
        if (tv_record.isSelected()) {
            tv_record.setSelected(false);
            stopRecord();
        } else {
            tv_record.setSelected(true);
            startRecord();
        }
    }

    @OnClick(R.id.tv_screen_cut)
    void onScreenCut() {
        Log.INSTANCE.d(TAG, "onScreenCut: ");
        applyPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }

    /**
     * In landscape each tap toggles the overlay: timeline, date switch, back-to-live button
     * (playback only) and PTZ pad (live only, when supported). In portrait it toggles only the PTZ
     * pad, and only during live. The touch is always consumed.
     */
    @OnTouch(R.id.video)
    public boolean onTouchVideo(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mIsPortrait) {
                    if (tv_timeline.getVisibility() == View.VISIBLE) {
                        if (mCameraInfo.isSupportPtz()) {
                            rl_ptz.setVisibility(View.GONE);
                        }
                        tv_timeline.setVisibility(View.GONE);
                        ll_date_switch_full.setVisibility(View.GONE);
                        btn_back_live_full.setVisibility(View.GONE);
                    } else {
                        if (mCameraInfo.isSupportPtz()) {
                            rl_ptz.setVisibility(mIsLive ? View.VISIBLE : View.GONE);
                        } else {
                            rl_ptz.setVisibility(View.GONE);
                        }

                        tv_timeline.setVisibility(View.VISIBLE);
                        ll_date_switch_full.setVisibility(View.VISIBLE);
                        if (mIsLive) {
                            btn_back_live_full.setVisibility(View.GONE);
                        } else {
                            btn_back_live_full.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mCameraInfo.isSupportPtz()) {
                    if (mIsLive) {
                        // mIsShowPtz starts false, so the first portrait tap shows the pad and
                        // sets the flag; the next tap hides it.
                        rl_ptz.setVisibility(mIsShowPtz ? View.GONE : View.VISIBLE);
                        mIsShowPtz = !mIsShowPtz;
                    } else {
                        rl_ptz.setVisibility(View.GONE);
                    }
                } else {
                    rl_ptz.setVisibility(View.GONE);
                }
                break;
        }

        return true;
    }

    private boolean mIsShowPtz;

    /**
     * Press-to-talk. Down cancels any pending stop or mute queued by an earlier release, so a fast
     * re-press is not cut off. Up stops talking one second later. A press held 1000 ms or less
     * also shows a tip and mutes one second later; for example, release at 600 ms shows the toast
     * and queues both runnables at release plus 1000 ms.
     */
    @OnTouch(R.id.tv_talk)
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTalkDownTime = System.currentTimeMillis();
                // Removes only the runnables posted with mTalkStopToken, leaving other pending
                // work on mHandler untouched.
                mHandler.removeCallbacksAndMessages(mTalkStopToken);
                tv_talk.setPressed(true);
                // Starting is posted rather than done inline, so the permission request and ripple
                // start after this touch event has been handled.
                new Handler().post(() -> {
                    startAudioTalk();
                    rippleBackground.setVisibility(View.VISIBLE);
                    rippleBackground.startRippleAnimation();
                    Log.INSTANCE.d(TAG, "onTouch: startRippleAnimation");
                });
                break;
            // Cancel and outside events stop talking immediately, with no one-second delay and no
            // mute.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                new Handler().post(() -> {
                    stopAudioTalk();
                    rippleBackground.stopRippleAnimation();
                    rippleBackground.setVisibility(View.INVISIBLE);
                });
                break;
            case MotionEvent.ACTION_UP:

                if (System.currentTimeMillis() - mTalkDownTime <= 1000) {

                    showToast(getResources().getString(R.string.dh_call_toast_txt));

                    mHandler.postAtTime(() -> {
                        mIsMute = true;
                        setPlayerMute();
                    }, mTalkStopToken, SystemClock.uptimeMillis() + 1000);
                }
                tv_talk.setPressed(false);
                mHandler.postAtTime(() -> {
                    stopAudioTalk();
                    Log.INSTANCE.d(TAG, "onTouch: stopAudioTalk");
                    rippleBackground.stopRippleAnimation();
                    rippleBackground.setVisibility(View.INVISIBLE);
                    Log.INSTANCE.d(TAG, "onTouch: stopRippleAnimation");
                }, mTalkStopToken, SystemClock.uptimeMillis() + 1000);
                break;
        }
        return true;
    }

    private long mTalkDownTime;
    /**
     * Token object passed to postAtTime so the talk-stop and mute runnables can be removed as a
     * group.
     */
    private final Object mTalkStopToken = new Object();
    /**
     * Worker thread started by onPause to release the player and stop recording.
     */
    private Thread mPauseTask;

    /**
     * Blocks the caller until the last pause teardown has finished; if interrupted it restores the
     * interrupt flag and returns without waiting.
     */
    private void awaitPauseTask() {
        Thread task = mPauseTask;
        if (task != null) {
            try {
                task.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @OnClick(R.id.tv_talk)
    public void callClickTip() {
        Log.INSTANCE.d(TAG, "onTouch: callClickTip");
        showToast(getResources().getString(R.string.dh_call_toast_txt));
    }

    @OnClick(R.id.tv_back_live)
    public void goLive() {
        tv_record.setVisibility(View.VISIBLE);
        tv_back_live.setVisibility(View.INVISIBLE);
        tv_talk.setVisibility(View.VISIBLE);
        tv_clips.setVisibility(View.INVISIBLE);
        playCallbackViewHide();
        if (playerController != null) {
            showBufferLoading();
            isRendering = false;
            if (playerExist) {
                playerController.seek(0, new long[]{1, 0, 0});
            } else {
                startLivePreview(null);
            }
            tv_timeline.setPlayerCurrentTime(System.currentTimeMillis());
            tv_timeline.scrollToPlayerTime();
            mIsLive = true;
            mTimelineStartTime = 0;
            if (mCameraInfo.isOnline()) {
                whenCameraOnline(true);
            } else {
                whenCameraOffline(true);
            }
        }
    }

    /**
     * Disabled for one second to prevent a double tap from opening the clips screen twice.
     */
    @OnClick(R.id.tv_clips)
    public void onClips() {
        tv_clips.setEnabled(false);
        mHandler.postDelayed(() -> tv_clips.setEnabled(true), 1000);
        KCameraClipsActivity.actionStart(this, deviceMac, mClipsStartTime);
    }

    @OnClick(R.id.tv_settings)
    public void onSettings() {
        if (TextUtils.isEmpty(mCameraInfo.getShareId())) {
            Intent kcameraSetIntent = new Intent(this, KCameraSettingActivity.class);
            kcameraSetIntent.putExtra("CameraInfo", mCameraInfo.getSrcId());
            kcameraSetIntent.putExtra("url", mUrl);
            startActivity(kcameraSetIntent);
        }
    }

    /**
     * Owners only. The loading dialog times out after 5000 ms; the wake request sends the
     * active-switch setting with value 1, and its answer arrives through the shared result
     * handler.
     */
    @OnClick(R.id.btn_wake)
    public void onWake() {
        if (!TextUtils.isEmpty(mCameraInfo.getShareId())) {
            return;
        }
        showLoadingDialog(getResources().getString(R.string.common_loading), 5000);
        CloseLiSDKOperation.INSTANCE.updateConfig2Service(this, mCameraInfo, CameraSettingParams.CameraSettingType.CameraActiveSwitch, 1, mCloseLiResult);
    }

    /**
     * Opens the purchase page once its URL has arrived; until then only a loading toast appears.
     */
    @OnClick(R.id.iv_cloud)
    public void clickCloud() {
        if (mUrl != null && !"".equals(mUrl)) {
            Intent webIntent = new Intent(this, WebActivity.class);
            webIntent.putExtra("url", mUrl);
            startActivity(webIntent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Portrait height is three quarters of the screen width and width is height × 16 / 9. For a
     * 1080 px wide screen that gives 810 × 1440, wider than the screen, which is why the video
     * sits in a horizontal scroll view.
     */
    private void measureScreenWH() {
        mScreenW = ScreenUtil.getScreenWidth(this);
        mScreenH = ScreenUtil.getScreenHeight(this);
        mPortraitScreenHeight = (int) (mScreenW * 0.75f);
        mPortraitScreenWidth = mPortraitScreenHeight * 16 / 9;

        Log.INSTANCE.d(TAG, "LiveView需要显示的宽度：" + mPortraitScreenWidth + "   LiveView需要显示的高度：" + mPortraitScreenHeight);
    }

    /**
     * Finishes when the extras are missing or the device shortcut is unknown. When camera info is
     * missing it returns before doInit, leaving the player unbuilt; the status listener and both
     * section lists are still set up first.
     */
    private void initData() {
        mIsFirstOpen = true;
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        // A positive startTime opens the screen in playback at that moment instead of live.
        mTimelineStartTime = extras.getLong("startTime", 0);
        String deviceId = getIntent().getStringExtra("deviceId");
        deviceShortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId);
        if (deviceShortCutVO == null) {
            finish();
            return;
        }
        deviceMac = deviceShortCutVO.getShortcutMac();
        mClipsStartTime = mTimelineStartTime;

        mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
        dModel = DeviceDao.getDeviceByMac(this, deviceMac);

        //注册监听摄像头在线离线
        SDKInstance.getInstance().registerCameraMessageListener(mCameraMessageListener );

        mCloudSectionInfoList = new ArrayList<>();
        mSdCardSectionInfoList = new ArrayList<>();

        // onResume also returns early on null camera info, so the screen then stays without a
        // player.
        if(mCameraInfo==null){
            return;
        }

        doInit();
    }

    /**
     * Sizes must be measured before initView, which applies them on M and earlier; getSdCardInfo
     * creates the device session that doResume later needs for SD requests and GB playback.
     */
    private void doInit() {

        measureScreenWH();
        getIPCPurchaseUrl();
        checkUpdateInfo();
        initView();
        getSdCardInfo();
    }

    /**
     * Polls once a second for the camera info, asking the server for the list each time, and adds
     * 100/30 (about 3.33) to the progress per poll, so roughly 30 polls pass before the offline
     * dialog. Once the info appears, the bar jumps to 100, init runs, and one second later the
     * dialog closes and doResume starts the stream.
     */
    private void showInitDeviceView() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_progress, null);

        Button closeButton = view.findViewById(R.id.bottom_dialog_back_btn);

        ProgressBar mProgressBar = view.findViewById(R.id.dialog_progress);
        TextView mProgressTextView = view.findViewById(R.id.dialog_progress_text);
        mProgressBar.setMax(100);


        mLoadingCameraTask = new Runnable() {
            float tempProgress = 0;

            @Override
            public void run() {
                // Re-read on every poll because the server refresh triggered below fills the list
                // asynchronously.
                mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);

                if (mCameraInfo == null) {
                    if (tempProgress >= 100) {
                        if (mBottomDialogView != null && mBottomDialogView.isShowing()) {
                            mBottomDialogView.dismiss();
                        }
                        showCameraOfflineDialog();
                        return;
                    }

                    CameraListManager.getInstance().getCameraListFromServer(null);

                    updateProgress();
                    mHandler.postDelayed(mLoadingCameraTask, 1000);

                    tempProgress += (float) 100 / 30;
                } else {
                    tempProgress = 100;
                    updateProgress();
                    init();
                    mHandler.postDelayed(() -> {
                        if (mBottomDialogView != null && mBottomDialogView.isShowing()) {
                            mBottomDialogView.dismiss();
                        }
                        doResume();
                    }, 1000);

                }
            }

            private void updateProgress() {
                mProgressBar.setProgress(Math.round(tempProgress));
                // The text update goes through runOnUiThread; the runnable itself already runs on
                // mHandler.
                runOnUiThread(() -> mProgressTextView.setText(Math.round(tempProgress) + "%"));
            }
        };

        // Closing removes the pending poll before finishing, so no further server requests or
        // dialogs follow.
        closeButton.setOnClickListener(v -> {
            mHandler.removeCallbacks(mLoadingCameraTask);
            finish();
        });

        mBottomDialogView = new BottomDialogView(this, view, false, false);
        if(!isFinishing()) {
            mBottomDialogView.show();
        }


        mHandler.postDelayed(mLoadingCameraTask, 1000);
    }

    private void showCameraOfflineDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_offline, null);
        Button closeButton = view.findViewById(R.id.bottom_dialog_back_btn);
        closeButton.setOnClickListener(v -> finish());
        mBottomDialogView = new BottomDialogView(this, view, false, false);
        if(!isFinishing()) {
            mBottomDialogView.show();
        }
    }

    /**
     * The flag is cleared first so that the red point shown in onRestart reflects only this
     * camera; shared cameras skip the update check and keep the flag false.
     */
    private void checkUpdateInfo() {
        ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
        if (!SystemUtils.isShareCamera(mCameraInfo)) {
            CloseLiSDKOperation.INSTANCE.checkCameraUpdate(this, deviceMac, mCloseLiResult);
        }
    }

    /**
     * Creates the device session that this request, later SD section requests and GBStartPlayback
     * all share.
     */
    private void getSdCardInfo() {
        if (mCameraInfo == null)
            return;

        mDeviceSession = new CLXDeviceSession(mCameraInfo);

        CloseLiSDKOperation.INSTANCE.getSDCardInfo(this, mDeviceSession, mCloseLiResult);
    }

    private boolean dealPtzAction(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ptzAction(view);
            Log.INSTANCE.d(TAG, "dealPtzAction: ACTION_DOWN");
        }
        return true;
    }

    /**
     * Each press starts a new thread for the blocking SDK call, passing neither a context nor a
     * result callback; the direction codes follow the case labels.
     */
    private void ptzAction(View view) {
        final int id = view.getId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    case R.id.player_ib_top:// 向上
                        CloseLiSDKOperation.INSTANCE.setCameraPTZ(null, mCameraInfo, 3, null);
                        break;
                    case R.id.player_ib_bottom:// 向下
                        CloseLiSDKOperation.INSTANCE.setCameraPTZ(null, mCameraInfo, 4, null);
                        break;
                    case R.id.player_ib_left:// 向左
                        CloseLiSDKOperation.INSTANCE.setCameraPTZ(null, mCameraInfo, 1, null);
                        break;
                    case R.id.player_ib_right:// 向右
                        CloseLiSDKOperation.INSTANCE.setCameraPTZ(null, mCameraInfo, 2, null);
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * mUrl stays null until this callback fires; the settings, cloud and no-service handlers check
     * for that.
     */
    private void getIPCPurchaseUrl() {
        CloseLiSDKOperation.INSTANCE.getIPCInternationalPurchaseUrl(this, mCameraInfo, new CloseLiResult() {

            @Override
            public void onIPCInternationalPurchaseUrlResult(@NotNull String result) {
                super.onIPCInternationalPurchaseUrlResult(result);

                mUrl = result;
                Log.INSTANCE.d(TAG, "getIPCPurchaseUrl== result = " + result + " deviceId = " + deviceMac);
            }
        });
    }

    private String mUrl;

    /**
     * SD card mode needs an inserted card and loaded recordings. Cloud mode needs a service, or
     * else shows the no-service dialog whose button opens the purchase page, and needs events
     * loaded to completion. Only then does it open the event list for this camera.
     */
    public void goToPlayEvent() {
        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            if (!isCameraHaveSDCard()) {
                ToastUtils.showToast(this, getResources().getString(R.string.camera_sdcard_not_insert));
                return;
            }
            if (mSDCardEventList.size() <= 0) {
                Toast.makeText(this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (!isCameraHaveService()) {
                ShowDialogUtil.showNoServiceDialog(this, getString(R.string.dialog_title_camera_cloud_effect), getResources().getString(R.string.camera_face_manage_content_no_recording), listener);
                return;
            }

            if (mCloudEventList.size() <= 0 || !mIsFinishLoad) {
                Toast.makeText(this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent kCameraEventIntent = new Intent(this, CloseLiEventActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "cloudServer");
        bundle.putString("mediatype", "video");
        bundle.putString("CameraInfo", mCameraInfo.getSrcId());
        kCameraEventIntent.putExtras(bundle);
        startActivity(kCameraEventIntent);
    }

    /**
     * Starts the screen only when a device with this id exists in the local database; the id
     * travels as the deviceId extra and is looked up again through ShortCutManager in initData.
     */
    public static void actionStart(Context context, long startTime, String deviceId) {
        Intent intent = new Intent(context, KCameraLivePreviewActivity.class);
        Bundle bundle = new Bundle();
        DeviceModel dModel = DeviceDao.getDeviceByMac(context, deviceId);
        if (dModel != null) {
            bundle.putLong("startTime", startTime);
            bundle.putString("deviceId", deviceId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * A result for request code REQUEST_PERMISSION that carries a startTime extra jumps playback
     * to that moment; data is assumed non-null when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.INSTANCE.d(TAG, "onActivityResult");

        if (requestCode == REQUEST_PERMISSION) {
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                long startTime = data.getExtras().getLong("startTime");
                Log.INSTANCE.d(TAG, "onActivityResult - startTime = " + TimeUtil.INSTANCE.long2String(startTime, "yyyy/MM/dd hh:mm:ss"));
                startPlayback(startTime);
            }
        }
    }

    @OnClick(R.id.tv_care)
    public void clickCare() {
        goToPlayEvent();
    }

    /**
     * Shows the red point when the update check reported a new firmware version, after returning
     * from another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mCameraInfo != null && !SystemUtils.isShareCamera(mCameraInfo)) {
            if (ParameterConfigure.INSTANCE.getCurrentCameraIsHaveNewVersion()) {
                mRedPoint.setVisibility(View.VISIBLE);
            } else {
                mRedPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Waits for the previous pause teardown first, so its releasePlayer cannot overlap the stream
     * that doResume starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        awaitPauseTask();
        if(mCameraInfo==null)return;
        doResume();
    }

    /**
     * Order matters: mark the screen shown, lay out the video, load timeline data for the current
     * mode, fetch camera parameters, refresh the title, send GB start-play, then start live or
     * playback, or show the offline state.
     */
    private void doResume() {
        mIsShown = true;
        onLiveViewShow();
        reloadTimelineDataList();
        CloseLiSDKOperation.INSTANCE.getCameraParams(this, mCameraInfo, mCloseLiResult);
        DeviceModel dModel = DeviceDao.getDeviceByMac(this, deviceMac);
        if (dModel != null) {
            commonheadertitle.setText(dModel.getName());
        }

        gbStartPlayback();

        //摄像头断电或断网之后状态改变
        if (mCameraInfo.isOnline()) {
            whenCameraOnline(false);
        } else {
            whenCameraOffline(false);
        }
        Log.INSTANCE.d(TAG, "onResume - mIsShown = " + mIsShown);
    }

    /**
     * For GB devices, interrupts any previous start thread and launches a new one that sends the
     * start-play command.
     */
    private void gbStartPlayback(){

        if (mCameraInfo.isGBDevice()){
            if (gbPlaybackTask != null){
                gbPlaybackTask.interrupt();
                gbPlaybackTask = null;
            }
            gbPlaybackTask = new GBStartPlayback();
            gbPlaybackTask.start();
        }
    }

    /**
     * A changed record mode resets everything to live, clears the timeline and requests full data;
     * cloud mode also asks for the date list. SD card mode loads only if card info has already
     * arrived. The first open loads the same way once; later resumes with an unchanged mode reload
     * nothing here.
     */
    private void reloadTimelineDataList() {
        mRecordMode = SharedPreferenceUtil.INSTANCE.getCameraPlayMode(this, mCameraInfo.getSrcId());
        Log.INSTANCE.d(TAG, "reloadTimelineDataList - record_mode_" + mRecordMode);

        if (mRecordMode != mOldRecordMode) {
            mIsFinishLoad = false;
            mDateList.clear();
            btn_date_switch.setClickable(false);
            btn_date_switch_full.setClickable(false);
            mTimelineStartTime = 0;
            mIsLive = true;
            tv_timeline.setSectionList(null);
            tv_timeline.setEventList(null);
            tv_timeline.scrollTo(System.currentTimeMillis());
            tv_timeline.setPlayerCurrentTime(System.currentTimeMillis());
            mOldRecordMode = mRecordMode;
            if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
                // The day count is used only in the log message.
                int getServiceDays = mCameraInfo.getServiceDays() + 1;
                Log.INSTANCE.d(TAG, "reloadTimelineDataList - 选择了云服务，服务天数为：" + getServiceDays + "天");
                CloseLiSDKOperation.INSTANCE.getDateList(this, mCameraInfo.getSrcId(), isCameraHaveService(), mCloseLiResult);
                requestTimelineData(true);
            } else {
                Log.INSTANCE.d(TAG, "reloadTimelineDataList - 选择了SDCard，服务天数为：30");
                if(mSdCardInfo!=null) {
                    requestTimelineData(true);
                }
            }
            mIsFirstOpen = false;
        }

        if (mIsFirstOpen) {
            if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
                Log.INSTANCE.d(TAG, "reloadTimelineDataList - 选择了云服务");
                CloseLiSDKOperation.INSTANCE.getDateList(this, mCameraInfo.getSrcId(), isCameraHaveService(), mCloseLiResult);
                requestTimelineData(true);
            } else {

                Log.INSTANCE.d(TAG, "reloadTimelineDataList - 选择了SDCard");
                if(mSdCardInfo!=null) {
                    requestTimelineData(true);
                }

            }
            mIsFirstOpen = false;
        }
    }

    /**
     * Teardown runs on a worker thread kept in mPauseTask; recording stops if either the portrait
     * or the landscape record button is selected.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsShown = false;
        mPauseTask = new Thread(() -> {
            stopLivePreview();
            if (tv_record.isSelected() || btn_record_full.isSelected()) {
                stopRecord();
            }
        });
        mPauseTask.start();
    }

    /**
     * The status listener is removed at once on the UI thread. The remaining cleanup waits for the
     * pause teardown so that the mux proxy is released only after recording has stopped, then
     * drops every pending mHandler message, including talk stops and the loading poll.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除摄像头在线离线监听
        SDKInstance.getInstance().unRegisterCameraMessageListener(mCameraMessageListener);
        new Thread(() -> {
            awaitPauseTask();
            if (mMp4MuxProxy != null) {
                mMp4MuxProxy.uninit();
            }
            ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
            KCloseliSupprot.getInstance().setCameraUpdateInfos(null);
            mHandler.removeCallbacksAndMessages(null);
            if (gbPlaybackTask != null){
                gbPlaybackTask.interrupt();
                gbPlaybackTask = null;
            }
        }).start();
    }

    /**
     * Sleep view: clears the overlay clock and status, shows the wake button over the background
     * and disables the function buttons.
     */
    private void deviceIsOff() {
        tv_timezone.setText("");
        tv_date_time.setText("");
        tv_play_stat.setText("");
        ll_camera_status.setVisibility(View.VISIBLE);
        tv_camera_status.setVisibility(View.VISIBLE);
        btn_wake.setVisibility(View.VISIBLE);
        rl_inner.setVisibility(View.GONE);
        mLiveBG.setVisibility(View.VISIBLE);
        disableFunBtn();
    }

    /**
     * Only for a sleeping camera: when the user starts playback, the video area returns in place
     * of the sleep panel. playCallbackViewHide reverses this when going back to live.
     */
    private void playCallbackViewShow() {
        if (mCameraIsSleep) {
            tv_timezone.setText("");
            tv_date_time.setText("");
            tv_play_stat.setText("");
            tv_timezone.setVisibility(View.VISIBLE);
            tv_date_time.setVisibility(View.VISIBLE);
            tv_play_stat.setVisibility(View.VISIBLE);
            ll_camera_status.setVisibility(View.GONE);
            tv_camera_status.setVisibility(View.GONE);
            btn_wake.setVisibility(View.GONE);
            rl_inner.setVisibility(View.VISIBLE);
            mLiveBG.setVisibility(View.GONE);
        }
    }

    private void playCallbackViewHide() {
        if (mCameraIsSleep) {
            tv_timezone.setVisibility(View.GONE);
            tv_date_time.setVisibility(View.GONE);
            tv_play_stat.setVisibility(View.GONE);
            ll_camera_status.setVisibility(View.VISIBLE);
            tv_camera_status.setVisibility(View.VISIBLE);
            btn_wake.setVisibility(View.VISIBLE);
            rl_inner.setVisibility(View.GONE);
            mLiveBG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The events button is always disabled in SD card mode and in cloud mode is enabled only for
     * owned cameras.
     */
    final void deviceIsOn() {
        ll_camera_status.setVisibility(View.GONE);
        tv_camera_status.setVisibility(View.GONE);
        btn_wake.setVisibility(View.GONE);
        rl_inner.setVisibility(View.VISIBLE);

        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            tv_care.setEnabled(false);
        } else {
            tv_care.setEnabled(!SystemUtils.isShareCamera(mCameraInfo));
        }
        mLiveBG.setVisibility(View.GONE);
    }

    private void deicePlayError() {
        ll_camera_status.setVisibility(View.VISIBLE);
        tv_camera_status.setText(getResources().getString(R.string.camera_turned_off));
    }

    /**
     * The SD branch runs only in SD card mode with a card present; otherwise the cloud branch runs
     * and sets mRecordMode to cloud in memory. For example, SD card mode with no card shows the
     * cloud view and, without a service, disables the timeline. With neither a card nor a service,
     * the date buttons and timeline end up disabled.
     */
    final void requestTimelineData(boolean bRefresh) {
        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            mCameraInfo.setDvrStatus(0);
        }

        if (isCameraHaveSDCard() && mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            showSDCardView();
            requestSDCardRecordData(bRefresh);
            Log.INSTANCE.d(TAG, "requestTimelineData - SDCard回放");

        } else {
            if (isCameraHaveService()) {
                iv_cloud.setSelected(true);
                requestCloudRecordData(bRefresh);
            } else {
                btn_date_switch.setClickable(false);
                btn_date_switch_full.setClickable(false);
                tv_timeline.setEnabled(false);
            }
            mRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD;
            showCloudView();
            Log.INSTANCE.d(TAG, "requestTimelineData - 云服务回放");
        }

        if (!isCameraHaveSDCard() && !isCameraHaveService()) {
            btn_date_switch.setClickable(false);
            btn_date_switch_full.setClickable(false);
            tv_timeline.setEnabled(false);
        }
    }

    /**
     * A card counts as present only when its info has arrived and reports a non-zero total size.
     */
    private boolean isCameraHaveSDCard() {
        return (mSdCardInfo != null && mSdCardInfo.totalsize != 0);
    }

    /**
     * Updates the record-type labels and icons to cloud; the events button is enabled only for
     * owned cameras.
     */
    final void showCloudView() {
        btn_record_type_switch.setText(R.string.camera_record_cloud);
        btn_record_type_switch_full.setText(R.string.camera_record_cloud);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.camera_record_cloud_s);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btn_record_type_switch.setCompoundDrawables(drawableLeft, null, null, null);
        btn_record_type_switch_full.setCompoundDrawables(drawableLeft, null, null, null);

        Drawable sdCard = getResources().getDrawable(R.drawable.camera_record_sd_gray);
        sdCard.setBounds(0, 0, sdCard.getMinimumWidth(), sdCard.getMinimumHeight());

        Drawable cloud = getResources().getDrawable(R.drawable.camera_record_cloud_white);
        cloud.setBounds(0, 0, cloud.getMinimumWidth(), cloud.getMinimumHeight());

        tv_care.setEnabled(!SystemUtils.isShareCamera(mCameraInfo));
    }

    /**
     * Same as showCloudView for the SD card; events are never available in this mode.
     */
    private void showSDCardView() {
        btn_record_type_switch.setText(R.string.camera_record_sdcard);
        btn_record_type_switch_full.setText(R.string.camera_record_sdcard);
        Drawable sdCard = getResources().getDrawable(R.drawable.camera_record_sd_s);
        sdCard.setBounds(0, 0, sdCard.getMinimumWidth(), sdCard.getMinimumHeight());
        btn_record_type_switch.setCompoundDrawables(sdCard, null, null, null);
        btn_record_type_switch_full.setCompoundDrawables(sdCard, null, null, null);

        Drawable sdCardS = getResources().getDrawable(R.drawable.camera_record_sd_white);
        sdCardS.setBounds(0, 0, sdCardS.getMinimumWidth(), sdCardS.getMinimumHeight());

        Drawable cloud = getResources().getDrawable(R.drawable.camera_record_cloud_gray);
        cloud.setBounds(0, 0, cloud.getMinimumWidth(), cloud.getMinimumHeight());
        tv_care.setEnabled(false);
    }

    /**
     * Shared cameras request nothing. A refresh clears the list, shows the progress bar and asks
     * for 30 days; an incremental update keeps the list, hides the bar and asks for 1 day.
     */
    private void requestSDCardRecordData(boolean bRefresh) {
        if (SystemUtils.isShareCamera(mCameraInfo)) {
            return;
        }
        if (bRefresh) {
            mSdCardSectionInfoList.clear();
            loading_timeline_progress.setVisibility(View.VISIBLE);

            CloseLiSDKOperation.INSTANCE.getSDCardSectionList(this, mCameraInfo.getSrcId(), mDeviceSession, 30, mCloseLiResult);
        } else {
            loading_timeline_progress.setVisibility(View.GONE);
            CloseLiSDKOperation.INSTANCE.getSDCardSectionList(this, mCameraInfo.getSrcId(), mDeviceSession, 1, mCloseLiResult);
        }
    }

    /**
     * A refresh asks for the camera's service days and clears the list first; an incremental
     * update passes 0 days and keeps the current sections.
     */
    private void requestCloudRecordData(boolean bRefresh) {
        if (SystemUtils.isShareCamera(mCameraInfo)) {
            return;
        }
        if (bRefresh) {
            mCloudSectionInfoList.clear();
            loading_timeline_progress.setVisibility(View.VISIBLE);
            CloseLiSDKOperation.INSTANCE.getTimelineListData(this, mCameraInfo.getSrcId(),  mCameraInfo.getServiceDays(), mCloseLiResult);
        } else {
            loading_timeline_progress.setVisibility(View.GONE);
            CloseLiSDKOperation.INSTANCE.getTimelineListData(this, mCameraInfo.getSrcId(), 0, mCloseLiResult);
        }
    }

    /**
     * Capture requires a built player; the result handler receives the frame.
     */
    public void captureFrame() {
        if (playerController == null)
            return;

        CloseLiSDKOperation.INSTANCE.captureFrame(this, playerController, mCloseLiResult);
    }

    /**
     * Does nothing while no dates are loaded. Picking a date stops recording and parses it as
     * MM/dd/yyyy in the camera's time zone, giving that day's midnight; startPlayback then moves
     * it to recorded footage.
     */
    private void showDateListDialog() {
        if (mDateList.size() <= 0) {
            return;
        }
        // The clone is deduplicated and sorted, so mDateList itself is not reordered while results
        // keep adding to it.
        final ArrayList<String> dateList = (ArrayList<String>) mDateList.clone();
        CloseLiSDKOperation.INSTANCE.callBackDateDuplicateRemovalAndSort(dateList);


        KCameraEventDateAdapter aAdapter = new KCameraEventDateAdapter(this, dateList);
        View v = LayoutInflater.from(this).inflate(R.layout.listview_kcamera_event_date, null);
        ListView lvDate = (ListView) v.findViewById(R.id.lv_event_date);
        lvDate.setAdapter(aAdapter);
        lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                String date = dateList.get(i);
                btn_date_switch.setText(date);
                stopRecord();
                long timestamp = TimeUtil.INSTANCE.string2Long(date, "MM/dd/yyyy", mCameraInfo.getTimeZone(KCameraLivePreviewActivity.this.getApplicationContext()));
                playCallbackViewShow();
                startPlayback(timestamp);
                mDateListDialog.dismiss();
            }
        });
        mDateListDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.MaterialDesign)).setTitle(getResources().getString(R.string.camera_switch_to)).setView(v).setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create();
        if (!mDateListDialog.isShowing()) {
            mDateListDialog.show();
        }
        // The width is set after show so that it applies to the created window: 350 dp wide,
        // height fitting the content.
        Window window = mDateListDialog.getWindow();
        if (window != null) {
            window.setLayout(ScreenUtil.dip2px(this, 350f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    LiveView mPlayerView;

    /**
     * A camera still in the default mode but with paid service days is switched to cloud mode and
     * saved. The timeline covers 30 days and stays disabled until data arrives. The view callback
     * prepares the mux proxy for recording and reports SD card mode. A positive start time shows
     * the playback buttons, and the timeline's position is set on the next loop pass once the
     * layout exists.
     */
    private void initLive() {

        mRecordMode = SharedPreferenceUtil.INSTANCE.getCameraPlayMode(this, mCameraInfo.getSrcId());
        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_DEFAULT && mCameraInfo.getServiceDays() > 0) {
            mRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD;
            SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(this, mCameraInfo.getSrcId(), mRecordMode);
        }
        tv_timeline.setDays(30);
        tv_timeline.setEnabled(false);
        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            showSDCardView();
        } else if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
            showCloudView();
        }
        mOldRecordMode = mRecordMode;

        mPlayerView.init(false, true, mCameraInfo,false);

        mPlayerView.setPlayerViewCallback(new CLXPlayerViewCallback() {
            @Override
            public long[] getNextTimeList() {
                return new long[0];
            }

            @Override
            public long getRecordingHandler() {
                // 0 is returned as the handle when the mux proxy does not exist yet.
                long lRet = 0;
                if (mMp4MuxProxy != null) {
                    lRet = mMp4MuxProxy.prepareForRecord(mCameraInfo.getAudioFormat(), SystemUtils.getRecordDirectory(KCameraLivePreviewActivity.this));
                }
                Log.INSTANCE.d(TAG, "record handler:" + lRet);
                return lRet;
            }

            @Override
            public boolean isPlaySdCard() {
                return mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD;
            }

            @Override
            public boolean enableRetry() {
                return false;
            }
        });

        playerController = mPlayerView.getPlayerController();

        playerController.setPlayerStateDelegate(this);

        if (isCameraHaveService()) {
            iv_cloud.setSelected(true);
            Log.INSTANCE.d(TAG, "initLive - getServiceDays = " + (mCameraInfo.getServiceDays() + 1));
        } else {
            btn_date_switch.setClickable(false);
            btn_date_switch_full.setClickable(false);
        }

        Log.INSTANCE.d(TAG, "initLive - " + mCameraInfo.getTimeZone(getApplicationContext()));

        if (mTimelineStartTime <= 0) {
            mIsLive = true;
        } else {
            mIsLive = false;
            playbackProcess();
        }

        mHandler.post(() -> {
            tv_timeline.setPlayerCurrentTime(mTimelineStartTime == 0 ? System.currentTimeMillis() : mTimelineStartTime);
            tv_timeline.scrollToPlayerTime();
        });

        DateTimeHelper.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
        tv_timeline.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
        tv_timeline.setIs24Hour(false);
        // State 1 (scroll start, per the log) stops any recording; state 3 (scroll complete)
        // starts playback at the position the user scrolled to.
        tv_timeline.setOnScrollListener(new TimelineView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TimelineView view, int scrollState) {
                if (scrollState == 1) {
                    Log.INSTANCE.d(TAG, "initLive - TimelineView start scrolling...");
                    stopRecord();
                } else if (scrollState == 2) {
                    Log.INSTANCE.d(TAG, "initLive - TimelineView scroll end.");
                } else if (scrollState == 3) {
                    Log.INSTANCE.d(TAG, "initLive - TimelineView scroll complete.");
                    playCallbackViewShow();

                    long dateDuration = tv_timeline.getCurrentPosition();
                    startPlayback(dateDuration);
                }
            }

            @Override
            public void onScroll(TimelineView view, long dateMillis) {

            }
        });
        btn_date_switch.setText(mDateFormat.format(new Date()));
        btn_date_switch_full.setText(mDateFormat.format(new Date()));

        // Shared cameras lose the cloud entry, settings, wake, date and record-type switches and
        // timeline scrolling.
        if (SystemUtils.isShareCamera(mCameraInfo)) {
            iv_cloud.setVisibility(View.GONE);
            findViewById(R.id.iv_cloud_word).setVisibility(View.GONE);
            tv_settings.setEnabled(false);
            btn_wake.setEnabled(false);
            btn_date_switch.setEnabled(false);
            btn_record_type_switch.setEnabled(false);
            btn_record_type_switch_full.setEnabled(false);
            tv_timeline.setEnabled(false);
        } else {
            iv_cloud.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cloud_word).setVisibility(View.VISIBLE);
        }

        // Touch is disabled on the inner video view so taps reach onTouchVideo on the outer view.
        View v = mPlayerView.getChildAt(0);
        if (v == null) {
            return;
        }
        if (v instanceof CommonVideoView) {
            ((CommonVideoView) v).setTouchEnabled(false);
        }
    }

    /**
     * On M and earlier the video gets the explicit portrait size from measureScreenWH. The date
     * button stays unclickable until timeline data arrives.
     */
    private void initView() {
        mPlayerView = (LiveView) findViewById(R.id.video);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            ViewGroup.LayoutParams videoLayoutParams = mPlayerView.getLayoutParams();
            videoLayoutParams.width = mPortraitScreenWidth;
            videoLayoutParams.height = mPortraitScreenHeight;
            mPlayerView.setLayoutParams(videoLayoutParams);
        }

        mLiveScrollView.setOnScrollChangeListener(this);

        btn_date_switch.setClickable(false);

        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        if (dModel != null && dModel.getName() != null) {
            commonheadertitle.setText(dModel.getName());
        } else {
            commonheadertitle.setText(getString(R.string.camera_title_default_name));
        }
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        initLive();
    }

    private static final CLXPlayerControllerInterface.PLAYBACK_TYPE HTTP_TYPE = CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;
    private CLXPlayerController playerController;
    private DisplayMetrics mDisplayMetrics;


    /**
     * Also runs on the pause worker thread. The mux handle is reset to 0 before release so
     * recording stops receiving data, and playerExist is cleared so back-to-live builds a new
     * stream.
     */
    private void stopLivePreview() {
        isRendering = false;

        stopAudioTalk();
        stopUpdateTime();
        try {
            if (playerController != null) {
                playerController.setMP4MuxHandle(0);
                playerController.releasePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerExist = false;
    }

    private int requestStorageWritePermission() {
        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionWrite != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        return permissionWrite;
    }

    /**
     * In playback the record button gives way to back-to-live; in cloud mode talk gives way to
     * clips, and in landscape the full-screen record button gives way to its back button.
     */
    void playbackProcess() {
        tv_record.setVisibility(View.INVISIBLE);
        tv_back_live.setVisibility(View.VISIBLE);

        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
            tv_talk.setVisibility(View.INVISIBLE);
            tv_clips.setVisibility(View.VISIBLE);
        }
        if (!mIsPortrait) {
            btn_record_full.setVisibility(View.GONE);
            btn_back_live_full.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the live buttons in landscape and sets the date labels to today.
     */
    private void playLiveProcess() {
        if (!mIsPortrait) {
            btn_record_full.setVisibility(View.VISIBLE);
            btn_back_live_full.setVisibility(View.GONE);
            btn_date_switch_full.setText(mDateFormat.format(new Date()));
        }
        btn_date_switch.setText(mDateFormat.format(new Date()));
    }

    private void setMuteIcon() {
        if (mIsMute) {
            btn_sound_switch.setSelected(false);
            btn_mute_full.setSelected(false);
        } else {
            btn_sound_switch.setSelected(true);
            btn_mute_full.setSelected(true);
        }
    }


    /**
     * 设置静音
     */
    public void setPlayerMute() {
        if (playerController == null)
            return;

        playerController.setVolume(mIsMute ? 0.f : 1.f);
        btn_sound_switch.setSelected(!mIsMute);
        btn_mute_full.setSelected(!mIsMute);
    }

    // 10：对讲录音，11：录像存储，12：截图存储
    @Override
    public void onRequestPermissionsResponse(@NotNull ArrayList<String> deniedPermissions, @NotNull ArrayList<String> showRequestPermissionRationalPermissions, int permissionCode) {
        super.onRequestPermissionsResponse(deniedPermissions, showRequestPermissionRationalPermissions, permissionCode);
        if (permissionCode == 10) {
            if (deniedPermissions.size() == 0 && showRequestPermissionRationalPermissions.size() == 0) {
                Log.INSTANCE.d(TAG, "startAudioTalk - 对讲开始创建");

                if (mCameraInfo == null)
                    return;

                mIsMute = false;
                setPlayerMute();

                long audioTalker = 0;
                if (mCameraInfo.isSupportFullDuplexTalk()) {
                    try {
                        audioTalker = playerController.getAudioOutputPointer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (mAudioTalker == null) {
                    mAudioTalker = new AudioTalker();
                    mAudioTalker.init(mCameraInfo.getAudioFormat(), 0);
                }

                mAudioTalker.start(audioTalker);

                if (mStreamSession != null) {
                    mStreamSession.addAudioBuf(mAudioTalker.getAudioTalkerHandle());
                }
                Log.INSTANCE.d(TAG, "startAudioTalk - 对讲创建完成");

            } else {
                AlertUtil.showDialog(this,
                        getString(R.string.dialog_request_permission_title),
                        getString(R.string.dialog_request_permission_message, getResources().getString(com.v2.clsdk.R.string.app_name),
                                getString(R.string.permission_mic)),
                        getString(R.string.go_to_setting),
                        getString(R.string.common_cancel),
                        (dialog, which) -> ActivitySkipUtil.INSTANCE.skipSystemSetting(this),
                        null);

            }

        } else if (permissionCode == 11) {
            if (deniedPermissions.size() == 0 && showRequestPermissionRationalPermissions.size() == 0) {

                // No mux proxy means no stream was ever started, so nothing is recorded.
                if (mMp4MuxProxy == null) {
                    return;
                }
                mMp4MuxProxy.startRecord(new RecordListener());
                tv_record_time.setVisibility(View.VISIBLE);
                tv_play_stat.setTextColor(Color.RED);

                tv_play_stat.setText(getResources().getString(R.string.camera_play_record));
                tv_record_time.setText("00:00");
                tv_record.setClickable(true);
                btn_record_full.setSelected(true);
            } else {
                AlertUtil.showDialog(this,
                        getString(R.string.dialog_request_permission_title),
                        getString(R.string.dialog_request_permission_message, getResources().getString(com.v2.clsdk.R.string.app_name),
                                getString(R.string.permission_storage)),
                        getString(R.string.go_to_setting),
                        getString(R.string.common_cancel),
                        (dialog, which) -> ActivitySkipUtil.INSTANCE.skipSystemSetting(this),
                        null);
            }
        } else if (permissionCode == 12) {
            if (deniedPermissions.size() == 0 && showRequestPermissionRationalPermissions.size() == 0) {
                captureFrame();
            } else {
                AlertUtil.showDialog(this,
                        getString(R.string.dialog_request_permission_title),
                        getString(R.string.dialog_request_permission_message, getResources().getString(com.v2.clsdk.R.string.app_name),
                                getString(R.string.permission_storage)),
                        getString(R.string.go_to_setting),
                        getString(R.string.common_cancel),
                        (dialog, which) -> ActivitySkipUtil.INSTANCE.skipSystemSetting(this),
                        null);
            }
        }
    }

    /**
     * The talk actually starts in onRequestPermissionsResponse once microphone permission is
     * granted.
     */
    private void startAudioTalk() {
        applyPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10);
    }

    /**
     * The buffer is detached from the stream before the talker stops, so the session no longer
     * reads from it.
     */
    private void stopAudioTalk() {
        if (mStreamSession != null) {
            mStreamSession.removeAudioBuf();
        }
        if (mAudioTalker != null) {
            mAudioTalker.stop();
        }
    }


    @SuppressLint("SetTextI18n")
    public void startRecord() {
        applyPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
    }

    /**
     * Also called from the pause worker thread and from scroll callbacks, so the button reset goes
     * through runOnUiThread.
     */
    public void stopRecord() {

        if (mMp4MuxProxy != null) {
            mMp4MuxProxy.stopRecord();
        }
        runOnUiThread(() -> {
            tv_record.setSelected(false);
            btn_record_full.setSelected(false);
            tv_record_time.setVisibility(View.GONE);
        });
    }


    /**
     * Created during field initialisation on the UI thread, so it posts to the main looper;
     * delayed actions, talk tokens and recording updates all go through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CAPTURE:
                    break;
            }
        }
    };

    /**
     * Moves the seekbar content against the video scroll. With distance 180 and percent 1.0, x = 0
     * gives scrollTo(180), the centred x = 180 gives 0 and x = 360 gives -180.
     */
    @Override
    public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
        rl_seekbar.scrollTo(-(int) ((x - mLiveViewCanScrollDistance) * mScrollPercent), y);
    }


    /**
     * An adjusted time of 0 means the moment is past the newest recording, so the stream restarts
     * live. Otherwise clips and resume positions move to the adjusted time, the player seeks with
     * {1, t, t}, and the UI switches to playback.
     */
    private void startPlayback(long dateDuration) {
        showBufferLoading();

        Log.INSTANCE.d(TAG, "startPlayback - 回放返回的日期时间：" + TimeUtil.INSTANCE.long2String(dateDuration, "yyyy/MM/dd hh:mm:ss", mCameraInfo.getTimeZone(getApplicationContext())));

        long tempDuration = adjustPlaybackTime(dateDuration);

        Log.INSTANCE.d(TAG, "startPlayback - 需要跳转的日期时间：" + TimeUtil.INSTANCE.long2String(tempDuration, "yyyy/MM/dd hh:mm:ss", mCameraInfo.getTimeZone(getApplicationContext())));

        if (tempDuration == 0) {
            stopLivePreview();
            startLivePreview(null);
            mIsLive = true;
            playLiveProcess();
            return;
        }

        mClipsStartTime = tempDuration;
        mTimelineStartTime = tempDuration;

        long[] timeArr = new long[]{1, tempDuration, tempDuration};
        isRendering = false;
        if (isCameraHaveService() && SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD == mRecordMode) {
            Log.INSTANCE.d(TAG, "startPlayback - 云回放跳转");
            playerController.seek(0, timeArr);
        } else {
            Log.INSTANCE.d(TAG, "startPlayback - SDCard回放跳转");
            playerController.seek(0, timeArr);
        }
        playbackProcess();
        mIsLive = false;

        tv_timeline.setPlayerCurrentTime(tempDuration);
        tv_timeline.scrollToPlayerTime();
    }

    /**
     * Moves a target time onto footage. Past the newest section's end it returns 0 (live); empty
     * lists or other modes return the target unchanged. Sections are scanned newest first: the
     * target is kept if a section contains it, otherwise the nearest later section start is taken.
     * With target 9000 and sections (10000–11000), (5000–8000), it returns 10000; with target
     * 6000, it returns 6000.
     */
    private long adjustPlaybackTime(long dateDuration) {
        long lRet = 0;
        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            if (mSdCardSectionInfoList == null || mSdCardSectionInfoList.isEmpty()) {
                return dateDuration;
            }

            if (dateDuration > mSdCardSectionInfoList.get(0).getEndTime())
                return 0;
        } else if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
            if (mCloudSectionInfoList == null || mCloudSectionInfoList.isEmpty()) {
                return dateDuration;
            }
            if (dateDuration > mCloudSectionInfoList.get(0).getEndTime())
                return 0;
        } else
            return dateDuration;

        if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD) {
            try {
                lRet = dateDuration;
                // The initial best gap equals the target itself, a large epoch value, so any later
                // section start beats it.
                long sectionDateDiff = dateDuration;
                for (TimelineSectionInfo info : mCloudSectionInfoList) {
                    long startTime = info.getStartTime();
                    long endTime = info.getEndTime();

                    if (dateDuration >= startTime && dateDuration <= endTime) {
                        lRet = dateDuration;
                        break;
                    }

                    // A start at or before the target means this and all older sections lie
                    // earlier, so the scan stops.
                    long dateDiff = startTime - dateDuration;
                    if (dateDiff <= 0)
                        break;

                    if (dateDiff < sectionDateDiff) {
                        sectionDateDiff = dateDiff;
                        lRet = startTime;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the cloud scan falls back to 0, which startPlayback treats as
                // going live.
                lRet = 0;
            }

        } else if (mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
            lRet = dateDuration;
            long sectionDateDiff = dateDuration;
            for (TimelineSectionInfo info : mSdCardSectionInfoList) {
                long startTime = info.getStartTime();
                long endTime = info.getEndTime();

                // 当前时间已经落在录像区间，不需要做修正
                if (dateDuration >= startTime && dateDuration <= endTime) {
                    lRet = dateDuration;
                    break;
                }

                long dateDiff = startTime - dateDuration;
                if (dateDiff <= 0) {
                    break;
                }

                if (dateDiff < sectionDateDiff) {
                    sectionDateDiff = dateDiff;
                    lRet = startTime;
                }
            }
        }

        return lRet;
    }

    /**
     * A null array starts live and resets mTimelineStartTime to 0. Otherwise playback starts from
     * the section server at timeArr[1]; GB devices get {1, 0, 0} plus the JSON window from
     * getGBPBParam. A pending codec switch is applied once first, and the mux proxy is created
     * before prepare so that the recording callback can use it.
     */
    private void startLivePreview(long[] timeArr) {
        showBufferLoading();

        if (bSwitch) {
            bSwitch = false;
            playerController.switchVCODEC();
        }
        initMp4Mux();

        if (timeArr == null) {
            mTimelineStartTime = 0;
            playerController.preparePlayer();
        } else {
            if (mCameraInfo.isGBDevice()){
                mTimelineStartTime = timeArr[1];
                playerController.preparePlayer(mSectionServer, new long[]{1, 0, 0}, HTTP_TYPE,getGBPBParam(timeArr[1]));
            }else {
                mTimelineStartTime = timeArr[1];
                playerController.preparePlayer(mSectionServer, timeArr, HTTP_TYPE, null);
            }
        }

        // Taken after prepare so that talk uses this stream's session.
        mStreamSession = mPlayerView.getStreamSession();

        playerExist = true;
        playerController.start();
    }

    /**
     * Builds a one-minute request window: end_time is start_time plus 60000 ms, so a start of 1000
     * gives an end of 61000. Non-GB cameras get an empty string.
     */
    String getGBPBParam(long startTime){

        if (mCameraInfo.isGBDevice()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hd_sd",1);
                jsonObject.put("start_time",startTime);
                jsonObject.put("end_time",startTime  + 60000L);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Created only once per screen; released in onDestroy.
     */
    private void initMp4Mux() {
        if (mMp4MuxProxy == null) {
            mMp4MuxProxy = new Mp4MuxProxy();
            mMp4MuxProxy.init();
        }
    }

    /**
     * Posted so the AsyncTask is always executed from the main thread; any old poller is cancelled
     * first, so only one runs.
     */
    private void startUpdateTime() {
        mHandler.post(() -> {
            stopUpdateTime();
            mUpdateTimeTask = new UpdateTimeTask();
            mUpdateTimeTask.execute();
        });
    }

    private void stopUpdateTime() {
        if (mUpdateTimeTask != null) {
            mUpdateTimeTask.cancel(true);
            mUpdateTimeTask = null;
        }
    }

    /**
     * A sleeping camera never shows the spinner; otherwise the function buttons are disabled while
     * buffering.
     */
    private void showBufferLoading() {
        if(!mCameraIsSleep) {
            mLoading.setVisibility(View.VISIBLE);
            disableFunBtn();
        }else {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * When awake, re-applies the video layout, hides every status label and re-enables the
     * buttons.
     */
    private void hideBufferLoading() {
        if(!mCameraIsSleep) {
            onLiveViewShow();
            tv_camera_status_wait.setVisibility(View.GONE);
            ll_camera_status.setVisibility(View.GONE);
            tv_camera_status.setVisibility(View.GONE);
            mLoading.setVisibility(View.GONE);
            enableFunBtn();
        }else {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * onlyShowIcon shows just the waiting state. Otherwise a live view stops its stream, while
     * playback (positive start time) continues through startPlayback because recordings do not
     * need the camera online.
     */
    private void whenCameraOffline(boolean onlyShowIcon) {
        if (onlyShowIcon) {
            tv_camera_status_wait.setVisibility(View.VISIBLE);
            showBufferLoading();
            disableFunBtn();
        } else {

            Log.INSTANCE.d(TAG, "whenCameraOffline - mTimelineStartTime = " + mTimelineStartTime);

            if (mTimelineStartTime <= 0) {
                tv_camera_status_wait.setVisibility(View.VISIBLE);
                showBufferLoading();
                disableFunBtn();
                stopLivePreview();
            }else {
                startPlayback(mTimelineStartTime);
            }
        }
    }

    /**
     * The waiting state is cleared either way; only the full path starts a stream, resuming at
     * mTimelineStartTime or going live.
     */
    private void whenCameraOnline(boolean onlyShowIcon) {
        hideBufferLoading();
        enableFunBtn();
        tv_camera_status_wait.setVisibility(View.GONE);
        if (onlyShowIcon) {
            return;
        }

        Log.INSTANCE.d(TAG, "whenCameraOnline - mTimelineStartTime = " + mTimelineStartTime);

        if (mTimelineStartTime > 0) {
            startLivePreview(new long[]{1, mTimelineStartTime, mTimelineStartTime});
        } else {
            startLivePreview(null);
        }
    }



    /**
     * Polls the player clock on a background thread once a second and posts positive times to the
     * UI thread. There, count starts at -1, so settings are fetched at updates 0, 5, …, 30. At 30,
     * a live view with finished loading also requests an incremental timeline update, then count
     * resets, giving a 31-update cycle.
     */
    private class UpdateTimeTask extends AsyncTask<Void, Long, Void> {

        private SimpleDateFormat mTimeFormat;
        private boolean mLastMute;
        private int count = -1;


        /**
         * City name to time zone ID; the name of the camera's zone is the label shown beside the clock.
         */
        final HashMap<String, String> hashMap = (HashMap<String, String>) SystemUtils.getTimezoneMapdata(KCameraLivePreviewActivity.this);


        /**
         * Runs on the UI thread before polling, so the clock format, date helper and timeline all
         * use the camera's time zone from the first tick.
         */
        @Override
        protected void onPreExecute() {
            mTimeFormat = SystemUtils.getTimeFormat();
            mTimeFormat.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
            tv_date_time.setVisibility(View.VISIBLE);
            DateTimeHelper.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
            tv_timeline.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
            tv_timeline.postInvalidate();

            Log.INSTANCE.d(TAG, "UpdateTimeTask - timeZone：" + mCameraInfo.getTimeZone(getApplicationContext()));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Stops once cancelled or once the controller field is null; times of 0 or less are
            // not published.
            while (!isCancelled() && playerController != null) {
                long time = playerController.getCurrentTime();

                if (time > 0) {
                    publishProgress(time);
                }
                SystemClock.sleep(1000);
            }
            return null;
        }


        @SuppressLint("SetTextI18n")
        @Override
        protected void onProgressUpdate(Long... values) {
            // A sleeping camera leaves the clock and timeline alone; count does not advance
            // either.
            if(mCameraIsSleep){
                return;
            }
            if (values != null && values.length > 0) {
                long time = values[0];
                count++;

                if (count % 5 == 0) {
                    // The fetched profile is applied on the UI thread, where it may switch the
                    // camera between sleep and awake.
                    SDKInstance.getInstance().getCurrentSetting(mCameraInfo.getSrcId(), mCameraInfo.getDid(), -1, new CLCallback<Profile>() {
                        @Override
                        public void onResponse(Profile result) {
                            if (result != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCameraInitParams(result);
                                    }
                                });
                            }
                        }
                    });
                }

                if (count == 30) {
                    if (tv_back_live.getVisibility() != View.VISIBLE) {
                        Log.INSTANCE.d(TAG, "onProgressUpdate - 数据定时加载");
                        if (mIsFinishLoad) {
                            Log.INSTANCE.d(TAG, "onProgressUpdate - 数据继续加载");
                            requestTimelineData(false);
                        }
                    }
                    count = -1;
                }

                Date date = new Date(time);
                mTimeFormat.setTimeZone(mCameraInfo.getTimeZone(KCameraLivePreviewActivity.this));
                String dateStr = mTimeFormat.format(date);
                // Relies on the time format yielding at least three space-separated parts: date,
                // time and the AM/PM marker.
                String[] timeArr = dateStr.split(" ");
                tv_date_time.setText(timeArr[0] + " " + TimeUtil.INSTANCE.editAMOrPM(KCameraLivePreviewActivity.this, timeArr[1] + " " + timeArr[2]));
                // Looks up the city name whose zone id matches the camera's zone for the label
                // shown before the clock.
                tv_timezone.setText(KCloseliSupprot.getKey(hashMap, mCameraInfo.getTimeZone(getApplicationContext()).getID()) + " | ");
                btn_date_switch.setText("" + timeArr[0]);
                btn_date_switch_full.setText("" + timeArr[0]);
                if (isRendering) {
                    tv_timeline.setPlayerCurrentTime(time);
                    tv_timeline.scrollTo(time);
                }

                // In live, unless recording, the status shows live and the live buttons come back.
                if (mIsLive) {
                    mTimelineUpdate = time;
                    if (tv_record_time.getVisibility() == View.GONE) {
                        tv_play_stat.setTextColor(Color.WHITE);
                        tv_play_stat.setText(getResources().getString(R.string.camera_live));
                        goLiveUpdateUI();
                    }
                } else {
                    tv_play_stat.setTextColor(Color.WHITE);
                    tv_play_stat.setText(getResources().getString(R.string.camera_playback));
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including SDK callbacks.
     */
    public void showToast(String str) {
        runOnUiThread(() -> Toast.makeText(KCameraLivePreviewActivity.this, str, Toast.LENGTH_SHORT).show());
    }


    /**
     * Besides answering, it may show a reminder when the service status is 2 with 3 or fewer days
     * left. That reminder appears at most once per 12 hours (43,200,000 ms) per device, tracked by
     * a saved timestamp; shown at 08:00, it reappears only on a check at 20:00 or later.
     */
    private boolean isCameraHaveService() {
        if (mCameraInfo.getServiceStatus() == 2 && mCameraInfo.getRemainingDaysToBeExpire() <= 3) {
            long temp = System.currentTimeMillis();
            if ((temp >= LocalInfoUtil.getLongValueFromSP(KCameraLivePreviewActivity.this, SERVICE_SP_KEY + deviceMac, SERVICE_KEY + deviceMac) + 12 * 60 * 60 * 1000L)) {
                ShowDialogUtil.showNoServiceDialog(KCameraLivePreviewActivity.this, getResources().getString(R.string.common_tips),
                        getResources().getString(R.string.camera_cloud_service_remand1) +
                                "\b" + mCameraInfo.getRemainingDaysToBeExpire() + "\b" + getResources().getString(R.string.camera_cloud_service_remand2), listener);
                LocalInfoUtil.saveValue(KCameraLivePreviewActivity.this, SERVICE_SP_KEY + deviceMac, SERVICE_KEY + deviceMac, temp);
            }
        }

        return KCloseliSupprot.isCameraHaveService(mCameraInfo.getServiceStatus());
    }

    /**
     * Button handler for the no-service dialogs; opens the purchase page once its URL has arrived.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mUrl != null && !"".equals(mUrl)) {
                Intent kcameraSetIntent = new Intent(KCameraLivePreviewActivity.this, WebActivity.class);
                kcameraSetIntent.putExtra("url", mUrl);
                startActivity(kcameraSetIntent);
            } else {
                Toast.makeText(KCameraLivePreviewActivity.this, getResources().getString(R.string.dh_data_loading), Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Rotation is handled in place here, so the player keeps running while the layout is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showAsLandscape();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showAsPortrait();
        }
    }


    /**
     * Removes the status bar padding and goes full screen. On M and earlier the video takes the
     * swapped screen size. The timeline becomes an overlay at the video's bottom. The portrait
     * chrome is hidden and the full-screen buttons are shown, with recording and playback state
     * carried over.
     */
    private void showAsLandscape() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout topLayout = findViewById(R.id.titleRootView);
            topLayout.setPadding(0, 0,0,0);
        }


        findViewById(R.id.rl_seekbar).scrollTo(0, 0);
        findViewById(R.id.sv_live_preview).scrollTo(0, 0);
        mPlayerView.setPortrait(false);
        mIsPortrait = false;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                ViewGroup.LayoutParams videoLayoutParams = mPlayerView.getLayoutParams();
                videoLayoutParams.width = mScreenH;
                videoLayoutParams.height = mScreenW;
                mPlayerView.setLayoutParams(videoLayoutParams);
            }


            View rlVideo = findViewById(R.id.rl_video);
            rlVideo.scrollTo(0, 0);
            RelativeLayout.LayoutParams vLayoutParams2 = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
            vLayoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            vLayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlVideo.setLayoutParams(vLayoutParams2);

            RelativeLayout.LayoutParams timelineLayoutPar = (RelativeLayout.LayoutParams) tv_timeline.getLayoutParams();
            timelineLayoutPar.addRule(RelativeLayout.BELOW, 0);
            timelineLayoutPar.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_video);
            tv_timeline.setLayoutParams(timelineLayoutPar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rl_ptz.setPadding(ScreenUtil.dip2px(this, 80), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 80), ScreenUtil.dip2px(this, 120));
        rl_cameraheader.setVisibility(View.GONE);
        rl_fun_2.setVisibility(View.GONE);
        rl_fun_1.setVisibility(View.GONE);
        rl_inner.setVisibility(View.GONE);
        tv_timeline.setVisibility(View.GONE);
        btn_date_switch.setVisibility(View.GONE);
        rl_seekbar.setVisibility(View.GONE);
        iv_cloud.setVisibility(View.GONE);
        findViewById(R.id.iv_cloud_word).setVisibility(View.GONE);
        rl_ptz.setVisibility(View.GONE);
        date_switch.setVisibility(View.GONE);
        btn_record_full.setVisibility(View.VISIBLE);
        btn_screen_cut_full.setVisibility(View.VISIBLE);
        btn_mute_full.setVisibility(View.VISIBLE);
        btn_exit_full.setVisibility(View.VISIBLE);
        rl_fun_full.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) rl_date_zone.getLayoutParams();
        // The date block's margin becomes twice its current left edge plus 45 dp; showAsPortrait
        // applies (left − 45 dp) / 2.
        p.leftMargin = rl_date_zone.getLeft() + rl_date_zone.getLeft() + ScreenUtil.dip2px(this, 45);
        rl_date_zone.setLayoutParams(p);

        if (tv_record_time.getVisibility() == View.VISIBLE) {
            btn_record_full.setSelected(true);
        }

        if (!mIsLive) {
            btn_record_full.setVisibility(View.GONE);
            btn_back_live_full.setVisibility(View.VISIBLE);
        } else {
            btn_back_live_full.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the status bar padding and the portrait size, places the timeline below the video
     * again and swaps the full-screen controls for the portrait ones, keeping recording and
     * playback state.
     */
    private void showAsPortrait() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout topLayout = findViewById(R.id.titleRootView);
            topLayout.setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(this),0,0);
        }

        mIsPortrait = true;
        mPlayerView.setPortrait(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                ViewGroup.LayoutParams videoLayoutParams = mPlayerView.getLayoutParams();
                videoLayoutParams.width = mPortraitScreenWidth;
                videoLayoutParams.height = mPortraitScreenHeight;
                mPlayerView.setLayoutParams(videoLayoutParams);
            }

            View rlVideo = findViewById(R.id.rl_video);
            rlVideo.scrollTo(0, 0);
            RelativeLayout.LayoutParams vLayoutParams2 = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
            vLayoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vLayoutParams2.height = mPortraitScreenHeight;
            rlVideo.setLayoutParams(vLayoutParams2);

            RelativeLayout.LayoutParams timelineLayoutPar = (RelativeLayout.LayoutParams) tv_timeline.getLayoutParams();
            timelineLayoutPar.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            timelineLayoutPar.addRule(RelativeLayout.BELOW, R.id.rl_video);
            tv_timeline.setLayoutParams(timelineLayoutPar);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) rl_date_zone.getLayoutParams();
        p.leftMargin = (rl_date_zone.getLeft() - ScreenUtil.dip2px(this, 45)) / 2;
        rl_date_zone.setLayoutParams(p);

        rl_ptz.setPadding(ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 20), ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 20));
        tv_timeline.setVisibility(View.VISIBLE);
        rl_cameraheader.setVisibility(View.VISIBLE);
        rl_fun_2.setVisibility(View.VISIBLE);
        rl_fun_1.setVisibility(View.VISIBLE);
        rl_inner.setVisibility(View.VISIBLE);
        btn_date_switch.setVisibility(View.VISIBLE);
        rl_seekbar.setVisibility(View.VISIBLE);
        iv_cloud.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_cloud_word).setVisibility(View.VISIBLE);
        date_switch.setVisibility(View.VISIBLE);
        btn_record_full.setVisibility(View.GONE);
        btn_screen_cut_full.setVisibility(View.GONE);
        btn_mute_full.setVisibility(View.GONE);
        btn_exit_full.setVisibility(View.GONE);
        rl_fun_full.setVisibility(View.GONE);
        ll_date_switch_full.setVisibility(View.GONE);


        if (tv_record_time.getVisibility() == View.VISIBLE) {
            tv_record.setSelected(true);
        }

        if (mIsLive) {
            tv_back_live.setVisibility(View.INVISIBLE);
        } else {
            tv_back_live.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the video container size for the current orientation; doResume and
     * hideBufferLoading both call it.
     */
    private void onLiveViewShow() {

        View liveView = (View) findViewById(R.id.rl_video);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveView.getLayoutParams();

        if (mIsPortrait) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = mPortraitScreenHeight;
            liveView.setLayoutParams(layoutParams);
            Log.INSTANCE.d(TAG, "onLiveViewShow - Portrait");
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            liveView.setLayoutParams(layoutParams);
            Log.INSTANCE.d(TAG, "onLiveViewShow - Landscape");
        }
        liveView.invalidate();
    }

    /**
     * Any requested orientation other than landscape switches to sensor landscape; landscape
     * switches to portrait.
     */
    private void switchOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (!mIsPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Does nothing if the live buttons are already shown, so the once-a-second caller changes
     * views only once.
     */
    private void goLiveUpdateUI() {
        if (tv_record.getVisibility() == View.VISIBLE)
            return;

        tv_record.setVisibility(View.VISIBLE);
        tv_back_live.setVisibility(View.INVISIBLE);
        tv_talk.setVisibility(View.VISIBLE);
        tv_clips.setVisibility(View.INVISIBLE);
    }


    /**
     * Recording callbacks from the mux proxy. run() shows the last elapsed seconds as a clock
     * (seconds × 1000 to milliseconds); at 600 s recording is stopped automatically.
     */
    private class RecordListener implements Mp4MuxProxy.IRecordListener, Runnable {

        private long mLastRecordTime = 0;

        @Override
        public void run() {
            tv_record_time.setText(TimeZoneUtils.millisecondToTimeString(mLastRecordTime * 1000, false));
        }

        /**
         * Toasts success or failure; unless the stop came from full screen, the record buttons and
         * timer are reset on the UI thread.
         */
        @Override
        public void onRecordStop(boolean bSuccess, String strFilePath, boolean bFullScreen) {
            if (bSuccess) {
                showToast(getResources().getString(R.string.camera_record_save_success));
            } else {
                showToast(getResources().getString(R.string.camera_record_fail));
                tv_record.setSelected(false);
                tv_record.setClickable(true);
            }
            if (!bFullScreen) {
                KCameraLivePreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_record.setSelected(false);
                        btn_record_full.setSelected(false);
                        tv_record_time.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onRecordTime(long recordTime) {
            Log.INSTANCE.d(TAG, "RecordListener - recordTime : " + recordTime);
            if (recordTime >= 600) {
                KCameraLivePreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecord();
                    }
                });
            } else {
                mHandler.post(this);
                mLastRecordTime = recordTime;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_record.setClickable(true);
                    }
                });
            }
        }
    }

    private UpdateTimeTask mUpdateTimeTask;

    /**
     * The dialog closes itself after the timeout.
     */
    private void showLoadingDialog(String content, int timeout) {
        pDialog = ShowDialogUtil.showSuperProgressDiaglog(KCameraLivePreviewActivity.this, getResources().getString(R.string.common_waiting), content, timeout, dialog -> {
            pDialog.dismiss();
        });
    }

    /**
     * Besides closing the dialog, moves the timeline back to the current time.
     */
    final void cancelDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
                tv_timeline.setPlayerCurrentTime(System.currentTimeMillis());
                tv_timeline.scrollToPlayerTime();
            }
        }
    }

    // The CloseLiSDKOperation results for this screen are handled by KCameraLivePreviewResult.
    private final KCameraLivePreviewResult mCloseLiResult = new KCameraLivePreviewResult(this);

    /** Ends the timeline loading state (UI thread); the date buttons work once loading finished. */
    final void onGetSectionListTask(boolean isFinishLoad) {
        new KCameraLivePreviewSectionListTask(mCloseLiResult, isFinishLoad).run();
    }

    /**
     * Also stops talking and the ripple, so a held talk cannot continue while buffering or
     * offline.
     */
    private void disableFunBtn() {
        tv_screen_cut.setEnabled(false);
        tv_talk.setEnabled(false);
        rippleBackground.stopRippleAnimation();
        rippleBackground.setVisibility(View.INVISIBLE);
        stopAudioTalk();
        tv_record.setEnabled(false);

        btn_record_type_switch.setClickable(false);
        btn_record_type_switch_full.setClickable(false);
    }

    /**
     * The date button is clickable only in cloud mode with a service, or in SD card mode with a
     * card and loaded sections; the full-screen date button is not changed here. The service check
     * may also show the expiry reminder.
     */
    private void enableFunBtn() {
        tv_screen_cut.setEnabled(true);
        tv_talk.setEnabled(true);
        tv_record.setEnabled(true);

        boolean isEnableDateSwitch = (isCameraHaveService() && SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD == mRecordMode) || (isCameraHaveSDCard() && SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD == mRecordMode && mSdCardSectionInfoList != null && !mSdCardSectionInfoList.isEmpty());
        btn_date_switch.setClickable(isEnableDateSwitch);

        btn_record_type_switch.setClickable(true);
        btn_record_type_switch_full.setClickable(true);
    }

    /**
     * State 2 (stopped) releases the player and retries after 2 s on a worker thread, unless the
     * screen is no longer shown. State 7 shows buffering unless asleep. States 8 and 9 mark
     * rendering and hide buffering; state 9 also starts the clock updates. State 6 reapplies mute.
     */
    @Override
    public void onPlayStateChanged(int state, int extra) {
        Log.INSTANCE.d(TAG, "onPlayStateChanged - " + state + " : " + extra);
        switch (state) {
            case 2: // 播放停止，2 秒后重新拉流
                stopLivePreview();
                new Thread(() -> {
                    SystemClock.sleep(2000);
                    if (!mIsShown) {
                        Log.INSTANCE.d(TAG, "onPlayStateChanged - 首次进入被驳回");
                        return;
                    }
                    runOnUiThread(() -> {
                        if (mTimelineStartTime > 0) {
                            startLivePreview(new long[]{1, mTimelineStartTime, mTimelineStartTime});
                        } else {
                            startLivePreview(null);
                        }
                    });
                }).start();
                break;
            case 7:
                Log.INSTANCE.d(TAG, "onPlayerBuffering start:");
                if (!mCameraIsSleep) {
                    showBufferLoading();
                }
                break;
            case 8:
                Log.INSTANCE.d(TAG, "onPlayerBuffering end:");
                isRendering = true;
                hideBufferLoading();

                break;
            case 9:
                Log.INSTANCE.d(TAG, "onPlayerRendering:");
                isRendering = true;
                if (!isFinishing()) {
                    hideBufferLoading();
                    startUpdateTime();
                }

                break;
            case 6:
                setPlayerMute();
                break;
            default:
                break;
        }

    }

    /**
     * Message 14 (unsupported video codec, per the log) sets bSwitch so the next start switches
     * codec once, then restarts live; any playback position is dropped.
     */
    @Override
    public void onPlayMessage(int message, int extra) {
        if (message == 14) {
            Log.INSTANCE.d(TAG, "MESSAGE_VCODEC_UNSUPPORTED");
            bSwitch = true;
            stopLivePreview();
            startLivePreview(null);
        }
    }

    private boolean bSwitch = false;

    @Override
    public void onPlayerDataCollection(CMMFMediaPlayer player, String tag, String data) {

    }

    /**
     * Distance is half the excess of video width over window width; percent maps it to half the
     * seekbar's free width. A 1440 px video on a 1080 px window gives 180; a 400 px seekbar with a
     * 40 px thumb gives 180 / 180 = 1.0. The video is then scrolled to its centre.
     */
    @Override
    public void onPlayerVideoSize(CLXPlayerInterface player, int width, int height) {
        int windowMaxX = mDisplayMetrics.widthPixels;
        mLiveViewCanScrollDistance = (mPlayerView.getWidth() - windowMaxX) / 2;
        float thumbTopBottom = (rl_seekbar.getWidth() - btn_thumb.getWidth()) / 2;
        mScrollPercent = thumbTopBottom / mLiveViewCanScrollDistance;
        mLiveScrollView.scrollTo(mLiveViewCanScrollDistance, 0);
    }


    /**
     * The zone id is the first space-separated token of the profile value, falling back to a fixed
     * zone on failure; it is applied to the date helper, both formats and the timeline. Status
     * OffByManual enters sleep and On wakes; any other value leaves the state as is.
     */
    final void setCameraInitParams(final Profile profile) {

        TimeZone timeZone = profile.getGeneral().getTimeZone();
        String value;
        if (timeZone != null) {

            try {
                value = timeZone.getValue().split(" ")[0];
            } catch (Exception e) {
                e.printStackTrace();
                value = "Asia/Shanghai";
            }

            mCameraInfo.setTimeZone(value);
            java.util.TimeZone tz = mCameraInfo.getTimeZone(KCameraLivePreviewActivity.this);

            DateTimeHelper.setTimeZone(tz);
            Log.INSTANCE.d(TAG, "setCameraInitParams - need reset timeZone " + tz);
            mDateFormat.setTimeZone(tz);
            mDateTimeFormat.setTimeZone(tz);
            tv_timeline.setTimeZone(tz);
            tv_timeline.postInvalidate();
        }

        value = profile.getGeneral().getStatus().getValue();
        Log.INSTANCE.d(TAG, "setCameraInitParams - 当前Camera的状态：" + value);

        // OffByManual：手动关闭；On：开启
        if ("OffByManual".equals(value)) {
            mCameraIsSleep = true;
            mTimelineUpdate = System.currentTimeMillis();
            hideBufferLoading();
            deviceIsOff();
        } else if ("On".equals(value)) {
            mCameraIsSleep = false;
            deviceIsOn();
        }
    }

    /**
     * Callbacks may arrive off the UI thread, so each view update is posted to mHandler. An online
     * event is ignored when a player exists with play status 3 or higher; offline always runs the
     * full offline handling.
     */
    private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener(){
        @Override
        public void onCameraOnline(String srcId,String did, Object info) {
            Log.INSTANCE.d(TAG,"when Camera Status Changed -> Online ");
            if(mCameraInfo!=null && mCameraInfo.getSrcId().equalsIgnoreCase(srcId)){
                if(playerController!=null && playerExist && playerController.getPlayStatus()>= 3){
                    return;
                }
                mCameraInfo.setOnline(true);
                // Not shown (onPause stopped the stream): only the icon; onResume starts the stream.
                mHandler.post(()->whenCameraOnline(!mIsShown));
            }
        }

        @Override
        public void onCameraOffline(String srcId,String did, Object info) {
            Log.INSTANCE.d(TAG,"when Camera Status Changed -> Offline");
            if(mCameraInfo!=null && mCameraInfo.getSrcId().equalsIgnoreCase(srcId)){
                mCameraInfo.setOnline(false);
                mHandler.post(()->whenCameraOffline(false));
            }
        }

        // Only CameraMessage requests with command 1816 are read; the parameter is parsed with
        // Integer.parseInt, which throws on a non-numeric value. Status values other than 4 and 1
        // are ignored.
        @Override
        public void onCameraMessage(OnCameraMessageListener.MessageType messageType, Object info, Map<String, String> extras) {

            //摄像头休眠与转醒
            if(messageType == OnCameraMessageListener.MessageType.CameraMessage){
                if(info instanceof IXmppRequest){
                    int cmd = ((IXmppRequest)info).getRequest();
                    int status = -1;
                    if(cmd == 1816){
                        XmppSettingsRequest xmppSettingsRequest = (XmppSettingsRequest)info;
                        status = Integer.parseInt(String.valueOf(xmppSettingsRequest.getParamValue()));

                        //睡眠消息
                        if(status ==4) {
                            mHandler.post(()-> {
                                mCameraIsSleep = true;
                                mTimelineUpdate = System.currentTimeMillis();
                                hideBufferLoading();
                                deviceIsOff();
                                Log.INSTANCE.d(TAG,"设备休眠了");

                            });
                            //打开消息
                        }else if(status ==1) {
                            mHandler.post(()-> {
                                mCameraIsSleep = false;
                                deviceIsOn();
                                Log.INSTANCE.d(TAG,"设备唤醒了");

                            });
                        }
                    }
                }
            }
        }
    };


    /**
     * Sends the start-play command through the device session's command session with a fresh
     * request id; mDeviceSession is created in doInit before doResume starts this thread.
     */
    private class GBStartPlayback extends Thread{
        @Override
        public void run() {
            CLLog.d(TAG,"gbSendStartPlay start");
            int ret = mDeviceSession.getCmdSession().gbSendStartPlay(mCameraInfo.getSrcId(), ProtoLogManager.generateRequestId());
            CLLog.d(TAG,"gbSendStartPlay end:"+ret);
        }
    }
}
