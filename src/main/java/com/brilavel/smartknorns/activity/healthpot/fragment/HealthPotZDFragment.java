/*
 * Shows and edits one cooking mode of a health pot, identified by the model code "000110", and
 * sends the command that starts or stops it. Saved settings live in a HealthpotDao record keyed by
 * the activity's MAC and that code; onCreateView creates the record with defaults if absent, and
 * initview reloads it each time the fragment is shown. The fragment borrows the activity's shared
 * sliders, popup panels and OK/cancel buttons, so its listeners replace any set earlier. Edits
 * collect in the zd_change fields and are committed to zd_def and the database only on the panel's
 * OK button. doclick packs the committed values into a flag string and checksum for sendSwitch.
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
 * 蒸蛋模式
 */
public class HealthPotZDFragment extends Fragment implements Handler.Callback,MinaResponseTimeOutListener,MinaListener,View.OnClickListener {
	
	private TextView change_time_tv;
	private TextView make_tv;
	private HealthPotActivity healthPotActivity;
	private HealthpotModel healthpotModelZD;
	/**
	 * Six-bit mode field placed last in the flag string; doclick clears it temporarily when the
	 * pot already runs this mode.
	 */
	private String mode = "000110";
	/**
	 * "0" when a reservation time is set, "1" otherwise; the second bit of the flag string.
	 */
	private String isorder = "1";
	private String isRemoval = "1";
	
	/**
	 * Power levels run from startGl to endGl; the label shows the level times 100.
	 */
	private int startGl = 1;
	private int endGl = 6;
	/**
	 * zd_def values are the committed settings; zd_change values track the slider until OK copies
	 * them over or cancel discards them.
	 */
	private int zd_defGl = 6;//默认档位
	private int zd_changeGl = 6;
	
	/**
	 * Keep-warm minutes range from 5 to 30, matching the slider maximum of 25 set in initview.
	 */
	private int startBlTimer = 5;
	private int endBlTimer = 30;
	private int zd_defBlTimer = 5;//默认保温时间
	private int zd_changeBlTimer = 5;
	
	/**
	 * Reservation time from the time panel; 0:00 means no reservation.
	 */
	private int zd_checkTimeHour = 0;
	private int zd_checkTimeMinute = 0;
	
	private static HealthPotZDFragment healthPotZDFragment;
	public HealthPotCircleSeekBar circle_seekbar;
	public TextView healthpot_wd;//实时水温
	public TextView healthpot_gl;//功率
	public TextView healthpot_bwtimer_textView;
	
