/*
 * Lets the user pick a PLC and one device attached to it, decide whether a scene linkage should
 * fire when that device joins or leaves the PLC, and then build the linkage command. initData
 * preloads any existing linkage for the scene. The two-step chooser in onClick sets checkPlcMac,
 * val1 and isOutChecked. doSave checks those choices and asks the PLC for its current linkage list
 * through Smart2Thread. The reply comes back through doReceive or receiveMsg into doBack, which
 * posts it to handler. handleMessage then picks a free trigger number, stores the command, returns
 * result extras and closes the screen.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LinkAgeTrigNumUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.LinkageDetailDao;
import com.brilavel.smartknorns.database.dao.PlcDevicesDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.PlcDevicesModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

/**
 * Implements Handler.Callback so that PLC replies are handled on the thread that created handler
 * in onCreate. It also serves as the Mina listener, the Mina timeout listener and the click
 * listener for both condition rows.
 */
public class SceneLinkagePLCActivity extends RootActivity implements
        Handler.Callback, MinaListener, MinaResponseTimeOutListener, View.OnClickListener {
    /**
     * The "into" row is linkage_body_layout and the "out" row is linkage_out_body_layout. Each
     * row's condition TextView shows a plain or pressed check icon to mark the selected direction.
     */
    private RelativeLayout linkage_body_layout, linkage_out_body_layout;
    private TextView linkage_title, linkage_condition;
    private TextView linkage_out_title, linkage_out_condition;
    /**
     * Device record for checkPlcMac, loaded in doSave and handed to Smart2Thread.
     */
    private DeviceModel model;
    private String sceneId;
    /**
     * Trigger number written into the linkage. initData loads it from the stored linkage, and
     * handleMessage may replace it.
     */
    private String trigNum;
    /**
     * MAC of the PLC currently chosen. doSave refuses to run while it is null or empty.
     */
    private String checkPlcMac;
    /**
     * PLC MACs passed in through the intent. Both choosers list these, by device name, in the same
     * order.
     */
    private ArrayList<String> plcMacs;
    private SuperProgressDialog myDialog;
    private Handler handler;
    /**
     * Set by any row click. When it is true, leaving through the header back button or the back
     * key asks whether to save.
     */
    private boolean isChanged;
    /**
     * Direction of the stored linkage, "into" or "out". It stays null when the stored trigger
     * number is in neither trigger table.
     */
    private String localState;
    /**
     * Direction currently selected: true for "leaves the PLC", false for "joins the PLC".
     */
    private boolean isOutChecked;
    private MinaHandler minaHandler;
    /**
     * MAC of the PLC in the stored linkage. It is reset to "" when that PLC is no longer in
     * DeviceDao.
     */
    private String linkageMac = "";
    private String linkagePwd = "";
    private String phoneMac;
    /**
     * MAC of the attached device picked in the second chooser. Only the choosers assign it, so
     * saving always requires a pick made on this screen.
     */
    private String val1;

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Both rows get the same PLC icon on the left of the title and an unpressed check icon on the
     * right. setBounds is required because setCompoundDrawables draws nothing for a drawable that
     * has no bounds.
     */
    protected void initView() {
        linkage_body_layout = (RelativeLayout) findViewById(R.id.linkage_body_layout);
        linkage_title = (TextView) findViewById(R.id.linkage_title);
        Resources res = getResources();
        Drawable br_icon = res.getDrawable(R.drawable.linkage_detail_plc_pressed);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        linkage_title.setCompoundDrawables(br_icon, null, null, null);

        linkage_condition = (TextView) findViewById(R.id.linkage_condition);
        br_icon = res.getDrawable(R.drawable.linkage_set_check);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        linkage_condition.setCompoundDrawables(null, null, br_icon, null);
        linkage_body_layout.setOnClickListener(this);

        linkage_out_body_layout = (RelativeLayout) findViewById(R.id.linkage_out_body_layout);
        // 断开
        linkage_out_title = (TextView) findViewById(R.id.linkage_out_title);
        res = getResources();
        br_icon = res.getDrawable(R.drawable.linkage_detail_plc_pressed);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        linkage_out_title.setCompoundDrawables(br_icon, null, null, null);

        linkage_out_condition = (TextView) findViewById(R.id.linkage_out_condition);
        br_icon = res.getDrawable(R.drawable.linkage_set_check);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                br_icon.getMinimumHeight());
        linkage_out_condition.setCompoundDrawables(null, null, br_icon, null);
        linkage_out_body_layout.setOnClickListener(this);
    }

    /**
     * initView must run before initData, because initData swaps icons and titles on the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.scene_plc);
        // Shows an informational prompt as soon as the screen opens, before any data loads.
        AlertUtil.nomalAlert(
                getResources().getString(R.string.prompt),
                getResources().getString(R.string.plc_linkage_applies_1381),
                this);
        phoneMac = PhoneInfoUtil.getPhoneMac(this);
        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.plc_180));
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(getResources().getString(
                R.string.complete));
        commonheaderrightbtn.setTextColor(getResources().getColor(
                R.color.white));
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doSave();
            }
        });
        commonheaderleftbtn
                .setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The header back button follows the same rule as onKeyDown: ask to save only
                // after a row was clicked.
                if (isChanged) {

                    DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            doSave();
                        }
                    };
                    DialogInterface.OnClickListener notSave = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            finish();
                        }
                    };

                    AlertUtil.showDialog(SceneLinkagePLCActivity.this,
                            getResources().getString(R.string.prompt),
                            getResources()
                                    .getString(R.string.save_or_not_649),
                            getResources().getString(R.string.save),
                            getResources().getString(R.string.no_650), save,
                            notSave);

                } else {
                    finish();
                }
            }
        });
        // Created before initData and before any save, so that doBack always has a handler to post
        // replies to.
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        isChanged = false;

        initView();

        initData();
    }

    /**
     * Reads sceneId and plcMacs from the intent extras. If a linkage already exists for the scene,
     * it restores its trigger number, direction, PLC and password, and marks the matching row.
     */
    protected void initData() {
        Bundle bd = this.getIntent().getExtras();
        sceneId = bd.getString("sceneId");
        plcMacs = bd.getStringArrayList("plcMacs");
        // With no sceneId, nothing is preloaded and checkPlcMac stays null. The user must then
        // pick a PLC before doSave will proceed.
        if (sceneId == null || "".equals(sceneId)) {
            return;
        }

        // The scene id is escaped with sqlEscapeString because it is concatenated into the where
        // clause.
        final List<LinkageDetailModel> linkageDetailModels = LinkageDetailDao
                .getLinkageBySearch(this, "linkageId="
                        + DatabaseUtils.sqlEscapeString(sceneId));

        LinkageTempModel linkageTempModel = LinkageUtil
                .getLinkageTrigNumInfo(linkageDetailModels);

        trigNum = linkageTempModel.getTrignum();
        int i = 0;
        // Up-table matches mean "into". The down-table loop runs afterwards, so a value found in
        // both tables ends as "out". A value found in neither leaves isOutChecked false and
        // localState null.
        for (; i < LinkAgeTrigNumUtil.PLC_UP_TRIGNUM.length; i++) {
            if (LinkAgeTrigNumUtil.PLC_UP_TRIGNUM[i].equals(trigNum)) {
                isOutChecked = false;
                localState = "into";
                break;
            }
        }

        for (i = 0; i < LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM.length; i++) {
            if (LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM[i].equals(trigNum)) {
                isOutChecked = true;
                localState = "out";
                break;
            }
        }

        // Only the first linkage detail row supplies the PLC MAC. Its MAC is normalised by
        // LinkageUtil.getMac with the ":plc" suffix.
        if (linkageDetailModels != null && linkageDetailModels.size() > 0) {
            LinkageDetailModel linkageDetailModel = linkageDetailModels.get(0);
            linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),
                    ":plc");
            checkPlcMac = linkageMac;
            linkagePwd = DataUtil.getDevicePWD(this, linkageMac);

            // The row is marked and titled with the device name only when the PLC is still a known
            // device. Otherwise linkageMac is cleared, which later forces handleMessage to search
            // for a new trigger number.
            DeviceModel device = DeviceDao.getDeviceByMac(this, linkageMac);
            if (device != null) {
                Drawable br_icon;
                br_icon = getResources().getDrawable(
                        R.drawable.linkage_set_check_pressed);
                br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                        br_icon.getMinimumHeight());
                if (isOutChecked) {
                    linkage_out_condition.setCompoundDrawables(null, null,
                            br_icon, null);
                    String linkage_titletxt = getResources().getString(
                            R.string.device_leaves_the_plc_1382)
                            + "(" + device.getName() + ")";
                    linkage_out_title.setText(linkage_titletxt);
                } else {
                    linkage_condition.setCompoundDrawables(null, null,
                            br_icon, null);
                    String linkage_titletxt = getResources().getString(
                            R.string.device_accesses_plc_1383)
                            + "(" + device.getName() + ")";
                    linkage_title.setText(linkage_titletxt);

                }
            } else {
                linkageMac = "";
            }
        }
    }

    /**
     * Opens a progress dialog that times out after 12 * 1000 = 12000 ms. It then validates the
     * selections and starts a background request for the PLC's current linkage list. The result
     * arrives asynchronously through doBack and handleMessage.
     */
    private void doSave() {
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(
                SceneLinkagePLCActivity.this, getResources().getString(
                        R.string.title_alert), "loading", 12 * 1000,
                new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog dialog2) {
                        Toast.makeText(
                                SceneLinkagePLCActivity.this,
                                ""
                                        + SceneLinkagePLCActivity.this
                                                .getResources().getString(
                                                        R.string.timeout),
                                Toast.LENGTH_LONG).show();

                    }
                });
        // Each failed check dismisses the dialog that was just opened, so a rejected save leaves
        // no spinner behind.
        if (checkPlcMac == null || "".equals(checkPlcMac)) {
            if (myDialog != null) {
                myDialog.dismiss();
            }
            Toast.makeText(
                    SceneLinkagePLCActivity.this,
                    getResources().getString(
                            R.string.select_homeplug_first_1384),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (val1 == null || "".equals(val1)) {
            if (myDialog != null) {
                myDialog.dismiss();
            }
            Toast.makeText(
                    SceneLinkagePLCActivity.this,
                    getResources().getString(
                            R.string.select_device_first_1385),
                    Toast.LENGTH_LONG).show();
            return;
        }

        model = DeviceDao.getDeviceByMac(this, checkPlcMac);
        // The request command is "%"-separated: "wan_phone", the PLC MAC, its password, "check"
        // and "getPlcLinklist". The JID targets the PLC at the configured XMPP server.
        String userJID = checkPlcMac + "@getPlcLinklist." + CommonMap.XMPPSERVERADDRESS;
        String usbCMD = "wan_phone%" + checkPlcMac + "%"
                + DataUtil.getDevicePWD(this,checkPlcMac) + "%check%getPlcLinklist";
        // The matching reply is recognised in doBack by its suffix "getPlcLinklist_ack".
        Smart2Thread s = new Smart2Thread(usbCMD, userJID, this, phoneMac,
                handler, model, "getPlcLinklist", minaHandler);
        s.start();

    }

    @Override
    public void onClick(View v) {
        // Any row tap counts as a change, even if the chooser is cancelled afterwards.
        isChanged = true;
        switch (v.getId()) {
            case R.id.linkage_body_layout:
                // Labels come from DeviceDao by MAC. Index i in deviceName matches index i in
                // plcMacs, so getWhich() on the chooser maps straight back to a MAC.
                final String[] deviceName = new String[plcMacs.size()];

                for (int i = 0; i < plcMacs.size(); i++) {
                    DeviceModel dm = DeviceDao.getDeviceByMac(this,
                            plcMacs.get(i));
                    deviceName[i] = dm.getName();
                }
                final ChoiceOnClickListener chooseIntoListener = new ChoiceOnClickListener();

                // Step one: confirming a PLC sets checkPlcMac and linkagePwd at once, even when
                // step two is never completed.
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        checkPlcMac = plcMacs.get(chooseIntoListener
                                .getWhich());

                        linkagePwd = DataUtil.getDevicePWD(
                                SceneLinkagePLCActivity.this, checkPlcMac);
                        // Loads the devices recorded as attached to the chosen PLC. If there are
                        // none, a toast is shown and the second chooser never opens.
                        List<PlcDevicesModel> pdms = PlcDevicesDao
                                .getDevicesByWhere(
                                        SceneLinkagePLCActivity.this,
                                        "mac="
                                                + DatabaseUtils.sqlEscapeString(plcMacs
                                                        .get(chooseIntoListener
                                                                .getWhich())));
                        if (pdms == null || pdms.size() < 1) {
                            Toast.makeText(
                                    SceneLinkagePLCActivity.this,
                                    ""
                                            + getResources()
                                                    .getString(
                                                            R.string.no_device_connects_plc_1386),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        String[] phoneNames = new String[pdms.size()];
                        for (int i = 0; i < pdms.size(); i++) {
                            phoneNames[i] = pdms.get(i).getDeviceName();
                        }
                        final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();

                        DialogInterface.OnClickListener checkPhone = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // Step two for the "into" row: stores the device MAC and the
                                // direction. It then presses this row's check icon and releases
                                // the "out" row's icon, so only one direction looks selected.
                                isOutChecked = false;
                                val1 = pdms.get(chooseListener.getWhich())
                                        .getDeviceMac();
                                Drawable br_icon = getResources()
                                        .getDrawable(
                                                R.drawable.linkage_set_check_pressed);
                                br_icon.setBounds(0, 0,
                                        br_icon.getMinimumWidth(),
                                        br_icon.getMinimumHeight());
                                linkage_condition.setCompoundDrawables(
                                        null, null, br_icon, null);

                                br_icon = getResources().getDrawable(
                                        R.drawable.linkage_set_check);
                                br_icon.setBounds(0, 0,
                                        br_icon.getMinimumWidth(),
                                        br_icon.getMinimumHeight());
                                linkage_out_condition
                                        .setCompoundDrawables(null, null,
                                                br_icon, null);
                            }
                        };
                        // Device names are listed in the same order as pdms, so getWhich() indexes
                        // pdms directly.
                        LinkageUtil.getBuilder(
                                SceneLinkagePLCActivity.this,
                                getResources().getString(
                                        R.string.select_device_1350),
                                phoneNames, checkPhone, chooseListener);

                    }
                };
                LinkageUtil.getBuilder(this, getResources().getString(
                        R.string.select_homeplug_1387), deviceName,
                        btnListener, chooseIntoListener);

                break;
            // Mirrors the "into" branch, but step two sets isOutChecked to true and presses the
            // "out" row's icon instead.
            case R.id.linkage_out_body_layout:

                final String[] deviceName2 = new String[plcMacs.size()];

                for (int i = 0; i < plcMacs.size(); i++) {
                    DeviceModel dm = DeviceDao.getDeviceByMac(this,
                            plcMacs.get(i));
                    deviceName2[i] = dm.getName();

                }
                final ChoiceOnClickListener chooseOutListener = new ChoiceOnClickListener();

                DialogInterface.OnClickListener btnOutListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        checkPlcMac = plcMacs.get(chooseOutListener
                                .getWhich());
                        linkagePwd = DataUtil.getDevicePWD(
                                SceneLinkagePLCActivity.this, checkPlcMac);
                        List<PlcDevicesModel> pdms = PlcDevicesDao
                                .getDevicesByWhere(
                                        SceneLinkagePLCActivity.this,
                                        "mac="
                                                + DatabaseUtils.sqlEscapeString(plcMacs
                                                        .get(chooseOutListener
                                                                .getWhich())));

                        if (pdms == null || pdms.size() < 1) {
                            Toast.makeText(
                                    SceneLinkagePLCActivity.this,
                                    ""
                                            + getResources()
                                                    .getString(
                                                            R.string.no_device_connects_plc_1386),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        String[] phoneNames = new String[pdms.size()];
                        for (int i = 0; i < pdms.size(); i++) {
                            phoneNames[i] = pdms.get(i).getDeviceName();
                        }
                        final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();

                        DialogInterface.OnClickListener checkPhone = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                val1 = pdms.get(chooseListener.getWhich())
                                        .getDeviceMac();
                                Drawable br_icon = getResources()
                                        .getDrawable(
                                                R.drawable.linkage_set_check_pressed);
                                br_icon.setBounds(0, 0,
                                        br_icon.getMinimumWidth(),
                                        br_icon.getMinimumHeight());
                                linkage_out_condition
                                        .setCompoundDrawables(null, null,
                                                br_icon, null);
                                isOutChecked = true;

                                br_icon = getResources().getDrawable(
                                        R.drawable.linkage_set_check);
                                br_icon.setBounds(0, 0,
                                        br_icon.getMinimumWidth(),
                                        br_icon.getMinimumHeight());
                                linkage_condition.setCompoundDrawables(
                                        null, null, br_icon, null);
                            }
                        };
                        LinkageUtil.getBuilder(
                                SceneLinkagePLCActivity.this,
                                getResources().getString(
                                        R.string.select_device_1350),
                                phoneNames, checkPhone, chooseListener);
                    }
                };
                LinkageUtil
                        .getBuilder(
                                this,
                                getResources().getString(
                                        R.string.select_homeplug_1387),
                                deviceName2, btnOutListener,
                                chooseOutListener);
                break;
            default:
                break;
        }

    }

    /**
     * Left empty here.
     */
    @Override
    public void initHongMiHeader() {

    }

    /**
     * Broadcast replies carry their text in the "msgBody" extra and go through the same filter as
     * Mina replies.
     */
    @Override
    public void doReceive(Intent intent) {
        String bsgMsg = intent.getStringExtra("msgBody");
        doBack(bsgMsg);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doWhenTimeOut(IoSession iosession) {

    }

    /**
     * Mina replies are turned into text with string concatenation, so a null object becomes "null"
     * and doBack ignores it.
     */
    @Override
    public void receiveMsg(final Object object) {
        String bsgMsg = object + "";
        doBack(bsgMsg);
    }

    /**
     * Handles only messages with what == 123, which doBack posts for "getPlcLinklist_ack" replies.
     * Every other message is passed back through doBack.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String bsgMsg = msg.obj + "";
        if (msg.what == 123) {
            // The fourth "%" field of the reply holds "&"-separated entries, and the text before
            // "#" in each entry is a trigger number already in use. For example, a field "A#x&B#y"
            // gives in-use numbers A and B.
            String[] backDetails = bsgMsg.split("%")[3].split("&");
            // An empty field ("%%") skips the search and sets a fixed trigger number for the
            // selected direction.
            if (bsgMsg.contains("%%")) {
                // 没有联动
                if (isOutChecked) {
                    trigNum = "65";
                } else {
                    trigNum = "64";
                }
            } else {
                // A new trigger number is looked up only when the PLC differs from the stored one
                // or the direction was flipped. Otherwise the trigNum loaded by initData is kept.
                if (!checkPlcMac.equals(linkageMac)||("into".equals(localState)&&isOutChecked)||("out".equals(localState)&&!isOutChecked)) {

                    if (isOutChecked) {
                        boolean notUseTrigNum = true;
                        // Picks the first table entry not in use. For example, with a table [A, B,
                        // C] and a reply using A and B, trigNum becomes C. If every entry is used,
                        // notUseTrigNum ends false.
                        for (int i = 0; i < LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM.length; i++) {
                            notUseTrigNum = true;
                            for (int j = 0; j < backDetails.length; j++) {
                                String backTrigNum = backDetails[j].split("#")[0];
                                if (LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM[i]
                                        .equals(backTrigNum)) {
                                    notUseTrigNum = false;
                                    break;
                                }
                            }
                            if (notUseTrigNum) {
                                trigNum = LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM[i];
                                break;
                            }
                        }
                        // 联动过于复杂
                        if (!notUseTrigNum) {
                            // The save is abandoned with the dialog dismissed and the screen left
                            // open, so the user can choose differently.
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            Toast.makeText(
                                    this,
                                    ""
                                            + getResources()
                                                    .getString(
                                                            R.string.plc_conditions_too_more_1388),
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }

                    } else {

                        boolean notUseTrigNum = true;

                        // Same first-free search as the "out" branch, but over the up table for
                        // the "into" direction.
                        for (int i = 0; i < LinkAgeTrigNumUtil.PLC_UP_TRIGNUM.length; i++) {

                            notUseTrigNum = true;
                            for (int j = 0; j < backDetails.length; j++) {
                                String backTrigNum = backDetails[j].split("#")[0];
                                if (LinkAgeTrigNumUtil.PLC_UP_TRIGNUM[i]
                                        .equals(backTrigNum)) {
                                    notUseTrigNum = false;
                                    break;
                                }
                            }
                            if (notUseTrigNum) {
                                trigNum = LinkAgeTrigNumUtil.PLC_UP_TRIGNUM[i];
                                break;
                            }
                        }
                        // 联动过于复杂
                        if (!notUseTrigNum) {
                            if (myDialog != null) {
                                myDialog.dismiss();
                            }
                            Toast.makeText(
                                    this,
                                    ""
                                            + getResources()
                                                    .getString(
                                                            R.string.plc_conditions_too_more_1388),
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }
            }
            if (myDialog != null) {
                myDialog.dismiss();
            }

            LinkageUtil lu = new LinkageUtil();
            String linkageChange = "";
            Bundle bundle = new Bundle();
            String linkageDetail = "";
            LinkageTempModel ltm = new LinkageTempModel();

            // Builds the linkage entry from trigNum and the chosen device MAC, with "none" for
            // both other values and "set" as the action.
            ltm = LinkageUtil.setLinkageTemp(ltm, trigNum, val1, "none",
                    "none", "set");

            // The entry is prefixed with "%" and the prefix is removed again by substring(1) when
            // the command is assembled.
            linkageChange+="%"+lu
                        .getLinkageChange(ltm, checkPlcMac,linkagePwd);
            if (!"".equals(linkageChange)) {
                    // Rather than being sent from here, the command is stored in the static
                    // SceneDetailNewActivity.linakgeCMD, wrapped in "%%%"-separated markers.
                    SceneDetailNewActivity.linakgeCMD = "wan_phone%%%"
                            + "linkageNumForSave%%%" + linkageChange.substring(1) + "%%%linkageSendMSGForSave%%%linkage";
                    LogUtil.logMsg(this, "============="
                            + SceneDetailNewActivity.linakgeCMD);

                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    // The result title and detail text use the PLC name and the selected
                    // direction. The caller receives them together with the PLC MAC and dotype
                    // "plc".
                    DeviceModel device = DeviceDao.getDeviceByMac(this,
                            checkPlcMac);
                    String linkageTitle = getResources().getString(
                            R.string.homeplug_1334)
                            + "(" + device.getName() + ")";

                    if (isOutChecked) {
                        linkageDetail += getResources().getString(
                                R.string.device_disconnect_1337);
                    } else {
                        linkageDetail += getResources().getString(
                                R.string.device_access_1336);
                    }
                    bundle.putString("linkageDetail", linkageDetail);
                    bundle.putString("linkageTitle", linkageTitle);
                    bundle.putString("deviceMac", checkPlcMac);
                    bundle.putString("dotype", "plc");

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                    // Closes the linkage list screen as well, if it is open, so the result goes
                    // back past it.
                    if (SceneLinkageListActivity.sceneLinkageListActivity != null)
                        SceneLinkageListActivity.sceneLinkageListActivity.finish();
                    SceneLinkagePLCActivity.this.finish();
            }

        } else {
            // Messages other than 123 are re-filtered by doBack, which posts a new 123 message
            // only when the text ends with the ack suffix.
            doBack(bsgMsg);
        }
        return false;
    }

    /**
     * Logs every non-null reply, but forwards only replies ending in "getPlcLinklist_ack". They
     * are copied into a what == 123 message, so handleMessage runs on the handler's thread.
     */
    private void doBack(String bsgMsg) {

        if (bsgMsg != null) {
            LogUtil.logMsg(SceneLinkagePLCActivity.this,
                    "======SceneLinkagePLCActivity" + "=BackMsg=======" + bsgMsg);
            if (bsgMsg.endsWith("getPlcLinklist_ack")) {
                Message msg = Message.obtain();
                msg.what = 123;
                msg.obj = "" + bsgMsg;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * The back key follows the same save prompt as the header back button. Returning true consumes
     * the press so the default back behaviour does not also close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isChanged) {

                DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        doSave();
                    }
                };
                DialogInterface.OnClickListener notSave = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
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

}
