/*
 * Drives one brewing-mode screen of the health pot activity. It keeps per-device settings in the
 * database record keyed by the device MAC and model "000010", and lets the user edit power,
 * keep-warm time, temperature and heating time on seekbars owned by the activity. onCreateView
 * loads or creates that record, then initview fills the labels from the activity's live state and
 * copies the saved values into paired hc_def (committed) and hc_change (pending) fields. The
 * seekbar listeners write only hc_change values; the panel's OK button copies them into hc_def and
 * the database, and cancel copies hc_def back. A press on the circular control builds an eight-bit
 * flag string and a sum from the hc_def values and hands both to the activity's sendSwitch.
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
 * Must be hosted by HealthPotActivity, because onCreate casts the host activity to it and any
 * other host throws ClassCastException. The Mina and Handler callbacks below have empty or default
 * bodies.
 */
public class HealthPotHCFragment  extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener ,View.OnClickListener{

	/**
	 * Created lazily by getInstanceFragment. Nothing shown clears it, so after the first call
	 * every later call returns the same object.
	 */
	private static HealthPotHCFragment healthPotHCFragment = null;

	// 初始化各部件值
	public TextView healthpot_wd;
	/**
	 * Public and also exposed by getters. doclick passes these labels and the circle control to
	 * the activity's sendSwitch.
	 */
	public TextView healthpot_gl;
	public HealthPotCircleSeekBar circle_seekbar;
	private TextView change_time_tv, make_tv,healthpot_make;
	private HealthPotActivity healthPotActivity;
	
	/**
	 * Six-character bit field placed after isRemoval and isorder to form the eight-bit flag string
	 * in doclick. doclick clears it to 000000 for a single send when the device already reports
	 * this mode, then restores it.
	 */
	private String mode = "000010";
	/**
	 * Reservation flag: "0" means a reservation is set and "1" means none, matching the two
	 * branches in initview and in the time-panel OK handler.
	 */
	private String isorder = "1";
	/**
	 * Never changed in the shown code, so the flag string always starts with 1.
	 */
	private String isRemoval="1";
	
	/**
	 * Bounds for the linear maps between seekbar progress and values. The reverse maps in onClick
	 * divide by end minus start, so each end must exceed its start.
	 */
	private int startGl = 1;
	private int endGl = 6;
	private int hc_defGl = 3;  //当前模式下默认功率
	/**
	 * Pending power from the panel seekbar. It becomes hc_defGl only when the model OK button is
	 * pressed.
	 */
	private int hc_changeGl=3;
	
	private int startBlTimer = 5;
	private int endBlTimer = 20;
	private int hc_defBlTimer = 10;  //当前模式下保温时间
	private int hc_changeBlTimer=10;
	
	private int startTime = 0;
	private int endTime = 480;
	/**
	 * Hour and minute split of hc_defTime; for example, 480 gives 8 and 0. doclick sends these two
	 * values, so they must be recomputed whenever hc_defTime changes.
	 */
	private int hc_hhTime = 8;
	private int hc_hmTime = 0;
	//总时间是加热时间=时*60+分
	private int hc_defTime = 480;  //当前模式下加热时间
	private int hc_changeTime=480;
	
	private int startTemp = 60;
	private int endTemp = 90;
	private int hc_defTemp = 60;  //当前模式下加热温度
	/**
	 * Pending temperature from the panel. Cancel resets it and OK commits it.
	 */
	private int hc_changeTemp=60;

	//预约
	private int hc_checkTimeHour = 0;
	/**
	 * Reservation length chosen in the time panel. A length of 0 hours and 0 minutes is read as no
	 * reservation.
	 */
	private int hc_checkTimeMinute = 0;
	/**
	 * Database row for this device and model. The click handlers reload a fresh copy before each
	 * update instead of reusing this one.
	 */
	private HealthpotModel healthpotModelHC;
	
	
	public HealthPotHCFragment() {
	}

	/**
	 * Returns one shared instance across calls instead of a new fragment each time.
	 */
	public static HealthPotHCFragment getInstanceFragment() {
		if (healthPotHCFragment == null) {
			healthPotHCFragment = new HealthPotHCFragment();
		}
		return healthPotHCFragment;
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
		
		// Cached because onCreateView, initview and every handler read the activity's MAC and its
		// shared panel views.
		healthPotActivity=(HealthPotActivity) getActivity();
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again reruns initview, which reloads the record, refreshes the
        // labels and reclaims the activity's panel listeners. Hiding it does nothing.
        super.onHiddenChanged(hidden);
        Log.e("===花茶模式===", "======="+hidden);
        if(hidden==false){
        	initview();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_health_pot_hc, container, false);
		healthpot_wd = (TextView) view.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView) view.findViewById(R.id.healthpot_gl);
		circle_seekbar = (HealthPotCircleSeekBar) view.findViewById(R.id.circle_seekbar);
		change_time_tv = (TextView) view.findViewById(R.id.change_time_tv);
		make_tv = (TextView) view.findViewById(R.id.make_tv);
		healthpot_make=(TextView)view.findViewById(R.id.healthpot_make);

