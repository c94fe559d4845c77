/*
 * Drives the fruit tea mode screen of a health pot, where the mode's saved record is looked up by
 * the activity's MAC and the key "001001". On first view it creates that record with default
 * settings if none exists. Each time the fragment is shown it reloads the record and attaches its
 * listeners to the panels and seek bars shared through HealthPotActivity. The settings panel edits
 * pending values that only become current on OK, which also writes them to the database. Tapping
 * the circle builds a status bit string and a sum from the current values and hands both to the
 * activity to send.
 */
package com.brilavel.smartknorns.activity.healthpot.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.healthpot.HealthPotActivity;
import com.brilavel.smartknorns.activity.healthpot.view.HealthPotCircleSeekBar;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.model.HealthpotModel;

import java.lang.reflect.Field;

import org.apache.mina.core.session.IoSession;

/**
 * 健康壶-果茶模式
 */
public class HealthPotGCFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener, View.OnClickListener {

	/**
	 * Six-character mode bits that doclick appends to the status string; doclick swaps in "000000"
	 * only for the duration of one send.
	 */
	private String mode = "001001";
	/**
	 * "1" means start now and "0" means start by reservation: the time panel sets "0" for any
	 * non-zero time and "1" for 0:00, and initview copies it from the activity or the record.
	 */
	private String isorder = "1";
	/**
	 * Leading bit of the status string; nothing here changes it, so every sent string starts with
	 * "1".
	 */
	private String isRemoval = "1";
	/**
	 * Each setting has fixed start/end bounds, a committed gc_def value used for sending and
	 * saving, and a gc_change value that the panel seek bars edit until OK or cancel.
	 */
	private int startGl = 1, endGl = 6, gc_defGl = 5, gc_changeGl = 5;
	private int startBlTimer = 5, endBlTimer = 20, gc_defBlTimer = 10, gc_changeBlTimer = 10;
	/**
	 * gc_hhTime and gc_hmTime split gc_defTime in minutes into hours and minutes, so 480 gives 8
	 * and 0; onCreateView, initview, make_tv and model OK recompute them.
	 */
	private int startTime = 0, endTime = 480, gc_hhTime = 8, gc_hmTime = 0, gc_defTime = 480, gc_changeTime = 480;
	private int startTemp = 60, endTemp = 90, gc_defTemp = 60, gc_changeTemp = 60;
	private int gc_checkTimeHour = 0, gc_checkTimeMinute = 0;// 定时设置时分
	/**
	 * Record reloaded by initview; the four seek-bar settings and the reservation hour and minute
	 * are parsed from its string fields.
	 */
	private HealthpotModel healthpotModelGC;

	private TextView healthpot_wd, healthpot_gl, change_time_tv, healthpot_make, make_tv;
	/**
	 * Public because the activity reads it through getCircle_seekbar and passes it back into
	 * sendSwitch.
	 */
	public HealthPotCircleSeekBar circle_seekbar;
	public int clickIndex;
	/**
	 * Backing field for getInstanceFragment; onDestroy clears it only when it still points at the
	 * instance being destroyed.
	 */
	private static HealthPotGCFragment healthPotGCFragment;
	private HealthPotActivity healthPotActivity;

	/**
	 * Returns the same instance once created, until onDestroy clears it, so the fields keep their
	 * state across hide and show.
	 */
	public static HealthPotGCFragment getInstanceFragment() {
		if (healthPotGCFragment == null) {
			healthPotGCFragment = new HealthPotGCFragment();
		}
		return healthPotGCFragment;
	}

	public HealthPotCircleSeekBar getCircle_seekbar() {
		return circle_seekbar;
	}

	public TextView getHealthpot_gl() {
		return healthpot_gl;
	}

