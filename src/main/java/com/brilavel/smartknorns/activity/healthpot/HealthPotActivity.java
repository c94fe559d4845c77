/*
 * Controls a cooking-pot device from one screen. It parses the device's hex status string into
 * cooking time, power, temperature, keep-warm and reservation durations and mode bits, and shows a
 * carousel of 13 modes, each backed by its own fragment. A Timer posts message 323 to the Handler,
 * which calls checkData to send a status request. Smart2Thread carries the request when the
 * network is up, and Smart1Thread carries it to the device IP on port 45398 otherwise. Replies
 * arrive through receiveMsg or XmppConnectionEvent, pass through doBack as message 2, and reach
 * handleMessage, which re-parses them with initData and redraws the fragment of the reported mode.
 * sendSwitch encodes the user's settings into a start command and stops polling; onResume restarts
 * polling and onPause stops it.
 */
package com.brilavel.smartknorns.activity.healthpot;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.brilavel.smartknorns.activity.DeviceDetailInfoActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotBWFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotBZFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotDTFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotGCFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotHCFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotNFYSFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotSSFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotTPFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotWNFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotYSFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotZDFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotZDYFragment;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotZMFragment;
import com.brilavel.smartknorns.activity.healthpot.view.HealthPotCircleSeekBar;
import com.brilavel.smartknorns.activity.healthpot.view.HealthPotImageAdapter;
import com.brilavel.smartknorns.activity.snj.SnjHistoryActivity;
import com.brilavel.smartknorns.activity.snj.view.MyGallery;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

/**
 * Being a Handler.Callback, this class receives timer ticks and thread results in handleMessage on
 * the Handler's thread. As a MinaListener it receives replies in receiveMsg.
 */
public class HealthPotActivity extends RootActivity implements Handler.Callback, TimePicker.OnTimeChangedListener, MinaListener, MinaResponseTimeOutListener{

	/**
	 * Carousel positions start near imageLength*50, so any position p stands for mode p %
	 * imageLength.
	 */
	private MyGallery galleryFlow;//当前使用的滑动条
	/**
	 * Created by sendSwitch and dismissed, then nulled, by the next message handleMessage
	 * receives.
	 */
	private SuperProgressDialog myDialog;
	/**
	 * Built in onCreate with this activity as its callback, before anything that can post to it.
	 */
	private Handler handler;
	/**
	 * mac identifies the device; pwd comes from the stored DeviceModel. backMsg holds the last
	 * accepted status reply, whose fields are separated by '%'.
	 */
	private String mac, pwd,backMsg;
	/**
	 * Reloaded from DeviceDao in onResume, so a rename made in another screen shows when the user
	 * returns.
	 */
	private DeviceModel model;
	private ImageButton scene_control_menu;
	private TextView scene_control_menu_edit, scene_control_menu_info,//弹出框的各个选项
			      device_share,device_histroy;
	/**
	 * Seek bar of the fragment that matches the mode the device reports. It is picked in
	 * handleMessage or handed in by sendSwitch, and stays null until one of those sets it.
	 */
	private HealthPotCircleSeekBar circle_SeekBar;
	private View after_histroy;
	/**
	 * Goes true when the timer or model bottom panel is made VISIBLE and false when either is made
	 * GONE.
	 */
	public boolean isShowView;
	private TextView healthpot_wd, healthpot_gl,healthpot_model_name;//温度，功率，模式名称
	/**
	 * Fragment shown in the container now; switchContent hides it before showing the next one.
	 */
	private Fragment checkedFragment;
	private HealthPotSSFragment healthPotSSFragment;
	private HealthPotBWFragment healthPotBWFragment;
	private HealthPotHCFragment healthPotHCFragment;
	private HealthPotGCFragment healthPotGCFragment;
	private HealthPotBZFragment healthPotBZFragment;
	private HealthPotDTFragment healthPotDTFragment;
	private HealthPotZDFragment healthPotZDFragment;
	private HealthPotWNFragment healthPotWNFragment;
	private HealthPotNFYSFragment healthPotNFYSFragment;
	private HealthPotTPFragment healthPotTPFragment;
	private HealthPotYSFragment healthPotYSFragment;
	private HealthPotZMFragment healthPotZMFragment;
	private HealthPotZDYFragment healthPotZDYFragment;
	/**
	 * A null timer means polling is off. startCheckStateTimer only creates a timer when this is
	 * null, so repeated calls never stack timers.
	 */
	private TimerTask checkStatusTask;
	private Timer checkStatusTimer = null;
	public NumberPicker hourpicker,//小时选择器
			minuteicker;//分钟选择器
	/**
	 * Built with this activity as both listener and timeout listener, and passed to every
	 * Smart2Thread.
	 */
	private MinaHandler minaHandler;
	
	/**
	 * Width of the snj_seekbar bitmap in pixels, applied to all four setting seek bars in
	 * initSeekBar.
	 */
	public int seekBarWidth;//seekbar条的长度
	
	//各种模式的设置控件
	public SeekBar healthpot_power_seekbar,healthpot_bltimer_seekbar,healthpot_heatpt_seekbar,healthpot_heattimer_seekbar;
	private TextView start_gl,end_gl,end_time,start_temp,end_temp,start_time,start_bltime,end_bltime;
	public TextView healthpot_seekbar_power_checked,healthpot_seekbar_bltimer_checked,healthpot_seekbar_heatpt_checked,healthpot_seekbar_heattimer_checked;
	public CheckBox healthpot_removal_button;
	private LinearLayout healthpot_removal,healthpot_power,healthpot_bltimer,healthpot_heatpt,healthpot_heattimer;//各种模式布局
	private View healthpot_removal_view,healthpot_power_view,healthpot_bltimer_view,healthpot_heatpt_view;

	private LinearLayout timer_layout,healthpot_model;//定时器布局,以及型号选择的布局
	public TextView healthpot_model_ok_tv,healthpot_model_cancel_tv,healthpot_time_cancel_tv,healthpot_time_ok_tv;//型号选择确认，取消，定时器确认，取消按钮
	
	/**
	 * Four-character binary string. In the long status format it is the high nibble of the power
	 * byte; in the short format it is fixed to "0000". handleMessage shows a toast for the values
	 * 1, 2 and 3.
	 */
	private String isAbnormal;//获取异常标记
	/**
	 * Eight-character binary form of the long-format power byte. The high four bits are the
	 * abnormal flags and the low four bits are the power level.
	 */
	private String Gl;//做饭时的功率值
	private String hardV, softV;
	private boolean isGetVersionOk;
	/**
	 * makeTh is the total cooking time and makeTm the remaining time; in the short format both get
	 * the same byte.
	 */
	private int makeTm, makeTh;//传下来的做饭时长
	/**
	 * One-based mode position the user last scrolled to (carousel index + 1), compared with
	 * getDefMode in handleMessage.
	 */
	private int new_model;//判断是否是用户滑动的新的模式
	/**
	 * newGl holds a power level that handleMessage multiplies by 100 for display. newTemp stays
	 * "--" until a status reply has been parsed.
	 */
	private String newGl="0",newTemp="--";//实时功率和实时温度
	/**
	 * Local MAC, lower-cased with dashes, used as the sender id in network commands.
	 */
	private String phoneMac;//手机mac地址
	/**
	 * Keep-warm and reservation durations as hour and minute pairs, each read from one status
	 * byte.
	 */
	private int bwSpTh,bwSpTm,orderSpTh,orderSpTm;//保温时长和预约时长
	/**
	 * Eight-character binary mode byte. Bit 7 is the removal flag, bit 6 is the reservation flag,
	 * and the low six bits are the mode code.
	 */
	private String md;
	private String isRemoval="1";//是否可移除
	private String isOrder="1";//是否是预约模式 0 表示预约，1表示非预约模式
	/**
	 * Six-bit binary mode code; getDefMode maps it to a one-based carousel position.
	 */
	private String makeMd;//用来记录各种模式
	/**
	 * Set true once handleMessage has shown the keep-warm state. It stops later replies from
	 * forcing the carousel back to keep-warm again.
	 */
	private boolean isModelBw;//判断是保温模式还是其他模式
	/**
	 * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the carousel. While false,
	 * handleMessage ignores status replies, so a reply cannot redraw the screen during a drag.
	 */
	private boolean isGalleryStop=true;//判断滑动的时候不接收回码值，只有在滑动停止后才能进行接收
	private String makeTemp;
	private String makeGl;
	
