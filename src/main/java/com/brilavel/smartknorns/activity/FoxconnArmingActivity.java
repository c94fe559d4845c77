/*
 * Shows the arming (push) switches for the nodes of one device and keeps them in step with the
 * device over MINA. onCreate reads mac and pwd from the intent, loads the device's "rt_zigbee" and
 * "mc_zigbee" nodes into the list, and sends one "getNodesMs:" status query. A "nodesMs_ack" reply
 * reaches handleMessage as message 2, which sets each visible row's switch and attaches a
 * listener. That listener posts a sticky change event back to this activity, whose handler shows a
 * progress dialog and starts a Smart2Thread carrying the push_request. Any handled message, or a
 * timeout, dismisses the dialog.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FoxconnArmingAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.ChangeFoxconnMCPushEvent;
import com.brilavel.smartknorns.event.ChangeFoxconnRTPushEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class FoxconnArmingActivity extends RootActivity implements MinaListener, MinaResponseTimeOutListener, Handler.Callback {
    @InjectView(R.id.armlistview)
    ListView armlistview;
    private MinaHandler minaHandler;
    private SuperProgressDialog myDialog;
    private SuperProgressDialog myBarDialog;
    private String mac;
    private String pwd;
    private FoxconnArmingAdapter adapter;
    private Handler handler;
    /**
     * Holds only the rt_zigbee and mc_zigbee nodes, in database order. The adapter and loadSts
     * both read this same list.
     */
    private List<DeviceNodeModel> dnms = new ArrayList<DeviceNodeModel>();
    /**
     * Refilled on each status reply with the states of the rows that were found. Nothing in this
     * class reads it back.
     */
    private List<Object> stsList = new ArrayList<Object>();

    @Override
    public void initCommonHeader(String title) {
        super.initCommonHeader(title);

        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }


    private void initData() {
        // 加载数据
        List<DeviceNodeModel> ds = DeviceNodeDao.findDeviceNodeBySearchWhere(this, "mac=" + DatabaseUtils.sqlEscapeString(String.valueOf(mac)));
        for (int i = 0; i < ds.size(); i++) {
            String nodeType = ds.get(i).getNodeType();
            if (nodeType != null && "rt_zigbee".equals(nodeType)) {
                dnms.add(ds.get(i));
            } else if (nodeType != null && "mc_zigbee".equals(nodeType)) {
                dnms.add(ds.get(i));
            }
        }
        adapter = new FoxconnArmingAdapter(this, dnms);
        armlistview.setAdapter(adapter);
        loadSts();
    }

    /**
     * 加载布防状态
     */
    private void loadSts() {
        // Joins the node long addresses with "#". For nodes A, B and C this gives "A#B#C", and an
        // empty node list gives "".
        String nls = "";
        for (int i = 0; i < dnms.size(); i++) {
            DeviceNodeModel dnm = dnms.get(i);
            if (i != dnms.size() - 1) {
                nls = nls + dnm.getNodeLongAdress() + "#";
            } else {
                nls = nls + dnm.getNodeLongAdress();
            }
        }
        // The request fields are separated by "%", and the second field is the literal "plcmac".
        // For example: "wan_phone%plcmac%<pwd>%A#B#C%nodesMs".
        String message = "wan_phone%" + "plcmac" + "%" + pwd + "%" + nls + "%nodesMs";
        try {
            // Any failure while encoding or sending is only printed, so the switches stay at their
            // adapter defaults and no reply arrives.
            MinaUtil.sendMsg(minaHandler, "getNodesMs:" + EncryptUtil.minaEncode(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foxconnarming_pannel);
        ButterKnife.inject(this);
        mac = getIntent().getStringExtra("mac");
        pwd = getIntent().getStringExtra("pwd");
        // minaHandler must exist before initData, because loadSts sends through it. handler is
        // created first as well, so a reply cannot arrive before it exists.
        minaHandler = new MinaHandler(this, this);
        handler = new Handler(this);
        initCommonHeader(getResources().getString(R.string.one_click_deployment_82));
        initData();
        EventBus.getDefault().register(this, "ChangeFoxconnMCPushEvent", ChangeFoxconnMCPushEvent.class);
        EventBus.getDefault().register(this, "ChangeFoxconnRTPushEvent", ChangeFoxconnRTPushEvent.class);
    }

    public void ChangeFoxconnMCPushEvent(ChangeFoxconnMCPushEvent event) {
        DeviceNodeModel dnm = event.dnm;
        String sts = event.msg;
        final SwitchButton sb = event.wiperSwitch;
        // The dialog times out after 40500 ms with a toast. A reply or a MINA timeout can dismiss
        // it earlier.
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert), "loading", 40500, new SuperProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(SuperProgressDialog dialog) {
                Toast.makeText(FoxconnArmingActivity.this, FoxconnArmingActivity.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
            }
        });
        String state;
        // sts is the switch state before the tap, so the requested state is its opposite. For
        // example, "open" sends "close" and the switch becomes unchecked.
        if ("open".equals(sts)) {
            state = "close";
        } else {
            state = "open";
        }
        sb.setChecked("open".equals(sts) ? false : true);
        // Differs from the RT request only by the extra "%mc" field before "push_request".
        String updateState = "wan_phone%" + dnm.getNodeLongAdress() + "%" + pwd + "%" + state + "%mc%push_request";
        // The request address is built from the node's long address and
        // CommonMap.XMPPSERVERADDRESS.
        String stateUserJID = dnm.getNodeLongAdress() + "@updateBaiduPushStatus." + CommonMap.XMPPSERVERADDRESS;
        Smart2Thread stateThread = new Smart2Thread(updateState, stateUserJID, this, "", null, null, "updateBaiduPushStatus", minaHandler);
        stateThread.start();
    }

    public void ChangeFoxconnRTPushEvent(ChangeFoxconnRTPushEvent event) {
        String sts = event.msg;
        DeviceNodeModel dnm = event.dnm;
        final SwitchButton sb = event.wiperSwitch;
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert), "loading", 40500, new SuperProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(SuperProgressDialog dialog) {
                Toast.makeText(FoxconnArmingActivity.this, FoxconnArmingActivity.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
            }
        });
        String state;
        if ("open".equals((sts))) {
            state = "close";
        } else {
            state = "open";
        }
        sb.setChecked("open".equals(sts) ? false : true);

        String updateState = "wan_phone%" + dnm.getNodeLongAdress() + "%" + pwd + "%" + state + "%push_request";
        String stateUserJID = dnm.getNodeLongAdress() + "@updateBaiduPushStatus." + CommonMap.XMPPSERVERADDRESS;
        Smart2Thread stateThread = new Smart2Thread(updateState, stateUserJID, this, "", null, null, "updateBaiduPushStatus", minaHandler);
        stateThread.start();
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A push_ack needs no UI change here. Falling through still dismisses the progress
                // dialog below.
                String backMsg = msg.obj + "";
                break;
            case 2:
                String msgsts = msg.obj + "";
                String msgsts2[] = msgsts.split("%");
                // The reply must have at least four "%" fields. The fourth holds "&"-separated
                // entries, each written as "address#state".
                String[] infos = msgsts2[3].split("&");
                stsList.clear();
                for (int i = 0; i < infos.length; i++) {
                    String nadress = infos[i].split("#")[0];
                    String isOpenStr = infos[i].split("#")[1];
                    // Entry i is applied to the visible child at childCount-1-i, so rows are
                    // matched in reverse order. With two rows, "A#open&B#close" sets child 1 to
                    // open and child 0 to closed. Only rows on screen exist as children, so the
                    // null check skips entries with no row.
                    View view = armlistview.getChildAt(armlistview.getChildCount() - 1 - i);
                    boolean isOpen = isOpenStr.equals("open") ? true : false;
                    if (view!=null){
                        final SwitchButton sb = (SwitchButton) view.findViewById(R.id.armswitch);
                        sb.setChecked(isOpen);
                        stsList.add(isOpen);
                        // The sbtag tag keeps the last known state. The listener uses it, not
                        // checkState, to decide what to request.
                        sb.setTag(R.id.sbtag, isOpen);
                        sb.setOnChangedListener(new SwitchButton.OnChangedListener() {
                            @Override
                            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
                                // Reads the state before this tap and flips the tag to match the
                                // new position before posting the event.
                                boolean csts = (boolean) wiperSwitch.getTag(R.id.sbtag);
                                wiperSwitch.setTag(R.id.sbtag, !csts);
                                // The switch's foxconnarmitemvalue tag must hold the row's
                                // DeviceNodeModel, or this cast and the type check below fail.
                                DeviceNodeModel dnm = (DeviceNodeModel) wiperSwitch.getTag(R.id.foxconnarmitemvalue);
                                // rt_zigbee nodes go to the RT handler, and every other type goes
                                // to the MC handler.
                                if (dnm.getNodeType().equals("rt_zigbee")) {
                                    String sts = csts ? "open" : "close";
                                    EventBus.getDefault().postSticky(new ChangeFoxconnRTPushEvent(dnm, wiperSwitch, sts));
                                } else {
                                    String s = csts ? "open" : "close";
                                    EventBus.getDefault().postSticky(new ChangeFoxconnMCPushEvent(dnm, wiperSwitch, s));
                                }
                            }
                        });
                    }
                }
                break;
        }
        // Runs after every message, so a status reply also closes any open dialog.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        return false;
    }

    @Override
    public void doWhenTimeOut(IoSession session) {
        if (myDialog != null) {
            myDialog.dismiss();
        }
        Toast.makeText(FoxconnArmingActivity.this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public void receiveMsg(Object message) {
        String bsgMsg = message + "";
        LogUtil.logMsg(this, "======backMsg=====" + bsgMsg);
        // A reply that contains "rt_ack" is dropped entirely, even if it also ends in one of the
        // suffixes below.
        if (!(message + "").contains("rt_ack")) {
            if (bsgMsg.endsWith("push_ack")) {
                // The split requires at least four "%" fields, or it throws before the message is
                // posted.
                String backsts = (bsgMsg.split("%"))[3];
                Message msg = new Message();
                msg.obj = bsgMsg;
                msg.what = 1;
                handler.sendMessage(msg);
            } else if (bsgMsg.endsWith("check_push_timer_resp")) {
            } else if (bsgMsg.endsWith("rt_new_ack")) {
            } else if (bsgMsg.endsWith("nodesMs_ack")) {
                // Hands the reply to the main-thread handler, so the list views are only touched
                // on the UI thread.
                Message msg = new Message();
                msg.obj = bsgMsg;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