	/**
	 * Returns the same instance until that instance is destroyed. It is kept in a static field,
	 * which is cleared in onDestroy.
	 */
	public static HealthPotZDFragment getInstanceFragment(){
		if (healthPotZDFragment == null){
			healthPotZDFragment = new HealthPotZDFragment();
		}
		return healthPotZDFragment;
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
		healthPotActivity = (HealthPotActivity) getActivity();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===蒸蛋模式===", "======="+hidden);
		if (!hidden){
			initview();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_health_pot_zd, container, false);
		healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
		circle_seekbar = (HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
		change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
		make_tv = (TextView) rootView.findViewById(R.id.make_tv);
		healthpot_bwtimer_textView = (TextView) rootView.findViewById(R.id.healthpot_bwtimer_textView);
		// Starts from "not reserved"; initview overwrites this from the activity state or the
		// saved record.
		isorder = "1";
		healthpotModelZD = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000110");
		// First use for this device: store a default record so initview and the click handlers
		// always find one to read and update.
		if (healthpotModelZD == null){
			HealthpotModel healthpotModelZD = new HealthpotModel();
			healthpotModelZD.setDevMac(healthPotActivity.getMac());
			healthpotModelZD.setModel("000110");
			healthpotModelZD.setSaveOrder("1");
			healthpotModelZD.setSaveRemoval("1");
			healthpotModelZD.setSaveGl("6");
			healthpotModelZD.setSaveBlTimer("5");
			healthpotModelZD.setSaveTemp("255");
			healthpotModelZD.setSaveTime("255");
			healthpotModelZD.setSaveTimeHour("0");
			healthpotModelZD.setSaveTimeMinute("0");
			HealthpotDao.saveHealthpot(getActivity(), healthpotModelZD);
		}
		// Re-queries the database, so healthpotModelZD holds the stored record from here on.
		initview();
		return rootView;
	}
	/**
	 * Reloads the saved record and redraws the status views from the activity's live state, then
	 * attaches slider listeners that update the pending values.
	 */
	private void initview() {
		healthpotModelZD = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000110");
		change_time_tv.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
		circle_seekbar.setOnClickListener(this);
		// Mode 7 from the activity means the pot is running; the labels then show live or reserved
		// data, otherwise placeholders.
		if (healthPotActivity.getDefMode() == 7){
			healthPotActivity.setBengin(true);
			if ("0".equals(healthPotActivity.getIsOrder())){//预约
				isorder = "0";
				healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text)+"："+"--"+healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
				healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text)+"0"+healthPotActivity.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				// Total reserved minutes, e.g. 1 h 30 min gives 1*60+30 = 90.
				circle_seekbar.setHh((healthPotActivity.getOrderSpTh()*60+healthPotActivity.getOrderSpTm()));//触屏显示预约时间
			}else{
				isorder =  "1";
				healthpot_wd.setText(getString(R.string.now_temp_text)+"："+healthPotActivity.getNewTemp()+healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
				// The reported power level is a numeric string; "3" is shown as 300 plus the unit,
				// and a non-numeric value throws NumberFormatException.
				healthpot_gl.setText(getString(R.string.now_power_text)+(Integer.parseInt(healthPotActivity.getNewGl())*100)+getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(4);
				circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
				circle_seekbar.setProgress(healthPotActivity.getMakeTm());
				circle_seekbar.setHh(healthPotActivity.getMakeTm());
				circle_seekbar.invalidate();
			}
			// Used here only to format the label; it is replaced by the stored keep-warm time
			// further down.
			zd_defBlTimer = healthPotActivity.getMakeTh();
			// Formats minutes as hours and minutes: 90 gives "1" + hour unit + "30" + minute unit,
			// 120 gives "2" + hour unit, 25 gives "25" + minute unit.
			if (zd_defBlTimer/60 > 0 && zd_defBlTimer%60 != 0){
				healthpot_bwtimer_textView.setText(zd_defBlTimer/60+healthPotActivity.getString(R.string.time_unit)+zd_defBlTimer%60+healthPotActivity.getString(R.string.healthpot_minute));
			}else if (zd_defBlTimer/60 > 0 && zd_defBlTimer%60 == 0){
				healthpot_bwtimer_textView.setText(zd_defBlTimer/60+healthPotActivity.getString(R.string.time_unit));
			}else{
				healthpot_bwtimer_textView.setText(zd_defBlTimer+healthPotActivity.getString(R.string.healthpot_minute));
			}
			
		}else{
			healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text)+"："+"--"+healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
			healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text)+"0"+healthPotActivity.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			// When idle, the reservation flag comes from the saved record.
			isorder = healthpotModelZD.getSaveOrder();
			healthpot_bwtimer_textView.setText("--"+healthPotActivity.getString(R.string.healthpot_minute));
		}
		// Saved values are strings; a non-numeric one throws NumberFormatException here.
		zd_defGl = Integer.parseInt(healthpotModelZD.getSaveGl());
		zd_changeGl=zd_defGl;
		zd_defBlTimer = Integer.parseInt(healthpotModelZD.getSaveBlTimer());
		zd_changeBlTimer=zd_defBlTimer;
		zd_checkTimeHour = Integer.parseInt(healthpotModelZD.getSaveTimeHour());
		zd_checkTimeMinute = Integer.parseInt(healthpotModelZD.getSaveTimeMinute());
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
					// With a span of 5 divided by 5, progress p gives level p+1, e.g. progress 3
					// gives 4, shown as 400.
					zd_changeGl = ((endGl-startGl)*progress)/5+startGl;
					RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Moves the value label over the thumb; the width step is divided first in
					// integers, e.g. seekBarWidth 750 and max 5 give (500/5)*3+120 = 420 for
					// progress 3.
					paramsStrength.leftMargin = (((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_power_seekbar.getMax())*progress)+120;
					healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
					healthPotActivity.healthpot_seekbar_power_checked.setText(zd_changeGl*100+healthPotActivity.getString(R.string.healthpot_power_unit));
			}
		});
		healthPotActivity.healthpot_bltimer_seekbar.setMax(25);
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
					// Span 25 over max 25 makes the value progress+5, so 0..25 maps to 5..30
					// minutes.
					zd_changeBlTimer = ((endBlTimer-startBlTimer)*progress)/25+startBlTimer;
					RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					paramsStrength.leftMargin = (((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_bltimer_seekbar.getMax())*progress)+120;
					healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
					// In the 5–30 range only the minutes-only branch applies; the hour branches
					// cover larger values.
					if (zd_changeBlTimer/60 > 0 && zd_changeBlTimer%60 != 0){
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zd_changeBlTimer/60+healthPotActivity.getString(R.string.time_unit)+zd_changeBlTimer%60+healthPotActivity.getString(R.string.healthpot_minute));
					}else if (zd_changeBlTimer/60 > 0 && zd_changeBlTimer%60 == 0){
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zd_changeBlTimer/60+healthPotActivity.getString(R.string.time_unit));
					}else{
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zd_changeBlTimer+healthPotActivity.getString(R.string.healthpot_minute));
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
			// Ignored while another activity panel is open.
			if (!healthPotActivity.isShowView){//其余弹出框关闭时，才可进行点击
				if (healthPotActivity.isBengin()){
					 // When the pot is already running, asks for confirmation first; the button
					 // labelled with timerset_set_ok is attached as the negative button and is the
					 // one that calls doclick.
					 new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog))
					 .setTitle(getResources().getString(R.string.ysh_model))
					 .setMessage(getResources().getString(R.string.snj_delete_model))
					 .setPositiveButton(getResources().getString(R.string.timerset_set_cancel),
							 new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								}
							}).setNegativeButton(getResources().getString(R.string.timerset_set_ok),
									new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									doclick();
								}
							}).show();
				}else{
					doclick();
				}
			}
			break;
		case R.id.change_time_tv://点击修改弹出的预约时间设置
			// Preloads the time panel with the last confirmed reservation time.
			healthPotActivity.setTimePacketTime(zd_checkTimeHour, zd_checkTimeMinute);
			healthPotActivity.setTimePacketVisibility(0);
			break;
		case R.id.make_tv://点击模式弹出的设置框
			// Settings are locked while the pot runs in mode 7; the panel is not opened.
			if (healthPotActivity.getDefMode() == 7){
				Toast.makeText(getActivity(), "养生壶正在煮蛋模式下工作，该模式下的参数不可调整", 0).show();
				break;
			}
			int nowGl = zd_defGl;
			// Inverse of the slider mapping: progress is level minus 1, e.g. level 6 gives 5;
			// setProgress can fire the listener, which recomputes the pending level from the same
			// position.
			healthPotActivity.healthpot_power_seekbar.setProgress(((nowGl-startGl)*5)/(endGl-startGl));
			healthPotActivity.healthpot_seekbar_power_checked.setText(nowGl*100+healthPotActivity.getString(R.string.healthpot_power_unit));
			RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsStrength.leftMargin = (((nowGl-startGl)*5/(endGl-startGl))*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_power_seekbar.getMax()))+120;
			healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);//调整提示文字的位置
			
			int nowBlTimer = zd_defBlTimer;
			// Inverse of the keep-warm mapping: progress is minutes minus 5, e.g. 5 gives 0.
			healthPotActivity.healthpot_bltimer_seekbar.setProgress(((nowBlTimer-startBlTimer)*25)/(endBlTimer-startBlTimer));
			if (nowBlTimer/60 > 0 && nowBlTimer%60 != 0){
				healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer/60+healthPotActivity.getString(R.string.time_unit)+nowBlTimer%60+healthPotActivity.getString(R.string.healthpot_minute));
			}else if (nowBlTimer/60 > 0 && nowBlTimer%60 == 0){
				healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer/60+healthPotActivity.getString(R.string.time_unit));
			}else{
				healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer+healthPotActivity.getString(R.string.healthpot_minute));
			}
			RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsStrengthBl.leftMargin = (((nowBlTimer-startBlTimer)*25/(endBlTimer-startBlTimer))*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_bltimer_seekbar.getMax()))+120;
			healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);//调整提示文字的位置
			healthPotActivity.setModelPacketVisibility(0);
			// Tells the activity which mode the open panel belongs to; the value 6 is passed as
			// is.
			healthPotActivity.initModelChage(6);
			break;
		case R.id.healthpot_time_cancel_tv://预约时间设置的取消按钮
			// Cancelling the time panel clears the reservation flag and stores it, but keeps the
			// stored hour and minute.
			isorder = "1";
			HealthpotModel healthpotModel2 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000110");
			healthpotModel2.setSaveOrder(isorder);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_time_ok_tv://预约时间设置的确定按钮
			zd_checkTimeHour = healthPotActivity.getTimePacketHour();
			zd_checkTimeMinute = healthPotActivity.getTimePacketMinute();
			// Hour and minute both 0 mean no reservation, so the flag stays "1".
			if (zd_checkTimeHour ==0 && zd_checkTimeMinute ==0){
				isorder =  "1";//未设置预约时间
			}else{
				isorder =  "0";//设置了预约时间，表明进行了预约操作
			}
			HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000110");
			healthpotModel1.setSaveTimeHour(zd_checkTimeHour+"");
			healthpotModel1.setSaveTimeMinute(zd_checkTimeMinute+"");
			healthpotModel1.setSaveOrder(isorder);
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_cancel_tv://弹出框上模式设置的取消按钮
			// Discards slider changes made since the panel opened.
			zd_changeGl = zd_defGl;
			zd_changeBlTimer = zd_defBlTimer;
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_ok_tv://弹出框上模式设置的确定按钮
			// Commits the pending values and stores them as decimal strings.
			zd_defBlTimer = zd_changeBlTimer;
			zd_defGl = zd_changeGl;
			HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000110");
			healthpotModel.setSaveBlTimer(zd_defBlTimer+"");
			healthpotModel.setSaveGl(zd_defGl+"");
			HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
			Log.e("======蒸蛋模式======", "=zd_defBlTimer="+zd_defBlTimer+"=zd_defGl="+zd_defGl);
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Builds the command as an 8-bit flag string isRemoval + isorder + mode, e.g. "1" + "1" +
	 * "000110" = "11000110" (198), and sums all fields into total.
	 */
	private void doclick() {
		// If the pot is already in this mode, the mode bits are zeroed and reservation cleared, so
		// the command stops it, e.g. "11000000" (192).
		if ("000110".equals(healthPotActivity.getMakeMd())){//当前已是蒸蛋模式时，模式位清零
			mode = "000000";
			isorder = "1";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(isRemoval);
		sb.append(isorder);
		sb.append(mode);
		// Converting each value to hex and parsing it back yields the same number for non-negative
		// values. With defaults 5 min, level 6, time 0:00 and flags 198:
		// 241+209+2+224+5+6+3*255+0+0+198 = 1650.
		Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("02", 16) + Long.parseLong("E0", 16) 
				+ Long.parseLong(Long.toHexString(zd_defBlTimer), 16) +Long.parseLong(Long.toHexString(zd_defGl),16) 
				+Long.parseLong(Long.toHexString(255),16)+Long.parseLong(Long.toHexString(255),16)
				+Long.parseLong(Long.toHexString(255),16)+Long.parseLong(Long.toHexString(zd_checkTimeHour),16)
				+Long.parseLong(Long.toHexString(zd_checkTimeMinute),16)+Long.parseLong(Long.toHexString(Integer.parseInt(sb.toString(), 2)),16);
		healthPotActivity.sendSwitch(circle_seekbar,healthpot_wd,healthpot_gl,zd_defBlTimer,zd_defGl,255l,255l,255l,zd_checkTimeHour,zd_checkTimeMinute,sb.toString(),total);
		// Restores the mode bits so the next call starts from this mode's code again.
		mode = "000110";
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static instance only if it is this one, so getInstanceFragment creates a new
		// fragment after destruction.
		if (healthPotZDFragment == this){
			healthPotZDFragment = null;
		}
	}
	@Override
	public void onDetach() {
	    super.onDetach();

	    try {
	        // Sets the framework Fragment's private mChildFragmentManager to null by reflection;
	        // if the field does not exist or cannot be written, detaching fails with a
	        // RuntimeException.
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