	/**
	 * Image order must stay aligned with the model constants, the fragments list and modelname,
	 * because the same index selects all four.
	 */
	public static int[] images = { R.drawable.healthpot_ss, R.drawable.healthpot_bw,
		R.drawable.healthpot_hc, R.drawable.healthpot_gc, R.drawable.healthpot_bz,
		R.drawable.healthpot_dt, R.drawable.healthpot_zd, R.drawable.healthpot_wn,
		R.drawable.healthpot_nfys, R.drawable.healthpot_tp, R.drawable.healthpot_ys,
		R.drawable.healthpot_zm, R.drawable.healthpot_zdy };//模式下显示的图片
	
	/**
	 * Set from images.length in onCreate (13) and used as the modulus for carousel positions.
	 */
	private int imageLength;//图片的长度
	/**
	 * Zero-based mode indexes used by the initModelChage switch. They equal the fragment and image
	 * index, and are one less than the getDefMode value of the same mode.
	 */
	public static final int modelss=0;
	public static final int modelbw=1;
	public static final int modelhc=2;
	public static final int modelgc=3;
	public static final int modelbz=4;
	public static final int modeldt=5;
	public static final int modelzd=6;
	public static final int modelwn=7;
	public static final int modelnfys=8;
	public static final int modeltp=9;
	public static final int modelys=10;
	public static final int modelzm=11;
	public static final int modelzdy=12;
	
	private List<Fragment> fragments=new ArrayList<Fragment>();
	/**
	 * Gap in pixels between carousel items, also counted twice in the carousel width computed in
	 * initview.
	 */
	public static final int SPACE=43;//gallery的间距
	/**
	 * Side items are drawn at half size. initview reserves room for one full image plus two half
	 * images plus two gaps.
	 */
	public static final float SCALESIZE=0.5f;//侧边button的缩放比例
	/**
	 * String resources for mode names, indexed like images, so name and picture always change
	 * together.
	 */
	public static int[] modelname={R.string.healthpot_model_ss,
									R.string.healthpot_model_bw,
									R.string.healthpot_model_hc,
									R.string.healthpot_model_gc,
									R.string.healthpot_model_bz,
									R.string.healthpot_model_dt,
									R.string.healthpot_model_zd,
									R.string.healthpot_model_wn,
									R.string.healthpot_model_nfys,
									R.string.healthpot_model_tp,
									R.string.healthpot_model_ys,
									R.string.healthpot_model_zm,
									R.string.healthpot_model_zdy
									};//模式名称
	
	/**
	 * Set true by handleMessage when the device reports any mode code other than 0 or 14, and
	 * false when it reports idle.
	 */
	public boolean isBengin() {
		return isBengin;
	}

	public void setBengin(boolean isBengin) {
		this.isBengin = isBengin;
	}

	private boolean isBengin=false;//是否是开始状态，当再次接收到开始数据时触发受控
	
	/**
	 * Public accessors for the parsed status. They return whatever the last initData call stored,
	 * so they hold defaults until a status reply has been parsed.
	 */
	public String getMac() {
		return mac;
	}

	public String getPhoneMac() {
		return phoneMac;
	}

	public String getPwd() {
		return pwd;
	}

	public DeviceModel getModel() {
		return model;
	}
	
	public int getMakeTh() {
		return makeTh;
	}

	public int getMakeTm() {
		return makeTm;
	}

	public String getGl() {
		return Gl;
	}
	
	public String getNewGl() {
		return newGl;
	}

	public String getIsAbnormal() {
		return isAbnormal;
	}
	
	public String getMakeGl() {
		return makeGl;
	}

	public String getNewTemp() {
		return newTemp;
	}

	public String getMakeTemp() {
		return makeTemp;
	}

	public int getBwSpTh() {
		return bwSpTh;
	}

	public int getBwSpTm() {
		return bwSpTm;
	}

	public int getOrderSpTh() {
		return orderSpTh;
	}

	public int getOrderSpTm() {
		return orderSpTm;
	}

	public String getIsRemoval() {
		return isRemoval;
	}

	public String getIsOrder() {
		return isOrder;
	}
	
	public String getMakeMd() {
		return makeMd;
	}
	
	/**
	 * Header and broadcast hooks required by RootActivity; this screen does no work in them.
	 */
	@Override
	public void initHongMiHeader() {
	}

	@Override
	public void doReceive(Intent intent) {

	}

