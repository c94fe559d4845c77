/*
 * Runs the keep-warm mode screen of a health pot. It loads or creates the settings record stored
 * for the device MAC under mode code "000111", then shows the current temperature, power and dial
 * state, which it reads from the host activity. Seekbars in activity-owned panels change pending
 * values (bw_change*), and these move into the committed values (bw_def*) and the database only
 * when the OK buttons are tapped. Tapping the dial builds a flag bit string and a byte-sum
 * checksum and passes the command to the activity's sendSwitch. onCreate must run before
 * onCreateView because every later step uses the cached activity, and initview runs again each
 * time the fragment is shown.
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
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.model.HealthpotModel;

import java.lang.reflect.Field;

import org.apache.mina.core.session.IoSession;

/**
 * Of the implemented interfaces, only OnClickListener does any work here; the Handler, Mina and
 * timeout callbacks have empty bodies.
 */
public class HealthPotBWFragment extends Fragment implements Handler.Callback,
		MinaResponseTimeOutListener, MinaListener, View.OnClickListener {

	/**
	 * The shared instance that getInstanceFragment returns; onDestroy clears it only when the
	 * destroyed fragment is this instance.
	 */
	private static HealthPotBWFragment healthPotBWFragment = null;

	/**
	 * Returns one shared instance until it is destroyed, so its fields, including the saved
	 * hour/minute and the activity from onCreate, carry over between hide and show.
	 */
	public static HealthPotBWFragment getInstanceFragment() {
		if (healthPotBWFragment == null) {
			healthPotBWFragment = new HealthPotBWFragment();
		}
		return healthPotBWFragment;
	}

	/**
	 * Six-bit mode part of the flag string, appended last in doclick; doclick sets it to "000000"
	 * for one send and then puts "000111" back.
	 */
	private String mode = "000111";//保温模式
	/**
	 * "0" when timed water output is set and "1" when it is not; it is set from the activity's
	 * state, the saved record or the time panel, and becomes the second bit of the flag string.
	 */
	private String isorder = "1";//定时出水
	/**
	 * Never changed, so the first bit of the flag string is always 1.
	 */
	private String isRemoval = "1";//是否驱垢
	/**
	 * With 0 to 480 and a seekbar max of 480, each step of the duration seekbar is one minute.
	 */
	private int startTime = 0;//左侧时间
	private int endTime = 480;//最右侧时间
	private int bw_hhTime = 8;//左侧时
	private int bw_hmTime = 0;//左侧分
	/**
	 * The starting value 480 matches bw_hhTime 8 and bw_hmTime 0, which doclick sends until
	 * initview, make_tv or model_ok recomputes them.
	 */
	private int bw_defTime = 480;

	/**
	 * Pending duration from the seekbar; model_ok commits it and model_cancel resets it to
	 * bw_defTime.
	 */
	private int bw_changeTime = 480;
	/**
	 * A range of 30 to 90 over a seekbar max of 60 makes each step one degree.
	 */
	private int startTemp = 30;
	private int endTemp = 90;//获取温度范围
	private int bw_defTemp = 60;
	/**
	 * Pending temperature from the seekbar, committed or discarded together with bw_changeTime.
	 */
	private int bw_changeTemp = 60;
	/**
	 * Timed-output hour and minute; both at zero means timed output is off, which time_ok records
	 * by setting isorder to "1".
	 */
	private int bw_checkTimeHour = 0;//定时时
	private int bw_checkTimeMinute = 0;//定时分

	/**
	 * Reloaded from the database on every initview; onCreateView declares a local variable with
	 * the same name that hides this field.
	 */
	private HealthpotModel healthpotModelBW;



	public TextView healthpot_wd;
	public HealthPotCircleSeekBar circle_seekbar;
	public TextView healthpot_gl;
	private TextView change_time_tv;//定时出水
	private TextView make_tv;//制作模式
	public TextView healthpot_bwtimer_textView;
	private HealthPotActivity healthPotActivity;



	public TextView getHealthpot_wd() {
		return healthpot_wd;
	}

	public HealthPotCircleSeekBar getCircle_seekbar() {
		return circle_seekbar;
	}

	public TextView getHealthpot_gl() {
		return healthpot_gl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the host is HealthPotActivity; onCreateView, initview
		// and onClick all use this reference.
		healthPotActivity = (HealthPotActivity) getActivity();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===保温模式===","======="+hidden);
		// Refreshes the display and rebinds the panel buttons each time the fragment is shown
		// again, because the activity's run state can change while it is hidden.
		if (!hidden){
			initview();
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_health_pot_bw,
				container, false);

		healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);

		circle_seekbar = (HealthPotCircleSeekBar) rootView
				.findViewById(R.id.circle_seekbar);
		change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
		make_tv = (TextView) rootView.findViewById(R.id.make_tv);
		healthpot_bwtimer_textView = (TextView) rootView
				.findViewById(R.id.healthpot_bwtimer_textView);
		isorder = "1";
		HealthpotModel healthpotModelBW = HealthpotDao
				.findHealthpotByMacAndModel(getActivity(),
						healthPotActivity.getMac(), "000111");
		// On first use, stores defaults: 60 degrees, 480 minutes, no timed output, and "255" for
		// power and BlTimer. initview parses the time, temperature and timed hour/minute strings
		// with parseInt, so they must be numeric.
		if (healthpotModelBW == null) {

			healthpotModelBW = new HealthpotModel();
			healthpotModelBW.setDevMac(healthPotActivity.getMac());
			healthpotModelBW.setModel("000111");
			healthpotModelBW.setSaveOrder("1");
			healthpotModelBW.setSaveRemoval("1");
			healthpotModelBW.setSaveGl("255");
			healthpotModelBW.setSaveBlTimer("255");
			healthpotModelBW.setSaveTemp("60");
			healthpotModelBW.setSaveTime("480");
			healthpotModelBW.setSaveTimeHour("0");
			healthpotModelBW.setSaveTimeMinute("0");

			HealthpotDao.saveHealthpot(getActivity(), healthpotModelBW);

		} 
		initview();
		return rootView;
	}

	private void initview() {
		healthpotModelBW = HealthpotDao.findHealthpotByMacAndModel(
				getActivity(), healthPotActivity.getMac(), "000111");

		// Makes this fragment the listener for the activity's panel OK and cancel buttons, so
		// their clicks reach the matching cases in onClick.
		circle_seekbar.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		change_time_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);

		// defMode 2 means the pot is running keep-warm, as the toast in make_tv states;
		// setBengin(true) makes a later dial tap ask for confirmation first.
		if (healthPotActivity.getDefMode() == 2){
			healthPotActivity.setBengin(true);
			// With a timed output pending, temperature shows "--", power shows 0, and the dial
			// shows the order countdown in minutes; for example, 1 h 30 m gives 90.
			if ("0".equals(healthPotActivity.getIsOrder())) {
				isorder = "0";
				healthpot_wd.setText(healthPotActivity
						.getString(R.string.now_temp_text)
						+ "："
						+ "--"
						+ healthPotActivity
								.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(
						R.color.againsendn));

				healthpot_gl.setText(healthPotActivity
						.getString(R.string.now_power_text)
						+ "0"
						+ healthPotActivity
								.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(
						R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);

				//定时出水
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh()
						* 60
						+ healthPotActivity.getOrderSpTm());
				circle_seekbar.invalidate();

			} else {
				isorder = "1";
				circle_seekbar.setmIsShowProgressText(3);
				healthpot_wd.setText(getString(R.string.now_temp_text) + "："
						+ healthPotActivity.getNewTemp()
						+ healthPotActivity
								.getString(R.string.temperature_unit));

				healthpot_wd.setTextColor(getResources().getColor(
						R.color.healthpot_bwz));

				// The power value is parsed and multiplied by 100, so "5" is shown as 500; text
				// that is not a number throws NumberFormatException.
				healthpot_gl.setText(getString(R.string.now_power_text)
						+ Integer
								.parseInt(healthPotActivity.getNewGl())
						* 100
						+ getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(
						R.color.healthpot_bwz));
					
				//保温
				circle_seekbar.setHh(healthPotActivity.getBwSpTh()
						* 60
						+ healthPotActivity.getBwSpTm());
				// Redraws the dial after setHh so the keep-warm remaining minutes, hours times 60
				// plus minutes, appear.
				circle_seekbar.invalidate();

			}
		}else {
			healthpot_wd.setText(healthPotActivity
					.getString(R.string.now_temp_text)
					+ "："
					+ "--"
					+ healthPotActivity
							.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(
					R.color.againsendn));

			healthpot_gl.setText(healthPotActivity
					.getString(R.string.now_power_text)
					+ "0"
					+ healthPotActivity
							.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(
					R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			// When not running, the timed-output flag comes from the saved record.
			isorder = healthpotModelBW.getSaveOrder();

		}

		// Splits the saved minutes into hour and minute for doclick; for example, "150" gives 2
		// and 30, and "480" gives 8 and 0.
		bw_defTime = Integer.parseInt(healthpotModelBW.getSaveTime());
		bw_changeTime = bw_defTime;
		bw_hhTime = bw_defTime / 60;
		bw_hmTime = bw_defTime % 60;
		bw_defTemp = Integer
				.parseInt(healthpotModelBW.getSaveTemp());

		bw_changeTemp = bw_defTemp;
		bw_checkTimeHour = Integer.parseInt(healthpotModelBW
				.getSaveTimeHour());
		bw_checkTimeMinute = Integer
				.parseInt(healthpotModelBW.getSaveTimeMinute());
		// Max 60 must match the divisor 60 in the temperature formula below.
		healthPotActivity.healthpot_heatpt_seekbar.setMax(60);
		/** 保温温度SeekBar拢拖 */
		healthPotActivity.healthpot_heatpt_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Maps progress to degrees; for example, progress 30 gives 30*60/60+30 =
						// 60.
						bw_changeTemp = progress * (endTemp - startTemp) / 60
								+ startTemp;// 获取温度
						RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Integer division happens first, so with seekBarWidth 850 the step is
						// 600/60 = 10 px, and progress 30 puts the label at 420 px.
						paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250)
								/ healthPotActivity.healthpot_heatpt_seekbar
										.getMax() * progress + 120;
						healthPotActivity.healthpot_seekbar_heatpt_checked
								.setLayoutParams(paramsStrength);
						healthPotActivity.healthpot_seekbar_heatpt_checked
								.setText(bw_changeTemp
										+ healthPotActivity
												.getString(R.string.temperature_unit));

					}
				});

		// Max 480 must match the divisor 480 in the duration formula below.
		healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
		healthPotActivity.healthpot_heattimer_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Maps progress to minutes one to one with the 0 to 480 range; for
						// example, progress 150 gives 150.
						bw_changeTime = progress * (endTime - startTime) / 480
								+ startTime;// 获取时间
						RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250)
								/ healthPotActivity.healthpot_heattimer_seekbar
										.getMax() * progress + 120;
						healthPotActivity.healthpot_seekbar_heattimer_checked
								.setLayoutParams(paramsStrength);

						// Formats the label: 150 shows 2 hours 30 minutes, 120 shows 2 hours only,
						// and 45 or 0 show minutes only.
						if ((bw_changeTime / 60) > 0 && (bw_changeTime % 60) > 0) {
							healthPotActivity.healthpot_seekbar_heattimer_checked
									.setText(bw_changeTime
											/ 60
											+ healthPotActivity
													.getString(R.string.time_unit)
											+ bw_changeTime
											% 60
											+ healthPotActivity
													.getString(R.string.healthpot_minute));
						} else if ((bw_changeTime / 60) > 0
								&& (bw_changeTime % 60) == 0) {
							healthPotActivity.healthpot_seekbar_heattimer_checked
									.setText(bw_changeTime
											/ 60
											+ healthPotActivity
													.getString(R.string.time_unit));
						} else {

							healthPotActivity.healthpot_seekbar_heattimer_checked
									.setText(bw_changeTime
											% 60
											+ healthPotActivity
													.getString(R.string.healthpot_minute));
						}

					}
				});

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves any message unhandled by this callback.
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
			// Taps on the dial are ignored while the activity's isShowView flag is set.
			if (!healthPotActivity.isShowView) {
				// While a run is active, asks for confirmation first. The positive button has the
				// cancel label and does nothing; the negative button has the ok label and sends.
				if (healthPotActivity.isBengin()) {
					new AlertDialog.Builder(
							new ContextThemeWrapper(healthPotActivity,
									R.style.NiceAlertDialog))
							.setTitle(getResources().getString(R.string.ysh_model))
							.setMessage(
									getResources().getString(
											R.string.snj_delete_model))
							.setPositiveButton(
									getResources().getString(
											R.string.timerset_set_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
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
		// Opens the activity's time panel with the stored timed-output hour and minute filled in.
		case R.id.change_time_tv:
			// 出水定时器
			healthPotActivity.setTimePacketTime(bw_checkTimeHour,
					bw_checkTimeMinute);
			healthPotActivity
					.setTimePacketVisibility(View.VISIBLE);
			break;
		case R.id.make_tv:
			// Changing parameters is blocked while keep-warm is running.
			if (healthPotActivity.getDefMode() == 2) {
				Toast.makeText(getActivity(), "养生壶正在保温模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
				return;
			}

			healthPotActivity.setModelPacketVisibility(View.VISIBLE);
			healthPotActivity.initModelChage(1);

			
					RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Reverses the seekbar mapping so the panel opens at the committed
					// temperature; for example, 60 degrees gives progress (60-30)*60/60 = 30.
					int nowTemp  =  bw_defTemp;
					healthPotActivity.healthpot_heatpt_seekbar
					.setProgress((nowTemp - startTemp) * 60/(endTemp -startTemp)) ;
		
					// Uses the same margin arithmetic as the listener, step width times progress
					// plus 120, so the label sits where a drag would put it.
					paramsStrength.leftMargin = (nowTemp - startTemp) * 60/(endTemp -startTemp) *  ((healthPotActivity.seekBarWidth - 250)
							/ healthPotActivity.healthpot_heatpt_seekbar
									.getMax()) + 120;
					healthPotActivity.healthpot_seekbar_heatpt_checked
							.setLayoutParams(paramsStrength);
					healthPotActivity.healthpot_seekbar_heatpt_checked
							.setText(nowTemp
									+ healthPotActivity
											.getString(R.string.temperature_unit));

					
					RelativeLayout.LayoutParams paramsStrength2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Opens at the committed duration; for example, 480 minutes gives progress
					// 480.
					int nowTime =  bw_defTime;
					healthPotActivity.healthpot_heattimer_seekbar
					.setProgress((nowTime - startTime) * 480/(endTime -startTime)) ;
		
					paramsStrength2.leftMargin = (nowTime - startTime) * 480/(endTime -startTime) *  ((healthPotActivity.seekBarWidth - 250)
							/ healthPotActivity.healthpot_heattimer_seekbar
									.getMax()) + 120;
					healthPotActivity.healthpot_seekbar_heattimer_checked
							.setLayoutParams(paramsStrength2);

					
			
			
					// Derives hour and minute from bw_defTime again so the label matches the
					// committed duration.
					bw_hhTime = nowTime / 60;
					bw_hmTime = nowTime % 60;

			if (bw_hhTime > 0 && bw_hmTime > 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked
							.setText(bw_hhTime
									+ healthPotActivity
											.getString(R.string.time_unit)
									+ bw_hmTime
									+ healthPotActivity
											.getString(R.string.healthpot_minute));
				} else if (bw_hhTime > 0 && bw_hmTime == 0) {
					healthPotActivity.healthpot_seekbar_heattimer_checked
							.setText(bw_hhTime
									+ healthPotActivity
											.getString(R.string.time_unit));
				} else {

					healthPotActivity.healthpot_seekbar_heattimer_checked
							.setText(bw_hmTime
									+ healthPotActivity
											.getString(R.string.healthpot_minute));
				}


			break;

		case R.id.healthpot_model_cancel_tv:
			// Throws away pending seekbar values so the next send and the next opening of the
			// panel use the committed ones.
			bw_changeTemp = bw_defTemp;
			bw_changeTime = bw_defTime;
			// 模式参数
			healthPotActivity.setModelPacketVisibility(View.GONE);	
			break; 

		case R.id.healthpot_model_ok_tv:
			// Commits the pending values and saves them. This assumes the record exists, which
			// onCreateView guarantees.
			bw_defTemp = bw_changeTemp;
			bw_defTime = bw_changeTime;
			bw_hhTime = bw_changeTime / 60;
			bw_hmTime = bw_changeTime % 60;
			HealthpotModel healthpotModel = HealthpotDao
					.findHealthpotByMacAndModel(getActivity(),
							healthPotActivity.getMac(), "000111");

			healthpotModel.setSaveTime(bw_defTime + "");
			healthpotModel.setSaveTemp(bw_defTemp + "");
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
			Log.e("======保温模式======", "=bw_defGl==bw_defTemp=" + bw_defTemp
					+ "=bw_defTime=" + bw_defTime);
			// 模式参数
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;

		case R.id.healthpot_time_cancel_tv:
			// Turns off timed output and saves that, but keeps the stored timed hour and minute.
			isorder = "1";
			HealthpotModel	healthpotModel2 = HealthpotDao
					.findHealthpotByMacAndModel(getActivity(),
							healthPotActivity.getMac(), "000111");
			healthpotModel2.setSaveOrder(isorder);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;

		case R.id.healthpot_time_ok_tv:
			// A time of 0:00 means no timed output (isorder "1"); any other time sets "0". Hour,
			// minute and flag are saved together.
			bw_checkTimeHour = healthPotActivity
					.getTimePacketHour();
			bw_checkTimeMinute = healthPotActivity
					.getTimePacketMinute();
			// 定时时间
			if (bw_checkTimeHour == 0 && bw_checkTimeMinute == 0) {
				isorder = "1";
			} else {
				isorder = "0";
			}
			HealthpotModel	healthpotModel1 = HealthpotDao
					.findHealthpotByMacAndModel(getActivity(),
							healthPotActivity.getMac(), "000111");
			healthpotModel1.setSaveTimeHour(bw_checkTimeHour + "");
			healthpotModel1.setSaveTimeMinute(bw_checkTimeMinute + "");
			healthpotModel1.setSaveOrder(isorder);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Builds and sends the keep-warm command from the committed values. If the activity's make
	 * mode is "000111", it sends mode "000000" with timed output off.
	 */
	private void doclick() {
		//检测是否只保温页面
		if( "000111".equals(healthPotActivity.getMakeMd()) ){
			mode = "000000";
			isorder = "1";
		}
			
		// An eight-character bit string; for example, "1"+"1"+"000111" is "11000111", which parses
		// as 199.
		StringBuilder isc = new StringBuilder();
		isc.append(isRemoval);
		isc.append(isorder);
		isc.append(mode);

		// Each hex round trip gives back the same non-negative value, so this is a plain sum. For
		// example, with 60 degrees, 8:00, no timed output and flag 199:
		// 241+209+2+224+255+255+60+8+0+0+0+199 = 1453.
		Long checksum = Long.parseLong("F1", 16)
				+ Long.parseLong("D1", 16)
				+ Long.parseLong("02", 16)
				+ Long.parseLong("E0", 16)
				+ Long.parseLong(Long.toHexString(255L), 16)
				+ Long.parseLong(Long.toHexString(255L), 16)
				+ Long.parseLong(Long.toHexString(bw_defTemp), 16)
				+ Long.parseLong(Long.toHexString(bw_hhTime), 16)
				+ Long.parseLong(Long.toHexString(bw_hmTime), 16)
				+ Long.parseLong(Long.toHexString(bw_checkTimeHour), 16)
				+ Long.parseLong(Long.toHexString(bw_checkTimeMinute), 16)
				+ Long.parseLong(
						Long.toHexString(Integer.parseInt(isc.toString(), 2)),
						16);
		// The two 255 values passed here are the same two added into the checksum.
		healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd,
				healthpot_gl,255L,255L, bw_defTemp, bw_hhTime,
				bw_hmTime, bw_checkTimeHour, bw_checkTimeMinute, isc.toString(), checksum);
		// Puts the default mode back so the next doclick starts again from "000111".
		mode = "000111";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (healthPotBWFragment == this) {
			healthPotBWFragment = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Sets the framework Fragment's private mChildFragmentManager to null after detach; if the
		// field is missing or cannot be accessed, a RuntimeException is thrown.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
}
