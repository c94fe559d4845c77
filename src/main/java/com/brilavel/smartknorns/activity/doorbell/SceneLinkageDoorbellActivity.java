/*
 * Provides the screen where a doorbell button press becomes the trigger of a scene linkage, with
 * an optional on/off time window and weekday repeat. initData reloads an existing linkage from the
 * local database when a sceneId is passed. Choosing a doorbell sends a getDoorbellNode request
 * through Smart2Thread. Saving sends a getPlcLinklist request. Replies reach receiveMsg, which
 * hands them to handleMessage through mHandler. That method shows the node and action dialogs, or
 * picks a free trigger number and builds the save command. The fields doorbellNodeVal1,
 * selectedNode, selectId, trigNum, linkageMac and dayFlag carry the user's choices between these
 * asynchronous steps.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.SceneDetailNewActivity;
import com.brilavel.smartknorns.activity.SceneLinkageListActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.dao.LinkageDetailDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.mina.core.session.IoSession;

/**
 * Acts as its own time-picker, click, switch, MINA reply and Handler callback, so every
 * asynchronous reply returns into this instance's fields.
 */
public class SceneLinkageDoorbellActivity extends RootActivity implements TimePicker.OnTimeChangedListener, View.OnClickListener, SwitchButton.OnChangedListener, MinaListener, MinaResponseTimeOutListener, Handler.Callback {

    private TimePicker timePicker;
    private LinearLayout timer_bg_layout;
    private SwitchButton timer_sbt;
    private RelativeLayout linkage_body_layout, open_layout, close_layout, timepicker_main;
    private Button timer_repeat_date_7, timer_repeat_date_1, timer_repeat_date_2, timer_repeat_date_3, timer_repeat_date_4, timer_repeat_date_5, timer_repeat_date_6;
    /**
     * Weekday toggles. Index 0 belongs to the timer_repeat_date_7 button and indices 1 to 6 to
     * timer_repeat_date_1 to 6. When the save command is built, index i is written as day number i
     * + 1.
     */
    private boolean[] dayFlag = new boolean[7];
    private TextView timerset_set_cancel, timerset_set_title, timerset_set_ok, linkage_timer_opentime, linkage_timer_closetime;
    private TextView linkage_title, linkage_condition;
    private SuperProgressDialog myDialog, pDialog;
    /**
     * Null or empty means a new linkage is being created. handleMessage then always allocates a
     * fresh trigger number instead of reusing the stored one.
     */
    private String sceneId; // 联动id
    private String phoneMac;  //手机mac
    /**
     * Trigger number of the button-press linkage, either loaded in initData or chosen by
     * getTrigNum. The value "none" means no free number was found.
     */
    private String trigNum;
    /**
     * Trigger number of the timer linkage. It is allocated through LinkageUtil.getTrigNum only
     * when still empty, so an edited linkage keeps its loaded number.
     */
    private String timerTrigNum;
    /**
     * Stays empty until a doorbell is loaded or an action is confirmed. While empty, the save path
     * stops with the select-device message.
     */
    private String linkageMac = ""; //要添加联动的设备的mac
    /**
     * Doorbell of the linkage loaded in initData. It is compared with selectedDoorbell to decide
     * whether the stored trigger number can be reused.
     */
    private DeviceModel orgDoorbell;
    private DeviceModel selectedDoorbell;
    private String linkagePwd = ""; // 要添加联动的设备的pwd
    /**
     * Set by any click handled in onClick. While true, the back button asks whether to save before
     * leaving.
     */
    private boolean isChanged;
    /**
     * Press descriptor of the form "short-<node>" or "long-<node>". getTrigNum reads the part
     * before '-'. Empty means nothing was chosen, and doSave then refuses to start.
     */
    private String doorbellNodeVal1;
    /**
     * Labels offered in the action dialog. Index 0 is short press and index 1 is long press.
     * Version 62 doorbells get only the first.
     */
    private String[] actions;
    private DoorbellNodeModel selectedNode;
    /**
     * Position of the chosen node in the reply's '#' list. getTrigNum only maps positions 0 to 3
     * to a trigger number.
     */
    private int selectId;
    /**
     * actionCode comes from the loaded linkage and actionCode2 from a new choice, each "0" for
     * short and "1" for long. A difference between them on a version 61 doorbell forces a new
     * trigger number.
     */
    private String action, actionCode, actionCode2;


    /**
     * Created with this activity as callback during onCreate, so handleMessage runs on the main
     * thread even when a reply arrives elsewhere.
     */
    private Handler mHandler;