	public TextView getHealthpot_wd() {
		return healthpot_wd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails if the host is any other activity; every later step reads shared widgets
		// and device state through this reference.
		healthPotActivity = (HealthPotActivity) getActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===果茶模式===", "=======" + hidden);
		if (!hidden) {
			initview();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_health_pot_gc, container, false);
		healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
		circle_seekbar = (HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
		change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
		change_time_tv.setOnClickListener(this);
		make_tv = (TextView) rootView.findViewById(R.id.make_tv);
		make_tv.setOnClickListener(this);
		healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_make);
		healthpot_make.setOnClickListener(this);
		// Resets to start-now before initview, which may overwrite it from the running state or
		// the saved record.
		isorder = "1";
		// Local variable, separate from the field; it only checks whether a record exists and
		// creates one.
		HealthpotModel healthpotModelGC = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
				healthPotActivity.getMac(), "001001");
		// The defaults match the field initial values. Saving them here lets initview and the
		// click handlers look up the record later without a null check.
		if (healthpotModelGC == null) {
			healthpotModelGC = new HealthpotModel();
			healthpotModelGC.setDevMac(healthPotActivity.getMac());
			healthpotModelGC.setModel("001001");
			healthpotModelGC.setSaveOrder("1");
			healthpotModelGC.setSaveRemoval("1");
			healthpotModelGC.setSaveGl("5");
			healthpotModelGC.setSaveBlTimer("10");
			healthpotModelGC.setSaveTemp("60");
			healthpotModelGC.setSaveTime("480");
			healthpotModelGC.setSaveTimeHour("0");
			healthpotModelGC.setSaveTimeMinute("0");
			HealthpotDao.saveHealthpot(getActivity(), healthpotModelGC);
		}
		initview();
		return rootView;
	}

	/**
	 * Must run after onCreateView has set the views, since it writes to them and to
	 * circle_seekbar.
	 */
	private void initview() {
		healthpotModelGC = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),
				"001001");
		// These buttons and seek bars belong to the activity and are shared with the other mode
		// fragments. Setting the listeners again replaces the previous fragment's ones, so the
		// panel reports to whichever mode was shown last.
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
		circle_seekbar.setOnClickListener(this);
		// 养生壶正以果茶模式工作时显示其当前状态
		if(healthPotActivity.getDefMode()==4){
			healthPotActivity.setBengin(true);
			// The device is running in this mode. With a reservation pending ("0") the readouts
			// show "--" and 0 power, and the circle gets the reservation time in minutes, e.g. 1 h
			// 30 gives 90.
			if ("0".equals(healthPotActivity.getIsOrder())) {
				isorder = "0";
				healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "："+ "--"
						+ healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
				healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0"+ healthPotActivity.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh()*60+healthPotActivity.getOrderSpTm());
			} else {
				isorder = "1";
				// Running now: it shows the live temperature and power as newGl times 100, so a
				// level of 3 reads 300. The circle's max and progress come from makeTh and makeTm.
				healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp()
						+ healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
				healthpot_gl.setText(getString(R.string.now_power_text) + Integer.parseInt(healthPotActivity.getNewGl())*100+ getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(4);
				circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
				circle_seekbar.setProgress(healthPotActivity.getMakeTm());
				circle_seekbar.setHh(healthPotActivity.getMakeTm());
				circle_seekbar.invalidate();
			}
			// The block below then reloads gc_defBlTimer from the saved record.
			gc_defBlTimer =  healthPotActivity.getMakeTh();
		}else{
			// Not running in this mode: the readouts show idle placeholders and isorder follows
			// the saved reservation choice.
			healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "："+ "--"
					+ healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
			healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0"+ healthPotActivity.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			isorder = healthpotModelGC.getSaveOrder();
		}
		// 初始化设置为数据库的值
		gc_defGl = Integer.parseInt(healthpotModelGC.getSaveGl());
		gc_changeGl = gc_defGl;
		gc_defBlTimer = Integer.parseInt(healthpotModelGC.getSaveBlTimer());
		gc_changeBlTimer = gc_defBlTimer;
		gc_defTime = Integer.parseInt(healthpotModelGC.getSaveTime());
		gc_changeTime = gc_defTime;
		gc_hhTime = gc_defTime / 60;
		gc_hmTime = gc_defTime % 60;
		gc_defTemp = Integer.parseInt(healthpotModelGC.getSaveTemp());
		gc_changeTemp = gc_defTemp;
		gc_checkTimeHour = Integer.parseInt(healthpotModelGC.getSaveTimeHour());
		gc_checkTimeMinute = Integer.parseInt(healthpotModelGC.getSaveTimeMinute());
		healthPotActivity.healthpot_power_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The formula assumes a power bar max of 5, so it reduces to progress + 1, a level
				// from 1 to 6; progress 4 gives 5, shown as 500.
				gc_changeGl = (endGl - startGl) * progress / 5 + startGl;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Places the value label over the thumb. The division runs first, so with
				// seekBarWidth 1000 and max 5 it is 150 per step, and progress 4 gives 600 + 120 =
				// 720.
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_power_checked.setText(gc_changeGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
			}
		});
		// Max 15 gives one step per minute over 5..20: progress 7 gives 12.
		healthPotActivity.healthpot_bltimer_seekbar.setMax(15);
		healthPotActivity.healthpot_bltimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gc_changeBlTimer = (endBlTimer - startBlTimer) * progress / 15 + startBlTimer;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
				// Splits a minute count into hours and minutes for the label. In the 5..20 range
				// the hour part is 0, so the label is minutes only.
				if (gc_changeBlTimer / 60 > 0 && gc_changeBlTimer % 60 != 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(gc_changeBlTimer / 60 + healthPotActivity.getString(R.string.time_unit) + gc_changeBlTimer % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (gc_changeBlTimer / 60 > 0 && gc_changeBlTimer % 60 == 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(gc_changeBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(gc_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
				}
			}
		});
		// Max 30 gives one step per degree over 60..90: progress 10 gives 70.
		healthPotActivity.healthpot_heatpt_seekbar.setMax(30);
		healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gc_changeTemp = (endTemp - startTemp) * progress / 30 + startTemp;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(gc_changeTemp + healthPotActivity.getString(R.string.temperature_unit));
			}
		});
		// Max 480 gives one step per minute over 0..480, so progress equals gc_changeTime.
		healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
		healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gc_changeTime = (endTime - startTime) * progress / 480 + startTime;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
				// 90 shows as 1 hour 30 minutes, 120 as 2 hours and 45 as 45 minutes. Zero uses
				// the last branch and shows 0 minutes.
				if (gc_changeTime / 60 > 0 && gc_changeTime % 60 > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(gc_changeTime / 60 + healthPotActivity.getString(R.string.time_unit) + gc_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else {
					if (gc_changeTime / 60 > 0 && gc_changeTime % 60 == 0) {
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(gc_changeTime / 60 + healthPotActivity.getString(R.string.time_unit));
					} else {
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(gc_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
					}
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void receiveMsg(Object message) {

	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	/**
	 * Sends the committed values, not the pending ones, so settings the panel has not yet
	 * confirmed with OK are not sent.
	 */
	private void doclick() {
		// 当前已在果茶模式下制作时，发送的模式位为000000
		if ("001001".equals(healthPotActivity.getMakeMd())) {
			mode = "000000";
			isorder = "1";
		}
		// Bits in order: isRemoval, isorder, mode. Defaults give "11001001", which is 201 in
		// binary.
		StringBuilder sb = new StringBuilder();
		sb.append(isRemoval);
		sb.append(isorder);
		sb.append(mode);
		// Each parameter goes to hex and back, which for a non-negative int gives the same value,
		// so total is the four fixed constants plus the plain sum of the parameters and the status
		// value. With the defaults that is 10+5+60+8+0+0+0+201 = 284 on top of the constants.
		Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("02", 16) + Long.parseLong("E0", 16) + Long.parseLong(Long.toHexString(gc_defBlTimer), 16) + Long.parseLong(Long.toHexString(gc_defGl), 16) + Long.parseLong(Long.toHexString(gc_defTemp), 16) + Long.parseLong(Long.toHexString(gc_hhTime), 16) + Long.parseLong(Long.toHexString(gc_hmTime), 16) + Long.parseLong(Long.toHexString(gc_checkTimeHour), 16) + Long.parseLong(Long.toHexString(gc_checkTimeMinute), 16) + Long.parseLong(Long.toHexString(Integer.parseInt(sb.toString(), 2)), 16);
		// The activity does the actual send and receives the status string and the sum from this
		// method.
		healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, gc_defBlTimer, gc_defGl, gc_defTemp, gc_hhTime, gc_hmTime, gc_checkTimeHour, gc_checkTimeMinute, sb.toString(), total);
		// Restores the mode bits so that a temporary "000000" is not kept for the next send.
		// isorder is not restored here.
		mode = "001001";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_seekbar:
			// Ignored while the activity's isShowView flag is set.
			if (!healthPotActivity.isShowView) {
					// 如果当前正在工作模式下则弹出提示框，询问是否切换当前模式为制作模式
					if (healthPotActivity.isBengin()) {
						// The button labelled with the cancel text does nothing. The button
						// labelled with the OK text sends.
						new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog)).setTitle(getResources().getString(R.string.ysh_model)).setMessage(getResources().getString(R.string.snj_delete_model)).setPositiveButton(getResources().getString(R.string.timerset_set_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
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
			// Preloads the time picker with the stored reservation so it opens on the current
			// value.
			healthPotActivity.setTimePacketTime(gc_checkTimeHour, gc_checkTimeMinute);
			healthPotActivity.setTimePacketVisibility(View.VISIBLE);
			break;
		case R.id.make_tv:
			// While the device runs this mode the panel is not opened, so running parameters
			// cannot be edited from here.
			if(healthPotActivity.getDefMode()==4){
				Toast.makeText(getActivity(), "养生壶正在果茶模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
			}else{
				healthPotActivity.setModelPacketVisibility(View.VISIBLE);
				healthPotActivity.initModelChage(3);
				int nowGl = gc_defGl;
				// The inverse of the listener formula, so the bar opens on the committed value:
				// level 5 gives (5-1)*5/5 = 4.
				healthPotActivity.healthpot_power_seekbar.setProgress((nowGl - startGl) * 5 / (endGl - startGl));
				healthPotActivity.healthpot_seekbar_power_checked.setText((nowGl)*100 +healthPotActivity.getString(R.string.healthpot_power_unit));
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Same offset as the listener, step width times progress plus 120, so the label
				// lines up before any drag.
				paramsStrength.leftMargin = ((nowGl - startGl) * 5 / (endGl - startGl)) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
				int nowBlTimer = gc_defBlTimer;
				// 10 minutes gives (10-5)*15/15 = 5.
				healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer - startBlTimer) * 15 / (endBlTimer - startBlTimer));
				if (nowBlTimer / 60 > 0 && nowBlTimer % 60 != 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit) + nowBlTimer % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (nowBlTimer / 60 > 0 && nowBlTimer % 60 == 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
				}
				RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthBl.leftMargin = ((nowBlTimer - startBlTimer) * 15 / (endBlTimer - startBlTimer)) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);
				int nowTemp = gc_defTemp;
				// 60 degrees gives progress 0, so the label sits at the 120 margin.
				healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp - startTemp) * 30 / (endTemp - startTemp));
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp + healthPotActivity.getString(R.string.temperature_unit));
				RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthTemp.leftMargin = ((nowTemp - startTemp) * 30 / (endTemp - startTemp)) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrengthTemp);
				int nowTime = gc_defTime;
				// With bounds 0..480 and max 480 this is just the minutes. It also resets
				// gc_hhTime and gc_hmTime from gc_defTime.
				healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime - startTime) * 480 / (endTime - startTime));
				gc_hhTime = gc_defTime / 60;
				gc_hmTime = gc_defTime % 60;
				if (gc_hhTime > 0 && gc_hmTime > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(gc_hhTime + healthPotActivity.getString(R.string.time_unit) + gc_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (gc_hhTime > 0 && gc_hmTime == 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(gc_hhTime + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(gc_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
				}
				RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthTime.leftMargin = (((nowTime - startTime) * 480) / (endTime - startTime)) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
			}
			break;
		case R.id.healthpot_make:
			DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "shuiguocha.html");
			break;
		case R.id.healthpot_time_cancel_tv:
			// Cancelling the time picker clears any reservation and saves start-now, not the
			// earlier choice. The stored hour and minute are kept.
			isorder = "1";
				// The record is assumed to exist, since onCreateView saves one when it is missing.
				HealthpotModel healthpotModel2 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001001");
				healthpotModel2.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_time_ok_tv:
			gc_checkTimeHour = healthPotActivity.getTimePacketHour();
			gc_checkTimeMinute = healthPotActivity.getTimePacketMinute();
			// A time of 0:00 means no reservation. Any other time makes the next send a
			// reservation.
			if (gc_checkTimeHour == 0 && gc_checkTimeMinute == 0) {
				isorder = "1";
			} else {
				isorder = "0";
			}
				HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001001");
				healthpotModel1.setSaveTimeHour(gc_checkTimeHour + "");
				healthpotModel1.setSaveTimeMinute(gc_checkTimeMinute + "");
				healthpotModel1.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_cancel_tv:
			// Discards the bar edits by copying the committed values back into the pending ones.
			gc_changeGl = gc_defGl;
			gc_changeBlTimer = gc_defBlTimer;
			gc_changeTemp = gc_defTemp;
			gc_changeTime = gc_defTime;
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_ok_tv:
			// Commits the pending values and splits the time again: 150 minutes gives 2 and 30.
			gc_defGl = gc_changeGl;
			gc_defBlTimer = gc_changeBlTimer;
			gc_defTemp = gc_changeTemp;
			gc_defTime = gc_changeTime;
			gc_hhTime = gc_changeTime / 60;
			gc_hmTime = gc_changeTime % 60;
			HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001001");
			// Only the four seek-bar settings are saved here. The reservation fields are saved by
			// the time panel.
			healthpotModel.setSaveGl(gc_defGl + "");
			healthpotModel.setSaveBlTimer(gc_defBlTimer + "");
			healthpotModel.setSaveTemp(gc_defTemp + "");
			healthpotModel.setSaveTime(gc_defTime + "");
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
			Log.e("======果茶模式======", "=gc_defGl=" + gc_defGl + "=gc_defBlTimer=" + gc_defBlTimer + "=gc_defTemp=" + gc_defTemp + "=gc_defTime=" + gc_defTime);
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Avoids clearing a newer instance that getInstanceFragment may have created after this
		// one.
		if (healthPotGCFragment == this) {
			healthPotGCFragment = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the platform Fragment's private child manager field to null
			// after detach. If the field is missing or not accessible, the exception is rethrown
			// as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
