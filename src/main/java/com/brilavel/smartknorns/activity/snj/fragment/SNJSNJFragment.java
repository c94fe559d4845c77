/*
 * Shows another mode panel of the screen hosted by SNJMainActivity. initView finds its views by
 * id, and a single onClick switch handles all their clicks. Besides the circular seekbar that
 * sends the start or stop command, the time button and the web page link, the panel has three
 * period tabs. Choosing a tab highlights it, narrows the activity's hour picker to that period and
 * presets the picker time. onAttach must run before onCreateView, because setup reads the mac, the
 * current hour and the countdown state from the activity. As in SNJPCFragment, a static field
 * keeps one shared instance until onDestroy.
 */
package com.brilavel.smartknorns.activity.snj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.snj.SNJMainActivity;
import com.brilavel.smartknorns.activity.snj.view.CircleSeekBar;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;

import org.apache.mina.core.session.IoSession;

public class SNJSNJFragment extends Fragment implements View.OnClickListener, Handler.Callback, MinaResponseTimeOutListener, MinaListener {
	private TextView snj_temp, snj_check1_txt, snj_check2_txt, snj_check3_txt, change_time_tv, make_tv;
	private SNJMainActivity snjMainActivity;
	private Handler handler;
	private MinaHandler minaHandler;
	private String phoneMac;
	private String mac;
	private String pwd;
	private DeviceModel model;
	private static SNJSNJFragment snjsnjFragment;
	private boolean isShowText;
	private CircleSeekBar circle_seekbar;

	/**
	 * Index 0 to 2 of the highlighted period tab. setCheckState sets it, including for the default
	 * tab chosen at creation.
	 */
	public int clickIndex;

	private String mode="01";
	/**
	 * Period chosen by a tap, 0 to 2. Unlike clickIndex, the default selection in onCreateView
	 * does not change it, so it stays 1 until a tab is tapped.
	 */
	public int state=1;

	public static SNJSNJFragment getInstanceFragment() {
		if (snjsnjFragment == null) {
			snjsnjFragment = new SNJSNJFragment();
		}
		return snjsnjFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.snj_snj_fragment, container, false);
		mac = snjMainActivity.getMac();
		isShowText = snjMainActivity.isShowText();
		// The device model must exist for this mac, because its password is read below. The phone
		// MAC is then lower-cased with dashes, so "AA:BB" becomes "aa-bb".
		model = DeviceDao.getDeviceByMac(snjMainActivity, mac);
		phoneMac = NetUtil.getMacAddress(snjMainActivity);
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		pwd = model.getPassword();
		handler = new Handler(this);
		minaHandler = new MinaHandler(this, this);

