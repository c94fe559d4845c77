/*
 * Runs the control screen for a group of lights addressed by a comma-separated MAC list. onCreate
 * resolves the list, its first MAC (mac1), that device's record and the stored group record.
 * onResume reloads title and status, restores the saved mode fragment through chageView and
 * getData, and requests timer and delay data over UDP. It also starts a timer that polls mac1's
 * state through Smart2Thread, first after 3 s and then every 5 s. Replies reach handleMessage,
 * from the UDP helpers directly or through receiveMsg and XmppConnectionEvent, and update the
 * open/closed layout, the mode fragment and the timer and countdown labels. onPause writes the
 * mode, the per-mode info and the status back to shared preferences and the group DAO.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.AddDelayMiniActivity;
import com.brilavel.smartknorns.activity.CreateKlightGroupActivity;
import com.brilavel.smartknorns.activity.DelayMiniActivity;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.TimerActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.activity.klight.KLightModeActivity;
import com.brilavel.smartknorns.activity.klight.KLightSliderControlActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.CountDownTimerUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.UDPGetInfoThread;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

/**
 * Implements Handler.Callback, so UDP results, poll ticks and forwarded remote replies all end up
 * in handleMessage on the thread that built the Handler.
 */
public class KlightGroupActivity  extends RootActivity implements
        Handler.Callback, View.OnClickListener, MinaResponseTimeOutListener, MinaListener {

	/**
	 * Static fields are shared by every instance and reachable from other classes. DELATTEXT is
	 * only ever cleared here. TIMETEXT holds the next-timer label built in handleMessage.
	 */
	public static String DELATTEXT = "";
	/**
	 * MG is the stored per-group info string, four parts joined by &. Mode1Info, Mode2Info,
	 * Mode3Info and Mode5Info hold those parts for the day, color, night and stream modes, in that
	 * order.
	 */
	public static String MG = "";
	public static String TIMETEXT = "";
	public static String Mode1Info;
	public static String Mode2Info;
	public static String Mode3Info;
	public static String Mode5Info;
	/**
	 * Both are set in initView. The slider button is hidden and its label removed whenever stream
	 * mode is shown.
	 */
	public static TextView klight_tv;
	public static Button klightchage;
	/**
	 * Stored group record. Its status, title and MAC list are written back on pause, and its
	 * status also whenever chageView or the delay countdown changes it.
	 */
	private DeviceGroupModel KGModel;
	private WifiAdmin wifiAdmin;
	private TextView delety_time_text;
	private TextView delety_time_text_close;
	private TextView time_text;
	private TextView time_text_close;
	private TextView klightheadertitle;
	private TextView black_title;
	private TextView klight_color;
	private TextView klight_sun;
	private TextView klight_sleep;
	private TextView klight_music;
	private TextView klight_streame;
	private TextView klight_time;
	private TextView klight_delay;
	private TextView create_group;

	private  KlightGroupSleepFragment klightSleepFragment;
	private KLightGroupColorFragment kLightColorFragment;
	private  KLightGroupStreamFragment kLightStreamFragment;
	private KLightGruopSunFragment kLightSunFragment;
	private TextView device_share;
	private TextView device_qrcode;
	private TextView scene_control_menu_edit;
	private TextView scene_control_menu_info;
	private Handler handler;
	private Button klightheaderleftbtn;
	private Button klightheaderrightbtn;
	private Button klight_close_back;
	private Button klight_colse_right;
	private LinearLayout klight_top_bar;
	private PopupWindow pop;
	private ImageButton open_close;
	private ImageButton scene_control_menu_close;
	private ImageButton scene_control_menu;
	private int mathod = 0;
	private RelativeLayout klight_rl;
	private RelativeLayout klight_rl2;
	private View create_group_title;
	private View klight_delay_title;
	private View klight_time_title;
	private View restart_line;
	private SuperProgressDialog myDialog;

	/**
	 * Group id extra. It is parsed as an int for every DAO lookup and is the prefix of the
	 * per-group preference keys.
	 */
	private String id;
	private String title;
	/**
	 * Group status text. Only "open" shows the control layout; any other value shows the closed
	 * layout.
	 */
	private String isOpen;
	/**
	 * The group's MAC list with spaces and a trailing comma removed. It addresses every UDP
	 * command.
	 */
	private String mac;
	private String phoneMac;
	/**
	 * True between onStart and onStop; switchContent does nothing outside that window.
	 */
	private boolean isActivityOpen;
	private boolean flag = true;
	/**
	 * Groups with more than one MAC always use "nopassword"; a single-MAC group uses the password
	 * stored on KGModel.
	 */
	private String pwd = "nopassword";

	private long delayLongTime = 0;
	private String delayTime = "";
	private String isClose;
	private String miniDelayStr;

	/**
	 * Request codes for KLightModeActivity, one per mode. Codes 1 to 3 arrive separately from the
	 * slider screen, which is started with Kmodel itself as its code.
	 */
	private static final int REQUEST_CODE1 = 1001;// 白昼模式
	private static final int REQUEST_CODE3 = 1003;// 夜晚模式
	private static final int REQUEST_CODE2 = 1002;// 彩色模式
	private static final int REQUEST_CODE4 = 1004;
	private static final int EDIT_GROUP = 1010;
	private String hardV = "";
	private String softV = "";

	private String delayText = null;

	/**
	 * Mode numbers are 1-based indexes into fragments: Kmodel - 1 picks the fragment, so mode 4
	 * shares the day fragment and mode 5 is the stream fragment.
	 */
	private static final int MODE_DAY_LIGHT = 1;
	private static final int MODE_COLOR_LIGHT = 2;
	private static final int MODE_NIGHT_LIGHT = 3;

	private static final int MODE_STREAM_LIGHT = 5;
	private boolean isSliderControl = false;

	/**
	 * The angle is forwarded to the slider screen as the angle extra.
	 */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	private float angle = 0;
	private String dataTime = "";
	/**
	 * Static, so the last mode chosen outlives the instance until getData reloads it from the
	 * group's preferences.
	 */
	private static int Kmodel = MODE_DAY_LIGHT;

	public boolean isSliderControl() {
		return isSliderControl;
	}

	public void setSliderControl(boolean sliderControl) {
		isSliderControl = sliderControl;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Opened at the end of onCreate. If opening fails, the error is printed and the field stays
	 * null.
	 */
	private DatagramSocket udpSocket;
	/**
	 * Built with this activity as both listeners and handed to Smart2Thread on each state poll.
	 */
	private MinaHandler minaHandler;
	/**
	 * Device record of mac1, the MAC that state polls are sent for. It is replaced when mac1 is
	 * reported offline.
	 */
	private DeviceModel model;
	private String mac1;
	/**
	 * Non-null only while polling runs; startCheckStateTimer and stopCheckStateTimer use that to
	 * keep a single timer.
	 */
	private Timer checkStateTimer;

	public DeviceModel getModel() {
		return model;
	}

	public void setModel(DeviceModel model) {
		this.model = model;
	}

	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klight);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);

		// Spaces are removed and one trailing comma is dropped. mac1 becomes the first entry. For
		// " a, b," mac is "a,b" and mac1 is "a".
		mac = getIntent().getStringExtra("groupMac");
		mac = mac.replace(" ", "");
		if (mac.endsWith(",")) { 
			mac1 = mac.split(",")[0];
			mac = mac.substring(0, mac.length() - 1);
		} else {
			mac1 = mac.split(",")[0];
		}
		// Polling targets only the first MAC, so its device record is loaded here.
		model = DeviceDao.getDeviceByMac(this, mac1);

		id = getIntent().getStringExtra("groupId");
		// groupId must be a decimal integer string, or parseInt throws.
		KGModel = KLightGroupDao.getDeviceById(this, Integer.parseInt(id));
		if(mac.contains(",")){
			pwd = "nopassword";
		} else {
			pwd = KGModel.getPwd();
		}
		// The Handler is built on the main thread, so every message it gets runs handleMessage
		// there and may touch views.
		handler = new Handler(this);
		minaHandler = new MinaHandler(this, this);
		wifiAdmin = new WifiAdmin(getApplicationContext());

		// Cleared so that the first onResume calls chageView(isOpen, true) and restores the saved
		// mode.
		isGetInfoOk = false;

		// initView must run before any switchContent call because it fills fragments.
		initView();
		initPop();
		try {
			udpSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the overflow menu once. Only the rename and edit-group entries are visible; the
	 * timer, delay, share and update entries are inflated but hidden. Its clicks go to onClick
	 * like the main buttons.
	 */
	private void initPop() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.scene_control_menu, null);

		scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.ddinfo_menu_update));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);

		scene_control_menu_info = (TextView) view.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setVisibility(View.GONE);

		restart_line = view.findViewById(R.id.restart_line);
		restart_line.setVisibility(View.GONE);

		klight_time = (TextView) view.findViewById(R.id.klight_time);
		klight_time.setClickable(true);
		klight_time.setFocusable(true);
		klight_time.setVisibility(View.GONE);

		klight_time_title = view.findViewById(R.id.klight_time_title);
		klight_time_title.setVisibility(View.GONE);

		klight_delay = (TextView) view.findViewById(R.id.klight_delay);
		klight_delay.setClickable(true);
		klight_delay.setFocusable(true);
		klight_delay.setVisibility(View.GONE);

		klight_delay_title = view.findViewById(R.id.klight_delay_title);
		klight_delay_title.setVisibility(View.GONE);

		create_group = (TextView) view.findViewById(R.id.edit_group);
		create_group.setClickable(true);
		create_group.setFocusable(true);
		create_group.setVisibility(View.VISIBLE);

		create_group_title = view.findViewById(R.id.edit_group_title);
		create_group_title.setVisibility(View.GONE);

		device_share = (TextView) view.findViewById(R.id.device_share);
		device_share.setClickable(true);
		device_share.setFocusable(true);
		device_share.setVisibility(View.GONE);

		Drawable drawable = this.getResources().getDrawable(R.drawable.modification_name_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(drawable, null, null, null);

		// A non-null background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(this);
		klight_time.setOnClickListener(this);
		klight_delay.setOnClickListener(this);
		create_group.setOnClickListener(this);

	}

	@ Override
	protected void onResume() {
		super.onResume();
		// Reset just before the check below, so timer and delay data are requested on every
		// resume.
		isGetTimeOk = false;
		// Title and status are read from the DAO on each resume instead of being kept from
		// onCreate.
		DeviceGroupModel model=KLightGroupDao.getDeviceById(this, Integer.parseInt(id));
		title=model.getGroupTitle();
		isOpen=model.getStatus();
		startCheckStateTimer();

		klightheadertitle.setText(title);
		black_title.setText(title);
		// isGetInfoOk is true here only after a child screen returned through onActivityResult,
		// which Android calls before onResume. In that case the current mode view is kept instead
		// of being rebuilt from preferences.
		if (!isGetInfoOk) {
			chageView(isOpen, true);
		}
		if (!isGetTimeOk) {
			checkTimerData();
		}

	}

	/**
	 * A TimerTask runs on the Timer's own thread, so it only posts what 323 to handler, and the
	 * poll request is built on the main thread.
	 */
	public void startCheckStateTimer() {
		if (checkStateTimer != null) {
			return;
		}

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 323;
				handler.sendMessage(message);
			}
		};

		checkStateTimer = new Timer();
		checkStateTimer.schedule(task, 3 * 1000, 5 * 1000);

	}

	public void stopCheckStateTimer() {
		if (checkStateTimer != null) {
			checkStateTimer.cancel();
			checkStateTimer = null;
		}
	}

	/**
	 * Restores this group's mode and per-mode info from preferences keyed by id; for example, id 7
	 * reads 7_kgroup_model and 7_kgroup_msg. A missing, empty, "null" or 0 mode falls back to day.
	 * With no stored info, an open command is sent instead. The chosen fragment is then shown and
	 * its mode button highlighted.
	 */
	public void getData() {
		MG = LocalInfoUtil.getValueFromSP(this, id+"_kgroup_msg", id+"_kgroup_msg");
		String m = LocalInfoUtil.getValueFromSP(this, id+"_kgroup_model", id+"_kgroup_model");
		if (m == null || "".equals(m)||"null".equals(m)) {
			Kmodel = MODE_DAY_LIGHT;
		} else {
			Kmodel = Integer.parseInt(m);
		}
		if(Kmodel==0){
			Kmodel=MODE_DAY_LIGHT;
		}
		// Split on &: "a&b&c&d" gives Mode1Info a, Mode2Info b, Mode3Info c and Mode5Info d. Fewer
		// parts leave the later fields unchanged. Unset fields are saved by onPause as the text
		// null.
		if(MG!=null&&!"".equals(MG)){
			try {
				String[] mgs = MG.split("&");
				if (mgs.length > 0) {
					Mode1Info = mgs[0];
				}
				if (mgs.length > 1) {
					Mode2Info = mgs[1];
				}
				if (mgs.length > 2) {
					Mode3Info = mgs[2];
				}
				if (mgs.length > 3) {
					Mode5Info = mgs[3];
				}
			}catch (Exception e){
				return ;
			}
		} else {
			openAllKlight();
		}
		// Kmodel must lie in 1..5 for this index to be valid.
		switchContent(fragments.get(Kmodel - 1));
		if (Kmodel == MODE_DAY_LIGHT || Kmodel == 4) {
			sliderType = "day";
			setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open, getResources().getColor(R.color.klight_title_color));
		} else if (Kmodel == MODE_COLOR_LIGHT) {
			sliderType = "color";
			setDeviceBtnBG(klight_color, R.drawable.klight_color_open, getResources().getColor(R.color.klight_title_color));
		} else if (Kmodel == MODE_NIGHT_LIGHT) {
			sliderType = "day";
			setDeviceBtnBG(klight_sleep, R.drawable.klight_sleep_open, getResources().getColor(R.color.klight_title_color));
		} else if (Kmodel == MODE_STREAM_LIGHT) {
			klightchage.setVisibility(View.INVISIBLE);
			klight_tv.setVisibility(View.GONE);
			setDeviceBtnBG(klight_streame, R.drawable.klight_streame_open, getResources().getColor(R.color.klight_title_color));
		}
	}

	/**
	 * Sends the current isOpen status to the whole MAC list. With mac "a,b", pwd "nopassword" and
	 * isOpen "open", the command is lan_phone%a,b%nopassword%open%klight. UdpUtil is given handler
	 * and the tag isopen.
	 */
	private void openAllKlight() {
		String cmd="lan_phone%" + mac + "%" + pwd + "%" + isOpen + "%klight";
		new UdpUtil(cmd, this, "isopen",handler,mac);
	}

	private boolean isGetInfoOk = false;

	@ Override
	protected void onPause() {
		// Stops polling, rehighlights the current mode button and persists state: the mode and the
		// four infos joined by & go to the group's preferences, and the status, title and MAC list
		// go to KGModel in the DAO. getData reads the same preference keys back.
		super.onPause();
		stopCheckStateTimer();
		if (pop.isShowing()) {
			pop.dismiss();
		}
		if (Kmodel == MODE_DAY_LIGHT) {
			setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open, getResources().getColor(R.color.klight_title_color));
			sliderType = "day";
		} else if (Kmodel == MODE_COLOR_LIGHT) {
			sliderType = "color";
			setDeviceBtnBG(klight_color, R.drawable.klight_color_open, getResources().getColor(R.color.klight_title_color));
		} else if (Kmodel == MODE_NIGHT_LIGHT) {
			sliderType = "day";
			setDeviceBtnBG(klight_sleep, R.drawable.klight_sleep_open, getResources().getColor(R.color.klight_title_color));
		} else if (Kmodel == MODE_STREAM_LIGHT) {
			klightchage.setVisibility(View.INVISIBLE);
			klight_tv.setVisibility(View.GONE);
			setDeviceBtnBG(klight_streame, R.drawable.klight_streame_open, getResources().getColor(R.color.klight_title_color));
		}
		// Both flags are cleared so a plain resume rebuilds the view and refetches timers.
		// onActivityResult sets isGetInfoOk again when a child screen returns.
		isGetInfoOk = false;



		isGetTimeOk = false;
		LocalInfoUtil.saveValue(this, id+"_kgroup_model", id+"_kgroup_model", "" + Kmodel);
		LocalInfoUtil.saveValue(this, id+"_kgroup_msg", id+"_kgroup_msg", Mode1Info + "&"
				+ Mode2Info + "&" + Mode3Info + "&" + Mode5Info);

			KGModel.setStatus(isOpen);
			KGModel.setGroupTitle(title);
			KGModel.setLightmacs(mac);
			KLightGroupDao.updateGroup(this, KGModel);

	}

	private boolean isGetTimeOk = false;

	/**
	 * Asks the group for its timer list over UDP; with mac "a" and pwd "p" the command is
	 * lan_phone%a%p%check#total%timer. handleMessage treats a message with arg1 113 as the
	 * DeviceInfoModel answer and sets isGetTimeOk.
	 */
	private void checkTimerData() {
		String cmd = "lan_phone%" + mac + "%" + pwd + "%"
				+ "check#total" + "%" + "timer";
		String brKey = "lan_phone%" + mac + "%" + pwd + "%"
				+ "check%" + "brmode";
		String checkPrefix = "lan_phone%" + mac + "%" + pwd + "%";
		wifiAdmin.getIPAddress();
		new UDPGetInfoThread(mac, cmd, handler, 27431, checkPrefix, brKey,false,this);
	}

	/**
	 * Binds the views and click listeners and fills fragments in mode order; every lookup is
	 * fragments.get(Kmodel - 1), so this order must be kept.
	 */
	private void initView() {
		klight_sun = (TextView) findViewById(R.id.klight_sun);
		klight_color = (TextView) findViewById(R.id.klight_color);
		klight_sleep = (TextView) findViewById(R.id.klight_sleep);
		klight_music = (TextView) findViewById(R.id.klight_music);
		klight_streame = (TextView) findViewById(R.id.klight_streame);

		klightheaderleftbtn = (Button) findViewById(R.id.klightheaderleftbtn);
		klightchage=(Button)findViewById(R.id.klightchage);
		klight_tv=(TextView)findViewById(R.id.klight_tv);
		klightheadertitle = (TextView) findViewById(R.id.klightheadertitle);
		black_title = (TextView) findViewById(R.id.black_title);
		klightheaderrightbtn = (Button) findViewById(R.id.klightheaderrightbtn);
		klight_top_bar = (LinearLayout) findViewById(R.id.klight_top_bar);
		klight_rl = (RelativeLayout) findViewById(R.id.klight_rl);
		klight_rl2 = (RelativeLayout) findViewById(R.id.klight_rl2);
		klight_close_back = (Button) findViewById(R.id.klight_close_back);
		klight_colse_right = (Button) findViewById(R.id.klight_colse_right);
		open_close = (ImageButton) findViewById(R.id.open_close);
		scene_control_menu_close = (ImageButton) findViewById(R.id.scene_control_menu_close);
		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		delety_time_text = (TextView) findViewById(R.id.delety_time_text);
		time_text = (TextView) findViewById(R.id.time_text);
		delety_time_text_close = (TextView) findViewById(R.id.delety_time_text_close);
		time_text_close = (TextView) findViewById(R.id.time_text_close);
		klight_sun.setOnClickListener(this);
		klight_color.setOnClickListener(this);
		klight_sleep.setOnClickListener(this);
		klight_music.setOnClickListener(this);
		klight_streame.setOnClickListener(this);
		klightheaderleftbtn.setOnClickListener(this);
		klightchage.setOnClickListener(this);
		klight_close_back.setOnClickListener(this);
		klight_colse_right.setOnClickListener(this);
		open_close.setOnClickListener(this);
		klightheaderrightbtn.setOnClickListener(this);
		kLightSunFragment = new KLightGruopSunFragment();
		fragments.add(kLightSunFragment);
		kLightColorFragment = new KLightGroupColorFragment();
		fragments.add(kLightColorFragment);
		klightSleepFragment = new KlightGroupSleepFragment();
		fragments.add(klightSleepFragment);
		// The sun fragment is added a second time so that index 3 (mode 4) shows it and the stream
		// fragment lands at index 4 (mode 5).
		fragments.add(kLightSunFragment);
		kLightStreamFragment = new KLightGroupStreamFragment();
		fragments.add(kLightStreamFragment);
	}
	@ Override
	public void XmppConnectionEvent(XmppConnectionEvent xmppConnectionEvent) {
		// Messages pushed over XMPP take the same path as Mina messages, through doReceviMsg.
		if (xmppConnectionEvent.msg != null) {
			doReceviMsg(xmppConnectionEvent.msg);
		}

	}
	@ Override
	public void doReceive(Intent intent) {
	}

	@Override
	public void onClick(View view) {
		setFlag(flag);
		getFragmentManager().beginTransaction();
		klightheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		klightheadertitle.setTextColor(getResources().getColor(R.color.white));
		klightheaderrightbtn.setBackgroundResource(R.drawable.header_option_selector);
		klight_tv.setTextColor(getResources().getColor(R.color.white));
		klight_top_bar.setBackgroundColor(getResources().getColor(R.color.klight_title_color));
		// Made visible here; each case that shows stream mode hides it again.
		klightchage.setVisibility(View.VISIBLE);
		klight_tv.setVisibility(View.GONE);

		// Every click first resets the header and paints all five mode buttons in the closed look.
		// Cases that change or keep a mode then repaint its button as selected.
		setDeviceBtnBG(klight_sun, R.drawable.klight_sun_close, getResources().getColor(R.color.klight_close));
		setDeviceBtnBG(klight_color, R.drawable.klight_color_close, getResources().getColor(R.color.klight_close));
		setDeviceBtnBG(klight_sleep, R.drawable.klight_sleep_close, getResources().getColor(R.color.klight_close));
		setDeviceBtnBG(klight_music, R.drawable.klight_music_close, getResources().getColor(R.color.klight_close));
		setDeviceBtnBG(klight_streame, R.drawable.klight_streame_close, getResources().getColor(R.color.klight_close));
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.klight_sun:
				Kmodel = MODE_DAY_LIGHT;
				sliderType = "day";
				// Day mode (1) maps to fragments index 0.
				switchContent(fragments.get(Kmodel - 1));
				setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open, getResources().getColor(R.color.klight_title_color));
				break;
			case R.id.klight_color:
				Kmodel = MODE_COLOR_LIGHT;
				switchContent(fragments.get(Kmodel - 1));
				sliderType = "color";
				setDeviceBtnBG(klight_color, R.drawable.klight_color_open, getResources().getColor(R.color.klight_title_color));
				break;
			case R.id.klight_sleep:
				Kmodel = MODE_NIGHT_LIGHT;
				sliderType = "day";
				switchContent(fragments.get(Kmodel - 1));
				setDeviceBtnBG(klight_sleep, R.drawable.klight_sleep_open, getResources().getColor(R.color.klight_title_color));
				break;
			// Opens the editor for the current mode. That mode's info is saved under the shared
			// klightgroup_msg key and read back from there in onActivityResult. Only modes 1, 2, 3
			// and 5 launch anything.
			case R.id.klight_music:
				intent.putExtra("deviceMac", mac);
				intent.putExtra("devicePwd", pwd);
				intent.putExtra("Kmodel", "" + Kmodel);
				intent.setClass(KlightGroupActivity.this, KLightModeActivity.class);
				if (Kmodel == MODE_DAY_LIGHT) {
					LocalInfoUtil.saveValue(KlightGroupActivity.this,
							"klightgroup_msg", "klightgroup_msg",
							Mode1Info);
					this.startActivityForResult(intent, REQUEST_CODE1);
				}
				if (Kmodel == MODE_COLOR_LIGHT) {
					LocalInfoUtil.saveValue(KlightGroupActivity.this,
							"klightgroup_msg", "klightgroup_msg",
							Mode2Info);
					this.startActivityForResult(intent, REQUEST_CODE2);
				}
				if (Kmodel == MODE_NIGHT_LIGHT) {
					LocalInfoUtil.saveValue(KlightGroupActivity.this, "klightgroup_msg", "klightgroup_msg",
							Mode3Info);
					this.startActivityForResult(intent, REQUEST_CODE3);
				}
				if (Kmodel == MODE_STREAM_LIGHT) {
					LocalInfoUtil.saveValue(KlightGroupActivity.this, "klightgroup_msg", "klightgroup_msg",
							Mode5Info);
					this.startActivityForResult(intent, REQUEST_CODE4);
				}
				// Set so the coming onResume keeps the current view instead of rebuilding it.
				isGetInfoOk = true;
				break;
			case R.id.klight_streame:
				Kmodel = MODE_STREAM_LIGHT;
				switchContent(fragments.get(Kmodel - 1));
				klightchage.setVisibility(View.INVISIBLE);
				klightheadertitle.setTextColor(getResources().getColor(R.color.white));
				klightheaderrightbtn.setBackgroundResource(R.drawable.header_option_selector);
				klight_tv.setVisibility(View.GONE);
				klight_top_bar.setBackgroundColor(getResources().getColor(R.color.klight_title_color));
				setDeviceBtnBG(klight_streame, R.drawable.klight_streame_open, getResources().getColor(R.color.klight_title_color));
				break;
			case R.id.klightheaderrightbtn:

				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					// The popup x offset is the screen width minus half the submenu width: a 1080
					// px screen with a 300 px submenu dimension gives 1080 - 150 = 930.
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int width1 = dm.widthPixels;
					int x = width1
							- (int) this.getResources().getDimension(
							R.dimen.scene_control_submenu_width) / 2;
					pop.showAsDropDown(scene_control_menu, x,
							(int) this
									.getResources()
									.getDimension(
											R.dimen.scene_control_submenu_y));
				}
				if (Kmodel == MODE_DAY_LIGHT) {
					setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open, getResources().getColor(R.color.klight_title_color));
				} else if (Kmodel == MODE_COLOR_LIGHT) {
					setDeviceBtnBG(klight_color, R.drawable.klight_color_open, getResources().getColor(R.color.klight_title_color));
				} else if (Kmodel == MODE_NIGHT_LIGHT) {
					setDeviceBtnBG(klight_sleep, R.drawable.klight_sleep_open, getResources().getColor(R.color.klight_title_color));
				} else if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
					setDeviceBtnBG(klight_streame, R.drawable.klight_streame_open, getResources().getColor(R.color.klight_title_color));
				}
				break;
			case R.id.klightheaderleftbtn:

				if (pop.isShowing()) {
					pop.dismiss();
				}
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				finish();
				mathod = 0;
				break;
			case R.id.klightchage:
				Intent kintent=new Intent(this,KLightSliderControlActivity.class);
				kintent.putExtra("deviceMac", mac);
				kintent.putExtra("devicePwd", pwd);
				kintent.putExtra("sliderType",sliderType);
				kintent.putExtra("Kmodel","" + Kmodel);
				kintent.putExtra("angle",getAngle());
				// Kmodel doubles as the request code, so day, color and night returns arrive in
				// onActivityResult as codes 1, 2 and 3.
				startActivityForResult(kintent, Kmodel);
				break;
			case R.id.klight_close_back:
				if (pop.isShowing()) {
					pop.dismiss();
				}
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				mathod = 0;
				finish();
				break;
			case R.id.klight_colse_right:
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;
					int x = width
							- (int) this.getResources().getDimension(
							R.dimen.scene_control_submenu_width) / 2;
					pop.showAsDropDown(scene_control_menu, x,
							(int) this
									.getResources()
									.getDimension(
											R.dimen.scene_control_submenu_y));
				}

				break;

			case R.id.open_close:
				// Polling stops while the open command is sent. It starts again when handleMessage
				// receives what 222, or on the next resume.
				isOpen = "open";
				stopCheckStateTimer();
				openAllKlight();
				break;

			case R.id.scene_control_menu_edit:
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				if (pop.isShowing()) {
					pop.dismiss();
				}
				Bundle editBundle = new Bundle();
				editBundle.putString("name", title);
				// The MAC list is passed with a trailing comma as the title extra.
				editBundle.putString("title", mac + ",");
				editBundle.putString("type", "deviceInfo");
				editBundle.putString("id", "" + id);
				startActivity(new Intent(this, UpdateTitleActivity.class).putExtras(editBundle));
				break;
			case R.id.edit_group:
				if (pop.isShowing()) {
					pop.dismiss();
				}
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}


				Intent edit_group = new Intent();
				edit_group.putExtra("groupMac",mac);
				edit_group.putExtra("id",""+KGModel.getId());
				edit_group.setClass(KlightGroupActivity.this,CreateKlightGroupActivity.class);
				// The EDIT_GROUP result makes onActivityResult reload the MAC list and password
				// from the DAO.
				startActivityForResult(edit_group,EDIT_GROUP);

				break;
			case R.id.klight_time:

				if (pop.isShowing()) {
					pop.dismiss();
				}
				// The timer screen needs the timer list. Until it has arrived, a new request is
				// sent and a wait alert is shown instead.
				if (!isGetTimeOk) {
					checkTimerData();
					String mes = getResources().getString(R.string.ddinfo_get_wait);
					AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), mes, KlightGroupActivity.this);
					return;
				}
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				isGetInfoOk = true;
				Bundle timebundle = new Bundle();
				timebundle.putString("fastFlag", "ok");
				timebundle.putString("type", "timer");
				// Timer entries travel as string extras keyed 0, 1, ... with num giving their
				// count. timeList comes from the last arg1-113 reply, which leaves at most one
				// entry.
				timebundle.putInt("num", DeviceDetailActivity.timeList.length);
				timebundle.putString("mac", mac);
				timebundle.putString("pwd", pwd);
				timebundle.putString("relayType", "klightgroup");
				timebundle.putBoolean("isDirect", false);
				for (int i = 0; i < DeviceDetailActivity.timeList.length; i++) {
					timebundle.putString(Integer.toString(i),
							DeviceDetailActivity.timeList[i]);
				}
				Intent timeIntent = new Intent(this,
						TimerActivity.class);
				timeIntent.putExtras(timebundle);
				startActivity(timeIntent);


				break;

			case R.id.klight_delay:
				if (pop.isShowing()) {
					pop.dismiss();
				}
				if (Kmodel == MODE_STREAM_LIGHT) {
					klightchage.setVisibility(View.INVISIBLE);
					klight_tv.setVisibility(View.GONE);
				}
				if (!isGetTimeOk) {
					checkTimerData();
					String mes = getResources().getString(R.string.ddinfo_get_wait);
					AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), mes, KlightGroupActivity.this);
					return;
				}

				isGetInfoOk = true;
				Bundle delaybundle = new Bundle();
				delaybundle.putString("relayType", "klightgroup");
				delaybundle.putString("mac", mac);
				delaybundle.putString("pwd", pwd);
				delaybundle.putString("miniDelayStr", miniDelayStr);
				// An existing delay opens the delay viewer. Otherwise the add screen opens with
				// the default values 10 and 30 and both states enabled. delay is cleared when the
				// countdown finishes.
				if (delay != null && !"".equals(delay)) {
					Intent delayIntent = new Intent();
					delayIntent.setClass(KlightGroupActivity.this,
							DelayMiniActivity.class);
					delayIntent.putExtras(delaybundle);
					startActivity(delayIntent);
				} else {
					delaybundle.putString("delay_open_time_value", "10");
					delaybundle.putString("delay_close_time_value", "30");
					delaybundle.putBoolean("openState", true);
					delaybundle.putBoolean("closeState", true);
					delaybundle.putBoolean("isOpenUp", true);
					Intent delayIntent = new Intent();
					delayIntent.setClass(KlightGroupActivity.this,
							AddDelayMiniActivity.class);
					delayIntent.putExtras(delaybundle);
					startActivity(delayIntent);
				}


				break;
		}
	}

	private void setDeviceBtnBG(TextView btn, int resId, int meColor) {
		// The drawable goes above the text. setCompoundDrawables needs explicit bounds, hence
		// setBounds to the drawable's minimum size.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		btn.setCompoundDrawables(null, drawable, null, null);
		btn.setTextColor(meColor);

	}

	@ Override
	public boolean handleMessage(Message msg) {


		// Independent checks follow: what 222 carries a %-separated status reply, arg1 113 a
		// DeviceInfoModel with timers and delay, what 323 the poll tick, and a body holding
		// relay_auth_rsp (or what 202) a polled state. false is returned on every path. A null obj
		// becomes the text null here.
		String body = msg.obj + "";

		if (msg.what == 222) {

			isGetInfoOk = true;
			try {

				String[] bodys = body.split("%");
				// Needs at least five fields, with field 3 as the status; for example,
				// a%b%c%open%d gives open. The view is redrawn without getData, keeping the
				// current Kmodel.
				if (bodys.length > 4) {
					isOpen=bodys[3];
					chageView(isOpen, false);
					switchContent(fragments.get(Kmodel - 1));
					if (Kmodel == MODE_DAY_LIGHT || Kmodel == 4) {
						sliderType = "day";
						setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open,
								getResources().getColor(R.color.klight_title_color));
					} else if (Kmodel == MODE_COLOR_LIGHT) {
						sliderType = "color";
						setDeviceBtnBG(klight_color,
								R.drawable.klight_color_open, getResources()
										.getColor(R.color.klight_title_color));
					} else if (Kmodel == MODE_NIGHT_LIGHT) {
						sliderType = "day";
						setDeviceBtnBG(klight_sleep,
								R.drawable.klight_sleep_open, getResources()
										.getColor(R.color.klight_title_color));
					} else if (Kmodel == MODE_STREAM_LIGHT) {
						klightchage.setVisibility(View.INVISIBLE);
						klight_tv.setVisibility(View.GONE);
						setDeviceBtnBG(klight_streame,
								R.drawable.klight_streame_open, getResources()
										.getColor(R.color.klight_title_color));
					}
				} 
			} catch (Exception e) {
			}
			// Restarts polling after a status reply; the guard in startCheckStateTimer keeps this
			// from creating a second timer.
			startCheckStateTimer();
		} else {
			if (msg.arg1 == 113) {
				isGetTimeOk = true;
				if (DataUtil.checkMac(mac) == 1 || !NetUtil.isNetConnect()) {
					isGetTimeOk = true;
				}
				DeviceInfoModel infoModel = (DeviceInfoModel) msg.obj;
				if (infoModel == null) {
					return false;
				}
				DeviceDetailActivity.timeLength = infoModel.getTimerListLength();
				DeviceDetailActivity.timeList = infoModel.getTimerList();
				// Only the first entry that contains #2000# and none of the six excluded markers
				// is kept. Every other entry is dropped, so timeList ends with zero or one
				// element.
				Set<String> set = new HashSet<String>();
				for (int i = 0; i < DeviceDetailActivity.timeList.length; i++) {
					if (DeviceDetailActivity.timeList[i] != null) {
						if (DeviceDetailActivity.timeList[i].contains("#1024#") // 将延时数据清除出去
								|| DeviceDetailActivity.timeList[i].contains("#1025#")
								|| DeviceDetailActivity.timeList[i].contains("#1125#")
								|| DeviceDetailActivity.timeList[i].contains("#1225#")
								|| DeviceDetailActivity.timeList[i].contains("#1029#")
								|| DeviceDetailActivity.timeList[i].contains("#1129#")) {
						} else {
							// 只保留第一条#2000#定时
							if (DeviceDetailActivity.timeList[i].contains("#2000#")) {
								if (set.size() == 0) {
									set.add(DeviceDetailActivity.timeList[i]);
								}
							}

						}
					}
				}
				DeviceDetailActivity.timeList = set.toArray(new String[set.size()]);
				DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.length;
				// 延时Str
				delay = infoModel.getDelayTime();
				// 软硬件版本
				softV = infoModel.getSoftV().split("-")[0];
				hardV = infoModel.getHardV();
				miniDelayStr = infoModel.getMiniDelayStr();

				// delay has the form time----state. The part before ---- is parsed by showTitle as
				// yyyy-MM-dd-HH:mm:ss, and the part after becomes isClose. Empty values and
				// allen_close skip the split.
				if (delay != null && !"".equals(delay) && !"allen_close".equals(delay)) {
					delayTime = delay.split("----")[0];
					isClose = delay.split("----")[1];
				}

				if (delay != null && !"".equals(delay) && !"allen_close".equals(delay)) {

					showTitle(delayTime, isClose);
					delety_time_text.setVisibility(View.VISIBLE);
					delety_time_text_close.setVisibility(View.VISIBLE);
					delety_time_text.setText(getResources().getString(
							R.string.setting_time_delay));
					delety_time_text_close.setText(getResources().getString(
							R.string.setting_time_delay));
				} else {

					// With no pending delay, showTitle gets the raw value. For null or empty, it
					// counts from the current time, so the countdown has zero length.
					showTitle(delay, "open".equals(isClose) ? "y" : "n");
					delety_time_text.setVisibility(View.INVISIBLE);
					delety_time_text_close.setVisibility(View.INVISIBLE);
					DELATTEXT = "";
				}
				// 显示定时器
				TimerModel timer = TimerUtil.getMinTime(this,
						DeviceDetailActivity.timeList);
				// TimerUtil picks one timer from the list; its week, time and state texts are
				// joined into TIMETEXT. An empty result hides both timer labels.
				if (timer != null) {
					TIMETEXT = timer.getWeek() + timer.getTime()
							+ timer.getState();
					dataTime = timer.getDataTime();
				} else {
					TIMETEXT = "";
					time_text.setVisibility(View.INVISIBLE);
					time_text_close.setVisibility(View.INVISIBLE);
				}
				if (TIMETEXT == null || "".equals(TIMETEXT)) {
					time_text.setVisibility(View.INVISIBLE);
					time_text_close.setVisibility(View.INVISIBLE);
				} else {
					time_text.setText(TIMETEXT);
					time_text_close.setText(TIMETEXT);
					time_text.setVisibility(View.VISIBLE);
					time_text_close.setVisibility(View.VISIBLE);
				}
				isGetTimeOk = true;

			}
		}
		// Poll tick: builds wan_phone%<mac1>%<userId>%relay_auth_req, addresses it to
		// <mac1>@getAuthState.<XMPP server> and sends it on a new Smart2Thread. The phone's MAC is
		// passed with colons turned into dashes and lowercased, so AA:BB becomes aa-bb.
		if (msg.what == 323) {
			String userId = LocalInfoUtil.getValueFromSP(this,
					"userinfo", "userid");
			phoneMac = NetUtil.getMacAddress(getApplicationContext());
			phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
			String action = "wan_phone%" + mac1 + "%"
					+ userId + "%" + "relay_auth_req";
			String to = mac1 + "@getAuthState"
					+ "." + CommonMap.XMPPSERVERADDRESS;

			new Smart2Thread(action, to, this, phoneMac, handler, model,"getAuthState",minaHandler).start();


		}
		// State reply: field 2 of the body is the state. open or close redraws the view as in the
		// 222 case, while offline moves polling to another MAC of the group.
		if (body.contains("relay_auth_rsp") || msg.what == 202) {
			Log.e("==定时刷新界面==","====" + body);
			if (body.split("%").length > 2) {
				String state = body.split("%")[2];

				if ("open".equals(state) || "close".equals(state)) {
					chageView(state, false);
					switchContent(fragments.get(Kmodel - 1));
					if (Kmodel == MODE_DAY_LIGHT || Kmodel == 4) {
						sliderType = "day";
						setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open,
								getResources().getColor(R.color.klight_title_color));
					} else if (Kmodel == MODE_COLOR_LIGHT) {
						sliderType = "color";
						setDeviceBtnBG(klight_color,
								R.drawable.klight_color_open, getResources()
										.getColor(R.color.klight_title_color));
					} else if (Kmodel == MODE_NIGHT_LIGHT) {
						sliderType = "day";
						setDeviceBtnBG(klight_sleep,
								R.drawable.klight_sleep_open, getResources()
										.getColor(R.color.klight_title_color));
					} else if (Kmodel == MODE_STREAM_LIGHT) {
						klightchage.setVisibility(View.INVISIBLE);
						klight_tv.setVisibility(View.GONE);
						setDeviceBtnBG(klight_streame,
								R.drawable.klight_streame_open, getResources()
										.getColor(R.color.klight_title_color));
					}
				} else if ("offline".equals(state)) {
					// The offline MAC is cut out of the full list and the first remaining one
					// becomes mac1. For mac a,b,c and mac1 b, the cut gives a,,c, then a,c, and
					// mac1 becomes a. mac itself is unchanged, so each later offline reply chooses
					// again from the whole list.
					String newMacs=mac.replace(mac1, "");
					if(newMacs.startsWith(",")){
						newMacs=newMacs.substring(1);
					}
					if(newMacs.contains(",,")){
						newMacs=newMacs.replace(",,", ",");
					}
					if (newMacs.split(",").length > 0) {
						mac1 = newMacs.split(",")[0];
					} else {
						mac1 = newMacs;
					}
					model = DeviceDao.getDeviceByMac(this, mac1);
				}
			}
		}
		return false;
	}

	@ Override
	public void initHongMiHeader() {

	}

	private DelayCount dc;

	@ Override
	public void receiveMsg(Object message) {
		// Mina replies are turned into text and handled like XMPP pushes.
		doReceviMsg("" + message);
	}


	private void doReceviMsg(String mess) {
		// Any incoming message dismisses the progress dialog. Only relay_auth_rsp replies without
		// an empty %% field are forwarded, as what 202, so the state is read on the handler's
		// thread.
		if (myDialog != null) {
			myDialog.dismiss();
		}

		if (mess.contains("relay_auth_rsp") && !mess.contains("%%")) {
			Message msg = Message.obtain();
			msg.what = 202;
			msg.obj = mess;
			handler.sendMessage(msg);
		}
	}

	@ Override
	public void doWhenTimeOut(IoSession session) {
		// Only shows a toast; polling goes on with its own schedule.
		Toast.makeText(this,getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
	}

	public void chageView(String isOpen,boolean yuan) {
		// Applies a status. open shows the control layout and, when yuan is true, restores the
		// saved mode through getData. Any other value shows the closed layout and saves the
		// current mode and infos for later restoring. The status is always written to the DAO.
		this.isOpen=isOpen;
		if ("open".equals(isOpen)) {
			klight_rl.setVisibility(View.VISIBLE);
			klight_rl2.setVisibility(View.GONE);
			klightheadertitle.setText(title);
			black_title.setText(title);
			if (yuan) {
				getData();
			}
		} else {
			klight_rl.setVisibility(View.GONE);
			klight_rl2.setVisibility(View.VISIBLE);
			klightheadertitle.setText(title);
			black_title.setText(title);
			// Cleared so the next resume runs chageView again.
			isGetInfoOk = false;
			LocalInfoUtil.saveValue(this, id+"_kgroup_model", id+"_kgroup_model", "" + Kmodel);
			LocalInfoUtil.saveValue(this, id+"_kgroup_msg", id+"_kgroup_msg", Mode1Info + "&"
					+ Mode2Info + "&" + Mode3Info + "&" + Mode5Info);
			}
		KGModel.setStatus(this.isOpen);
		KLightGroupDao.updateGroup(this, KGModel);
	}

	private void showTitle(String timeText, String deltime) {
		// Starts a countdown to the delay time, ticking once a second. A time parsed as 90 s ahead
		// gives min = 90000. A past time starts nothing. Any previous countdown is cancelled
		// before a new one starts. Text that fails to parse is printed and ignored.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss"); // 设置日期格式
		Date curDate = new Date(System.currentTimeMillis());
		Date MinDate;
		try {
			long curData = curDate.getTime();
			if (timeText != null && !(timeText.equals(""))) {
				MinDate = df.parse(timeText);
			} else {
				DELATTEXT = "";
				MinDate = curDate;
			}
			long minData = MinDate.getTime();
			if (curData < minData || curData == minData) {
				long min = minData - curData;
				if (dc != null) {
					dc.cancel();
					dc = null;
				}
				dc = new DelayCount(min, 1000, deltime);
				dc.start();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Countdown for a pending delay: delayState "y" ends with the group open, and any other value
	 * ends with it closed.
	 */
	private class DelayCount extends CountDownTimerUtil {

		private String delayState;

		/**
		 * 时间递减功能
		 * @param millisInFuture    总时间
		 * @param countDownInterval 间隔（毫秒）
		 * @param delayState
		 *                          <p/>
		 *                          状态
		 */
		public DelayCount(long millisInFuture, long countDownInterval,
						  String delayState) {
			super(millisInFuture, countDownInterval);
			this.delayState = delayState;
		}

		@ Override
		public void onFinish() {
			// Clearing delay makes the next delay click open the add screen. The final status is
			// stored in the DAO, and the delay labels are hidden, which always happens here
			// because delayText was just cleared.
			delay = null;
			delayText = null;
			if ("y".equals(delayState)) {
				KGModel.setStatus("open");
				KLightGroupDao.updateGroup(KlightGroupActivity.this, KGModel);
				isClose = "open";
			} else {
				KGModel.setStatus("close");
				KLightGroupDao.updateGroup(KlightGroupActivity.this, KGModel);
				isClose = "close";
			}
			if (delayText == null || "".equals(delayText)) {
				delety_time_text.setVisibility(View.INVISIBLE);
				delety_time_text_close.setVisibility(View.INVISIBLE);
			}
		}

		@ Override
		public void onTick(long millisUntilFinished) {
			// Builds the remaining-time text. At one minute or more it shows whole minutes, so
			// 3,723,000 ms gives 62. Under a minute it shows the seconds part, so 45,000 ms gives
			// 45. The suffix is off for "n" and on otherwise.
			delayLongTime = millisUntilFinished;
			final long day = millisUntilFinished / (24 * 3600 * 1000);
			final long hour = (millisUntilFinished - day * 24 * 3600 * 1000)
					/ (3600 * 1000);
			final long minute = (millisUntilFinished - day * 24 * 3600 * 1000
					- hour * 3600 * 1000)
					/ (60 * 1000);
			final long second = (millisUntilFinished - day * 24 * 3600 * 1000
					- hour * 3600 * 1000 - minute * 60 * 1000)
					/ (1000);

			if (millisUntilFinished / 60000 > 0) {
				delayText = millisUntilFinished / 1000
						/ 60
						+ KlightGroupActivity.this
						.getResources()
						.getString(
								R.string.minutes_slow_lead_to_deviation_1206)
						+ ("n".equals(delayState) ? "off" : "on");
			} else {
				delayText = "" + second
						+ KlightGroupActivity.this.getResources().getString(
						R.string._seconds_later_1207)
						+ ("n".equals(delayState) ? "off" : "on");
			}

		}

	}

	@ Override
	protected void onStart() {
		super.onStart();
		isActivityOpen = true;
	}

	@ Override
	protected void onStop() {
		super.onStop();
		if (myDialog != null) {
			myDialog.dismiss();
		}
		// From here switchContent ignores calls until onStart runs again; committing a fragment
		// transaction after the state is saved would throw.
		isActivityOpen = false;
	}

	/**
	 * @Title: onDestroy
	 * @Description:释放imageview对应的资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only views whose class is exactly ImageView or ImageButton are released; subclasses fail
		// the getClass test. The countdown and the poll timer are then stopped so that neither
		// keeps working for this activity.
		List<View> allChildViews = getAllChildViews();
		for (View v : allChildViews) {
			if (v.getClass() == ImageView.class) {
				System.out.println("~~~~imageview class");
				releaseImageView((ImageView) v);
			} else if (v.getClass() == ImageButton.class) {
				System.out.println("~~~~ImageButton class");
				releaseImageView((ImageButton) v);
			}
		}
		if(dc!=null){
			dc.cancel();
		}
		stopCheckStateTimer();

	}

	/**
	 * @param imageView
	 * @Title: releaseImageView
	 * @Description: 释放指定的imageView的资源
	 */
	private void releaseImageView(ImageView imageView) {
		// Detaching the callback drops the drawable's reference to the view before the image and
		// background are cleared.
		Drawable d = imageView.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
		imageView.setBackgroundResource(0);
	}

	/**
	 * Raw time----state text from the last timer reply. Null or empty means no delay, which
	 * chooses between the delay viewer and the add screen.
	 */
	private String delay = null;

	@ Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before the switch so the onResume that follows keeps the view this method sets up.
		isGetInfoOk = true;
		switch (requestCode) {
			// Codes 1 to 3 are returns from the slider screen, which was started with Kmodel as
			// its code. They mark isSliderControl.
			case 1:
				sliderType = "day";
				isSliderControl = true;
				switchContent(fragments.get(0));
				setDeviceBtnBG(klight_sun, R.drawable.klight_sun_open, getResources().getColor(R.color.klight_title_color));
				break;
			case 2:
				sliderType = "color";
				isSliderControl = true;
				switchContent(fragments.get(1));
				setDeviceBtnBG(klight_color, R.drawable.klight_color_open, getResources().getColor(R.color.klight_title_color));
				break;
			case 3:
				sliderType = "day";
				isSliderControl = true;
				switchContent(fragments.get(2));
				setDeviceBtnBG(klight_sleep, R.drawable.klight_sleep_open, getResources().getColor(R.color.klight_title_color));
				break;
			case REQUEST_CODE1:
				sliderType = "day";
				// Mode screens hand their info back through the shared klightgroup_msg preference
				// written before launch in onClick.
				Mode1Info = LocalInfoUtil.getValueFromSP(
						this, "klightgroup_msg",
						"klightgroup_msg");
				switchContent(fragments.get(0));
				setDeviceBtnBG(klight_sun,
						R.drawable.klight_sun_open, getResources()
								.getColor(R.color.klight_title_color));
				break;
			case REQUEST_CODE2:
				sliderType = "color";
				Mode2Info = LocalInfoUtil.getValueFromSP(
						this, "klightgroup_msg",
						"klightgroup_msg");
				switchContent(fragments.get(1));
				setDeviceBtnBG(klight_color,
						R.drawable.klight_color_open, getResources()
								.getColor(R.color.klight_title_color));
				break;

			case REQUEST_CODE3:

				sliderType = "day";
				Mode3Info = LocalInfoUtil.getValueFromSP(
						this, "klightgroup_msg",
						"klightgroup_msg");
				switchContent(fragments.get(2));
				setDeviceBtnBG(klight_sleep,
						R.drawable.klight_sleep_open, getResources()
								.getColor(R.color.klight_title_color));
				break;
			case REQUEST_CODE4:
				klightchage.setVisibility(View.INVISIBLE);
				klight_tv.setVisibility(View.GONE);
				Mode5Info = LocalInfoUtil.getValueFromSP(
						this, "klightgroup_msg",
						"klightgroup_msg");
				switchContent(fragments.get(4));
				setDeviceBtnBG(klight_streame,
						R.drawable.klight_streame_open, getResources()
								.getColor(R.color.klight_title_color));
				break;
			case EDIT_GROUP:
				// After editing, the MAC list and password are reloaded: the trailing comma and
				// spaces are removed, and pwd follows the same one-or-many rule as onCreate.
				KGModel = KLightGroupDao.getDeviceById(this, Integer.parseInt(id));
				mac=KGModel.getLightmacs();
				if(mac.endsWith(",")){
					mac=mac.substring(0, mac.length()-1);
				}
				mac=mac.replace(" ", "");
				if(mac.contains(",")){
					pwd = "nopassword";
				} else {
					pwd = KGModel.getPwd();
				}
				break;
		}

	}

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public void switchContent(Fragment to) {
		// Shows one mode fragment in fragment_Klight. The first call adds it; later calls replace
		// it only when it differs from checkedFragment, so reselecting the current mode does
		// nothing. Calls while the activity is stopped are dropped and leave checkedFragment
		// unchanged.
		if (to == null) {
			return;
		}
		if(!isActivityOpen){
			return ;
		}
		if (checkedFragment == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_Klight, to)
					.commit();
		} else {
			if (checkedFragment != to) {
				android.app.FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_Klight, to).commit();
			}
		}
		checkedFragment = to;
	}

	/**
	 * The fragment last committed by switchContent, or null until the first one.
	 */
	private Fragment checkedFragment = null;
	/**
	 * day or color, sent to the slider screen; the day and night modes both use day.
	 */
	private String sliderType;
}
