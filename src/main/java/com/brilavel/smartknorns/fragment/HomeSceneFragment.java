/*
 * Shows the user's scenes in a drag-sortable list and lets the user run, rename, delete, reorder
 * or share each one, keeping the scene tables in the local database in step. loadData rebuilds the
 * static dataSourceList from the database, and the adapter, the drop listener and the reorder code
 * all read or change that same list. Running a scene hands its detail steps to a SceneThread. That
 * thread sends one device command at a time and blocks on a lock condition until handleMessage, on
 * the main thread, records the reply or failure in currentDetailModel and signals it. Deleting a
 * triggered scene first sends a trigger-reset command when there is one, and the local rows are
 * removed only when the reply comes back through receiveMsg and reaches handleMessage as case 22.
 */
package com.brilavel.smartknorns.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.SceneDetailNewActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.adapter.SceneListAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.ImageUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LoadUserImage;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.dao.LinkageDao;
import com.brilavel.smartknorns.database.dao.LinkageDetailDao;
import com.brilavel.smartknorns.database.dao.SceneDao;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.database.model.HealthpotModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneImage;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.SceneRecordModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own Handler.Callback, MINA listener, gesture listener and click listener, so
 * replies to the commands it sends arrive in receiveMsg and handleMessage of this same instance.
 */
public class HomeSceneFragment extends SuperBaseFragment implements GestureDetector.OnGestureListener, Handler.Callback, MinaListener, MinaResponseTimeOutListener, android.view.View.OnClickListener {
    /**
     * Shared database handle, re-created on each onCreateView. It is static so the static loadData
     * can reach it, which means loadData must not run before the first onCreateView.
     */
    private static FinalDb db;
    /**
     * Parent fragment, set through setFragment; changeFragment needs it, and changeFragment runs
     * after a successful share.
     */
    public HomeMySceneFragment homeMySceneFragment;
    public DragSortListView scene_list;
    /**
     * True while the list is in move mode, entered from the long-press menu. It allows drops in
     * onDrop and suppresses item clicks and long presses; onResume and the Save button reset it.
     */
    public boolean isMoveClick;
    /**
     * Rows shown by the adapter, one map per scene with keys such as scene_id, scene_title, dotype
     * and isDo. The list is static and handed to SceneListAdapter, and loadData clears and refills
     * it in place, so every reload must be followed by notifyDataSetChanged.
     */
    public static ArrayList<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
    /**
     * True only between onStart and onStop; XmppConnectionEvent drops events while it is false.
     */
    private boolean isFragmengOpen;
    /**
     * Checked between key presses in sendRemoteControl to abandon a step; set back to false when a
     * SceneThread finishes.
     */
    private boolean iscancel = false;
    /**
     * Created in onCreateView with this fragment as callback, so posts from worker threads and the
     * EventBus callback are handled by handleMessage on the thread that created it.
     */
    private Handler handler;
    /**
     * Activity context kept statically so the static loadData can use it.
     */
    private static Context sfa;
    private SceneListAdapter sla;
    public LayoutInflater layoutin;
    /**
     * Progress dialog of the current run or delete; the success, reply and failure paths dismiss
     * it.
     */
    private SuperProgressDialog myDialog;
    /**
     * Id of the scene being deleted or shared. Case 22 in handleMessage deletes the local rows for
     * this id, so doDeleteScene sets it before sending the reset command.
     */
    private String sceneId;
    /**
     * Passed to every command sender. Because this fragment is its MinaListener and
     * MinaResponseTimeOutListener, replies come back through receiveMsg and doWhenTimeOut.
     */
    private MinaHandler minaHandler;
    /**
     * Paired with lock to hand control between the SceneThread, which waits after each command,
     * and handleMessage, which signals once a reply or failure has been recorded.
     */
    private Condition condition;
    /**
     * The worker holds this lock from sending a command until it waits, and handleMessage must
     * take it before signalling.
     */
    private Lock lock;
    /**
     * Detail step the SceneThread is running now. The worker writes it, and handleMessage and
     * sendRemoteControl update its status when the step succeeds, fails or is refused.
     */
    private SceneDetailModel currentDetailModel;
    /**
     * Scratch value reused by the static loadData for each scene's trigger kind; reset to manually
     * at the start of every scene.
     */
    private static String dotype;
    private ImageView scene_sm;
    private ImageView scene_sm_close;
    /**
     * Moves a row only in move mode and only when the position changes. For example, dragging row
     * 0 onto position 2 removes the map and re-inserts it at index 2 of the shared list. The new
     * order is written to the database only when Save is pressed in doMoveScene.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to && isMoveClick) {
                HashMap<String, Object> item = sla.getItem(from);
                sla.remove(from);
                sla.insert(item, to);
            }
        }
    };

    /**
     * Marks the fragment as started so XmppConnectionEvent begins forwarding acknowledgements.
     */
    @Override
    public void onStart() {
        isFragmengOpen = true;
        super.onStart();
    }

    public void setFragment(HomeMySceneFragment homeMySceneFragment) {
        this.homeMySceneFragment = homeMySceneFragment;
    }

    /**
     * Clears the started flag so acknowledgements that arrive while the fragment is stopped are
     * dropped.
     */
    @Override
    public void onStop() {
        isFragmengOpen = false;
        super.onStop();
    }

    /**
     * Recreates the per-view helpers on every call but inflates and initialises the layout only
     * the first time. Later calls reuse the cached rootView and detach it from its old parent
     * first, because a view can have only one parent. The EventBus registration here is balanced
     * by the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutin = inflater;
        db = FinalDb.create(getActivity());
        lock = new ReentrantLock();
        condition = lock.newCondition();
        // Delivers XmppConnectionEvent objects to the method of the same name below.
        EventBus.getDefault().register(this,"XmppConnectionEvent", XmppConnectionEvent.class);
        new GestureDetector(getActivity(), this);
        handler = new Handler(this);
        minaHandler = new MinaHandler(this,this);
        // Set before initView, because loadData and the adapter read sfa.
        sfa = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.scene_list, container, false);
            initView();
            initCommonHeader();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        Button day_tab = (Button) rootView.findViewById(R.id.day_tab);
        day_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A stored false keeps the banner and its close button hidden; the close button in onClick
        // writes that false.
        boolean isSceneSmShow = LocalInfoUtil.getBooleanValueFromSP(sfa, "sceneSm", "isSceneSmShow");
        if(!isSceneSmShow){
            scene_sm.setVisibility(View.GONE);
            scene_sm_close.setVisibility(View.GONE);
        }
        return rootView;

    }

    /**
     * Delegates to the parent fragment; handleMessage calls it after a successful share.
     */
    public void changeFragment() {
        homeMySceneFragment.changeFragment();
    }

    /**
     * 刷新推送
     */
    public void XmppConnectionEvent(XmppConnectionEvent message){
        // Forwards only text ending in rack, lack, uack or humiack, and only while the fragment is
        // started. Each one is reposted as what 111, so the status update and the signal to the
        // waiting SceneThread run in handleMessage.
        if(message.msg != null &&  isFragmengOpen){
            String msg = message.msg;
            LogUtil.logMsg(getActivity(), "addcj=== event　= " + msg);
            if (msg.endsWith("rack") || msg.endsWith("lack")|| msg.endsWith("uack") || msg.endsWith("humiack")) {
                Message message1 = Message.obtain();
                message1.what = 111;
                message1.obj = msg;
                handler.sendMessage(message1);
            }
        }
    }