		initView(rootView);
		//默认选中时间段
		int hour = Integer.parseInt(snjMainActivity.getTh());
		// The current hour from getTh picks the default tab: 6 to 8 gives 0, 12 to 15 gives 2, and
		// any other hour (for example 10 or 20) gives 1. getTh must hold a decimal integer, or
		// parseInt throws.
		if (hour <= 8&&hour >=6) {
			setCheckState(0);
		}else if (hour >= 12&&hour <= 15) {
			setCheckState(2);
		}else {
			setCheckState(1);
		}
		return rootView;
	}

	private void initView(View rootView) {
		snj_temp = (TextView) rootView.findViewById(R.id.snj_temp);
		snj_check1_txt = (TextView) rootView.findViewById(R.id.snj_check1_txt);
		snj_check1_txt.setOnClickListener(this);
		snj_check2_txt = (TextView) rootView.findViewById(R.id.snj_check2_txt);
		snj_check2_txt.setOnClickListener(this);
		snj_check3_txt = (TextView) rootView.findViewById(R.id.snj_check3_txt);
		snj_check3_txt.setOnClickListener(this);
		change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
		change_time_tv.setOnClickListener(this);
		make_tv = (TextView) rootView.findViewById(R.id.make_tv);
		make_tv.setOnClickListener(this);
		circle_seekbar = (CircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
		circle_seekbar.setOnClickListener(this);

		int maxTime=snjMainActivity.getMaxTime();
		int littleTime=snjMainActivity.getLittleTiem();
		// A running countdown is restored only with non-zero total and remaining times and default
		// mode 0; SNJPCFragment checks for mode 3 here instead.
		if(maxTime!=0&&littleTime!=0&&snjMainActivity.getDefMode()==0){
			circle_seekbar.setIsShowProgressText(true);
			circle_seekbar.setProgressMax(maxTime);
			circle_seekbar.setProgress(littleTime);
			snjMainActivity.setBengin(true);
			snjMainActivity.doCountDown(littleTime,circle_seekbar);
		}else {
			circle_seekbar.setIsShowProgressText(false);
		}


		// 38.9 is concatenated as text between the label and the unit.
		snj_temp.setText(snjMainActivity.getString(R.string.heat_temperature)+38.9+snjMainActivity.getString(R.string.temperature_unit));
	}

	public CircleSeekBar getCircle_seekbar() {
		return circle_seekbar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_seekbar:
			// Taps are ignored while isOnclick is set. If a mode is already running, the dialog's
			// ok-labelled button runs doclick and the cancel-labelled one only closes the dialog.
			if (!snjMainActivity.isOnclick) {
				if (snjMainActivity.isBengin()) {
					new AlertDialog.Builder(new ContextThemeWrapper(snjMainActivity, R.style.NiceAlertDialog)).setTitle(getResources().getString(R.string.snj_model))
							.setMessage(getResources().getString(R.string.snj_delete_model))
							.setPositiveButton(getResources().getString(R.string.timerset_set_cancel), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
								}
							}).setNegativeButton(getResources().getString(R.string.timerset_set_ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									doclick();

								}
							}).show();
				} else {
					doclick();
				}

			}
			break;
		case R.id.change_time_tv:
			snjMainActivity.setTimePacketVisibility(View.VISIBLE);
			break;
		case R.id.make_tv:
			DataUtil.openWeb(snjMainActivity, "http://recipes.example/suannai.html");
			break;
		case R.id.snj_check1_txt:
			// A tap sets both state and the highlight.
			state=0;
			setCheckState(0);
			break;
		case R.id.snj_check2_txt:
			state=1;
			setCheckState(1);
			break;
		case R.id.snj_check3_txt:
			state=2;
			setCheckState(2);
			break;

		default:
			break;
		}
	}

	private void doclick() {
		int hour = snjMainActivity.getTimePacketHour();
		int mint =snjMainActivity.getTimePacketMinute();
		int snjstartValue=38;
		int snjstartValuepoint=9;
		// When the activity already reports mode "01", the command carries "00" and the begin flag
		// is cleared. Otherwise "01" is sent and the flag is set.
		if(snjMainActivity.getMd().equals("01")){
			mode="00";
			snjMainActivity.setBengin(false);
		}else {
			snjMainActivity.setBengin(true);
		}
		// conum is the sum of the command bytes, and here mode is parsed as hex. With the 10:00
		// preset, 38, 9 and mode "01": 675 (0xF1+0xD1+0x01+0xE0) + 10 + 0 + 38 + 9 + 1 = 733.
		Long conum = (Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("01", 16) +Long.parseLong("E0", 16)+Long
				.parseLong(Long.toHexString(hour), 16) +Long.parseLong(Long.toHexString(mint), 16) +Long.parseLong(Long.toHexString(snjstartValue), 16) +Long.parseLong(Long.toHexString(snjstartValuepoint), 16) +Long.parseLong(mode, 16) +Long
				.parseLong("00", 16));
		snjMainActivity.sendSwitch(circle_seekbar,hour,mint,snjstartValue,snjstartValuepoint,mode,conum);
		// Restores the default mode so the next tap decides again.
		mode="01";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		snjMainActivity = (SNJMainActivity) activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	public int getClickIndex() {
		return clickIndex;
	}

	/**
	 *设置选中的时间
	 */

	public void setCheckState(int id) {
		// All three tabs are first reset to their plain look, so exactly one ends up highlighted.
		snj_check1_txt.setBackgroundResource(R.drawable.snj_txt_left);
		snj_check2_txt.setBackgroundResource(R.drawable.snj_txt_center);
		snj_check3_txt.setBackgroundResource(R.drawable.snj_txt_right);
		snj_check1_txt.setTextColor(getResources().getColor(R.color.grey3));
		snj_check2_txt.setTextColor(getResources().getColor(R.color.grey3));
		snj_check3_txt.setTextColor(getResources().getColor(R.color.grey3));
		// The picker range is narrowed before the preset time is written, so each preset falls
		// inside its range: 8:00 in 6–8, 10:00 in 9–11, 14:00 in 12–15.
		setInitTime(id);
		switch (id) {
		case 0:
			clickIndex = 0;
			snj_check1_txt.setBackgroundResource(R.drawable.snj_txt_left_pressed);
			snj_check1_txt.setTextColor(getResources().getColor(R.color.white));
			snjMainActivity.setTimePacketTime(8,0);

			break;
		case 1:
			clickIndex = 1;
			snj_check2_txt.setBackgroundResource(R.drawable.snj_txt_center_pressed);
			snj_check2_txt.setTextColor(getResources().getColor(R.color.white));
			snjMainActivity.setTimePacketTime(10,0);
			break;
		case 2:
			clickIndex = 2;
			snj_check3_txt.setBackgroundResource(R.drawable.snj_txt_right_pressed);
			snj_check3_txt.setTextColor(getResources().getColor(R.color.white));
			snjMainActivity.setTimePacketTime(14,0);
			break;
		// Any other id falls back to the middle tab and 10:00, but setInitTime leaves the picker
		// range as it was.
		default:
			clickIndex = 1;
			snj_check2_txt.setBackgroundResource(R.drawable.snj_txt_center_pressed);
			snj_check2_txt.setTextColor(getResources().getColor(R.color.white));
			snjMainActivity.setTimePacketTime(10,0);
			break;

		}
	}
	/**
	 * 设置时间段范围
	 * @param id
	 */
	public void setInitTime(int id){
		// Ids outside 0 to 2 leave the hourpicker range unchanged.
		if (id==0){
			snjMainActivity.hourpicker.setMaxValue(8);
			snjMainActivity.hourpicker.setMinValue(6);
		}else if (id==1){
			snjMainActivity.hourpicker.setMaxValue(11);
			snjMainActivity.hourpicker.setMinValue(9);
		}else if (id==2){
			snjMainActivity.hourpicker.setMaxValue(15);
			snjMainActivity.hourpicker.setMinValue(12);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this instance's own entry is cleared, so a newer shared instance survives.
		if (snjsnjFragment == this) {
			snjsnjFragment = null;
		}
	}

	private void doBack(String backMsg) {

	}

	@Override
	public void doWhenTimeOut(final IoSession session) {

	}

	@Override
	public void receiveMsg(Object obj) {
		// A null object becomes the text "null".
		doBack(obj + "");
	}
}
