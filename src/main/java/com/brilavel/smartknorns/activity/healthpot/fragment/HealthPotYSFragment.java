/*
 * Drives one of the pot's modes by keeping its power, keep-warm time, temperature, heating time
 * and reservation time in a per-device database row keyed by the mode string "001000", showing
 * them, and sending them to the device through the hosting activity. onCreateView inserts a
 * default row when none exists and then calls initview, which runs again whenever the fragment is
 * shown. initview reloads the row into paired def/change fields and attaches this fragment's
 * listeners to seekbars and buttons owned by the activity. Dragging those seekbars only updates
 * the change fields; the model OK button commits and persists them, and cancel reverts them.
 * Tapping the circle seekbar leads to doclick, which packs the committed values, mode bits and a
 * sum into the activity's sendSwitch.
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
 * Implements the Mina listener, timeout and Handler.Callback interfaces with empty bodies; only
 * onClick does work, handling both this fragment's views and buttons owned by the activity.
 */
public class HealthPotYSFragment  extends Fragment implements MinaListener, View.OnClickListener,MinaResponseTimeOutListener, Handler.Callback{
	/**
	 * Single shared instance handed out by getInstanceFragment; onDestroy clears it so the next
	 * call builds a fresh fragment.
	 */
	private  static HealthPotYSFragment healthPotYSFragment ; 