    /**
     * Looks up the views, fills dataSourceList and wires the adapter and the list listeners. It
     * runs only when the root view is first inflated, so these listeners live as long as the
     * cached view.
     */
    private void initView() {
        scene_sm = (ImageView) rootView.findViewById(R.id.scene_sm);
        scene_sm.setVisibility(View.GONE);
        scene_sm.setOnClickListener(this);
        scene_sm_close = (ImageView) rootView.findViewById(R.id.scene_sm_close);
        scene_sm_close.setVisibility(View.GONE);
        scene_sm_close.setOnClickListener(this);

        scene_list = (DragSortListView) rootView.findViewById(R.id.scene_list);
        // Fills the shared list before the adapter is created over it.
        loadData();
        scene_list.setDropListener(onDrop);
        sla = new SceneListAdapter(sfa, dataSourceList, HomeSceneFragment.this);
        scene_list.setAdapter(sla);
        scene_list.setDragEnabled(true);
        // In normal mode, opens the detail screen in update mode. It reads the scene id and
        // trigger kind from hidden text views in the row, not from dataSourceList.
        scene_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!isMoveClick) {
                    TextView scene_id = (TextView) view.findViewById(R.id.scene_id);
                    TextView dotype = (TextView) view.findViewById(R.id.dotype);
                    Bundle bd = new Bundle();
                    bd.putString("sceneId", scene_id.getText() + "");
                    bd.putString("type", "update");
                    bd.putString("dotype", dotype.getText() + "");
                    Intent it = new Intent(sfa,
                            SceneDetailNewActivity.class);
                    it.putExtras(bd);
                    sfa.startActivity(it);
                }
            }
        });
        // Shows an operation menu in normal mode. Returning true consumes the long press, so no
        // item click follows it.
        scene_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           int position, long id) {
                if (!isMoveClick) {
                    // The order of these entries fixes the indices tested below: 0 executes, 1
                    // renames, 2 deletes and 3 enters move mode.
                    String deviceName[] = {getActivity().getResources().getString(R.string.performed_manually_231), getActivity().getResources().getString(R.string.updatetitle), getActivity().getResources().getString(R.string.delete_scene_1511),getActivity().getResources().getString(R.string.mobile_scene_1512)};
                    final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();
                    DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            // Execute is refused with a toast for scenes with status 5, the status
                            // that loadData treats as a virtual linked scene.
                            if (chooseListener.getWhich() == 0) {
                                TextView scene_id = (TextView) view.findViewById(R.id.scene_id);
                                int sceneid = Integer.parseInt(scene_id.getText() + "");
                                SceneModel sceneModel = SceneDao.getSceneById(getActivity(), sceneid);
                                if (sceneModel.getStatus() == 5) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.activate_execute_1510), Toast.LENGTH_SHORT).show();
                                } else {
                                    doScene(sceneid);
                                }
                            } else if (chooseListener.getWhich() == 1) {
                                doRename(view);
                            } else if (chooseListener.getWhich() == 2) {
                                // After a delete, the stored user_date_update flag is set to
                                // false.
                                doDeleteScene(view);
                                LocalInfoUtil.saveValue(sfa, "user_date_update", "user_date_update", false);
                            } else if (chooseListener.getWhich() == 3) {
                                doMoveScene();
                            }

                        }

                    };
                    // LinkageUtil.getBuilder presents the choices; btnListener reads the index
                    // that chooseListener recorded.
                    LinkageUtil.getBuilder(sfa, getActivity().getResources().getString(R.string.select_operation_1513), deviceName,
                            btnListener, chooseListener);

                }
                return true;
            }
        });

    }

    /**
     * Always returns to normal mode with dragging off, then reloads from the database so changes
     * made in the detail or rename screens appear.
     */
    @Override
    public void onResume() {
        isMoveClick = false;
        scene_list.setDragEnabled(false);
        loadData();
        sla.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Rebuilds dataSourceList with one map per scene in the database: owner name and avatar,
     * status, share fields, title, id, add time, trigger label and icon, dotype and isDo. It reads
     * the static db and sfa, so onCreateView must have run first, and the adapter must be notified
     * afterwards.
     */
    public static void loadData() {

        if (dataSourceList != null) {
            dataSourceList.clear();
        }

        List<SceneModel> sceneModelList = SceneDao.getAllScene(sfa);


        // dotype starts as manually and stays so when no linkage detail check and no virtual link
        // type matches.
        for (SceneModel sceneModel : sceneModelList) {
            dotype = "manually";
            HashMap<String, Object> map = new HashMap<String, Object>();
            sceneModel.getSceneImage();
            // 获取用户头像路径
            String photoPathString = LocalInfoUtil.getValueFromSP(sfa, "userface", "faceimage");
            String userid;
            if(null==sceneModel.getUserid()){
                userid = "";
            }else{
                userid = sceneModel.getUserid();
            }
            String myuserid = LocalInfoUtil.getValueFromSP(sfa, "userinfo", "userid");
            // 场景userid不为空且不为我的userid时，显示别人场景
            if(!userid.equals("") && !userid.equals(myuserid)){
                // Another user's scene: the avatar comes from a cached SceneImage row,
                // Base64-decoded and rounded, and the cached username is used. A decode failure
                // leaves no image and sets the anonymous name. Without a cached row, the default
                // icon and anonymous name are used and LoadUserImage is started for that user id.
                List<SceneImage> sceneImages = db.findAllByWhere(SceneImage.class, "userid='" + userid + "'");
                if (sceneImages != null && sceneImages.size() != 0) {
                    try {
                        String data = sceneImages.get(0).getData();
                        byte[] bytes = Base64Util.decode(data);
                        Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length);
                        photo = ImageUtil.getRoundedCornerBitmap(photo);
                        map.put("item_image", photo);
                        map.put("username", sceneImages.get(0).getUsername());
                    } catch (Exception e) {
                        e.printStackTrace();
                        map.put("username", "匿名");
                    }
                } else {
                    Drawable d = sfa.getResources().getDrawable(
                            R.drawable.photo_icon_big);
                    BitmapDrawable bd = (BitmapDrawable) d;
                    Bitmap bm = bd.getBitmap();
                    map.put("item_image", bm);
                    map.put("username", "匿名");
                    // 本地没有，再去服务器拿取
                    LoadUserImage loadUserImage = new LoadUserImage(sfa, userid);
                    loadUserImage.start();
                }
            }else{
                // Own scene, or one with no owner: uses the current user's nickname and, when a
                // face image path is stored, the rounded image from that file; with no path, the
                // default icon is used.
                map.put("username", UserDao.getUserByUserId(sfa, myuserid).getNickname());
                if (!photoPathString.equals("")) {
                    try {
                        Bitmap photo = BitmapFactory.decodeFile(photoPathString);
                        photo = ImageUtil.getRoundedCornerBitmap(photo);
                        map.put("item_image", photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Drawable d = sfa.getResources().getDrawable(
                            R.drawable.photo_icon_big);
                    BitmapDrawable bd = (BitmapDrawable) d;
                    Bitmap bm = bd.getBitmap();
                    map.put("item_image", bm);
                }
            }

            // A null share id or canShare becomes an empty string, so the adapter always receives
            // strings for these keys.
            map.put("scene_shareid", sceneModel.getShareSceneId() == null ? "" : sceneModel.getShareSceneId());
            map.put("scene_status", sceneModel.getStatus() + "");
            map.put("canShare", sceneModel.getCanShare() == null ? "" : sceneModel.getCanShare());
            map.put("scene_title", sceneModel.getSceneName().trim());
            map.put("scene_id", sceneModel.getId());
            map.put("userid", userid);
            map.put("createDate", sceneModel.getAddtime());
            String linkage_title = "";

            // 联动情景判断，判断完以后增加到显示列表中
            List<LinkageDetailModel> linkageDetail = LinkageDetailDao.getLinkageBySearch(sfa, " linkageId='" + sceneModel.getId() + "'");
            // The checks run in order and each match overwrites the label, icon and dotype, so the
            // last matching kind wins. For example, a scene with both timer and door sensor
            // details ends up as magnetometer, and a doorbell detail overrides all the others.
            if (!LinkageUtil.isBodyNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.body_sensor_113);
                map.put("linkage_img", R.drawable.linkage_set_body);
                dotype = "body";
            }
            if (!LinkageUtil.isHumNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.humidity_1514);
                map.put("linkage_img", R.drawable.linkage_set_hum);
                dotype = "hum";
            }
            if (!LinkageUtil.isLumNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.light_1515);
                map.put("linkage_img", R.drawable.linkage_set_lum);
                dotype = "lum";
            }
            if (!LinkageUtil.isTempNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.temperature_1516);
                map.put("linkage_img", R.drawable.linkage_set_temp);
                dotype = "temp";
            }
            if (!LinkageUtil.isTimerPointNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.device_timer);
                map.put("linkage_img", R.drawable.linkage_set_clock);
                dotype = "timer";
            }
            if (!LinkageUtil.isMagnetometerNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.door_sensor_name);
                map.put("linkage_img", R.drawable.linkage_set_mc);
                dotype = "magnetometer";
            }
            if (!LinkageUtil.isDeviceStateNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.device_linkage_229);
                map.put("linkage_img", R.drawable.linkage_set_device);
                dotype = "deviceState";
            }
            if (!LinkageUtil.isDoorBellNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.magic_button_230);
                map.put("linkage_img", R.drawable.linkage_set_rf);
                dotype = "rf";
            }
            if (!LinkageUtil.isPlcNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.plc_180);
                map.put("linkage_img", R.drawable.linkage_set_plc);
                dotype = "plc";
            }
            if (!LinkageUtil.isDoorbellNodeNull(linkageDetail)) {
                linkage_title = sfa.getResources().getString(R.string.doorbell_name);
                map.put("linkage_img", R.drawable.linkage_set_doorbell);
                dotype = "doorbell";
            }

            // Status 5 scenes take their label, icon and dotype from the numeric link type,
            // overriding the detail checks: 1 gives timer, 6 magnetometer and 10 doorbell. Link
            // type 0 keeps any icon already set. A missing or non-numeric link type is caught and
            // logged, leaving the earlier values.
            if (sceneModel.getStatus() == 5) {
                try {
                    linkage_title = LinkageUtil.getVirtualStr(Integer
                            .parseInt(sceneModel.getLinkType()));

                    if (sceneModel.getLinkType() != null
                            && !sceneModel.getLinkType().equals("0")) {
                        map.put("linkage_img", LinkageUtil.getVirtualListImg(Integer
                                .parseInt(sceneModel.getLinkType())));
                    }
                    LogUtil.logMsg(sfa, "timer== linkage_title = "
                            + linkage_title + " sceneModelType = "
                            + sceneModel.getLinkType());
                    if (sceneModel.getLinkType().equals("1")) {
                        dotype = "timer";
                    } else if (sceneModel.getLinkType().equals("2")) {
                        dotype = "body";
                    } else if (sceneModel.getLinkType().equals("3")) {
                        dotype = "temp";
                    } else if (sceneModel.getLinkType().equals("4")) {
                        dotype = "hum";
                    } else if (sceneModel.getLinkType().equals("5")) {
                        dotype = "lum";
                    } else if (sceneModel.getLinkType().equals("6")) {
                        dotype = "magnetometer";
                    } else if (sceneModel.getLinkType().equals("7")) {
                        dotype = "deviceState";
                    } else if (sceneModel.getLinkType().equals("8")) {
                        dotype = "rf";
                    } else if (sceneModel.getLinkType().equals("9")) {
                        dotype = "plc";
                    }else if (sceneModel.getLinkType().equals("10")) {
                        dotype = "doorbell";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            map.put("linkage_title", linkage_title);
            map.put("dotype", dotype);
            // isDo is notDo only when a linkage row exists for the scene and stores notDo; no row,
            // or any other value, gives isDo.
            LinkageModel lm = LinkageDao.getLinkageBySearch(sfa, " sceneId='" + sceneModel.getId() + "'");
            if (null == lm) {
                map.put("isDo", "isDo");
            } else if ("notDo".equals(lm.getIsDo())) {
                map.put("isDo", "notDo");
            } else {
                map.put("isDo", "isDo");
            }
            dataSourceList.add(map);
        }
    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    /**
     * Balances the EventBus registration made in every onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a reply ending in linkage_ack is acted on: it closes the dialog and is posted as what
     * 22 with the reply text, so the local delete in handleMessage uses the sceneId stored by
     * doDeleteScene.
     */
    @Override
    public void receiveMsg(Object message) {
        String backMsg = message + "";
        LogUtil.logMsg(getActivity(), "addcj=== backMsg = " + backMsg);
        if (backMsg.endsWith("linkage_ack")) {
            if (myDialog != null) {
                myDialog.dismiss();
            }
            Message msg = Message.obtain();
            msg.what = 22;
            msg.obj = backMsg;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reports results on the main thread and completes the worker handshake. Cases 111, 112 and
     * 511 set currentDetailModel to status 2, 3 or 5 and then signal the waiting SceneThread. Case
     * 2 reports a finished run, 22 finishes a delete, and 91 and 92 report a share result.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.logMsg(getActivity(), "addcj=== msg 121 = " + msg.obj);
        if (msg.arg1 == 111) {
            String backMsg = msg.obj + "";
            if (backMsg.endsWith("rack") || backMsg.endsWith("lack") || backMsg.endsWith("uack") || backMsg.endsWith("humiack") || backMsg.endsWith("klack") || backMsg.endsWith("trans_rsp")) {
                Message message = Message.obtain();
                message.what = 111;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }
        switch (msg.what) {
            case 111:
                // Taking the lock here waits until the worker is inside await or between steps, so
                // the status write and signalAll never interleave with the worker's own writes.
                lock.lock();
                if(null!=currentDetailModel) {
                    int modelType = currentDetailModel.getType();
                    // Remote-control steps (types 4, 5 and 7 to 13) are left alone because
                    // sendRemoteControl sets their final status itself.
                    if (modelType != 4 && modelType != 10 && modelType != 11 && modelType != 5 && modelType != 7 && modelType != 8 && modelType != 9 && modelType != 12 && modelType != 13) {
                        currentDetailModel.setDetailStatus(2);
                        db.update(currentDetailModel);
                    }
                }
                condition.signalAll();
                lock.unlock();
                break;
            // Posted by SceneThread once every step has been handled.
            case 2:
                String text = getActivity().getString(R.string.exec_success_1028);
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                break;
            // A reply of fail reports a timeout and keeps the scene. Any other reply, including
            // the empty one that doDeleteScene posts when there is nothing to reset, deletes the
            // scene, its details, linkage details and linkage row for the sceneId field and
            // reloads the list.
            case 22:
                if (msg.what == 22) {
                    if ("fail".equals(msg.obj + "")) {
                        if (myDialog != null) {
                            myDialog.dismiss();
                        }
                        Toast.makeText(sfa, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    } else {
                        SceneDao.deleteSceneById(sfa, Integer.parseInt(sceneId));
                        SceneDao.deleteSceneDetailBySceneId(sfa, "sceneId=" + Integer.parseInt(sceneId));
                        LinkageDetailDao.deleteLinkageDetail(sfa, "linkageId='" + sceneId + "'");
                        LinkageDao.deleteLinkage(sfa, "sceneId='" + sceneId + "'");
                        loadData();
                        sla.notifyDataSetChanged();
                        if (myDialog != null) {
                            myDialog.dismiss();
                        }
                    }
                }
                break;
            // Share succeeded; the parent fragment is then asked to change fragment.
            case 91:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_successfully_867), Toast.LENGTH_SHORT).show();
                changeFragment();
                break;
            case 92:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_failed_868), Toast.LENGTH_SHORT).show();
                break;
            // The step failed because its device is not stored or no reply arrived within the
            // worker's wait; status 3 is recorded before the worker is released.
            case 112:
                lock.lock();
                int modelType4 = currentDetailModel.getType();
                if (modelType4 != 4 && modelType4 != 10 && modelType4 != 11 && modelType4 != 5 && modelType4 != 7 && modelType4 != 8 && modelType4 != 9 && modelType4 != 12 && modelType4 != 13) {
                    currentDetailModel.setDetailStatus(3);
                    db.update(currentDetailModel);
                }
                condition.signalAll();
                lock.unlock();
                break;
            // Posted when the device row has isAuth n; the step is recorded with status 5 and the
            // worker is released.
            case 511:
                lock.lock();
                int modelType6 = currentDetailModel.getType();
                if(modelType6 != 4 && modelType6 != 10 && modelType6 != 11 && modelType6 != 5 && modelType6 != 7 && modelType6 != 8 && modelType6 != 9 && modelType6 != 12 && modelType6 != 13) {
                    currentDetailModel.setDetailStatus(5);
                    db.update(currentDetailModel);
                }
                condition.signalAll();
                lock.unlock();
                break;
        }
        return false;
    }

    /**
     * The gesture callbacks consume nothing and all return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if ((e2.getX() > e1.getX() + 150)
                && ((Math.abs(e1.getY() - e2.getY())) < 150)) {
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // 情景分享
    private void doShareScene(String sceneId) {
        // Builds a JSON description of the scene and, after the user enters a description, posts
        // it from a background thread. It goes to the create endpoint, or to the update endpoint
        // when the scene already has a share id. Scenes owned by another user and status 5 scenes
        // are refused with a toast, and any error while building is only logged.
        this.sceneId = sceneId;
        final JSONObject jsonObject = new JSONObject();
        try {
            final String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
            final SceneModel sceneModel = SceneDao.getSceneById(getActivity(), Integer.parseInt(sceneId));
            if (sceneModel.getUserid() != null && !sceneModel.getUserid().equals("") && !sceneModel.getUserid().equals(userid)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_original_scenes_no_shared_1464), Toast.LENGTH_LONG).show();
            } else if (sceneModel.getStatus() == 5) {
                // 代替虚拟情景任务无法分享
                Toast.makeText(getActivity(), getResources().getString(R.string.replace_virtual_scene_task_1465), Toast.LENGTH_LONG).show();
            } else {
                jsonObject.put("sceneName", sceneModel.getSceneName());
                jsonObject.put("sceneImage", sceneModel.getSceneImage());
                jsonObject.put("sceneDate", sceneModel.getAddtime());
                jsonObject.put("sceneCount", sceneModel.getCount());
                jsonObject.put("userid", userid);
                // Linkage content and type are added only when LinkageUtil finds linkage data for
                // the scene.
                final LinkageTempModel tempModel = LinkageUtil.getLinkageInfo(getActivity(), sceneId);
                if (tempModel != null) {
                    jsonObject.put("linkContent", tempModel.getLinkageInfo());
                    jsonObject.put("linkType", tempModel.getType());
                }
                // Each detail becomes a detailName plus detailType. Delay steps (type 1) send
                // their total seconds instead of a title, e.g. 0 h 2 min 5 s gives 125.
                List<SceneDetailModel> detailModels = db.findAllByWhere(SceneDetailModel.class, "sceneId=" + sceneId);
                JSONArray array = new JSONArray();
                for (SceneDetailModel dModel : detailModels) {
                    JSONObject jsondM = new JSONObject();
                    if (dModel.getType() == 1) {
                        jsondM.put("detailName", dModel.getHour() * 60 * 60 + dModel.getMinute() * 60 + dModel.getSecond());
                    } else {
                        jsondM.put("detailName", dModel.getTitle());
                    }
                    jsondM.put("detailType", dModel.getType());
                    array.put(jsondM);
                }
                jsonObject.put("details", array);

                final EditText descriptionText = (EditText) layoutin.inflate(R.layout.mutiline_edittext, null);
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.NiceAlertDialog))
                        .setTitle(getResources().getString(R.string.input_scene_description_1466))
                        .setView(descriptionText)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Network work runs off the main thread; the outcome returns to
                                // the main thread as what 91 or 92.
                                new Thread() {
                                    public void run() {
                                        try {
                                            String description = descriptionText.getText().toString();
                                            String string = getResources().getString(R.string.without_scene_description_839);
                                            String url;
                                            String result;
                                            if (sceneModel.getShareSceneId() != null && !sceneModel.getShareSceneId().equals("")) {
                                                System.out.println("share update");
                                                url = "http://credit.vendor.example/Credit/index.php/Home/Scene/updateScene";
                                                NameValuePair pair1 = new BasicNameValuePair("linktype", LinkageUtil.getVirtualStr(Integer.parseInt(tempModel.getType())));
                                                NameValuePair pair2 = new BasicNameValuePair("userid", userid);
                                                // A blank or whitespace-only description is replaced
                                                // with the default text, and the JSON metadata is
                                                // sent Base64-encoded.
                                                NameValuePair pair3 = new BasicNameValuePair("scenedes", !description.trim().equals("") ? description : string);
                                                NameValuePair pair4 = new BasicNameValuePair("scenename", sceneModel.getSceneName());
                                                NameValuePair pair5 = new BasicNameValuePair("scenemetadata", Base64Util.encode(jsonObject.toString().getBytes()));
                                                NameValuePair pair6 = new BasicNameValuePair("id", sceneModel.getShareSceneId() + "");
                                                List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                                                pairList.add(pair1);
                                                pairList.add(pair2);
                                                pairList.add(pair3);
                                                pairList.add(pair4);
                                                pairList.add(pair5);
                                                pairList.add(pair6);
                                                result = HttpUtil.post(url, pairList);
                                            } else {
                                                System.out.println("share create");
                                                url = "http://credit.vendor.example/Credit/index.php/Home/Scene/createScene";
                                                NameValuePair pair1 = new BasicNameValuePair("linktype", LinkageUtil.getVirtualStr(Integer.parseInt(tempModel.getType())));
                                                NameValuePair pair2 = new BasicNameValuePair("userid", userid);
                                                NameValuePair pair3 = new BasicNameValuePair("scenedes", !description.trim().equals("") ? description : string);
                                                NameValuePair pair4 = new BasicNameValuePair("scenename", sceneModel.getSceneName());
                                                NameValuePair pair5 = new BasicNameValuePair("scenemetadata", Base64Util.encode(jsonObject.toString().getBytes()));
                                                List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                                                pairList.add(pair1);
                                                pairList.add(pair2);
                                                pairList.add(pair3);
                                                pairList.add(pair4);
                                                pairList.add(pair5);
                                                result = HttpUtil.post(url, pairList);
                                            }
                                            System.out.println("share result:" + result);
                                            // Success is judged by the substring success in the
                                            // response. On a first share the returned sceneid is
                                            // stored as the share id, so later shares go to the
                                            // update endpoint; canShare is then set to no in both
                                            // cases.
                                            if (result.contains("success")) {
                                                if (sceneModel.getShareSceneId() == null || sceneModel.getShareSceneId().equals("")) {
                                                    try {
                                                        JSONObject returnJSON = new JSONObject(result);
                                                        sceneModel.setShareSceneId(returnJSON.getString("sceneid"));
                                                        db.update(sceneModel);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                sceneModel.setCanShare("no");
                                                db.update(sceneModel);

                                                handler.sendEmptyMessage(91);
                                            } else {
                                                handler.sendEmptyMessage(92);
                                            }
                                            // Returning here skips the failure message below,
                                            // which is reached only when the block above threw.
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        handler.sendEmptyMessage(92);
                                    }
                                }.start();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除情景
     */
    private void doDeleteScene(View view) {


        // Status 5 scenes lose only their scene row. Other scenes of kind manually are deleted
        // locally at once, together with their details, linkage details and linkage row. Triggered
        // scenes first get a command that resets every trigger, and their local rows are removed
        // only when handleMessage receives the reply as what 22.
        try {

            TextView scene_id = (TextView) view.findViewById(R.id.scene_id);
            String sceneId = scene_id.getText() + "";

            SceneModel sm = SceneDao.getSceneById(sfa, Integer.parseInt(sceneId));
            if (sm.getStatus() == 5) {
                SceneDao.deleteSceneById(sfa, Integer.parseInt(sceneId));
                loadData();
                sla.notifyDataSetChanged();
            } else {
                // The dialog times out after 40000 ms with a toast; the reply and local-delete
                // paths dismiss it.
                myDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources()
                        .getString(R.string.title_alert), "loading", 40000,
                        new SuperProgressDialog.OnTimeOutListener() {

                            @Override
                            public void onTimeOut(SuperProgressDialog dialog) {
                                Toast.makeText(sfa, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();

                            }
                        });
                TextView dotype = (TextView) view.findViewById(R.id.dotype);
                // Stored for handleMessage case 22, which deletes by this field.
                this.sceneId = sceneId;
                String dotypeStr = dotype.getText() + "";
                if ("manually".equals(dotypeStr)) {
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    SceneDao.deleteSceneById(sfa, Integer.parseInt(sceneId));
                    SceneDao.deleteSceneDetailBySceneId(sfa, "sceneId=" + Integer.parseInt(sceneId));
                    LinkageDetailDao.deleteLinkageDetail(sfa, "linkageId='" + sceneId + "'");
                    LinkageDao.deleteLinkage(sfa, "sceneId='" + sceneId + "'");
                    loadData();
                    sla.notifyDataSetChanged();
                } else {

                    // 将所有触发器重置为不触发
                    LinkageUtil lu = new LinkageUtil();
                    LinkageTempModel ltm = new LinkageTempModel();
                    String phoneMac = "";
                    String linkageChange = "";
                    String[] trignums;
                    LinkageModel linkageModel = LinkageDao
                            .getLinkageBySearch(sfa, "sceneId='" + sceneId
                                    + "'");
                    String linkageNum = linkageModel == null ? "" : linkageModel.getLinkageNum();
                    List<LinkageDetailModel> linkageDetails = LinkageDetailDao
                            .getLinkageBySearch(sfa, "linkageId='"
                                    + sceneId + "'");
                    // Each linkage detail may list several trigger numbers separated by commas.
                    // Each one adds a %-prefixed reset entry, built with all values none and the
                    // unset state, using the password of that detail's device.
                    for (int i = 0; i < linkageDetails.size(); i++) {
                        LinkageDetailModel LinkageDetailModel = linkageDetails
                                .get(i);
                        trignums = lu.getTrignum(LinkageDetailModel).split(",");
                        for (int j = 0; j < trignums.length; j++) {

                            String mac = lu.getMac(LinkageDetailModel);
                            String pwd = DataUtil.getDevicePWD(sfa, mac);
                            ltm = LinkageUtil.setLinkageTemp(ltm, trignums[j], "none", "none", "none", "unset");
                            linkageChange += "%"
                                    + lu.getLinkageChange(ltm, mac, pwd);
                        }
                    }
                    if (linkageModel == null || linkageChange.length() == 0) {
                        // 没有可重置的触发器，直接删除本地情景
                        handler.obtainMessage(22, "").sendToTarget();
                        return;
                    }
                    // The phone MAC is sent in lowercase with dashes, e.g. AA:BB:CC becomes
                    // aa-bb-cc.
                    phoneMac = NetUtil.getMacAddress(getActivity());
                    phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
                    // With entries A and B, linkageChange is %A%B and substring(1) drops the
                    // leading separator, giving wan_phone%%num#mac%%A%B%%linkage.
                    String cmd = "wan_phone%%" + linkageNum + "#" + phoneMac
                            + "%%" + linkageChange.substring(1) + "%%"
                            + "linkage";
                    String userJID = "@deletelinkage.xmpp.vendor.example";
                    LogUtil.logMsg(sfa, "addcj== =======deleteCMD======="
                            + cmd);
                    // The command goes out on its own thread with handler and minaHandler; a
                    // linkage_ack reply in receiveMsg completes the delete.
                    Smart2Thread st2 = new Smart2Thread(cmd, userJID,
                            sfa, null, handler,
                            null, "deletelinkage", minaHandler);
                    st2.start();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric id in the row, is only logged, and the scene and
            // any open dialog are left as they are.
            LogUtil.logMsg(sfa, "addcj== =======deleteCMD=======" + e.toString());
        }
    }

    /**
     * Enters move mode and turns the header's left button into Save. Save leaves move mode,
     * restores the add-scene icon and listener, and writes each row's list index as its orderNo,
     * so the order on screen is stored as 0, 1, 2 and so on.
     */
    private void doMoveScene() {
        HomeMySceneFragment.title_left.setBackgroundResource(0);
        HomeMySceneFragment.title_left.setText("Save");
        HomeMySceneFragment.title_left.setTextColor(Color.WHITE);
        isMoveClick = true;
        scene_list.setDragEnabled(true);
        HomeMySceneFragment.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMoveClick = false;
                scene_list.setDragEnabled(false);
                HomeMySceneFragment.title_left.setBackgroundResource(R.drawable.timerlist_addtimer_selector);
                HomeMySceneFragment.title_left.setText("");
                // Re-installs the add action that the Save listener replaced; it opens the add
                // screen only while HomeMySceneFragment.flag is 1.
                HomeMySceneFragment.title_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeMySceneFragment.flag == 1) {
                            Bundle bd = new Bundle();
                            bd.putString("type", "add");
                            Intent it = new Intent(sfa,
                                    SceneDetailNewActivity.class);
                            it.putExtras(bd);
                            sfa.startActivity(it);
                        }
                    }
                });
                // Each row's scene is reloaded by id and saved with its position, so the order
                // persists only for scenes still present in the database.
                for (int i = 0; i < dataSourceList.size(); i++) {
                    String sceneid = dataSourceList.get(i).get("scene_id") + "";
                    SceneModel sceneModel = SceneDao.getSceneById(sfa, Integer.parseInt(sceneid));
                    sceneModel.setOrderNo(i);
                    SceneDao.updateScene(sfa, sceneModel);
                }

            }
        });
    }

    /**
     * Opens the rename screen with the current name as both title and name and type sceneInfo; the
     * list shows the new name after the reload in onResume.
     */
    private void doRename(View view) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        TextView scene_id = (TextView) view.findViewById(R.id.scene_id);
        String sceneId = scene_id.getText() + "";
        bundle.putInt("id", Integer.parseInt(sceneId));

        SceneModel sceneModel = SceneDao.getSceneById(sfa, Integer.parseInt(sceneId));
        bundle.putString("title", sceneModel.getSceneName());
        bundle.putString("name", sceneModel.getSceneName());
        bundle.putString("type", "sceneInfo");
        intent.setClass(sfa, UpdateTitleActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 执行情景
     */
    public void doScene(int id) {
        // Marks the scene as running (status 2) and shows a progress dialog that times out after
        // 60 * 60 * 1000 = 3600000 ms. It then hands the detail steps, read once here, to a new
        // SceneThread, so edits made during the run do not affect it.
        SceneModel sceneModel = db.findById(id, SceneModel.class);
        List<SceneDetailModel> detailModels = db.findAllByWhere(SceneDetailModel.class, "sceneId=" + id);

        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.start_execute_1517), Toast.LENGTH_SHORT).show();
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(sfa, getResources()
                .getString(R.string.title_alert), getActivity().getResources().getString(R.string.execute_1518), 60 * 60 * 1000,
                new SuperProgressDialog.OnTimeOutListener() {

                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(sfa, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    }
                });
        sceneModel.setStatus(2);
        db.update(sceneModel);
        handler.sendEmptyMessage(1);
        new SceneThread(id, detailModels).start();


    }

    /**
     * Runs a scene's detail steps in order on a background thread. Each step is marked status 1;
     * delays sleep, device commands block on condition until handleMessage records a result, and
     * remote-control steps are left to sendRemoteControl. When every step is done, the scene goes
     * back to status 1 and what 2 is posted.
     */
    class SceneThread extends Thread {
        private List<SceneDetailModel> detailModels;
        private int sceneid;

        public SceneThread(int id, List<SceneDetailModel> list) {
            this.sceneid = id;
            this.detailModels = list;
        }

        @Override
        public void run() {

            // A 100 ms pause comes before every step. currentDetailModel is set only after the
            // step is marked status 1, so handler updates apply to this step.
            for (SceneDetailModel model : detailModels) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                model.setDetailStatus(1);
                db.update(model);
                handler.sendEmptyMessage(1);
                currentDetailModel=model;

                // Type 1 is a delay: the thread sleeps for the stored time, e.g. 0 h 1 min 30 s
                // sleeps 90000 ms, and the step is marked done without any device command.
                if (model.getType() == 1) {
                    long time = getTime(model.getHour(), model.getMinute(), model.getSecond());
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    model.setDetailStatus(2);
                    db.update(model);
                    handler.sendEmptyMessage(1);
                    continue;
                }

                // The lock is taken before sending, so a reply handled on the main thread cannot
                // signal before this thread is waiting; await releases the lock while it waits.
                lock.lock();
                // Type 2 waits with no time limit and continues only when a 111, 112 or 511 case
                // signals.
                if(model.getType()==2){
                    send1K(model.getMac(),model.getAction());
                    try {
                        condition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // For these device types, a missing device posts 112 and a device with isAuth n
                // posts 511, both without waiting. Otherwise the type picks the sender and the
                // thread waits up to 5 seconds, posting 112 if no signal arrives.
                if (model.getType() == 3||model.getType() == 14|| model.getType() == 15 ||model.getType() == 16 ||model.getType() == 17 ||model.getType() == 18 ||model.getType() == 19 ||model.getType() == 20 ||model.getType() == 21 ||model.getType() == 25 ||model.getType() == 60 ||model.getType() == 61 ||model.getType() == 62 || model.getType() == 71) {
                    DeviceModel dm = DeviceDao.getDeviceByMac(getActivity(), model.getMac());
                    if (null == dm) {
                        Message message = new Message();
                        message.what = 112;
                        handler.sendMessage(message);
                    }else if(dm.getIsAuth().equals("n")){
                        Message message = new Message();
                        message.what = 511;
                        handler.sendMessage(message);
                    } else {
                        if (model.getType() == 16) {
                            sendYg(model.getMac(), model.getAction());
                        } else if (model.getType() == 18) {
                            sendKit(model.getMac(), model.getAction());
                        } else if (model.getType() == 19 || model.getType() == 20) {
                            sendMul(model.getMac(), model.getAction());
                        } else if (model.getType() == 21) {
                            sendHumi(model.getMac(), model.getAction());
                        } else if (model.getType() == 25) {
                            sendK1PRO(model.getMac(), model.getAction());
                        } else if (model.getType() == 60) {
                            sendKlight(model.getMac(), model.getAction());
                        } else if (model.getType() == 61 ||model.getType() == 62) {
                            sendDoorbell(model.getMac(), model.getAction());
                        } else if (model.getType() == 71) {
                            sendHealthpot(model.getMac(), model.getAction());
                        } else {
                            send2K(model.getMac(), model.getAction());
                        }
                        try {
                            boolean b = condition.await(5, TimeUnit.SECONDS);
                            if (!b) {
                                Message message = new Message();
                                message.what = 112;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Type 6 air-control step: a missing remote control is marked failed at once, and
                // the lock is released before skipping to the next step. Otherwise the command is
                // sent and waited on for up to 5 seconds.
                if (model.getType() == 6) {
                    RemoteControlModel controlModel = db.findById(model.getControlId(), RemoteControlModel.class);
                    if (controlModel == null) {
                        currentDetailModel.setDetailStatus(3);
                        db.update(currentDetailModel);
                        handler.sendEmptyMessage(1);
                        lock.unlock();
                        continue;
                    }
                    sendAirControl(model.getControlId(), model.getGroupString());
                    try {
                        boolean b = condition.await(5, TimeUnit.SECONDS);
                        if (!b) {
                            Message message = new Message();
                            message.what = 112;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The lock is released before remote-control steps because sendRemoteControl takes
                // it around each key press itself.
                lock.unlock();
                int modelType = model.getType();
                // Types 4, 5 and 7 to 13 replay recorded key presses; a missing remote control
                // marks the step failed and moves on.
                if (modelType == 4 || modelType == 10 || modelType == 11 || modelType == 5 || modelType == 7 || modelType == 8 || modelType == 9 || modelType == 12 || modelType == 13) {
                    RemoteControlModel controlModel = db.findById(model.getControlId(), RemoteControlModel.class);
                    if (controlModel == null) {
                        currentDetailModel.setDetailStatus(3);
                        db.update(currentDetailModel);
                        handler.sendEmptyMessage(1);
                        continue;
                    }
                    if (controlModel != null && controlModel.getPort() == 3035) {
                    }
                    sendRemoteControl(model.getControlId(), model.getRecordIdx());
                    handler.sendEmptyMessage(1);
                }
            }

            // The scene is reloaded by id and set back to status 1 before what 2 reports
            // completion.
            SceneModel sceneModel = db.findById(sceneid, SceneModel.class);
            sceneModel.setStatus(1);
            db.update(sceneModel);

            handler.sendEmptyMessage(2);
            iscancel = false;
        }

        /**
         * Converts the delay to milliseconds, e.g. 1 h 2 min 3 s gives 3600000 + 120000 + 3000 =
         * 3723000.
         */
        private long getTime(int hour, int minute, int second) {
            return minute * 60 * 1000 + hour * 60 * 60 * 1000 + second * 1000;
        }

        /**
         * Action 1 sends close and any other action sends open. Smart1Thread receives the full
         * command plus the pieces before and after a confirm step. The direct flag is true only
         * when the stored device has isDirect 1.
         */
        private void send1K(String mac,int action){
            String state="open";
            if(action==1){
                state="close";
            }
            String pwd = "nopassowrd";
            String cmd = "wan_phone%" + mac+"%" + pwd+"%" + state+
                    "%request";
            String confirmBeforeCmd = "wan_phone%" + mac+ "%" + pwd+ "%" + "confirm#";
            String confirmAfterCmd = "%request";
            DeviceModel model = DeviceDao.getDeviceByMac(getActivity(), mac);
            boolean b=false;
            if(model!=null&&model.getIsDirect()==1){
                b=true;
            }
            Smart1Thread st = new Smart1Thread(cmd, confirmBeforeCmd, confirmAfterCmd, handler, 45398, b,getActivity());
            st.start();
        }

        /**
         * Action 1 sends the quit operation and any other action the remind operation with 60. The
         * password comes from DataUtil.getDevicePWD, not from the device row.
         */
        private void sendYg(String mac, int action) {
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String pwd = DataUtil.getDevicePWD(getActivity(), mac);
            String message = "wan_phone%" + phoneMac + "%" + pwd + "%" + "operate#3034#" + "remind#" + 60 + "#%uart";
            if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + pwd + "%" + "operate#3034#" + "quit%uart";
            }
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Action 1 closes the relay, 2 opens the light and 3 closes it; 0 or any other value opens
         * the relay. The device row exists here because run checked it before choosing a sender.
         */
        private void send2K(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open%relay";
            if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close%relay";
            }else if(action==2){
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open%light";
            }else if(action==3){
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close%light";
            }
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Action 1 sends close%humi and any other action sends open%humi.
         */
        private void sendHumi(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open%humi";
            if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close%humi";
            }
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * The same relay open and close as send2K, without the light actions.
         */
        private void sendK1PRO(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open%relay";
            if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close%relay";
            }
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Action 1 sends close%klight and any other action sends open%klight.
         */
        private void sendKlight(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open%klight";
            if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close%klight";
            }
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Picks the sound to play. An action below the number of stored sounds uses that sound's
         * id; higher actions count on past them from 1, e.g. with 2 stored sounds action 3 gives
         * 2. With no list, action + 1 is used.
         */
        private void sendDoorbell(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            List<DoorbellSoundModel> sounds =  DoorbellSoundDao.findDoorbellSoundByMac(getActivity(), mac);
            String soundId;
            if(sounds!=null) {
                if(action < sounds.size()) {
                    soundId = sounds.get(action).getId();
                }else{
                    soundId=""+(action-sounds.size()+1);
                }
            } else {
                soundId=""+(action+1);
            }

            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "play#music#" + soundId + "%doorbell";
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Builds a trans_req command for this device. The field values for the chosen action come
         * from the saved healthpot row for that mode when one exists, otherwise from the defaults
         * set here. sendSwitch turns them into two-digit hex fields followed by a checksum, and
         * the result is framed by the fixed F1D102E0 prefix and FA suffix.
         */
        private void sendHealthpot(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String healthpot_model;
            long defGl = 1;
            long defBlTimer = 5;
            long defTemp = 60;
            long hhTime = 8;
            long hmTime = 0;
            long defTime;
            String isOrder = "1";
            String isRemoval = "1";
            HealthpotModel healthpotModel;
            StringBuilder sb = new StringBuilder();
            if (action == 0) {
                healthpot_model = "000001";
                isOrder = "1";
                defGl = 255;
                defBlTimer = 255;
                healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, healthpot_model);
                if (healthpotModel == null) {
                    defTime = 480;
                    defTemp = 60;
                } else {
                    isRemoval = healthpotModel.getSaveRemoval();
                    defTime = Integer.parseInt(healthpotModel.getSaveTime());
                    defTemp = Integer.parseInt(healthpotModel.getSaveTemp());
                }
                // Saved times are in minutes and are split into hours and minutes, e.g. 480 gives
                // 8 and 0.
                hhTime = defTime / 60;
                hmTime = defTime % 60;
                // The mode bits are isRemoval, isOrder and the six-bit model, e.g. 1, 1 and 000001
                // form 11000001, which is 193 or C1 in hex.
                sb.append(isRemoval);
                sb.append(isOrder);
                sb.append(healthpot_model);
            } else if (action == 1) {
                healthpot_model = "000010";
                isOrder = "1";
                isRemoval = "1";
                healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, healthpot_model);
                if (healthpotModel == null) {
                    defGl = 3;
                    defBlTimer = 10;
                    defTime = 480;
                    defTemp = 60;
                } else {
                    defGl = Integer.parseInt(healthpotModel.getSaveGl());
                    defBlTimer = Integer.parseInt(healthpotModel.getSaveBlTimer());
                    defTime = Integer.parseInt(healthpotModel.getSaveTime());
                    defTemp = Integer.parseInt(healthpotModel.getSaveTemp());
                }
                hhTime = defTime / 60;
                hmTime = defTime % 60;
                sb.append(isRemoval);
                sb.append(isOrder);
                sb.append(healthpot_model);
            } else if (action == 2) {
                healthpot_model = "000011";
                isOrder = "1";
                isRemoval = "1";
                defGl = 255;
                healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, healthpot_model);
                if (healthpotModel == null) {
                    defBlTimer = 40;
                    defTime = 480;
                    defTemp = 60;
                } else {
                    defBlTimer = Integer.parseInt(healthpotModel.getSaveBlTimer());
                    defTime = Integer.parseInt(healthpotModel.getSaveTime());
                    defTemp = Integer.parseInt(healthpotModel.getSaveTemp());
                }
                hhTime = defTime / 60;
                hmTime = defTime % 60;
                sb.append(isRemoval);
                sb.append(isOrder);
                sb.append(healthpot_model);
            } else if (action == 3) {
                healthpot_model = "000100";
                isOrder = "1";
                isRemoval = "1";
                defGl = 255;
                healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, healthpot_model);
                if (healthpotModel == null) {
                    defBlTimer = 40;
                    defTime = 480;
                    defTemp = 70;
                } else {
                    defBlTimer = Integer.parseInt(healthpotModel.getSaveBlTimer());
                    defTime = Integer.parseInt(healthpotModel.getSaveTime());
                    defTemp = Integer.parseInt(healthpotModel.getSaveTemp());
                }
                hhTime = defTime / 60;
                hmTime = defTime % 60;
                sb.append(isRemoval);
                sb.append(isOrder);
                sb.append(healthpot_model);
            } else if (action == 4) {
                healthpot_model = "000101";
                isOrder = "1";
                isRemoval = "1";
                healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, healthpot_model);
                if (healthpotModel == null) {
                    defGl = 3;
                    defBlTimer = 40;
                    defTime = 480;
                    defTemp = 70;
                } else {
                    defGl = Integer.parseInt(healthpotModel.getSaveGl());
                    defBlTimer = Integer.parseInt(healthpotModel.getSaveBlTimer());
                    defTime = Integer.parseInt(healthpotModel.getSaveTime());
                    defTemp = Integer.parseInt(healthpotModel.getSaveTemp());
                }
                hhTime = defTime / 60;
                hmTime = defTime % 60;
                sb.append(isRemoval);
                sb.append(isOrder);
                sb.append(healthpot_model);
            } else if (action == 5) {
                healthpot_model = "000110";
                isOrder = "1";
                isRemoval = "1";
                defTemp = 255;
                healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, healthpot_model);
                if (healthpotModel == null) {
                    defGl = 6;
                    defBlTimer = 5;
                } else {
                    defGl = Integer.parseInt(healthpotModel.getSaveGl());
                    defBlTimer = Integer.parseInt(healthpotModel.getSaveBlTimer());
                }
                // Action 5 sends 0xff in both time fields instead of a saved time.
                hhTime = 0xff;
                hmTime = 0xff;
                sb.append(isRemoval);
                sb.append(isOrder);
                sb.append(healthpot_model);
            }
            // The checksum sums the four prefix bytes and every field byte; each toHexString and
            // parseLong pair returns its value unchanged. For action 0 with no saved row, the
            // fields are 255, 255, 60, 8, 0, 255, 255 and 193, and the prefix adds 676, giving
            // 1957, which is 7A5 in hex.
            Long total = Long.parseLong("F1", 16)
                    + Long.parseLong("D1", 16)
                    + Long.parseLong("02", 16)
                    + Long.parseLong("E0", 16)
                    + Long.parseLong(Long.toHexString(defBlTimer), 16)
                    + Long.parseLong(Long.toHexString(defGl), 16)
                    + Long.parseLong(Long.toHexString(defTemp), 16)
                    + Long.parseLong(Long.toHexString(hhTime), 16)
                    + Long.parseLong(Long.toHexString(hmTime), 16)
                    + Long.parseLong(Long.toHexString(0xff), 16)
                    + Long.parseLong(Long.toHexString(0xff), 16)
                    + Long.parseLong(Long.toHexString(Integer.parseInt(sb.toString(), 2)), 16);
            String msg = sendSwitch(defBlTimer, defGl, defTemp, hhTime, hmTime, 0xff, 0xff, sb.toString(), total);
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%F1D102E0" + msg + "FA%trans_req";
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID,
                    message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Pads each value to two upper-case hex digits, e.g. 5 becomes 05 and 60 becomes 3C. It
         * keeps only the last two hex digits of total as the checksum, e.g. 7A5 gives A5. total is
         * never below the 676 prefix sum, so there are always at least three digits to cut from.
         */
        public String sendSwitch(long makeTime, long makeGl, long defTemp,long hhTime, long hmTime, long orderHh, long orderHm, String mode, long total) {
            String cmd_th = Long.toHexString(makeTime).length() < 2 ? "0"
                    + Long.toHexString(makeTime).toUpperCase() : Long
                    .toHexString(makeTime).toUpperCase();
            String cmd_gl = Long.toHexString(makeGl).length() < 2 ? "0"
                    + Long.toHexString(makeGl).toUpperCase() : Long
                    .toHexString(makeGl).toUpperCase();
            String cmd_temp = Long.toHexString(defTemp).length() < 2 ? "0"
                    + Long.toHexString(defTemp).toUpperCase() : Long
                    .toHexString(defTemp).toUpperCase();
            String cmd_hh = Long.toHexString(hhTime).length() < 2 ? "0"
                    + Long.toHexString(hhTime).toUpperCase() : Long
                    .toHexString(hhTime).toUpperCase();
            String cmd_hm = Long.toHexString(hmTime).length() < 2 ? "0"
                    + Long.toHexString(hmTime).toUpperCase() : Long
                    .toHexString(hmTime).toUpperCase();
            String cmd_orderhh = Long.toHexString(orderHh).length() < 2 ? "0"
                    + Long.toHexString(orderHh).toUpperCase() : Long
                    .toHexString(orderHh).toUpperCase();
            String cmd_orderhm = Long.toHexString(orderHm).length() < 2 ? "0"
                    + Long.toHexString(orderHm).toUpperCase() : Long
                    .toHexString(orderHm).toUpperCase();
            String cmd_mode = Long
                    .toHexString(Integer.parseInt(mode, 2))
                    .length() < 2 ? "0" + Long.toHexString(Integer.parseInt(mode, 2)) : Long
                    .toHexString(Integer.parseInt(mode, 2)).toUpperCase();
            String cmd_total = Long.toHexString(total).substring(Long.toHexString(total).length() - 2).toUpperCase();
            String cmd = cmd_th + cmd_gl + cmd_temp + cmd_hh + cmd_hm + cmd_orderhh + cmd_orderhm + cmd_mode + cmd_total;
            return cmd;

        }

        /**
         * Actions 0 to 5 open and close relays 1 to 3 in pairs. Actions 6 and 7 switch usb 1 on
         * version 7 devices and relay 4 otherwise, and 8 and 9 switch usb 2.
         */
        private void sendMul(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String message = "";
            if (action == 0) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open1%relay";
            } else if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close1%relay";
            } else if (action == 2) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open2%relay";
            } else if (action == 3) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close2%relay";
            } else if (action == 4) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open3%relay";
            } else if (action == 5) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close3%relay";
            } else if (action == 6) {
                if (deviceModel.getVersion() == 7) {
                    message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open1%usb";
                } else {
                    message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open4%relay";
                }
            } else if (action == 7) {
                if (deviceModel.getVersion() == 7) {
                    message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close1%usb";
                } else {
                    message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close4%relay";
                }
            } else if (action == 8) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "open2%usb";
            } else if (action == 9) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "close2%usb";
            }
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * Action 1 sends the 3039 close%usb operation and any other action sends the open one.
         */
        private void sendKit(String mac, int action) {
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), mac);
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = mac + "@xmpp.vendor.example";
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#3039#open%usb";
            if (action == 1) {
                message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#3039#close%usb";
            }
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
        }

        /**
         * 执行空调
         */
        private void sendAirControl(int airId, String groupString) {
            // Sends the stored brand and brand type with groupString to the remote control's
            // device, and returns without sending when the remote control or its device row is
            // missing.
            RemoteControlModel controlModel = db.findById(airId, RemoteControlModel.class);
            if (controlModel == null) {
                return;
            }
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = controlModel.getMac() + "@xmpp.vendor.example";
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), controlModel.getMac());
            if (deviceModel == null) {
                return;
            }
            String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#3031#emityun#" + controlModel.getBrand() + "&" + controlModel.getBrandType() + "#" + groupString + "%uart";
            XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), null, null, null, "",minaHandler);
        }

        /**
         * Replays a recorded key sequence. recordIdx is a comma-separated list of SceneRecordModel
         * ids, and empty entries are skipped. Each sent key waits up to 3 seconds for a signal,
         * and any timeout makes the final status 3 instead of 2.
         */
        private void sendRemoteControl(int controlId, String recordIdx) {
            boolean isSuccess = true;
            RemoteControlModel controlModel = db.findById(controlId, RemoteControlModel.class);
            if (controlModel == null) {
                return;
            }
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(getActivity(), controlModel.getMac());
            if (deviceModel == null) {
                return;
            }
            String phoneMac = NetUtil.getMacAddress(getActivity());
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String userJID = controlModel.getMac() + "@xmpp.vendor.example";

            String[] idx = recordIdx.split(",");
            long time = new Date().getTime();

            for (int i = 0; i < idx.length; i++) {
                // Cancelling marks the step failed and stops before the next key.
                if (iscancel) {
                    currentDetailModel.setDetailStatus(3);
                    db.update(currentDetailModel);
                    return;
                }
                String id = idx[i];
                if (id.equals("")) {
                    continue;
                }
                int d = Integer.parseInt(id);
                SceneRecordModel recordModel = db.findById(d, SceneRecordModel.class);
                // The first entry only sets the time base and is sent at once. Later entries sleep
                // for the gap between press times, plus one extra second when the gap is under
                // 1000 ms; e.g. presses at 1000 and 1400 sleep 400 and then 1000 ms.
                if (i == 0) {
                    time = recordModel.getPressTime();
                } else {
                    long nextTime = recordModel.getPressTime();
                    long timex = nextTime - time;
                    try {
                        Thread.sleep(timex);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (timex < 1000) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    time = nextTime;
                }
                // begin and end records only move the time base and send nothing.
                if (recordModel.getButtonName().equals("begin") || recordModel.getButtonName().equals("end")) {
                    continue;
                }
                // Control types 7, 8 and 10 send getButtonEname with a per-type prefix instead of
                // a learned code.
                if (controlModel.getType() == 7 || controlModel.getType() == 8 || controlModel.getType() == 10) {
                    String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#3031#emityun#xiaomi_tv_" + recordModel.getButtonEname() + "%uart";
                    if (controlModel.getType() == 8) {
                        message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#3031#emityun#apple_tv_" + recordModel.getButtonEname() + "%uart";
                    } else if (controlModel.getType() == 10) {
                        message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#3031#emityun#gehua_tv_" + recordModel.getButtonEname() + "%uart";
                    }
                    XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
                    lock.lock();
                    try {
                        boolean b = condition.await(3, TimeUnit.SECONDS);
                        if (!b) {
                            Message m = new Message();
                            isSuccess = false;
                            m.arg1 = 112;
                            handler.sendMessage(m);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lock.unlock();
                    continue;
                }
                // A learned code is looked up by button id, and by button name when none matches
                // or the id is 0. Keys with no code are skipped without waiting; otherwise the
                // first match is sent.
                List<RemoteControlCodeModel> codeModels = db.findAllByWhere(RemoteControlCodeModel.class, "remoteControlId=" + controlId + " and buttonId=" + recordModel.getButtonId());
                if (codeModels == null || codeModels.size() == 0 || recordModel.getButtonId() == 0) {
                    codeModels = db.findAllByWhere(RemoteControlCodeModel.class, "remoteControlId=" + controlId + " and buttonName='" + recordModel.getButtonName() + "'");
                }
                if (codeModels == null || codeModels.size() == 0) {
                    continue;
                }
                RemoteControlCodeModel codeModel = codeModels.get(0);

                int port = controlModel.getPort();
                String message = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%" + "operate#" + port + "#emit#" + controlModel.getDname() + "#" + codeModel.getCodeNo() + "%uart";
                XMPPUtil.getInstance(getActivity()).sendEncodeMessage(userJID, message, getActivity(), handler, phoneMac, deviceModel, "",minaHandler);
                // The lock is held only around the wait, so handleMessage can signal once a reply
                // arrives.
                lock.lock();
                try {
                    boolean b = condition.await(3, TimeUnit.SECONDS);
                    if (!b) {
                        Message m = new Message();
                        isSuccess = false;
                        m.arg1 = 112;
                        handler.sendMessage(m);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                lock.unlock();
            }
            if (isSuccess) {
                currentDetailModel.setDetailStatus(2);
            } else {
                currentDetailModel.setDetailStatus(3);
            }
            db.update(currentDetailModel);
        }

    }

    /**
     * The header's left button opens the add-scene screen, and scene_sm opens a web page through
     * DataUtil.openWeb. scene_sm_close hides both banner views and stores false, so onCreateView
     * keeps them hidden later.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonheaderleftbtn:
                Bundle bd = new Bundle();
                bd.putString("type", "add");
                Intent it = new Intent(sfa,
                        SceneDetailNewActivity.class);
                it.putExtras(bd);
                sfa.startActivity(it);
                break;

            case R.id.scene_sm:
                DataUtil.openWeb(sfa, "http://cjsm.vendor.example");
                break;

            case R.id.scene_sm_close:
                LocalInfoUtil.saveValue(sfa, "sceneSm", "isSceneSmShow", false);
                scene_sm.setVisibility(View.GONE);
                scene_sm_close.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
