/*
 * Shows a device's electricity use as a monthly list and bar chart, plus a daily power line chart
 * and a live power gauge. On start it reads the device MAC and password from the intent and sends
 * energy and power queries. Replies arrive through doReceive, XmppConnectionEvent or receiveMsg,
 * and all three pass the text to doReceviMsg. That method parses each reply by its ending, caches
 * it in fields and posts Messages to handler, so view updates happen in handleMessage. While the
 * screen is resumed, a timer posts code 323 every ten seconds, which polls the current power.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.HorizontalListViewAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.HMTitleUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.HorizontalListView;
import com.brilavel.smartknorns.component.PowerLineView;
import com.brilavel.smartknorns.component.RoundProgressView;
import com.brilavel.smartknorns.component.SuperPowerBarChart;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

//usage: 历史电量统计
public class ElectricityChartActivity extends RootActivity implements View.OnClickListener,Handler.Callback,MinaListener,MinaResponseTimeOutListener{
	private PowerLineView power_line;
	private SuperPowerBarChart electrict_chat;
	private Button year_tab;
	private Button day_tab;
	private HorizontalScrollView power_mainview;
	private HorizontalScrollView mainview;
	private String mac;
	private String pwd;
	private RelativeLayout electrict_layout;
	private RelativeLayout power_layout;
	private TextView currenttemp;
	/**
	 * Last energy_ack reply, kept so the year tab can redraw the bar chart without sending another
	 * query.
	 */
	private String electrict_msg;
	private String nowElectrictUse;
	private HorizontalListView electrict_power_list;
	/**
	 * Last power_ack reply; its fifth and sixth %-separated fields hold the maximum and minimum
	 * power shown under the line chart.
	 */
	private String power_msg;
	private RoundProgressView now_power;
	/**
	 * Current power as text, taken from the newest power pack reply and passed to the line chart
	 * and the gauge.
	 */
	private String nowPower;
	private TextView power_min;
	private TextView power_max;
	private TextView now_month;
	/**
	 * Month part of the current month's energy entry, for example "03".
	 */
	private String time;
	private SuperProgressDialog myDialog;
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	int port = 45398;
	private TextView power_clean;
	/**
	 * Decides which command handleMessage sends when polling power: the LAN command when true, the
	 * XMPP route only when false and the network is up.
	 */
	private boolean isDirect;
	DeviceModel model;
	private MinaHandler minaHandler;
	private boolean isDrawOK = true;
	/**
	 * Set by initHongMiHeader; when true, both tab handlers set the title again through
	 * HMTitleUtil.
	 */
	private boolean isHM = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.energy_count);
		// Handler on the main thread with handleMessage as its callback, so worker threads and the
		// timer post here instead of touching views.
		handler = new Handler(this);
		minaHandler = new MinaHandler(this, this);
		// Loading dialog with a 10 s timeout for the first queries; a message with what 1
		// dismisses it.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(
				ElectricityChartActivity.this, getResources().getString(R.string.title_alert),
				"loading...", 10000, new SuperProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(SuperProgressDialog dialog) {
						Toast.makeText(
								ElectricityChartActivity.this,
								getResources().getString(R.string.timeout), 1)
								.show();

					}
				});

		initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.electric_quantity_statistics_835));
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				power_layout.setVisibility(View.GONE);
				power_line.setVisibility(View.GONE);
				electrict_layout.setVisibility(View.GONE);
				electrict_chat.setVisibility(View.GONE);

				finish();
			}
		});

		// initView has to run before initDate and the tab listeners, because reply handling and
		// the click handlers use the views it looks up.
		initView();
		initDate();
		year_tab.setOnClickListener(this);
		day_tab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Day tab: shows the power line chart and redraws it on a worker thread; the 40.5 s dialog
		// is closed by the what 1 message that thread posts when it finishes.
		case R.id.day_tab:

			myDialog = ShowDialogUtil.showSuperProgressDiaglog(
					ElectricityChartActivity.this, getResources().getString(R.string.title_alert),
					"loading...", 40500, new SuperProgressDialog.OnTimeOutListener() {

						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							Toast.makeText(
									ElectricityChartActivity.this,
									getResources()
											.getString(R.string.timeout), 1)
									.show();

						}
					});

			// Stays disabled until the year tab is chosen, so repeated taps don't start more draw
			// threads.
			day_tab.setClickable(false);
			electrict_layout.setVisibility(View.GONE);
			electrict_chat.setVisibility(View.GONE);
			power_layout.setVisibility(View.VISIBLE);
			power_line.setVisibility(View.VISIBLE);
			if(isHM){
				HMTitleUtil.setTitle(getResources().getString(R.string.electric_quantity_statistics_835), null, null, this);
			}
			Button btn = (Button) v;
			btn.setTextColor(getResources().getColor(R.color.netconfigure_tabselected_color));
			// 年消耗
			year_tab.setTextColor(getResources().getColor(android.R.color.white));
			btn.setBackgroundResource(R.drawable.netconfigure_leftboard);
			year_tab.setBackgroundResource(R.drawable.netconfigure_tabbtn_transparent);

				drawLinThread dt = new drawLinThread();
				dt.start();

			break;
		// Year tab: redraws the bar chart at once from the cached energy reply, so its dialog is
		// dismissed before the case ends.
		case R.id.year_tab:
			myDialog = ShowDialogUtil.showSuperProgressDiaglog(
					ElectricityChartActivity.this, getResources().getString(R.string.title_alert),
					"loading...", 40500, new SuperProgressDialog.OnTimeOutListener() {

						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							Toast.makeText(
									ElectricityChartActivity.this,
									getResources()
											.getString(R.string.timeout), 1)
									.show();

						}
					});
			day_tab.setClickable(true);
			electrict_layout.setVisibility(View.VISIBLE);
			electrict_chat.setVisibility(View.VISIBLE);
			electrict_chat.mDraw(electrict_msg);
			power_layout.setVisibility(View.GONE);
			power_line.setVisibility(View.GONE);
			if(isHM){
				HMTitleUtil.setTitle(getResources().getString(R.string.electric_quantity_statistics_835), null, null, this);
			}
			Button btn1 = (Button) v;
			btn1.setTextColor(getResources().getColor(R.color.netconfigure_tabselected_color));
			btn1.setBackgroundResource(R.drawable.netconfigure_rightboard);
			day_tab.setTextColor(getResources().getColor(android.R.color.white));
			day_tab.setBackgroundResource(R.drawable.netconfigure_tabbtn_transparent);
			if (myDialog != null) {
				myDialog.dismiss();
			}

			break;
		// Asks for confirmation first; after the power_clean command is answered with
		// power_clean_ack, doReceviMsg reruns initDate to reload the data.
		case R.id.power_clean:

			DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					myDialog = ShowDialogUtil.showSuperProgressDiaglog(
							ElectricityChartActivity.this, getResources().getString(R.string.title_alert),
							"loading...", 10000, new SuperProgressDialog.OnTimeOutListener() {

								@Override
								public void onTimeOut(SuperProgressDialog dialog) {
									Toast.makeText(
											ElectricityChartActivity.this,
											getResources().getString(
													R.string.timeout), 1).show();

								}
							});
					String powerCmd = "wan_phone%" + mac + "%" + pwd
							+ "%dl_modlue#power#0#energy#0%power_clean";
					String userJID = mac + "@powerClean." + CommonMap.XMPPSERVERADDRESS;
					Smart2Thread powerThread = new Smart2Thread(powerCmd,
							userJID, ElectricityChartActivity.this, null, null,
							null, "powerClean", minaHandler);
					powerThread.start();
				}

			};
			AlertUtil.showDialog(ElectricityChartActivity.this, getResources()
					.getString(R.string.prompt), getResources().getString(R.string.sure_to_clear_day_records_1225),
					save);

			break;
		default:
			break;
		}
	}

	private void initView() {

		electrict_chat = (SuperPowerBarChart) findViewById(R.id.electrict_chat);
		// 功率
		power_line = (PowerLineView) findViewById(R.id.power_line);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)power_line.getLayoutParams();
		lp.width = getResources().getDimensionPixelSize(R.dimen.power_width);
		power_line.setLayoutParams(lp);
		power_mainview = (HorizontalScrollView) findViewById(R.id.power_mainview);
		mainview = (HorizontalScrollView) findViewById(R.id.mainview);
		electrict_power_list = (HorizontalListView) findViewById(R.id.electrict_power_list);
		electrict_layout = (RelativeLayout) findViewById(R.id.electrict_layout);
		power_layout = (RelativeLayout) findViewById(R.id.power_layout);

		year_tab = (Button) findViewById(R.id.year_tab);
		day_tab = (Button) findViewById(R.id.day_tab);
		currenttemp = (TextView) findViewById(R.id.currenttemp);
		now_month = (TextView) findViewById(R.id.now_month);
		power_min = (TextView) findViewById(R.id.power_min);
		power_max = (TextView) findViewById(R.id.power_max);
		power_clean = (TextView) findViewById(R.id.power_clean);
		now_power = (RoundProgressView) findViewById(R.id.now_power);
		
		power_clean.setOnClickListener(this);
	}

	// 获取设备mac和密码并查询电量与功率
	private void initDate() {
		// Expects extras "mac" and "pwd"; the Bundle from getExtras replaces the new one.
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		mac = bundle.getString("mac");
		isDirect = DataUtil.isDirect(this, mac);
		model = DeviceDao.getDeviceByMac(this, mac);
		pwd = bundle.getString("pwd");
		// Both queries use the same queryElectricity JID and tag; doReceviMsg tells the replies
		// apart by their endings, energy_ack and power_ack.
		String cmd = "wan_phone%" + mac + "%" + pwd + "%get_energy%energy";
		String userJID = mac + "@queryElectricity." + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, "", null,
				null, "queryElectricity", minaHandler);
		s2t.start();
		String powerCmd = "wan_phone%" + mac + "%" + pwd + "%get_power_day%power";
		Smart2Thread powerThread = new Smart2Thread(powerCmd,
				userJID, ElectricityChartActivity.this, null, null,
				null, "queryElectricity", minaHandler);
		powerThread.start();
	}
	
	@Override
	public void doReceive(Intent intent) {
		String bsgMsg = intent.getStringExtra("msgBody");
		doReceviMsg(bsgMsg);
	}
	
	@Override
	public void XmppConnectionEvent(com.brilavel.smartknorns.event.XmppConnectionEvent event){
		String msg = event.msg;
		doReceviMsg(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			power_layout.setVisibility(View.GONE);
			power_line.setVisibility(View.GONE);
			electrict_layout.setVisibility(View.GONE);
			electrict_chat.setVisibility(View.GONE);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted so the scroll runs after layout; HorizontalScrollView clamps the x offset to its
		// content, leaving the view scrolled to its right end.
		mainview.post(new Runnable() {
			public void run() {
				mainview.scrollTo(5000, 0);
			}
		});
		power_mainview.post(new Runnable() {
			public void run() {
				power_mainview.scrollTo(5000, 0);
			}
		});
		task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 323;
                handler.sendMessage(message);
            }
		};
		// Cancels any earlier timer so only one poll runs; the first tick comes after 10 ms, then
		// one every 10 s.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(task, 10, 10000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops polling while paused; onResume creates a new timer.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		LogUtil.logMsg(this, "dl== handleMessage bsgMsg = " + msg.obj);
		if (msg.what == 323) {
			String phoneMac = PhoneInfoUtil.getPhoneMac(this);
			DeviceModel model = DeviceDao.getDeviceByMac(this, mac);
			String nowPower = "wan_phone%" + phoneMac + "%" + pwd
					+ "%check%power";
			
			// When online and not direct, the command goes over XMPP and carries the phone's MAC;
			// otherwise the LAN command carries the device MAC and is sent to the stored device IP
			// on port.
			if (NetUtil.isNetConnect() && !isDirect) {
				String nowPowerJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;

				Smart2Thread nowPowerThread = new Smart2Thread(
						nowPower, nowPowerJID,
						ElectricityChartActivity.this, phoneMac, handler,
						model, "queryElectricity", minaHandler);
				nowPowerThread.start();
			} else {

				String nowPower1 = "lan_phone%" + mac + "%" + pwd
						+ "%check%power";
				Smart1Thread s1backMsg = new Smart1Thread(nowPower1, "", "",
						handler, port, isDirect, this, model.getIp());
				s1backMsg.start();
			}
		} else {
			if (msg.what == 1 && myDialog != null) {
				myDialog.dismiss();
			}
			// Concatenation turns a null obj into the text "null", which the check below rejects,
			// so the obj-less what 1 from drawLinThread only dismisses the dialog.
			String bsgMsg = "" + msg.obj;
			if (msg.what == 1 || msg.arg1 == 111) {
				
				if (bsgMsg != null && !"null".equals(bsgMsg)
						&& bsgMsg.split("#").length >= 3) {
					// Current power is the third #-field, cut at the next %, then formatted by
					// DataUtil.
					this.nowPower = DataUtil.getData(bsgMsg
							.split("#")[2].split("%")[0], 1, "p");
					
					// Animates the gauge from 0 to the new value in steps of 1 with 1 ms pauses
					// and a final partial step: for 2.5 it sets 1, then 2, then 2.5 and stops.
					new Thread(new Runnable(){

						@Override
						public void run() {
							float index = 0f;
							float progress = Float.parseFloat(nowPower);
							if(isDrawOK){
								while(index <= progress) {
									float sub = progress - index;
									if(sub < 1){
										index = index + sub;
									}else{
										index = index + 1;
									}
									
									now_power.setProgress(index);
									if(index >= progress){
										break;
									}
									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}else{
								isDrawOK = false;
							}
							
						}}).start();
				}

			} else {
				// Posted right after power_msg is set from a power_ack reply, so the split has the
				// fields it reads.
				if (msg.what == 22) {
					power_max.setText(DataUtil.getData(power_msg.split("%")[4], 1, "p"));
					power_min.setText(DataUtil.getData(power_msg.split("%")[5],1, "p"));
				}
				switch (msg.arg1) {
				case 111:
					if (bsgMsg.contains("#power#") && bsgMsg.endsWith("%pack")) {
						this.nowPower = "" + bsgMsg.split("%pack")[0].split("#")[2];
					}
				// Reached with arg1 1 from doReceviMsg once the current month's energy entry has
				// set nowElectrictUse and time.
				case 1:
					currenttemp.setText(DataUtil.getData(nowElectrictUse, 1, "e"));
					if (time != null && !"".equals(time)) {
						// parseInt drops a leading zero, so "03" is shown as 3 before the month
						// suffix.
						now_month.setText("　" + Integer.parseInt(time) + "月");
					}
					break;
				}
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void doWhenTimeOut(IoSession session) {
		if(myDialog != null) {
			myDialog.dismiss();
		}
		Toast.makeText(this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void receiveMsg(Object backMsg) {
		String bsgMsg = "" + backMsg;
		doReceviMsg(bsgMsg);
	}

	private void doReceviMsg(String bsgMsg) {
		
		LogUtil.logMsg(this, "dl== bsgMsg = " + bsgMsg);
		// In energy_ack the fourth %-field is a #-separated list of entries, each a year-month
		// part and a value joined by &.
		if (bsgMsg.endsWith("energy_ack")) {
			electrict_msg = bsgMsg;
			// Both the padded and the unpadded month are tried: in March, date is year-03 and
			// date0 is year-3.
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			String date = year
					+ "-"
					+ (month < 10 ? "0" + month : month);
			String date0 = year + "-" + month;
			String[] deviceData = bsgMsg.split("%")[3]
					.split("#");
			ArrayList<HashMap<String, Object>> electrict_power_users = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < deviceData.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (deviceData[i]
						.contains(date)
						|| deviceData[i]
								.contains(date0)) {
					nowElectrictUse = deviceData[i]
							.split("\\&")[1];
					time = deviceData[i]
							.split("\\&")[0].split("-")[1];
					// Posted with arg1 1, so handleMessage fills in the current month's total and
					// label.
					Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				// Leaves the first entry out of the list; each later entry becomes one column with
				// its formatted value and month label.
				if (i != 0) {
					map.put("electrict_power_user", ""
							+ DataUtil
							.getData(deviceData[i]
											.split("\\&")[1],
									1, "e"));
					map.put("electrict_power_mother_text",
							deviceData[i]
									.split("\\&")[0]
									.split("-")[1]
									+ "月");
					electrict_power_users.add(map);
				}
			}

			HorizontalListViewAdapter listItemAdapter_task = new HorizontalListViewAdapter(
					this, electrict_power_users);
			listItemAdapter_task.notifyDataSetChanged();
			electrict_power_list.setAdapter(listItemAdapter_task);
		}
		if (bsgMsg.endsWith("power_ack")) {
			power_msg = bsgMsg;
			// Draws the line chart from the new reply, and what 22 shows its max and min.
			drawLinThread dt = new drawLinThread();
			dt.start();
			Message msg = Message.obtain();
			msg.what = 22;
			msg.obj = bsgMsg;
			handler.sendMessage(msg);
		}
		// Live power reply; handleMessage's what 1 branch reads it and animates the gauge.
		if (bsgMsg.endsWith("pack") && bsgMsg.contains("#power#")) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = bsgMsg;
			handler.sendMessage(msg);
		}
		
		if (bsgMsg.endsWith("power_clean_ack")) {
			initDate();
			Toast.makeText(this, getResources().getString(R.string.day_records_cleared_1226), Toast.LENGTH_LONG).show();
		}
		}


	/**
	 * Calls mDraw up to five times, one second apart, and stops early when it returns true; it
	 * then posts what 1 whether or not drawing worked, which closes the loading dialog.
	 */
	class drawLinThread extends Thread {
		@Override
		public void run() {
			int count = 0;
			while (count < 5) {
				count++;
				boolean b = power_line.mDraw(ElectricityChartActivity.this,
						power_msg, "power", DataUtil.getData(nowPower, 1, "p"));
				if (b) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void initHongMiHeader() {
		// Keeps whether HMTitleUtil set the title, so the tab handlers know to set it again.
		isHM = HMTitleUtil.setTitle(getResources().getString(R.string.electric_quantity_statistics_835), null, null, this);
	}
}
