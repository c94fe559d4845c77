/*
 * Lets the user build the device-state condition of a scene linkage and returns it to the calling
 * screen, optionally with an on/off time window and weekday repeat. onCreate wires the header
 * buttons, then initView fills default times and initData reloads a stored linkage for the given
 * sceneId from the local database. Choosing a device and state in onClick and doclick sets
 * trigNum, magnetometerMac, linkageMac, checkMac and linkagePwd, which save later reads. For
 * version 7 devices, doSave first asks the device for its in-use trigger numbers; the reply goes
 * receiveMsg → handler → handleMessage → save(checkMac). Other devices go straight to save, which
 * puts the command string in SceneDetailNewActivity.linakgeCMD and finishes with RESULT_OK.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LinkAgeTrigNumUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.LinkageDetailDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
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
 * 情景联动设备
 *
 */
public class SceneLinkageDeviceActivity extends RootActivity implements
        View.OnClickListener, TimePicker.OnTimeChangedListener, SwitchButton.OnChangedListener, Handler.Callback,
        MinaResponseTimeOutListener, MinaListener {
    /**
     * One picker serves both the opening and the closing time. onClick loads the field being
     * edited into it, and onTimeChanged writes each change back to one of the two text views,
     * chosen by the text of timerset_set_title.
     */
    private TimePicker timePicker;
    /**
     * Both fields hold zero-padded "HH:mm" text. save reads these strings directly and onClick
     * splits them on ':' to parse them back, so every writer must keep that form.
     */
    private TextView linkage_timer_opentime;
    private TextView linkage_timer_closetime;
    /**
     * Overlay that holds the picker. A tap on a time field shows it, and the ok or cancel button
     * hides it again.
     */
    private RelativeLayout timepicker_main;
    private TextView timerset_set_cancel;
    private TextView timerset_set_title;
    private TextView timerset_set_ok;
    private LinearLayout timer_bg_layout;
    private LinearLayout timerset_mainbg;
    /**
     * Shows or hides timer_bg_layout. save adds the timer part of the command only while this
     * switch is checked.
     */
    private SwitchButton timer_sbt;
    /**
     * timer_repeat_date_1 to _6 toggle dayFlag[1] to dayFlag[6]; timer_repeat_date_7, declared
     * last, toggles dayFlag[0].
     */
    private Button timer_repeat_date_1;
    private Button timer_repeat_date_2;
    private Button timer_repeat_date_3;
    private Button timer_repeat_date_4;
    private Button timer_repeat_date_5;
    private Button timer_repeat_date_6;
    private Button timer_repeat_date_7;
    /**
     * Seven weekday flags. Index 0 belongs to timer_repeat_date_7 and indexes 1–6 to
     * timer_repeat_date_1–6. In save, index i becomes digit i+1 of the repeat command, so the
     * date_7 button emits "1", date_1 emits "2" and date_6 emits "7". initRepeat sets the flags
     * from a stored code.
     */
    private boolean[] dayFlag = new boolean[7];

    /**
     * Trigger number of the device-state part. initData loads it from the stored linkage and
     * doclick sets it for devices other than version 7. For version 7 devices it is set in
     * handleMessage, or in save from magnetometerMac when the device is the one loaded.
     */
    private String trigNum;
    private TextView linkage_title;
    private TextView linkage_condition;


    private RelativeLayout linkage_body_layout;
    private RelativeLayout open_layout;
    private RelativeLayout close_layout;

    /**
     * Set by every click that onClick handles. While it is true, leaving through the back key or
     * either header's back control first asks whether to save.
     */
    private boolean isChanged;
    /**
     * Id of the linkage being edited. initData uses it as the linkageId filter; a null or empty
     * value means a new condition.
     */
    private String sceneId;
    /**
     * Device MAC of the condition, either as loaded or as chosen for non-version-7 devices. Empty
     * means no device, which makes doSave show a toast instead of saving on the direct path. save
     * compares its argument with this field to tell a reloaded version 7 device from a newly
     * picked one.
     */
    private String linkageMac = "";
    private String linkagePwd = "";
    /**
     * True when the selected state is an opening state. save uses it to pick the open or close
     * text for non-version-7 devices, and doclick uses it to decide whether the existing trigger
     * number can be kept.
     */
    private boolean isMagnetometerOpen;

    /**
     * Holds the selected state name: "open" or "close" for ordinary devices, "open1" to "close3"
     * for version 7, or the stored result read in initData. save sends it as the result field of
     * the state part and, for version 7, maps it to a trigger number.
     */
    private String magnetometerMac;
    /**
     * Progress dialog of the current query or save. save always creates a new one, and
     * handleMessage dismisses whichever is shown when a reply arrives.
     */
    private SuperProgressDialog myDialog;
    /**
     * Built in onCreate with this activity as callback, so messages posted from receiveMsg run in
     * handleMessage on the thread that created it.
     */
    private Handler handler;
    private MinaHandler minaHandler;
    /**
     * This phone's own MAC, given to Smart2Thread with each device query.
     */
    private String phoneMac;


    /**
     * The state-choice dialog's listener pair, kept as fields so that the button listener can read
     * chooseStatusListener.getWhich() when the choice is confirmed.
     */
    private DialogInterface.OnClickListener btnStatusListener;
    private ChoiceOnClickListener chooseStatusListener;
    /**
     * Trigger number of the timer part. It is loaded from the stored linkage, or requested in save
     * when empty, and then kept for later saves from the same screen.
     */
    private String timerTrigNum;
    /**
     * MAC that doSave checks to pick the version 7 query path and that handleMessage saves with.
     * For version 7 choices doclick updates only this field and not linkageMac, so the two differ
     * when a version 7 device other than the loaded one was picked.
     */
    private String checkMac;

    @Override
    public void onResume() {
        // Only defers to RootActivity; nothing on this screen is refreshed on resume.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_linkage_set);
        // Records under the "linkage" store that this screen was opened, using the
        // "isFirst_device" key that the device chooser reads again later.
        LocalInfoUtil.saveValue(this, "linkage", "isFirst_device",true);

        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.linkage_device_title));
        // Clearing the background leaves the right button as plain white "complete" text. Tapping
        // it saves without asking first.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(getResources().getString(R.string.complete));
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With unsaved edits the user chooses between save and discard. Save runs doSave,
                // which closes the screen only on paths that reach the end of save; discard
                // finishes at once. With no edits the screen just closes.
                if (isChanged) {
                    DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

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
                    AlertUtil.showDialog(SceneLinkageDeviceActivity.this,
                            getResources().getString(R.string.prompt),
                            getResources().getString(R.string.save_or_not_649),
                            getResources().getString(R.string.save),
                            getResources().getString(R.string.no_650), save,
                            notSave);
                } else {
                    finish();
                }
            }
        });

        // Both are created before any save can run. doSave hands them to Smart2Thread, and
        // receiveMsg posts replies to handler.
        minaHandler = new MinaHandler(this, this);
        handler = new Handler(this);
        phoneMac = NetUtil.getMacAddress(this);
        // Starts unchanged, so an untouched screen closes without a prompt. initView must run
        // before initData, because initData writes into the views that initView looks up and
        // replaces its default times and title.
        isChanged = false;
        initView();
        initData();
    }

    protected void initView() {
        timePicker = (TimePicker) findViewById(R.id.tpPicker);
        // 24-hour mode matches the "HH:mm" text that the time fields hold and that onClick parses
        // back into the picker.
        timePicker.setIs24HourView(true);

        timer_bg_layout = (LinearLayout) findViewById(R.id.timer_bg_layout);
        timerset_mainbg = (LinearLayout) findViewById(R.id.timerset_mainbg);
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
        // 新版定时器
        linkage_timer_opentime = (TextView) findViewById(R.id.linkage_timer_opentime);// 开启时间
        linkage_timer_closetime = (TextView) findViewById(R.id.linkage_timer_closetime);// 关闭时间
        linkage_title = (TextView) findViewById(R.id.linkage_title);
        // Default title for a new condition; initData and doclick replace it once a device is
        // known.
        linkage_title.setText(getResources().getString(R.string.plug_condition_662));
        // setCompoundDrawables draws only within a drawable's bounds, so the icon gets bounds
        // equal to its minimum size first.
        Drawable br_icon = getResources()
                .getDrawable(R.drawable.linkage_detail_device);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        linkage_title.setCompoundDrawables(br_icon, null, null, null);


        linkage_condition = (TextView) findViewById(R.id.linkage_condition);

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
        // The condition line stays hidden, although initData still writes the stored state text
        // into it.
        linkage_condition.setVisibility(View.GONE);

        // Defaults for a new condition: opening time two minutes from now, closing time ten
        // minutes after that. Example: at 23:55 the opening field shows 23:57 and the closing
        // field 00:07, because Calendar rolls past midnight. Single digits are padded, so 7:05
        // shows as "07:05".
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.add(Calendar.MINUTE, 2);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        linkage_timer_opentime.setText((hour < 10 ? ("0" + hour) : hour) + ":"
                + (minute < 10 ? ("0" + minute) : minute));
        calendar.add(Calendar.MINUTE, 10);
        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar.get(Calendar.MINUTE);
        linkage_timer_closetime
                .setText((hour2 < 10 ? ("0" + hour2) : hour2) + ":"
                        + (minute2 < 10 ? ("0" + minute2) : minute2));
        // the picker starts at the opening time
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    protected void initData() {
        new Bundle();
        // getExtras() must hold the intent extras, since getString is called on them directly. A
        // missing or empty sceneId skips the loading below and leaves the screen blank.
        sceneId = getIntent().getExtras().getString("sceneId");
        if (sceneId != null && !"".equals(sceneId)) {
            // Loads every detail row of this linkage, matched on linkageId through a selection
            // string built from sceneId.
            List<LinkageDetailModel> list = LinkageDetailDao
                    .getLinkageBySearch(this, "linkageId='" + sceneId + "'");
            // getDeviceStateInfo takes the device-state part out of the rows. Its trigger number
            // decides below which state flags and condition text are set.
            LinkageTempModel linkageTempModel = LinkageUtil.getDeviceStateInfo(list);
            trigNum = linkageTempModel.getTrignum();
            if (trigNum != null && !"".equals(trigNum)) {
                // "37" and "38" are the plain open and close states. Other numbers that
                // isPCDeviceTrigNum accepts are compared with element 0 of each
                // PC_DEVICE_OPEN/CLOSE array to find the version 7 state.
                if ("37".equals(trigNum)) {
                    isMagnetometerOpen = true;
                    magnetometerMac = "open";
                    linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                } else if ("38".equals(trigNum)) {
                    isMagnetometerOpen = false;
                    magnetometerMac = "close";
                    linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                } else if (LinkageUtil.isPCDeviceTrigNum(trigNum)) {

                    for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_TRIGNUM.length; i++) {

                        // Only element 0 of each array is compared here. The other entries are the
                        // alternates that handleMessage can choose when a number is already in
                        // use.
                        if (trigNum.equals(LinkAgeTrigNumUtil.PC_DEVICE_OPEN1[0])) {
                            isMagnetometerOpen = true;
                            magnetometerMac = "open1";
                            linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                        }

                        if (trigNum.equals(LinkAgeTrigNumUtil.PC_DEVICE_OPEN2[0])) {
                            isMagnetometerOpen = true;
                            magnetometerMac = "open2";
                            linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));

                        }
                        if (trigNum.equals(LinkAgeTrigNumUtil.PC_DEVICE_OPEN3[0])) {
                            isMagnetometerOpen = true;
                            magnetometerMac = "open3";
                            linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                        }

                        if (trigNum.equals(LinkAgeTrigNumUtil.PC_DEVICE_CLOSE1[0])) {
                            isMagnetometerOpen = false;
                            magnetometerMac = "close1";
                            linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                        }
                        if (trigNum.equals(LinkAgeTrigNumUtil.PC_DEVICE_CLOSE2[0])) {
                            isMagnetometerOpen = false;
                            magnetometerMac = "close2";
                            linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                        }
                        if (trigNum.equals(LinkAgeTrigNumUtil.PC_DEVICE_CLOSE3[0])) {
                            isMagnetometerOpen = false;
                            magnetometerMac = "close3";
                            linkage_condition.setText(LinkageUtil.getDeviceStateStr(this, trigNum));
                        }
                    }

                }
                // Whichever branch ran above, the state name ends up as the stored result of the
                // state part, so an unchanged save sends the same result back. The branches still
                // decide isMagnetometerOpen and the condition text.
                magnetometerMac = linkageTempModel.getResult();
            }

            if (list != null && list.size() > 0) {
                // The first row supplies the device. getMac derives its MAC from the row's mac
                // field together with the ":deviceState" tag.
                LinkageDetailModel linkageDetailModel = list.get(0);
                linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(), ":deviceState");
                // checkMac starts equal to linkageMac, so handleMessage treats the loaded device
                // as unchanged until a different version 7 device is picked.
                checkMac = linkageMac;
                // The device password is looked up once here and added to each command part in
                // save.
                linkagePwd = DataUtil.getDevicePWD(this, linkageMac);

                DeviceModel device = DeviceDao.getDeviceByMac(this, linkageMac);
                // A device that is no longer in the local table clears both MACs, so saving then
                // requires a new device choice.
                if (device != null) {
                    String linkage_titletxt = getResources().getString(
                            R.string.plug_conditions_1339)
                            + "("
                            + MulDeviceUtil.getMulDeviceTitle(device, "") + ")";
                    linkage_title.setText(linkage_titletxt);
                    // getLinkageTimer returns the timer part of the same rows, or null when there
                    // is none. Keeping its trigger number lets save reuse it instead of requesting
                    // a new one.
                    linkageTempModel = LinkageUtil.getLinkageTimer(list);
                    if (linkageTempModel != null) {
                        timerTrigNum = linkageTempModel.getTrignum();

                        String time = linkageTempModel.getResult();
                        // The stored result must contain a comma, because index 1 of the split is
                        // read. Each of the two values is converted for display by
                        // LinkageUtil.getTimer, and the timer switch and panel are turned on.
                        if (time != null && !"".equals(time)) {
                            timer_sbt.setChecked(true);
                            String opentime = LinkageUtil.getTimer(time.split(",")[0]);
                            String closetime = LinkageUtil.getTimer(time.split(",")[1]);
                            String repeat = linkageTempModel.getRepart();
                            timer_bg_layout.setVisibility(View.VISIBLE);
                            linkage_timer_opentime.setText(opentime);
                            linkage_timer_closetime.setText(closetime);
                            // The stored repeat code is converted by TimerUtil.getRepart before
                            // initRepeat marks the weekday buttons from it.
                            initRepeat(TimerUtil.getRepart(repeat).getIndexStr());
                        }
                    }
                } else {
                    linkageMac = "";
                    checkMac = "";
                }
            }
        }
    }

    private void save(String linkageMac) {
        // The progress dialog appears first, with a timeout value of 800, and is dismissed once
        // the command has been built.
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
                getResources().getString(R.string.title_alert), "loading", 800,
                new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog myDialog) {
                        Toast.makeText(
                                SceneLinkageDeviceActivity.this,
                                ""
                                        + SceneLinkageDeviceActivity.this
                                        .getResources().getString(
                                                R.string.timeout),
                                Toast.LENGTH_LONG).show();

                    }

                });

        // Builds the repeat command and n, the day value given to TimerUtil. Example: with date_1
        // and date_3 pressed, dayFlag[1] and dayFlag[3] are true. The first hit is i=1, so n=2,
        // and repeatCmd grows to ",2,4" and becomes "2,4". If date_7 is pressed, dayFlag[0] is the
        // first hit, so n=8 while its digit is "1". With nothing pressed, n stays 0 and the
        // command is "0".
        boolean isRepart = false;
        int n = 0;
        String repeatCmd = "";
        for (int i = 0; i < 7; i++) {
            if (dayFlag[i] && !isRepart) {
                isRepart = true;
                if (i == 0) {
                    n = 8;
                } else {
                    n = (i) + 1;
                }
            }
            if (dayFlag[i]) {
                repeatCmd += "," + (i + 1);
            }
        }
        if (!isRepart) {
            repeatCmd = "0";
        } else {
            repeatCmd = repeatCmd.substring(1);
        }
        // nowTime is the "HH:mm:ss" part, because splitting "yyyy-MM-dd-HH:mm:ss" on '-' leaves it
        // at index 3.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String nowDate = fmt.format(new Date());
        String nowTime = nowDate.split("-")[3];
        String ontime = linkage_timer_opentime.getText() + "";
        String offtime = linkage_timer_closetime.getText() + "";
        // By default the end date is computed relative to the computed start date through
        // getDateForLinkageAfter.
        String onTimeStr = TimerUtil.getDateForLinkage(n, ontime, isRepart);
        String offTimeStr = TimerUtil.getDateForLinkageAfter(n, offtime,
                isRepart, onTimeStr);
        // Strings compare by character, which orders zero-padded times correctly. Example at
        // 14:05:30: opening "08:00" and closing "09:00" both sort before now, and opening precedes
        // closing, so both dates are rebuilt with TimerUtil.getDate. With opening "22:00" and
        // closing "06:00", the first test fails because "22:00" is after now, and the first pair
        // of dates is kept.
        if (ontime.compareTo(nowTime) < 0 && offtime.compareTo(nowTime) < 0) {
            if (ontime.compareTo(offtime) < 0) {
                onTimeStr = TimerUtil.getDate(n, ontime, isRepart);
                offTimeStr = TimerUtil.getDate(n, offtime, isRepart, onTimeStr);
            }
        }

        // ltm and lu serve both parts. Each part appends "%" plus its own change string to
        // linkageChange, and linkageDetail collects the text shown to the caller.
        LinkageTempModel ltm = new LinkageTempModel();
        LinkageUtil lu = new LinkageUtil();
        String linkageChange = "";
        Bundle bundle = new Bundle();
        String linkageDetail = "";
        if (timer_sbt.getChecked()) {
            // A timer trigger number is requested only when none was loaded. The value "none" from
            // getTrigNum means no number is free: a toast is shown and nothing is saved.
            if (timerTrigNum == null || "".equals(timerTrigNum)) {
                timerTrigNum = LinkageUtil.getTrigNum(this, 0, false, true, linkageMac);
            }

            if ("none".equals(timerTrigNum)) {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.linkage_trigger_conditions_too_more_1341),
                        1).show();
                return;
            }

            // Timer part: trigger number, start and end dates, repeat command and the "set"
            // action.
            ltm = LinkageUtil.setLinkageTemp(ltm, timerTrigNum,
                    onTimeStr, offTimeStr, repeatCmd, "set");
            linkageChange += "%"
                    + lu.getLinkageChange(ltm, linkageMac, linkagePwd);
            // The detail text starts with the time window, for example the label followed by
            // "08:00-09:00" and a full-width space. The state text is appended after it.
            linkageDetail = getResources().getString(R.string.time_654)
                    + ontime + "-" + offtime + "　";
            bundle.putString("linkageRepeat", repeatCmd);
        }

        // For the version 7 device loaded from the stored linkage, the state name decides trigNum,
        // replacing the value set before this point. A newly picked device keeps the number
        // chosen in handleMessage.
        if (DeviceDao.getDeviceByMac(this, linkageMac).getVersion() == 7
                && this.linkageMac.equals(linkageMac)) {
            if ("open1".equals(magnetometerMac)) {
                trigNum = "76";
            } else if ("open2".equals(magnetometerMac)) {
                trigNum = "78";
            } else if ("open3".equals(magnetometerMac)) {
                trigNum = "80";
            } else if ("close1".equals(magnetometerMac)) {
                trigNum = "77";
            } else if ("close2".equals(magnetometerMac)) {
                trigNum = "79";
            } else if ("close3".equals(magnetometerMac)) {
                trigNum = "81";
            }
        }
        // State part: the state name goes in as the result, with "none" in both time fields. This
        // part is always appended, so linkageChange is never empty in the test below.
        ltm = new LinkageTempModel();
        ltm = LinkageUtil.setLinkageTemp(ltm, trigNum, magnetometerMac,
                "none", "none", "set");
        linkageChange += "%" + lu.getLinkageChange(ltm, linkageMac, linkagePwd);

        if (!"".equals(linkageChange)) {
            // substring(1) drops the leading "%" of the first part, so parts are joined by single
            // "%" inside fields separated by "%%%". Example with the timer on:
            // "wan_phone%%%linkageNumForSave%%%<timer>%<state>%%%linkageSendMSGForSave%%%linkage".
            // The command is stored in a static field of SceneDetailNewActivity instead of being
            // sent from here.
            SceneDetailNewActivity.linakgeCMD = "wan_phone%%%"
                    + "linkageNumForSave" + "%%%"
                    + linkageChange.substring(1) + "%%%"
                    + "linkageSendMSGForSave" + "%%%" + "linkage";
            if (myDialog != null) {
                myDialog.dismiss();
            }

            DeviceModel device = DeviceDao.getDeviceByMac(this, linkageMac);
            // The title is built from the conditions label and the device title, followed by a
            // full-width closing parenthesis.
            String linkageTitle = getResources().getString(
                    R.string.plug_conditions_1339)
                    + MulDeviceUtil.getMulDeviceTitle(device, "") + "）";
            // Version 7 devices reuse the title text, which already names the chosen state and the
            // device. Other devices get a plain open or close label from isMagnetometerOpen.
            if (device.getVersion() == 7) {
                linkageDetail += linkage_title.getText();
            } else {
                if (isMagnetometerOpen) {
                    linkageDetail += getResources().getString(
                            R.string.plug_open_1342);
                } else {
                    linkageDetail += getResources().getString(
                            R.string.plug_close_1343);
                }
            }
            // Result extras for the caller: detail, title, device MAC and the "deviceState" type.
            // linkageRepeat is present only when the timer part was added.
            bundle.putString("linkageDetail", linkageDetail);
            bundle.putString("linkageTitle", linkageTitle);
            bundle.putString("deviceMac", linkageMac);
            bundle.putString("dotype", "deviceState");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            // The device list screen, reached through its static reference when it is set, is
            // finished together with this one.
            if (SceneLinkageListActivity.sceneLinkageListActivity != null)
                SceneLinkageListActivity.sceneLinkageListActivity.finish();
            this.finish();
        }
    }


    private void doSave() {

        // The route depends on the device behind checkMac. Version 7 needs a reply from the device
        // before saving; every other case, including a device not found locally, saves at once
        // with linkageMac.
        DeviceModel dm = DeviceDao.getDeviceByMac(this, checkMac);
        if (dm != null && dm.getVersion() == 7) {//PLC支持
            // This dialog gets a timeout value of 12000, much longer than the one in save, because
            // it must cover the round trip to the device. save replaces it when the reply is
            // handled.
            myDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
                    getResources().getString(R.string.title_alert), "loading", 12000,
                    new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog myDialog) {
                            Toast.makeText(
                                    SceneLinkageDeviceActivity.this,
                                    ""
                                            + SceneLinkageDeviceActivity.this
                                            .getResources().getString(
                                                    R.string.timeout),
                                    Toast.LENGTH_LONG).show();

                        }

                    });
            if (checkMac != null && !"".equals(checkMac)) {
                // The query "wan_phone%<mac>%<password>%check%getPlcLinklist" is addressed to
                // "<mac>@getPlcLinklist.<server>". The reply ends in "getPlcLinklist_ack" and is
                // passed on by receiveMsg.
                String userJID = checkMac + "@getPlcLinklist." + CommonMap.XMPPSERVERADDRESS;
                String usbCMD = "wan_phone" + "%" + checkMac + "%"
                        + DataUtil.getDevicePWD(this, checkMac) + "%check"
                        + "%getPlcLinklist";
                Smart2Thread s = new Smart2Thread(usbCMD, userJID,
                        SceneLinkageDeviceActivity.this, phoneMac, handler,
                        dm, "getPlcLinklist", minaHandler);
                s.start();
            } else {
                // A duration of 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.select_plug_device_first_1340), 1).show();
            }
        } else {
            if (linkageMac != null && !"".equals(linkageMac)) {
                save(linkageMac);
            } else {
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.select_plug_device_first_1340), 1).show();
            }
        }
    }

    @Override
    public void initHongMiHeader() {
        // Alternative header with the same actions as the common one: tapping the title or back
        // asks save-or-discard while isChanged is true, and the right button saves straight away.
        TextView hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
        hongmi_header_title.setText(getResources()
                .getString(R.string.linkage_mc_title));
        hongmi_header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isChanged) {
                    DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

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
                    AlertUtil.showDialog(SceneLinkageDeviceActivity.this,
                            getResources().getString(R.string.prompt),
                            getResources().getString(R.string.save_or_not_649),
                            getResources().getString(R.string.save),
                            getResources().getString(R.string.no_650), save,
                            notSave);
                } else {
                    finish();
                }
            };
        });

        ImageButton hongmi_header_back = (ImageButton) findViewById(R.id.hongmi_header_back);
        hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (isChanged) {
                    DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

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
                    AlertUtil.showDialog(SceneLinkageDeviceActivity.this,
                            getResources().getString(R.string.prompt),
                            getResources().getString(R.string.save_or_not_649),
                            getResources().getString(R.string.save),
                            getResources().getString(R.string.no_650), save,
                            notSave);
                } else {
                    finish();
                }
                // Returning true consumes the touch, so no other handler gets it.
                return true;
            }
        });

        ImageButton hongmi_header_rightbtn = (ImageButton) findViewById(R.id.hongmi_header_rightbtn);
        hongmi_header_rightbtn.setImageResource(R.drawable.complete_button);
        hongmi_header_rightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doSave();
            }
        });
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    public boolean handleMessage(Message mg) {
        String bsgMsg = mg.obj + "";
        // Only code 1231, posted by receiveMsg for a getPlcLinklist reply, is handled. Returning
        // false reports each message as not consumed.
        switch (mg.what) {
            case 1231://获取plc状态返回
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                // The fourth '%' field of the reply lists in-use conditions separated by '&', each
                // starting with its trigger number before '#'. Example: the field "a#x&b#y" gives
                // backDetails {"a#x","b#y"} and in-use numbers a and b.
                String[] backDetails = bsgMsg.split("%")[3].split("&");

                // A reply containing "%%" has an empty field. In that case the fixed number for
                // the state name is used, the same mapping that save applies to a reloaded device.
                if (bsgMsg.contains("%%")) {
                    if ("open1".equals(magnetometerMac)) {
                        trigNum = "76";
                    } else if ("open2".equals(magnetometerMac)) {
                        trigNum = "78";
                    } else if ("open3".equals(magnetometerMac)) {
                        trigNum = "80";
                    } else if ("close1".equals(magnetometerMac)) {
                        trigNum = "77";
                    } else if ("close2".equals(magnetometerMac)) {
                        trigNum = "79";
                    } else if ("close3".equals(magnetometerMac)) {
                        trigNum = "81";
                    }
                } else {
                    // When checkMac equals linkageMac the device is the loaded one and trigNum is
                    // left for save to set. Otherwise a free number is searched for the chosen
                    // state.
                    if (!checkMac.equals(linkageMac)) {
                        if ("open1".equals(magnetometerMac)) {
                            // Takes the first entry of PC_DEVICE_OPEN1 that is not among the
                            // reply's numbers. Example: if entries 0 and 1 are in use and entry 2
                            // is not, trigNum becomes entry 2. If all entries are in use, a toast
                            // shows and the break leaves the switch, so save is not called. The
                            // other five states repeat this with their own array and message.
                            boolean notUseTrigNum = true;
                            for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_OPEN1.length; i++) {
                                notUseTrigNum = true;
                                for (int j = 0; j < backDetails.length; j++) {
                                    String backTrigNum = backDetails[j]
                                            .split("#")[0];

                                    if (LinkAgeTrigNumUtil.PC_DEVICE_OPEN1[i].equals(backTrigNum)) {
                                        notUseTrigNum = false;
                                        break;
                                    }
                                }
                                if (notUseTrigNum) {
                                    trigNum = LinkAgeTrigNumUtil.PC_DEVICE_OPEN1[i];
                                    break;
                                }
                            }
                            if (notUseTrigNum) {

                            } else {
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }

                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.socket_one_point_linkage_638),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else if ("open2".equals(magnetometerMac)) {
                            boolean notUseTrigNum = true;
                            for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_OPEN2.length; i++) {
                                notUseTrigNum = true;
                                for (int j = 0; j < backDetails.length; j++) {
                                    String backTrigNum = backDetails[j]
                                            .split("#")[0];

                                    if (LinkAgeTrigNumUtil.PC_DEVICE_OPEN2[i].equals(backTrigNum)) {
                                        notUseTrigNum = false;
                                        break;
                                    }
                                }
                                if (notUseTrigNum) {
                                    trigNum = LinkAgeTrigNumUtil.PC_DEVICE_OPEN2[i];
                                    break;
                                }
                            }
                            if (notUseTrigNum) {

                            } else {
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }

                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.socket_two_point_linkage_638),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else if ("open3".equals(magnetometerMac)) {
                            boolean notUseTrigNum = true;
                            for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_OPEN3.length; i++) {
                                notUseTrigNum = true;
                                for (int j = 0; j < backDetails.length; j++) {
                                    String backTrigNum = backDetails[j]
                                            .split("#")[0];

                                    if (LinkAgeTrigNumUtil.PC_DEVICE_OPEN3[i].equals(backTrigNum)) {
                                        notUseTrigNum = false;
                                        break;
                                    }
                                }
                                if (notUseTrigNum) {
                                    trigNum = LinkAgeTrigNumUtil.PC_DEVICE_OPEN3[i];
                                    break;
                                }
                            }
                            if (notUseTrigNum) {

                            } else {
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }

                                Toast.makeText(
                                        this,
                                        getResources().getString(
                                                R.string.socket_three_point_linkage_638),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else if ("close1".equals(magnetometerMac)) {
                            boolean notUseTrigNum = true;
                            for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_CLOSE1.length; i++) {
                                notUseTrigNum = true;
                                for (int j = 0; j < backDetails.length; j++) {
                                    String backTrigNum = backDetails[j]
                                            .split("#")[0];

                                    if (LinkAgeTrigNumUtil.PC_DEVICE_CLOSE1[i]
                                            .equals(backTrigNum)) {
                                        notUseTrigNum = false;
                                        break;
                                    }
                                }
                                if (notUseTrigNum) {
                                    trigNum = LinkAgeTrigNumUtil.PC_DEVICE_CLOSE1[i];
                                    break;
                                }
                            }
                            if (notUseTrigNum) {

                            } else {
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }

                                Toast.makeText(
                                        this,
                                        getResources()
                                                .getString(
                                                        R.string.socket_one_point_off_linkage_638),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else if ("close2".equals(magnetometerMac)) {
                            boolean notUseTrigNum = true;
                            for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_CLOSE2.length; i++) {
                                notUseTrigNum = true;
                                for (int j = 0; j < backDetails.length; j++) {
                                    String backTrigNum = backDetails[j]
                                            .split("#")[0];

                                    if (LinkAgeTrigNumUtil.PC_DEVICE_CLOSE2[i]
                                            .equals(backTrigNum)) {
                                        notUseTrigNum = false;
                                        break;
                                    }
                                }
                                if (notUseTrigNum) {
                                    trigNum = LinkAgeTrigNumUtil.PC_DEVICE_CLOSE2[i];
                                    break;
                                }
                            }
                            if (notUseTrigNum) {

                            } else {
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }

                                Toast.makeText(
                                        this,
                                        getResources()
                                                .getString(
                                                        R.string.socket_two_point_off_linkage_638),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else if ("close3".equals(magnetometerMac)) {
                            boolean notUseTrigNum = true;
                            for (int i = 0; i < LinkAgeTrigNumUtil.PC_DEVICE_CLOSE3.length; i++) {
                                notUseTrigNum = true;
                                for (int j = 0; j < backDetails.length; j++) {
                                    String backTrigNum = backDetails[j]
                                            .split("#")[0];

                                    if (LinkAgeTrigNumUtil.PC_DEVICE_CLOSE3[i]
                                            .equals(backTrigNum)) {
                                        notUseTrigNum = false;
                                        break;
                                    }
                                }
                                if (notUseTrigNum) {
                                    trigNum = LinkAgeTrigNumUtil.PC_DEVICE_CLOSE3[i];
                                    break;
                                }
                            }
                            if (notUseTrigNum) {

                            } else {
                                if (myDialog != null) {
                                    myDialog.dismiss();
                                }

                                Toast.makeText(
                                        this,
                                        getResources()
                                                .getString(
                                                        R.string.socket_three_point_off_linkage_638),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                    }

                }
                // Reached when a number was found or none was needed. save runs with checkMac, the
                // device that was queried.
                save(checkMac);
                break;
        }
        return false;
    }

    @Override
    public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
        // Only shows or hides the timer panel; save reads the switch state itself.
        if (checkState) {
            timer_bg_layout.setVisibility(View.VISIBLE);
        } else {
            timer_bg_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click handled here, including cancel and repeat toggles, marks the screen as
        // changed, so leaving afterwards asks whether to save.
        isChanged = true;
        switch (v.getId()) {
            case R.id.timerset_set_cancel:
                timepicker_main.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
                break;
            case R.id.close_layout:
            case R.id.linkage_timer_closetime:
                // Before the picker is shown, the current field text is parsed back into it. The
                // text must be two numbers separated by ':', the form every writer of these fields
                // uses.
                timePicker.setVisibility(View.VISIBLE);
                timepicker_main.setVisibility(View.VISIBLE);
                timerset_set_title.setText(getResources().getString(
                        R.string.timerset_close));
                String clsoetime = linkage_timer_closetime.getText() + "";

                int hour = Integer.parseInt(clsoetime.split(":")[0]);
                int minute = Integer.parseInt(clsoetime.split(":")[1]);
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                break;
            case R.id.timerset_set_ok:
                // Ok and cancel only hide the picker. onTimeChanged has already written every
                // change to the text field, so cancel does not bring back the earlier time.
                timepicker_main.setVisibility(View.GONE);
                timePicker.setVisibility(View.GONE);
                break;
            case R.id.open_layout:
            case R.id.linkage_timer_opentime:
                timePicker.setVisibility(View.VISIBLE);
                timepicker_main.setVisibility(View.VISIBLE);
                timerset_set_title.setText(getResources().getString(
                        R.string.timerset_open));
                String opentime = linkage_timer_opentime.getText() + "";
                int hour1 = Integer.parseInt(opentime.split(":")[0]);
                int minute1 = Integer.parseInt(opentime.split(":")[1]);
                timePicker.setCurrentHour(hour1);
                timePicker.setCurrentMinute(minute1);
                break;
            case R.id.timer_repeat_date_7:

                // Each repeat button flips its dayFlag entry and switches its background between
                // normal and pressed, so the look follows the flag.
                if (dayFlag[0]) {
                    timer_repeat_date_7
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[0] = false;
                } else {
                    timer_repeat_date_7
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[0] = true;
                }
                break;
            case R.id.timer_repeat_date_1:
                if (dayFlag[1]) {
                    timer_repeat_date_1
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[1] = false;
                } else {
                    timer_repeat_date_1
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[1] = true;
                }
                break;
            case R.id.timer_repeat_date_2:
                if (dayFlag[2]) {
                    timer_repeat_date_2
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[2] = false;
                } else {
                    timer_repeat_date_2
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[2] = true;
                }
                break;
            case R.id.timer_repeat_date_3:
                if (dayFlag[3]) {
                    timer_repeat_date_3
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[3] = false;
                } else {
                    timer_repeat_date_3
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[3] = true;
                }
                break;
            case R.id.timer_repeat_date_4:
                if (dayFlag[4]) {
                    timer_repeat_date_4
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[4] = false;
                } else {
                    timer_repeat_date_4
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[4] = true;
                }
                break;
            case R.id.timer_repeat_date_5:
                if (dayFlag[5]) {
                    timer_repeat_date_5
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[5] = false;
                } else {
                    timer_repeat_date_5
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[5] = true;
                }
                break;
            case R.id.timer_repeat_date_6:
                if (dayFlag[6]) {
                    timer_repeat_date_6
                            .setBackgroundResource(R.drawable.timer_repart_bg);
                    dayFlag[6] = false;
                } else {
                    timer_repeat_date_6
                            .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
                    dayFlag[6] = true;
                }
                break;
            case R.id.linkage_body_layout:
                // The chooser offers only shortcut devices whose local record has version 2, 5, 7
                // or 11. An empty shortcut list, or one with none of those versions, shows the
                // same prompt with a button for the purchase page.
                List<ShortCutModel> shortCuts = ShortcutDao.getShortDeviceList(this);
                if (shortCuts != null && shortCuts.size() > 0) {
                    final List<DeviceModel> dms = new ArrayList<DeviceModel>();
                    for (int i = 0; i < shortCuts.size(); i++) {
                        DeviceModel deviceModel = DeviceDao.getDeviceByMac(this, shortCuts.get(i).getDeviceMac());
                        if (deviceModel.getVersion() == 2 || deviceModel.getVersion() == 5 || deviceModel.getVersion() == 7 || deviceModel.getVersion() == 11) {
                            dms.add(deviceModel);
                        }
                    }

                    final String[] deviceName = new String[dms.size()];
                    for (int i = 0; i < dms.size(); i++) {
                        deviceName[i] = MulDeviceUtil.getMulDeviceTitle(dms.get(i), "");
                    }
                    // With no matching devices the purchase prompt is shown and the break ends
                    // this click.
                    if (deviceName == null || deviceName.length == 0) {
                        DialogInterface.OnClickListener doOK = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };
                        DialogInterface.OnClickListener doBuy = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Opens the purchase_url page through DataUtil.openWeb; the ok
                                // button only closes the dialog.
                                DataUtil
                                        .openWeb(
                                                SceneLinkageDeviceActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.purchase_url));
                            }
                        };

                        AlertUtil
                                .showDialog(
                                        this,
                                        getResources().getString(R.string.prompt),
                                        getResources()
                                                .getString(
                                                        R.string.function_applies_only_k2_k2pro_1344),
                                        getResources().getString(
                                                R.string.auto_ok),
                                        getResources().getString(
                                                R.string.buy_it_now_785), doOK,
                                        doBuy);
                        break;
                    }
                    // chooseListener records the selected row, and the button listener maps it
                    // back to dms by index, so deviceName and dms must keep the same order.
                    final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();
                    DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DeviceModel history = dms.get(chooseListener.getWhich());
                            String linkageMac = history.getMac();

                            DeviceModel dm = DeviceDao.getDeviceByMac(SceneLinkageDeviceActivity.this, linkageMac);
                            // Versions 2, 5 and 11 and version 7 all continue into doclick, which
                            // asks for the state of the chosen device.
                            if (dm != null && (dm.getVersion() == 2 || dm.getVersion() == 5 || dm.getVersion() == 11)) {
                                LocalInfoUtil.getBooleanValueFromSP(SceneLinkageDeviceActivity.this, "linkage", "isFirst_device");
                                doclick(linkageMac, history);
                            } else if (dm != null && history.getVersion() == 7) {
                                doclick(linkageMac, history);
                            }
                        }
                    };

                    LinkageUtil.getBuilder(this,
                            getResources().getString(R.string.select_device_1350), deviceName,
                            btnListener, chooseListener);
                } else {
                    DialogInterface.OnClickListener doOK = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    DialogInterface.OnClickListener doBuy = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            DataUtil
                                    .openWeb(
                                            SceneLinkageDeviceActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.purchase_url));
                        }
                    };

                    AlertUtil
                            .showDialog(
                                    this,
                                    getResources().getString(R.string.prompt),
                                    getResources()
                                            .getString(
                                                    R.string.function_applies_only_k2_k2pro_1344),
                                    getResources().getString(
                                            R.string.auto_ok),
                                    getResources().getString(
                                            R.string.buy_it_now_785), doOK,
                                    doBuy);
                    break;
                }

                break;

            default:
                break;
        }
    }

    private void doclick(final String linkageMac, final DeviceModel history) {
        // A new listener pair is made for each device choice, so the confirm handler reads the
        // selection made in this dialog only.
        chooseStatusListener = new ChoiceOnClickListener();
        btnStatusListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Runs when the state dialog is confirmed and reloads the device by MAC to choose
                // the version path.
                DeviceModel dm = DeviceDao.getDeviceByMac(SceneLinkageDeviceActivity.this, linkageMac);
                // Version 7: option indexes 0–5 map in order to open1, close1, open2, close2,
                // open3 and close3, matching the statusName list built below. Only the state name,
                // the title, isMagnetometerOpen, checkMac and the password change; trigNum is
                // chosen later from the device's reply in handleMessage.
                if (dm != null && dm.getVersion() == 7) {
                    if (chooseStatusListener.getWhich() == 0) {
                        magnetometerMac = "open1";
                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plugOpen1)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = true;
                    } else if (chooseStatusListener.getWhich() == 1) {
                        magnetometerMac = "close1";
                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plugClose1)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = false;
                    } else if (chooseStatusListener.getWhich() == 2) {
                        checkMac = linkageMac;
                        magnetometerMac = "open2";
                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plugOpen2)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = true;
                    } else if (chooseStatusListener.getWhich() == 3) {
                        magnetometerMac = "close2";
                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plugClose2)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = false;
                    } else if (chooseStatusListener.getWhich() == 4) {
                        magnetometerMac = "open3";
                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plugOpen3)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = true;
                    } else if (chooseStatusListener.getWhich() == 5) {
                        magnetometerMac = "close3";
                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plugClose3)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = false;
                    }
                    // The password of the picked device is loaded now so that save can add it to
                    // the command.
                    checkMac = linkageMac;
                    linkagePwd = DataUtil.getDevicePWD(
                            SceneLinkageDeviceActivity.this, checkMac);
                } else {
                    // Other versions: index 0 is open and anything else is close. The existing
                    // trigger number is kept only when the same device keeps the same direction;
                    // otherwise a new one is requested, and "none" stops with a toast and changes
                    // nothing. Example: a stored open condition on device A chosen as open on A
                    // again keeps trigNum, while close on A or open on device B requests a new
                    // number.
                    if (chooseStatusListener.getWhich() == 0) {
                        String tempTrigNum = "";
                        if (trigNum != null && !"".equals(trigNum)) {
                            if (linkageMac.equals(SceneLinkageDeviceActivity.this.linkageMac) && isMagnetometerOpen) {
                            } else {
                                tempTrigNum = LinkageUtil.getTrigNum(SceneLinkageDeviceActivity.this,
                                        6, true, true, linkageMac);
                            }

                            if ("none".equals(tempTrigNum)) {
                                Toast.makeText(
                                        SceneLinkageDeviceActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.linkage_trigger_conditions_too_more_1345),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            // An empty value here means the number is kept, so the current trigNum
                            // is reused.
                            if ("".equals(tempTrigNum)) {
                                tempTrigNum = trigNum;
                            }
                        } else {
                            tempTrigNum = LinkageUtil.getTrigNum(SceneLinkageDeviceActivity.this,
                                    6, true, true, linkageMac);
                            if ("none".equals(tempTrigNum)) {
                                Toast.makeText(
                                        SceneLinkageDeviceActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.linkage_trigger_conditions_too_more_1345),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        magnetometerMac = "open";
                        trigNum = tempTrigNum;

                        linkage_title
                                .setText(getResources().getString(
                                        R.string.plug_open_1346)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = true;
                    } else {
                        String tempTrigNum = "";
                        if (trigNum != null && !"".equals(trigNum)) {
                            if (linkageMac.equals(SceneLinkageDeviceActivity.this.linkageMac) && !isMagnetometerOpen) {
                            } else {
                                tempTrigNum = LinkageUtil.getTrigNum(SceneLinkageDeviceActivity.this,
                                        6, true, false, linkageMac);
                            }
                            if ("none".equals(tempTrigNum)) {
                                Toast.makeText(
                                        SceneLinkageDeviceActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.conditions_too_more_1347),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            if ("".equals(tempTrigNum)) {
                                tempTrigNum = trigNum;
                            }
                        } else {
                            tempTrigNum = LinkageUtil.getTrigNum(SceneLinkageDeviceActivity.this,
                                    6, true, false, linkageMac);
                            if ("none".equals(tempTrigNum)) {
                                Toast.makeText(
                                        SceneLinkageDeviceActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.conditions_too_more_1347),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        trigNum = tempTrigNum;
                        magnetometerMac = "close";
                        linkage_title
                                .setText(getResources().getString(R.string.plug_close_1348)
                                        + "("
                                        + MulDeviceUtil.getMulDeviceTitle(history,
                                        "") + ")");
                        isMagnetometerOpen = false;
                    }
                    // Only this path updates linkageMac, so for these devices linkageMac and
                    // checkMac stay equal and handleMessage is not involved.
                    SceneLinkageDeviceActivity.this.linkageMac = linkageMac;
                    checkMac = linkageMac;
                    linkagePwd = DataUtil.getDevicePWD(
                            SceneLinkageDeviceActivity.this, linkageMac);
                }
            }
        };

        // The option order must match the indexes that the confirm listener above expects.
        if (history.getVersion() == 7) {
            String[] statusName = {
                    getResources().getString(R.string.plugOpen1),
                    getResources().getString(R.string.plugClose1),
                    getResources().getString(R.string.plugOpen2),
                    getResources().getString(R.string.plugClose2),
                    getResources().getString(R.string.plugOpen3),
                    getResources().getString(R.string.plugClose3)};
            LinkageUtil.getBuilder(this,
                    getResources().getString(R.string.select_condition_1349),
                    statusName, btnStatusListener, chooseStatusListener);
        } else {
            String[] statusName = {
                    getResources().getString(R.string.plug_open_1342),
                    getResources().getString(R.string.plug_close_1343)};
            LinkageUtil.getBuilder(this,
                    getResources().getString(R.string.select_condition_1349),
                    statusName, btnStatusListener, chooseStatusListener);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The target field depends only on the picker title: text equal to the open_time_53 string
        // writes the opening field, any other title writes the closing field. Values are padded to
        // two digits, so 9 and 5 give "09:05".
        if (getResources().getString(R.string.open_time_53).equals(
                timerset_set_title.getText())) {
            linkage_timer_opentime.setText((hourOfDay < 10 ? ("0" + hourOfDay)
                    : hourOfDay)
                    + ":"
                    + (minute < 10 ? ("0" + minute) : minute));
        } else {
            linkage_timer_closetime.setText((hourOfDay < 10 ? ("0" + hourOfDay)
                    : hourOfDay)
                    + ":"
                    + (minute < 10 ? ("0" + minute) : minute));
        }
    }

    private void initRepeat(String repartDate) {
        // Marks the buttons from a code of digits. "9" selects every day; otherwise digit k from 1
        // to 6 selects dayFlag[k] and digit 0 selects dayFlag[0]. Exactly "8" contains none of the
        // tested digits, so every button ends up off. Example: "135" selects date_1, date_3 and
        // date_5 and clears the rest.
        if (repartDate.equals("8")) {
            timer_repeat_date_1
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[1] = false;
        } else if ((!repartDate.contains("1") && !repartDate.equals("9"))) {
            timer_repeat_date_1
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[1] = false;
        } else {
            timer_repeat_date_1
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[1] = true;
        }
        if ((!repartDate.contains("2") && !"9".equals(repartDate))) {
            timer_repeat_date_2
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[2] = false;
        } else {
            timer_repeat_date_2
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[2] = true;
        }
        if ((!repartDate.contains("3") && !"9".equals(repartDate))) {
            timer_repeat_date_3
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[3] = false;
        } else {
            timer_repeat_date_3
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[3] = true;
        }
        if ((!repartDate.contains("4") && !"9".equals(repartDate))) {
            timer_repeat_date_4
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[4] = false;
        } else {
            timer_repeat_date_4
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[4] = true;
        }
        if ((!repartDate.contains("5") && !"9".equals(repartDate))) {
            timer_repeat_date_5
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[5] = false;
        } else {
            timer_repeat_date_5
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[5] = true;
        }
        if ((!repartDate.contains("6") && !"9".equals(repartDate))) {
            timer_repeat_date_6
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[6] = false;
        } else {
            timer_repeat_date_6
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[6] = true;
        }
        if ((!repartDate.contains("0") && !"9".equals(repartDate))) {
            timer_repeat_date_7
                    .setBackgroundResource(R.drawable.timer_repart_bg);
            dayFlag[0] = false;
        } else {
            timer_repeat_date_7
                    .setBackgroundResource(R.drawable.timer_repart_bg_pressed);
            dayFlag[0] = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back key-down, unsaved edits bring up the save-or-discard prompt. Returning true
        // stops the default back handling, so the screen closes only through finish. Other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (isChanged) {

                DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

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
                AlertUtil.showDialog(this,
                        getResources().getString(R.string.prompt),
                        getResources().getString(R.string.save_or_not_649),
                        getResources().getString(R.string.save),
                        getResources().getString(R.string.no_650), save,
                        notSave);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receiveMsg(Object message) {
        // Only messages ending in "getPlcLinklist_ack" are passed on; the rest are ignored.
        // Posting through handler moves the work to handler's thread, where handleMessage can
        // update views.
        if ((message + "").endsWith("getPlcLinklist_ack")) {
            Message msg = Message.obtain();
            msg.what = 1231;
            msg.obj = message + "";
            handler.sendMessage(msg);
        }
    }

    @Override
    public void doWhenTimeOut(IoSession session) {
    }
}
