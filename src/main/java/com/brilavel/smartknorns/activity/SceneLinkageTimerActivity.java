/*
 * Lets the user pick a time of day and repeat weekdays for a timer linkage, then encodes the
 * choice as a linkage command and returns a summary to the caller. initView seeds the label and
 * picker from the clock, initData overwrites them from a saved linkage for the given sceneId, and
 * the click handler toggles days in dayFlag and shows or hides the picker. The chosen time lives
 * in the label text as "HH:mm", kept in sync by onTimeChanged. doSave reads that text and dayFlag,
 * writes the command to the static SceneDetailNewActivity.linakgeCMD and finishes with RESULT_OK.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.LinkageDetailDao;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SceneLinkageTimerActivity extends RootActivity implements View.OnClickListener,TimePicker.OnTimeChangedListener{	
	private TextView timerset_set_cancel,timerset_set_ok,timerset_set_title;
	private ImageButton timer_repeat_date_1,timer_repeat_date_2,timer_repeat_date_3,timer_repeat_date_4,timer_repeat_date_5,timer_repeat_date_6,timer_repeat_date_7;
	private TextView linkage_timer_point;
	private TimePicker timePicker;
	private RelativeLayout timepicker_main;
	private RelativeLayout timer_tj;
	/**
	 * One flag per weekday button: index 0 is Sunday (timer_repeat_date_7), indexes 1 to 6 are
	 * Monday to Saturday (timer_repeat_date_1 to timer_repeat_date_6).
	 */
	private boolean[] dayFlag = new boolean[7];
	private SuperProgressDialog myDialog;
	/**
	 * Set from the saved linkage's trignum in initData when one is found.
	 */
	private String trigNum;
	private String sceneId;
	
    @Override
    public void onResume() {
        super.onResume();
    }
 
    @Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkage_timer_set);
		initCommonHeader();
		commonheadertitle.setText(this.getResources().getString(R.string.timer_title_back));	
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(this.getResources().getString(R.string.complete));
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		// Both this button and the alternative header's right button route to doSave.
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SceneLinkageTimerActivity.this.doSave();
			}
		});
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SceneLinkageTimerActivity.this.finish();				
			}
		});  
		initView();
		initData();
		timerset_set_ok.setOnClickListener(this);
		timerset_set_cancel.setOnClickListener(this);
		timePicker.setOnTimeChangedListener(this);
		linkage_timer_point.setOnClickListener(this);
		timer_tj.setOnClickListener(this);
		timer_repeat_date_7.setOnClickListener(this);
		timer_repeat_date_6.setOnClickListener(this);
		timer_repeat_date_5.setOnClickListener(this);
		timer_repeat_date_4.setOnClickListener(this);
		timer_repeat_date_3.setOnClickListener(this);
		timer_repeat_date_2.setOnClickListener(this);
		timer_repeat_date_1.setOnClickListener(this);
	}
	
	protected void initView() {
		timePicker = (TimePicker) findViewById(R.id.tpPicker);
		// The twelve-hour setting only changes how the picker displays hours; onTimeChanged still
		// receives hourOfDay as 0 to 23, so the label stays in 24-hour form.
		timePicker.setIs24HourView(false);
		timepicker_main = (RelativeLayout) findViewById(R.id.timepicker_main);
		timer_tj = (RelativeLayout) findViewById(R.id.timer_tj);
		timer_repeat_date_7 = (ImageButton)findViewById(R.id.timer_repeat_date_7);
		timer_repeat_date_6 = (ImageButton)findViewById(R.id.timer_repeat_date_6);
		timer_repeat_date_5 = (ImageButton)findViewById(R.id.timer_repeat_date_5);
		timer_repeat_date_4 = (ImageButton)findViewById(R.id.timer_repeat_date_4);
		timer_repeat_date_3 = (ImageButton)findViewById(R.id.timer_repeat_date_3);
		timer_repeat_date_2 = (ImageButton)findViewById(R.id.timer_repeat_date_2);
		timer_repeat_date_1 = (ImageButton)findViewById(R.id.timer_repeat_date_1);
		timerset_set_cancel = (TextView) findViewById(R.id.timerset_set_cancel);
		timerset_set_ok = (TextView) findViewById(R.id.timerset_set_ok);
		timerset_set_title = (TextView) findViewById(R.id.timerset_set_title);		
		linkage_timer_point = (TextView) findViewById(R.id.linkage_timer_point);
		// The label starts two minutes ahead of now and the picker twelve minutes ahead, because
		// the second add builds on the first: at 09:58 the label shows 10:00 and the picker 10:12.
		// Calendar.add rolls over hours and days, so 23:59 gives a label of 00:01.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.add(Calendar.MINUTE, 2);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);		
		// Each part is zero-padded to two digits, the "HH:mm" form that the label-tap handler
		// later splits on ':' and parses.
		linkage_timer_point.setText(new StringBuilder().append(
				hour < 10 ? "0" + hour : hour).append(":")
				.append(minute < 10 ? "0" + minute : minute).toString());		
		calendar.add(Calendar.MINUTE, 10);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
	
	private void initData() {
		Bundle bd = new Bundle();
		bd = this.getIntent().getExtras();
		if(bd != null) {
			sceneId = bd.getString("sceneId");
			
			if(sceneId != null && !"".equals(sceneId)) {
				// Single quotes in sceneId are doubled before it goes into the quoted search
				// clause, so an id a'b is searched as 'a''b'.
				List<LinkageDetailModel> linkageDetailModels = LinkageDetailDao.getLinkageBySearch(SceneLinkageTimerActivity.this, "linkageId='" + sceneId.replace("'", "''") + "'");
				if(linkageDetailModels != null && linkageDetailModels.size() > 0) {
					LinkageTempModel linkageTempModel = LinkageUtil.getLinkageTimer(linkageDetailModels);
					if(linkageTempModel != null) {
						trigNum = linkageTempModel.getTrignum();
						String time = linkageTempModel.getResult();
						// A saved time is shown only when the result has no comma, i.e. exactly
						// one entry; otherwise the clock-based defaults from initView stay in
						// place.
						if(time != null && !"".equals(time) && time.split(",").length == 1) {
							String opentime = LinkageUtil.getTimer(time.split(",")[0]);
							String repeat = linkageTempModel.getRepart();									
							linkage_timer_point.setText(opentime);
							// TimerUtil turns the saved repeat value into an index string, and
							// initRepeat applies it to both the day icons and dayFlag.
							initRepeat(TimerUtil.getRepart(repeat).getIndexStr());
						}
					}
				}
			}
		}
	}
	
	//重复日期选择与时间选择
	@Override
	public void onClick(View v) {
		// Day buttons flip their flag and swap the icon between the plain and clicked drawable;
		// the flag, not the icon, is what doSave reads.
		switch(v.getId()){
		case R.id.timer_repeat_date_7:
			if(dayFlag[0]){
				timer_repeat_date_7.setImageResource(R.drawable.timer_sun);
				dayFlag[0] = false;
			} else {
				timer_repeat_date_7.setImageResource(R.drawable.timer_sun_clicked);
				dayFlag[0] = true;
			}
			break;
		case R.id.timer_repeat_date_1:
			if(dayFlag[1]){
				timer_repeat_date_1.setImageResource(R.drawable.timer_mon);
				dayFlag[1] = false;
			} else {
				timer_repeat_date_1.setImageResource(R.drawable.timer_mon_clicked);
				dayFlag[1] = true;
			}
			break;
		case R.id.timer_repeat_date_2:
			if(dayFlag[2]){
				timer_repeat_date_2.setImageResource(R.drawable.timer_tue);
				dayFlag[2] = false;
			} else {
				timer_repeat_date_2.setImageResource(R.drawable.timer_tue_clicked);
				dayFlag[2] = true;
			}
			break;
		case R.id.timer_repeat_date_3:
			if(dayFlag[3]){
				timer_repeat_date_3.setImageResource(R.drawable.timer_wed);
				dayFlag[3] = false;
			} else {
				timer_repeat_date_3.setImageResource(R.drawable.timer_wed_clicked);
				dayFlag[3] = true;
			}
			break;
		case R.id.timer_repeat_date_4:
			if(dayFlag[4]){
				timer_repeat_date_4.setImageResource(R.drawable.timer_thu);
				dayFlag[4] = false;
			} else {
				timer_repeat_date_4.setImageResource(R.drawable.timer_thu_clicked);
				dayFlag[4] = true;
			}
			break;
		case R.id.timer_repeat_date_5:
			if(dayFlag[5]){
				timer_repeat_date_5.setImageResource(R.drawable.timer_fri);
				dayFlag[5] = false;
			} else {
				timer_repeat_date_5.setImageResource(R.drawable.timer_fri_clicked);
				dayFlag[5] = true;
			}
			break;
		case R.id.timer_repeat_date_6:
			if(dayFlag[6]){
				timer_repeat_date_6.setImageResource(R.drawable.timer_sat);
				dayFlag[6] = false;
			} else {
				timer_repeat_date_6.setImageResource(R.drawable.timer_sat_clicked);
				dayFlag[6] = true;
			}
			break;
		// Cancel and OK both just hide the picker: the label already followed each picker change
		// through onTimeChanged, so cancel does not restore an earlier time.
		case R.id.timerset_set_cancel:
			timepicker_main.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
			break;
		case R.id.timerset_set_ok:
			timepicker_main.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);			
			break;
		case R.id.timer_tj:
		case R.id.linkage_timer_point:
			timePicker.setVisibility(View.VISIBLE);
			timepicker_main.setVisibility(View.VISIBLE);
			timerset_set_title.setText(this.getResources().getString(R.string.execution_time_623));
			// The picker is reloaded from the label, which must hold "HH:mm"; text without a colon
			// or with non-digits would throw from the split index or parseInt.
			String pointtime = linkage_timer_point.getText()+"";
			int hour = Integer.parseInt(pointtime.split(":")[0]);
			int minute = Integer.parseInt(pointtime.split(":")[1]);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			break;
		default :
			break;
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Mirrors every picker movement into the label in the same zero-padded 24-hour form as
		// initView, e.g. hour 7 and minute 5 become "07:05".
		linkage_timer_point.setText(new StringBuilder().append(
				hourOfDay < 10 ? "0" + hourOfDay : hourOfDay).append(":")
				.append(minute < 10 ? "0" + minute : minute).toString());		
	}
	
	@Override
	public void initHongMiHeader() {
		TextView hongmi_header_title = (TextView)findViewById(R.id.hongmi_header_title);
		hongmi_header_title.setText(this.getResources().getString(R.string.timer_title_back));	
		hongmi_header_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SceneLinkageTimerActivity.this.finish();		
			}
		});
		
		ImageButton hongmi_header_back = (ImageButton)findViewById(R.id.hongmi_header_back);
		// The back button finishes on the first touch event it receives, such as the initial
		// press, and consumes it by returning true.
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				SceneLinkageTimerActivity.this.finish();
				return true;
			}
		});
		
		ImageButton hongmi_header_rightbtn = (ImageButton)findViewById(R.id.hongmi_header_rightbtn);
		hongmi_header_rightbtn.setImageResource(R.drawable.complete_button);
		hongmi_header_rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SceneLinkageTimerActivity.this.doSave();
			}
		});
	}

	@Override
	public void doReceive(Intent intent) {
		
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
	}
	
	private void doSave(){
		// The progress dialog is shown first; its timeout listener only shows a toast, and the
		// dialog is dismissed further down once the command has been built.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(SceneLinkageTimerActivity.this,this.getResources().getString(R.string.title_alert), "loading", 800, 
				new SuperProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(SuperProgressDialog superProgressDialog) {
						Toast.makeText(SceneLinkageTimerActivity.this,
								""+ SceneLinkageTimerActivity.this.getResources().getString(R.string.timeout),
								Toast.LENGTH_LONG).show();
					}
				});
		boolean isRepart = false;
		int n = 0;
		String repeatCmd = "";
		// n: first selected repeat day (Sunday maps to 8); repeatCmd: comma separated day list
		for(int i = 0;i < 7;i++) {
			if(dayFlag[i] && !isRepart) {
				isRepart = true;
				if(i == 0) {
					n = 8;
				} else {
					n = i + 1;
				}
			}
			if(dayFlag[i]) {
				repeatCmd = repeatCmd + "," + (i+1);
			}
		}
		
		// With no day selected the repeat list becomes "0" and n stays 0; otherwise the leading
		// comma added by the loop is dropped, turning ",1,4" into "1,4".
		if(!isRepart) {
			repeatCmd = "0";
		} else {
			repeatCmd = repeatCmd.substring(1);
		}
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		String nowDate = fmt.format(new Date());
		String s = nowDate.split("-")[3];
		
		// TimerUtil.getDate receives the first repeat day, the label's "HH:mm" text and the repeat
		// flag, and its result becomes both the stored linkage time and the readable detail below.
		String  pointTimeStr =TimerUtil.getDate(n, linkage_timer_point.getText()+"", isRepart);

		LinkageTempModel ltm = new LinkageTempModel();
		LinkageUtil lu = new LinkageUtil();
		String linkageChange = "";
		
		// The model takes the time string, "none", the repeat list and "set"; getLinkageChange
		// renders it with the MAC and password tokens, and the result is prefixed with "%" so that
		// substring(1) below strips exactly that character.
		ltm = LinkageUtil.setLinkageTemp(ltm, "%linkageTrinumForSave%", pointTimeStr, "none", repeatCmd, "set");
		linkageChange = linkageChange + "%"+lu.getLinkageChange(ltm, "%linkageMacForSave%", "%linkagePwdForSave%");

		if(! "".equals(linkageChange)) {
			// The command is five fields joined by "%%%": "wan_phone", a count token, the linkage
			// change, a message token and "linkage"; it is handed over through the static field
			// rather than through the result intent.
			SceneDetailNewActivity.linakgeCMD = "wan_phone" + "%%%" + "linkageNumForSave" + "%%%" + linkageChange.substring(1) + "%%%" + "linkageSendMSGForSave" + "%%%" + "linkage";
			LogUtil.logMsg(this,"============="+SceneDetailNewActivity.linakgeCMD);
			if(myDialog != null) {
				myDialog.dismiss();
			}
			
			// The caller receives the title, the device token, dotype "timer", a readable time
			// detail and the repeat list through the RESULT_OK intent.
			Bundle bundle=new Bundle();
			bundle.putString("linkageTitle", this.getResources().getString(R.string.timer_task_226));
			bundle.putString("deviceMac", "%linkageMacForSave%");
			bundle.putString("dotype", "timer");
			bundle.putString("linkageDetail", this.getResources().getString(R.string.time_654)+LinkageUtil.getTimer(pointTimeStr));
			bundle.putString("linkageRepeat", repeatCmd);
			Intent intent=new Intent();
			intent.putExtras(bundle);
		    setResult(RESULT_OK, intent);
		    // The linkage list screen is also closed when its static instance is set, so finishing
		    // here returns past it.
		    if (SceneLinkageListActivity.sceneLinkageListActivity != null)
		        SceneLinkageListActivity.sceneLinkageListActivity.finish();
			this.finish();
		}			
	}
	
	private void initRepeat(String repartDate) {
		// Restores day buttons from an index string in which "0" marks Sunday, "1" to "6" mark
		// Monday to Saturday, and "9" selects every day; each day is tested with contains.
		// Example: "135" selects Monday, Wednesday and Friday, while "8" clears Monday and,
		// containing none of the other digits, clears every day.
		if(repartDate.equals("8")) {
			timer_repeat_date_1.setImageResource(R.drawable.timer_mon);
			dayFlag[1] = false;
		} else if(repartDate.contains("1") || repartDate.equals("9")) {
			timer_repeat_date_1.setImageResource(R.drawable.timer_mon_clicked);
			dayFlag[1] = true;
		} else {
			timer_repeat_date_1.setImageResource(R.drawable.timer_mon);
			dayFlag[1] = false;
		}
		if(repartDate.contains("2") || "9".equals(repartDate)) {
			timer_repeat_date_2.setImageResource(R.drawable.timer_tue_clicked);
			dayFlag[2] = true;
		} else {
			timer_repeat_date_2.setImageResource(R.drawable.timer_tue);
			dayFlag[2] = false;
		}
		if(repartDate.contains("3") || "9".equals(repartDate)) {
			timer_repeat_date_3.setImageResource(R.drawable.timer_wed_clicked);
			dayFlag[3] = true;
		} else {
			timer_repeat_date_3.setImageResource(R.drawable.timer_wed);
			dayFlag[3] = false;
		}
		if(repartDate.contains("4") || "9".equals(repartDate)) {
			timer_repeat_date_4.setImageResource(R.drawable.timer_thu_clicked);
			dayFlag[4] = true;
		} else {
			timer_repeat_date_4.setImageResource(R.drawable.timer_thu);
			dayFlag[4] = false;
		}
		if(repartDate.contains("5") || "9".equals(repartDate)) {
			timer_repeat_date_5.setImageResource(R.drawable.timer_fri_clicked);
			dayFlag[5] = true;
		} else {
			timer_repeat_date_5.setImageResource(R.drawable.timer_fri);
			dayFlag[5] = false;
		}
		if(repartDate.contains("6") || "9".equals(repartDate)) {
			timer_repeat_date_6.setImageResource(R.drawable.timer_sat_clicked);
			dayFlag[6] = true;
		} else {
			timer_repeat_date_6.setImageResource(R.drawable.timer_sat);
			dayFlag[6] = false;
		}
		if(repartDate.contains("0") || "9".equals(repartDate)){
			timer_repeat_date_7.setImageResource(R.drawable.timer_sun_clicked);
			dayFlag[0] = true;
		} else {
			timer_repeat_date_7.setImageResource(R.drawable.timer_sun);
			dayFlag[0] = false;
		}
	}
}