	/**
	 * Event messages take the same route as direct replies: doBack decides by suffix whether they
	 * reach handleMessage.
	 */
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		doBack(""+event.msg);
	}
	
	/**
	 * Order matters here. The handlers must exist before any thread is started. initData must run
	 * before initview, because initview reads getDefMode to pick the first fragment. initview must
	 * run before initTopBar, which uses the popup that initview creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.health_pot_activity);
		handler = new Handler(this);
		minaHandler = new MinaHandler(this, this);
		imageLength = images.length;//设置图片的长度
		isShowView=false;
		Bundle bundle = getIntent().getExtras();
		// The launching Intent must carry a "mac" extra, and DeviceDao must find a device for it,
		// since its password is read straight away.
		mac = bundle.getString("mac");
		backMsg = bundle.getString("backMsg");
		model = DeviceDao.getDeviceByMac(HealthPotActivity.this, mac);//得到device对象
		phoneMac = NetUtil.getMacAddress(this);//获取本地mac地址
		// For example "0A:1B:2C" becomes "0a-1b-2c".
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();//把冒号变成横杠，并且把所有大写字母改成小写
		pwd = model.getPassword();
	
		// Without a status string all parsed fields keep their defaults, makeMd stays null and
		// getDefMode returns 0, so the carousel starts on the first mode.
		if(backMsg!=null&&!"".equals(backMsg)){
			initData(backMsg);
		}
		
		initview();//初始化控件
		initCommonHeader();
		initTopBar();
		// Asks for hardware and software versions, which the device-info menu needs.
		checkDevcieVerison();//检测本设备的版本信息
	}

	/**
	 * 获得设备的版本号
	 */
	private void checkDevcieVerison() {
		// The request goes out only when checkMac returns something other than 1 and the network
		// is connected. doBack parses the version_ack reply into softV and hardV and sets
		// isGetVersionOk.
		int isDirect = DataUtil.checkMac(this, mac);
		if (isDirect != 1 && NetUtil.isNetConnect()) {//非直连
			String lightCmd = "wan_phone%" + mac + "%" + pwd
					+ "%check#version%request";
			String userJID = mac + "@getDeviceInfo." + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s = new Smart2Thread(lightCmd, userJID, this,
					phoneMac,
					this.handler, model, "getDeviceInfo",minaHandler);
			s.start();

		} else {
			Bundle bundle = new Bundle();
			bundle.putString("hardV", hardV);
			bundle.putString("softV", softV);
			bundle.putString("mac", mac);
		}
	}
	
	
	/**
	 * Parses a status reply and reports whether it carried a usable payload. The payload is the
	 * fourth '%' field, a hex string read one byte per two characters, so callers must pass at
	 * least four fields. A payload shorter than 14 characters returns false and changes nothing.
	 */
	private boolean initData(String backMsg){
		Log.e("进入界面", "============"+backMsg);
		boolean ischeck = false;
		String mainStr = backMsg.split("%")[3];
		 //F1D1 A9 00 03 08 01  0000 30 0000 0000 0000 00000000 000000000000 040000FA
		if(mainStr.length()>=14){
			ischeck=true;
			//根据mainstr字符串的长度，分别设置显示的各个参数
			if(mainStr.length()>23){
				//保留了功率时，对其进行分析
				makeTh = Integer.parseInt(getValue(mainStr, 3));
				makeTm = Integer.parseInt(getValue(mainStr, 4));
				Gl = getValue2(mainStr, 5);
				newTemp = getValue(mainStr, 6);//设置了设定的功率和温度
				bwSpTh = Integer.parseInt(getValue(mainStr, 7));
				bwSpTm = Integer.parseInt(getValue(mainStr, 8));
				orderSpTh = Integer.parseInt(getValue(mainStr, 9));
				orderSpTm = Integer.parseInt(getValue(mainStr, 10));
				md = getValue2(mainStr, 11);
				//针对功率进行判断,不为0，则不正常
				if(Gl.length()>7){
					newGl = Gl.substring(4,Gl.length());
					newGl=(Integer.valueOf(newGl,2)) + "";
					isAbnormal = Gl.substring(0,4);
				}
			}
			else{
				// The short format starts polling at once. It has no abnormal byte, and its fields
				// sit one byte earlier than in the long format, with the mode at byte 10.
				startCheckStateTimer();//开启轮询状态
				makeTh = Integer.parseInt(getValue(mainStr, 3));
				makeTm=makeTh;//进入时，剩余时间和加热时间相同
				makeGl = getValue(mainStr, 4);
				newGl = makeGl;
				isAbnormal = "0000";//短格式没有异常标记
				makeTemp = getValue(mainStr, 5);
				newTemp = makeTemp;//没设置功率时，设置默认的的功率和温度
				bwSpTh = Integer.parseInt(getValue(mainStr, 6));
				bwSpTm = Integer.parseInt(getValue(mainStr, 7));
				orderSpTh = Integer.parseInt(getValue(mainStr, 8));
				orderSpTm = Integer.parseInt(getValue(mainStr, 9));
				md = getValue2(mainStr, 10);
				

			}
			//针对模式 做模式的的判断
			if(md.length()>7){
				isRemoval = md.substring(0, 1);
				isOrder = md.substring(1, 2);
				makeMd = md.substring(2, md.length());
			}
			Log.e("========","====模式===="+md+"==isRemoval=="+isRemoval+"==isOrder=="+isOrder+"==makeMd=="+makeMd);
		}	
		return ischeck;
	}
	
	/**
	 * Returns byte index as a decimal string, read from characters 2*index and 2*index+1. For
	 * example "F1D1A9" with index 2 reads "A9" and returns "169". Non-hex text throws
	 * NumberFormatException.
	 */
	private String getValue(String mainStr,int index){
		String mStr = "";
		mStr = ""+Integer.valueOf(mainStr.substring(index*2, index*2+2), 16);
		return mStr;
	}
	
	/**
	 * Returns byte index as an eight-character binary string, left-padded with zeros. For example
	 * "05" becomes "101" and then "00000101".
	 */
	private String getValue2(String mainStr,int index){
		String mStr = "";
		mStr = ""+Integer.toBinaryString(Integer.valueOf(mainStr.substring(index*2, index*2+2), 16));
		StringBuilder sb = new StringBuilder();
		if(mStr.length() != 8){
			for(int i = 0;i<8 - mStr.length();i++)
				sb.append("0");
			sb.append(mStr);
			mStr = sb.toString();
		}
		return mStr;
	}
	
	/**
	 * 得到默认模式
	 */
	public int getDefMode(){
		if(makeMd==null){
			return 0;
		}else{
			if(Integer.valueOf(makeMd,2)==14||Integer.valueOf(makeMd)==0){
				return 0;
			}else if(Integer.valueOf(makeMd,2)==1){
				return 1;
			}else if(Integer.valueOf(makeMd,2)==2){
				return 3;
			}else if(Integer.valueOf(makeMd,2)==3){
				return 10;
			}else if(Integer.valueOf(makeMd,2)==4){
				return 5;
			}else if(Integer.valueOf(makeMd,2)==5){
				return 6;
			}else if(Integer.valueOf(makeMd,2)==6){
				return 7;
			}else if(Integer.valueOf(makeMd,2)==7){
				return 2;
			}else if(Integer.valueOf(makeMd,2)==8){
				return 11;
			}else if(Integer.valueOf(makeMd,2)==9){
				return 4;
			}else if(Integer.valueOf(makeMd,2)==10){
				return 9;
			}else  if(Integer.valueOf(makeMd,2)==11){
				return 12;
			}else if(Integer.valueOf(makeMd,2)==12){
				return 8;
			}else if(Integer.valueOf(makeMd,2)==13){
				return 13;
			}
		}
		return 0;
	}
	
	
	/**
	 * Runs after onCreate and after returning from the rename screen, so the title reflects the
	 * stored name. Polling restarts here because onPause stopped it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		model = DeviceDao.getDeviceByMac(HealthPotActivity.this, mac);// 重新获取device
		setTitle(model.getName());
		commonheadertitle.setText(model.getName());// 如果名字改了，这里也随时改动
		startCheckStateTimer();

	}

	/**
	 * 开启轮询检测数据的定时器
	 */
	private void startCheckStateTimer() {
		if (checkStatusTimer == null) {
			// The TimerTask runs on the Timer's own thread, so it only posts message 323; the
			// status request is then sent from handleMessage.
			checkStatusTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = 323;
					handler.sendMessage(msg);
				}
			};
			checkStatusTimer = new Timer();
			// First tick after 3000 ms, then one every 8000 ms, until stopCheckStateTimer cancels
			// it.
			checkStatusTimer.schedule(checkStatusTask, 3000, 8000);
		}
	}

	/**
	 * 关闭轮询检测数据的定时器
	 */
	private void stopCheckStateTimer() {
		if (checkStatusTimer != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
			// the next start builds a new one.
			checkStatusTimer.cancel();
			checkStatusTimer = null;
		}
	}
	
	/**
	 * 设置底部定时器布局的显示或隐藏
	 */
	public void setTimePacketVisibility(int isVisibility) {
		timer_layout.setVisibility(isVisibility);
		if(isVisibility==View.VISIBLE){
			isShowView=true;
		}else if(isVisibility==View.GONE){
			isShowView=false;
		}
	}
	
	/**
	 * 设置底部型号选择器布局的显示或隐藏
	 */
	public void setModelPacketVisibility(int isVisibility) {
		healthpot_model.setVisibility(isVisibility);
		if(isVisibility==View.VISIBLE){
			isShowView=true;
		}else if(isVisibility==View.GONE){
			isShowView=false;
		}
	}
	
	/**
	 * 初始化所有的控件
	 */
	private void initview() {
		//初始化定时器选择器
		timer_layout=(LinearLayout) findViewById(R.id.timer_layout );
		healthpot_model=(LinearLayout) findViewById(R.id.healthpot_model );
		healthpot_time_ok_tv=(TextView) findViewById(R.id.healthpot_time_ok_tv);
		healthpot_time_cancel_tv=(TextView) findViewById(R.id.healthpot_time_cancel_tv);
		
		healthpot_model_ok_tv=(TextView) findViewById(R.id.healthpot_model_ok_tv);
		healthpot_model_cancel_tv=(TextView) findViewById(R.id.healthpot_model_cancel_tv);
		//============各种模式==============
		//设置是否可移
		healthpot_removal=(LinearLayout) findViewById(R.id.healthpot_removal);
		healthpot_removal_button=(CheckBox) findViewById(R.id.healthpot_removal_button);
		healthpot_removal_view=(View) findViewById(R.id.healthpot_removal_view);
		//设置功率大小
		healthpot_power=(LinearLayout) findViewById(R.id.healthpot_power);
		healthpot_seekbar_power_checked=(TextView) findViewById(R.id.healthpot_seekbar_power_checked);
		healthpot_power_seekbar=(SeekBar) findViewById(R.id.healthpot_power_seekbar);
		// Power seek bar runs from 0 to 5.
		healthpot_power_seekbar.setMax(5);
		healthpot_power_view=(View) findViewById(R.id.healthpot_power_view);
		start_gl=(TextView) findViewById(R.id.start_gl);
		end_gl=(TextView) findViewById(R.id.end_gl);
		//设置保温时长
		healthpot_bltimer=(LinearLayout) findViewById(R.id.healthpot_bltimer);
		healthpot_seekbar_bltimer_checked=(TextView) findViewById(R.id.healthpot_seekbar_bltimer_checked);
		healthpot_bltimer_seekbar=(SeekBar) findViewById(R.id.healthpot_bltimer_seekbar);
		healthpot_bltimer_view=(View) findViewById(R.id.healthpot_bltimer_view);
		start_bltime=(TextView) findViewById(R.id.start_bltime);
		end_bltime=(TextView) findViewById(R.id.end_bltime);
		//设置加热温度
		healthpot_heatpt=(LinearLayout) findViewById(R.id.healthpot_heatpt);
		healthpot_seekbar_heatpt_checked=(TextView) findViewById(R.id.healthpot_seekbar_heatpt_checked);
		healthpot_heatpt_seekbar=(SeekBar) findViewById(R.id.healthpot_heatpt_seekbar);
		healthpot_heatpt_view=(View) findViewById(R.id.healthpot_heatpt_view);
		start_temp=(TextView) findViewById(R.id.start_temp);
		end_temp=(TextView) findViewById(R.id.end_temp);
		//设置加热时长
		healthpot_heattimer=(LinearLayout) findViewById(R.id.healthpot_heattimer);
		healthpot_seekbar_heattimer_checked=(TextView) findViewById(R.id.healthpot_seekbar_heattimer_checked);
		healthpot_heattimer_seekbar=(SeekBar) findViewById(R.id.healthpot_heattimer_seekbar);
		start_time=(TextView) findViewById(R.id.start_time);
		end_time=(TextView) findViewById(R.id.end_time);
		initSeekBar();
		
		hourpicker = (NumberPicker) findViewById(R.id.hourpicker);
		// Hours go from 0 to 9 and minutes from 0 to 59. Blocking descendant focus keeps the
		// pickers' inner text fields from taking focus, so values are scrolled rather than typed.
		hourpicker.setMaxValue(9);
		hourpicker.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		minuteicker = (NumberPicker) findViewById(R.id.minuteicker);
		minuteicker.setMaxValue(59);
		minuteicker.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// Fragments go into the list in model-constant order, because carousel index and
		// getDefMode()-1 both index into it.
		healthPotSSFragment=HealthPotSSFragment.getInstanceFragment();
		fragments.add(healthPotSSFragment);//0
		healthPotBWFragment=HealthPotBWFragment.getInstanceFragment();
		fragments.add(healthPotBWFragment);//1
		healthPotHCFragment=HealthPotHCFragment.getInstanceFragment();
		fragments.add(healthPotHCFragment);//2
		healthPotGCFragment=HealthPotGCFragment.getInstanceFragment();
		fragments.add(healthPotGCFragment);//3
		healthPotBZFragment=HealthPotBZFragment.getInstanceFragment();
		fragments.add(healthPotBZFragment);//4
		healthPotDTFragment=HealthPotDTFragment.getInstanceFragment();
		fragments.add(healthPotDTFragment);//5
		healthPotZDFragment=HealthPotZDFragment.getInstanceFragment();
		fragments.add(healthPotZDFragment);//6
		healthPotWNFragment=HealthPotWNFragment.getInstanceFragment();
		fragments.add(healthPotWNFragment);//7
		healthPotNFYSFragment=HealthPotNFYSFragment.getInstanceFragment();
		fragments.add(healthPotNFYSFragment);//8
		healthPotTPFragment=HealthPotTPFragment.getInstanceFragment();
		fragments.add(healthPotTPFragment);//9
		healthPotYSFragment=HealthPotYSFragment.getInstanceFragment();
		fragments.add(healthPotYSFragment);//10
		healthPotZMFragment=HealthPotZMFragment.getInstanceFragment();
		fragments.add(healthPotZMFragment);//11
		healthPotZDYFragment=HealthPotZDYFragment.getInstanceFragment();
		fragments.add(healthPotZDYFragment);//12
		
		
		final HealthPotImageAdapter adapter = new HealthPotImageAdapter(this, images);
		
		galleryFlow = (MyGallery) findViewById(R.id.Gallery01);
		galleryFlow.setAdapter(adapter);
        healthpot_model_name=(TextView) findViewById(R.id.healthpot_model_name);//得到模式名称
        //初始化选择位置模式，如果未工作时，选择位置确定在第一个位置，否则在做饭模式的位置
        int model=getDefMode()==0 ? 0:(getDefMode()-1);//初始化加载下标
        // Starting in keep-warm marks it as already shown, so handleMessage will not force a jump
        // to it.
        isModelBw= getDefMode()==2? true : false;//判断是否是保温模式
        new_model=getDefMode();//初始化用户操作的模式
   	    // Leaves 650 positions to the left of the start. With index 1 the position is 651, and 651
   	    // % 13 = 1.
   	    galleryFlow.setSelection(imageLength*50 + model);//初始化选择位置
   	    checkedFragment=fragments.get(model);
   	    healthpot_model_name.setText(getResources().getString(modelname[model]));//设置型号名称
   	    // The first mode's fragment is always added. When the device is in another mode, that
   	    // fragment is hidden and the working mode's fragment is added on top. Other fragments are
   	    // added later by switchContent when first shown.
   	    getFragmentManager().beginTransaction().add(R.id.healthpot_main_fragment, healthPotSSFragment).commit();//初始化加载第一个模式
   	    if(checkedFragment!=healthPotSSFragment){//如果默认模式不是第一个模式
   	    	getFragmentManager().beginTransaction().hide(healthPotSSFragment).commit();//隐藏初始模式
   	    	getFragmentManager().beginTransaction().add(R.id.healthpot_main_fragment, checkedFragment).commit();//加载当前工作模式
   	    }
        galleryFlow.setSpacing(SPACE);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.healthpot_ss);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) galleryFlow.getLayoutParams();
        // Reserves one full image, two half-size side images and two gaps. For example a 200 px
        // image gives 200 + 200 + 86 = 486 px.
        params.width=bitmap.getWidth()+(int)((bitmap.getWidth()*SCALESIZE)*2)+(SPACE*2);
        galleryFlow.setLayoutParams(params);
        
        //设置滑动事件
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Reduces the position with % imageLength and passes the one-based mode to
				// switchContent. Any exception is printed, so a failed switch does not crash the
				// screen.
				try {
					LogUtil.logMsg(HealthPotActivity.this, "snj== index===="+index+"index % = "+(index%imageLength));
					adapter.setSelectItem(index % imageLength);
					healthpot_model_name.setText(getResources().getString(modelname[(index % imageLength)]));
					switchContent(fragments.get(index%imageLength),(index % imageLength)+1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        //设置gallery的touch监听
        galleryFlow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					isGalleryStop=false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isGalleryStop=true;
					break;
				
				}
				return false;
			}
		});
        scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
        initPop();
	}
	
	/**
	 * Gives all four seek bars the width of the snj_seekbar bitmap. Their layout params must be
	 * RelativeLayout.LayoutParams, or the casts throw.
	 */
	public void initSeekBar(){
		//设置seekbar的长度为图片的宽度
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.snj_seekbar);
        seekBarWidth = src.getWidth();
        RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams) healthpot_power_seekbar.getLayoutParams();//获得SeekBar对象布局的参数
        linearParams.width=seekBarWidth;//设置长度
        healthpot_power_seekbar.setLayoutParams(linearParams);//将设置好的布局参数应用到SeekBar中
        
        RelativeLayout.LayoutParams timerlinearParams=(RelativeLayout.LayoutParams) healthpot_bltimer_seekbar.getLayoutParams();//获得SeekBar对象布局的参数
        timerlinearParams.width=seekBarWidth;//设置长度
        healthpot_bltimer_seekbar.setLayoutParams(timerlinearParams);//将设置好的布局参数应用到SeekBar中
        
        RelativeLayout.LayoutParams heatptlinearParams=(RelativeLayout.LayoutParams) healthpot_heatpt_seekbar.getLayoutParams();//获得SeekBar对象布局的参数
        heatptlinearParams.width=seekBarWidth;//设置长度
        healthpot_heatpt_seekbar.setLayoutParams(heatptlinearParams);//将设置好的布局参数应用到SeekBar中
        
        RelativeLayout.LayoutParams heattimelinearParams=(RelativeLayout.LayoutParams) healthpot_heattimer_seekbar.getLayoutParams();//获得SeekBar对象布局的参数
        heattimelinearParams.width=seekBarWidth;//设置长度
        healthpot_heattimer_seekbar.setLayoutParams(heattimelinearParams);//将设置好的布局参数应用到SeekBar中
	}

	/**
	 * 初始化顶部布局
	 */
	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(model.getName());
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 界面退出
				Log.e("=======", "====返回==");
				finish();
			}
		});

		// Tapping the right header button shows the popup menu, or closes it if it is already
		// showing.
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// x offset is the screen width minus half the submenu width, for example 1080
					// - 300 / 2 = 930. It is used as the drop-down offset from scene_control_menu.
					int xPos = dm.widthPixels
							- (int) getResources().getDimension(
								R.dimen.scene_control_submenu_width) / 2;
					pop.showAsDropDown(
							scene_control_menu,
							xPos,
							(int) getResources().getDimension(
									R.dimen.scene_control_submenu_y));
				}
			}
		});
	}
	
	private PopupWindow pop;
	/** 初始化popupwindow */
	private void initPop() {
		View view = getLayoutInflater().inflate(R.layout.scene_control_menu,
				null);
		scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.ddinfo_menu_update));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// 进入重命名界面
				Bundle bundle = new Bundle();
				bundle.putString("name", model.getName());
				bundle.putString("title", mac);
				bundle.putString("type", "deviceInfo");
				bundle.putString("relayType", "");
				Intent intent = new Intent();
				intent.setClass(HealthPotActivity.this,
						UpdateTitleActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

		scene_control_menu_info = (TextView) view.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setText(getResources().getString(R.string.ddinfo_name_title));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				// Until a version_ack has set isGetVersionOk, tapping info sends another version
				// request and shows a wait alert instead of opening the info screen.
				if (!isGetVersionOk) {
					checkDevcieVerison();
					AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), HealthPotActivity.this);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("hardV", hardV);
				bundle.putString("softV", softV);
				bundle.putString("mac", mac);
				bundle.putString("pwd", pwd);
				bundle.putString("ddinfo_name", MulDeviceUtil.getMulDeviceTitle(model, ""));

				bundle.putBoolean("isDirect", false);// 默认false
				Intent intent = new Intent();
				intent.setClass(HealthPotActivity.this, DeviceDetailInfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		device_share=(TextView) view.findViewById(R.id.device_share);//分享设备的id
		device_share.setClickable(true);
		device_share.setFocusable(true);
		// Made visible only when DataUtil.isDirect is false; otherwise its visibility comes from
		// the layout.
		if (!DataUtil.isDirect(this, mac)) {
			device_share.setVisibility(View.VISIBLE); 
		}
		
		device_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicemac", mac);
				bundle.putString("flag", model.getVersion()+"");
				Intent intent = new Intent();
				intent.setClass(HealthPotActivity.this, AuthDeviceListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		device_histroy=(TextView) view.findViewById(R.id.device_histroy);//历史记录id
		after_histroy=(View) view.findViewById(R.id.after_histroy);
		device_histroy.setClickable(true);
		device_histroy.setFocusable(true);
		device_histroy.setVisibility(View.VISIBLE);
		device_histroy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicemac", mac);
				bundle.putString("pwd", pwd);
				Intent intent = new Intent();
				intent.setClass(HealthPotActivity.this, SnjHistoryActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
		Drawable br_icon = getResources().getDrawable(R.drawable.ddinfo_ico);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);

		br_icon = getResources().getDrawable(R.drawable.scene_control_menu_update_icon);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(br_icon, null, null, null);

		br_icon = getResources().getDrawable(R.drawable.pop_add_home);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());

		// The background drawable together with outside-touchable lets a tap outside the popup
		// close it.
		pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}
	
	
	/**
	 * 替换对应模式的fragment,显示或隐藏模式预览图下的textview 
	 * @param to  替换成新的模式的fragment
	 * @param i1  新的模式
	 */
	private synchronized void switchContent(Fragment to,int i1) {
		LogUtil.logMsg(this, "snj== i1============"+i1);
		new_model=i1;
		initModelChage(i1-1);
		 setTimePacketVisibility(View.GONE);
		 setModelPacketVisibility(View.GONE);
		 // A fragment's seek bar is null until its view exists. Each check skips the fragment
		 // whose one-based position equals getDefMode, so the bar of the mode the device is
		 // running keeps its progress. For example with the device in keep-warm (2), every bar
		 // except the second mode's is reset to full with no text.
		 if(healthPotSSFragment.getCircle_seekbar()!=null&&(getDefMode() != 1)){
			   healthPotSSFragment.getCircle_seekbar().setProgressMax(1);
			   healthPotSSFragment.getCircle_seekbar().setProgress(1);
			   healthPotSSFragment.getCircle_seekbar().setmIsShowProgressText(0);
			   healthPotSSFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotBWFragment.getCircle_seekbar()!=null&&(getDefMode() != 2)){
			 healthPotBWFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotBWFragment.getCircle_seekbar().setProgress(1);
			 healthPotBWFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotBWFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotHCFragment.getCircle_seekbar()!=null&&(getDefMode() != 3)){
			 healthPotHCFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotHCFragment.getCircle_seekbar().setProgress(1);
			 healthPotHCFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotHCFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotGCFragment.getCircle_seekbar()!=null&&(getDefMode() != 4)){
			 healthPotGCFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotGCFragment.getCircle_seekbar().setProgress(1);
			 healthPotGCFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotGCFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotBZFragment.getCircle_seekbar()!=null&&(getDefMode() != 5)){
			 healthPotBZFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotBZFragment.getCircle_seekbar().setProgress(1);
			 healthPotBZFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotBZFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotTPFragment.getCircle_seekbar()!=null&&(getDefMode() != 10)){
			 healthPotTPFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotTPFragment.getCircle_seekbar().setProgress(1);
			 healthPotTPFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotTPFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotDTFragment.getCircle_seekbar()!=null&&(getDefMode() != 6)){
			 healthPotDTFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotDTFragment.getCircle_seekbar().setProgress(1);
			 healthPotDTFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotDTFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotZDFragment.getCircle_seekbar()!=null&&(getDefMode() != 7)){
			 healthPotZDFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotZDFragment.getCircle_seekbar().setProgress(1);
			 healthPotZDFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotZDFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotZMFragment.getCircle_seekbar()!=null&&(getDefMode() != 12)){
			 healthPotZMFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotZMFragment.getCircle_seekbar().setProgress(1);
			 healthPotZMFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotZMFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotYSFragment.getCircle_seekbar()!=null&&(getDefMode() != 11)){
			 healthPotYSFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotYSFragment.getCircle_seekbar().setProgress(1);
			 healthPotYSFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotYSFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotWNFragment.getCircle_seekbar()!=null&&(getDefMode() != 8)){
			 healthPotWNFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotWNFragment.getCircle_seekbar().setProgress(1);
			 healthPotWNFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotWNFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotNFYSFragment.getCircle_seekbar()!=null&&(getDefMode() != 9)){
			 healthPotNFYSFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotNFYSFragment.getCircle_seekbar().setProgress(1);
			 healthPotNFYSFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotNFYSFragment.getCircle_seekbar().invalidate();
		   }
		 if(healthPotZDYFragment.getCircle_seekbar()!=null&&(getDefMode() != 13)){
			 healthPotZDYFragment.getCircle_seekbar().setProgressMax(1);
			 healthPotZDYFragment.getCircle_seekbar().setProgress(1);
			 healthPotZDYFragment.getCircle_seekbar().setmIsShowProgressText(0);
			 healthPotZDYFragment.getCircle_seekbar().invalidate();
		   }
		 
		 // Each fragment is added to the container at most once. Later visits only show it, and
		 // the previous one is hidden. Commits are applied asynchronously by the FragmentManager.
		 if(checkedFragment!=to){
			 FragmentTransaction transaction=getFragmentManager().beginTransaction();
			 if(!to.isAdded()){
				 LogUtil.logMsg(this, "snj== i2============"+i1);
				 transaction.hide(checkedFragment).add(R.id.healthpot_main_fragment, to).commit();
			 }else{
				 LogUtil.logMsg(this, "snj== i3============"+i1);				 
				 transaction.hide(checkedFragment).show(to).commit();
			 }
			 checkedFragment=to;
		 }
		
		
		
	}
	
	/**
	 * @param model  要切换到的模式下标
	 * 改变各种模式下的图标与文字变化
	 */
	public void initModelChage(int model){
		healthpot_removal.setVisibility(View.GONE);
		healthpot_removal_view.setVisibility(View.GONE);
		healthpot_power.setVisibility(View.GONE);
		healthpot_power_view.setVisibility(View.GONE);
		healthpot_bltimer.setVisibility(View.GONE);
		healthpot_bltimer_view.setVisibility(View.GONE);
		healthpot_heatpt.setVisibility(View.GONE);
		healthpot_heatpt_view.setVisibility(View.GONE);
		healthpot_heattimer.setVisibility(View.GONE);
		switch(model){
		case HealthPotActivity.modelss:
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			//显示是否可移
			healthpot_removal.setVisibility(View.VISIBLE);
			healthpot_removal_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelbw:
			start_temp.setText("30℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelhc:
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			//设置起始时间和结束时间
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("20"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelgc:
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			//设置起始时间和结束时间
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("20"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelbz:
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("120"+getResources().getString(R.string.healthpot_minute));
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			//设置保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modeldt:
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("120"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		// This mode and modelzm show only the power and keep-warm rows, with no temperature or
		// heat-timer settings.
		case HealthPotActivity.modelzd:
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("30"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			break;
		// Only this mode's time range is labelled in minutes (20 to 120) rather than 0 to 8 of the
		// time unit.
		case HealthPotActivity.modelwn:
			start_temp.setText("40℃");
			end_temp.setText("70℃");
			start_time.setText("20"+getResources().getString(R.string.healthpot_minute));
			end_time.setText("120"+getResources().getString(R.string.healthpot_minute));
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelnfys:
			start_temp.setText("40℃");
			end_temp.setText("70℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			//显示是否可移
			healthpot_removal.setVisibility(View.VISIBLE);
			healthpot_removal_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modeltp:
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			//设置起始时间和结束时间
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("120"+getResources().getString(R.string.healthpot_minute));
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelys:
			start_temp.setText("60℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("120"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelzm:
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("20"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			break;
		case HealthPotActivity.modelzdy:
			start_temp.setText("30℃");
			end_temp.setText("90℃");
			start_time.setText("0");
			end_time.setText("8"+getResources().getString(R.string.time_unit));
			start_bltime.setText("5"+getResources().getString(R.string.healthpot_minute));
			end_bltime.setText("120"+getResources().getString(R.string.healthpot_minute));
			start_gl.setText("100W");
			end_gl.setText("600W");
			//显示是否可移
			healthpot_removal.setVisibility(View.VISIBLE);
			healthpot_removal_view.setVisibility(View.VISIBLE);
			//显示功率选择器
			healthpot_power.setVisibility(View.VISIBLE);
			healthpot_power_view.setVisibility(View.VISIBLE);
			//显示保温时长选择器
			healthpot_bltimer.setVisibility(View.VISIBLE);
			healthpot_bltimer_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		default:
			healthpot_removal.setVisibility(View.VISIBLE);
			healthpot_removal_view.setVisibility(View.VISIBLE);
			//显示温度选择器
			healthpot_heatpt.setVisibility(View.VISIBLE);
			healthpot_heatpt_view.setVisibility(View.VISIBLE);
			healthpot_heattimer.setVisibility(View.VISIBLE);
			break;
		
		}
	}
	
	/**
	 * 设置时间选择器的时间
	 */
	public void setTimePacketTime(int hour,int minute) {
		hourpicker.setValue(hour);
		minuteicker.setValue(minute);
	}
	
	/**
	 * 得到时间选择器的小时
	 */
	public int getTimePacketHour() {
		return hourpicker.getValue();
	}
	
	/**
	 * 得到时间选择器的分钟
	 */
	public int getTimePacketMinute() {
		return minuteicker.getValue();
	}

	/**
	 * Handles every message. Any message dismisses the progress dialog, 323 also triggers a poll,
	 * and status replies redraw the seek bar and temperature and power texts of the fragment of
	 * the reported mode. It always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// A missing obj becomes the text "null", which fails the suffix test, so timer ticks only
		// cause a poll.
		String backMsg=msg.obj+"";
		if (null != myDialog) {
			myDialog.dismiss();
			myDialog = null;
		}
		if (msg.what == 323) {// 檢測當前狀態
			checkData();
		}
		Log.e("-=-=-=-=", "ysh-=-=-="+backMsg);
		
		// Status is applied only for message 2 or text ending in trans_rsp, and only while no
		// finger is on the carousel.
		if(backMsg!=null&&!"".equals(backMsg)&&(msg.what==2||backMsg.endsWith("trans_rsp"))&&isGalleryStop){//只有慢慢结束滑动的时候才判断是哪个模式
			// Replies with fewer than four fields skip parsing and reuse the last parsed state. A
			// payload that is too short returns early and leaves the screen unchanged.
			if (backMsg.split("%").length > 3) {
				boolean isOk = initData(backMsg);
				if(!isOk){
					return false;
				}
			}
			this.backMsg=backMsg;
			// Picks the views of the fragment whose one-based position equals the reported mode.
			// When getDefMode is 0, circle_SeekBar and the texts keep their previous values, and
			// nothing below runs while it is still null.
			if((getDefMode()==1)&&(healthPotSSFragment!=null)){
				circle_SeekBar=healthPotSSFragment.getCircle_seekbar();
				healthpot_wd=healthPotSSFragment.getHealthpot_wd();
				healthpot_gl=healthPotSSFragment.getHealthpot_gl();
			}else if((getDefMode()==2)&&(healthPotBWFragment!=null)){
				circle_SeekBar=healthPotBWFragment.getCircle_seekbar();
				healthpot_wd=healthPotBWFragment.getHealthpot_wd();
				healthpot_gl=healthPotBWFragment.getHealthpot_gl();
			}else if((getDefMode()==3)&&(healthPotHCFragment!=null)){
				circle_SeekBar=healthPotHCFragment.getCircle_seekbar();
				healthpot_wd=healthPotHCFragment.getHealthpot_wd();
				healthpot_gl=healthPotHCFragment.getHealthpot_gl();
			}else if((getDefMode()==4)&&(healthPotGCFragment!=null)){
				circle_SeekBar=healthPotGCFragment.getCircle_seekbar();
				healthpot_wd=healthPotGCFragment.getHealthpot_wd();
				healthpot_gl=healthPotGCFragment.getHealthpot_gl();
			}else if((getDefMode()==5)&&(healthPotBZFragment!=null)){
				circle_SeekBar=healthPotBZFragment.getCircle_seekbar();
				healthpot_wd=healthPotBZFragment.getHealthpot_wd();
				healthpot_gl=healthPotBZFragment.getHealthpot_gl();
			}else if((getDefMode()==10)&&(healthPotTPFragment!=null)){
				circle_SeekBar=healthPotTPFragment.getCircle_seekbar();
				healthpot_wd=healthPotTPFragment.getHealthpot_wd();
				healthpot_gl=healthPotTPFragment.getHealthpot_gl();
			}else if((getDefMode()==6)&&(healthPotDTFragment!=null)){
				circle_SeekBar=healthPotDTFragment.getCircle_seekbar();
				healthpot_wd=healthPotDTFragment.getHealthpot_wd();
				healthpot_gl=healthPotDTFragment.getHealthpot_gl();
			}else if((getDefMode()==7)&&(healthPotZDFragment!=null)){
				circle_SeekBar=healthPotZDFragment.getCircle_seekbar();
				healthpot_wd=healthPotZDFragment.getHealthpot_wd();
				healthpot_gl=healthPotZDFragment.getHealthpot_gl();
			}else if((getDefMode()==12)&&(healthPotZMFragment!=null)){
				circle_SeekBar=healthPotZMFragment.getCircle_seekbar();
				healthpot_wd=healthPotZMFragment.getHealthpot_wd();
				healthpot_gl=healthPotZMFragment.getHealthpot_gl();
			}else if((getDefMode()==11)&&(healthPotYSFragment!=null)){
				circle_SeekBar=healthPotYSFragment.getCircle_seekbar();
				healthpot_wd=healthPotYSFragment.getHealthpot_wd();
				healthpot_gl=healthPotYSFragment.getHealthpot_gl();
			}else if((getDefMode()==8)&&(healthPotWNFragment!=null)){
				circle_SeekBar=healthPotWNFragment.getCircle_seekbar();
				healthpot_wd=healthPotWNFragment.getHealthpot_wd();
				healthpot_gl=healthPotWNFragment.getHealthpot_gl();
			}else if((getDefMode()==9)&&(healthPotNFYSFragment!=null)){
				circle_SeekBar=healthPotNFYSFragment.getCircle_seekbar();
				healthpot_wd=healthPotNFYSFragment.getHealthpot_wd();
				healthpot_gl=healthPotNFYSFragment.getHealthpot_gl();
			}else if((getDefMode()==13)&&(healthPotZDYFragment!=null)){
				circle_SeekBar=healthPotZDYFragment.getCircle_seekbar();
				healthpot_wd=healthPotZDYFragment.getHealthpot_wd();
				healthpot_gl=healthPotZDYFragment.getHealthpot_gl();
			}
			
			   // Clears the progress text on every created bar before the chosen one is redrawn
			   // below.
			   if(healthPotSSFragment.getCircle_seekbar()!=null){
				   healthPotSSFragment.getCircle_seekbar().setmIsShowProgressText(0);
				   healthPotSSFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotBWFragment.getCircle_seekbar()!=null){
				 healthPotBWFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotBWFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotHCFragment.getCircle_seekbar()!=null){
				 healthPotHCFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotHCFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotGCFragment.getCircle_seekbar()!=null){
				 healthPotGCFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotGCFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotBZFragment.getCircle_seekbar()!=null){
				 healthPotBZFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotBZFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotTPFragment.getCircle_seekbar()!=null){
				 healthPotTPFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotTPFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotDTFragment.getCircle_seekbar()!=null){
				 healthPotDTFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotDTFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotZDFragment.getCircle_seekbar()!=null){
				 healthPotZDFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotZDFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotZMFragment.getCircle_seekbar()!=null){
				 healthPotZMFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotZMFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotYSFragment.getCircle_seekbar()!=null){
				 healthPotYSFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotYSFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotWNFragment.getCircle_seekbar()!=null){
				 healthPotWNFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotWNFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotNFYSFragment.getCircle_seekbar()!=null){
				 healthPotNFYSFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotNFYSFragment.getCircle_seekbar().invalidate();
			   }
			 if(healthPotZDYFragment.getCircle_seekbar()!=null){
				 healthPotZDYFragment.getCircle_seekbar().setmIsShowProgressText(0);
				 healthPotZDYFragment.getCircle_seekbar().invalidate();
			   }
			if(circle_SeekBar!=null){
				// Abnormal codes 1, 2 and 3 each show their own toast and skip the normal update.
				// For example "0010" is 2 and shows ysh_abnormal_one.
				if(Integer.valueOf(isAbnormal,2)==0x01){
					Toast.makeText(HealthPotActivity.this,getResources().getString(R.string.ysh_abnormal), Toast.LENGTH_SHORT).show();
				}else if(Integer.valueOf(isAbnormal,2)==0x02){
					Toast.makeText(HealthPotActivity.this,getResources().getString(R.string.ysh_abnormal_one), Toast.LENGTH_SHORT).show();
				}else if(Integer.valueOf(isAbnormal,2)==0x03){
					Toast.makeText(HealthPotActivity.this,getResources().getString(R.string.ysh_abnormal_two), Toast.LENGTH_SHORT).show();
				}else{
					// Codes 0 and 14 mean no mode is running: a full empty ring, "--" temperature
					// and 0 power.
					if(Integer.valueOf(makeMd,2)==0||Integer.valueOf(makeMd,2)==14){//暂无模式，未工作
						isBengin=false;
						circle_SeekBar.setProgressMax(1);
						circle_SeekBar.setProgress(1);
						circle_SeekBar.setmIsShowProgressText(0);
						healthpot_wd.setText(getString(R.string.now_temp_text)+"："+"--"+getString(R.string.temperature_unit));
						healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
						healthpot_gl.setText(getString(R.string.now_power_text)+"0"+getString(R.string.healthpot_power_unit));
						healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
						isModelBw=false;
					}else{
						isBengin=true;
						//预约模式 1为工作状态，0为预约状态
						if(("0").equals(isOrder)){
							circle_SeekBar.setmIsShowProgressText(1);
							circle_SeekBar.setHh(orderSpTh*60+orderSpTm);
							setTimePacketTime(orderSpTh,orderSpTm);
							healthpot_wd.setText(getString(R.string.now_temp_text)+"："+"--"+getString(R.string.temperature_unit));
							healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
							healthpot_gl.setText(getString(R.string.now_power_text)+"0"+getString(R.string.healthpot_power_unit));
							healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
						}else{
							// Codes 1, 10 and 12 use ring style 2 with no time. Power is shown as
							// level times 100, for example level 3 shows 300.
							if(Integer.valueOf(makeMd,2)==1||Integer.valueOf(makeMd,2)==10||Integer.valueOf(makeMd,2)==12){
								isModelBw=false;
								circle_SeekBar.setmIsShowProgressText(2);
								healthpot_wd.setText(getString(R.string.now_temp_text)+"："+newTemp+getString(R.string.temperature_unit));
								healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
								healthpot_gl.setText(getString(R.string.now_power_text)+""+Integer.parseInt(newGl)*100+getString(R.string.healthpot_power_unit));
								healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
							}else if(Integer.valueOf(makeMd,2)==7){//保温 7
								//跳到保温界面
								if(new_model!=getDefMode()&&isModelBw==false){
									switchContent(fragments.get(getDefMode()-1), getDefMode());
									galleryFlow.setSelection(getDefMode()-1+imageLength*50);
									checkedFragment=fragments.get(getDefMode()-1);
								}
								circle_SeekBar.setmIsShowProgressText(3);
								healthpot_wd.setText(getString(R.string.now_temp_text)+"："+newTemp+getString(R.string.temperature_unit));
								healthpot_wd.setTextColor(getResources().getColor(R.color.healthpot_bwz));
								healthpot_gl.setText(getString(R.string.now_power_text)+""+(Integer.parseInt(newGl)*100)+getString(R.string.healthpot_power_unit));
								healthpot_gl.setTextColor(getResources().getColor(R.color.healthpot_bwz));
								// Ring time is the keep-warm duration in minutes, for example 2 h
								// 5 min gives 125.
								circle_SeekBar.setHh(getBwSpTh()*60+getBwSpTm());
								circle_SeekBar.invalidate();
								isModelBw=true;
							}else{
								isModelBw=false;
								// Other running modes show remaining time out of total: makeTh is
								// the maximum and makeTm the progress and label.
								circle_SeekBar.setmIsShowProgressText(4);
								circle_SeekBar.setProgressMax(makeTh);
								circle_SeekBar.setProgress(makeTm);
								circle_SeekBar.setHh(makeTm);
								healthpot_wd.setText(getString(R.string.now_temp_text)+"："+newTemp+getString(R.string.temperature_unit));
								healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
								healthpot_gl.setText(getString(R.string.now_power_text)+""+Integer.parseInt(newGl)*100+getString(R.string.healthpot_power_unit));
								healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
							}
						}
					}
				}
				circle_SeekBar.invalidate();	
			}
		}
		
		return false;
	}

	
	/**
	 * 发送查询状态的消息，获取当前状态之用
	 */
	private void checkData() {
		if (NetUtil.isNetConnect()) {
			String cmd = "wan_phone%" + phoneMac + "%" + model.getPassword()
					+ "%F1D102E2A6FA%trans_req";
			String userJID = model.getMac() + "@" + CommonMap.XMPPSERVERADDRESS;
			String plugName = "";
			Smart2Thread thread = new Smart2Thread(cmd, userJID, this, phoneMac, handler, model, plugName,minaHandler);
			thread.start();
		} else {
			String cmd = "wan_phone%"+mac+"%"+pwd+"%F1D102E2A6FA%trans_req";
			String confirmBeforeCmd = "";
			String confirmAfterCmd = "";
			Smart1Thread st = new Smart1Thread(cmd, confirmBeforeCmd, confirmAfterCmd, handler, 45398, false, this,model.getIp());
			st.start();
		}
	}

	@Override
	public void receiveMsg(Object response) {
		doBack(""+response);
	}

	/**
	 * Routes a reply by its suffix. Suffixes other than trans_rsp and version_ack are ignored.
	 */
	private void doBack(String backMsg){
		// Status replies are posted as message 2, so the screen work is done in handleMessage on
		// the Handler's thread.
		if (backMsg.endsWith("trans_rsp")) {// trans:状态
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = backMsg;
			handler.sendMessage(msg);
		} else if (backMsg.endsWith("version_ack")) {// version:版本信息
			// A reply containing "%#%" only posts message 1, which handleMessage uses for nothing
			// beyond dismissing the dialog, and version info stays unset.
			if (backMsg.contains("%#%")) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				// The fourth field is split on '#': the part before '-' is softV and the part
				// after '#' is hardV. For example "a%b%c%1.2-x#3.0%version_ack" gives "1.2" and
				// "3.0".
				softV = backMsg.split("%")[3].split("#")[0].split("-")[0];
				hardV = backMsg.split("%")[3].split("#")[1];
				isGetVersionOk = true;
			}
		}
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		
	}

	@Override
	public void doWhenTimeOut(IoSession session) {// 超时回调
	}
	
	/**
	 * 发送开始命令
	 */
	public void sendSwitch(HealthPotCircleSeekBar circle_seekbar,TextView healthpot_wd,TextView healthpot_gl,long makeTime,long makeGl,long defTemp,long hhTime,long hmTime,long orderHh,long orderHm,String mode,long total) {
		//关闭轮询定时器
		stopCheckStateTimer();
		String cmd_th=Long.toHexString(makeTime).length()<2 ? "0"+Long.toHexString(makeTime):Long.toHexString(makeTime);
		cmd_th=cmd_th.toUpperCase();
		String cmd_gl=Long.toHexString(makeGl).length()<2 ? "0"+Long.toHexString(makeGl):Long.toHexString(makeGl);
		cmd_gl=cmd_gl.toUpperCase();
		String cmd_temp=Long.toHexString(defTemp).length()<2 ? "0"+Long.toHexString(defTemp):Long.toHexString(defTemp);
		cmd_temp=cmd_temp.toUpperCase();
		String cmd_hh=Long.toHexString(hhTime).length()<2 ? "0"+Long.toHexString(hhTime):Long.toHexString(hhTime);
		cmd_hh=cmd_hh.toUpperCase();
		String cmd_hm=Long.toHexString(hmTime).length()<2 ? "0"+Long.toHexString(hmTime):Long.toHexString(hmTime);
		cmd_hm=cmd_hm.toUpperCase();
		String cmd_orderhh=Long.toHexString(orderHh).length()<2 ? "0"+Long.toHexString(orderHh):Long.toHexString(orderHh);
		cmd_orderhh=cmd_orderhh.toUpperCase();
		String cmd_orderhm=Long.toHexString(orderHm).length()<2 ? "0"+Long.toHexString(orderHm):Long.toHexString(orderHm);
		cmd_orderhm=cmd_orderhm.toUpperCase();
		// mode is a binary string parsed in base 2, for example "01000111" is 71 and gives "47".
		String cmd_model=Long.toHexString(Integer.parseInt(mode,2)).length()<2 ? "0"+Long.toHexString(Integer.parseInt(mode,2)):Long.toHexString(Integer.parseInt(mode,2)).toUpperCase();
		// Keeps the last two hex digits of total, for example 419 (1A3) gives "A3". total must be
		// at least 16 so its hex form has two characters.
		String cmd_total = (Long.toHexString(total)).substring((Long.toHexString(total)).length()-2).toUpperCase();
		// Stores the caller's views so the next status reply redraws this fragment.
		this.circle_SeekBar=circle_seekbar;//设置当前模式下的seekbar对象
		this.healthpot_wd=healthpot_wd;//设置当前模式下的温度对象
		this.healthpot_gl=healthpot_gl;//设置当前模式下的功率对象
		// Shows a waiting dialog that toasts a timeout after 3000 ms; handleMessage dismisses it
		// on the next message.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(
				HealthPotActivity.this,
				getResources().getString(R.string.waiting), "loading", 3000,
				new SuperProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(SuperProgressDialog dialog) {
						Toast.makeText(HealthPotActivity.this,
								""+getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
					}
				});
		//下发命令
		if (NetUtil.isNetConnect()) {
			//wan_phone%phoneMac%pwd%F1D102E0 th gl temp hh hm orhh orhm md total FA
			String cmd = "wan_phone%" + phoneMac + "%" + pwd+ "%F1D102E0"+cmd_th+cmd_gl+cmd_temp+cmd_hh+cmd_hm+cmd_orderhh+cmd_orderhm+cmd_model+cmd_total+"FA"
					+ "%trans_req";
			Log.e("========","=========cmd========"+cmd_th+cmd_gl+cmd_temp+cmd_hh+cmd_hm+cmd_orderhh+cmd_orderhm+cmd_model+cmd_total);
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s = new Smart2Thread(cmd, userJID, this, phoneMac,this.handler, model, "",minaHandler);
			s.start();
		} else {
			//wan_phone%mac%pwd%F1D102E0 th gl temp hh hm orhh orhm md total FA
			String cmd = "wan_phone%"+mac+"%"+pwd+"%F1D102E0"+cmd_th+cmd_gl+cmd_temp+cmd_hh+cmd_hm+cmd_orderhh+cmd_orderhm+cmd_model+cmd_total+"FA"+"%trans_req";
			String confirmBeforeCmd="";
			String confirmAfterCmd = "";
			Smart1Thread st = new Smart1Thread(cmd, confirmBeforeCmd, confirmAfterCmd, this.handler, 45398, false, this,model.getIp());
			st.start();
		}
	}

	
	@Override
	protected void onPause() {
		// Stopping here, with the restart in onResume, keeps polling running only while the screen
		// is in the foreground.
		super.onPause();
		//关闭轮询定时器
		stopCheckStateTimer();
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
