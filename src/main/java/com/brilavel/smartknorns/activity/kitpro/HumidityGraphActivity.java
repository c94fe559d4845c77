/*
 * Shows a humidity sensor's current reading and a line chart of its stored readings. The current
 * value arrives as an intent extra. Each onResume requests the chart data by starting a
 * Smart2Thread with a get_tp_data command while a progress dialog is shown. Replies can come as a
 * broadcast intent, an XMPP event or a Mina message; all three go through doReceviMsg, which posts
 * a what=1 message that handleMessage parses into chart points before dismissing the dialog.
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
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.TimeUtil;
import com.brilavel.smartknorns.widget.LineChartView;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class HumidityGraphActivity extends RootActivity implements Handler.Callback, MinaListener, MinaResponseTimeOutListener {

	private static final String TAG = "HumidityGraphActivity";
	private TextView currentTemp;
	private String backMsg;

	private String mac;
	private String pwd;
	private String nowHum;
	private String longAddress;
	private LineChartView temp_line;
	private Handler handler;
	private HorizontalScrollView mainView;
	private SuperProgressDialog myDialog;
	private MinaHandler minaHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.humiture_hum);
		initCommonHeader(-1);
		initTopBar();
		initData();
		initView();
	}

	private void initTopBar() {
		commonheadertitle.setText(getResources().getString(R.string.hum));
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setOnClickListener((v) -> finish());
	}

	private void initData() {
		handler = new Handler(this);
		minaHandler = new MinaHandler(this,this);
		Bundle extras = getIntent().getExtras();
		mac = extras.getString("mac");
		pwd = extras.getString("pwd");
		longAddress = "" + extras.getString("longAddress");
		nowHum = extras.getString("nowHum");
	}

	private void initView() {
		temp_line = (LineChartView) findViewById(R.id.hum_chat);
		currentTemp = (TextView) findViewById(R.id.currenttemp);
		mainView = (HorizontalScrollView) findViewById(R.id.mainview);
		if (nowHum != null && !nowHum.isEmpty() && !nowHum.equals("--")) {
			// Readings above 79 or below 21, such as 85 or 20, are shown in red; 50 stays gray.
			if (Float.parseFloat(nowHum) > 79 || Float.parseFloat(nowHum) < 21) {
				currentTemp.setTextColor(getResources().getColor(R.color.red));
			} else {
				currentTemp.setTextColor(getResources().getColor(R.color.gray_38));
			}
			currentTemp.setText(nowHum + "%");
		} else {
			currentTemp.setText("--");
		}
	}

	@Override
	public void doReceive(Intent intent) {
		String msgBody = intent.getStringExtra("msgBody");
		doReceviMsg(msgBody);
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		doReceviMsg(event.msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the scroll until after layout; the view clamps the large offset, so the
		// chart starts scrolled to its right end.
		mainView.post(() -> {
			mainView.scrollTo(5000, 0);
		});

		// The dialog gets 10000 and a callback that toasts the timeout string; handleMessage
		// dismisses it once data is drawn or when a what=2 message arrives.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(HumidityGraphActivity.this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_loading), 10000, (dialog) -> Toast.makeText(HumidityGraphActivity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG)
				.show());
		DeviceModel zigBDevice = DeviceDao.getDeviceByMac(HumidityGraphActivity.this, mac);
		String tpMac = mac;
		// Fields are joined with "%":
		// wan_phone%<mac>#<longAddress>%<pwd>%get_tp_data%tp_zigbee_req. The reply is split on the
		// same separator.
		String commond = "wan_phone%" + mac + "#" + longAddress + "%" + pwd + "%" + "get_tp_data" + "%" + "tp_zigbee_req";
		String to = tpMac + "@queryTemperature" + "." + CommonMap.XMPPSERVERADDRESS;
		new Smart2Thread(commond, to, this, phoneMac, handler, zigBDevice, "queryTemperature", minaHandler).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			// A message without obj falls back to the last reply stored in backMsg.
			String[] temps = (msg.obj != null ? "" + msg.obj : backMsg).split("%");
			List<LineChartView.DataBean> list = new ArrayList<LineChartView.DataBean>();
			// The readings sit in the fourth "%" field; a shorter reply draws nothing and leaves
			// the dialog open.
			if (temps.length > 3) {
				String[] tpData = temps[3].split("#");
				for (String everyData : tpData) {
					// Each "#" record is split on "&". The fourth "-" part of field 0 is the hour,
					// and field 2 is the value. For a record like a-b-c-14&x&55.6, hour 14 goes
					// through TimeUtil and 55.6 rounds to 56.
					String temp = everyData.split("&")[2];
					String dateString = everyData.split("&")[0];
					int hour = Integer.parseInt(dateString.split("-")[3]);
					String tranHour = TimeUtil.INSTANCE.chinaTimeToLocalTime(hour+"");
					int localHour = Integer.parseInt(tranHour);
					Log.INSTANCE.d(TAG, "date = " + localHour + " temp = " + temp);
					// Records containing "&0&0&0" get false as the second flag, and a local hour
					// of 0 is labelled "24" rather than "0".
					LineChartView.DataBean dataBean = new LineChartView.DataBean(Math.round(Float.parseFloat(temp)), !(everyData.contains("&0&0&0")), localHour==0?"24":(localHour+""), false);
					list.add(dataBean);
				}
				temp_line.addDatas(list);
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
		// Runs for every message: a reply tagged with arg1 111 is stored and re-posted as what=1.
		// The re-posted message comes from Message.obtain with arg1 0, so it does not pass this
		// check again.
		String resultMsgBack = "" + msg.obj;
		if (msg.arg1 == 111 && resultMsgBack.contains("tp_zigbee_rsp")) {
			backMsg = resultMsgBack;
			Message msgNew = Message.obtain();
			msgNew.what = 1;
			msgNew.obj = resultMsgBack;
			handler.sendMessage(msgNew);
		}
		return false;
	}

	@Override
	public void receiveMsg(Object msg) {
		String msgBody=""+msg;
		doReceviMsg(msgBody);
	}

	// Keeps the reply and schedules a chart refresh when it carries complete data
	private void doReceviMsg(String msgBody) {
		// Stored even when the reply is not queued, so a later what=1 message without obj parses
		// the most recent reply.
		backMsg = msgBody;
		// Replies containing "%%", which marks an empty field, are kept but not charted.
		if (msgBody.contains("tp_zigbee_rsp")&&!msgBody.contains("%%")) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = msgBody;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	public void initHongMiHeader() {

	}

}
