/*
 * Lists the user's authorised smart devices and enabled remote controls so one can be picked as a
 * step in a scene, then hands the chosen step back to the calling screen as a RESULT_OK intent.
 * getList fills behindList from the local database, and a tap on a row branches on the row's
 * integer "type". A type 1 row opens a delay picker. Device rows ask MinaService for the device
 * state, and handleMessage then shows an action dialog. Remote control rows open a record screen
 * whose result onActivityResult forwards. The tapped row stays in the shared field map until the
 * result is sent, and every result carries the incoming "operationType" extra back unchanged.
 */
package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.AddSceneBehindListAdapter;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.MyTimePickerDialog;
import com.brilavel.smartknorns.commonutil.TimePicker;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Implements Handler.Callback so that replies sent through mHandler reach handleMessage on the
 * main thread, where dialogs and toasts can be shown.
 */
public class AddSceneDeviceListActivity extends SuperBaseActivity implements Handler.Callback{

	/**
	 * Database handle created in onCreate before getList runs, because getList queries DeviceModel
	 * and RemoteControlModel through it.
	 */
	private FinalDb db = null;
	
	/**
	 * One map per list row, with keys such as "title", "mac", "type" (a boxed Integer), "status",
	 * "isNew" and, for remote controls, "controlId"; the adapter and the click handler index this
	 * same list.
	 */
	private List<Map<String,Object>> behindList = new ArrayList<Map<String,Object>>();
	private AddSceneBehindListAdapter behindAdapter;
	/**
	 * Row chosen by the last tap; handleMessage reads it later when the state reply arrives, so it
	 * must still hold that row when the dialog is built.
	 */
	private Map<String,Object> map;
	/**
	 * Sound names shown in the last doorbell dialog, custom sounds first and then the built-in
	 * list.
	 */
	private String[] soundArr;
	private Handler mHandler;
	
