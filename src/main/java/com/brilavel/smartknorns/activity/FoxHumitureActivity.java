/*
 * Shows one zigbee temperature-humidity node beside the outdoor weather, and lets the user rename
 * or delete the node. Every three seconds a timer posts message 323 to the Handler, which sends a
 * check command through Smart2Thread. Replies arrive through Mina (receiveMsg) or XMPP
 * (XmppConnectionEvent), pass through doBack as message 2, are parsed into nowTemp and nowHum, and
 * message 1 redraws them. Outdoor weather comes from the intent extras, or from a web lookup by
 * the stored area or by a Baidu location fix (messages 123 and 133). The timer starts in onCreate
 * or onResume and is cancelled in onPause and onDestroy.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.HumidityGraphActivity;
import com.brilavel.smartknorns.activity.kitpro.TemperatureGraphActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.WebWeatherUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.RoundProgressFoxView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.RefreshFoxconnEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * 温湿度设备主页
 * 
 */
public class FoxHumitureActivity extends RootActivity implements
		Handler.Callback, MinaListener, MinaResponseTimeOutListener {

	private TextView fox_out_temp;// 室外温度
	private TextView fox_out_pm25;// 室外PM2.5
	private TextView fox_out_hum;// 室外湿度
	private TextView now_temp;// 当前温度
	private RoundProgressFoxView now_hum;// 当前湿度
	private TextView fox_local_txt;// 定位显示
	private boolean isDrawOK = true;
	private boolean currentCheckSts = false;

	private LinearLayout fox_temp_more;// 温度详情
	private LinearLayout fox_hum_more;// 湿度详情
	/**
	 * Device mac from the intent extras; used to look up dm and dnm, in every command's JID and in
	 * the delete queries.
	 */
	private String mac;
	private String pwd;
	/**
	 * This phone's mac, sent as the second '%' field of each command to the device.
	 */
	private String phoneMac;
	/**
	 * Created in onCreate on the UI thread. Timer, location and weather threads reach the views
	 * only by sending it messages: 1 redraw reading, 2 device reply, 123 location ready, 133 show
	 * outdoor weather, 323 poll device.
	 */
	private Handler handler;
	private String foxOutTemp, foxOutHum;// 室外天气数据
	private String city;// 城市名
	private RelativeLayout fox_local_layout;// 定位
	private MinaHandler minaHandler;
	/**
	 * Also overwritten from the database when a check reply arrives, using the reply's mac and
	 * short address; it is the text 'null' if the extra was missing.
	 */
	private String longAddress;// 设备长地址
	/**
	 * Reloaded in each onResume; its short address is polled, and both of its addresses go into
	 * the remove command.
	 */
	private DeviceNodeModel dnm;// 温湿度设备
	private DeviceModel dm;
	/**
	 * Hold the latest reading as text: at first from the intent, then Fahrenheit and percent with
	 * one decimal after each reply.
	 */
	private String nowTemp, nowHum;// 当前温湿度
	private int foxOutpm2_5;// 室外pm2.5
	// 右上角菜单删除需要的控件
	private ImageButton scene_control_menu;
	private PopupWindow pop;
	private TextView scene_control_menu_edit;
	private TextView scene_control_menu_info;

	/**
	 * Shown while a delete is pending; dismissed by the delayed cleanup after a matching
	 * removeNode reply.
	 */
	private SuperProgressDialog dDialog;
	/**
	 * Shown only when no reading came with the intent; the first device reply dismisses it,
	 * otherwise its 12 s timeout shows a toast.
	 */
	private SuperProgressDialog myDialog;
	/**
	 * Non-null while polling runs; both scheduling sites test for null, so onCreate followed by
	 * onResume starts only one timer.
	 */
	private Timer checkValTimer;

	/**
	 * Left empty; this page builds its header through initCommonHeader in onCreate.
	 */
	@Override
	public void initHongMiHeader() {

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Runs after setContentView; the views found here are written later by handleMessage.
		fox_out_temp = (TextView) findViewById(R.id.fox_out_temp);
		fox_out_pm25 = (TextView) findViewById(R.id.fox_out_pm25);
		fox_out_hum = (TextView) findViewById(R.id.fox_out_hum);
		now_temp = (TextView) findViewById(R.id.now_temp);
		now_hum = (RoundProgressFoxView) findViewById(R.id.now_hum);
		fox_temp_more = (LinearLayout) findViewById(R.id.fox_temp_more);
		fox_temp_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("mac", mac);
				bundle.putString("pwd", pwd);
				DecimalFormat df = new DecimalFormat("######0.0");
				// A reading is passed on with one decimal, e.g. 77 becomes "77.0". Before the first
				// reading there is none, and the graph shows no current value.
				if (nowTemp != null && !"".equals(nowTemp)) {
					String nowTempStr = df.format(Double.parseDouble(nowTemp));
					bundle.putString("nowTemp", nowTempStr);
				}
				bundle.putString("longAddress", longAddress);
				// The graph page also gets whether the device record's direct flag equals 1.
				bundle.putBoolean("isDirect", dm.getIsDirect() == 1);
				Intent intent = new Intent();
				intent.setClass(FoxHumitureActivity.this,
						TemperatureGraphActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		fox_hum_more = (LinearLayout) findViewById(R.id.fox_hum_more);
		fox_hum_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("mac", mac);
				bundle.putString("pwd", pwd);
				DecimalFormat df = new DecimalFormat("######0.0");
				// A reading is passed on as e.g. "45.0"; before the first one there is none.
				if (nowHum != null && !"".equals(nowHum)) {
					String nowHumStr = df.format(Double.parseDouble(nowHum));
					bundle.putString("nowHum", nowHumStr);
				}
				bundle.putString("longAddress", longAddress);
				bundle.putBoolean("isDirect", dm.getIsDirect() == 1);
				Intent intent = new Intent();
				intent.setClass(FoxHumitureActivity.this,
						HumidityGraphActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Toggles the rename/delete popup; pop exists by the time of a click because initPop runs
		// at the end of initView.
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					// Horizontal offset is the screen width minus half the submenu width, e.g.
					// 1080 px wide with a 300 px submenu gives 930.
					int xoff = screenWidth
							- (int) (getResources()
									.getDimension(
											R.dimen.scene_control_submenu_width) / 2);
					pop.showAsDropDown(
							scene_control_menu,
							xoff,
							(int) getResources().getDimension(
									R.dimen.scene_control_submenu_y));
				}
			}
		});
		// 获取定位
		fox_local_txt = (TextView) findViewById(R.id.fox_local_txt);
		// A previously chosen area saved under 'weather'/'weatherLocal' sets the location label at
		// once; otherwise message 133 fills it later.
		String loacl = LocalInfoUtil.getValueFromSP(this, "weather",
				"weatherLocal");
		if (loacl != null && !"".equals(loacl)) {
			fox_local_txt.setText(loacl);// 定位
		}
		fox_local_layout = (RelativeLayout) findViewById(R.id.fox_local_layout);
		fox_local_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(FoxHumitureActivity.this,
						FoxHumiCityListActivity.class);
				// Request code 1; onActivityResult acts only on result code 1, which carries
				// 'cityName'.
				startActivityForResult(it, 1);
			}
		});
		// 右上角菜单初始化
		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		initPop();

	}

	/**
	 * 泡泡控件编辑按钮
	 */
	private void initPop() {
		// Builds a two-entry popup: rename opens UpdateTitleActivity, delete sends removeNode to
		// the device.
		View view = getLayoutInflater().inflate(R.layout.scene_control_menu,
				null);
		scene_control_menu_edit = (TextView) view
				.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(
				R.string.modify_name_72));
		scene_control_menu_edit.setVisibility(View.VISIBLE);
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
				Bundle bundle = new Bundle();
				// The rename page receives the device mac as its title, plus the node's long
				// address and type 'tp_plugs'.
				bundle.putString("title", mac);
				bundle.putString("longAddress", longAddress);
				bundle.putString("type", "tp_plugs");
				Intent intent = new Intent();
				intent.setClass(FoxHumitureActivity.this,
						UpdateTitleActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		scene_control_menu_info = (TextView) view
				.findViewById(R.id.scene_control_menu_update);
		Drawable br_icon = getResources().getDrawable(
				R.drawable.home_delete_icon);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);
		scene_control_menu_info.setText(getResources().getString(
				R.string.delete));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setVisibility(View.VISIBLE);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
				// 12 s progress dialog; on timeout only a toast is shown and the node stays in the
				// database.
				dDialog = ShowDialogUtil.showSuperProgressDiaglog(
						FoxHumitureActivity.this,
						getResources().getString(R.string.title_alert),
						"loading", 12000,
						new SuperProgressDialog.OnTimeOutListener() {
							@Override
							public void onTimeOut(SuperProgressDialog dialog) {
								Toast.makeText(
										FoxHumitureActivity.this,
										getResources().getString(
												R.string.timeout),
										Toast.LENGTH_LONG).show();
							}
						});
				// Fields are split by '%': 'wan_phone', phone mac, password, the '#'-joined
				// removeNode action with this node's short and long address, then 'zigbee'.
				// handleMessage matches the reply by the same action prefix.
				String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%"
						+ "operate#removeNode#" + dnm.getNodeShortAdress()
						+ "#" + dnm.getNodeLongAdress() + "%" + "zigbee";
				String userJID = mac + "@ikonkek2.com";
				// Runs on its own thread; handleMessage acts on any reply text ending in
				// '%zigbeeack'.
				Smart2Thread s2t = new Smart2Thread(cmd, userJID, FoxHumitureActivity.this, phoneMac, handler, dm, "",
						minaHandler);
				s2t.start();
			}
		});
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Requires the launching intent to carry extras; every value below is read from them.
		Bundle bd = getIntent().getExtras();
		mac = bd.getString("mac");
		pwd = bd.getString("pwd");
		nowHum = bd.getString("nowHum");
		nowTemp = bd.getString("nowTemp");
		foxOutpm2_5 = bd.getInt("foxOutpm2_5");
		foxOutHum = bd.getString("foxOutHum");
		foxOutTemp = bd.getString("foxOutTemp");
		city = bd.getString("city");
		LogUtil.logMsg(FoxHumitureActivity.this, "nowTemp======" + nowTemp
				+ "nowHum " + nowHum);
		// Appending "" turns a missing extra into the text 'null' rather than null.
		longAddress = bd.getString("longAddress") + "";
		dm = DeviceDao.getDeviceByMac(this, mac);
		dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
		// Queues message 1 so the reading passed by the caller is drawn before any poll reply
		// arrives.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
		// Outdoor weather is fetched only when the caller did not supply it; otherwise message 133
		// shows the passed values.
		if (foxOutTemp == null || "".equals(foxOutTemp)) {
			location();
		} else {
			Message outMsg = Message.obtain();
			outMsg.what = 133;
			handler.sendMessage(outMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fox_humiture);
		// phoneMac and handler must exist before initView and initData, which capture or use them.
		phoneMac = PhoneInfoUtil.getPhoneMac(FoxHumitureActivity.this);
		handler = new Handler(FoxHumitureActivity.this);
		minaHandler = new MinaHandler(FoxHumitureActivity.this,
				FoxHumitureActivity.this);
		initCommonHeader();
		commonheaderleftbtn
				.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doFinish sets result code 3 with the outdoor weather before the page closes.
				doFinish();
				finish();
			}
		});
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		initView();
		initData();
		// Without a reading from the caller, a loading dialog waits for the first poll reply.
		if (nowTemp == null || "".equals(nowTemp)) {
			myDialog = ShowDialogUtil.showSuperProgressDiaglog(
					FoxHumitureActivity.this,
					getResources().getString(R.string.title_alert), "loading",
					12000, new SuperProgressDialog.OnTimeOutListener() {
						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							Toast.makeText(
									FoxHumitureActivity.this,
									getResources().getString(R.string.timeout),
									Toast.LENGTH_LONG).show();
						}
					});
		}
		// The task runs on the Timer thread and only posts 323, so the poll itself is sent from
		// handleMessage; first run after 3 s, then every 3 s.
		TimerTask checkValTimeTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 323;
				handler.sendMessage(msg);
			}
		};
		if (checkValTimer == null) {
			checkValTimer = new Timer();
			checkValTimer.schedule(checkValTimeTask, 3000, 3000);
		}
	}

	/**
	 * xmpp返回数据
	 */
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Appending "" turns a null msg into 'null', which doBack ignores because it lacks the
		// reply suffix.
		String backMsg = event.msg + "";
		doBack(backMsg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			// Becomes 'null' when the message carries no object, as for 1, 123, 133 and 323.
			String backMsg = msg.obj + "";
			LogUtil.logMsg(FoxHumitureActivity.this, "qqqq ===========FOXHumBack=======" + backMsg);
			// 123: a Baidu fix has set longitude and latitude, so the weather is fetched by
			// coordinates.
			if (msg != null && msg.what == 123) {
				String weatherURL = WebWeatherUtil.buildUrlByCoordinate(
						longitude, latitude);
				LogUtil.logMsg(FoxHumitureActivity.this,
						"=============weatherURL===" + weatherURL);
				GetWeatherThead gt = new GetWeatherThead(weatherURL);
				gt.start();
			} else if (msg.what == 133) {
				// 133: show outdoor weather; a stored area name takes priority over the city from
				// the weather reply.
				fox_out_temp.setText(foxOutTemp);
				fox_out_hum.setText(foxOutHum);
				fox_out_pm25.setText(foxOutpm2_5 + "");// 显示室外PM2.5
				String loacl = LocalInfoUtil.getValueFromSP(
						FoxHumitureActivity.this, "weather", "weatherLocal");
				if (loacl != null && !"".equals(loacl)) {
					fox_local_txt.setText(loacl);// 定位
				} else {
					fox_local_txt.setText(city);// 定位
				}
			} else if (msg.what == 2 || backMsg.endsWith("%zigbeeack")) {
				// Any device reply ends the initial loading dialog.
				if (myDialog != null) {
					myDialog.dismiss();
				}
				// backDetails[1] is the device mac and [3] the '#'-separated payload; a reply with
				// fewer fields throws, and the catch below only prints it.
				String[] backDetails = backMsg.split("%");
				String backDetail = backDetails[3];
				if (backDetail.startsWith("check#tp_zigbee#")) {
					// Payload is 'check#tp_zigbee#temp#hum#short'. Temperature arrives in Celsius
					// and is converted, e.g. 25 gives 25 × 1.8 + 32 = 77.0 ℉.
					float temp = (float) (Float.parseFloat(backDetail.split("#")[2])
							* 1.8 + 32.0);
					float hum = Float.parseFloat(backDetail.split("#")[3]);
					String mac = backDetails[1];
					String shortAddress = backDetail.split("#")[4];
					// Re-resolved from the reply's mac and short address, so later graph and
					// delete actions use the replying node.
					longAddress = DeviceNodeDao.findDeviceLongAddress(
							FoxHumitureActivity.this, mac, shortAddress);
					DecimalFormat df = new DecimalFormat("######0.0");
					// One decimal, e.g. 77.0 becomes '77.0' and 45.5 stays '45.5'; message 1 then
					// redraws both.
					nowTemp = df.format(Double.parseDouble(temp + ""));
					nowHum = df.format(Double.parseDouble(hum + ""));
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} else if (backDetail.startsWith("operate#removeNode")) {
					// Success only when the reply names this node's own short and long address;
					// any other removeNode reply shows the failure toast.
					if (backDetail.startsWith("operate#removeNode#"
							+ dnm.getNodeShortAdress()
							+ "#"
							+ dnm.getNodeLongAdress())) {
						// Cleanup waits 3 s, then removes the node row and its shortcuts, posts a
						// sticky RefreshFoxconnEvent for other pages and closes this one.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								DeviceNodeDao
										.deleteDeviceNodeByMacAndNodeLongAdress(
												FoxHumitureActivity.this, mac,
												longAddress);
								// Values sit inside single quotes, with quoteSqlValue doubling any
								// quote they contain.
								ShortcutDao.deleteShortcutByWhere(
										FoxHumitureActivity.this, "deviceMac='"
												+ quoteSqlValue(mac) + "' and pluginMac='"
												+ quoteSqlValue(longAddress) + "'");
								EventBus.getDefault().postSticky(
										new RefreshFoxconnEvent());
								if (dDialog != null) {
									dDialog.dismiss();
								}
								finish();
							}
						}, 3000);
					} else {
						Toast.makeText(
								FoxHumitureActivity.this,
								getResources().getString(
										R.string.deletion_fails_1266),
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				switch (msg.what) {
				case 1:
					// 1: redraw the reading; temperature as text, humidity as an animated ring.
					now_temp.setText(nowTemp + "℉");
					// The ring climbs by 1 every 10 ms and the last step adds only the remainder.
					// For example, 45.5 draws 1, 2, …, 45, then 45.5 and stops; 0 draws 0 once; an
					// empty humidity draws nothing.
					new Thread(new Runnable() {
						float average;

						@Override
						public void run() {
							if (nowHum == null || "".equals(nowHum)) {
								return;
							}
							average = Float.parseFloat(nowHum);
							float Imedite = 0;
							if (isDrawOK) {
								while (Imedite <= average) {
									if ((average - Imedite) < 1) {
										Imedite += (average - Imedite);
									} else {
										Imedite += 1;
									}
									now_hum.setProgress(Imedite);
									if (Imedite >= average) {
										return;
									}
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							} else {
								isDrawOK = false;
							}

						}
					}).start();
					break;
				case 323:
					// 323: poll the node by its short address with a 'check#tp_zigbee#' command;
					// the reply is parsed in the branch above.
					String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%"
							+ "check#" + "tp_zigbee#" + dnm.getNodeShortAdress()
							+ "%" + "zigbee";
					String userJID = mac + "@ikonkek2.com";
					LogUtil.logMsg(FoxHumitureActivity.this, "qqqq cmd = " + cmd);
					Smart2Thread s2t = new Smart2Thread(cmd, userJID, FoxHumitureActivity.this, phoneMac,
							handler, dm, "", minaHandler);
					s2t.start();
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			// Any parse or lookup failure is only printed.
			e.printStackTrace();
		}

		// Always false, so the Handler's own handleMessage is also called.
		return false;
	}

	/**
	 * Doubles single quotes for an SQL literal, e.g. a'b becomes a''b; null becomes the text
	 * 'null'.
	 */
	private static String quoteSqlValue(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 接收返回数据
	 */
	@Override
	public void receiveMsg(Object message) {
		// Mina replies take the same path as XMPP ones.
		String backMsg = message + "";
		doBack(backMsg);
	}

	private void doBack(String backMsg) {
		LogUtil.logMsg(FoxHumitureActivity.this, "qqqq doBack = " + backMsg);
		// Only replies ending in '%zigbeeack' are passed on, as message 2 with the text as its
		// object, so parsing happens on the handler's thread.
		if (backMsg.endsWith("%zigbeeack")) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = backMsg;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; only code 1 from the city list is
		// handled.
		switch (resultCode) {
		case 1:// 回调
			String cityName = data.getExtras().getString("cityName");
			fox_local_txt.setText(cityName);// 定位
			// location() reloads the weather from the stored area, not from cityName.
			location();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭前保存数据
	 */
	private void doFinish() {
		Bundle bd = new Bundle();
		// Empty values become a '— —' placeholder; pm2.5 is sent as 0 whenever the humidity is
		// empty.
		bd.putString("foxOutTemp",
				(foxOutTemp != null && !"".equals(foxOutTemp) ? foxOutTemp : "— —"));
		bd.putString("foxOutHum",
				(foxOutHum != null && !"".equals(foxOutHum) ? foxOutHum : "— —"));
		bd.putInt("foxOutpm2_5",
				(foxOutHum != null && !"".equals(foxOutHum) ? foxOutpm2_5 : 0));
		Intent it = new Intent();
		it.putExtras(bd);
		// Result code 3 carries the outdoor weather back to the page that started this one.
		setResult(3, it);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result and finishes; the super call still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			doFinish();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mina timeouts take no action on this page.
	 */
	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts polling after onPause cancelled it; on first start onCreate's timer already
		// exists, so nothing is added.
		if (checkValTimer == null) {
			checkValTimer = new Timer();
			checkValTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = 323;
					handler.sendMessage(msg);
				}
			}, 3000, 3000);
		}
		// Reloaded so a name changed on the rename page shows on return; a missing node gets a
		// default title.
		dnm = DeviceNodeDao.findDeviceNodeByLongAddress(FoxHumitureActivity.this,
				mac, longAddress);
		if (dnm != null) {
			commonheadertitle.setText(dnm.getNodeName() + "");
		} else {
			commonheadertitle.setText(getResources().getString(
					R.string.huni_node_163));
		}
	}

	// 根据定位获取城市名
	private double latitude;
	private double longitude;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Takes the first fix, stores its coordinates, posts 123 and stops the client, so polling for
	 * location ends after one update.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			System.out.println(location.getLongitude() + "-!-!-"
					+ location.getLatitude());
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			Message msg = Message.obtain();
			msg.what = 123;
			handler.sendMessage(msg);
			mLocClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位
	 */
	private void location() {
		// Prefers the stored area: a URL is built from it and fetched at once. Otherwise a Baidu
		// fix must arrive first, and message 123 starts the lookup.
		String weatherLocal = LocalInfoUtil.getValueFromSP(this, "weather",
				"weatherLocal");
		if (weatherLocal != null && !"".equals(weatherLocal)) {
			String weatherURL = null;
			try {
				weatherURL = WebWeatherUtil.buildUrlByArea(weatherLocal);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			LogUtil.logMsg(FoxHumitureActivity.this,
					"=============weatherURL===" + weatherURL);
			GetWeatherThead gt = new GetWeatherThead(weatherURL);
			gt.start();

		} else {
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a fix every 5000 ms with GPS on and bd09ll coordinates; the listener stops
			// the client after the first one.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	/**
	 * 请求网络获取天气
	 * 
	 */
	private class GetWeatherThead extends Thread {

		private String weatherURL;

		GetWeatherThead(String weatherURL) {
			this.weatherURL = weatherURL;
		}

		@Override
		public void run() {
			// Runs off the UI thread; results are written to the fields and shown through message
			// 133.
			String weatherResult = HttpUtil.getRequest(weatherURL);
			LogUtil.logMsg(FoxHumitureActivity.this,
					"=============weatherResult===" + weatherResult);
			try {
				JSONObject jo = new JSONObject(weatherResult);
				// Code 0 means success. The body holds cityInfo.c3 as the city, and under 'now' it
				// holds sd as humidity, temperature in Celsius and aqiDetail.pm2_5.
				int showapi_res_code = jo.getInt("showapi_res_code");
				if (showapi_res_code == 0) {
					jo = jo.getJSONObject("showapi_res_body");
					JSONObject cityInfo = jo.getJSONObject("cityInfo");
					jo = jo.getJSONObject("now");
					String sd = jo.getString("sd");
					String temperature = jo.getString("temperature");
					city= cityInfo.getString("c3");
					String weatherTime = jo.getString("temperature_time");
					JSONObject aqiDetail = jo.getJSONObject("aqiDetail");
					foxOutpm2_5 = aqiDetail.getInt("pm2_5");
					// Whole-degree Celsius to Fahrenheit text, e.g. 20 gives 20 × 1.8 + 32 =
					// '68.0℉'.
					foxOutTemp = (Integer.parseInt(temperature) * 1.8 + 32)
							+ "℉";
					foxOutHum = sd;
					Message msg = Message.obtain();
					msg.what = 133;
					handler.sendMessage(msg);
				} else {
					// On a non-zero code only the city becomes a failure text; no message is sent,
					// so the screen keeps its previous values.
					city = getResources().getString(R.string.location_failure_1246);
					LogUtil.logMsg(FoxHumitureActivity.this, "获取天气失败");
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key ends the lookup without any screen update.
				e.printStackTrace();
			}

		}
	}

	// 页面关闭时候关闭百度地图开启的服务
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a location client still running, e.g. when the page closes before the first fix.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		if (checkValTimer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is nulled to let onResume
			// create a new one.
			checkValTimer.cancel();
			checkValTimer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops while the page is hidden.
		if (checkValTimer != null) {
			checkValTimer.cancel();
			checkValTimer = null;
		}
	}
}
