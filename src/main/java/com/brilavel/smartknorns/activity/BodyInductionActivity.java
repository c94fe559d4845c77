/*
 * Shows a ZigBee motion sensor screen: a bar chart of recent data, a paged history list, and a
 * push switch with a push time window. Requests go out either by starting a Smart2Thread with an
 * address built on CommonMap.XMPPSERVERADDRESS, or directly through MinaUtil. Replies arrive in
 * receiveMsg, which splits the %-separated fields and either sets fields directly or posts a
 * Message to handler. handleMessage, on the main thread, formats the push window and merges
 * history pages into the list shared with the adapter. onResume sends the status, timer and chart
 * queries again each time the screen returns, and onPause destroys the chart.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.ZigBeeDeviceRootActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.adapter.BodyListViewAdapter;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.AutoListView;
import com.brilavel.smartknorns.component.SuperBarChatView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class BodyInductionActivity extends ZigBeeDeviceRootActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener, MinaListener, MinaResponseTimeOutListener, Handler.Callback {

    private BodyListViewAdapter adapter;
    /**
     * Backing list for the adapter; only handleMessage changes it, and onLoad uses its size as the
     * offset of the next page.
     */
    private List<String> list = new ArrayList<>();

    //message对象
    private static final int MSG_DELETE_NODE = 5258;

    //handler对象
    private Handler handler;

    /**
     * Holds whichever progress dialog was opened last, by initData or by the push switch;
     * receiveMsg dismisses it only once both push flags are true, and doWhenTimeOut dismisses it
     * on a timeout.
     */
    private SuperProgressDialog myDialog;

    //按钮
    private ImageButton scene_control_menu;

    //弹出窗口
    private PopupWindow pop;

    @InjectView(R.id.layout_zigbee_offline)
    RelativeLayout layout_zigbee_offline;

    /**
     * Holds the last reported state; the switch treats any value other than open, including null,
     * as closed and asks for open next.
     */
    private String pushState;
    private String openTime, closeTime, repeat;
    private RelativeLayout body_timer_layout;
    private SwitchButton body_push_en;
    /**
     * isOK is set by a push_ack reply and isGetPushTimeOK by a check_push_timer_resp reply;
     * onResume clears both, and the switch and the time row refuse to act until their flag is
     * true.
     */
    private boolean isOK = false, isGetPushTimeOK = false;
    private TextView body_timer;
    //图表
    private SuperBarChatView body_bar;
    private HorizontalScrollView mainview;
    /**
     * Last chart data that drew; onResume redraws it because onPause destroys the chart.
     */
    private String mLogMsg;

    //mina连接
    private MinaHandler minaHandler;

    //设备类
    private DeviceModel model;
    /**
     * Set only for device versions 9 and 19, otherwise null; it is placed in every request string.
     */
    private String pwd;

    //xml布局中的数据
    private AutoListView lstv;

    @Override
    protected void getCheckZigBeeStatusResponse(DeviceNodeBean nodeBean) {

    }

    @OnClick(R.id.layout_zigbee_offline)
    public void clickOffline() {
        DataUtil.openWeb(this, "file:///android_asset/html/deviceoffline.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, which looks up layout_zigbee_offline
        // in it.
        setContentView(R.layout.body_response);
        ButterKnife.inject(this);
        initCommonHeader(-1);

        //初始化标题栏
        initTopbar();
        //初始化数据
        initDeviceData();
        // initView runs last because it starts the first history request, which needs minaHandler
        // and pwd from initDeviceData.
        initView();
    }

    @Override
    protected void initMenu(IMenu iMenu) {
        // Each menu item runs its lambda when chosen; the menu is shown from the right header
        // button in onClick.
        iMenu.addOption(new ModifyName(() -> {
            modifyNodeName();
        }));
        iMenu.addOption(new DeviceInfo(() -> showZigBeeDeviceInfo()));
        iMenu.addOption(new RemoveZigBeeDevice(() -> deleteDevice()));
    }

    @Override
    protected void showOfflineDialog() {
        layout_zigbee_offline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideOfflineDialog() {
        layout_zigbee_offline.setVisibility(View.GONE);
    }

    private void initView() {
        body_bar = (SuperBarChatView) findViewById(R.id.body_bar);
        body_timer = (TextView) findViewById(R.id.text_push_time);
        body_push_en = (SwitchButton) findViewById(R.id.switch_push);
        body_timer_layout = (RelativeLayout) findViewById(R.id.layout_push_time_setting);
        // The time row is handled in onClick, whose layout_push_time_setting case checks
        // isGetPushTimeOK first.
        body_timer_layout.setOnClickListener(this);
        mainview = (HorizontalScrollView) findViewById(R.id.mainview);
        lstv = (AutoListView) findViewById(R.id.lstv);
        adapter = new BodyListViewAdapter(this, list);
        lstv.setAdapter(adapter);
        lstv.setOnRefreshListener(this);
        lstv.setPageSize(13);
        lstv.setOnLoadListener(this);
        // lstv and adapter must exist before initData, since its reply is appended to list through
        // handleMessage.
        initData();
        body_push_en.setOnChangedListener((buttonView, isChecked) -> {
            // Until a push_ack reply has set isOK the current state is unknown, so the change is
            // refused with a toast.
            if (!isOK) {
                Toast.makeText(this, getResources().getString(R.string.ddinfo_get), Toast.LENGTH_LONG).show();
                return;
            }
            // This dialog replaces myDialog; receiveMsg dismisses it once both flags are true, and
            // the lambda passed in shows a timeout toast.
            myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_loading), 40500, dialog -> Toast.makeText(this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show());
            final String mPushState;
            // The request asks for the opposite of the last reported state; pushState itself
            // changes only when the push_ack reply arrives.
            if ("open".equals(pushState)) {
                mPushState = "close";
            } else {
                mPushState = "open";
            }
            // Fields are %-separated, e.g. with address A, password P and current state open:
            // wan_phone%A%P%close%push_request.
            String context = "wan_phone%" + mLongAddress + "%" + pwd + "%" + mPushState + "%push_request";
            String tolongaddress = mLongAddress + "@updateBaiduPushStatus." + CommonMap.XMPPSERVERADDRESS;
            new Smart2Thread(context, tolongaddress, this, "", null, null, "updateBaiduPushStatus", minaHandler).start();
        });
    }

    private void initDeviceData() {
        Bundle bundle = getIntent().getExtras();
        // The activity is passed for both its MinaListener and MinaResponseTimeOutListener roles,
        // whose callbacks are receiveMsg and doWhenTimeOut.
        minaHandler = new MinaHandler(this, this);
        // Built in onCreate with this activity as callback, so messages sent from worker threads
        // are handled on the main thread in handleMessage.
        handler = new Handler(this);
        // If no device is found for mDeviceMac, model is null and pwd stays null.
        model = DeviceDao.getDeviceByMac(this, mDeviceMac);
        if (model != null) {
            if (model.getVersion() == 9 || model.getVersion() == 19) {
                pwd = model.getPassword();
            }
        }
    }

    /**
     * 描述：初始化标题栏
     */
    private void initTopbar() {
        commonheadertitle.setText(getResources().getString(R.string.zigbee_title_motion_sensor));
        // Both header buttons are handled in onClick: left finishes, right shows the option menu.
        commonheaderrightbtn.setOnClickListener(this);
        commonheaderleftbtn.setOnClickListener(this);
    }

    private void initData() {
        // 5000 ms progress dialog for the first history page.
        myDialog = ShowDialogUtil
                .showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_loading), 5000,
                        dialog -> Toast.makeText(this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show());
        // The #0 offset asks for the first page, while onLoad sends list.size(); with address A
        // and password P this is wan_phone%A%P%get_rt_data#0%rt_new_requst.
        final String content = "wan_phone%" + mLongAddress + "%" + pwd + "%" + "get_rt_data" + "#" + 0 + "%" + "rt_new_requst";
        try {
            // Unlike the Smart2Thread requests, this goes directly through MinaUtil as queryRtNew:
            // followed by the encoded content; a failure is only printed.
            MinaUtil.sendMsg(minaHandler, "queryRtNew" + ":" + EncryptUtil.minaEncode(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // Only removeNode acknowledgements are forwarded, as MSG_DELETE_NODE carrying the raw
        // text; all other events are ignored here.
        String msg = event.msg;
        if (msg.endsWith("%zigbeeack")) {
            if (msg.contains("%operate#removeNode")) {
                Message message = handler.obtainMessage();
                message.what = MSG_DELETE_NODE;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void showXMPPDisconnectDialog() {
    }

    @Override
    protected void hideXMPPDisconnectDialog() {
    }

    @Override
    protected void hasNewVersion(boolean hasNew) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void doWhenTimeOut(IoSession session) {
        // myDialog is null if no dialog has been opened yet; the toast below shows either way.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        Toast.makeText(this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public void receiveMsg(Object message) {
        // Field 3 of a %-separated reply carries the payload. The rt_ack test uses contains and
        // runs first, so any reply containing rt_ack goes to the chart; the other replies match on
        // their ending.
        String result = message + "";
        if ((message + "").contains("rt_ack")) {
            drawGraph(result, 5);
        } else if (result.endsWith("push_ack")) {
            pushState = result.split("%")[3];
            body_push_en.setChecked(pushState.equals("open"));
            // isOK stays true until onResume clears it.
            isOK = true;
        } else if (result.endsWith("check_push_timer_resp")) {
            // Field 3 holds #-separated values whose elements 1, 2 and 3 are open time, close time
            // and repeat; e.g. x#0800#1800#1 gives openTime 0800, closeTime 1800, repeat 1.
            String time = result.split("%")[3];
            openTime = time.split("#")[1];
            closeTime = time.split("#")[2];
            repeat = time.split("#")[3];
            isGetPushTimeOK = true;
            // The shown text is set in handleMessage case 23.
            Message msg = Message.obtain();
            msg.what = 23;
            handler.sendMessage(msg);
        } else if (result.endsWith("rt_new_ack")) {
            // Only this reply is decoded before splitting; the others are parsed as received.
            String decodedResult = EncryptUtil.decode(message.toString());
            String[] keyVal = decodedResult.split("%");
            String rntNewData = keyVal[3];
            String[] newArray = rntNewData.split("#");
            List<String> mList = new ArrayList<>();
            List<String> b = Arrays.asList(newArray);
            for (String object : b) {
                // Blank entries, such as the empty first element left by a leading #, are dropped.
                if (object.trim().equals("")) {
                    continue;
                }
                mList.add(object);
            }
            Message msg = new Message();
            // what 1 appends in handleMessage, so every rt_new_ack page, including the first from
            // initData, is added after the existing items.
            msg.what = 1;
            msg.obj = mList;
            handler.sendMessage(msg);
        }
        // The dialog closes only after both the push state and the push timer have been reported;
        // every reply checks this again.
        if (myDialog != null && isOK && isGetPushTimeOK) {
            myDialog.dismiss();
        }
    }

    /**
     * Draws the data once and, if the chart is not ready, tries again 200 ms later without
     * blocking the thread, up to the given number of tries. mLogMsg keeps the last data that drew,
     * so onResume can draw it again.
     */
    private void drawGraph(final String result, final int tries) {
        // With tries 5 the chart is tried at 0, 200, 400, 600 and 800 ms; if mDraw still returns
        // false the data is dropped and mLogMsg keeps its older value.
        if (body_bar.mDraw(result, "body")) {
            mLogMsg = result;
        } else if (tries > 1) {
            handler.postDelayed(() -> drawGraph(result, tries - 1), 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause hid and destroyed the chart, so it is shown again and, if data had drawn before,
        // redrawn after 500 ms.
        body_bar.setVisibility(View.VISIBLE);
        if (mLogMsg != null && !mLogMsg.isEmpty()) {
            handler.postDelayed(() -> {
                drawGraph(mLogMsg, 5);
            }, 500);
        }
        // Both flags are cleared so the switch and the time row wait for fresh replies to the
        // requests below.
        isGetPushTimeOK = false;
        isOK = false;
        // With address A and password P: wan_phone%A%P%check%push_request; receiveMsg reads the
        // push_ack reply.
        String context = "wan_phone%" + mLongAddress + "%" + pwd + "%check%push_request";
        String tolongaddress = mLongAddress + "@getBaiduPushStatus." + CommonMap.XMPPSERVERADDRESS;
        new Smart2Thread(context, tolongaddress, this, "", null, null, "getBaiduPushStatus", minaHandler).start();
        // Timer query for the body type; its fields are read from a check_push_timer_resp reply in
        // receiveMsg.
        context = "wan_server%" + mLongAddress + "%" + pwd + "%body#check%check_push_timer_req";
        tolongaddress = mLongAddress + "@getPushTimer." + CommonMap.XMPPSERVERADDRESS;
        new Smart2Thread(context, tolongaddress, this, "", null, null, "getPushTimer", minaHandler).start();
        // Chart data query; an rt_ack reply is drawn by drawGraph.
        context = "wan_phone%" + mLongAddress + "%" + pwd + "%" + "get_rt_data" + "%rt_requst";
        tolongaddress = mLongAddress + "@queryRt." + CommonMap.XMPPSERVERADDRESS;
        new Smart2Thread(context, tolongaddress, this, "", null, null, "queryRt", minaHandler).start();
        mainview.setVisibility(View.VISIBLE);
        // post runs after layout, so scrollTo acts on measured content; HorizontalScrollView
        // clamps 5000 to its scroll range, which shows the right end.
        mainview.post(() -> {
            mainview.scrollTo(5000, 0);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The chart is destroyed on every pause; mLogMsg lets onResume draw it again.
        body_bar.destroy();
        body_bar.setVisibility(View.INVISIBLE);
        mainview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The node status and version replies (140, 145) are the base class's.
        super.handleMessage(msg);
        switch (msg.what) {
            case 23:
                // A null openTime, as before any timer reply, or the value all shows the all-day
                // text.
                if (openTime != null && !openTime.equals("all")) {
                    try {
                        // Each time goes through TimerUtil.getTime, SystemUtils.convert and
                        // editAMOrPM, joined by " - "; any exception is printed and leaves the old
                        // text.
                        String str = TimeUtil.INSTANCE.editAMOrPM(this, SystemUtils.convert(TimerUtil.getTime(openTime))) + " - " +
                                TimeUtil.INSTANCE.editAMOrPM(this, SystemUtils.convert(TimerUtil.getTime(closeTime)));
                        body_timer.setText(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    body_timer.setText(getResources().getString(R.string.all_day));
                break;
            default:
                break;
        }
        // Only list replies reach this block. what 0 replaces the list and what 1 appends to it.
        // loadData sends the current list again, which ends the pull-to-refresh.
        if (msg.obj instanceof List) {
            List<String> tmpList = (List<String>) msg.obj;
            switch (msg.what) {
                case 0:
                    lstv.onRefreshComplete();
                    list.clear();
                    list.addAll(tmpList);
                    break;
                case 1:
                    lstv.onLoadComplete();
                    // An empty page leaves list unchanged but still ends the loading state.
                    if (tmpList.size() > 0)
                        list.addAll(tmpList);
                    break;
            }
            if (tmpList != null) {
                // setResultSize gets the size of this reply alone, not of the merged list.
                lstv.setResultSize(tmpList.size());
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonheaderleftbtn:
                finish();
                break;
            case R.id.commonheaderrightbtn:
                iMenu.show(commonheaderrightbtn);
                break;
            case R.id.layout_push_time_setting:
                // The timer reply is needed first, because the current window and repeat are
                // passed on.
                if (!isGetPushTimeOK) {
                    Toast.makeText(this, getResources().getString(R.string.ddinfo_get), Toast.LENGTH_LONG).show();
                    return;
                }
                // Converts the shown text back: the all-day text is kept as is, otherwise the text
                // is split at - into start and end, and each part goes through
                // SystemUtils.convert.
                String strOld = body_timer.getText() + "";
                String strNew;
                if (getResources().getString(R.string.all_day).equals(strOld)) {
                    strNew = getResources().getString(R.string.all_day);
                }else {
                    String startTime = strOld.split("-")[0];
                    String endTime = strOld.split("-")[1];
                    strNew = SystemUtils.convert(startTime) + "-" + SystemUtils.convert(endTime);
                }

                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // SceneLinkageSetActivity receives the address, password, type body, the window
                // and repeat.
                mBundle.putString("mac", mLongAddress);
                mBundle.putString("pwd", pwd);
                mBundle.putString("type", "body");
                mBundle.putString("bodyTimer", strNew);
                mBundle.putString("repeat", repeat);
                mIntent.setClass(this, SceneLinkageSetActivity.class);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Waits 700 ms, then posts a message with the given what and a copy of the current list.
     */
    private void loadData(final int what) {
        // Copied on the calling thread so the worker never reads list while the main thread
        // changes it; what 0 then replaces list with this same content.
        final List<String> listCopy = new ArrayList<String>(list);
        new Thread() {

            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the message is still sent.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = listCopy;
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // Refresh sends no request; it posts the current list again after 700 ms, so the list
        // content stays as it was.
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset is the current list size, e.g. #13 when list holds 13 items; the rt_new_ack
        // reply is appended by handleMessage.
        final String content = "wan_phone%" + mLongAddress + "%" + pwd + "%" + "get_rt_data" + '#' + list.size() + "%" + "rt_new_requst";
        try {
            MinaUtil.sendMsg(minaHandler, "queryRtNew" + ":" + EncryptUtil.minaEncode(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