		isorder = "1";
		// Records are keyed by MAC and model code. On the first visit for a device no record
		// exists, so defaults are stored and initview can parse every saved field.
		healthpotModelHC = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000010");
		//=========判断是否创建了该模式保存数据
		if (healthpotModelHC == null) {
			// These defaults match the field initialisers: power level 3, keep-warm 10,
			// temperature 60, heating 480 minutes, and no reservation.
			healthpotModelHC = new HealthpotModel();
			healthpotModelHC.setDevMac(healthPotActivity.getMac());
			healthpotModelHC.setModel("000010");
			
			healthpotModelHC.setSaveOrder("1");
			healthpotModelHC.setSaveRemoval("1");
			
			healthpotModelHC.setSaveGl("3");
			healthpotModelHC.setSaveBlTimer("10");
			healthpotModelHC.setSaveTemp("60");
			healthpotModelHC.setSaveTime("480");
			
			healthpotModelHC.setSaveTimeHour("0");
			healthpotModelHC.setSaveTimeMinute("0");
			HealthpotDao.saveHealthpot(getActivity(), healthpotModelHC);
		}

		initview();
		
		return view;
	}
	
	/**
	 * Needs the views bound by onCreateView and an existing record. The record is reloaded so that
	 * values saved by the panel handlers are picked up.
	 */
	private void initview(){
		healthpotModelHC = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000010");
		change_time_tv.setOnClickListener(this);
		healthpot_make.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		
		// These buttons and seekbars belong to the activity, and setting a listener replaces the
		// earlier one. Whichever caller ran initview last therefore receives their events.
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);

		circle_seekbar.setOnClickListener(this);
		
		// When the device already runs this mode, setBengin(true) makes the next press on the
		// circle ask for confirmation before restarting.
		if (healthPotActivity.getDefMode() == 3) {//如果当前是花茶模式
			healthPotActivity.setBengin(true);
			if("0".equals(healthPotActivity.getIsOrder())){//预约中
				isorder="0";
				healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
				healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				// Remaining reservation is shown in minutes; for example, 1 h 30 min gives 90.
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
			} else {//非预约
				isorder="1";
				healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp() + healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
				// The power level is shown multiplied by 100, so level 3 reads 300. getNewGl must
				// hold a decimal integer or parseInt throws.
				healthpot_gl.setText(getString(R.string.now_power_text) + Integer.parseInt(healthPotActivity.getNewGl()) * 100 + getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(4);
				circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
				circle_seekbar.setProgress(healthPotActivity.getMakeTm());
				circle_seekbar.setHh(healthPotActivity.getMakeTm());
				circle_seekbar.invalidate();
			}
			//暂时带保温时间
			hc_defBlTimer = healthPotActivity.getMakeTh();
		}else {
			// The device is in another mode, so placeholders are shown and the reservation flag
			// comes from the saved record instead of the device.
			healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
			healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			isorder = healthpotModelHC.getSaveOrder();
		}
		// Saved values are strings, and parseInt throws NumberFormatException on an empty or
		// non-numeric field. Each pending value starts equal to its committed one, so a cancel
		// with no moves changes nothing.
		hc_defGl = Integer.parseInt(healthpotModelHC.getSaveGl());
		hc_changeGl=hc_defGl;
		hc_defBlTimer = Integer.parseInt(healthpotModelHC.getSaveBlTimer());
		hc_changeBlTimer=hc_defBlTimer;
		hc_defTime = Integer.parseInt(healthpotModelHC.getSaveTime());
		hc_changeTime=hc_defTime;
		hc_hhTime = hc_defTime / 60;
		hc_hmTime = hc_defTime % 60;
		hc_defTemp = Integer.parseInt(healthpotModelHC.getSaveTemp());
		hc_changeTemp=hc_defTemp;
		hc_checkTimeHour = Integer.parseInt(healthpotModelHC.getSaveTimeHour());
		hc_checkTimeMinute = Integer.parseInt(healthpotModelHC.getSaveTimeMinute());
		
		//===== 功率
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
				// Computes 1 + 5*progress/5, which is 1 + progress. Progress 2 gives level 3,
				// labelled 300.
				hc_changeGl = startGl + (endGl-startGl)*progress/5;//1	2	3	4	5	6
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Integer division runs before the multiply. With seekBarWidth 1000 and max 5,
				// (1000-250)/5 = 150, so progress 2 gives a margin of 120 + 300 = 420.
				paramsStrength.leftMargin = 120 + (healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_power_seekbar.getMax()*progress;
				healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_power_checked.setText(hc_changeGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
			}
		});

		//===== 保温时间
	    healthPotActivity.healthpot_bltimer_seekbar.setMax(15);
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
				// Computes 5 + 15*progress/15, so progress 0..15 gives 5..20 minutes; progress 5
				// gives 10.
				hc_changeBlTimer = startBlTimer + (endBlTimer-startBlTimer)*progress/15;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = 120 + (healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_bltimer_seekbar.getMax()*progress;
				healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
				// Within the 5..20 range only the last branch is reached. The hour branches format
				// values of 60 or more.
				if (hc_changeBlTimer/60 > 0 && (hc_changeBlTimer%60) != 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(hc_changeBlTimer/60 + healthPotActivity.getString(R.string.time_unit) + hc_changeBlTimer%60 + healthPotActivity.getString(R.string.healthpot_minute));
				} else if (hc_changeBlTimer/60 > 0 && (hc_changeBlTimer%60) == 0) {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(hc_changeBlTimer/60 + healthPotActivity.getString(R.string.time_unit));
				} else {
					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(hc_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
				}
			}
		});

		

		//===== 加热水温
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
				// Computes 60 + progress, so progress 0..30 gives 60..90.
				hc_changeTemp = startTemp + (endTemp-startTemp)*progress/30;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = 120 + (healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heatpt_seekbar.getMax()*progress;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(hc_changeTemp + healthPotActivity.getString(R.string.temperature_unit));
			}
		});

		//===== 加热时间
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
				// Computes 0 + 480*progress/480, so progress equals minutes, from 0 to 480.
				hc_changeTime = startTime + (endTime-startTime)*progress/480;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = 120 + (healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heattimer_seekbar.getMax()*progress;
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
				// For example, 135 shows 2 h 15 min, 120 shows 2 h, and 45 shows 45 min. Below one
				// hour, hc_changeTime%60 equals the value itself.
				if(hc_changeTime/60 > 0 && (hc_changeTime%60)>0){
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(hc_changeTime/60 + healthPotActivity.getString(R.string.time_unit)  + hc_changeTime%60 + healthPotActivity.getString(R.string.healthpot_minute));
				}else if(hc_changeTime/60 > 0 && (hc_changeTime%60)==0){
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(hc_changeTime/60 + healthPotActivity.getString(R.string.time_unit));
				}else{
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(hc_changeTime%60 + healthPotActivity.getString(R.string.healthpot_minute));
				}
			}
		});
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run for any message routed here.
		return false;
	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	public void receiveMsg(Object message) {

	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
	
			case R.id.circle_seekbar://圆形按钮，启动程序
				// While isShowView is set the press is ignored. Otherwise, a running program
				// (isBengin) first asks for confirmation.
				if(!healthPotActivity.isShowView){
					if(healthPotActivity.isBengin()){
						// Button roles are crossed with their labels: the positive button shows
						// the cancel text and does nothing, while the negative button shows the OK
						// text and starts the program.
						new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity,R.style.NiceAlertDialog)) 
						.setTitle(getResources().getString(R.string.ysh_model)) 
						.setMessage(getResources().getString(R.string.snj_delete_model)) 
						.setPositiveButton(getResources().getString(R.string.timerset_set_cancel), new DialogInterface.OnClickListener() { 
						              
						            @Override 
						            public void onClick(DialogInterface arg0, int arg1) { 
						            }  
						    }).setNegativeButton(getResources().getString(R.string.timerset_set_ok), new DialogInterface.OnClickListener() { 
						              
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
			
			// Opens the activity's time panel preset with the last reservation. Its OK and cancel
			// buttons are handled in the healthpot_time_* cases below.
			case R.id.change_time_tv: //预约
					healthPotActivity.setTimePacketTime(hc_checkTimeHour,hc_checkTimeMinute);
					healthPotActivity.setTimePacketVisibility(View.VISIBLE);
			break;
					
			case R.id.make_tv://调整模式参数
					if (healthPotActivity.getDefMode() == 3) {//正在花茶模式下，该模式下的所有参数不可调节
						// The toast says the parameters cannot be changed while the pot is running
						// this mode.
						Toast.makeText(getActivity(), "养生壶正在花茶模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
					} else {
						healthPotActivity.setModelPacketVisibility(View.VISIBLE);
					
					healthPotActivity.initModelChage(2);
					
					//功率
					int nowGl = hc_defGl;									
					// Inverse of the listener's map; level 3 gives (3-1)*5/5 = 2. setProgress
					// fires onProgressChanged only when the progress actually changes, so the
					// label and margin are also set here directly.
					healthPotActivity.healthpot_power_seekbar.setProgress(((nowGl-startGl)*5/(endGl-startGl)));
					healthPotActivity.healthpot_seekbar_power_checked.setText(nowGl*100 + healthPotActivity.getString(R.string.healthpot_power_unit));
					RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Same margin as the listener, multiplying the progress by
					// (seekBarWidth-250)/max.
					paramsStrength.leftMargin = 120 + (nowGl-startGl)*5/(endGl-startGl)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_power_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
					
					//===============保温时间
					int nowBlTimer = hc_defBlTimer; 
					// The default keep-warm time gives (10-5)*15/15 = 5.
					healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer-startBlTimer)*15/(endBlTimer-startBlTimer));
					
					if (nowBlTimer/60 > 0 && (nowBlTimer%60) != 0) {
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer/60 + healthPotActivity.getString(R.string.time_unit) + nowBlTimer%60 + healthPotActivity.getString(R.string.healthpot_minute));
					} else if (nowBlTimer/60 > 0 && (nowBlTimer%60) == 0) {
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer/60 + healthPotActivity.getString(R.string.time_unit));
					} else {
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
					}
					RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsStrengthBl.leftMargin = 120
							+ 15*(nowBlTimer-startBlTimer)/(endBlTimer-startBlTimer)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_bltimer_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);
					
					
					//===============加热温度
					int nowTemp = hc_defTemp; 
					// The default temperature gives (60-60)*30/30 = 0.
					healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp-startTemp)*30/(endTemp-startTemp));
					healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp + healthPotActivity.getString(R.string.temperature_unit));
					RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsStrengthTemp.leftMargin = 120
							+ 30*(nowTemp-startTemp)/(endTemp-startTemp)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heatpt_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrengthTemp);
					

					//===============加热时间
					int nowTime = hc_defTime; 
					// Heating minutes equal progress, so 480 puts the thumb at the end.
					healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime-startTime)*480/(endTime-startTime));

					// Recomputed from the committed time so the label and a later doclick agree.
					hc_hhTime = hc_defTime / 60;
					hc_hmTime = hc_defTime % 60;
					if (hc_hhTime>0 && hc_hmTime>0) {
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(hc_hhTime + healthPotActivity.getString(R.string.time_unit) + hc_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
					} else if (hc_hhTime>0 && hc_hmTime==0) {
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(hc_hhTime + healthPotActivity.getString(R.string.time_unit));
					} else {
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(hc_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
					}
					RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsStrengthTime.leftMargin = 120
							+ 480*(nowTime-startTime)/(endTime-startTime)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heattimer_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
					}
			break;
			case R.id.healthpot_make:
				// Appends the page name to the help base URL taken from string resources.
				DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "huacha.html");
			break;	
			case R.id.healthpot_time_cancel_tv://预约 取消
				// Clears only the reservation flag, in memory and in the record. The stored hour
				// and minute stay and prefill the panel next time.
				isorder = "1";
				// Relies on the row created in onCreateView; a null result here would throw.
				HealthpotModel healthpotModel2 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000010");
				healthpotModel2.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);

				healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
			case R.id.healthpot_time_ok_tv://预约 确定
				hc_checkTimeHour = healthPotActivity.getTimePacketHour();
				hc_checkTimeMinute = healthPotActivity.getTimePacketMinute();
				if (hc_checkTimeHour==0 && hc_checkTimeMinute==0) {//如果预约时长为0表示取消了
					isorder = "1";
				} else {
					isorder = "0";
				}
				// Hour, minute and flag are all written so that doclick and the next initview see
				// the same reservation.
				HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000010");
				healthpotModel1.setSaveTimeHour(hc_checkTimeHour + "");
				healthpotModel1.setSaveTimeMinute(hc_checkTimeMinute + "");
				healthpotModel1.setSaveOrder(isorder);
								
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
				healthPotActivity.setTimePacketVisibility(View.GONE);	
			break;
			case R.id.healthpot_model_cancel_tv:
				// Discards panel moves by resetting each pending value to its committed one.
				hc_changeGl=hc_defGl;
				hc_changeBlTimer=hc_defBlTimer;
				hc_changeTemp=hc_defTemp;
				hc_changeTime=hc_defTime;
				
				healthPotActivity.setModelPacketVisibility(View.GONE);	
			break;
			case R.id.healthpot_model_ok_tv:
				// Commits the pending values and recomputes the hour and minute split, because
				// doclick sends hc_hhTime and hc_hmTime rather than hc_defTime. For example, 135
				// minutes gives 2 and 15.
				hc_defGl=hc_changeGl;
				hc_defBlTimer=hc_changeBlTimer;
				hc_defTemp=hc_changeTemp;
				hc_defTime=hc_changeTime;
				hc_hhTime=hc_changeTime/60;
				hc_hmTime=hc_changeTime%60;
				// Only the four tuning values are written; the reservation fields stay as stored.
				HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"000010");
				healthpotModel.setSaveGl(hc_defGl + "");
				healthpotModel.setSaveBlTimer(hc_defBlTimer + "");
				healthpotModel.setSaveTemp(hc_defTemp + "");
				healthpotModel.setSaveTime(hc_defTime + "");
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel);

				Log.e("======花茶模式======", "=hc_defGl="+hc_defGl+"=hc_defBlTimer="+hc_defBlTimer+"=hc_defTemp="+hc_defTemp+"=hc_defTime="+hc_defTime);
				
				healthPotActivity.setModelPacketVisibility(View.GONE);	
			break;
		}
	}
	
	/**
	 * Builds the start packet from the committed hc_def values and the reservation time, then
	 * hands everything to the activity. It uses hc_hhTime and hc_hmTime as they stand; initview
	 * sets them from the saved time, and opening or confirming the parameter panel recomputes them.
	 */
	private void doclick(){
		
		//设备当前已在花茶模式时，模式位清零且不预约
		if("000010".equals(healthPotActivity.getMakeMd())){
			// Keeps the same layout with the mode bits cleared, giving for example 11000000 (192)
			// instead of 11000010 (194).
			mode="000000";
			isorder="1";
		}
		
		// Eight characters: isRemoval, then isorder, then the six mode bits. With defaults and no
		// reservation it reads 11000010, which parses in base 2 to 194.
		StringBuilder strb = new StringBuilder(); 
		strb.append(isRemoval);
		strb.append(isorder);
		strb.append(mode);
				
		// Turning each int into a hex string and parsing it back in base 16 gives the same number,
		// so total is a plain sum of four fixed header bytes (676) plus each value. With defaults
		// and no reservation it is 676 + 10 + 3 + 60 + 8 + 0 + 0 + 0 + 194 = 951.
		Long total = Long.parseLong("F1", 16)
				+ Long.parseLong("D1", 16)
		        + Long.parseLong("02", 16)
		        + Long.parseLong("E0", 16)
		        + Long.parseLong(Long.toHexString(hc_defBlTimer),16)
		        + Long.parseLong(Long.toHexString(hc_defGl),16)
		        + Long.parseLong(Long.toHexString(hc_defTemp),16)
		        + Long.parseLong(Long.toHexString(hc_hhTime),16)
		        + Long.parseLong(Long.toHexString(hc_hmTime),16)
		        + Long.parseLong(Long.toHexString(hc_checkTimeHour),16)
		        + Long.parseLong(Long.toHexString(hc_checkTimeMinute),16)
		        + Long.parseLong(Long.toHexString(Integer.parseInt(strb.toString(),2)),16);
		
		// The activity receives the separate values, the flag string and total. The fragment
		// itself performs no send.
		healthPotActivity.sendSwitch(circle_seekbar,healthpot_wd, healthpot_gl, hc_defBlTimer, hc_defGl,hc_defTemp,
				hc_hhTime, hc_hmTime,hc_checkTimeHour,hc_checkTimeMinute, strb.toString(), total);
		
		// Restores the mode bits so that clearing them above affects only this one send.
		mode="000010";
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After these assignments initview and onClick would throw until onCreate and onCreateView
		// run again. The singleton can reuse this same instance later.
		healthpot_wd = null;
		healthpot_gl = null;
		circle_seekbar = null;
		change_time_tv = null;
		make_tv = null;
		healthpot_make = null;
		healthPotActivity = null;
	}
	@Override
	public void onDetach() {
	    super.onDetach();
	    try {
	        // Sets the platform Fragment's private child-manager field to null through reflection
	        // after detaching.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        // Both failures, a missing field or refused access, stop the detach with an unchecked
	        // exception.
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
