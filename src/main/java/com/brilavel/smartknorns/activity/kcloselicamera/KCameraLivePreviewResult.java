/*
 * Receives camera SDK callbacks for the live preview screen and writes each result straight into
 * the owning KCameraLivePreviewActivity's fields and views, so this object and the activity share
 * state such as mRecordMode, mDateList and the accumulated cloud and SD-card lists. Firmware
 * update info drives a red badge and a per-camera update prompt. SD card info chooses between
 * SD-card and cloud playback and may request timeline data. Timeline event and section callbacks
 * append each batch to the activity's lists, then hand only the new batch to the timeline view on
 * the UI thread. A captured frame is saved, shown briefly in a popup and, when sound is selected,
 * followed by a shutter sound.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.ParameterConfigure;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.brilavel.smartknorns.util.TimeUtil;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.SectionInfo;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.settings.bean.Profile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class KCameraLivePreviewResult extends CloseLiResult {
    /**
     * The screen this object reports into; callbacks return nothing and instead assign its
     * package-visible fields and call its methods directly.
     */
    final KCameraLivePreviewActivity activity;

    KCameraLivePreviewResult(KCameraLivePreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCameraUpdate(@Nullable ArrayList<DeviceUpdateInfo> deviceUpdateInfos) {
        // A null list changes nothing here, not even the stored update info or the badge.
        super.onCameraUpdate(deviceUpdateInfos);
        if (deviceUpdateInfos != null) {
            // The list is cached globally even when it is empty, so an empty result replaces any
            // earlier update info.
            KCloseliSupprot.getInstance().setCameraUpdateInfos(deviceUpdateInfos);
            if (deviceUpdateInfos.size() > 0) {
                // Each entry overwrites the badge and the new-version flag, so the last entry
                // decides them; for example [Available, not Available] ends with the badge GONE
                // and the flag false, although the prompt may already have been shown for the
                // first entry.
                for (DeviceUpdateInfo deviceUpdateInfo : deviceUpdateInfos) {
                    if (deviceUpdateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.Available) {
                        activity.mRedPoint.setVisibility(View.VISIBLE);
                        ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(true);
                        // The prompt appears only while the stored state for this camera's srcId
                        // is unset; the second listener sets it, so that choice stops later
                        // prompts for the camera, while the first opens KCameraDeviceInfoActivity
                        // with isAutoStart true and leaves the state unset.
                        if (!SharedPreferenceUtil.INSTANCE.getCameraFirmwareUpdateState(activity, activity.mCameraInfo.getSrcId())) {
                            // Returning here also skips any remaining entries in the list, not
                            // just the dialog.
                            if (activity.isFinishing()) {
                                return;
                            }
                            AlertUtil.showCamerawareUpdateDialog(activity, (dialogInterface, i1) -> {
                                Intent intent1 = new Intent(activity, KCameraDeviceInfoActivity.class);
                                intent1.putExtra("isAutoStart", true);
                                intent1.putExtra("CameraInfo", activity.mCameraInfo.getSrcId());
                                activity.startActivity(intent1);
                            }, (dialogInterface, i1) ->
                                    SharedPreferenceUtil.INSTANCE.setCameraFirmwareUpdateState(activity, activity.mCameraInfo.getSrcId()));
                        }
                    } else {
                        activity.mRedPoint.setVisibility(View.GONE);
                        ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
                    }
                }
            } else {
                // An empty list means no update is pending, so the badge and flag are cleared.
                activity.mRedPoint.setVisibility(View.GONE);
                ParameterConfigure.INSTANCE.setCurrentCameraIsHaveNewVersion(false);
            }
        }
    }

    @Override
    public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType type, boolean isSuccess, @Nullable Object value) {
        super.onSettingConfigResult(type, isSuccess, value);
        // Only the active switch result is handled; other setting types get nothing beyond the
        // superclass call.
        if (type == CameraSettingParams.CameraSettingType.CameraActiveSwitch) {
            if (isSuccess) {
                activity.mCameraIsSleep = false;
                KCloseliSupprot.getInstance().onUpdateCameraList();
                Log.INSTANCE.d(KCameraLivePreviewActivity.TAG, "updateValueToServer: mCameraInfo.getDeviceStatus() = " + activity.mCameraInfo.isOnline() + " ===" + activity.mCameraInfo.getDeviceStatus());
                activity.deviceIsOn();
            }
            // Called on both success and failure, so the dialog is dismissed even when waking the
            // camera fails.
            activity.cancelDialog();
        }
    }


    @Override
    public void onSDCardInfoResult(@Nullable SDCardInfo.SDCardUsage sdCardInfo) {
        super.onSDCardInfoResult(sdCardInfo);
        // A null result leaves mSdCardInfo, mRecordMode and mOldRecordMode untouched.
        if (sdCardInfo != null) {
            StringBuilder builder = new StringBuilder()
                    .append(String.format("free: %s, ", sdCardInfo.freesize))
                    .append(String.format("total: %s, ", sdCardInfo.totalsize))
                    .append(String.format("writing: %s", sdCardInfo.iswriting));
            Log.INSTANCE.d(KCameraLivePreviewActivity.TAG, String.format("onSDCardInfoResult - SD card info: %s", builder));
            KCloseliSupprot.getInstance().setSdCardInfo(sdCardInfo);
            activity.mSdCardInfo = sdCardInfo;
            // With a card (totalsize > 0): DEFAULT mode switches to SDCARD, saves it and requests
            // timeline data; SDCARD only requests; CLOUD is left alone with no request. With no
            // card and serviceDays <= 0 the mode is forced to CLOUD and saved; with no card but
            // serviceDays > 0 the mode is unchanged.
            if (sdCardInfo.totalsize > 0) {
                if (activity.mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_DEFAULT) {
                    activity.mRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD;
                    SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(activity, activity.mCameraInfo.getSrcId(), activity.mRecordMode);
                    activity.requestTimelineData(true);
                } else if (activity.mRecordMode == SharedPreferenceUtil.CAMERA_PLAY_MODE_SDCARD) {
                    activity.requestTimelineData(true);
                }
            } else if (activity.mCameraInfo.getServiceDays() <= 0) {
                activity.mRecordMode = SharedPreferenceUtil.CAMERA_PLAY_MODE_CLOUD;
                SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(activity, activity.mCameraInfo.getSrcId(), activity.mRecordMode);
                activity.showCloudView();
            }
            // Recorded after the decision above, so it always matches the mode this callback
            // settled on.
            activity.mOldRecordMode = activity.mRecordMode;
        }
    }

    @Override
    public void onSettingParamsResult(@NotNull Profile params) {
        super.onSettingParamsResult(params);
        KCloseliSupprot.getInstance().setCameraSettingParams(params);
        // The profile is cached globally before the activity applies it, so other screens reading
        // the cache see the same object.
        activity.setCameraInitParams(params);
    }

    @Override
    public void onDateListReturn(@NonNull ArrayList<String> dateList) {
        super.onDateListReturn(dateList);
        // The activity's list is replaced by the incoming list object itself, which
        // onSDCardSectionListResult later appends to; the date button is enabled only once this
        // list has arrived.
        activity.mDateList = dateList;
        CloseLiSDKOperation.INSTANCE.callBackDateDuplicateRemovalAndSort(activity.mDateList);
        activity.btn_date_switch.setClickable(true);
    }

    @Override
    public void onTimelineEventsResult(@Nullable GetTimelineDataListResult getTimelineDataListResult) {
        super.onTimelineEventsResult(getTimelineDataListResult);
        if (getTimelineDataListResult != null) {
            // Only a result code of 0 is used; any other code, like null, is silently ignored and
            // the loading indicator stays visible.
            if (getTimelineDataListResult.getCode() == 0) {
                ArrayList<EventInfo> eventInfoList = getTimelineDataListResult.getEvents();
                List<TimelineEventInfo> timelineEventList = new ArrayList<>();
                // Each event is wrapped with its own download server, so events from different
                // servers can share one list.
                for (EventInfo eventInfo : eventInfoList) {
                    timelineEventList.add(new TimelineEventInfo(eventInfo, eventInfo.getDownloadServer()));
                }
                // The batch is merged into the accumulated list, the helper is given the whole
                // list, and that same list object is then shared through KCloseliSupprot.
                activity.mCloudEventList.addAll(timelineEventList);
                CloseLiSDKOperation.INSTANCE.timeLineEventListDataDuplicateRemovalAndSort(activity.mCloudEventList);
                KCloseliSupprot.getInstance().setCloudEventList(activity.mCloudEventList);
                activity.runOnUiThread(() -> {
                            // Only this batch goes to the view, not the accumulated list, so the
                            // view is expected to keep its own earlier batches.
                            activity.tv_timeline.addEventList(timelineEventList);
                            activity.tv_timeline.postInvalidate();
                            activity.loading_timeline_progress.setVisibility(View.GONE);
                        }
                );
            }
        }
    }

    @Override
    public void onTimelineSectionsResult(GetTimelineDataListResult getTimelineDataListResult, boolean isFinishLoad) {
        super.onTimelineSectionsResult(getTimelineDataListResult, isFinishLoad);
        // The flag is only ever raised here, never cleared, so once a final page arrives it stays
        // true for the activity.
        if (isFinishLoad) {
            activity.mIsFinishLoad = true;
        }
        if (getTimelineDataListResult != null) {
            if (getTimelineDataListResult.getCode() == 0) {
                ArrayList<SectionInfo> sectionInfoList = getTimelineDataListResult.getSections();
                List<TimelineSectionInfo> sectionList = new ArrayList<>();
                for (SectionInfo sectionInfo : sectionInfoList) {
                    sectionList.add(new TimelineSectionInfo(sectionInfo, sectionInfo.getRegion()));
                }
                activity.mCloudSectionInfoList.addAll(sectionList);
                CloseLiSDKOperation.INSTANCE.timeLineSectionListDataDuplicateRemovalAndSort(activity.mCloudSectionInfoList);
                // The server is taken from the first section of the first non-empty batch; later
                // batches leave it as it is.
                if (TextUtils.isEmpty(activity.mSectionServer) && sectionList.size() > 0) {
                    activity.mSectionServer = sectionList.get(0).getServer();
                    Log.INSTANCE.d(KCameraLivePreviewActivity.TAG, "onTimelineSectionsResult - mSectionServer = " + activity.mSectionServer
                            + " mIsFinishLoad = " + activity.mIsFinishLoad);
                }
                activity.runOnUiThread(() -> {
                            activity.cancelDialog();
                            activity.tv_timeline.addSectionList(sectionList);
                            activity.tv_timeline.postInvalidate();
                            activity.btn_date_switch.setClickable(true);
                            activity.btn_date_switch_full.setClickable(true);
                            // The timeline is enabled only when this batch had sections and is
                            // never disabled here, so one non-empty batch keeps it enabled.
                            if (sectionList.size() > 0) {
                                activity.tv_timeline.setEnabled(true);
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onSDCardSectionListResult(TimelineDef.OutTimeLineParam sectionListParam, boolean isFinishLoad) {
        super.onSDCardSectionListResult(sectionListParam, isFinishLoad);
        // Posted before the null check, so the activity is told of every call, including one whose
        // params are null.
        activity.runOnUiThread(() -> activity.onGetSectionListTask(isFinishLoad));
        if (sectionListParam == null) {
            return;
        }
        if (sectionListParam.sectionInfo != null) {
            List<String> dateList = new ArrayList<>();
            List<TimelineSectionInfo> sdcardSecionList = new ArrayList<>();
            // Each native section becomes a SectionInfo that carries only its start and end times,
            // wrapped with an empty server string.
            for (int i = 0; i < sectionListParam.sectionInfo.length; i++) {
                SectionInfo sectionInfo = new SectionInfo();
                sectionInfo.setStartTime(sectionListParam.sectionInfo[i].llStartTime);
                sectionInfo.setEndTime(sectionListParam.sectionInfo[i].llEndTime);
                // One MM/dd/yyyy string is added per section, formatted from the call's
                // llStartTime.
                dateList.add(TimeUtil.INSTANCE.long2String(sectionListParam.llStartTime, "MM/dd/yyyy"));
                sdcardSecionList.add(new TimelineSectionInfo(sectionInfo, ""));
            }
            activity.mSdCardSectionInfoList.addAll(sdcardSecionList);
            activity.mDateList.addAll(dateList);
            CloseLiSDKOperation.INSTANCE.sdCardSectionListDataDuplicateRemovalAndSort(activity.mSdCardSectionInfoList);
            activity.runOnUiThread(() -> {
                        activity.cancelDialog();
                        activity.tv_timeline.addSectionList(sdcardSecionList);
                        activity.tv_timeline.postInvalidate();
                        Log.INSTANCE.d(KCameraLivePreviewActivity.TAG, "onSDCardSectionListResult - isFinishLoad = " + isFinishLoad);
                    }
            );
        }
    }

    @Override
    public void onCaptureFrameResult(@NotNull Bitmap bitmap) {
        super.onCaptureFrameResult(bitmap);
        // The whole capture flow runs on the UI thread because it creates views, a popup and a
        // Handler.
        activity.runOnUiThread(() -> {
            try {
                SystemUtils.saveCaptrueImage(activity, bitmap);
                activity.showToast(activity.getResources().getString(R.string.camera_save_to));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageView imageView = new ImageView(activity.getApplicationContext());
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            PopupWindow popupWindow = new PopupWindow(activity);
            popupWindow.setContentView(imageView);
            // The popup is 90% of the screen width with a 16:9 height; for a 1080 px wide screen
            // that is 972 x 546 px, since 972 * 9 / 16 = 546.75 is truncated.
            popupWindow.setWidth((int) (ScreenUtil.getScreenWidth(activity) * 0.9));
            popupWindow.setHeight((int) (ScreenUtil.getScreenWidth(activity) * 0.9 * 9.0 / 16.0));
            popupWindow.setFocusable(true);
            // The popup's background is made fully transparent so only the captured image shows.
            popupWindow.getBackground().setAlpha(0);
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(activity.mPlayerView, Gravity.CENTER, 0, 0);
            // Created inside runOnUiThread, so this Handler binds to the main looper and the
            // delayed task also runs on the UI thread.
            Handler handler = new Handler();
            // After 500 ms the popup is closed: portrait plays the dialog_out animation and
            // dismisses when it ends, while landscape dismisses at once.
            handler.postDelayed(() -> {
                if (activity.mIsPortrait) {
                    Animation dialogOutAnim = AnimationUtils.loadAnimation(
                            activity, R.anim.dialog_out);
                    popupWindow.getContentView().startAnimation(dialogOutAnim);
                    dialogOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismisses only if the popup is still showing, since it may already
                            // be gone by the time the animation ends.
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                // The shutter sound plays only when either sound button is selected, and only
                // after the popup has started closing.
                if (activity.btn_sound_switch.isSelected() || activity.btn_mute_full.isSelected()) {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // The player releases itself when playback completes; the catch below releases
                    // it when setup fails, so each path frees it once.
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    try {
                        AssetFileDescriptor afd = activity.getAssets().openFd("sound/snapshutter.mp3");
                        try {
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } finally {
                            afd.close();
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.setVolume(1, 1);
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                    }
                }
            }, 500);
        });
    }
}
