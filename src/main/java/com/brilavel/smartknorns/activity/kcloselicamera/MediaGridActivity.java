/*
 * Shows a camera's media as day-grouped lists on one screen that runs in one of two modes chosen
 * by the launch intent's "type" extra: cloud events fetched once from KCloseliSupprot, filterable
 * as All, Face, Motion or Sound, or local files in the Capture and Video folders under DCIM,
 * switchable between pictures and videos. updateDate loads a category on an AsyncTask, where
 * getFileList or getResult turns files or events into DirectoryModel groups keyed by a MM/dd/yyyy
 * day, then hands the list to MediaListAdapter. Tab clicks reuse a cached group list when it is
 * non-empty and reload otherwise, while UpdateTabView keeps each tab's button and selection marker
 * in step. In local mode the header's right button toggles a delete mode whose selection, kept in
 * MediaListAdapter.deleteFileList, clickDelete removes after confirmation.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kcloselicamera.adapter.MediaListAdapter;
import com.brilavel.smartknorns.activity.kcloselicamera.model.DirectoryModel;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.utils.DateTimeHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaGridActivity extends Activity implements MediaListAdapter.OnClickListener {
    /**
     * Set from the "CameraInfo" extra in initData and passed on to KCameraLivePreviewActivity when
     * an item is clicked; being static, it is shared by all instances of this activity.
     */
    public static String srcId;
    private CameraInfo mCameraInfo;
    private DateFormat mDateFormat;
    /**
     * Static, so it outlives an instance; onDestroy sets it back to false so the next screen opens
     * in normal mode.
     */
    public static boolean isDeleteMode = false;
    public static String mediatype;
    /**
     * Both are filled in onCreate: screenWidth from ScreenUtil and height from the measured size
     * of del_video.
     */
    public static int height, screenWidth;
    private SuperProgressDialog pDialog;

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;
    @InjectView(R.id.commonheaderleftbtn)
    Button commonheaderleftbtn;
    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;
    @InjectView(R.id.commen_top_bar)
    RelativeLayout cameraheader;

    @InjectView(R.id.adver_cutout)
    ImageView adver_cutout;
    @InjectView(R.id.advertising)
    RelativeLayout advertising;
    //云存储事件类型选择
    @InjectView(R.id.tab_frame1)
    FrameLayout tab_frame1;
    @InjectView(R.id.tab1)
    RelativeLayout tab1;
    @InjectView(R.id.tab2)
    RelativeLayout tab2;
    @InjectView(R.id.tab3)
    RelativeLayout tab3;
    @InjectView(R.id.tab4)
    RelativeLayout tab4;

    @InjectView(R.id.tab11)
    RelativeLayout tab11;
    @InjectView(R.id.tab12)
    RelativeLayout tab12;
    @InjectView(R.id.tab13)
    RelativeLayout tab13;
    @InjectView(R.id.tab14)
    RelativeLayout tab14;
    //选择本地存储的视屏或图片
    @InjectView(R.id.tab_frame2)
    FrameLayout tab_frame2;
    @InjectView(R.id.tab5)
    TextView tab5;
    @InjectView(R.id.tab6)
    TextView tab6;
    @InjectView(R.id.tab25)
    RelativeLayout tab25;
    @InjectView(R.id.tab26)
    RelativeLayout tab26;
    @InjectView(R.id.tab_frame3)
    FrameLayout tab_frame3;
    @InjectView(R.id.tab7)
    TextView tab7;
    @InjectView(R.id.tab8)
    TextView tab8;
    @InjectView(R.id.tab37)
    RelativeLayout tab37;
    @InjectView(R.id.tab38)
    RelativeLayout tab28;
    @InjectView(R.id.del_video)
    TextView del_video;

    @InjectView(R.id.video_list)
    ListView video_list;

    private String titleName;
    private String type = null;
    private String filepath = null;
    private MediaListAdapter mediaListAdapter;
    /**
     * Current category: "All", "Face", "Motion" or "Sound" in cloud mode, "video" or "pic" in
     * local mode. Its initial "All" makes the first local load read both folders.
     */
    private String loacdType = "All";
    private String eventType = "All";
    /**
     * False in cloud mode and true in local mode; passed to updateDate to pick the file or event
     * branch.
     */
    private boolean isLocal = false;
    private String kCameraPicPath, kCameraVideoPath;
    private String cloudType;

    private List<DirectoryModel> localVideoList = new ArrayList<DirectoryModel>();//本地视频集合
    private List<DirectoryModel> localPicList = new ArrayList<DirectoryModel>();//本地图片集合

    /**
     * Read once in onCreate and never refetched, so every cloud filter tab regroups this same
     * list.
     */
    private List<TimelineEventInfo> result;//云时间轴返回消息
    private List<DirectoryModel> eventAllList = new ArrayList<DirectoryModel>();//所有类型集合
    private List<DirectoryModel> eventFaceList = new ArrayList<DirectoryModel>();//人脸集合
    private List<DirectoryModel> eventMotionList = new ArrayList<DirectoryModel>();//运动集合
    private List<DirectoryModel> eventSoundList = new ArrayList<DirectoryModel>();//声音集合

    /**
     * Groups local files by the day of their modification time, in the device's default time zone,
     * unlike cloud events, which getResult formats in the camera's time zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_media_main_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);


        // Both paths end with a separator and include the SDK's app_name string, so they depend on
        // that resource value.
        kCameraPicPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + getResources().getString(com.v2.clsdk.R.string.app_name) + "/Capture/";
        kCameraVideoPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + getResources().getString(com.v2.clsdk.R.string.app_name) + "/Video/";

        // Views must be injected before any of the widget calls below, and before measuring
        // del_video.
        ButterKnife.inject(this);
        screenWidth = ScreenUtil.getScreenWidth(MediaGridActivity.this);
        tab_frame3.setVisibility(View.GONE);
        del_video.setVisibility(View.GONE);
        // Keeps the part of the size string before its first '-' as an int; parseInt throws
        // NumberFormatException if that part is not a plain integer.
        height = Integer.parseInt(ScreenUtil.getViewSize(this, R.id.del_video).split("-")[0]);
        // Must run before the adapter is built, because it sets type, and before any cloud load,
        // because getResult needs mCameraInfo.
        initData();

        filepath = kCameraVideoPath;

        video_list.setVerticalScrollBarEnabled(false);
        video_list.setFastScrollEnabled(false);
        mediaListAdapter = new MediaListAdapter(this, type);
        mediaListAdapter.setOnRecyclerItemClickListener(this);
        video_list.setAdapter(mediaListAdapter);


        // Only the exact value "cloudServer" selects cloud mode; any other value, including a
        // missing extra, selects local mode. equals is called on the literal, so a null type is
        // allowed.
        if ("cloudServer".equals(type)) {
            isLocal = false;
            titleName = getResources().getString(R.string.dh_nurse_steward);
            commonheaderrightbtn.setVisibility(View.INVISIBLE);
            tab_frame1.setVisibility(View.VISIBLE);
            tab_frame2.setVisibility(View.GONE);
            result = KCloseliSupprot.getInstance().getCloutEventList();
        } else {
            isLocal = true;
            titleName = getResources().getString(R.string.dh_local_pic);
            commonheaderrightbtn.setVisibility(View.VISIBLE);
            tab_frame1.setVisibility(View.GONE);
            tab_frame2.setVisibility(View.VISIBLE);
        }
        // With loacdType still "All", local mode fills both local lists and shows videos, while
        // cloud mode shows every typed event.
        updateDate(isLocal, loacdType);

        initTitle();
        // Runs after the visible frame is chosen, so only that frame's tabs are arranged; with no
        // marker yet visible it selects the first tab (video, or All).
        UpdateTabView();
    }

    AsyncTask<Void, Void, List<DirectoryModel>> asyncTask;

    @SuppressLint("StaticFieldLeak")
    private void updateDate(final boolean b, final String loadType) {
        asyncTask = new AsyncTask<Void, Void, List<DirectoryModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected List<DirectoryModel> doInBackground(Void... params) {

                if (b) {
                    if ("video".equals(loadType)) {
                        // removeAll with the list itself empties it, so the list holds only the
                        // fresh results.
                        if (localVideoList.size() > 0)
                            localVideoList.removeAll(localVideoList);
                        localVideoList.addAll(getFileList(kCameraVideoPath));
                        return localVideoList;
                    } else if ("pic".equals(loadType)) {
                        if (localPicList.size() > 0)
                            localPicList.removeAll(localPicList);
                        localPicList.addAll(getFileList(kCameraPicPath));
                        return localPicList;
                    } else {
                        if (localVideoList.size() > 0)
                            localVideoList.removeAll(localVideoList);
                        localVideoList.addAll(getFileList(kCameraVideoPath));
                        if (localPicList.size() > 0)
                            localPicList.removeAll(localPicList);
                        localPicList.addAll(getFileList(kCameraPicPath));
                        return localVideoList;
                    }
                } else {
                    // Cloud branches regroup the cached result with getResult, keeping one list
                    // per filter so tab switches can reuse it.
                    if ("All".equals(loadType)) {
                        if (eventAllList.size() > 0)
                            eventAllList.removeAll(eventAllList);
                        eventAllList.addAll(getResult(result, loadType));
                        return eventAllList;
                    } else if ("Face".equals(loadType)) {
                        if (eventFaceList.size() > 0)
                            eventFaceList.removeAll(eventFaceList);
                        eventFaceList.addAll(getResult(result, loadType));
                        return eventFaceList;
                    } else if ("Motion".equals(loadType)) {
                        if (eventMotionList.size() > 0)
                            eventMotionList.removeAll(eventMotionList);
                        eventMotionList.addAll(getResult(result, loadType));
                        return eventMotionList;
                    } else if ("Sound".equals(loadType)) {
                        if (eventSoundList.size() > 0)
                            eventSoundList.removeAll(eventSoundList);
                        eventSoundList.addAll(getResult(result, loadType));
                        return eventSoundList;
                    } else {
                        if (eventAllList.size() > 0)
                            eventAllList.removeAll(eventAllList);
                        eventAllList.addAll(getResult(result, loadType));
                        return eventAllList;
                    }
                }
            }

            @Override
            protected void onPostExecute(List<DirectoryModel> list) {
                super.onPostExecute(list);
                cancelDialog();
                mediaListAdapter.setList(list);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (!asyncTask.isCancelled())
                    asyncTask.cancel(true);
            }
        };
        asyncTask.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDeleteMode = false;
        if (asyncTask != null) asyncTask.cancel(true);
        cancelDialog();
    }


    /**
     * Launches through KCameraLivePreviewActivity.actionStart with the clicked start time and
     * srcId.
     */
    private void setResult(long time) {
        Intent myIntent = new Intent(MediaGridActivity.this, KCameraLivePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", time);
        myIntent.putExtras(bundle);
        KCameraLivePreviewActivity.actionStart(this, time, srcId);

    }

    /**
     * Requires the launch intent to carry extras; getExtras returns null otherwise and the first
     * getString throws NullPointerException. The "CameraInfo" extra is an id string, resolved to a
     * CameraInfo through CameraListManager.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        mediatype = bundle.getString("mediatype");
        srcId = bundle.getString("CameraInfo");
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(srcId);
    }

    /**
     * Also used in cloud mode, where the right button is invisible; titleName must be set first,
     * which onCreate does before calling this.
     */
    private void initTitle() {
        commonheaderrightbtn.setBackgroundColor(Color.TRANSPARENT);
        commonheaderrightbtn.setText(getResources().getString(R.string.common_edit));
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheadertitle.setText(titleName);
        commonheadertitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Each toggle clears any files chosen so far, so leaving and re-entering delete mode starts
     * with an empty selection. notifyDataSetChanged makes the rows redraw for the new mode.
     */
    @OnClick(R.id.commonheaderrightbtn)
    public void clickRight() {
        //设置视频删除
        if (MediaListAdapter.deleteFileList != null)
            MediaListAdapter.deleteFileList.clear();
        if (isDeleteMode) {
            isDeleteMode = false;
            commonheaderrightbtn.setText(getResources().getString(R.string.common_edit));
            del_video.setVisibility(View.GONE);
            mediaListAdapter.notifyDataSetChanged();
        } else {
            isDeleteMode = true;
            commonheaderrightbtn.setText(getResources().getString(R.string.common_cancel));
            del_video.setVisibility(View.VISIBLE);
            mediaListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless at least one file is selected. The dialog text is built from string
     * resources joined by "\b" characters, with the singular item label used when exactly one file
     * is chosen.
     */
    @OnClick(R.id.del_video)
    public void clickDelete() {
        if (MediaListAdapter.deleteFileList != null && MediaListAdapter.deleteFileList.size() > 0) {
            String item = getResources().getString(R.string.camera_delete_common_items);
            if (MediaListAdapter.deleteFileList.size() == 1)
                item = getResources().getString(R.string.camera_delete_common_item);

            String message = getResources().getString(R.string.common_allow) + "\b\""
                    + getResources().getString(com.v2.clsdk.R.string.app_name) + "\"\b" + getResources().getString(R.string.common_to)
                    + "\b" + getResources().getString(R.string.common_delete)
                    + "\b" + MediaListAdapter.deleteFileList.size() + "\b" + item
                    + "\b" + getResources().getString(R.string.camera_delete_record);

            AlertUtil.showDialog(MediaGridActivity.this, getResources().getString(R.string.common_delete), message, getResources().getString(R.string.common_sure), getResources().getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            // Every selected file that still exists on disk is removed; the
                            // boolean result of delete is not checked.
                            for (File file : MediaListAdapter.deleteFileList) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            isDeleteMode = false;
                            commonheaderrightbtn.setText(getResources().getString(R.string.common_edit));
                            del_video.setVisibility(View.GONE);
                            // Both local lists are cached, so the list for the other tab is
                            // reloaded first and then the current one, so that neither tab later
                            // shows deleted files from the cache. This starts two AsyncTasks, each
                            // showing its own loading dialog.
                            if (loacdType.equals("video")) {
                                updateDate(isLocal, "pic");
                            } else {
                                updateDate(isLocal, "video");
                            }
                            updateDate(isLocal, loacdType);
                            // The selection is cleared only after the reloads have been started;
                            // they read the folders, not this list.
                            MediaListAdapter.deleteFileList.clear();
                            video_list.invalidate();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }


    }

    @OnClick(R.id.commonheaderleftbtn)
    public void clickLeft() {
        finish();
    }

    /**
     * The early return ignores taps on the tab that is already selected, so its data is neither
     * reset nor reloaded. After setting its own marker the handler lets UpdateTabView hide this
     * tab's button and show the others.
     */
    @OnClick(R.id.tab1)
    public void cliciTab1() {
        if (tab11.getVisibility() == View.VISIBLE) return;
        tab11.setVisibility(View.VISIBLE);
        tab12.setVisibility(View.INVISIBLE);
        tab13.setVisibility(View.INVISIBLE);
        tab14.setVisibility(View.INVISIBLE);

        UpdateTabView();
        loacdType = "All";
        // Cached groups are reused only when non-empty, so a filter with no matching events is
        // regrouped on every selection.
        if (eventAllList.size() > 0) {
            mediaListAdapter.setList(eventAllList);
        } else {
            updateDate(isLocal, loacdType);
        }
    }

    @OnClick(R.id.tab2)
    public void cliciTab2() {
        if (tab12.getVisibility() == View.VISIBLE) return;

        tab11.setVisibility(View.INVISIBLE);
        tab12.setVisibility(View.VISIBLE);
        tab13.setVisibility(View.INVISIBLE);
        tab14.setVisibility(View.INVISIBLE);

        UpdateTabView();
        loacdType = "Face";
        if (eventFaceList.size() > 0) {
            mediaListAdapter.setList(eventFaceList);
        } else {
            updateDate(isLocal, loacdType);
        }
    }

    @OnClick(R.id.tab3)
    public void cliciTab3() {
        if (tab13.getVisibility() == View.VISIBLE) return;

        tab11.setVisibility(View.INVISIBLE);
        tab12.setVisibility(View.INVISIBLE);
        tab13.setVisibility(View.VISIBLE);
        tab14.setVisibility(View.INVISIBLE);

        UpdateTabView();
        loacdType = "Motion";
        if (eventMotionList.size() > 0) {
            mediaListAdapter.setList(eventMotionList);
        } else {
            updateDate(isLocal, loacdType);
        }
    }

    @OnClick(R.id.tab4)
    public void cliciTab4() {
        if (tab14.getVisibility() == View.VISIBLE) return;

        tab11.setVisibility(View.INVISIBLE);
        tab12.setVisibility(View.INVISIBLE);
        tab13.setVisibility(View.INVISIBLE);
        tab14.setVisibility(View.VISIBLE);

        UpdateTabView();
        loacdType = "Sound";
        if (eventSoundList.size() > 0) {
            mediaListAdapter.setList(eventSoundList);
        } else {
            updateDate(isLocal, loacdType);
        }
    }

    /**
     * Local tabs follow the same pattern as the cloud tabs, using the tab25 and tab26 markers, and
     * also overwrite the static mediatype first read from the intent.
     */
    @OnClick(R.id.tab5)
    public void cliciTab5() {
        if (tab25.getVisibility() == View.VISIBLE) return;

        tab25.setVisibility(View.VISIBLE);
        tab26.setVisibility(View.INVISIBLE);

        UpdateTabView();
        loacdType = "video";
        mediatype = "video";
        if (localVideoList.size() > 0) {
            mediaListAdapter.setList(localVideoList);
        } else {
            updateDate(isLocal, loacdType);
        }
    }

    @OnClick(R.id.tab6)
    public void cliciTab6() {
        if (tab26.getVisibility() == View.VISIBLE) return;

        tab25.setVisibility(View.INVISIBLE);
        tab26.setVisibility(View.VISIBLE);
        UpdateTabView();
        loacdType = "pic";
        mediatype = "pic";
        if (localPicList.size() > 0) {
            mediaListAdapter.setList(localPicList);
        } else {
            updateDate(isLocal, loacdType);
        }
    }

    /**
     * Sorts the folder's entries newest first and splits them into consecutive groups sharing a
     * MM/dd/yyyy modification day. Example: files from day A, day A and day B, newest first, yield
     * group A with two files, then group B with one. Returns an empty list when the folder has no
     * entries.
     */
    private List<DirectoryModel> getFileList(String strPath) {
        List<DirectoryModel> directoryModels = new ArrayList<DirectoryModel>();

        File dir = new File(strPath);
        // The folder is created if missing, so a first run shows an empty list; listFiles still
        // returns null if the path is not a directory or cannot be read.
        if (!dir.exists()) dir.mkdirs();
        File[] files = dir.listFiles();
        if (files == null) return directoryModels;

        String lastFileTime = "";
        List<File> lf = new ArrayList<File>();
        List<File> filesList = new ArrayList<File>();

        for (int i = 0; i < files.length; i++)
            filesList.add(files[i]);
        // Grouping only merges neighbours, so the sort by time is what puts each day's files
        // together.
        Collections.sort(filesList, new FileComparator());
        for (int i = 0; i < filesList.size(); i++) {
            long modifiedTime = filesList.get(i).lastModified();
            String fileTime = formatter.format(modifiedTime);
            if (i == 0) {
                lastFileTime = fileTime;
                lf = new ArrayList<File>();
                lf.add(filesList.get(i));
            } else if (lastFileTime.equals(fileTime)) {
                lf.add(filesList.get(i));
            } else {
                // A new day closes the current group before a new one is started with this file.
                DirectoryModel directoryModel = new DirectoryModel();
                directoryModel.setFileTime(lastFileTime);
                directoryModel.setFileList(lf);
                directoryModels.add(directoryModel);
                lf = new ArrayList<File>();
                lastFileTime = fileTime;
                lf.add(filesList.get(i));
            }
            // filesList has the same size as files, so this fires on the last file and stores the
            // group still open; without it the oldest day would never be added.
            if (files.length == i + 1) {
                DirectoryModel directoryModel = new DirectoryModel();
                directoryModel.setFileTime(lastFileTime);
                directoryModel.setFileList(lf);
                directoryModels.add(directoryModel);
            }
        }
        return directoryModels;
    }

    /**
     * Each tab has a button and a marker: the selected tab's marker is shown and its button
     * hidden, while the other tabs' buttons are shown and their markers hidden. The marker set by
     * the click handler decides which tab is selected, and with no marker visible the first tab is
     * chosen.
     */
    private void UpdateTabView() {
        if (tab_frame2.getVisibility() == View.VISIBLE) {

            tab_frame1.setVisibility(View.GONE);
            if (tab25.getVisibility() == View.VISIBLE) {
                tab5.setVisibility(View.INVISIBLE);
                tab6.setVisibility(View.VISIBLE);
                tab26.setVisibility(View.INVISIBLE);
            } else if (tab26.getVisibility() == View.VISIBLE) {
                tab6.setVisibility(View.INVISIBLE);
                tab5.setVisibility(View.VISIBLE);
                tab25.setVisibility(View.INVISIBLE);
            } else {
                tab5.setVisibility(View.INVISIBLE);
                tab6.setVisibility(View.VISIBLE);
                tab25.setVisibility(View.VISIBLE);
                tab26.setVisibility(View.INVISIBLE);
            }
        }
        // Checked after the local block, which may already have hidden tab_frame1; in that case
        // the cloud tabs are not touched.
        if (tab_frame1.getVisibility() == View.VISIBLE) {

            tab_frame2.setVisibility(View.GONE);

            if (tab11.getVisibility() == View.VISIBLE) {
                tab1.setVisibility(View.INVISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.VISIBLE);

                tab12.setVisibility(View.INVISIBLE);
                tab13.setVisibility(View.INVISIBLE);
                tab14.setVisibility(View.INVISIBLE);
            } else if (tab12.getVisibility() == View.VISIBLE) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.INVISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.VISIBLE);

                tab11.setVisibility(View.INVISIBLE);
                tab13.setVisibility(View.INVISIBLE);
                tab14.setVisibility(View.INVISIBLE);
            } else if (tab13.getVisibility() == View.VISIBLE) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.INVISIBLE);
                tab4.setVisibility(View.VISIBLE);

                tab11.setVisibility(View.INVISIBLE);
                tab12.setVisibility(View.INVISIBLE);
                tab14.setVisibility(View.INVISIBLE);
            } else if (tab14.getVisibility() == View.VISIBLE) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.INVISIBLE);

                tab11.setVisibility(View.INVISIBLE);
                tab12.setVisibility(View.INVISIBLE);
                tab13.setVisibility(View.INVISIBLE);
            } else {
                tab1.setVisibility(View.INVISIBLE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.VISIBLE);
                tab4.setVisibility(View.VISIBLE);
                tab11.setVisibility(View.VISIBLE);
                tab12.setVisibility(View.INVISIBLE);
                tab13.setVisibility(View.INVISIBLE);
                tab14.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Orders files by descending lastModified. It compares the values rather than subtracting
     * them, so large time differences cannot overflow a cast to int.
     */
    class FileComparator implements Comparator<File> {
        public int compare(File file1, File file2) {
            long time1 = file1.lastModified();
            long time2 = file2.lastModified();
            if (time1 < time2) {
                return 1;
            } else if (time1 > time2) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    /**
     * Groups events of the requested type into DirectoryModels, one per run of consecutive events
     * that share a MM/dd/yyyy start day in the camera's time zone; the input is not sorted here.
     * Example, type "Motion" with Face on day A, Motion on day A and Motion on day B: the Face
     * event is skipped, Motion A starts a group, Motion B closes it and starts another, and the
     * last event adds that second group, giving two groups. Returns an empty list when result is
     * null or empty.
     */
    public List<DirectoryModel> getResult(List<TimelineEventInfo> result, String type) {
        List<DirectoryModel> directoryModels = new ArrayList<DirectoryModel>();
        if (result == null || result.isEmpty()) return directoryModels;

        String eventType = "Unknown";
        String lastFileTime = "null";
        // Raw list so it can be stored as the file list of a DirectoryModel; it holds
        // TimelineEventInfo items. The "null" day text only ensures the first matching event
        // starts a new group.
        List lf = null;
        for (int i = 0; i < result.size(); i++) {
            TimelineEventInfo info = result.get(i);
            try {
                eventType = info.getEventType().name();
            } catch (Exception e) {
                eventType = "Unknown";
                e.printStackTrace();
            }
            // Events whose type cannot be read are skipped, but the last element still has to add
            // the open group because continue skips the final check below.
            if ("Unknown".equals(eventType)) {
                if (result.size() == i + 1 && lf != null && lf.size() != 0) {
                    DirectoryModel directoryModel = new DirectoryModel();
                    directoryModel.setFileTime(lastFileTime);
                    directoryModel.setFileList(lf);
                    directoryModels.add(directoryModel);
                }
                continue;
            }

            // Under "All" every readable event counts as a match; otherwise the event keeps its
            // own type name and must equal the requested type exactly.
            eventType = "All".equals(type) ? "All" : "" + eventType;
            // The formatter is rebuilt and set to the camera's time zone for each event, and that
            // zone is also passed to DateTimeHelper, so grouping follows the camera's time zone
            // rather than the phone's.
            mDateFormat = SystemUtils.getDateFormat("MM/dd/yyyy");
            DateTimeHelper.setTimeZone(mCameraInfo.getTimeZone(getApplication()));
            mDateFormat.setTimeZone(mCameraInfo.getTimeZone(getApplication()));
            String fileTime = mDateFormat.format(info.getStartTime());
            if (type.equals(eventType)) {
                // This branch runs only when the very first event matches; if it does not, the
                // next matching event reaches the else branch below, where the null lf check keeps
                // an empty group from being added.
                if (i == 0) {
                    lastFileTime = fileTime;
                    lf = new ArrayList<TimelineEventInfo>();
                    lf.add(info);
                } else if (lastFileTime.equals(fileTime)) {
                    lf.add(info);
                } else {
                    if (lf != null && lf.size() != 0) {
                        DirectoryModel directoryModel = new DirectoryModel();
                        directoryModel.setFileTime(lastFileTime);
                        directoryModel.setFileList(lf);
                        directoryModels.add(directoryModel);
                    }
                    lf = new ArrayList<TimelineEventInfo>();
                    lastFileTime = fileTime;
                    lf.add(info);
                }
            }

            // On the last event the open group is added whether or not that event matched, as long
            // as it holds at least one event.
            if (result.size() == i + 1) {
                if (lf == null || lf.size() == 0) continue;
                DirectoryModel directoryModel = new DirectoryModel();
                directoryModel.setFileTime(lastFileTime);
                directoryModel.setFileList(lf);
                directoryModels.add(directoryModel);
            }

        }
        return directoryModels;
    }

    /**
     * Callback from MediaListAdapter with the clicked item's start time.
     */
    @Override
    public void clickItem(long startTime) {
        setResult(startTime);
    }


    /**
     * Each call stores a new dialog in pDialog, so cancelDialog can only close the latest one; the
     * timeout listener closes a dialog that is still showing after its timeout, even while loading
     * continues.
     */
    private void showLoadingDialog() {
        pDialog = ShowDialogUtil.showSuperProgressDiaglog(MediaGridActivity.this, getResources().getString(R.string.common_waiting), getResources().getString(R.string.common_loading), 5000, new SuperProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(SuperProgressDialog superProgressDialog) {
                superProgressDialog.dismiss();
            }
        });

    }

    /**
     * Tolerates a null or already closed dialog, so it can run from both onPostExecute and
     * onDestroy.
     */
    private void cancelDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
