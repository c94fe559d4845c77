/*
 * Shows a temperature sensor's current reading and a line chart of its history. The current value
 * comes from the intent, and each onResume sends a history query through Smart2Thread behind a
 * loading dialog. Replies come in through doReceive, XmppConnectionEvent or receiveMsg via
 * doReceviMsg, or through handleMessage with arg1 111. An accepted reply is stored in backMsg and
 * a what 1 message is posted to mHandler, whose handling parses backMsg into chart points and
 * closes the dialog.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.TimeUtil;
import com.brilavel.smartknorns.widget.LineChartView;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class TemperatureGraphActivity extends RootActivity implements Handler.Callback, MinaListener, MinaResponseTimeOutListener {

    private static final String TAG = "TemperatureGraphActivity";
    private MinaHandler handler;
    private String pwd;
    private String mac;
    private String longAddress;
    private Handler mHandler;
    private SuperProgressDialog myDialog;
    /**
     * The last accepted reply, written before each what 1 message and read when that message is
     * handled.
     */
    private String backMsg;
    private LineChartView temp_line;
    private TextView currentTemp;
    private HorizontalScrollView mainView;
    private String nowTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.humiture_temp);

        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    private void initData() {
        mHandler = new Handler(this);
        handler = new MinaHandler(this, this);
        Bundle b = getIntent().getExtras();
        mac = b.getString("mac");
        pwd = b.getString("pwd");
        // Concatenating with an empty string turns a missing longAddress into the text "null"
        // instead of a null reference.
        longAddress = "" + b.getString("longAddress");
        nowTemp = b.getString("nowTemp");
    }

    private void initView() {
        temp_line = (LineChartView) findViewById(R.id.temp_chat);
        currentTemp = (TextView) findViewById(R.id.currenttemp);
        mainView = (HorizontalScrollView) findViewById(R.id.mainview);
        // Missing, empty or "--" readings show "--". Other values above 84 or below 0 are drawn in
        // red, so "90" is red and "25" gray. The text is formatted by DataUtil with its unit.
        if (nowTemp == null || nowTemp.isEmpty() || nowTemp.equals("--")) {
            currentTemp.setText("--");
        } else {
            if (Float.parseFloat(nowTemp) > 84 || Float.parseFloat(nowTemp) < 0) {
                currentTemp.setTextColor(getResources().getColor(R.color.red));
            } else {
                currentTemp.setTextColor(getResources().getColor(R.color.gray_38));
            }
            currentTemp.setText(DataUtil.shiftTemperature(this, nowTemp) + DataUtil.shiftTemperatureUnit(this));
        }
    }


    private void initTopBar() {
        commonheadertitle.setText(getResources().getString(R.string.temp));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener(view -> finish());
    }

    @Override
    public void doReceive(Intent intent) {
        String msgBody = intent.getStringExtra("msgBody");
        doReceviMsg(msgBody);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {

        doReceviMsg(connectionEvent.msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips),
                getResources().getString(R.string.common_loading), 10000, dialog -> Toast.makeText(TemperatureGraphActivity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show());
        // With mac M, longAddress L and pwd P, the request is
        // "wan_phone%M#L%P%get_tp_data%tp_zigbee_req", sent to M@queryTemperature. followed by the
        // server address.
        String content = "wan_phone" + "%" + mac + "#" + longAddress + "%" + pwd + "%get_tp_data" + "%" + "tp_zigbee_req";
        String address = mac + "@queryTemperature." + CommonMap.XMPPSERVERADDRESS;
        Smart2Thread s2Thread = new Smart2Thread(content, address, this, null, null, null, "queryTemperature", handler);
        s2Thread.start();


        // Posted so it runs after layout. HorizontalScrollView clamps the offset, so 5000 means
        // the right-hand end of the chart.
        mainView.post(
                () -> mainView.scrollTo(5000, 0)
        );
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Fields are split on %, and the history is field 3. Replies with three or fewer
            // fields add nothing and leave the dialog open.
            String[] strs = backMsg.split("%");
            List<LineChartView.DataBean> dataBeanList = new ArrayList<>();
            if (strs.length > 3) {
                String[] historDatas = strs[3].split("#");
                for (String datas : historDatas) {
                    String[] data = datas.split("&");
                    // Each record is split on &. The fourth dash-separated part of the first field
                    // gives the hour, and the second field gives the temperature, so
                    // "a-b-c-7&21.6" yields hour 7 and a value of 22 after rounding.
                    int time = Integer.parseInt(data[0].split("-")[3]);// hour
                    String temp = data[1];
                    int date = Integer.parseInt(TimeUtil.INSTANCE.chinaTimeToLocalTime(time + ""));
                    Log.INSTANCE.d(TAG, "date = " + date + " temp = " + temp);
                    // A converted hour of 0 is labelled 24, and a record containing "&0&0&0" gets
                    // false for the second flag.
                    dataBeanList.add(new LineChartView.DataBean(Math.round(Float.parseFloat(temp)), !datas.contains("&0&0&0"), date == 0 ? "24" : date + "", true));
                }
                temp_line.addDatas(dataBeanList);

                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        }
        if (msg.what == 2) {
            if (myDialog != null) {
                myDialog.dismiss();
            }
        }
        String resqStr = msg.obj + "";
        // Replies posted with arg1 111 that contain "tp_ack" are stored and re-posted as what 1,
        // so they are parsed like replies from the other route. The what 1 message itself has arg1
        // 0 and is not re-posted.
        if (msg.arg1 == 111) {
            if (resqStr.contains("tp_ack")) {
                backMsg = resqStr;
                Message msgs = Message.obtain();
                msgs.what = 1;
                mHandler.sendMessage(msgs);
            }
        }

        return false;
    }

    @Override
    public void receiveMsg(Object obj) {
        String message = obj + "";
        doReceviMsg(message);

    }

    private void doReceviMsg(String message) {
        // Only replies ending in "tp_zigbee_rsp" are kept. Any containing "%%", an empty field
        // between separators, are dropped.
        if (message.endsWith("tp_zigbee_rsp") && !message.contains("%%")) {
            backMsg = message;
            Message msg = Message.obtain();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }
}
