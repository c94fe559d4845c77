/*
 * Settings and start/stop screen for one health-pot mode, stored in the local database under the
 * device MAC and the mode code "000101". onCreateView makes sure a stored row exists. initview
 * runs again each time the fragment is shown: it reloads power, keep-warm time, temperature,
 * cooking time and reservation from that row, and binds the host activity's seekbars and OK/cancel
 * buttons to this fragment. Seekbars write pending dt_change* values; OK commits them to the
 * dt_def* fields and the database, and cancel restores them. Tapping the circular view calls
 * doclick, which packs the dt_def* values, a mode-bit string and their sum for the activity's
 * sendSwitch.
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

public class HealthPotDTFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener, View.OnClickListener {

	/**
	 * Instance handed out by getInstanceFragment; onDestroy clears it only when it still refers to
	 * the fragment being destroyed, so a newer instance is not dropped.
	 */
	private static HealthPotDTFragment healthPotDTFragment;

	private HealthPotActivity healthPotActivity;
	/**
	 * Cached database row for this MAC and mode code; each handler that writes to it looks it up
	 * again first instead of relying on this copy.
	 */
	private HealthpotModel healthpotModelDT;/**模式值对象*/

	public HealthPotCircleSeekBar circle_seekbar;

	public TextView healthpot_wd;
	public TextView healthpot_gl;
	public TextView healthpot_bwtimer_textView;
	private TextView change_time_tv;
	private TextView make_tv;
	private TextView healthpot_make;

	/**
	 * Low six characters of the mode-bit string built in doclick; doclick may switch it to
	 * "000000" for one send and always sets it back to "000101" afterwards.
	 */
	private String mode = "000101";//默认模式
	/**
	 * Second character of the mode-bit string: "0" while a reservation is set, "1" otherwise;
	 * written to the database as saveOrder.
	 */
	private String isorder = "1";//默认预约关闭
	/**
	 * First character of the mode-bit string; nothing in this class changes it.
	 */
	private String isRemoval = "1";
	/**电功率*/
	private int startGl = 1;//电功率开始值
	private int endGl = 6;//电功率结束值
	/**
	 * The dt_def* values are the confirmed settings that doclick sends and the database stores,
	 * while dt_change* track the seekbar until OK copies them over or cancel discards them; the
	 * keep-warm, cooking-time and temperature groups below pair up the same way.
	 */
	private int dt_defGl = 3;//默认电功率值
	private int dt_changeGl = 3;//修改电功率值
	/**模式时间*/
	private int startBlTimer = 5;//保温开始时间
	private int endBlTimer = 120;//保温结束时间
	private int dt_defBlTimer = 40;//默认保温时间值
	private int dt_changeBlTimer = 40;//修改保温时间值
	/**煮汤时间*/
	private int startTime = 0;//煮汤开始时间
	private int endTime = 480;//煮汤结束时间
	/**
	 * Cooking minutes split into hours and minutes for sending, e.g. 480 gives 8 and 0, 95 gives 1
	 * and 35.
	 */
	private int dt_hhTime = 0;//默认煮汤时间 时判断 DT
	private int dt_hmTime = 0;// 默认煮汤时间 分判断 DT
	private int dt_defTime = 480;//默认煮汤时间值
	private int dt_changeTime = 480;//修改煮汤时间值
	/**温度*/
	private int startTemp = 60;//温度开始值
	private int endTemp = 90;//温度结束值
	private int dt_defTemp = 70;//默认温度值
	private int dt_changeTemp = 70;//修改温度值
	/**预约时间*/
	private int dt_checkTimeHour = 0;//预约HH
	private int dt_checkTimeMinute = 0;//预约MM

	/**
	 * This lazily creates one instance kept in a static field, cleared in onDestroy, so every caller
	 * gets the same fragment until then. There is no locking, so call it from the main thread.
	 */
	public static HealthPotDTFragment getInstanceFragment() {
		if (healthPotDTFragment == null) healthPotDTFragment = new HealthPotDTFragment();
		return healthPotDTFragment;
	}

	/**
	 * 温度
	 */
	public TextView getHealthpot_wd() {
		return healthpot_wd;
	}

	/**
	 * 电功率
	 */
	public TextView getHealthpot_gl() {
		return healthpot_gl;
	}

	/**
	 * 圆形进度条
	 */
	public HealthPotCircleSeekBar getCircle_seekbar() {
		return circle_seekbar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails unless the host is HealthPotActivity, which owns most of the widgets and
		// state this fragment uses.
		healthPotActivity = (HealthPotActivity) getActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===炖汤模式===", "=======" + hidden);
		// Reloads stored values and re-binds the activity's shared controls each time this
		// fragment becomes visible, making it their click and seek handler again.
		if (!hidden) initview();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_health_pot_dt,
				container, false);
		healthpot_wd = (TextView)rootView.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView)rootView.findViewById(R.id.healthpot_gl);
		circle_seekbar = (HealthPotCircleSeekBar)rootView.findViewById(R.id.circle_seekbar);
		change_time_tv = (TextView)rootView.findViewById(R.id.change_time_tv);
		make_tv = (TextView)rootView.findViewById(R.id.make_tv);
		healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_make);

		healthpot_bwtimer_textView = (TextView) rootView.findViewById(R.id.healthpot_bwtimer_textView);

		isorder = "1";
		// The row is keyed by MAC plus mode code, so each device keeps its own settings for this
		// mode.
		healthpotModelDT = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000101");
		// On first use for a device, a row is saved whose values match the field defaults: power
		// 3, keep-warm 40, temperature 70, cooking time 480, reservation off at 0:00.
		if (healthpotModelDT == null) {
			HealthpotModel healthpotModelDT = new HealthpotModel();
			healthpotModelDT.setDevMac(healthPotActivity.getMac());
			healthpotModelDT.setModel("000101");
			healthpotModelDT.setSaveOrder("1");
			healthpotModelDT.setSaveRemoval("1");
			healthpotModelDT.setSaveGl("3");
			healthpotModelDT.setSaveBlTimer("40");
			healthpotModelDT.setSaveTemp("70");
			healthpotModelDT.setSaveTime("480");
			healthpotModelDT.setSaveTimeHour("0");
			healthpotModelDT.setSaveTimeMinute("0");
			HealthpotDao.saveHealthpot(getActivity(), healthpotModelDT);
		}
		initview();
		return rootView;
	}

	/**
	 * 界面设置
	 */
	private void initview() {
		// Looked up again so values saved by the OK handlers are picked up when the fragment is
		// shown.
		healthpotModelDT = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000101");
		change_time_tv.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		healthpot_make.setOnClickListener(this);
		// These buttons belong to the activity; setOnClickListener replaces any earlier listener,
		// so this fragment becomes their only click handler.
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
		circle_seekbar.setOnClickListener(this);
		// Mode 6 is the state in which the make_tv handler refuses edits; setBengin(true) makes a
		// tap on the circle ask for confirmation before doclick.
		if (healthPotActivity.getDefMode() == 6) {
			healthPotActivity.setBengin(true);
			// Reservation pending: live readings show "--" and 0, and the circle is given the
			// reservation time in minutes, e.g. 1 hour 20 minutes gives 80.
			if ("0".equals(healthPotActivity.getIsOrder())) {
				isorder = "0";//开启
				healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));//设置当前温度
				healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
				healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));//设置当前功率
				healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
			} else {
				isorder = "1";
				healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp() + healthPotActivity.getString(R.string.temperature_unit));//设置当前温度
				healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
				// The activity's power value is a string multiplied by 100 for display, e.g. "4"
				// is shown as 400.
				healthpot_gl.setText(getString(R.string.now_power_text) + Integer.parseInt(healthPotActivity.getNewGl()) * 100 + getString(R.string.healthpot_power_unit));//设置当前功率
				healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(4);
				// The circle's maximum comes from getMakeTh and its progress from getMakeTm.
				circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
				circle_seekbar.setProgress(healthPotActivity.getMakeTm());
				circle_seekbar.setHh(healthPotActivity.getMakeTm());
				circle_seekbar.invalidate();
			}
			// Used only to format this label before the field is reloaded from the database below,
			// e.g. 90 shows 1 hour 30 minutes, 120 shows 2 hours, 40 shows 40 minutes.
			dt_defBlTimer = healthPotActivity.getMakeTh();
			if (dt_defBlTimer / 60 > 0 && dt_defBlTimer % 60 != 0) {
				healthpot_bwtimer_textView.setText((dt_defBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (dt_defBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
			} else if (dt_defBlTimer / 60 > 0 && dt_defBlTimer % 60 == 0) {
				healthpot_bwtimer_textView.setText((dt_defBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
			} else {
				healthpot_bwtimer_textView.setText(dt_defBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
			}
		} else {
			healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
			healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			healthpot_bwtimer_textView.setText("--" + healthPotActivity.getString(R.string.healthpot_minute));
			// When not running, the reservation flag comes from the stored row.
			isorder = healthpotModelDT.getSaveOrder();
		}
		//从数据库中赋初值
		dt_defGl = Integer.parseInt(healthpotModelDT.getSaveGl());
		// Pending values start equal to the stored ones; each parseInt throws
		// NumberFormatException if a stored string is not a number.
		dt_changeGl = dt_defGl;
		dt_defBlTimer = Integer.parseInt(healthpotModelDT.getSaveBlTimer());
		dt_changeBlTimer = dt_defBlTimer;
		dt_defTime = Integer.parseInt(healthpotModelDT.getSaveTime());
		dt_changeTime = dt_defTime;
		// Kept in step with dt_defTime so doclick can send hours and minutes without opening the
		// settings panel first.
		dt_hhTime = dt_defTime / 60;
		dt_hmTime = dt_defTime % 60;
		dt_defTemp = Integer.parseInt(healthpotModelDT.getSaveTemp());
		dt_changeTemp = dt_defTemp;
		dt_checkTimeHour = Integer.parseInt(healthpotModelDT.getSaveTimeHour());
		dt_checkTimeMinute = Integer.parseInt(healthpotModelDT.getSaveTimeMinute());

		//选中seekbar后的响应
		healthPotActivity.healthpot_power_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			                              boolean fromUser) {
				// Power seekbar steps 0 to 5 map onto 1 to 6, e.g. progress 2 gives 5*2/5+1 = 3,
				// shown as 300.
				dt_changeGl = (endGl - startGl) * progress / 5 + startGl;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Moves the value label above the thumb; the usable width divided by max is
				// truncated first, e.g. width 1000 and max 5 give 150 per step, so progress 2 sits
				// at 420.
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_power_checked.setText(dt_changeGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
			}
		});

		// With 115 steps over a 115-minute span, each step is one minute, so progress p gives p+5
		// and the range is 5 to 120.
		healthPotActivity.healthpot_bltimer_seekbar.setMax(115);
		healthPotActivity.healthpot_bltimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			                              boolean fromUser) {
				dt_changeBlTimer = (endBlTimer - startBlTimer) * progress / 115 + startBlTimer;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
				// Same hour/minute formatting as the keep-warm label in initview, e.g. 65 shows 1
				// hour 5 minutes.
				if (dt_changeBlTimer / 60 > 0 && dt_changeBlTimer % 60 != 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText((dt_changeBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + dt_changeBlTimer % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (dt_changeBlTimer / 60 > 0 && dt_changeBlTimer % 60 == 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText((dt_changeBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(dt_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
				}
			}
		});

		// Thirty steps over a 30-degree span, so progress p gives p+60, from 60 to 90.
		healthPotActivity.healthpot_heatpt_seekbar.setMax(30);
		healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			                              boolean fromUser) {
				dt_changeTemp = (endTemp - startTemp) * progress / 30 + startTemp;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(dt_changeTemp + healthPotActivity.getString(R.string.temperature_unit));
			}
		});

		// One step per minute starting at 0, so progress equals the cooking time in minutes, up to
		// 480.
		healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
		healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			                              boolean fromUser) {
				dt_changeTime = (endTime - startTime) * progress / 480 + startTime;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax() * progress + 120;
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
				if (dt_changeTime / 60 > 0 && dt_changeTime % 60 > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(dt_changeTime / 60 + healthPotActivity.getString(R.string.time_unit) + dt_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (dt_changeTime / 60 > 0 && dt_changeTime % 60 == 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(dt_changeTime / 60 + healthPotActivity.getString(R.string.time_unit));
				} else {
					// Under an hour only the minutes are shown, so progress 0 shows 0 minutes.
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(dt_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				}
			}
		});
	}

	@Override
	public void receiveMsg(Object message) {

	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler go on to its own handleMessage.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.make_tv://设置
				// Editing is refused while the activity reports mode 6, the same state that marks
				// the run as started in initview.
				if (healthPotActivity.getDefMode() == 6) {
					Toast.makeText(getActivity(), "养生壶正在炖汤模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
					return;
				}
				int nowGl = dt_defGl;
				//电功率
				healthPotActivity.healthpot_power_seekbar.setProgress((nowGl - startGl) * 5 / (endGl - startGl));
				healthPotActivity.healthpot_seekbar_power_checked.setText(nowGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (nowGl - startGl) * 5 / (endGl - startGl) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);

				//保温时间
				int nowBlTimer = dt_defBlTimer;
				// Inverse of the keep-warm mapping, e.g. 40 minutes gives progress 35.
				healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer - startBlTimer) * 115 / (endBlTimer - startBlTimer));
				if (nowBlTimer / 60 > 0 && nowBlTimer % 60 != 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit) + nowBlTimer % 60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (nowBlTimer / 60 > 0 && nowBlTimer % 60 == 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
				}
				RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthBl.leftMargin = (nowBlTimer - startBlTimer) * 115 / (endBlTimer - startBlTimer) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);
				//加热温度
				int nowTemp = dt_defTemp;
				// Inverse of the temperature mapping, e.g. 70 gives progress 10.
				healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp - startTemp) * 30 / (endTemp - startTemp));
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp + healthPotActivity.getString(R.string.temperature_unit));
				RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthTemp.leftMargin = (nowTemp - startTemp) * 30 / (endTemp - startTemp) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrengthTemp);
				//加热时间
				int nowTime = dt_defTime;
				healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime - startTime) * 480 / (endTime - startTime));
				// The label's hours and minutes come from dt_changeTime, and the recomputed
				// dt_hhTime and dt_hmTime are what doclick sends next.
				dt_hhTime = dt_changeTime / 60;
				dt_hmTime = dt_changeTime % 60;
				if (dt_hhTime > 0 && dt_hmTime > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(dt_hhTime + healthPotActivity.getString(R.string.time_unit) + dt_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (dt_hhTime > 0 && dt_hmTime == 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(dt_hhTime + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(dt_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
				}
				RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthTime.leftMargin = (nowTime - startTime) * 480 / (endTime - startTime) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
				// Shows the activity's settings panel; the OK and cancel cases below close it
				// again.
				healthPotActivity.setModelPacketVisibility(View.VISIBLE);
				healthPotActivity.initModelChage((byte) 5);
				break;
			case R.id.change_time_tv://预约
				// Pre-fills the activity's time picker with the current reservation before showing
				// it.
				healthPotActivity.setTimePacketTime(dt_checkTimeHour, dt_checkTimeMinute);
				healthPotActivity.setTimePacketVisibility(View.VISIBLE);
				break;
			case R.id.circle_seekbar:
				// Taps are ignored while the activity's isShowView flag is set.
				if (!healthPotActivity.isShowView) {
					if (healthPotActivity.isBengin()) {
						// Confirmation before a started run is acted on: the positive button,
						// labelled with the cancel string, just closes the dialog, while the
						// negative one, labelled with the OK string, calls doclick.
						new AlertDialog.Builder(new ContextThemeWrapper(
								healthPotActivity, R.style.NiceAlertDialog))
								.setTitle(
										getResources().getString(
												R.string.ysh_model))
								.setMessage(
										getResources().getString(
												R.string.snj_delete_model))
								.setPositiveButton(
										getResources().getString(
												R.string.timerset_set_cancel),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												return;
											}
										})
								.setNegativeButton(
										getResources().getString(
												R.string.timerset_set_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												doclick();
											}
										}).show();
					} else {
						doclick();
					}
				}
				break;
			case R.id.healthpot_model_ok_tv: //参数确认按钮
				// Commits pending values; the split hours and minutes follow the new cooking time.
				dt_defGl = dt_changeGl;
				dt_defBlTimer = dt_changeBlTimer;
				dt_defTemp = dt_changeTemp;
				dt_defTime = dt_changeTime;
				dt_hhTime = dt_changeTime / 60;
				dt_hmTime = dt_changeTime % 60;
				//記錄修改值到数据库
				healthpotModelDT = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000101");
				healthpotModelDT.setSaveGl(dt_defGl + "");
				healthpotModelDT.setSaveBlTimer(dt_defBlTimer + "");
				healthpotModelDT.setSaveTemp(dt_defTemp + "");
				healthpotModelDT.setSaveTime(dt_defTime + "");
				HealthpotDao.updateHealthpot(getActivity(), healthpotModelDT);
				Log.e("======炖汤模式======", "=dt_defGl=" + dt_defGl + "=bz_defBlTimer=" + dt_defBlTimer + "=dt_defTemp=" + dt_defTemp + "=dt_defTime=" + dt_defTime);
				healthPotActivity.setModelPacketVisibility(View.GONE);
				break;
			case R.id.healthpot_model_cancel_tv: //参数取消按钮
				// Discards slider changes, so reopening the panel starts from the confirmed
				// values.
				dt_changeGl = dt_defGl;
				dt_changeBlTimer = dt_defBlTimer;
				dt_changeTemp = dt_defTemp;
				dt_changeTime = dt_defTime;
				healthPotActivity.setModelPacketVisibility(View.GONE);
				break;
			case R.id.healthpot_time_ok_tv: //预约确认按钮
				dt_checkTimeHour = healthPotActivity.getTimePacketHour();
				dt_checkTimeMinute = healthPotActivity.getTimePacketMinute();
				// A reservation of 0:00 counts as none, so the flag is turned off.
				if (dt_checkTimeHour == 0 && dt_checkTimeMinute == 0) {
					isorder = "1";//预约关闭
				} else {
					isorder = "0";//预约开启
				}
				healthpotModelDT = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000101");
				healthpotModelDT.setSaveTimeHour(dt_checkTimeHour + "");
				healthpotModelDT.setSaveTimeMinute(dt_checkTimeMinute + "");
				healthpotModelDT.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModelDT);
				healthPotActivity.setTimePacketVisibility(View.GONE);
				break;
			case R.id.healthpot_time_cancel_tv: //预约取消按钮
				// Turns the reservation off in the database but leaves the stored hour and minute,
				// and the dt_checkTime* fields, unchanged.
				isorder = "1";//预约关闭
				healthpotModelDT = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000101");
				healthpotModelDT.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModelDT);
				healthPotActivity.setTimePacketVisibility(View.GONE);
				break;
			case R.id.healthpot_make://制作教程
				// The help page name is appended to a base address taken from string resources.
				DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "duntang.html");
				break;
			default:
				break;
		}
	}

	/**
	 * 开始、结束事件处理
	 */
	private void doclick() {
		// When the activity's current make mode equals this mode code, this send uses "000000"
		// with reservation off, giving bits "11000000" = 192; otherwise the bits are "11000101" =
		// 197, or "10000101" = 133 with a reservation.
		if ("000101".equals(healthPotActivity.getMakeMd())) {
			mode = "000000";//设定默认模式，退出设定模式
			isorder = "1";
		}

		StringBuilder modelList = new StringBuilder();//模式位
		modelList.append(isRemoval);
		modelList.append(isorder);
		modelList.append(mode);

		// Fixed base of the sum: 0xF1 + 0xD1 + 2 + 0xE0 = 241 + 209 + 2 + 224 = 676.
		Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + 2 + Long.parseLong("E0", 16);
		// Printing as hex and parsing back as hex returns the same non-negative number, so each
		// step adds the plain value; with defaults and no reservation the total is
		// 676+40+3+70+8+0+0+0+197 = 994.
		total = total + Long.parseLong(Long.toHexString(dt_defBlTimer), 16);///保温时间
		total = total + Long.parseLong(Long.toHexString(dt_defGl), 16);//电功率，总功率为改值*100(W)
		total = total + Long.parseLong(Long.toHexString(dt_defTemp), 16);///煮汤温度
		total = total + Long.parseLong(Long.toHexString(dt_hhTime), 16);///加热时间小时
		total = total + Long.parseLong(Long.toHexString(dt_hmTime), 16);///加热时间分钟
		total = total + Long.parseLong(Long.toHexString(dt_checkTimeHour), 16);///预约小时
		total = total + Long.parseLong(Long.toHexString(dt_checkTimeMinute), 16);///预约分钟
		// The eight-character bit string is read as base 2 before being added, e.g. "11000101"
		// adds 197.
		total = total + Long.parseLong(Long.toHexString(Integer.parseInt(modelList.toString(), 2)), 16);///模式值，按二进制解析

		// dt_hhTime and dt_hmTime are set from the stored time in initview and recomputed when the
		// settings panel is opened or confirmed.
		healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, dt_defBlTimer, dt_defGl, dt_defTemp, dt_hhTime, dt_hmTime, dt_checkTimeHour, dt_checkTimeMinute, modelList.toString(), total);
		// Restored after every send, so the "000000" override applies only to the call that set
		// it.
		mode = "000101";//设定模式-炖汤模式
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance still held by the static field is cleared.
		if (healthPotDTFragment == this) {
			healthPotDTFragment = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears Fragment's private child manager field after detach so a later attach does
			// not reuse the old one; if the platform class lacks that field, the app crashes with
			// a RuntimeException.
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