	/**
	 * Set in onCreate by casting getActivity(), so the host must be a HealthPotActivity or
	 * onCreate throws ClassCastException; every later method reads the activity's views and state
	 * through it.
	 */
	private   HealthPotActivity healthPotActivity;
	/**
	 * Public so the activity can read them through the getters; doclick also passes them to the
	 * activity's sendSwitch.
	 */
	public TextView healthpot_wd,healthpot_gl,healthpot_bwtimer_textView;
	private TextView healthpot_make,change_time_tv,make_tv;
	private HealthpotModel healthpotModelYS;
    /**
     * Three digit strings joined in doclick as isRemoval, isorder, mode and parsed as binary;
     * isorder is "1" for no reservation and "0" when one is set, as chosen by the time OK button.
     */
    private String mode="001000",isorder="1",isRemoval="1";
    /**
     * Power level runs from startGl to endGl and is shown multiplied by 100; the def value is the
     * committed one, the change value follows the power seekbar until OK or cancel.
     */
    private int startGl=1,endGl=6,ys_defGl=3,ys_changeGl=3;//功率百位数
	private int startBlTimer=5,endBlTimer=120,ys_defBlTimer=40, ys_changeBlTimer=40;//保温时间   ys_defBlTimer 是在判断出界面显示的时候修改，ys_changeBlTimer 是点Seekbar 时实时改变的；
    /**
     * Heating time in minutes, 0 to 480; ys_hhTime and ys_hmTime are its hour and minute parts,
     * e.g. 480 gives 8 and 0, and are what doclick sends.
     */
    private int startTime=0,endTime=480,ys_hhTime=8,ys_hmTime=0,ys_defTime=480,ys_changeTime=480; //加热时间（小时+分钟），ys_changeTime 是点Seekbar 时实时改变的；
    /**
     * Mapped one degree per step onto a 30-step seekbar.
     */
    private int startTemp=60,endTemp=90,ys_defTemp=70, ys_changeTemp=70;//加热温度，ys_changeTemp 是点Seekbar 时实时改变的；
    private int ys_checkTimeHour=0, ys_checkTimeMinute=0;//保存预约表中的预约时间的小时和分钟部分
    public HealthPotCircleSeekBar circle_seekbar;//Seekbar

    
    /**
     * Created on first call and returned on every later call until it is destroyed. Its fields keep
     * their values across hide and show.
     */
    public static HealthPotYSFragment getInstanceFragment() {
		if(healthPotYSFragment==null){
			healthPotYSFragment= new HealthPotYSFragment() ;
		}
		return healthPotYSFragment;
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
		healthPotActivity=(HealthPotActivity)getActivity();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===药膳模式===","======="+hidden);
		// Fragments switched with hide and show don't get onCreateView again, so becoming visible
		// reruns initview to reload the stored row and reattach this fragment's listeners to the
		// activity's shared buttons and seekbars, replacing any set since.
		if (!hidden) {
			initview();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_health_pot_ys,container,false);
		this.healthpot_wd=(TextView) rootView.findViewById(R.id.healthpot_wd);
		this.healthpot_gl=(TextView) rootView.findViewById(R.id.healthpot_gl);
		this.circle_seekbar=(HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
		this.change_time_tv=(TextView) rootView.findViewById(R.id.change_time_tv);
		this.make_tv=(TextView) rootView.findViewById(R.id.make_tv);
		this.healthpot_make=(TextView) rootView.findViewById(R.id.healthpot_make);
		this.healthpot_bwtimer_textView=(TextView) rootView.findViewById(R.id.healthpot_bwtimer_textView);
		// Each new view starts with no reservation; initview then overwrites isorder from the
		// stored row.
		isorder="1";
		// Looks up the row for this device MAC and mode "001000"; on null a row is built whose
		// defaults match the field initialisers (power 3, keep-warm 40, temperature 70, time 480,
		// reservation 0:00, no order), because initview reads it without a null check.
		HealthpotModel healthpotModelYS=HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(),"001000");
		if (healthpotModelYS==null) {
        	HealthpotModel healthpotModelYS1 =new HealthpotModel();
			healthpotModelYS1.setDevMac(healthPotActivity.getMac());
			healthpotModelYS1.setModel("001000");
			healthpotModelYS1.setSaveOrder("1");//是否是预约默认为1（表示没有预约值）
			healthpotModelYS1.setSaveRemoval("1");
			healthpotModelYS1.setSaveGl("3");
			healthpotModelYS1.setSaveBlTimer("40");
			healthpotModelYS1.setSaveTemp("70");
			healthpotModelYS1.setSaveTime("480");
			healthpotModelYS1.setSaveTimeHour("0");
			healthpotModelYS1.setSaveTimeMinute("0");
			HealthpotDao.saveHealthpot(getActivity(), healthpotModelYS1);
        }
        initview();
		return rootView;
	}
	/**
	 * 初始化页面
	 */
	private void initview() {
		// Reloaded on each call so values saved by the OK buttons are shown; a missing row would
		// throw a NullPointerException on the next line.
		healthpotModelYS=HealthpotDao.findHealthpotByMacAndModel(getActivity(),healthPotActivity.getMac(),"001000");
		isorder=healthpotModelYS.getSaveOrder();
		change_time_tv.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		healthpot_make.setOnClickListener(this);
		// setOnClickListener keeps a single listener per view, so these activity-owned buttons now
		// report to this fragment.
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
		circle_seekbar.setOnClickListener(this);
		// A default mode of 11 from the activity takes the running branch: it marks the activity
		// as begun and shows either the reservation countdown or live readings; any other value
		// shows placeholders and circle text mode 0.
		if (healthPotActivity.getDefMode()==11) {
			healthPotActivity.setBengin(true);

			// With a reservation pending ("0") the readings are blanked and the circle gets the
			// reservation length in minutes, orderSpTh*60+orderSpTm, e.g. 2 and 15 give 135.
			if ("0".equals(healthPotActivity.getIsOrder())) {
				isorder="0";
				healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text)+"："+"--"+healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
				healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text)+"0"+healthPotActivity.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh()*60+healthPotActivity.getOrderSpTm());
			}else{
				isorder="1";
				healthpot_wd.setText(getString(R.string.now_temp_text)+"："+healthPotActivity.getNewTemp()+healthPotActivity.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
				// getNewGl must be a decimal string or parseInt throws; a level of 3 is shown as
				// 300.
				healthpot_gl.setText(getString(R.string.now_power_text)+Integer.parseInt(healthPotActivity.getNewGl())*100+getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(4);
				circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
				circle_seekbar.setProgress(healthPotActivity.getMakeTm());
				circle_seekbar.setHh(healthPotActivity.getMakeTm());
				circle_seekbar.invalidate();
			}
			// Formats the activity's getMakeTh value for the keep-warm label: 90 gives 1 hour and
			// 30 minutes, 120 gives 2 hours only, 45 gives minutes only. The stored value read
			// below replaces ys_defBlTimer afterwards, so only the label keeps this number.
			ys_defBlTimer=healthPotActivity.getMakeTh();
			if (ys_defBlTimer/60>0 && ys_defBlTimer%60!=0) {
				//保温倒计时
				healthpot_bwtimer_textView.setText(ys_defBlTimer/60+healthPotActivity.getString(R.string.time_unit)+ys_defBlTimer%60+healthPotActivity.getString(R.string.healthpot_minute));
			}else if(ys_defBlTimer/60>0 && ys_defBlTimer%60==0){
				healthpot_bwtimer_textView.setText(ys_defBlTimer/60+healthPotActivity.getString(R.string.time_unit));
			}else{
				healthpot_bwtimer_textView.setText(ys_defBlTimer+healthPotActivity.getString(R.string.healthpot_minute));
			}
		}else {
			healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text)+"："+"--"+healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
			healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text)+"0"+healthPotActivity.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			healthpot_bwtimer_textView.setText("--"+healthPotActivity.getString(R.string.healthpot_minute));
		}
		// The stored strings were written from ints, so parseInt reads them back; def and change
		// start equal so a cancel without dragging changes nothing.
		ys_defGl=Integer.parseInt(healthpotModelYS.getSaveGl());
		ys_changeGl=ys_defGl;
        ys_defBlTimer=Integer.parseInt(healthpotModelYS.getSaveBlTimer());
        ys_changeBlTimer=ys_defBlTimer;
        ys_defTime=Integer.parseInt(healthpotModelYS.getSaveTime());
        ys_changeTime=ys_defTime;
        // Splits the stored minutes, e.g. 150 into 2 and 30, for doclick and the make_tv labels.
        ys_hhTime=ys_defTime/60;
        ys_hmTime=ys_defTime%60;
        ys_defTemp=Integer.parseInt(healthpotModelYS.getSaveTemp());
        ys_changeTemp=ys_defTemp;
        ys_checkTimeHour= Integer.parseInt(healthpotModelYS.getSaveTimeHour());
        ys_checkTimeMinute=Integer.parseInt(healthpotModelYS.getSaveTimeMinute());
       
        //定动态效果监听
  		healthPotActivity.healthpot_power_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
  			
  			@Override
  			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  				// The power seekbar's max isn't set in this class; with progress 0 to 5 this gives
  				// progress+1, e.g. 2 maps to level 3 and the label 300.
  				ys_changeGl=(endGl -startGl)*progress/5+startGl;

  				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
  				// The label's offset per step is computed first with integer division and then
  				// multiplied, e.g. seekBarWidth 850 and max 5 give 120 per step, so progress 2
  				// puts it at 120+240=360.
  				paramsStrength.leftMargin=120+(healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_power_seekbar.getMax()*progress;
  				healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
  				healthPotActivity.healthpot_seekbar_power_checked.setText(ys_changeGl*100+healthPotActivity.getString(R.string.healthpot_power_unit));
  			}
  			
  			@Override
  			public void onStartTrackingTouch(SeekBar seekBar) {
  				
  			}
  			
  			@Override
  			public void onStopTrackingTouch(SeekBar seekBar) {
  				
  			}
  		});
  		
  		// Max 115 makes each step one minute: progress p gives p+5, so 0..115 covers 5..120
  		// minutes.
  		healthPotActivity.healthpot_bltimer_seekbar.setMax(115);
  		healthPotActivity.healthpot_bltimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
  			
  			@Override
  			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  				ys_changeBlTimer=(endBlTimer -startBlTimer)*progress/115+startBlTimer;

  				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
  				paramsStrength.leftMargin=120+(healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_bltimer_seekbar.getMax()*progress;
  				healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
  				// Same three-way format as the running label, e.g. progress 55 gives 60, shown as
  				// whole hours only.
  				if (ys_changeBlTimer/60>0 && ys_changeBlTimer%60!=0) {
  					//保温倒计时
  					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(ys_changeBlTimer/60+healthPotActivity.getString(R.string.time_unit)+ys_changeBlTimer%60+healthPotActivity.getString(R.string.healthpot_minute));
  				}else if(ys_changeBlTimer/60>0 && ys_changeBlTimer%60==0){
  					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(ys_changeBlTimer/60+healthPotActivity.getString(R.string.time_unit));
  				}else{
  					healthPotActivity.healthpot_seekbar_bltimer_checked.setText(ys_changeBlTimer+healthPotActivity.getString(R.string.healthpot_minute));
  				}
  			}
  			
  			@Override
  			public void onStartTrackingTouch(SeekBar seekBar) {
  				
  			}
  			
  			@Override
  			public void onStopTrackingTouch(SeekBar seekBar) {
  				
  			}
  		});
  		
  		// 30 steps over 60..90 degrees: progress p gives p+60.
  		healthPotActivity.healthpot_heatpt_seekbar.setMax(30);
  		healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
  			
  			@Override
  			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  				ys_changeTemp=(endTemp -startTemp)*progress/30+startTemp;
  				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
  				paramsStrength.leftMargin=120+(healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heatpt_seekbar.getMax()*progress;
  				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
  				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(ys_changeTemp+healthPotActivity.getString(R.string.temperature_unit));
  			}
  			
  			@Override
  			public void onStartTrackingTouch(SeekBar seekBar) {
  				
  			}
  			
  			@Override
  			public void onStopTrackingTouch(SeekBar seekBar) {
  				
  			}
  		});
  		
  		// 480 steps over 0..480 minutes, so progress equals the minute count.
  		healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
  		healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
  			
  			@Override
  			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  				ys_changeTime=(endTime -startTime)*progress/480+startTime;

  				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
  				paramsStrength.leftMargin=120+(healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heattimer_seekbar.getMax()*progress;
  				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
  				// Under an hour the last branch prints ys_changeTime%60, which equals the value
  				// itself, e.g. 45 gives 45 minutes and 0 gives 0 minutes.
  				if (ys_changeTime/60>0 && ys_changeTime%60>0) {
  					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(ys_changeTime/60+healthPotActivity.getString(R.string.time_unit)+ys_changeTime%60+healthPotActivity.getString(R.string.healthpot_minute));
  				}else if(ys_changeTime/60>0 && ys_changeTime%60==0){
  					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(ys_changeTime/60+healthPotActivity.getString(R.string.time_unit));
  				}else{
  					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(ys_changeTime%60+healthPotActivity.getString(R.string.healthpot_minute));
  				}
  			}
  			
  			@Override
  			public void onStartTrackingTouch(SeekBar seekBar) {
  				
  			}
  			
  			@Override
  			public void onStopTrackingTouch(SeekBar seekBar) {

  			}
  		});
	}
	
	
	/**
	 * Mina message, timeout and Handler callbacks do nothing here; handleMessage returns false so
	 * this fragment handles no messages.
	 */
	@Override
	public void receiveMsg(Object message) {
		
	}
	@Override
	public void doWhenTimeOut(IoSession session) {
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void onClick(View v) {
		// Dispatches clicks from this fragment's views and from the activity's OK and cancel
		// buttons attached in initview.
		switch (v.getId()) {

			case R.id.circle_seekbar:

				// Ignored while the activity's isShowView flag is set. When the activity reports
				// it has begun, a dialog asks first: the button labelled timerset_set_cancel is
				// the positive one and does nothing, the one labelled timerset_set_ok calls
				// doclick.
				if(!healthPotActivity.isShowView){
					if (healthPotActivity.isBengin()) {
						new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog)).setTitle(getResources().getString(R.string.ysh_model)).setMessage( getResources().getString(R.string.snj_delete_model))
								.setPositiveButton(getResources().getString(R.string.timerset_set_cancel), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
									}
								})

								.setNegativeButton(getResources().getString(R.string.timerset_set_ok), new DialogInterface.OnClickListener() {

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

			case R.id.change_time_tv://预约时间

				// Prefills the activity's time picker with the saved reservation, then shows it;
				// the picker's OK and cancel come back as the time cases below.
				healthPotActivity.setTimePacketTime(ys_checkTimeHour, ys_checkTimeMinute);
				healthPotActivity.setTimePacketVisibility(View.VISIBLE);
				break;

			case R.id.make_tv://微调

				// Adjustment is refused while the activity's default mode is 11, the same state
				// initview treats as running.
				if (healthPotActivity.getDefMode()==11) {
					Toast.makeText(getActivity(), "养生壶正在药膳模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
				}else{
					// Each seekbar is positioned from the committed def value with the inverse of
					// its listener's formula, e.g. power 3 gives progress 2; label and offset are
					// also set directly because setProgress doesn't call the listener when
					// progress is unchanged.
					int nowGl=ys_defGl;
					healthPotActivity.healthpot_power_seekbar.setProgress((nowGl-startGl)*5/(endGl-startGl));//healthpot_power_seekbar
					healthPotActivity.healthpot_seekbar_power_checked.setText((nowGl)*100+healthPotActivity.getString(R.string.healthpot_power_unit));

					RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Same offset as the listener: progress times (seekBarWidth-250)/max, plus
					// 120.
					paramsStrength.leftMargin=120+(nowGl-startGl)*5/(endGl-startGl)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_power_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);//healthpot_seekbar_power_checked

					//保温时间处理
					int nowBlTimer=ys_defBlTimer;
					// With 115 steps over 115 minutes, 40 minutes maps back to progress 35.
					healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer-startBlTimer)*115/(endBlTimer-startBlTimer));
					if (nowBlTimer/60>0 && nowBlTimer%60!=0) {
						//保温倒计时
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer/60+healthPotActivity.getString(R.string.time_unit)+nowBlTimer%60+healthPotActivity.getString(R.string.healthpot_minute));
					}else if(nowBlTimer/60>0 && nowBlTimer%60==0){
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer/60+healthPotActivity.getString(R.string.time_unit));
					}else{
						healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer+healthPotActivity.getString(R.string.healthpot_minute));
					}

					RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsStrengthBl.leftMargin=120+(nowBlTimer-startBlTimer)*115/(endBlTimer-startBlTimer)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_bltimer_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);//healthpot_seekbar_bltimer_checked 

					int nowTemp=ys_defTemp;
					// 70 degrees maps back to progress 10.
					healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp-startTemp)*30/(endTemp-startTemp));
					healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp+healthPotActivity.getString(R.string.temperature_unit));
					RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsStrengthTemp.leftMargin=120+(nowTemp-startTemp)*30/(endTemp-startTemp)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heatpt_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrengthTemp);//healthpot_seekbar_heatpt_checked

					int nowTime=ys_defTime;
					healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime-startTime)*480/(endTime-startTime));
					// Keeps the hour and minute parts in step with ys_defTime for the label and
					// for doclick.
					ys_hhTime=ys_defTime/60;
					ys_hmTime=ys_defTime%60;
					if (ys_hhTime>0 && ys_hmTime>0) {
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(ys_hhTime+healthPotActivity.getString(R.string.time_unit)+ys_hmTime+healthPotActivity.getString(R.string.healthpot_minute));
					}else if(ys_hhTime>0 && ys_hmTime==0){
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(ys_hhTime+healthPotActivity.getString(R.string.time_unit));
					}else{
						healthPotActivity.healthpot_seekbar_heattimer_checked.setText(ys_hmTime+healthPotActivity.getString(R.string.healthpot_minute));
					}

					RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsStrengthTime.leftMargin=120+(nowTime-startTime)*480/(endTime-startTime)*((healthPotActivity.seekBarWidth-250)/healthPotActivity.healthpot_heattimer_seekbar.getMax());
					healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);//healthpot_seekbar_heattimer_checked

					// Opens the activity's adjustment panel, whose OK and cancel buttons are
					// handled by the model cases below.
					healthPotActivity.setModelPacketVisibility(View.VISIBLE);
					healthPotActivity.initModelChage(10);
				}

				break;

			case R.id.healthpot_make://在线制作
				// Opens a help page whose address is the url_healthpot_help string plus a page
				// name.
				DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "yaoshan.html");
				break;

			case R.id.healthpot_time_cancel_tv:
				// Cancelling the picker clears the reservation flag in storage but keeps the saved
				// hour and minute, which prefill the picker next time and are still sent by
				// doclick.
				isorder="1";

				HealthpotModel healthpotModel2= HealthpotDao.findHealthpotByMacAndModel(getActivity(),healthPotActivity.getMac(),"001000");
				healthpotModel2.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);

				healthPotActivity.setTimePacketVisibility(View.GONE);
				break;

			case R.id.healthpot_time_ok_tv:

				//保存预约时间
				ys_checkTimeHour= healthPotActivity.getTimePacketHour();
				ys_checkTimeMinute=healthPotActivity.getTimePacketMinute();

				//如果预约时间大于0
				if (ys_checkTimeHour==0&&ys_checkTimeMinute==0) {
					isorder="1";
				}else{
					isorder="0";
				}

				HealthpotModel healthpotModel1= HealthpotDao.findHealthpotByMacAndModel(getActivity(),healthPotActivity.getMac(),"001000");
				healthpotModel1.setSaveTimeHour(ys_checkTimeHour+"");
				healthpotModel1.setSaveTimeMinute(ys_checkTimeMinute+"");
				healthpotModel1.setSaveOrder(isorder);
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);

				healthPotActivity.setTimePacketVisibility(View.GONE);

				break;

			case R.id.healthpot_model_cancel_tv://取消
				// Reverts the pending values to the committed ones; the seekbars keep their
				// positions until make_tv repositions them from the def values.
				ys_changeGl=ys_defGl;
				ys_changeBlTimer=ys_defBlTimer;
				ys_changeTemp=ys_defTemp;
				ys_changeTime=ys_defTime;

				healthPotActivity.setModelPacketVisibility(View.GONE);

				break;

			case R.id.healthpot_model_ok_tv://保存
				// Commits the dragged values and persists the four settings; the reservation
				// fields stay as saved by the time OK case.
				ys_defGl=ys_changeGl;
				ys_defBlTimer=ys_changeBlTimer;
				ys_defTemp=ys_changeTemp;
				ys_defTime=ys_changeTime;
				ys_hhTime=ys_changeTime/60;
				ys_hmTime=ys_changeTime%60;
				HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(),healthPotActivity.getMac(),"001000");
				healthpotModel.setSaveGl(ys_defGl+"");
				healthpotModel.setSaveBlTimer(ys_defBlTimer+"");
				healthpotModel.setSaveTemp(ys_defTemp+"");
				healthpotModel.setSaveTime(ys_defTime+"");
				HealthpotDao.updateHealthpot(getActivity(), healthpotModel);//保存数据
				Log.e("======药膳模式======","=ys_defGl="+ys_defGl+"=ys_defBlTimer="+ys_defBlTimer+"=ys_defTemp="+ys_defTemp+"=ys_defTime="+ys_defTime);
				healthPotActivity.setModelPacketVisibility(View.GONE);
				break;
		}
	}
	
	private void doclick() {
		// When the activity's current make mode equals this fragment's mode string, the mode bits
		// are sent as all zeros with no reservation; the field is put back to "001000" after
		// sending, while isorder stays "1" until initview or a time button sets it.
		if ("001000".equals(healthPotActivity.getMakeMd())) {
			mode="000000";
			isorder="1";
		}
		StringBuilder modeSb=new StringBuilder();
		// Bits are removal, order, mode; with the defaults "1", "1", "001000" the string is
		// 11001000, which parses as 200.
		modeSb.append(isRemoval).append(isorder).append(mode);
		// Sums four fixed hex bytes with every sent value; turning a non-negative int into hex and
		// parsing it back as base 16 returns the same number, so with defaults 40, 3, 70, 8, 0, 0,
		// 0 and mode 200 the parameters add 321 to the fixed bytes.
		Long total=Long.parseLong("F1", 16)+Long.parseLong("D1", 16)+Long.parseLong("02", 16)+Long.parseLong("E0", 16)+Long
				.parseLong(Long.toHexString(ys_defBlTimer), 16)+Long
				.parseLong(Long.toHexString(ys_defGl), 16)+Long
				.parseLong(Long.toHexString(ys_defTemp), 16)+Long
				.parseLong(Long.toHexString(ys_hhTime), 16)+Long
				.parseLong(Long.toHexString(ys_hmTime), 16)+Long
				.parseLong(Long.toHexString(ys_checkTimeHour), 16)+Long
				.parseLong(Long.toHexString(ys_checkTimeMinute), 16)+Long
				.parseLong(Long.toHexString(Integer.parseInt(modeSb.toString(), 2)), 16);

		// Hands the committed values, the mode bit string and the sum to the activity, along with
		// the circle seekbar and the two reading labels.
		healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, ys_defBlTimer, ys_defGl, ys_defTemp, ys_hhTime, ys_hmTime, ys_checkTimeHour, ys_checkTimeMinute,modeSb.toString(),total);
		mode="001000";

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static only when it still points at this instance, so destroying an older
		// fragment doesn't drop a newer one.
		if (healthPotYSFragment == this) {
			healthPotYSFragment = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the private child fragment manager via reflection
		try {
			// Sets the platform Fragment's private mChildFragmentManager to null after detach, so
			// this fragment no longer holds the old child manager when attached again; a missing
			// field or denied access is rethrown unchecked from onDetach.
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