    /**
     * Message codes that doBack uses to tell a linkage-list reply from a node-list reply.
     */
    private final static int MSG_GET_LIST = 123;
    private final static int DOORBELL_NODE_CHECK = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_linkage_set);

        // The handler must exist before any command is sent, because every reply is posted to it.
        mHandler = new Handler(this);
        initCommonHeader();
        initTopBar();
        // initView runs before initData, because initData writes the loaded linkage into the views
        // that initView looks up.
        initView();
        initData();
        // Listeners are attached last, so the values initData sets on the views are not treated as
        // user edits.
        setListener();
    }

    @Override
    public void initCommonHeader() {
        // Binds the header views declared by RootActivity; initTopBar depends on them being
        // non-null.
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
    }

    /**
     * Sets up the back button, which asks before discarding changes, and the complete button,
     * which saves at once.
     */
    private void initTopBar() {
        commen_top_bar.setBackgroundResource(R.color.bamboo_green);
        commonheadertitle.setText(getResources().getString(R.string.doorbell_linkage_trigger));

        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With unsaved changes, "save" runs doSave, which only finishes the screen after a
                // successful reply. "No" finishes immediately.
                if (isChanged) {
                    DialogInterface.OnClickListener doSave = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doSave();
                        }
                    };
                    DialogInterface.OnClickListener notSave = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    AlertUtil.showDialog(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.prompt),
                            getResources().getString(R.string.save_or_not_649), getResources().getString(R.string.save),
                            getResources().getString(R.string.no_650), doSave, notSave);
                } else {
                    finish();
                }
            }
        });

        // Starts clean, so leaving without touching anything skips the save prompt.
        isChanged = false;

        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(getResources().getString(R.string.complete));
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
        // Saves without any confirmation dialog.
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doSave();
            }
        });
    }

    private void initView() {
        timePicker = (TimePicker) findViewById(R.id.tpPicker);
        timePicker.setIs24HourView(true);

        timer_bg_layout = (LinearLayout) findViewById(R.id.timer_bg_layout);
        timer_sbt = (SwitchButton) findViewById(R.id.timer_sbt);
        linkage_body_layout = (RelativeLayout) findViewById(R.id.linkage_body_layout);
        open_layout = (RelativeLayout) findViewById(R.id.open_layout);
        close_layout = (RelativeLayout) findViewById(R.id.close_layout);
        timepicker_main = (RelativeLayout) findViewById(R.id.timepicker_main);

        timer_repeat_date_7 = (Button) findViewById(R.id.timer_repeat_date_7);
        timer_repeat_date_6 = (Button) findViewById(R.id.timer_repeat_date_6);
        timer_repeat_date_5 = (Button) findViewById(R.id.timer_repeat_date_5);
        timer_repeat_date_4 = (Button) findViewById(R.id.timer_repeat_date_4);
        timer_repeat_date_3 = (Button) findViewById(R.id.timer_repeat_date_3);
        timer_repeat_date_2 = (Button) findViewById(R.id.timer_repeat_date_2);
        timer_repeat_date_1 = (Button) findViewById(R.id.timer_repeat_date_1);

        timerset_set_cancel = (TextView) findViewById(R.id.timerset_set_cancel);
        timerset_set_title = (TextView) findViewById(R.id.timerset_set_title);
        timerset_set_ok = (TextView) findViewById(R.id.timerset_set_ok);

        linkage_timer_opentime = (TextView) findViewById(R.id.linkage_timer_opentime);
        linkage_timer_closetime = (TextView) findViewById(R.id.linkage_timer_closetime);

        linkage_title = (TextView) findViewById(R.id.linkage_title);
        linkage_title.setText(getResources().getString(R.string.doorbell_linkage_trigger));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon gets its
        // intrinsic size first.
        Resources res = getResources(); //resource handle
        Drawable br_icon = res.getDrawable(R.drawable.linkage_detail_doorbell);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        linkage_title.setCompoundDrawables(br_icon, null, null, null);

        linkage_condition = (TextView) findViewById(R.id.linkage_condition);
        br_icon = res.getDrawable(R.drawable.devicelist_detail);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        linkage_condition.setCompoundDrawables(null, null, br_icon, null);

        // Default window for a new linkage: open two minutes from now and close ten minutes after
        // that. For example, at 23:55 the open time becomes 23:57 and the close time 00:07,
        // because Calendar rolls over midnight. Values below ten get a leading zero to keep the
        // "HH:mm" form that onClick parses.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.add(Calendar.MINUTE, 2); // 设置起始日期为当前时间加两分钟
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        linkage_timer_opentime.setText((hour < 10 ? ("0" + hour) : hour) + ":"
                + (minute < 10 ? ("0" + minute) : minute));
        // 关灯时间
        calendar.add(Calendar.MINUTE, 10); // 在起始时间上再加十分钟
        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar.get(Calendar.MINUTE);
        linkage_timer_closetime.setText((hour2 < 10 ? ("0" + hour2) : hour2) + ":"
                + (minute2 < 10 ? ("0" + minute2) : minute2));

        // The picker starts on the open time, matching the first field shown.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    /**
     * Loads an existing linkage when the intent carries a sceneId. The launching intent must carry
     * extras, because getExtras() is dereferenced directly.
     */
    protected void initData() {
        phoneMac = PhoneInfoUtil.getPhoneMac(this);
        sceneId = getIntent().getExtras().getString("sceneId");
        if (sceneId != null && !"".equals(sceneId)) {
            // Fetches every detail row of this linkage. From these rows LinkageUtil extracts the
            // press trigger and, separately, the timer trigger.
            List<LinkageDetailModel> linkageDetailModels = LinkageDetailDao.getLinkageBySearch(this, "linkageId='" + sceneId
                    + "'");
            //处理得到plc联动
            LinkageTempModel linkageTempModel = LinkageUtil.getPlcInfo(linkageDetailModels);
            // The stored trigger number and press descriptor are kept, so saving unchanged
            // settings reuses them.
            trigNum = linkageTempModel.getTrignum();
            doorbellNodeVal1 = linkageTempModel.getResult();
            // 初始化已选设备的信息
            if (linkageDetailModels != null && linkageDetailModels.size() > 0) {

                LinkageDetailModel linkageDetailModel = linkageDetailModels.get(0);
                String mac = linkageDetailModel.getMac();
                // Normalises the ":doorBell" suffix to ":doorbell", so LinkageUtil.getMac finds
                // the same marker it is given below.
                if (mac.contains(":doorBell")) {
                    mac = mac.replaceAll(":doorBell", ":doorbell");
                }
                linkageMac = LinkageUtil.getMac(mac, ":doorbell");
                linkagePwd = DataUtil.getDevicePWD(SceneLinkageDoorbellActivity.this, linkageMac);
                // selectedDoorbell starts equal to orgDoorbell. handleMessage therefore treats the
                // device as unchanged unless the user picks another one.
                orgDoorbell = DeviceDao.getDeviceByMac(SceneLinkageDoorbellActivity.this, linkageMac);
                selectedDoorbell = orgDoorbell;
                if (orgDoorbell != null) {
                    // Trigger numbers 82 to 85 are the ones getTrigNum assigns to short presses,
                    // so they mark a short-press linkage. Anything else is read as a long press.
                    // substring(2) drops the first two characters of the label before it is shown.
                    if ("82".equals(trigNum) || "83".equals(trigNum) || "84".equals(trigNum) | "85".equals(trigNum)) {
                        action = getResources().getString(R.string.doorbell_linkage_short_click).substring(2);
                        actionCode = "0";
                    } else {
                        action = getResources().getString(R.string.doorbell_linkage_long_click).substring(2);
                        actionCode = "1";
                    }

                    // The node id is the doorbell mac followed by the part of val1 after '-'. For
                    // example, val1 "short-ab" looks up mac + "ab".
                    DoorbellNodeModel node = DoorbellNodeDao.findDeviceNodeByMacAndNodeId(this, orgDoorbell.getMac(), orgDoorbell.getMac() + linkageDetailModel.getVal1().split("-")[1]);
                    if (node != null && node.getName() != null) {
                        // The title joins doorbell name, node name and action, with four '\b'
                        // characters before the action. A fixed label replaces a missing node
                        // name.
                        linkage_title.setText(orgDoorbell.getName() + "(" + node.getName() + ")\b\b\b\b" + action);
                    } else {
                        linkage_title.setText(orgDoorbell.getName() + "(无线按钮)\b\b\b\b" + action);
                    }
                    //处理得到定时联动
                    linkageTempModel = LinkageUtil.getLinkageTimer(linkageDetailModels);
                    // A timer linkage exists only when the helper returns a model with a non-empty
                    // result.
                    if (linkageTempModel != null) {
                        timerTrigNum = linkageTempModel.getTrignum();
                        String time = linkageTempModel.getResult();
                        // The result holds the open and close values separated by a comma. Each is
                        // converted by LinkageUtil.getTimer into the "HH:mm" text shown in the
                        // fields.
                        if (time != null && !"".equals(time)) {
                            timer_sbt.setChecked(true);
                            String opentime = LinkageUtil.getTimer(time.split(",")[0]);
                            String closetime = LinkageUtil.getTimer(time.split(",")[1]);
                            String repeat = linkageTempModel.getRepart();
                            timer_bg_layout.setVisibility(View.VISIBLE);
                            linkage_timer_opentime.setText(opentime);
                            linkage_timer_closetime.setText(closetime);

                            // The stored repeat value is converted to a string of day digits and
                            // turned back into button states and dayFlag.
                            initRepeat(TimerUtil.getRepart(repeat).getIndexStr());
                        }
                    }
                } else {
                    // The stored doorbell is no longer in the local database, so the linkage is
                    // treated as having no device.
                    linkageMac = "";
                }
            }
        }
    }

    private void setListener() {
        // Every button on the screen, including the time fields and weekday toggles, routes to
        // onClick, which also marks the screen as changed.
        timePicker.setOnTimeChangedListener(this);
        timerset_set_ok.setOnClickListener(this);
        timerset_set_cancel.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(this);
        linkage_timer_opentime.setOnClickListener(this);
        linkage_timer_closetime.setOnClickListener(this);
        timer_repeat_date_7.setOnClickListener(this);
        timer_repeat_date_6.setOnClickListener(this);
        timer_repeat_date_5.setOnClickListener(this);
        timer_repeat_date_4.setOnClickListener(this);
        timer_repeat_date_3.setOnClickListener(this);
        timer_repeat_date_2.setOnClickListener(this);
        timer_repeat_date_1.setOnClickListener(this);
        linkage_body_layout.setOnClickListener(this);
        open_layout.setOnClickListener(this);
        close_layout.setOnClickListener(this);
        timer_sbt.setOnChangedListener(this);
    }

    /**
     * 初始化定时重复日期
     *
     * @param repartDate
     **/
    private void initRepeat(String repartDate) {
        // "8" clears only the first button here explicitly, but because it contains no digits 0 to
        // 6, the checks below clear the other days as well.
        if (repartDate.equals("8")) {
            timer_repeat_date_1.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[1] = false;
        } else {
            if (repartDate.contains("1") || repartDate.equals("9")) {
                timer_repeat_date_1.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                dayFlag[1] = true;
            } else {
                timer_repeat_date_1.setBackgroundResource(R.drawable.timer_repart_bg);
                dayFlag[1] = false;
            }
        }

        if (repartDate.contains("2") || "9".equals(repartDate)) {
            timer_repeat_date_2.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[2] = true;
        } else {
            timer_repeat_date_2.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[2] = false;
        }

        if (repartDate.contains("3") || "9".equals(repartDate)) {
            timer_repeat_date_3.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[3] = true;
        } else {
            timer_repeat_date_3.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[3] = false;
        }

        if (repartDate.contains("4") || "9".equals(repartDate)) {
            timer_repeat_date_4.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[4] = true;
        } else {
            timer_repeat_date_4.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[4] = false;
        }

        if (repartDate.contains("5") || "9".equals(repartDate)) {
            timer_repeat_date_5.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[5] = true;
        } else {
            timer_repeat_date_5.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[5] = false;
        }

        if (repartDate.contains("6") || "9".equals(repartDate)) {
            timer_repeat_date_6.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[6] = true;
        } else {
            timer_repeat_date_6.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[6] = false;
        }

        if (repartDate.contains("0") || "9".equals(repartDate)) {
            timer_repeat_date_7.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[0] = true;
        } else {
            timer_repeat_date_7.setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[0] = false;
        }
    }

    /**
     * First step of saving. It asks the doorbell for its list of linkages already in use, and
     * handleMessage completes the save when the getPlcLinklist_ack reply arrives.
     */
    private void doSave() {
        // The 12-second dialog is dismissed by handleMessage on success or on an early stop. Its
        // own timeout only shows a toast.
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(
                this,
                getResources().getString(R.string.title_alert),
                "loading",
                12000,
                new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog superProgressDialog) {
                        android.widget.Toast.makeText(
                                SceneLinkageDoorbellActivity.this,
                                ""
                                        + getResources().getString(R.string.timeout),
                                Toast.LENGTH_LONG).show();// 请求超时
                    }
                });

        // A node and action must have been chosen or loaded, because getTrigNum later splits
        // doorbellNodeVal1.
        if (doorbellNodeVal1 != null && !"".equals(doorbellNodeVal1)) {
            // Device and password are re-read for the current linkageMac, which may have changed
            // in the node dialogs since initData.
            selectedDoorbell = DeviceDao.getDeviceByMac(SceneLinkageDoorbellActivity.this, linkageMac);
            linkagePwd = DataUtil.getDevicePWD(SceneLinkageDoorbellActivity.this, linkageMac);
            String userJID = linkageMac + "@getPlcLinklist." + CommonMap.XMPPSERVERADDRESS;
            // The command is '%' separated: phone marker, mac, password, "check" and the request
            // name. The reply is recognised by its "getPlcLinklist_ack" ending.
            String usbCMD = "wan_phone" + "%" + linkageMac + "%"
                    + DataUtil.getDevicePWD(SceneLinkageDoorbellActivity.this, linkageMac)
                    + "%check%" + "getPlcLinklist";
            // 发送命令给单片机
            Smart2Thread thread = new Smart2Thread(usbCMD, userJID, SceneLinkageDoorbellActivity.this,
                    phoneMac, null, selectedDoorbell, "getPlcLinklist", new MinaHandler(this, this));
            thread.start();
        } else {
            // Nothing was selected, so the dialog is closed at once and the user is asked to
            // choose a device first.
            if (myDialog != null) {
                myDialog.dismiss();
            }
            ToastUtils.showShort(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.select_device_first_1385));
        }
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent xmppEvent) {

    }


    /**
     * The picker updates a field live. The open field is written when the title text equals the
     * open_time_53 string, and the close field otherwise. Because the text changes with each turn
     * of the picker, the OK and cancel buttons below only hide it.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (getResources().getString(R.string.open_time_53).equals(timerset_set_title.getText())) {
            linkage_timer_opentime.setText((hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
                    + (minute < 10 ? ("0" + minute) : minute));
        } else {
            linkage_timer_closetime.setText((hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
                    + (minute < 10 ? ("0" + minute) : minute));
        }
    }

    @Override
    public void onClick(View v) {

        // Every click counts as a change, including opening and cancelling the picker. The back
        // button will then ask to save.
        isChanged = true;

        switch (v.getId()) {
            case R.id.open_layout:
            case R.id.linkage_timer_opentime: {
                timePicker.setVisibility(View.VISIBLE);
                timepicker_main.setVisibility(View.VISIBLE);
                timerset_set_title.setText(getResources().getString(R.string.timerset_open));
                // The field text is always "HH:mm" as written by initView, initData or
                // onTimeChanged. For example, "07:05" gives hour 7 and minute 5.
                String opentime = ("" + linkage_timer_opentime.getText());
                // The picker is set before it becomes usable, so it shows the current field value
                // rather than its last position.
                int hour = Integer.parseInt(opentime.split(":")[0]);
                int minute = Integer.parseInt(opentime.split(":")[1]);
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                break;
            }
            case R.id.close_layout:
            case R.id.linkage_timer_closetime: {
                timePicker.setVisibility(View.VISIBLE);
                timepicker_main.setVisibility(View.VISIBLE);
                // The title set here is what onTimeChanged compares, deciding which field later
                // picker changes write to.
                timerset_set_title.setText(getResources().getString(R.string.timerset_close));

                String clsoetime = ("" + linkage_timer_closetime.getText());
                int hour = Integer.parseInt(clsoetime.split(":")[0]);
                int minute = Integer.parseInt(clsoetime.split(":")[1]);
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                break;
            }
            // Each weekday button only flips its own dayFlag entry and background. The flags are
            // read when the save command is built.
            case R.id.timer_repeat_date_7: {
                if (dayFlag[0]) {// 选中切换到未选中
                    timer_repeat_date_7.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[0] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_7.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[0] = true;
                }
                break;
            }
            case R.id.timer_repeat_date_1: {
                if (dayFlag[1]) {// 选中切换到未选中
                    timer_repeat_date_1.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[1] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_1.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[1] = true;
                }
                break;
            }
            case R.id.timer_repeat_date_2: {
                if (dayFlag[2]) {// 选中切换到未选中
                    timer_repeat_date_2.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[2] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_2.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[2] = true;
                }
                break;
            }
            case R.id.timer_repeat_date_3: {
                if (dayFlag[3]) {// 选中切换到未选中
                    timer_repeat_date_3.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[3] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_3.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[3] = true;
                }
                break;
            }
            case R.id.timer_repeat_date_4: {
                if (dayFlag[4]) {// 选中切换到未选中
                    timer_repeat_date_4.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[4] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_4.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[4] = true;
                }
                break;
            }
            case R.id.timer_repeat_date_5: {
                if (dayFlag[5]) {// 选中切换到未选中
                    timer_repeat_date_5.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[5] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_5.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[5] = true;
                }
                break;
            }
            case R.id.timer_repeat_date_6: {
                if (dayFlag[6]) {// 选中切换到未选中
                    timer_repeat_date_6.setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[6] = false;
                } else {// 未选中切换到选中
                    timer_repeat_date_6.setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[6] = true;
                }
                break;
            }
            // Both buttons just hide the picker, because the fields were already updated while it
            // turned.
            case R.id.timerset_set_cancel: {
                timepicker_main.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
                break;
            }
            case R.id.timerset_set_ok: {
                timepicker_main.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
                break;
            }

            // Offers only shortcut devices whose version is 61 or 62 and whose isAuth value is
            // "y". The device list is built in two passes: version first, authorisation second.
            case R.id.linkage_body_layout: {//选择门铃

                List<ShortCutModel> shortCuts = ShortcutDao.getShortDeviceList(SceneLinkageDoorbellActivity.this);
                final List<DeviceModel> allDoorbells = new ArrayList<DeviceModel>();
                if (shortCuts != null && shortCuts.size() > 0) {
                    for (int i = 0; i < shortCuts.size(); i++) {
                        // Each shortcut mac is expected to resolve to a device row, because its
                        // version is read without a null check.
                        DeviceModel deviceModel = DeviceDao.getDeviceByMac(SceneLinkageDoorbellActivity.this, shortCuts.get(i).getDeviceMac());
                        if (deviceModel.getVersion() == 61 || deviceModel.getVersion() == 62) {
                            allDoorbells.add(deviceModel);
                        }
                    }
                }
                final List<DeviceModel> authDoorbells = new ArrayList<>();
                for (int i = 0; i < allDoorbells.size(); i++) {
                    if ("y".equals(allDoorbells.get(i).getIsAuth())) {
                        authDoorbells.add(allDoorbells.get(i));
                    }
                }
                // With no eligible doorbell, the user gets the no-device dialog with its purchase
                // option instead of an empty list.
                if (authDoorbells.size() == 0) {
                    showNoDeviceDialog(getResources()
                            .getString(R.string.device_not_found_1357));
                    break;
                }

                String deviceName[] = getDoorbellNames(authDoorbells);
                final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();
                // The confirmed doorbell's node list is requested. Because the reply is handled on
                // the main thread, selectedDoorbell is already assigned when the node dialog
                // opens.
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mac = authDoorbells.get(chooseListener.getWhich()).getMac();
                        sendCheckNodeMsg(mac);
                        selectedDoorbell = authDoorbells.get(chooseListener.getWhich());
                    }
                };
                LinkageUtil.getBuilder(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.doorbell_linkage_select_device), deviceName,
                        btnListener, chooseListener);
                break;
            }
        }
    }

    /**
     * Requests the node list of one doorbell. The reply ending in "getDoorbellNode_resp" is
     * handled as DOORBELL_NODE_CHECK. Without a network connection, nothing is sent and no dialog
     * appears.
     */
    private void sendCheckNodeMsg(String mac) {
        if (NetUtil.isNetConnect()) {
            // The five-second dialog is dismissed by handleMessage when the reply arrives.
            // Otherwise its timeout reports a network exception.
            pDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
                    getResources().getString(R.string.waiting),
                    getResources().getString(R.string.loading), 5000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog customProgressDialog) {

                            pDialog.dismiss();
                            ToastUtils.showShort(SceneLinkageDoorbellActivity.this, getResources()
                                    .getString(R.string.network_exception));
                        }
                    });

            // The mac comes from the list built in onClick, so a device row for it exists.
            DeviceModel dm = DeviceDao.getDeviceByMac(SceneLinkageDoorbellActivity.this, mac);

            // The command is '%' separated: phone marker, mac, device password, "getNode" and the
            // request name. handleMessage later reads fields 1 and 3 of the reply.
            String cmd = "wan_phone%" + mac + "%" + dm.getPassword() + "%getNode%getDoorbellNode_req";
            // 设备的jid
            String userJID = dm.getMac() + "@getDoorbellNode." + CommonMap.XMPPSERVERADDRESS;
            String plugName = "getDoorbellNode";
            // 发送命令给单片机

            Smart2Thread thread = new Smart2Thread(cmd, userJID, SceneLinkageDoorbellActivity.this,
                    phoneMac, null, dm, plugName, new MinaHandler(SceneLinkageDoorbellActivity.this, SceneLinkageDoorbellActivity.this));
            thread.start();
        }
    }

    /**
     * Returns one label per node, at the same index as the list. Nodes without a name get the
     * generic button label.
     */
    private String[] getDoorbellNodeNames(List<DoorbellNodeModel> nodes) {
        String[] nodeNames = new String[nodes.size()];
        for (int i = 0; i < nodeNames.length; i++) {
            if (nodes.get(i) != null && nodes.get(i).getName() != null) {
                nodeNames[i] = nodes.get(i).getName();
            } else {
                nodeNames[i] = getResources().getString(R.string.doorbell_button_name);
            }
        }
        return nodeNames;
    }

    /**
     * Labels for the doorbell dialog. Index i matches authDoorbells.get(i), which the confirm
     * listener relies on.
     */
    private String[] getDoorbellNames(List<DeviceModel> doorbells) {
        String[] deviceName = new String[doorbells.size()];
        for (int i = 0; i < deviceName.length; i++) {
            deviceName[i] = doorbells.get(i).getName();
        }
        return deviceName;
    }

    /**
     * Shared dialog for the no-doorbell and no-node cases. OK does nothing further, and the second
     * button opens the purchase_url page.
     */
    private void showNoDeviceDialog(String text) {

        DialogInterface.OnClickListener doOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        DialogInterface.OnClickListener doBuy = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataUtil.openWeb(SceneLinkageDoorbellActivity.this,
                        getResources().getString(R.string.purchase_url));
            }
        };
        AlertUtil.showDialog(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.prompt), text,
                getResources().getString(R.string.auto_ok), getResources().getString(R.string.buy_it_now_785), doOK,
                doBuy);
    }

    /**
     * Only shows or hides the timer section. Saving reads timer_sbt.getChecked() directly rather
     * than any flag set here.
     */
    @Override
    public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
        if (checkState) {
            timer_bg_layout.setVisibility(View.VISIBLE);
        } else {
            timer_bg_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void receiveMsg(Object obj) {
        // String concatenation turns any reply object into text before routing.
        String bsgMsg = obj+"";
        doBack(bsgMsg);
    }

    /**
     * Routes a reply by its ending. Any other reply is ignored. Posting to mHandler moves the UI
     * work into handleMessage on the main thread.
     */
    private void doBack(String bsgMsg) {
        if (bsgMsg != null) {
            if (bsgMsg.endsWith("getPlcLinklist_ack")) {
                Message msg = Message.obtain();
                msg.what = MSG_GET_LIST;
                msg.obj = "" + bsgMsg;
                mHandler.sendMessage(msg);
            } else if (bsgMsg.endsWith("getDoorbellNode_resp")) {
                Message msg = Message.obtain();
                msg.what = DOORBELL_NODE_CHECK;
                msg.obj = "" + bsgMsg;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Left empty. The progress dialogs' own timeouts give the user feedback.
     */
    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    /**
     * Completes the two asynchronous flows: trigger allocation plus command building for a save,
     * and the node and action dialogs after a doorbell is chosen. Every path returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_LIST:
                String backMsg = (String) msg.obj;
                // The fourth '%' field lists the trigger numbers already in use on the doorbell.
                // With fewer than four fields, result stays null and getTrigNum returns "none".
                String[] arrS = backMsg.split("%");
                String result = null;
                if (arrS.length >= 4) {
                    result = arrS[3];
                }
                // A new linkage always needs a free trigger number. An edited one allocates a new
                // number when the doorbell changed, or when a version 61 doorbell's press type
                // changed. Otherwise it keeps the stored number. Example: result "82,83" with a
                // short press at position 1 gives "none" and the too-many message, while position
                // 2 gives "84".
                if (sceneId == null || "".equals(sceneId)) {
                    //新增
                    trigNum = getTrigNum(result);
                    if ("none".equals(trigNum)) {
                        if (myDialog != null) {
                            myDialog.dismiss();
                        }
                        // The save stops here. The doorbell has no free number for this node and
                        // press type.
                        android.widget.Toast.makeText(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.doorbell_linkage_too_more), Toast.LENGTH_LONG).show();
                        break;
                    }

                } else {
                    //更新
                    if (orgDoorbell != null && selectedDoorbell.getMac().equals(orgDoorbell.getMac())) {
                        //设备不变
                        if (selectedDoorbell.getVersion() == 61) {
                            //61

                            if (actionCode != null && actionCode2 != null && !actionCode.equals(actionCode2)) {
                                //动作不一样
                                trigNum = getTrigNum(result);
                                if ("none".equals(trigNum)) {
                                    if (myDialog != null) {
                                        myDialog.dismiss();
                                    }
                                    android.widget.Toast.makeText(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.doorbell_linkage_too_more), Toast.LENGTH_LONG).show();
                                    break;
                                }
                            } else {
                                // The press type is unchanged, or either code is unset, so the
                                // number stored for this linkage is reloaded and reused.
                                List<LinkageDetailModel> linkageDetailModels = LinkageDetailDao.getLinkageBySearch(this, "linkageId='" + sceneId
                                        + "'");
                                //处理得到plc联动
                                LinkageTempModel linkageTempModel = LinkageUtil.getPlcInfo(linkageDetailModels);
                                trigNum = linkageTempModel.getTrignum();
                            }
                        } else if (selectedDoorbell.getVersion() == 62) {
                            // Version 62 doorbells offer only short press, so the stored number
                            // stays valid for them.
                            List<LinkageDetailModel> linkageDetailModels = LinkageDetailDao.getLinkageBySearch(this, "linkageId='" + sceneId
                                    + "'");
                            //处理得到plc联动
                            LinkageTempModel linkageTempModel = LinkageUtil.getPlcInfo(linkageDetailModels);
                            trigNum = linkageTempModel.getTrignum();
                        }
                    } else {
                        //设备改变
                        trigNum = getTrigNum(result);
                        // A different doorbell means the old number belongs to another device, so
                        // a free one is chosen from this doorbell's list.
                        if ("none".equals(trigNum)) {
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            android.widget.Toast.makeText(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.doorbell_linkage_too_more), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
                // Builds the repeat list and the first repeat day from dayFlag. Example: flags 0
                // and 3 set give firstDay 8 and repeatCmd "1,4". With no flag set, the result is
                // repeatCmd "0", firstDay 0 and isRepeat false.
                int firstDay = 0;
                boolean isRepeat = false;
                String repeatCmd = "";
                for (int i = 0; i < 7; i++) {

                    if (dayFlag[i] && !isRepeat) {
                        isRepeat = true;
                        // Index 0 is reported as first day 8 rather than 1, although the repeat
                        // list still writes it as 1.
                        if (i == 0) {
                            firstDay = 8;
                        } else {
                            firstDay = i + 1;
                        }
                    }
                    if (dayFlag[i]) {
                        repeatCmd = repeatCmd + "," + (i + 1);
                    }
                }
                if (!isRepeat) {
                    repeatCmd = "0";
                } else {
                    // Drops the leading comma left by the first append.
                    repeatCmd = repeatCmd.substring(1);
                }
                SimpleDateFormat fmt = new SimpleDateFormat(
                        "yyyy-MM-dd-HH:mm:ss");
                String nowDate = fmt.format(new Date());
                // Splitting "yyyy-MM-dd-HH:mm:ss" on '-' leaves the time of day at index 3.
                String nowTime = nowDate.split("-")[3];

                String ontime = "" + linkage_timer_opentime.getText();
                String offtime = "" + linkage_timer_closetime.getText();

                String onTimeStr = TimerUtil.getDateForLinkage(firstDay,
                        ontime, isRepeat);
                String offTimeStr = TimerUtil.getDateForLinkageAfter(firstDay,
                        offtime, isRepeat, onTimeStr);

                // Compares zero-padded text. A shorter equal prefix sorts first, so "09:30" is
                // before "09:30:00". When both times have already passed today and open is before
                // close, TimerUtil.getDate computes the strings instead.
                if (ontime.compareTo(nowTime) < 0
                        && offtime.compareTo(nowTime) < 0
                        && ontime.compareTo(offtime) < 0) {
                    onTimeStr = TimerUtil.getDate(firstDay, ontime, isRepeat);
                    offTimeStr = TimerUtil.getDate(firstDay, offtime,
                            isRepeat, onTimeStr);

                }
                // A doorbell is required, for example when initData found the stored device
                // missing and cleared linkageMac.
                if (linkageMac == null || "".equals(linkageMac)) {
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    android.widget.Toast.makeText(
                            SceneLinkageDoorbellActivity.this,
                            getResources().getString(
                                    R.string.select_device_first_1385),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                LinkageTempModel ltm = new LinkageTempModel();
                LinkageUtil lu = new LinkageUtil();
                String linkageChange = "";
                Bundle bundle = new Bundle();
                String linkageDetail = "";
                // The timer linkage is added only while the switch is on. Its repeat list also
                // goes back to the caller in the bundle.
                if (timer_sbt.getChecked()) {//选中定时
                    // A timer trigger number is allocated only once, so an edited linkage keeps
                    // the one loaded in initData.
                    if (timerTrigNum == null || "".equals(timerTrigNum)) {
                        timerTrigNum = LinkageUtil.getTrigNum(this, 0, false,
                                true, linkageMac);
                    }
                    // No timer trigger number is left, so the save stops with a message.
                    if ("none".equals(timerTrigNum)) {// 未使用的Trigno不够了
                        android.widget.Toast
                                .makeText(
                                        this,
                                        getResources()
                                                .getString(
                                                        R.string.linkage_trigger_conditions_too_more_1341),
                                        Toast.LENGTH_LONG).show();
                        break;
                    }
                    // "set" is the operation passed for the timer entry. The resulting change text
                    // is appended behind a '%' separator.
                    ltm = LinkageUtil.setLinkageTemp(ltm, timerTrigNum,
                            onTimeStr, offTimeStr, repeatCmd, "set");
                    linkageChange = linkageChange + "%"
                            + lu.getLinkageChange(ltm, linkageMac, linkagePwd);
                    linkageDetail = getResources().getString(R.string.time_654)
                            + ontime + "-" + offtime + "\b\b\b\b";
                    bundle.putString("linkageRepeat", repeatCmd);
                }


                //联动门铃
                LinkageTempModel ltm1 = new LinkageTempModel();
                // The press linkage uses doorbellNodeVal1 as its condition value, with "none" for
                // the close and repeat values.
                ltm1 = LinkageUtil.setLinkageTemp(ltm1, trigNum, doorbellNodeVal1, "none", "none", "set");
                linkageChange = linkageChange + "%" + lu.getLinkageChange(ltm1, linkageMac, linkagePwd);

                // Each append added a leading '%', which substring(1) removes before the change
                // list is wrapped.
                if (!"".equals(linkageChange)) {
                    // The command is stored in a static field of SceneDetailNewActivity rather
                    // than sent from here. Its shape is
                    // "wan_phone%%%linkageNumForSave%%%<changes>%%%linkageSendMSGForSave%%%linkage".
                    SceneDetailNewActivity.linakgeCMD = "wan_phone%%%linkageNumForSave%%%"
                            + linkageChange.substring(1)
                            + "%%%linkageSendMSGForSave%%%linkage";
                    LogUtil.logMsg(this, "============="
                            + SceneDetailNewActivity.linakgeCMD);
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    linkageDetail = linkageDetail + getResources().getString(R.string.doorbell_linkage_action) + action;
                    String nodeName = getResources().getString(R.string.doorbell_button_name);
                    if (selectedNode != null && selectedNode.getName() != null) {
                        nodeName = selectedNode.getName();
                    }
                    // The title uses the node chosen in this session. Without one, it falls back
                    // to the generic button label.
                    String linkageTitle = getResources().getString(R.string.doorbell_linkage_subtitle)+"("+nodeName+")";
                    // These keys are the result handed back to the calling activity through
                    // setResult.
                    bundle.putString("linkageDetail", linkageDetail);
                    bundle.putString("linkageTitle", linkageTitle);
                    bundle.putString("deviceMac", linkageMac);
                    bundle.putString("dotype", "doorbell");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    // The linkage list screen is closed through its static reference, so finishing
                    // here returns past it.
                    if (SceneLinkageListActivity.sceneLinkageListActivity != null)
                        SceneLinkageListActivity.sceneLinkageListActivity.finish();
                    finish();
                }
                break;
            case DOORBELL_NODE_CHECK:
                backMsg = (String) msg.obj;
                if (backMsg.endsWith("getDoorbellNode_resp")) {

                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                    // Field 1 of the reply is the doorbell mac, and field 3 is the '#' separated
                    // node list, or "no_node" when the doorbell has none.
                    String mac = backMsg.split("%")[1];
                    final DeviceModel deviceDoorbell = DeviceDao.getDeviceByMac(SceneLinkageDoorbellActivity.this, mac);
                    // 节点列表，无节点时为 no_node
                    String data = backMsg.split("%")[3];
                    final ArrayList<DoorbellNodeModel> list = new ArrayList<DoorbellNodeModel>();
                    if ("no_node".equals(data)) {
                        showNoDeviceDialog(getResources().getString(R.string.doorbell_linkage_node_no));
                        break;
                    }
                    // Entries equal to "ffffffff" are skipped, but i still advances, so a position
                    // is the index in the full reply. Example: "a1#ffffffff#b2" gives nodes at
                    // positions 0 and 2. Names come from the local database when a node is stored
                    // there.
                    for (int i = 0; i < data.split("#").length; i++) {
                        if (!"ffffffff".equals(data.split("#")[i])) {
                            //本地数据库中取
                            DoorbellNodeModel node = DoorbellNodeDao.findDeviceNodeByMacAndNodeId(this, mac, mac + data.split("#")[i]);
                            if (node == null) {
                                list.add(new DoorbellNodeModel(mac + data.split("#")[i], i, false));
                            } else {
                                node.setPosition(i);
                                list.add(node);
                            }
                        }
                    }
                    // chooseListener2 records the checked index. The confirm listener then reads
                    // it to pick from the list at the same index.
                    String[] nodeNames = getDoorbellNodeNames(list);
                    final ChoiceOnClickListener chooseListener2 = new ChoiceOnClickListener();
                    DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            final ChoiceOnClickListener chooseListener3 = new ChoiceOnClickListener();
                            actions = new String[]{getResources().getString(R.string.doorbell_linkage_short_click),
                                    getResources().getString(R.string.doorbell_linkage_long_click)};
                            // Version 62 doorbells are offered only the short-press action.
                            if (deviceDoorbell.getVersion() == 62) {
                                actions = new String[]{getResources().getString(R.string.doorbell_linkage_short_click)};
                            }
                            DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The local linkageMac hides the field, which is why the field
                                    // is assigned through the activity reference further down.
                                    String linkageMac = selectedDoorbell.getMac();
                                    if (chooseListener3.getWhich() == 0) {
                                        // The node id was built as mac + entry. substring(17)
                                        // drops the first 17 characters, leaving the entry when
                                        // the mac is 17 characters long.
                                        doorbellNodeVal1 = "short-" + selectedNode.getId().substring(17);
                                        actionCode2 = "0";
                                    } else {
                                        doorbellNodeVal1 = "long-" + selectedNode.getId().substring(17);
                                        actionCode2 = "1";
                                    }
                                    // The doorbell choice takes effect only here, after a node and
                                    // an action are confirmed. Cancelling earlier leaves the
                                    // previous linkageMac in place.
                                    SceneLinkageDoorbellActivity.this.linkageMac = linkageMac;
                                    linkagePwd = DataUtil.getDevicePWD(SceneLinkageDoorbellActivity.this, linkageMac);
                                    // The two-character prefix of the chosen label is dropped, the
                                    // same way initData trims its labels.
                                    action = actions[chooseListener3.getWhich()].substring(2);
                                    if (selectedNode.getName() != null && !"".equals(selectedNode.getName())) {
                                        linkage_title.setText(selectedDoorbell.getName() + "(" + selectedNode.getName() + ")\b\b\b\b" + action);
                                    } else {
                                        linkage_title.setText(selectedDoorbell.getName() + "(" + getResources().getString(R.string.doorbell_button_name) + ")\b\b\b\b" + action);
                                    }
                                }
                            };
                            // selectedNode and selectId are set before the action dialog opens, so
                            // its confirm listener and the later getTrigNum call see this node.
                            dialog.dismiss();
                            selectedNode = list.get(chooseListener2.getWhich());
                            selectId = selectedNode.getPosition();
                            LinkageUtil.getBuilder(SceneLinkageDoorbellActivity.this, getResources().getString(R.string.select_an_action_626), actions,
                                    btnListener, chooseListener3);

                        }
                    };
                    LinkageUtil.getBuilder(this, getResources().getString(R.string.doorbell_linkage_select_node), nodeNames,
                            btnListener, chooseListener2);

                }
                break;
        }

        return false;
    }

    /**
     * Maps press type and node position to a trigger number: short presses at positions 0 to 3
     * give 82 to 85, long presses give 86 to 89. The number is returned only if result does not
     * already contain it. A null result, a position outside 0 to 3, or a number already in use
     * returns "none". doorbellNodeVal1 must be non-null, which doSave ensures.
     */
    private String getTrigNum(String result) {
        String trigNum = "none";
        if (result != null) {
            if ("short".equals(doorbellNodeVal1.split("-")[0])) {
                switch (selectId) {
                    case 0:
                        if (!result.contains("82")) {
                            trigNum = "82";
                        }
                        break;
                    case 1:
                        if (!result.contains("83")) {
                            trigNum = "83";
                        }
                        break;
                    case 2:
                        if (!result.contains("84")) {
                            trigNum = "84";
                        }
                        break;
                    case 3:
                        if (!result.contains("85")) {
                            trigNum = "85";
                        }
                        break;
                }
            } else {
                switch (selectId) {
                    case 0:
                        if (!result.contains("86")) {
                            trigNum = "86";
                        }
                        break;
                    case 1:
                        if (!result.contains("87")) {
                            trigNum = "87";
                        }
                        break;
                    case 2:
                        if (!result.contains("88")) {
                            trigNum = "88";
                        }
                        break;
                    case 3:
                        if (!result.contains("89")) {
                            trigNum = "89";
                        }
                        break;
                }
            }
        }
        return trigNum;
    }
}
