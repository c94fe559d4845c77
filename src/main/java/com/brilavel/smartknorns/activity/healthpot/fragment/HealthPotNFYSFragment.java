/*
 * Backs a settings screen for one heating mode of a health pot, whose settings are stored per
 * device MAC under model code "001010" through HealthpotDao. onCreateView makes sure a record
 * exists. initview loads it into the committed fields (nfys_def*, nfys_checkTime*, isRemoval,
 * isorder), redraws the status texts from the host activity's live state, and attaches this
 * fragment as listener to sliders and OK/cancel buttons that HealthPotActivity owns. Slider moves
 * only fill the pending nfys_change* fields; the model OK button commits and saves them, while
 * cancel restores them. Tapping the circle control builds a flag string and checksum from the
 * committed values and hands them to the activity's sendSwitch.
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
import android.widget.CompoundButton;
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
 * The Handler.Callback and Mina listener methods have empty or no-op bodies; the behaviour comes
 * from onClick and the listeners attached in initview.
 */
public class HealthPotNFYSFragment extends Fragment implements Handler.Callback,
        MinaResponseTimeOutListener, MinaListener, View.OnClickListener{
	/**
	 * Shared instance handed out by getInstanceFragment and cleared in onDestroy.
	 */
	private static HealthPotNFYSFragment healthPotNFYSFragment;
	private HealthPotActivity healthPotActivity;// 主容器
	public HealthPotCircleSeekBar circle_seekbar;
	/**
	 * Last six flag bits of the command string built in doclick; doclick swaps it to "000000" for
	 * one send and restores it afterwards.
	 */
	private String mode = "001010";
	public TextView healthpot_wd,healthpot_gl;
	/**
	 * "1" means no scheduled start and "0" means a start time is set; it becomes the second bit of
	 * the command flags.
	 */
	private String isorder = "1";
	/**
	 * "0" pairs with a checked removal box (nfys_isCheckBox true) and forms the first bit of the
	 * command flags.
	 */
	private String isRemoval = "0";
	public boolean nfys_isCheckBox=true;
    private TextView change_time_tv,make_tv,healthpot_make;
    /**
     * Heating time in minutes. The timer slider maps 0..480 onto startTime..endTime; nfys_defTime
     * is the committed value and nfys_changeTime the pending slider value. nfys_hhTime and
     * nfys_hmTime split it, e.g. 480 gives 8 h 0 min.
     */
    private int startTime = 0, endTime = 480, nfys_hhTime = 8, nfys_hmTime = 0,nfys_changeTime=480,nfys_defTime =480;
    /**
     * Temperature range 40..70 for the temperature slider, with committed nfys_defTemp and pending
     * nfys_changeTemp.
     */
    private int startTemp = 40, endTemp = 70, nfys_defTemp = 45, nfys_changeTemp = 45;
    /**
     * Scheduled start hour and minute from the time picker; both zero means no schedule.
     */
    private int nfys_checkTimeHour=0,nfys_checkTimeMinute=0;
    /**
     * Pending checkbox state, copied into nfys_isCheckBox only when the model OK button is
     * pressed.
     */
    private boolean nfys_isChangeCheckBox;
    private HealthpotModel healthpotModelNFYS;
	

    /**
     * Creates the instance lazily on first call and returns the same one until onDestroy clears
     * it.
     */
    public static HealthPotNFYSFragment getInstanceFragment() {
        if (healthPotNFYSFragment == null) {
            healthPotNFYSFragment = new HealthPotNFYSFragment();
        }
        return healthPotNFYSFragment;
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
		// The host must be a HealthPotActivity or the cast fails; later steps read shared views
		// and state from it.
		healthPotActivity = (HealthPotActivity) getActivity();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("===奶粉用水模式===", "======="+hidden);
		// Each time the fragment is shown again, reload the saved record and rebind the shared
		// activity controls to this fragment.
		if(!hidden){
			initview();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_health_pot_nfys,
				container, false);

		healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
		healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
		circle_seekbar=(HealthPotCircleSeekBar)rootView.findViewById(R.id.circle_seekbar);
		change_time_tv=(TextView)rootView.findViewById(R.id.change_time_tv);
		make_tv=(TextView)rootView.findViewById(R.id.make_tv);
		healthpot_make=(TextView)rootView.findViewById(R.id.healthpot_make);
		isorder = "1";
		// Look up the saved settings for this device; when none exist, a default record is stored
		// so the lookups in initview and onClick find one.
		healthpotModelNFYS=HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001010");
		if(healthpotModelNFYS==null){
		 healthpotModelNFYS=new HealthpotModel();
		 healthpotModelNFYS.setDevMac(healthPotActivity.getMac());
		 healthpotModelNFYS.setModel("001010");
		 healthpotModelNFYS.setSaveOrder("1");
		 healthpotModelNFYS.setSaveRemoval("0");
		 healthpotModelNFYS.setSaveGl("255");
		 healthpotModelNFYS.setSaveBlTimer("255");
		 healthpotModelNFYS.setSaveTemp("45");
		 healthpotModelNFYS.setSaveTime("480");
		 healthpotModelNFYS.setSaveTimeHour("0");
		 healthpotModelNFYS.setSaveTimeMinute("0");
		 HealthpotDao.saveHealthpot(getActivity(), healthpotModelNFYS);
		}
		initview();
		return rootView;
	}

	
	private void initview(){
		
		// Reread from the database so values saved through onClick are reflected when the fragment
		// is shown again.
		healthpotModelNFYS=HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001010");
		change_time_tv.setOnClickListener(this);
		make_tv.setOnClickListener(this);
		healthpot_make.setOnClickListener(this);
		// These OK and cancel buttons belong to the activity; setOnClickListener replaces any
		// earlier listener, so after this call their clicks reach this fragment's onClick.
		healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
		healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
		circle_seekbar.setOnClickListener(this);
		// Mode 9 reported by the activity means this mode is active on the device; the texts then
		// follow live device state instead of saved values.
		if (healthPotActivity.getDefMode() == 9) {// 奶粉用水正在运行
			healthPotActivity.setBengin(true);
			// getIsOrder "0" means waiting for a scheduled start: show dashes and zero power, and
			// let the ring show the schedule in minutes, e.g. 1 h 30 min gives setHh(90).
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
				healthpot_gl
						.setText(healthPotActivity
								.getString(R.string.now_power_text)
								+ "0"
								+ healthPotActivity
										.getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(
						R.color.againsendn));
				circle_seekbar.setmIsShowProgressText(1);
				circle_seekbar.setHh(healthPotActivity.getOrderSpTh()*60+healthPotActivity.getOrderSpTm());
				circle_seekbar.invalidate();
			} else {
				isorder = "1";
				healthpot_wd.setText(getString(R.string.now_temp_text) + "："
						+ healthPotActivity.getNewTemp()
						+ healthPotActivity
								.getString(R.string.temperature_unit));
				healthpot_wd.setTextColor(getResources().getColor(
						R.color.bamboo_green));
				// getNewGl is scaled by 100 for display, so "12" shows 1200.
				healthpot_gl
						.setText(getString(R.string.now_power_text)
								+ Integer.parseInt(healthPotActivity.getNewGl())
								* 100
								+ getString(R.string.healthpot_power_unit));
				healthpot_gl.setTextColor(getResources().getColor(
						R.color.bamboo_green));
				circle_seekbar.setmIsShowProgressText(2);
			}
			// Removal flag "0" maps to a checked box, matching the checkbox listener below.
			if ("0".equals(healthPotActivity.getIsRemoval())) {
				nfys_isCheckBox = true;
				isRemoval = "0";
			} else {
				nfys_isCheckBox = false;
				isRemoval = "1";
			}

		} else {// 奶粉用水未运行
			healthpot_wd.setText(healthPotActivity
					.getString(R.string.now_temp_text)
					+ "："
					+ "--"
					+ healthPotActivity.getString(R.string.temperature_unit));
			healthpot_wd.setTextColor(getResources().getColor(
					R.color.againsendn));
			healthpot_gl
					.setText(healthPotActivity
							.getString(R.string.now_power_text)
							+ "0"
							+ healthPotActivity
									.getString(R.string.healthpot_power_unit));
			healthpot_gl.setTextColor(getResources().getColor(
					R.color.againsendn));
			circle_seekbar.setmIsShowProgressText(0);
			// Not active: order and removal come from the saved record.
			isorder = healthpotModelNFYS.getSaveOrder();
			if ("0".equals(healthpotModelNFYS.getSaveRemoval())) {
				nfys_isCheckBox = true;
				isRemoval = "0";
			} else {
				nfys_isCheckBox = false;
				isRemoval = "1";
			}
		}
 	   // Committed and pending values both start from the record; e.g. saved time 150 gives 2 h
 	   // and 30 min.
 	   nfys_defTime=Integer.parseInt(healthpotModelNFYS.getSaveTime());
 	   nfys_changeTime=nfys_defTime;
 	   nfys_hhTime = nfys_defTime / 60;
 	   nfys_hmTime = nfys_defTime % 60;
 	  nfys_defTemp=Integer.parseInt(healthpotModelNFYS.getSaveTemp());
 	  nfys_changeTemp=nfys_defTemp;
 	 nfys_checkTimeHour=Integer.parseInt(healthpotModelNFYS.getSaveTimeHour());
 	 nfys_checkTimeMinute=Integer.parseInt(healthpotModelNFYS.getSaveTimeMinute());
		
		// Checked sets removal flag "0"; the new state stays pending in nfys_isChangeCheckBox
		// until model OK.
		healthPotActivity.healthpot_removal_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nfys_isChangeCheckBox = isChecked;
				if(isChecked)
					isRemoval = "0";
				else
					isRemoval = "1";
				Log.e("========", "=====奶粉用水模式下是否处氯====="+ nfys_isChangeCheckBox);
			}
		});
		healthPotActivity.healthpot_heatpt_seekbar.setMax(30);
		healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// With range 40..70 over 30 steps this is progress + 40, e.g. progress 5 gives 45.
				nfys_changeTemp = (endTemp - startTemp) * progress / 30 + startTemp;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Label position: width minus 250 is divided by the step count before multiplying,
				// plus 120; e.g. width 850 and progress 5 gives 600/30*5+120 = 220.
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()* progress + 120;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nfys_changeTemp + healthPotActivity.getString(R.string.temperature_unit));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
		healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// With 0..480 over 480 steps the pending time equals progress in minutes.
				nfys_changeTime = (endTime - startTime) * progress / 480 + startTime;
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()* progress + 120;
				healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
				// Label shows hours and minutes, hours only on a whole hour, or minutes only below
				// an hour; e.g. 150 gives 2 and 30, 120 gives 2 hours, 45 gives 45 minutes.
				if (nfys_changeTime / 60 > 0 && nfys_changeTime % 60 > 0){
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(nfys_changeTime/60+ healthPotActivity.getString(R.string.time_unit)+nfys_changeTime%60+healthPotActivity.getString(R.string.healthpot_minute));
				}else if (nfys_changeTime / 60 > 0 && nfys_changeTime % 60 == 0){
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(nfys_changeTime/60+ healthPotActivity.getString(R.string.time_unit));
				}else{
					healthPotActivity.healthpot_seekbar_heattimer_checked.setText(nfys_changeTime%60+healthPotActivity.getString(R.string.healthpot_minute));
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
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves the message to the Handler's own handleMessage.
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
			// Ignored while the activity's isShowView is set. If the pot has already begun, a
			// dialog asks first; only its negative button, labelled with timerset_set_ok, calls
			// doclick.
			if(!healthPotActivity.isShowView){
				if (healthPotActivity.isBengin()) {
	                   new AlertDialog.Builder(new ContextThemeWrapper(
	                           healthPotActivity,
	                           R.style.NiceAlertDialog))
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
	                                       }
	                                   }).setNegativeButton(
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
		case R.id.change_time_tv:
			// Open the activity's time picker preset to the current scheduled start.
			healthPotActivity.setTimePacketTime(nfys_checkTimeHour,nfys_checkTimeMinute);
			healthPotActivity.setTimePacketVisibility(View.VISIBLE);
			break;
		case R.id.make_tv:

			// Settings are locked while this mode is active; otherwise the panel is preset from
			// committed values.
			if (healthPotActivity.getDefMode() == 9) {// 奶粉用水在运行
				Toast.makeText(getActivity(), "养生壶正在奶粉用水模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT)
						.show();
			} else {// 奶粉用水未运行
				// setChecked reaches the checkbox listener from initview only when the state
				// differs.
				healthPotActivity.healthpot_removal_button.setChecked(nfys_isCheckBox);
				int nowTemp = nfys_defTemp;
				// Inverse of the slider mapping: 45 degrees gives progress 5.
				healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp - startTemp) * 30 / (endTemp - startTemp));
				healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp +healthPotActivity.getString(R.string.temperature_unit));
				RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Same label position as in the slider listener, recomputed from the committed
				// temperature.
				paramsStrength.leftMargin = (nowTemp - startTemp) * 30/ (endTemp - startTemp) * ((healthPotActivity.seekBarWidth - 250)/ healthPotActivity.healthpot_heatpt_seekbar.getMax()) + 120;
				healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
           
              // 加热时间
              int nowTime =nfys_defTime;
              // Progress equals the committed minutes, since the range is 0..480 in 480 steps.
              healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime - startTime) * 480 / (endTime - startTime));
              nfys_hhTime = nfys_defTime/ 60;
              nfys_hmTime = nfys_defTime% 60;
              if (nfys_hhTime > 0 && nfys_hmTime > 0){
                  healthPotActivity.healthpot_seekbar_heattimer_checked.setText(nfys_hhTime+ healthPotActivity.getString(R.string.time_unit)+nfys_hmTime
                                  + healthPotActivity.getString(R.string.healthpot_minute));
              }else if (nfys_hhTime > 0 && nfys_hmTime== 0){
                  healthPotActivity.healthpot_seekbar_heattimer_checked.setText(nfys_hhTime+ healthPotActivity.getString(R.string.time_unit));
              }else{
                  healthPotActivity.healthpot_seekbar_heattimer_checked.setText(nfys_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
              }
              RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
              paramsStrengthTime.leftMargin = (nowTime - startTime) * 480
                      / (endTime - startTime)
                      * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar
                              .getMax()) + 120;
              healthPotActivity.healthpot_seekbar_heattimer_checked
                      .setLayoutParams(paramsStrengthTime);
              
              
              
              // Shows the shared settings panel and tells the activity which mode it edits.
              healthPotActivity.setModelPacketVisibility(View.VISIBLE);
              healthPotActivity.initModelChage(HealthPotActivity.modelnfys);
          }
		break;
		case R.id.healthpot_time_cancel_tv:
			// Cancelling the time picker drops the schedule and saves order "1".
			isorder = "1";
			 HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001010");
			 healthpotModel.setSaveOrder(isorder); 
			 HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
			 healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_time_ok_tv:
			nfys_checkTimeHour=healthPotActivity.getTimePacketHour();
			nfys_checkTimeMinute=healthPotActivity.getTimePacketMinute();
			// 00:00 means no scheduled start (order "1"); any other time sets order "0". Hour,
			// minute and order are saved together.
			if(nfys_checkTimeHour==0&&nfys_checkTimeMinute==0)
				 isorder = "1";
			else
				isorder = "0";
			HealthpotModel healthpotModelTime = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001010");
			healthpotModelTime.setSaveTimeHour(nfys_checkTimeHour+"");
			healthpotModelTime.setSaveTimeMinute(nfys_checkTimeMinute+"");
			healthpotModelTime.setSaveOrder(isorder); 
			HealthpotDao.updateHealthpot(getActivity(), healthpotModelTime);
			healthPotActivity.setTimePacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_cancel_tv:
			// Discard pending panel edits by restoring them from the committed values.
			nfys_isChangeCheckBox=nfys_isCheckBox;
			isRemoval = nfys_isCheckBox ? "0" : "1";
			nfys_changeTemp=nfys_defTemp;
			nfys_changeTime=nfys_defTime;
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		case R.id.healthpot_model_ok_tv:
			// Commit pending values, split the time into hours and minutes for doclick, and
			// persist removal, time and temperature; the schedule fields are saved by the time OK
			// button instead.
			nfys_isCheckBox=nfys_isChangeCheckBox;
			nfys_defTemp=nfys_changeTemp;
			nfys_defTime=nfys_changeTime;
			nfys_hhTime = nfys_changeTime/ 60;
            nfys_hmTime = nfys_changeTime% 60;
           HealthpotModel healthpotModelModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001010");
           healthpotModelModel.setSaveRemoval(isRemoval);
           healthpotModelModel.setSaveTime(nfys_defTime+"");
           healthpotModelModel.setSaveTemp(nfys_defTemp+"");
           HealthpotDao.updateHealthpot(getActivity(), healthpotModelModel);
           Log.e("======奶粉用水模式======", "=nfys_isCheckBox="+nfys_isCheckBox+"=nfys_defTemp="+nfys_defTemp+"=nfys_defTime="+nfys_defTime);
			healthPotActivity.setModelPacketVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void doclick (){
		// When the activity's make mode equals "001010", the mode bits are cleared and order
		// forced to "1" for this send.
		if ("001010".equals(healthPotActivity.getMakeMd())) {
            mode = "000000";
            isorder = "1";
        }
        // Flags are one removal bit, one order bit and six mode bits, read as binary; e.g.
        // "0"+"1"+"001010" is 01001010 = 74.
        StringBuilder sb = new StringBuilder();
        sb.append(isRemoval);
        sb.append(isorder);
        sb.append(mode);
        Long total = 0L;
        // Each Long.toHexString/parseLong pair returns its non-negative input, so the total is the
        // plain sum of 0xF1, 0xD1, 0x02, 0xE0, two 255 values and the parameters; e.g. 45 degrees,
        // 8 h 0 min, no schedule and flags 74 give 1186 + 45 + 8 + 74 = 1313.
        total += Long.parseLong("F1", 16)
               + Long.parseLong("D1", 16)
               + Long.parseLong("02", 16)
               + Long.parseLong("E0", 16)
               + Long.parseLong(Long.toHexString(255L), 16)
               + Long.parseLong(Long.toHexString(255L), 16)
               + Long.parseLong(Long.toHexString(nfys_defTemp), 16)
               + Long.parseLong(Long.toHexString(nfys_hhTime), 16)
               + Long.parseLong(Long.toHexString(nfys_hmTime), 16)
               + Long.parseLong(Long.toHexString(nfys_checkTimeHour), 16)
               + Long.parseLong(Long.toHexString(nfys_checkTimeMinute), 16)
               + Long.parseLong(Long.toHexString(Integer.parseInt(sb.toString(), 2)),16);

       // Arguments follow the order summed above, with the flag string and total passed last.
       healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl,
               255L, 255L, nfys_defTemp, nfys_hhTime,
               nfys_hmTime, nfys_checkTimeHour, nfys_checkTimeMinute, sb.toString(),
               total);
       // Restore the mode bits for later sends; isorder keeps whatever value it was given.
       mode = "001010";
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clear the shared instance only if it is still this one, so a newer instance stays held.
		if (healthPotNFYSFragment == this) {
			healthPotNFYSFragment = null;
		}
	}

	@Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the framework Fragment's private mChildFragmentManager field to null through
            // reflection after detaching; if the field is absent or inaccessible, the error is
            // rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
    }
}
