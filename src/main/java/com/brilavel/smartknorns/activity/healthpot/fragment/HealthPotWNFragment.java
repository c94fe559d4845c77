/*
 * Shows and edits one cooking mode of a health pot, the one the code's comments call milk warming.
 * Its settings live in a HealthpotDao record keyed by the activity's MAC and the model string
 * "001100". onCreateView inflates the views and seeds that record with defaults if it is missing,
 * then calls initview, which also reruns each time the fragment is unhidden. initview reloads the
 * record into fields, fills in the status text and wires the activity's shared slider and time
 * panels to this fragment. onClick keeps pending slider and timer values and writes them to the
 * DAO on OK, while a tap on the circular bar builds a command in doclick and hands it to the
 * activity's sendSwitch. One instance is shared through a static reference that onDestroy clears.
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
 * Acts as click listener for its own views and for OK/cancel buttons owned by HealthPotActivity,
 * so onClick tells them apart only by view id.
 */
public class HealthPotWNFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener,
		MinaListener, View.OnClickListener {

	/**
	 * Shared instance behind getInstanceFragment; onDestroy resets it only while it still points
	 * at the destroyed object.
	 */
	private static HealthPotWNFragment healthPotWNFragment;
	public HealthPotCircleSeekBar circle_seekbar;
	public TextView healthpot_wd, healthpot_gl;// 温度 电量text
	private HealthPotActivity healthPotActivity;
	/**
	 * Snapshot of the stored record, reloaded by initview each time the fragment is shown.
	 */
	private HealthpotModel healthpotModelWN;

	/**
	 * Low six bits of the control bit string in doclick; doclick may swap it to "000000" for one
	 * send and then restores it.
	 */
	private String mode = "001100";
	/**
	 * Second bit of the control string: "0" while a delayed start is set, "1" otherwise.
	 */
	private String isorder = "1";// 保存到数据库，是否定时，默认不定时
	/**
	 * First bit of the control string; no code here changes it.
	 */
	private String isRemoval = "1";

	/**
	 * Duration bounds in minutes; the time slider maps progress 0..100 onto 20..120.
	 */
	private int startTime = 20;// 默认最短时长
	private int endTime = 120;// 默认最长时长
	/**
	 * Hours and minutes of the committed duration, sent separately, e.g. 80 minutes gives 1 and
	 * 20.
	 */
	private int wn_hhTime = 0;//小时
	private int wn_hmTime = 20;//分钟

	/**
	 * Committed duration; wn_changeTime follows the slider and is only copied here on model OK.
	 */
	private int wn_defTime = 20;// 默认拖动滚动条的值
	private int wn_changeTime = 20;// 记录滚动拖动时间值
	/**
	 * Temperature bounds; the slider's 0..30 range maps onto 40..70, one degree per step.
	 */
	private int startTemp = 40;// 默认开始温度
	private int endTemp = 70;// 默认结束温度
	/**
	 * Committed temperature; wn_changeTemp holds the slider value until OK or cancel.
	 */
	private int wn_defTemp = 45;// 默认温度
	private int wn_changeTemp = 45;// 记录滚动拖动温度值

	private TextView change_time_tv;// 时间设置text
	/**
	 * Delayed-start hour and minute; 0:00 means no timer.
	 */
	private int wn_checkTimeHour = 0;
	private int wn_checkTimeMinute = 0;
	private TextView make_tv;
	private TextView healthpot_make;

	/**
	 * 温奶模式单例
	 */
	public static HealthPotWNFragment getInstanceFragment() {
		// Every call returns the same instance, created on the first call, until it is destroyed.
		if (healthPotWNFragment == null) {
			healthPotWNFragment = new HealthPotWNFragment();
		}
		return healthPotWNFragment;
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
		// The host must be HealthPotActivity, otherwise this cast throws ClassCastException; every
		// later method relies on this reference.
		healthPotActivity = (HealthPotActivity) getActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===温奶模式===", "=======" + hidden);
		if (!hidden) {
			// Rebuilds state from the stored record and the activity's running mode whenever the
			// screen is shown again.
			initview();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_health_pot_wn, container, false);
		// 控件实例化
		healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
		circle_seekbar = (HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
		change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
		make_tv = (TextView) rootView.findViewById(R.id.make_tv);
		healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_make);

		isorder = "1";
		// Seeds the record on first use so initview's lookup finds it; the defaults match the
		// fields' starting values (45°, 20 minutes, no timer).
		healthpotModelWN = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001100");
		if (healthpotModelWN == null) {
			HealthpotModel healthpotModelWN = new HealthpotModel();
			healthpotModelWN.setDevMac(healthPotActivity.getMac());// 添加mac地址
			healthpotModelWN.setModel("001100");
			healthpotModelWN.setSaveOrder("1");
			healthpotModelWN.setSaveRemoval("1");
			healthpotModelWN.setSaveGl("255");
			healthpotModelWN.setSaveBlTimer("" + 255);
			healthpotModelWN.setSaveTemp("45");
			healthpotModelWN.setSaveTime("20");
			healthpotModelWN.setSaveTimeHour("0");
			healthpotModelWN.setSaveTimeMinute("0");
			HealthpotDao.saveHealthpot(getActivity(), healthpotModelWN);
		}
		initview();

		return rootView;
	}

	private void initview() {
		// Assumes the record exists, which onCreateView guarantees before the first call.
		healthpotModelWN = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001100");
		isorder = healthpotModelWN.getSaveOrder();
		// 点击事件
		change_time_tv.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		healthpot_make.setOnClickListener(this);
		// Reassigning the activity's shared buttons here routes their clicks to this fragment
		// after each initview.
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
		circle_seekbar.setOnClickListener(this);

		// 8 is the mode value the activity reports while this mode runs; only then are live
		// readings shown, otherwise placeholders.
		if (healthPotActivity.getDefMode() == 8) {// 温奶模式
			healthPotActivity.setBengin(true);
			// 判断是否处于定时状态
			if ("0".equals(healthPotActivity.getIsOrder())) {
				isorder = "0";
				healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--"
						+ healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
				healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + 0
						+ healthPotActivity.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
				circle_seekbar.invalidate();
			} else {
				isorder = "1";
				healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp()
						+ healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
				// Power is the activity's stored value times 100, e.g. "3" shows 300; a
				// non-numeric value makes parseInt throw.
				healthpot_gl.setText(getString(R.string.now_power_text)
						+ Integer.parseInt(healthPotActivity.getNewGl()) * 100
						+ getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(2);
			}
		} else {
			healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--"
					+ healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
			healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + 0
					+ healthPotActivity.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
		}
		// Stored strings are parsed back into fields; a saved "80" splits into 1 hour and 20
		// minutes.
		wn_defTime = Integer.parseInt(healthpotModelWN.getSaveTime());
		wn_changeTime = wn_defTime;
		wn_hhTime = wn_defTime / 60;
		wn_hmTime = wn_defTime % 60;
		wn_defTemp = Integer.parseInt(healthpotModelWN.getSaveTemp());
		wn_changeTemp = wn_defTemp;
		wn_checkTimeHour = Integer.parseInt(healthpotModelWN.getSaveTimeHour());
		wn_checkTimeMinute = Integer.parseInt(healthpotModelWN.getSaveTimeMinute());
		// 模式温度 seekBar滑动监听函数//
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
				// Progress 5 gives 30*5/30+40 = 45°; progress 30 gives 70°.
				wn_changeTemp = (int) ((endTemp - startTemp) * progress / 30) + startTemp;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Moves the value label right of a 120-pixel start in proportion to progress so it
				// tracks the thumb.
				paramsStrength.leftMargin = (int) (120 + (healthPotActivity.seekBarWidth - 250)
						/ healthPotActivity.healthpot_heatpt_seekbar.getMax() * progress);
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(wn_changeTemp
						+ healthPotActivity.getString(R.string.temperature_unit));
			}
		});
		// 模式时长 seekBar滑动监听函数//
		healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 30 gives 100*30/100+20 = 50 minutes; progress 100 gives 120.
				wn_changeTime = (int) ((endTime - startTime) * progress / 100) + startTime;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (int) (120 + (healthPotActivity.seekBarWidth - 250)
						/ healthPotActivity.healthpot_heattimer_seekbar.getMax() * progress);
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
				// Formats the label as hours and minutes: 80 shows 1 h 20 min, 120 shows 2 h, 50
				// shows 50 min.
				if (wn_changeTime / 60 > 0 && wn_changeTime % 60 > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(wn_changeTime / 60
							+ healthPotActivity.getString(R.string.time_unit) + wn_changeTime % 60
							+ healthPotActivity.getString(R.string.healthpot_minute));
				} else if (wn_changeTime / 60 > 0 && wn_changeTime % 60 == 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(wn_changeTime / 60
							+ healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(wn_changeTime % 60
							+ healthPotActivity.getString(R.string.healthpot_minute));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.circle_seekbar:
			// Taps are ignored while the activity's isShowView flag is set.
			if (!healthPotActivity.isShowView) {
				if (healthPotActivity.isBengin()) {// 是否有模式进行
					// If a mode is already running, asks first; the button labelled cancel just
					// closes, the one labelled OK sends via doclick.
					new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog))
							.setTitle(getResources().getString(R.string.ysh_model))
							.setMessage(getResources().getString(R.string.snj_delete_model))
							.setPositiveButton(getResources().getString(R.string.timerset_set_cancel),
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
											// 关闭AlertDialog
										}
									})
							.setNegativeButton(getResources().getString(R.string.timerset_set_ok),
									new AlertDialog.OnClickListener() {// 添加普通按钮
										@Override
										public void onClick(DialogInterface dialog, int which) {
											doclick();
										}
									}).show();
				} else {
					// 发送设置模式
					doclick();
				}
			}
			break;
		case R.id.change_time_tv:
			// Opens the activity's time picker preset to the stored delayed-start time.
			healthPotActivity.setTimePacketTime(wn_checkTimeHour, wn_checkTimeMinute);
			healthPotActivity.setTimePacketVisibility(View.VISIBLE);
			break;
		case R.id.make_tv:
			// Parameters are locked while this mode runs; the else branch only shows a toast.
			if (healthPotActivity.getDefMode() != 8) {
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				int nowTemp = wn_defTemp;
				healthPotActivity.healthpot_heatpt_seekbar
						.setProgress((int) ((nowTemp - startTemp) * 30 / (endTemp - startTemp)));
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp
						+ healthPotActivity.getString(R.string.temperature_unit));

				paramsStrength.leftMargin = (int) (120 + (nowTemp - startTemp) * 30 / (endTemp - startTemp)
						* ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()));
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);

				int nowTime = wn_defTime;
				// Inverse of the time mapping: 20 minutes gives progress 0, 120 gives 100.
				healthPotActivity.healthpot_heattimer_seekbar.setProgress((int) ((nowTime - startTime) * 100
						/ (endTime - startTime)));
				wn_hhTime = wn_defTime / 60;
				wn_hmTime = wn_defTime % 60;
				if (wn_hhTime > 0 && wn_hmTime > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText((wn_hhTime
							+ healthPotActivity.getString(R.string.time_unit) + wn_hmTime + healthPotActivity
							.getString(R.string.healthpot_minute)));
				} else if (wn_hhTime > 0 && wn_hmTime == 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText((wn_hhTime + healthPotActivity
							.getString(R.string.time_unit)));
				} else {
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText((wn_hmTime + healthPotActivity
							.getString(R.string.healthpot_minute)));
				}
				RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrengthTime.leftMargin = (int) (120 + (nowTime - startTime) * 100 / (endTime - startTime)
						* ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()));
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
				healthPotActivity.setModelPacketVisibility(View.VISIBLE);
				healthPotActivity.initModelChage(7);
			} else {
				Toast.makeText(getActivity(), "养生壶正在温奶模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.healthpot_make:
			DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "wennai.html");
			break;
		case R.id.healthpot_model_cancel_tv:

			// Discards slider changes by restoring the committed values.
			wn_changeTemp = wn_defTemp;
			wn_changeTime = wn_defTime;
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_ok_tv:

			// Commits slider values and splits the duration for doclick; only time and temperature
			// are written to the record.
			wn_defTemp = wn_changeTemp;
			wn_defTime = wn_changeTime;
			wn_hhTime = wn_changeTime / 60;
			wn_hmTime = wn_changeTime % 60;
			HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
					healthPotActivity.getMac(), "001100");
			healthpotModel.setSaveTime("" + wn_defTime);
			healthpotModel.setSaveTemp("" + wn_defTemp);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
			Log.e("======温奶模式======", "=wn_defGl==wn_defTemp=" + wn_defTemp + "=wn_defTime=" + wn_defTime);
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		case R.id.healthpot_time_cancel_tv:
			// Cancel turns the timer off but keeps the stored hour and minute.
			isorder = "1";
			HealthpotModel healthpotModel2 = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
					healthPotActivity.getMac(), "001100");
			healthpotModel2.setSaveOrder(isorder);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);

			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_time_ok_tv:

			wn_checkTimeHour = healthPotActivity.getTimePacketHour();
			wn_checkTimeMinute = healthPotActivity.getTimePacketMinute();
			// A picked 0:00 counts as no delayed start.
			if (wn_checkTimeHour == 0 && wn_checkTimeMinute == 0) {
				isorder = "1";
			} else {
				isorder = "0";
			}
			HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
					healthPotActivity.getMac(), "001100");
			healthpotModel1.setSaveTimeHour("" + wn_checkTimeHour);
			healthpotModel1.setSaveTimeMinute("" + wn_checkTimeMinute);
			healthpotModel1.setSaveOrder(isorder);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);

			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击发送模式
	 */
	private void doclick() {
		// When the activity's make mode equals this model string, sends mode bits "000000" with
		// the timer bit forced to "1", giving "11000000" = 192 instead of "11001100" = 204.
		if ("001100".equals(healthPotActivity.getMakeMd())) {
			mode = "000000";
			isorder = "1";
		}
		StringBuilder stringBuilder = new StringBuilder();
		// Eight-character bit string: removal bit, timer bit, six mode bits; parsed as binary
		// below.
		stringBuilder.append(isRemoval).append(isorder).append(mode);
		// Sums fixed byte values, the two 255 values, temperature, duration, delay and the control
		// byte; each hex round trip leaves its value unchanged, so 45°, 0 h 20, no timer and byte
		// 204 add 255+255+45+0+20+0+0+204 to the fixed part.
		Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("02", 16)
				+ Long.parseLong("E0", 16) + Long.parseLong(Long.toHexString(255L), 16)
				+ Long.parseLong(Long.toHexString(255L), 16) + Long.parseLong(Long.toHexString(wn_defTemp), 16)
				+ Long.parseLong(Long.toHexString(wn_hhTime), 16) + Long.parseLong(Long.toHexString(wn_hmTime), 16)
				+ Long.parseLong(Long.toHexString(wn_checkTimeHour), 16)
				+ Long.parseLong(Long.toHexString(wn_checkTimeMinute), 16)
				+ Long.parseLong(Long.toHexString(Integer.parseInt(stringBuilder.toString(), 2)), 16);
		// wn_hhTime and wn_hmTime follow the saved duration; initview, model OK and make_tv
		// update them.
		healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, 255L, 255L, wn_defTemp, wn_hhTime,
				wn_hmTime, wn_checkTimeHour, wn_checkTimeMinute, stringBuilder.toString(), total);
		// Restores the mode bits so an override applies only to this send.
		mode = "001100";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A newer instance may already be the shared one; clearing it unconditionally would drop
		// that reference.
		if (healthPotWNFragment == this) {
			healthPotWNFragment = null;
		}
	}

	/**
	 * 通过反射清除mChildFragmentManager引用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears a private field of the framework Fragment class by reflection; if the field
			// is absent or inaccessible, the error is rethrown unchecked from onDetach.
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