	@Override
    public void onResume() {
    	super.onResume();
    	 // Analytics session tracking; an exception here is only printed so that resuming the
    	 // screen does not fail.
    	 try {
         	  MobclickAgent.onResume(this);	
           } catch (Exception e) {
         	e.printStackTrace();
           }
    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);	
    } 
	
	/**
	 * Sets the back icon on the left header button so that it closes the screen; the right button
	 * is made INVISIBLE rather than GONE, so it still takes up its space in the header.
	 */
	@Override
    public void initCommonHeader(String commontitle) {
    	super.initCommonHeader(commontitle);
    	commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
    	commonheaderleftbtn.setOnClickListener(new View.OnClickListener() { 
		     public void onClick(View v) { 
		    	 AddSceneDeviceListActivity.this.finish();
		     } 
    	});
    	
    	commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.add_scene_devicelist);
        
        initCommonHeader(getResources().getString(R.string.add_device_533));
        // Passing this activity as the callback routes every message sent to mHandler into
        // handleMessage below.
        mHandler = new Handler(this);
        db = FinalDb.create(this);
        ListView lv = (ListView) findViewById(R.id.devicelist);
        
        // getList fills behindList and returns that same list, so a click position maps straight
        // to a row map.
        behindAdapter = new AddSceneBehindListAdapter(this,getList());
        lv.setAdapter(behindAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Stored in the field rather than a local because the device branch finishes
				// asynchronously in handleMessage.
				map = behindList.get(position);
					// Type 1 means a delay step: the user picks an interval and the screen returns
					// it without contacting any device.
					if(map.get("type").equals(1)){
						
						// From API level 11 a custom picker is used that also offers seconds;
						// older systems fall back to the platform dialog, which has hours and
						// minutes only.
						if(AddSceneActivity.getAndroidSDKVersion()>=11){

							MyTimePickerDialog mTimePicker;
							// Opens at 0 h 5 min 0 s in 24-hour mode; the chosen time is returned
							// as the "hour", "minute" and "second" string extras.
							mTimePicker = new MyTimePickerDialog(
									new ContextThemeWrapper(AddSceneDeviceListActivity.this, R.style.NiceAlertDialog),
									new MyTimePickerDialog.OnTimeSetListener()
								         {
											@Override
											public void onTimeSet(TimePicker picker,int selectedHour, int selectedMinute,int selectedSecond) {
												// Only non-zero parts go into the title; for example
												// 0 h 5 min 30 s gives "5" + minute label + "30" +
												// second label, and 0:0:0 gives an empty suffix.
												String time = "";
												if(selectedHour !=0){
													time +=selectedHour+getResources().getString(R.string.hour);
												}
												if(selectedMinute !=0){
													time +=selectedMinute+getResources().getString(R.string.minute);
												}
												if(selectedSecond !=0){
													time +=selectedSecond+getResources().getString(R.string.second);
												}
												
										         Intent i = new Intent();
										         String type = AddSceneDeviceListActivity.this.getIntent().getStringExtra("operationType");
										         i.putExtra("operationType", type);
										         i.putExtra("title",getResources().getString(R.string.interval_906)+ time);
										         i.putExtra("type","1");
										         i.putExtra("hour",selectedHour+"");
										         i.putExtra("minute",selectedMinute+"");
										         i.putExtra("second",selectedSecond+"");
										         AddSceneDeviceListActivity.this.setResult(RESULT_OK, i);
										         AddSceneDeviceListActivity.this.finish();
											}
											
								         }, 
								         0, 5, 0, true
							);
							mTimePicker.show();
						}else{
					
							// Platform picker opening at 0:05 in 24-hour mode; because it has no
							// seconds field, "second" is always sent as "0".
							TimePickerDialog time = new TimePickerDialog(new ContextThemeWrapper(AddSceneDeviceListActivity.this, R.style.NiceAlertDialog),
						    	    new TimePickerDialog.OnTimeSetListener() {
						    	        @Override
						    	        public void onTimeSet(android.widget.TimePicker view, int hourofDay,int minuteofDay) {
						    	        	Map<String,Object> m = new HashMap<String,Object>();
						    	        	String time = "";
						    	        	if(hourofDay !=0){
						    					time +=hourofDay+getResources().getString(R.string.hour);
						    				}
						    	        	if(minuteofDay !=0){
						    					time +=minuteofDay+getResources().getString(R.string.minute);
						    				}
						    	        	
						    	        	 Intent i = new Intent();
							    	         String type = AddSceneDeviceListActivity.this.getIntent().getStringExtra("operationType");
							    	         i.putExtra("operationType", type);
						    	        	 i.putExtra("title",getResources().getString(R.string.interval_906)+ time);
						    	        	 i.putExtra("type","1");
						    	        	 i.putExtra("hour",hourofDay+"");
							    	         i.putExtra("minute",minuteofDay+"");
							    	         i.putExtra("second","0");
						    	        	 AddSceneDeviceListActivity.this.setResult(RESULT_OK, i);
						    	        	 AddSceneDeviceListActivity.this.finish();
						    	        }
						    	  },0, 5, true
							);
								// The title is set only on this fallback dialog.
								time.setTitle(getResources().getString(R.string.pleaseSelectDelayTime));
								time.show();
						}
					}
					
					// Plugs, lights, doorbells and similar device rows query the live device state
					// first; the reply is handled in handleMessage, which then shows the action
					// choices.
					if(map.get("type").equals(2) || map.get("type").equals(3) || map.get("type").equals(14) || map.get("type").equals(15) || map.get("type").equals(17) 
							|| map.get("type").equals(16)|| map.get("type").equals(18)|| map.get("type").equals(19)|| map.get("type").equals(20)|| map.get("type").equals(21)
							|| map.get("type").equals(25) || map.get("type").equals(60) || map.get("type").equals(61)|| map.get("type").equals(60)|| map.get("type").equals(61)
							|| map.get("type").equals(62) || map.get("type").equals(71)){
						// Looked up by the row's MAC so that the request targets the stored device
						// record.
						DeviceModel model = DeviceDao.getDeviceByMac(AddSceneDeviceListActivity.this, ""+map.get("mac"));
						
						// The current user id and phone MAC from the base activity go with the
						// request, and mHandler receives the answer.
						new MinaService(AddSceneDeviceListActivity.this,mHandler,model,AddSceneDeviceListActivity.this.userid,AddSceneDeviceListActivity.this.phoneMac).requestMina(MinaService.CMD_CHECK_DEVICE_STATE);
					}
					
					// Remote control rows open a record-picking screen; the request code equals
					// the row type, so onActivityResult can report the type without keeping the
					// row.
					if(map.get("type").equals(6)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,AirControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,6);
					}
					if(map.get("type").equals(4)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,TvControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,4);
					}
					if(map.get("type").equals(11)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,CurtainControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,11);
					}
					// A row has a single type, so this else-if chain and the separate ifs above it
					// pick at most one screen.
					if(map.get("type").equals(10)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,ShowMasterRCRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,10);
					}else if(map.get("type").equals(5)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,TmallControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,5);
					}else if(map.get("type").equals(7)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,RadioControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,7);
					}else if(map.get("type").equals(8)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,MiControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,8);
					}else if(map.get("type").equals(9)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,AppleTvControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,9);
					}else if(map.get("type").equals(12)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,GarageControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,12);
					}else if(map.get("type").equals(13)){
						Intent intent=new Intent(AddSceneDeviceListActivity.this,GhControlRecordActivity.class);
						intent.putExtra("controlId", map.get("controlId").toString());
						startActivityForResult(intent,13);
					}

			}
		});
    }
    
    /**
     * Maps a chosen dialog index to a sound id: indexes below the number of custom sounds give
     * that custom sound's stored id, and higher indexes count the built-in sounds from 1.
     */
    private String getSoundId(String mac, int position){
    	String sound = "";
		List<DoorbellSoundModel> customData = DoorbellSoundDao.findDoorbellSoundByMac(this,mac);
		if(null != customData){
			int listLength = customData.size();
			if(listLength > position){
				sound = customData.get(position).getId();
			}else{
				// With 2 custom sounds, index 3 gives 3 - 2 + 1 = "3" - 2 = "2", the second
				// built-in sound; index 1 gives the id of the second custom sound.
				sound = "" + (position -listLength+1);
			}
		}else{
			// With no custom list, index 0 maps to "1", so the built-in sounds are 1-based.
			sound = "" + (position+1);
		}
		
		return sound;
	}
    
    /**
     * Builds the doorbell choice labels in the same order that getSoundId assumes: custom sound
     * names for this MAC first, then the built-in resource list.
     */
    private String[] getSoundArr(String mac){
    	List<String> arr = new ArrayList<String>();
    	List<DoorbellSoundModel> customData = DoorbellSoundDao.findDoorbellSoundByMac(this,mac);
		if(null != customData){
			for(int i = 0; i < customData.size(); i++){
				arr.add(customData.get(i).getName());
			}
		}
		Resources res = getResources();
		String[] listData = res.getStringArray(R.array.doorbell_sounds_list);
		// Built-in names follow the custom ones, which is why getSoundId subtracts the custom
		// count.
		arr.addAll(Arrays.asList(listData));
		
		// Copied into an array because AlertDialog.Builder.setSingleChoiceItems takes a
		// CharSequence array.
		String[] sounds = new String[arr.size()];
		for (int i = 0; i < arr.size(); i++) {
			sounds[i] = arr.get(i);
		}
		return sounds;
    }
    
    /**
     * Builds the rows from the "lType" extra: "remotecontrol" lists only remote controls, "device"
     * lists only devices, and any other value lists both. Rows are appended to behindList, and
     * that list is returned.
     */
    @SuppressWarnings("deprecation")
	public List<Map<String,Object>> getList(){
    	String ltype = getIntent().getStringExtra("lType");

    	getIntent().getStringExtra("dotype");

    	// Device section, which includes app-wide devices and the yg plugin shortcuts.
    	if(!ltype.equals("remotecontrol")){
	    	Map<String,Object> map ;
	    	// The queries group devices by firmware version; the order in which they are appended
	    	// below sets their display order.
	    	List<DeviceModel> devicelist1 = db.findAllByWhere(DeviceModel.class, "version=1 or version=11");
	    	List<DeviceModel> devicelist2 = db.findAllByWhere(DeviceModel.class, "version=2");
	    	List<DeviceModel> devicelist3 = db.findAllByWhere(DeviceModel.class, "version=3 or version=4");
	    	List<DeviceModel> devicelistk2Pro = db.findAllByWhere(DeviceModel.class, "version=5");
	    	List<DeviceModel> devicelistpai = db.findAllByWhere(DeviceModel.class, "version=7");
	    	List<DeviceModel> devicelistwpc = db.findAllByWhere(DeviceModel.class, "version=8");
	    	List<DeviceModel> devicelistkit = db.findAllByWhere(DeviceModel.class, "version=9");
	    	List<DeviceModel> devicelisthumi = db.findAllByWhere(DeviceModel.class, "version=50 or version=51");
	    	List<DeviceModel> devicelistklight = db.findAllByWhere(DeviceModel.class, "version=60");
	    	List<DeviceModel> devicelistdoorbell = db.findAllByWhere(DeviceModel.class, "version=61");
	    	List<DeviceModel> devicelistdoorbell2 = db.findAllByWhere(DeviceModel.class, "version=62");
	    	List<DeviceModel> devicelisthealthpot = db.findAllByWhere(DeviceModel.class, "version=71");
	    	
	    	List<ShortCutModel> ygList = ShortcutDao.getYgPlugins(AddSceneDeviceListActivity.this);
	    	
	    	List<ShortCutModel> shortCutList = ShortcutDao.getDeviceAll(AddSceneDeviceListActivity.this);

	    	// Final order: versions 1 and 11, then 5, 2, 3 and 4, 9, 7, 50 and 51, 60, 8, 61, 62,
	    	// 71.
	    	devicelist1.addAll(devicelistk2Pro);
	    	devicelist1.addAll(devicelist2);
	    	devicelist1.addAll(devicelist3);
	    	devicelist1.addAll(devicelistkit);
	    	devicelist1.addAll(devicelistpai);
	    	devicelist1.addAll(devicelisthumi);
	    	devicelist1.addAll(devicelistklight);
	    	devicelist1.addAll(devicelistwpc);
	    	devicelist1.addAll(devicelistdoorbell);
	    	devicelist1.addAll(devicelistdoorbell2);
	    	devicelist1.addAll(devicelisthealthpot);

			// Each device becomes a row only if some shortcut has the same MAC and the device's
			// isAuth value is "y".
			for(DeviceModel model:devicelist1){
				boolean ifshowmulti = false;

				// A null shortcut list hides every device, because ifshowmulti stays false.
				if(shortCutList!=null){
					for(ShortCutModel cutModel : shortCutList){

						if(cutModel.getDeviceMac()!=null&&cutModel.getDeviceMac().equals(model.getMac())){

							if("y".equals(model.getIsAuth())){
								ifshowmulti = true;
								break;
							}
						}
					}
				}

				// Unauthorised devices, or devices without a matching shortcut, are left out.
				if(!ifshowmulti){
					continue;
				}
				
				map = new HashMap<String,Object>();
				// The flag and status strings are turned into the "isNew" and "status" values that
				// the adapter and the result intent use.
				if(model.getFlag().equals("new")){
					map.put("isNew", "true");
				}else{
					map.put("isNew", "false");
				}
				if(model.getStatus().equals("closed")){
					map.put("status", "offline");
				}else{
					map.put("status", "online");
				}
				
				map.put("mac", model.getMac());
				map.put("title",MulDeviceUtil.getMulDeviceTitle(model, ""));
				// Maps the firmware version to the row type used by the click handler and the
				// dialogs; for example version 50 or 51 gives type 21, and version 11 gives type
				// 25.
				if(model.getVersion() == 1){
					map.put("type", 2);
				}else if(model.getVersion() == 2){
					map.put("type", 3);
				}else if(model.getVersion() == 3){
					map.put("type", 14);
				}else if(model.getVersion() == 4){
					map.put("type", 15);
				}else if(model.getVersion() == 5){
					map.put("type", 17);
				}else if(model.getVersion() == 9){
					map.put("type", 18);
				}else if(model.getVersion() == 7){
					map.put("type", 19);
				}else if(model.getVersion() == 8){
					map.put("type", 20);
				}else if(model.getVersion() == 11){
					map.put("type", 25);
				}else if(model.getVersion() == 50 || model.getVersion() == 51){
					map.put("type", 21);
				}else if(model.getVersion() == 60){
					map.put("type", 60);
				}else if(model.getVersion() == 61){
					map.put("type", 61);
				}else if(model.getVersion() == 62){
					map.put("type", 62);
				}else if(model.getVersion() == 71){
					map.put("type", 71);
				}
				this.behindList.add(map);
			}
			
			 // Each yg plugin shortcut adds a type 16 row that is always marked online and not
			 // new, titled with a fixed label and the owning device's name in brackets.
			 for(ShortCutModel model:ygList){
				map = new HashMap<String,Object>();
				map.put("isNew", "false");
				
				// The device record is fetched by the shortcut's MAC only to supply that name.
				DeviceModel deviceModel = DeviceDao.getDeviceByMac(AddSceneDeviceListActivity.this, model.getDeviceMac());
				
				map.put("status", "online");
				map.put("mac", model.getDeviceMac());
				map.put("title",getResources().getString(R.string.air_plug_162));
				map.put("devicename","("+deviceModel.getName()+")");
				map.put("type", 16);
				
				this.behindList.add(map);
		     }
    	}
		 
		
		// Remote control section, skipped when lType is "device".
		if(!ltype.equals("device")){
			List<RemoteControlModel> controlModels = db.findAll(RemoteControlModel.class);
			List<ShortCutModel> shortlist = ShortcutDao.getShortRemoteControlList(AddSceneDeviceListActivity.this);
			
			for(RemoteControlModel model:controlModels){
				// Remote control types 11 and 12 are never offered as scene steps.
				if(!(model.getType() == 11 || model.getType() == 12)){
					ShortCutModel smodel = null; 
					
					// Finds the shortcut whose related id matches this control; only the first
					// match is used.
					for(ShortCutModel scModel:shortlist){
						if(scModel.getRelatedid() == model.getId()){
							smodel = scModel;
							break;
						}
					}
					
					// Controls without a shortcut, or with the shortcut switched "off", get no
					// row.
					if((smodel == null || smodel.getIsOn().equals("off"))){
						
					}else{
						
						map = new HashMap<String,Object>();
						map.put("title", model.getName());
						map.put("controlId", model.getId());
						map.put("mac", model.getMac());
						if(model.getStatus().equals("closed")){
							map.put("status", "offline");
						}else{
							map.put("status", "online");
						}
						// Maps the remote control type to a row type, which is also the request
						// code of its record screen; for example type 1 gives 6, which opens
						// AirControlRecordActivity.
						if(model.getType() == 1){
							map.put("type", 6);
						}else if(model.getType() == 2){
							map.put("type", 4);
						}else if(model.getType() == 3){
							map.put("type", 11);
						}else if(model.getType() == 4){
							map.put("type", 10);
						}else if(model.getType() == 5){
							map.put("type", 5);
						}else if(model.getType() == 6){
							map.put("type", 7);
						}else if(model.getType() == 7){
							map.put("type", 8);
						}else if(model.getType() == 8){
							map.put("type", 9);
						}else if(model.getType() == 9){
							map.put("type", 12);
						}else if(model.getType() == 10){
							map.put("type", 13);
						}
	
						this.behindList.add(map);
					}
				}
			}
		}
    	// The same list instance held by the field, so the adapter and the click handler share it.
    	return this.behindList;
    }
    
	/**
	 * Forwards a record screen's pick to this screen's caller and then finishes, so the caller
	 * receives one result for the whole flow.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press from the record screen gives no data intent, so this screen stays open for
		// another pick.
		if (data == null) {return;}
		// Results from the remote control record screens are passed on to the caller
		if (requestCode == 6 || requestCode == 4 || requestCode == 11 || requestCode == 10 || requestCode == 5 ||
				requestCode == 7 || requestCode == 8 || requestCode == 9 || requestCode == 12 || requestCode == 13) {
			String title = data.getStringExtra("title");
	   	    String controlId = data.getStringExtra("controlId");
	   	    String groupString = data.getStringExtra("groupString");
	   	    String recordIdx = data.getStringExtra("recordIdx");
	   	    
	   	    // The "operationType" this screen was started with is passed back so the caller can
	   	    // tell which scene slot the result fills.
	   	    String type = getIntent().getStringExtra("operationType");
	   	    
	        Intent i = new Intent();
	        
	        i.putExtra("operationType", type);
	        i.putExtra("title", title);
	        // The request code is the row type, so for example 6 becomes the string "6".
	        i.putExtra("type", ""+requestCode);
	        i.putExtra("controlId", ""+controlId);
			// Air control results (request 6) carry "groupString"; all other record screens carry
			// "recordIdx".
			if (requestCode == 6) {
		        i.putExtra("groupString", groupString);
			} else {
		        i.putExtra("recordIdx", recordIdx);
			}
			this.setResult(RESULT_OK, i);
	        finish();
		}
	}
    
	/**
	 * The action bar home button closes the screen; the event is still passed to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			case android.R.id.home:
				finish();
				break;

		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Alternative header setup: tapping the title closes the screen, the back button closes it on
	 * touch, and the right button is removed with GONE.
	 */
	public void initHongMiHeader(){
		TextView hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
		hongmi_header_title.setText(getResources().getString(R.string.insertScene));
		hongmi_header_title.setOnClickListener(new View.OnClickListener() { 
		     public void onClick(View v) { 
		    	 AddSceneDeviceListActivity.this.finish();
		     } 
    	});
		
		ImageButton hongmi_header_back = (ImageButton) findViewById(R.id.hongmi_header_back);
		// Any touch event, including the first ACTION_DOWN, finishes the screen, and returning
		// true consumes it.
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	    	AddSceneDeviceListActivity.this.finish();
				return true;
	        }
		});
		
		ImageButton hongmi_header_rightbtn = (ImageButton) findViewById(R.id.hongmi_header_rightbtn);
		hongmi_header_rightbtn.setVisibility(View.GONE);
	}
	
	/**
	 * Broadcasts from the base activity need no handling on this screen.
	 */
	@Override
	public void doReceive(Intent intent) {
		
	}
	/**
	 * XMPP connection changes need no handling on this screen.
	 */
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent evt) {
		
	}

	/**
	 * Case 101 expects a "%"-separated reply string whose third field is the device state. Unless
	 * that field is "noauth", it shows a single-choice dialog of actions for the row held in map;
	 * the OK button returns the chosen action to the caller.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 101:
				String backMsg = (String) msg.obj;
				if(backMsg!=null){
					// Index 2 is the state field; the split assumes at least three "%"-separated
					// parts.
					String deviceState = backMsg.split("%")[2];
					// "noauth" means the user may not control the device, so a toast is shown
					// instead of the dialog.
					if(deviceState!=null&&!"noauth".equals(deviceState)){
						String sourceStr = backMsg.split("%")[1];
				
				        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(AddSceneDeviceListActivity.this, R.style.NiceAlertDialog));
				        builder.setTitle(getResources().getString(R.string.pleaseSelectTask));
				        
				        // Records the selected radio index, which starts at 0 to match the
				        // preselected first item, for the OK button to read.
				        final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();
				        
				        // The choice list depends on the row type; for example type 71 offers the
				        // cooking modes, and types 61 and 62 offer the doorbell sounds built for
				        // this MAC.
				        if(map.get("type").equals(3) || map.get("type").equals(17)){
				        	builder.setSingleChoiceItems(R.array.openOrClose2, 0,chooseListener);
				        }else if(map.get("type").equals(16)){
				        	builder.setSingleChoiceItems(R.array.openOrClose3, 0,chooseListener);
				        }else if(map.get("type").equals(18)){
				        	builder.setSingleChoiceItems(R.array.openOrClose4, 0,chooseListener);
				        }else if(map.get("type").equals(19)){
				        	builder.setSingleChoiceItems(R.array.openOrClose5, 0,chooseListener);
				        }else if(map.get("type").equals(20)){
				        	builder.setSingleChoiceItems(R.array.wpcopenOrClose, 0,chooseListener);
				        }else if(map.get("type").equals(21)){
				        	builder.setSingleChoiceItems(R.array.humiopenOrClose, 0,chooseListener);
				        }else if(map.get("type").equals(60)) {
				        	builder.setSingleChoiceItems(R.array.klightopenOrClose, 0,chooseListener);
				        }else if(map.get("type").equals(61)) {
				        	soundArr = getSoundArr((String)map.get("mac"));
				        	builder.setSingleChoiceItems(soundArr, 0,chooseListener);
				        }else if(map.get("type").equals(62)) {
				        	soundArr = getSoundArr((String)map.get("mac"));
				        	builder.setSingleChoiceItems(soundArr, 0,chooseListener);
				        }else if(map.get("type").equals(71)) {
				        	builder.setSingleChoiceItems(R.array.healthpotmodel, 0,chooseListener);
				        }else{
				        	builder.setSingleChoiceItems(R.array.openOrClose, 0,chooseListener);
				        }
				        
				        // OK listener: builds the result from the row in map and the chosen index,
				        // then closes both the dialog and the screen.
				        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				            
				        	// Turns the chosen index into a readable label; for doorbells it gives
				        	// "doorRing#" + sound id + "#" + sound name, using the same index in
				        	// both lookups.
				        	private String intToString(int swich){
				        		String curString = "";
				        		
				        		// Doorbell labels recompute the sound list so that the id and the
				        		// name come from the same ordering.
				        		if(map.get("type").equals(61)){
				        			String sId = getSoundId((String)map.get("mac"), swich);
				        			String sName = getSoundArr(map.get("mac").toString())[swich];
									curString = "doorRing#" + sId + "#" + sName;
				        		}else if(map.get("type").equals(62)){
				        			String sId = getSoundId((String)map.get("mac"), swich);
				        			String sName = getSoundArr(map.get("mac").toString())[swich];
									curString = "doorRing#" + sId + "#" + sName;
				        		}else if(map.get("type").equals(19)){
				        			String[] stateArr =getResources().getStringArray(R.array.openOrClose5);
				        			curString = stateArr[swich];
				        		}else if(map.get("type").equals(20)){
				        			String[] stateArr =getResources().getStringArray(R.array.wpcopenOrClose);
				        			curString = stateArr[swich];
				        		}else{
					        		// Other types use fixed labels by index; indexes 4 and 5 exist
					        		// only for the type 71 modes, and other indexes leave the
					        		// label empty.
					        		switch (swich) {
									case 0:
										curString = map.get("type").equals(16)?
												getResources().getString(R.string.alarm_is_on_1161):
												map.get("type").equals(18)?
												getResources().getString(R.string.colorful_light_is_on_1163):
												map.get("type").equals(71)?
												getResources().getString(R.string.healthpot_modelss):
												getResources().getString(R.string.open);
										break;
									case 1:
										curString = map.get("type").equals(16)?
												getResources().getString(R.string.alarm_is_off_1162):
												map.get("type").equals(18)?
												getResources().getString(R.string.colorful_light_is_off_1164):
												map.get("type").equals(71)?			
												getResources().getString(R.string.healthpot_modelhc):												
												getResources().getString(R.string.close);
										break;
									// Index 2 is a cooking mode for type 71 and a lamp-on action
									// for the other types.
									case 2:curString = map.get("type").equals(71)?getResources().getString(R.string.healthpot_modeltp):
										getResources().getString(R.string.lampOpen);break;
									case 3:curString = map.get("type").equals(71)?getResources().getString(R.string.healthpot_modelbz):
										getResources().getString(R.string.lampClose);break;
									case 4:curString = getResources().getString(R.string.healthpot_modeldt);break;
									case 5:curString = getResources().getString(R.string.healthpot_modelzd);break;
									}
				        		}
				        		
				        		return curString;
				        	}
				        	
				            // The "action" extra is the raw choice index as a string; the caller
				            // pairs it with "type" to interpret it.
				            public void onClick(DialogInterface dialogInterface, int i) {
				            	Intent intent = new Intent();
				            	
				                String type = AddSceneDeviceListActivity.this.getIntent().getStringExtra("operationType");
				                intent.putExtra("operationType", type);
				                // Doorbell titles use the composed sound string alone; other types
				                // prefix the device title, for example the title + " " + the open
				                // label.
				                if(map.get("type").equals(61)||map.get("type").equals(62)){
				                	intent.putExtra("title", intToString(chooseListener.getWhich()));
				                }else{
				                	intent.putExtra("title", map.get("title") + " " + intToString(chooseListener.getWhich()));
				                }
				                // The same index as the title's, so the label and the action
				                // always agree.
				                intent.putExtra("action", "" + chooseListener.getWhich());
				                intent.putExtra("type", map.get("type").toString());
				                intent.putExtra("mac", map.get("mac").toString());
				                intent.putExtra("isNew", map.get("isNew").toString());
				                intent.putExtra("status", map.get("status").toString());
				                intent.putExtra("deviceName", map.get("title").toString());

				                // The result is set before finish so the caller receives it, and
				                // the dialog is dismissed explicitly because its activity is
				                // closing.
				                AddSceneDeviceListActivity.this.setResult(RESULT_OK, intent);
				                AddSceneDeviceListActivity.this.finish();
				                dialogInterface.dismiss();
				            }
				        };
				        builder.setPositiveButton(getResources().getString(R.string.ok), btnListener);
				        // Cancel only closes the dialog, leaving the list open for another choice.
				        builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								dialog.dismiss();
							}
						});
				        
				        Dialog dialog = builder.create();
				        dialog.show();
					}else{
						// Shown when the reply's state field is "noauth".
						ToastUtils.showShort(this,getResources().getString(R.string.no_auto_921));
					}
				}else{
					
				}
				break;
	
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, as the
		// Handler.Callback contract provides.
		return false;
	}
    
}
