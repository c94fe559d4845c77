/*
 * Runs the main screen for one hub, picked by its MAC. It shows the hub's plug-ins and Zigbee
 * sensor nodes from the local database in a grid, along with indoor temperature and humidity,
 * outdoor weather, the USB port or light state and a one-key arming switch. Commands go to the hub
 * as percent-separated strings, either through Smart2Thread or encoded through MinaUtil. Replies
 * arrive through receiveMsg, doReceive or XmppConnectionEvent, and each of them passes the raw
 * text to doBack. doBack sorts a reply by its ending, writes database changes itself and posts a
 * Message with a what code to handler, whose callback changes views. onResume calls doResume,
 * which rebuilds the grid through getData and then queries each stored node for fresh readings.
 */
package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DateTransformer;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.WebWeatherUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.LineGridView;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.DevicePluginDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.AddFoxNodeEvent;
import com.brilavel.smartknorns.event.FinishFoxconnAddMCEvent;
import com.brilavel.smartknorns.event.FinishFoxconnAddRTEvent;
import com.brilavel.smartknorns.event.FinishFoxconnAddTPEvent;
import com.brilavel.smartknorns.event.RefreshFoxconnEvent;
import com.brilavel.smartknorns.event.StartAddingNodeEvent;
import com.brilavel.smartknorns.event.StopAddingNodeEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so every Message sent to handler is handled in handleMessage
 * on the thread that created handler in onCreate; the Mina listener interfaces bring hub replies
 * into receiveMsg.
 */
public class FoxconnMainActivity extends RootActivity  implements Handler.Callback,MinaResponseTimeOutListener, MinaListener {
	private ImageButton scene_control_menu;
	private PopupWindow pop;
	private View restart_line;
	private View after_auto;
	private View after_qr;
	private RelativeLayout oneRl;//一键布防
	private TextView scene_control_menu_edit;
	private TextView scene_control_menu_info;
	private TextView device_share;
	private TextView device_auto;
	private TextView device_qrcode;
	private TextView fox_fast_usb;//usb和灯打开操作
	private TextView fox_temp;
	private TextView fox_hum;
	private TextView fox_out_humi;
	private SwitchButton fox_swt;
	private LineGridView gridview;
	/**
	 * Built over data_list; getData clears and refills that same list instance, so the adapter,
	 * which keeps the reference it was given, shows new rows after notifyDataSetChanged.
	 */
	private SimpleAdapter sa;
	/**
	 * Rows are maps keyed fox_img, fox_type, fox_value, fox_nodeType, fox_nodeLongAddress and
	 * fox_nodeShortAddress; placeholder rows carry only some of these keys.
	 */
	private ArrayList<Map<String, Object>> data_list;
	private TextView pop_updatename;
	/**
	 * Hub MAC taken from the starting Intent; it keys every database query and forms the XMPP
	 * service name mac@server used by all command threads.
	 */
	private String mac;
	private DeviceModel dm;
	/**
	 * This phone's MAC, placed in the second field of the zigbee operate and check commands; hub
	 * status and defence commands put the hub MAC there instead.
	 */
	private String phoneMac;
	private String pwd;
	/**
	 * softV and hardV stay empty until doBack parses a version_ack reply that carries a version;
	 * they are handed to the device detail screen.
	 */
	private String hardV = "";
	private String softV = "";
	private Handler handler;
	/**
	 * Set only from defence_ack replies through what 9, so it holds the arming state the hub last
	 * reported, not the switch's current position.
	 */
	private boolean currentCheckSts = false; // 当前复选框状态，默认不选中
	private TextView addShortCut;
	private RelativeLayout fox_hum_layout;//湿度层点击
	private RelativeLayout fox_hum_layout_none;
	/**
	 * Cleared by doResume and set by doBack on a version_ack with a version; the menu's info item
	 * opens the detail screen only when it is true.
	 */
	private boolean isGetVersionOk;
	private MinaHandler minaHandler;
	/**
	 * foxOutHum, foxOutTemp and pm2_5 are written by the weather thread or by a result code 3 from
	 * a child screen, and message 133 puts the first two on screen.
	 */
	private String foxOutHum;
	private String foxOutTemp;
	private int pm2_5;
	/**
	 * backMsg text returned by a child screen with result code 1 or 2; doResume shows the USB port
	 * or light as off only when it equals close, and null shows on.
	 */
	private String backState;
	private String city;
	/**
	 * latitude and longitude come from the location listener's fix and are read when message 123
	 * builds the weather URL.
	 */
	private double latitude;
	private double longitude;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	/**
	 * Long address of the environment node, looked up by short address when a check#tp_zigbee#
	 * reply arrives and passed to FoxHumitureActivity.
	 */
	private String longAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foxconn_main);
		//百度地图定位
		location();
		// Both handlers must exist before initData, because initData starts the first status and
		// defence queries whose replies are posted to them.
		handler=new Handler(this);  
		minaHandler=new MinaHandler(this,this);
		phoneMac=NetUtil.getMacAddress(this);
		// initView binds the views that initData writes through initState, so these two calls
		// cannot swap places.
		initView();
		initData();
		// data_list starts empty and is first filled by getData from onResume; from and to pair
		// keys with item views by position, so fox_nodeType and fox_nodeShortAddress stay in the
		// rows without being shown.
		data_list=new ArrayList<Map<String,Object>>();
		String[] from = { "fox_img", "fox_type", "fox_value", "fox_nodeLongAddress" };
		// 子项布局文件的空间 index
		int[] to = { R.id.fox_img, R.id.fox_type, R.id.fox_value,R.id.fox_nodeLongAddress };
		// 实例化 SimpleAdapter
		sa = new SimpleAdapter(this, data_list,R.layout.foxconn_gradview_item, from, to);
		gridview.setAdapter(sa); // 为 gridView 列表绑定适配器
		// getData adds plug-in and USB rows before any node rows, so positions 0 and 1 are refused
		// outright; other rows open a delete confirmation only when they carry node addresses.
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					final int index, long id) {
				boolean flag=false;
				if(index==0||index==1){
					flag= false;
				}else{
					HashMap<String, Object> lhmap = (HashMap<String, Object>) adapterView.getItemAtPosition(index);
					// Concatenating with an empty string turns a missing key into the text null,
					// so the short-address test checks for that text and the long-address test
					// checks for an empty string.
					String longAdress = lhmap.get("fox_nodeLongAddress")+"";
					String shortAdress = lhmap.get("fox_nodeShortAddress")+"";
					if(shortAdress!=null&&longAdress!=null&&!shortAdress.equals("null")&&!longAdress.equals("")){
						AlertUtil.showDialog(FoxconnMainActivity.this, getResources().getString(R.string.prompt),
						getResources().getString(R.string.sure_to_delete_1241),getResources().getString(R.string.timerset_set_ok),getResources().getString(R.string.timerset_set_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//开始删除操作
								HashMap<String, Object> lhmap = (HashMap<String, Object>) adapterView.getItemAtPosition(index);
								String longAdress = lhmap.get("fox_nodeLongAddress")+"";
								String shortAdress = lhmap.get("fox_nodeShortAddress")+"";
								String nodeType = lhmap.get("fox_nodeType")+"";
								if(shortAdress!=null&&longAdress!=null&&!shortAdress.equals("null")&&!longAdress.equals("")){
									phoneMac=NetUtil.getMacAddress(FoxconnMainActivity.this);
									// Fields split by percent: wan_phone, phone MAC, password, the
									// action and the zigbee channel; with short address 1A2B and
									// long address 00AB the action is
									// operate#removeNode#1A2B#00AB.
									String msg = "wan_phone%" + phoneMac + "%"+ pwd
										   + "%" + "operate#removeNode#"+shortAdress+"#"+longAdress+"%zigbee";
									// The toast shows before any reply; a later reply containing
									// removeNode and ending in zigbeeack makes handleMessage call
									// doResume, which redraws the grid.
									Toast.makeText(FoxconnMainActivity.this, getResources().getString(R.string.deleted_successfully_1242), Toast.LENGTH_SHORT).show();
									String servicename = mac + "@" + CommonMap.XMPPSERVERADDRESS;
									// The seventh argument is null here, where the status and
									// version queries pass getDeviceStatus or getDeviceInfo,
									// matching their service names.
									Smart2Thread sm = new Smart2Thread(msg,servicename,FoxconnMainActivity.this,phoneMac,handler,dm,null,minaHandler);
									sm.start();
									// Local records are removed right after the thread starts,
									// without waiting for the hub: shortcuts for this node, this
									// node type's plug-in record for the hub, then the node row;
									// sqlValue quotes each value for the where clause.
									ShortcutDao.deleteShortcutByWhere(FoxconnMainActivity.this, "deviceMac="+sqlValue(mac)+" and pluginMac="+sqlValue(longAdress));
									DevicePluginDao.deletePluginByMacAndPluginName(FoxconnMainActivity.this, mac, nodeType);
									DeviceNodeDao.deleteDeviceNodeByNodeLongAdress(FoxconnMainActivity.this,longAdress);
								}
							}
				       	},new  DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						HashMap<String, Object> lhmap3 = (HashMap<String, Object>) adapterView.getItemAtPosition(index);
						String longAdress3 = lhmap3.get("fox_nodeLongAddress")+"";
						String shortAdress3 = lhmap3.get("fox_nodeShortAddress")+"";
						String nodeType3 = lhmap3.get("fox_nodeType")+"";
						flag= (shortAdress3!=null&&longAdress3!=null);
					}else {
				         flag=false;
					}
				}
				// Returning true consumes the long press, so no ordinary item click follows it.
				return flag;
			}
						
		});
		
		// Routes a tap by the row's fox_nodeType; USB placeholder rows have no type and do
		// nothing, and sensor placeholder rows have no long address, so their text is null and the
		// add-node dialog is offered instead.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> lhmap = (HashMap<String, Object>) parent.getItemAtPosition(position);
				String nodeType = lhmap.get("fox_nodeType")+"";
				String nodeLongAddress =lhmap.get("fox_nodeLongAddress")+"";
				if(nodeType!=null&&"mc_zigbee".equals(nodeType)){
					if(nodeLongAddress == null|| "".equals(nodeLongAddress)|| nodeLongAddress.equals("null")){
						new AlertDialog.Builder(new ContextThemeWrapper(FoxconnMainActivity.this, R.style.NiceAlertDialog))
					    	.setTitle(getResources().getString(R.string.prompt))
							.setMessage(getResources().getString(R.string.kit_dialog_mc))
							.setPositiveButton(getResources().getString(R.string.kit_dialog_positive),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
										Intent intent = new Intent(FoxconnMainActivity.this, FoxconnAddNodeActivity.class);							
										startActivity(intent);
									}
							}).setNegativeButton(getResources().getString(R.string.kit_dialog_negative), null).show();
					}else{
						// A stored door sensor opens its history with the hub MAC and the node's
						// long address.
						Bundle bd = new Bundle();
						bd.putString("mac",dm.getMac());
						bd.putString("nodeLongAddress",nodeLongAddress);
						bd.putBoolean("flag", true);
						Intent intent = new Intent(FoxconnMainActivity.this, McHistoryActivity.class);
						intent.putExtras(bd);
						startActivity(intent);
					}
				}else if(nodeType!=null&&"rt_zigbee".equals(nodeType)){
					if(nodeLongAddress == null|| "".equals(nodeLongAddress)|| nodeLongAddress.equals("null")){
						new AlertDialog.Builder(new ContextThemeWrapper(FoxconnMainActivity.this, R.style.NiceAlertDialog))
						.setTitle(getResources().getString(R.string.prompt))
						.setMessage(getResources().getString(R.string.kit_dialog_rt))
						.setPositiveButton(getResources().getString(R.string.kit_dialog_positive),
								new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog,int which) {
									    Intent intent = new Intent(FoxconnMainActivity.this, FoxconnAddNodeActivity.class);
									    startActivity(intent);
						         }
					    }).setNegativeButton(getResources().getString(R.string.kit_dialog_negative), null).show();
					}else{
						// A stored motion sensor opens BodyInductionActivity with hub MAC,
						// password and node long address.
						Bundle bd=new Bundle();
						bd.putString("mac", mac);
						bd.putString("pwd", pwd);
						bd.putString("nodeLongAddress", nodeLongAddress);
						Intent it=new Intent();
						it.putExtras(bd);
						it.setClass(FoxconnMainActivity.this, BodyInductionActivity.class);
						startActivity(it);
					}
				}else if(nodeType!=null&&"ir_module".equals(nodeType)){
					// Infrared: at least one saved remote for this hub opens the remote list; none
					// opens the IR panel to create the first.
					List<RemoteControlModel> RemoteControlList=RemoteControlDao.getListByMacAndFlag(FoxconnMainActivity.this,mac,"ir_module");
					if(RemoteControlList!=null&&RemoteControlList.size()!=0){
						Intent intent = new Intent(FoxconnMainActivity.this,RemoteControlListActivity.class);
						intent.putExtra("pwd", dm.getPassword());
						intent.putExtra("isDirect", dm.getIsDirect());
						intent.putExtra("mac", dm.getMac());
						intent.putExtra("flag", "ir_module");
						startActivity(intent);
					}else {
						Intent intent = new Intent(FoxconnMainActivity.this,RemoteControlPanelIRActivity.class);
						intent.putExtra("mac",mac);
						startActivity(intent);
					}
				}else if(nodeType!=null&&"rf_module".equals(nodeType)){
					// RF follows the IR pattern but asks the DAO whether an RF remote exists
					// instead of loading the list.
					boolean existRfRemoteControl = RemoteControlDao.isExistRfRemoteControl(FoxconnMainActivity.this, dm.getMac(),"rf_module");
					if(!existRfRemoteControl){
						Intent intent = new Intent(FoxconnMainActivity.this,RemoteControlPanelRFActivity.class);
						intent.putExtra("mac",dm.getMac());
						startActivity(intent);
					}else {
						Intent intent = new Intent(FoxconnMainActivity.this,RemoteControlListActivity.class);
						intent.putExtra("pwd", dm.getPassword());
						intent.putExtra("isDirect", dm.getIsDirect());
						intent.putExtra("mac", dm.getMac());
						intent.putExtra("flag", "rf_module");
						startActivity(intent);
					}
				}
			}
					
		});
		// Each registration ties an event class to the public method of the same name below, so
		// posting that event calls the method.
		EventBus.getDefault().register(this, "RefreshFoxconnEvent",RefreshFoxconnEvent.class);
		EventBus.getDefault().register(this, "StartAddingNodeEvent",StartAddingNodeEvent.class);
		EventBus.getDefault().register(this, "StopAddingNodeEvent",StopAddingNodeEvent.class);
	}
	
	/**
	 * Sends operate#joinOff on the zigbee channel when StopAddingNodeEvent is posted; the ack
	 * becomes what 2, which handleMessage leaves without action.
	 */
	public void StopAddingNodeEvent(StopAddingNodeEvent event) {
		String msg = "wan_phone%"+ phoneMac+ "%"+ pwd+ "%operate#joinOff%zigbee";
		String servicename = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread sm = new Smart2Thread(msg, servicename, this,
				phoneMac, handler, dm, null, minaHandler);
		sm.start();
	}
	
	/**
	 * Sends operate#joinOn on the zigbee channel when StartAddingNodeEvent is posted; the ack
	 * becomes what 1, which handleMessage also leaves without action.
	 */
	public void StartAddingNodeEvent(StartAddingNodeEvent event) {
		String msg = "wan_phone%"+ phoneMac+ "%"+ pwd+ "%operate#joinOn%zigbee";
		String servicename = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread sm = new Smart2Thread(msg, servicename, this,
				phoneMac, handler, dm, null, minaHandler);
		sm.start();
	}
	
	private void initView() {
		initCommonHeader();							
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				FoxconnMainActivity.this.finish();			
			}
		});
		// Toggles the menu popup; pop is created by initPop further down in this method, before
		// any tap can arrive.
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Integer x offset, since the cast applies to getDimension before halving: a
					// 1080 px screen with a 401 px submenu gives 1080 - 200 = 880.
					int screenWidth = dm.widthPixels - (int) getResources().getDimension(R.dimen.scene_control_submenu_width) / 2;
					pop.showAsDropDown(scene_control_menu, screenWidth, (int) getResources()
							     .getDimension(R.dimen.scene_control_submenu_y));
				}
			}
		});
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		initPop();
		fox_hum_layout=(RelativeLayout) findViewById(R.id.fox_hum_layout);
		fox_hum_layout_none=(RelativeLayout) findViewById(R.id.fox_hum_layout_none);
		// A tap before any indoor reading, while the text is still a dash placeholder or the
		// no-sensor layout is visible, waits two seconds and then shows a not-found toast;
		// otherwise it opens the humidity screen.
		fox_hum_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String nowTemp=fox_temp.getText()+"";
				final String nowHum =fox_hum.getText()+"";
				if(nowTemp.equals("--")||nowTemp.equals("— —")||nowHum.equals("— —")||nowHum.equals("--")||fox_hum_layout_none.getVisibility()==View.VISIBLE){
					handler.postDelayed(new Runnable() {
						public void run() {
							// The strings tested here were captured at tap time, so after the
							// delay only the layout's visibility can change the outcome.
							if(nowTemp.equals("--")||nowTemp.equals("— —")||nowHum.equals("— —")||nowHum.equals("--")||fox_hum_layout_none.getVisibility()==View.VISIBLE){
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(FoxconnMainActivity.this, getResources().getString(R.string.sensor_not_found_1245), 0).show();
							}
						}
					}, 2000);
							
				}else{
					Bundle bd=new Bundle();
					bd.putString("mac", mac);
					bd.putString("pwd", pwd);
					// Strips the units, so 77.0℉ becomes 77.0 and 45.0% becomes 45.0; request code
					// 1 lets onActivityResult pick up outdoor values returned with result 3.
					bd.putString("nowTemp", nowTemp.split("℉")[0]);
					bd.putString("nowHum", nowHum.split("%")[0]);
					bd.putInt("foxOutpm2_5", pm2_5);
					bd.putString("foxOutHum", foxOutHum==null?"":foxOutHum);
					bd.putString("foxOutTemp", foxOutTemp==null?"":foxOutTemp);
					// Falls back to the location-failure text when no city has been set by the
					// saved area or the weather reply.
					bd.putString("city", (city==null||"".equals(city))?getResources().getString(R.string.location_failure_1246):city);
					LogUtil.logMsg(FoxconnMainActivity.this, "city======"+city);
					bd.putString("longAddress", longAddress);
					if(DataUtil.isDirect(FoxconnMainActivity.this,mac)){
						bd.putBoolean("isDirect", true);
					}else{
						bd.putBoolean("isDirect", false);
					}
					Intent it=new Intent();
					it.putExtras(bd);
					it.setClass(FoxconnMainActivity.this, FoxHumitureActivity.class);
					startActivityForResult(it, 1);
				}
			}
		});
		
		gridview = (LineGridView) findViewById(R.id.gridview);
		fox_fast_usb = (TextView) findViewById(R.id.fox_fast_usb);
		fox_temp = (TextView) findViewById(R.id.fox_temp);
		fox_hum = (TextView) findViewById(R.id.fox_hum);
		fox_out_humi = (TextView) findViewById(R.id.fox_out_humi);
		fox_swt = (SwitchButton) findViewById(R.id.fox_swt);
		fox_swt.setOnChangedListener(new SwitchButton.OnChangedListener() {
			
			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				   // The command depends on currentCheckSts, not on checkState: a reported open
				   // sends close, anything else sends open, and the hub's defence_ack then sets
				   // the switch through what 9.
				   String state=currentCheckSts==true?"close":"open";
				   // The second field here is the hub MAC, not phoneMac; the content is encoded
				   // and sent through Mina behind the onekeyDefence prefix.
				   String content = "wan_phone%" + mac + "%" + pwd+ "%" + state + "%defence";
				   try {
					   MinaUtil.sendMsg(minaHandler, "onekeyDefence:"+ EncryptUtil.minaEncode(content));
				   } catch (Exception e) {
					   e.printStackTrace();
				   }
			}
		});
		oneRl = (RelativeLayout) findViewById(R.id.one_layout);
		oneRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FoxconnMainActivity.this, FoxconnArmingActivity.class);
				intent.putExtra("mac", mac);
				intent.putExtra("pwd", pwd);
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		// The starting Intent must carry extras, or this line throws. The dashboard's tile names the
		// hub as "deviceId", older screens as "mac".
		mac = getIntent().getExtras().getString("mac", getIntent().getStringExtra("deviceId"));
		// The device record and password are read once here; doResume reloads dm on every resume,
		// but pwd keeps this first value.
		dm = DeviceDao.getDeviceByMac(FoxconnMainActivity.this, mac);
		pwd = DataUtil.getDevicePWD(FoxconnMainActivity.this, mac);
		//查询电灯
		initState();
		//第一次进来初始化一键布防
		String content = "wan_phone%" + mac + "%" + pwd+ "%" + "check" + "%defence";
		try {
			// The check action asks the hub for its arming state; if encoding or sending throws,
			// the error is printed and the switch keeps its default unchecked state.
			MinaUtil.sendMsg(minaHandler, "onekeyDefence:"+ EncryptUtil.minaEncode(content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the light or the USB port depending on whether an nl_module node is stored for this
	 * hub. Either way it sets a default label and icon, routes taps to the matching screen with
	 * request code 1, and sends a check query through the getDeviceStatus service. handleMessage
	 * reads replies ending in lack as light state and replies ending in uack as USB state.
	 */
	private void initState() {
		DeviceNodeModel dpmForNl = DeviceNodeDao.findDeviceNodeByMacAndNodeType(FoxconnMainActivity.this, mac,"nl_module");
		if (dpmForNl != null) {
			fox_fast_usb.setText(getResources().getString(R.string.colored_light_open_1247));
			setImage(fox_fast_usb, R.drawable.kit_color_lighton);
			fox_fast_usb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bd=new Bundle();
					bd.putString("mac", mac);
					bd.putString("intoType", "mainLIGHT");
					Intent it=new Intent(FoxconnMainActivity.this, FoxLampActivity.class);
					it.putExtras(bd);
					startActivityForResult(it, 1);
				}
			});
			String msgLight = "wan_phone%" + mac + "%" + pwd+ "%" + "check" + "%foxlight";
			String servicename = mac + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s = new Smart2Thread(msgLight, servicename, this, phoneMac, handler, dm,"getDeviceStatus", minaHandler);
			s.start();
		}else{
			//初始化usb状态
			fox_fast_usb.setText(getResources().getString(R.string.usb_port_close_1248));
			setImage(fox_fast_usb, R.drawable.kit_high_usboff);
			fox_fast_usb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bd=new Bundle();
					bd.putString("mac", mac);
					bd.putString("intoType", "mainUSB");
					Intent it=new Intent(FoxconnMainActivity.this, FoxUSBMainActivity.class);
					it.putExtras(bd);
					startActivityForResult(it, 1);
				}
			});
			String msg = "wan_phone%" + mac + "%" + pwd+ "%" + "check" + "%usb";
			String servicename = mac + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(msg, servicename, this, phoneMac,handler, dm, "getDeviceStatus", minaHandler);
			s2t.start();
		}
	}
	
	/**
	 * Builds the hub menu from a shared layout: it hides several items, relabels others from
	 * string resources, wires each item to dismiss the popup before acting, and creates pop last
	 * so the header button can show it.
	 */
	@SuppressWarnings("deprecation")
	private void initPop() {
		View view = getLayoutInflater().inflate(R.layout.scene_control_menu,null);
		restart_line = (View) view.findViewById(R.id.restart_line);
		restart_line.setVisibility(View.GONE);
		after_auto = (View) view.findViewById(R.id.after_auto);
		after_auto.setVisibility(View.GONE);
		after_qr = (View) view.findViewById(R.id.after_qr);
		after_qr.setVisibility(View.GONE);
		scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.add_child_device_233));
		scene_control_menu_info = (TextView) view.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setText(getResources().getString(R.string.refuse_to_join_1249));
		scene_control_menu_info.setVisibility(View.GONE);
		device_share = (TextView) view.findViewById(R.id.device_share);
		device_auto = (TextView) view.findViewById(R.id.device_auto);
		device_auto.setText(getResources().getString(R.string.acquisition_list_1250));
		device_auto.setVisibility(View.GONE);
		device_qrcode = (TextView) view.findViewById(R.id.device_qrcode);
		device_qrcode.setText(getResources().getString(R.string.restore_factory_1251));
		device_qrcode.setVisibility(View.GONE);
		TextView pop_six = (TextView) view.findViewById(R.id.pop_six);
		pop_six.setVisibility(View.VISIBLE);
		// Before a version is known, a tap sends the version request and shows a wait alert; the
		// user taps again after doBack has set isGetVersionOk.
		pop_six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				if(!isGetVersionOk){
					checkDevcieVerison();
					AlertUtil.nomalAlert(
							getResources().getString(R.string.title_alert),
							getResources().getString(R.string.ddinfo_get_wait), 
							FoxconnMainActivity.this);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("hardV", hardV);
					bundle.putString("softV", softV);
					bundle.putString("mac", mac);
					bundle.putString("pwd", pwd);
					bundle.putString("ddinfo_name", MulDeviceUtil.getMulDeviceTitle(dm, ""));
					// The detail screen receives isDirect as a boolean made from the model's int
					// flag, where 1 means true.
					bundle.putBoolean("isDirect",
							dm.getIsDirect() == 1 ? true : false);
					Intent intent = new Intent();
					intent.setClass(FoxconnMainActivity.this,
							DeviceDetailInfoFoxActivity.class);
					intent.putExtras(bundle);
					FoxconnMainActivity.this.startActivity(intent);
				}
			}
		});
	    scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				Intent intent = new Intent(FoxconnMainActivity.this, FoxconnAddNodeActivity.class);							
				startActivity(intent);
			}
		});
		
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				// Sends operate#joinOff to the hub through the zigbee channel, the same command
				// StopAddingNodeEvent sends.
				String msg = "wan_phone%" + phoneMac+ "%"+ pwd+ "%operate#joinOff%zigbee";
				String servicename = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				Smart2Thread sm = new Smart2Thread(msg, servicename, FoxconnMainActivity.this,
						phoneMac, handler, dm, null, minaHandler);
				sm.start();
			}
		});
		device_share.setVisibility(View.VISIBLE);
		device_share.setClickable(true);
		device_share.setFocusable(true);
		device_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				Bundle bundle = new Bundle();
				// The sharing screen gets the hub MAC and the device version number as text under
				// flag.
				bundle.putString("devicemac", mac);
				bundle.putString("flag", dm.getVersion()+"");
				Intent intent = new Intent();
				intent.setClass(FoxconnMainActivity.this, AuthDeviceListActivity.class);
				intent.putExtras(bundle);
				FoxconnMainActivity.this.startActivity(intent);
			}
		});
		device_auto.setClickable(true);
		device_auto.setFocusable(true);
		device_auto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				// Asks the hub for its end-point list; doBack turns a reply ending in
				// getEndPointList%zigbee into what 5, which shows a toast.
				String msg = "wan_phone%" + phoneMac+ "%"+ pwd+ "%operate#getEndPointList%zigbee";
				String servicename = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				Smart2Thread sm = new Smart2Thread(msg, servicename, FoxconnMainActivity.this,
						phoneMac, handler, dm, null, minaHandler);
				sm.start();
			}
		});
		device_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				// Sends operate#factoryNew; its ack becomes what 4, which handleMessage leaves
				// without action.
				String msg = "wan_phone%" + phoneMac+ "%"+ pwd+ "%operate#factoryNew%zigbee";
				String servicename = mac + "@" + CommonMap.XMPPSERVERADDRESS;
				Smart2Thread sm = new Smart2Thread(msg, servicename, FoxconnMainActivity.this, 
						phoneMac, handler, dm, null, minaHandler);
				sm.start();
			}
		});
		
		
		addShortCut = (TextView) view.findViewById(R.id.pop_addshortcut);
		addShortCut.setVisibility(View.VISIBLE);
		addShortCut.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				addToShortCut();
			}
		});
		
		pop_updatename = (TextView) view.findViewById(R.id.pop_updatename);
		pop_updatename.setVisibility(View.VISIBLE);
		pop_updatename.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop.isShowing()){
					pop.dismiss();
				}
				Bundle bundle = new Bundle();
				// The rename screen receives the hub MAC under title and the type deviceInfo.
				bundle.putString("title",mac);
				bundle.putString("type", "deviceInfo");
				bundle.putBoolean("isConfig", false);
				bundle.putString("updatetitle", getResources().getString(R.string.enter_a_name_1252));
				Intent it=new Intent();
				it.setClass(FoxconnMainActivity.this, UpdateTitleActivity.class);  
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		
		// setCompoundDrawables draws nothing without bounds, so each icon gets its minimum size as
		// bounds first.
		Drawable br_icon = getResources().getDrawable(R.drawable.ddinfo_ico);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);

		br_icon = getResources().getDrawable(R.drawable.add_button);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		scene_control_menu_edit.setCompoundDrawables(br_icon, null, null, null);

		// A focusable popup with a background drawable and outside touch enabled is dismissed by a
		// tap outside it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

	}
	
	/**
	 * Rebuilds data_list in place in a fixed order: IR and RF plug-in rows or USB placeholders, a
	 * motion placeholder when no rt_zigbee node exists, a door placeholder when neither rt nor mc
	 * exists, then one row per stored rt and mc node. One IR plug-in and no nodes yields IR, USB,
	 * motion placeholder, door placeholder. No plug-ins with one rt and one mc node yields USB,
	 * USB, motion node, door node.
	 */
	public List<Map<String,Object>> getData(){
		if(data_list!=null){
			LogUtil.logMsg(this,"=================list clean====");
			data_list.clear();
		}
		List<DevicePluginModel> dpms=DevicePluginDao.getAllPluginsByMac(this, mac);
		//获取rt，mc等总数
		List<DeviceNodeModel> dnms=DeviceNodeDao.findDeviceNodeBySearchWhere(this, "mac="+sqlValue(mac));
		//初始化一个
		Map<String,Object> map=new HashMap<String, Object>();
		if( dpms!= null && dpms.size()>=1){
			int i=0;
			// Only plug-in names ir_module and rf_module add rows; other names are skipped but
			// still raise the count in i.
			for (i = 0; i < dpms.size(); i++) {
				LogUtil.logMsg(this,dpms.size()+"=================plug name===="+dpms.get(i).getPluginName());
				Map<String,Object> map3=new HashMap<String, Object>();
				if("ir_module".equals(dpms.get(i).getPluginName())){
					map3.put("fox_img", R.drawable.kit_ir_icon);
					// A shortcut title stored for this plug-in type replaces the default label.
					ShortCutModel ShortCutModel=ShortcutDao.getShortcutModelByMacAndPluginType(FoxconnMainActivity.this,mac,"ir_module");
					if(ShortCutModel!=null){
			    	   map3.put("fox_type",ShortCutModel.getTitle());
			       }else{
			    	   map3.put("fox_type", getResources().getString(R.string.ir_plug_158));
			       }
					List<RemoteControlModel> list = RemoteControlDao.getListByMacAndFlag(this, mac, "ir_module");
					if(list.size()>0){
						// The value is the count followed by the remote-control string, so three
						// saved remotes show 3 plus that suffix; none shows the no-remote label.
						map3.put("fox_value", list.size()+getResources().getString(R.string.remote_control_1254));
					}else{
						map3.put("fox_value", getResources().getString(R.string.no_remote_control_508));
					}
					map3.put("fox_nodeType", "ir_module");
					data_list.add(map3);
				}else if("rf_module".equals(dpms.get(i).getPluginName())){
					map3.put("fox_img", R.drawable.kit_rf_icon);
					ShortCutModel ShortCutModel=ShortcutDao.getShortcutModelByMacAndPluginType(FoxconnMainActivity.this,mac,"rf_module");
					if(ShortCutModel!=null){
			    	   map3.put("fox_type",ShortCutModel.getTitle());
			       }else{
			    	   map3.put("fox_type", getResources().getString(R.string.rf_remote_control_159));
			       }
					List<RemoteControlModel> list = RemoteControlDao.getListByMacAndFlag(this, dm.getMac(), "rf_module");
					if(list.size()>0){
						map3.put("fox_value", list.size()+getResources().getString(R.string.remote_control_1254));
					}else{
						map3.put("fox_value", getResources().getString(R.string.no_remote_control_508));
					}
					map3.put("fox_nodeType", "rf_module");
					data_list.add(map3);
				}
			}
		      // After the loop i equals dpms.size(), so a single plug-in record gets one USB
		      // placeholder after it, and two or more get none.
		      if(i==1){
		    	   Map<String,Object> map3=new HashMap<String, Object>();
	    	       map3.put("fox_img", R.drawable.kit_usb_black);
	    	       map3.put("fox_type", "USB");
	    	       map3.put("fox_value", getResources().getString(R.string.no_plugin_1253));
	    	       data_list.add(map3);
		       }
		}else{
			  map.put("fox_img", R.drawable.kit_usb_black);
		      map.put("fox_type", "USB");
		      map.put("fox_value", getResources().getString(R.string.no_plugin_1253));
		      data_list.add(map);
		      Map<String,Object> map3=new HashMap<String, Object>();
	    	  map3.put("fox_img", R.drawable.kit_usb_black);
	    	  map3.put("fox_type", "USB");
	    	  map3.put("fox_value", getResources().getString(R.string.no_plugin_1253));
	    	  data_list.add(map3);
		}
		boolean isContainRT=false;
		boolean isContainMC=false;
		// Only records whether any motion or door node exists; the rows for stored nodes are added
		// after sorting.
		for (int i = 0; i < dnms.size(); i++) {
			String nodeType = dnms.get(i).getNodeType();
			if(nodeType!=null&&"rt_zigbee".equals(nodeType)){
				isContainRT=true;
			}
			if(nodeType!=null&&"mc_zigbee".equals(nodeType)){
				isContainMC=true;
			}
		}
			boolean isEmptyRT=false;
			if(!isContainRT){
			  isEmptyRT=true;
		      Map<String,Object> map3=new HashMap<String, Object>();
			  map3.put("fox_img", R.drawable.kit_bd_iconoff);
			  map3.put("fox_type", getResources().getString(R.string.body_sensing_88));
			  map3.put("fox_value", getResources().getString(R.string.no_log_510));
			  map3.put("fox_nodeType", "rt_zigbee");
			  data_list.add(map3);
			}
			// This door placeholder appears only together with the motion placeholder; when a
			// motion node exists but no door node, the placeholder is added in the node loop right
			// after the motion row.
			if(!isContainMC&&isEmptyRT){
				isContainMC=true;
			    Map<String,Object> map3=new HashMap<String, Object>();
				map3.put("fox_img", R.drawable.kit_door_iconoff);
				map3.put("fox_type",getResources().getString(R.string.doormagnet_sensing_90));
				map3.put("fox_value", getResources().getString(R.string.no_log_510));
				map3.put("fox_nodeType", "mc_zigbee");
				data_list.add(map3);
			}
			 if(dnms!=null){
				 // Sorts by node type in descending order, so rt_zigbee rows come before mc_zigbee
				 // rows; other types sort among them but add no rows.
				 Collections.sort(dnms, new Comparator<DeviceNodeModel>() {
			            public int compare(DeviceNodeModel map1, DeviceNodeModel map2) {
			                    String s1 = map1.getNodeType();
			            		String s2 = map2.getNodeType();
			            		return s2.compareTo(s1);
			            }
		        });    
		        for (int i = 0; i < dnms.size(); i++) {
		        	   String nodeType = dnms.get(i).getNodeType();
		        	   LogUtil.logMsg(this,dnms.size()+"=================node name===="+nodeType);
		        	   if(nodeType!=null&&"rt_zigbee".equals(nodeType)){
		        		   Map<String,Object> map3=new HashMap<String, Object>();
		        		   map3.put("fox_img", R.drawable.kit_bd_icon);
		        		   map3.put("fox_type",dnms.get(i).getNodeName());
		        		   map3.put("fox_value", getResources().getString(R.string.no_one_goes_through_1255));
		        		   map3.put("fox_nodeType", "rt_zigbee");
		        		   // Both addresses go into the row so the click and long-click handlers
		        		   // can open or delete this exact node.
		        		   map3.put("fox_nodeLongAddress", dnms.get(i).getNodeLongAdress());
		        		   map3.put("fox_nodeShortAddress", dnms.get(i).getNodeShortAdress());
		        		   data_list.add(map3);
		        		   if(!isContainMC){
		        			  isContainMC=true;
						      Map<String,Object> map4=new HashMap<String, Object>();
							  map4.put("fox_img", R.drawable.kit_door_iconoff);
							  map4.put("fox_type", getResources().getString(R.string.doormagnet_sensing_90));
							  map4.put("fox_value", getResources().getString(R.string.no_log_510));
							  map4.put("fox_nodeType", "mc_zigbee");
							  data_list.add(map4);
		        		   }
		        	   }else if(nodeType!=null&&"mc_zigbee".equals(nodeType)){
		        		   Map<String,Object> map3=new HashMap<String, Object>();
		        		   map3.put("fox_img", R.drawable.kit_door_icon);
		        		   map3.put("fox_type",dnms.get(i).getNodeName());
		        		   map3.put("fox_value", getResources().getString(R.string.no_log_510));
		        		   map3.put("fox_nodeType", "mc_zigbee");
		        		   map3.put("fox_nodeLongAddress", dnms.get(i).getNodeLongAdress());
		        		   map3.put("fox_nodeShortAddress", dnms.get(i).getNodeShortAdress());
		        		   data_list.add(map3);
		        	   }
		         }
			 }
		  return data_list;
	}
	
	/**
	 * Input is a dash-joined six-part timestamp, an ampersand and a state; a state ending in on
	 * gives the open text and anything else the closed text, after the local time from getTime.
	 */
	private String parseMcStr(String mcStr){
		String[] strs=mcStr.split("&");
		String time=strs[0];
		String sts=strs[1];
		String[] times = time.split("-");
		String s=times[3]+":"+times[4]+":"+times[5];
		if(sts.endsWith("on")){
			sts=getResources().getString(R.string.body_open);
		}else{
			sts=getResources().getString(R.string.body_close);
		}
		return getTime(time)+" "+ sts;
    }
	
	/**
	 * Same layout as parseMcStr, but a state ending in yes gives the someone-passed text and
	 * anything else the nobody text.
	 */
	private String parseRtStr(String mcStr){
		String[] strs=mcStr.split("&");
		String time=strs[0];
		String sts=strs[1];
		String[] times = time.split("-");
		String s=times[3]+":"+times[4]+":"+times[5];
		if(sts.endsWith("yes")){
			sts=getResources().getString(R.string.someone_walks_by_511);
		}else{
			sts=getResources().getString(R.string.no_one_goes_through_1255);
		}
		return getTime(time)+" "+ sts;
	}
	
	/**
	 * Parses yyyy-MM-dd-HH-mm-ss, treats it as GMT+8 server time and has DateTransformer render
	 * HH:mm:ss in the phone's current zone; a parse failure returns an empty string.
	 */
	private String getTime(String time){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		SimpleDateFormat dateFormat2=new SimpleDateFormat("HH:mm:ss");
		Date date;
		String s="";
		try {
				date = dateFormat.parse(time);
				TimeZone srcTimeZone = TimeZone.getTimeZone("GMT+8"); // 服务器时区
				TimeZone destTimeZone = TimeZone.getTimeZone(DateTransformer.getCurrentTimeZone());// 获得当前时区
				s = DateTransformer.dateTransformBetweenTimeZone(date, dateFormat2,srcTimeZone, destTimeZone);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * onActivityResult runs before onResume, so a backMsg returned with result 1 or 2 is already
	 * set when doResume reads it; result 3 carries outdoor readings, which message 133 displays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			if(resultCode==1){
				backState = data.getExtras().getString("backMsg");
			}else if(resultCode==2){	
			    backState = data.getExtras().getString("backMsg");
			}else if(resultCode==3){
				foxOutHum=data.getExtras().getString("foxOutHum"); 
				foxOutTemp=data.getExtras().getString("foxOutTemp"); 
				pm2_5=data.getExtras().getInt("foxOutpm2_5"); 
				Message msg=Message.obtain();
				msg.what=133;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Code 123 (location fix) and code 133 (outdoor values ready) come from this class itself;
	 * every other message is a hub reply whose text is in obj. Branches test the what code or the
	 * reply text, so a reply can be taken by an earlier text test than the code doBack chose: any
	 * text ending in %zigbeeack stops at the what-6 branch unless an earlier ending matched.
	 * Exceptions are printed, and false lets the plain Handler's own handleMessage run.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if(msg!=null&&msg.what==123){
				// The weather request runs on its own thread because it performs network I/O.
				String weatherURL= WebWeatherUtil.buildUrlByCoordinate(longitude,latitude);
				LogUtil.logMsg(this, "=============weatherURL==="+weatherURL);
				FoxconnMainActivity.GetWeatherThead gt=new GetWeatherThead(weatherURL);
				gt.start();
			}else if(msg!=null&&msg.what==133){
				// Shows outdoor temperature and humidity together, so 77.0℉ and 45 display as
				// 77.0℉ 45.
				fox_out_humi.setText(foxOutTemp+" "+foxOutHum);
			}else{
				LogUtil.logMsg(this, "=============FoxconnMainActivity===="+msg.obj);
				String backMsg = msg.obj+"";
				// Any reply containing removeNode and ending in zigbeeack refreshes the whole
				// screen, whatever what code it arrived with.
				if(backMsg.contains("removeNode")&&backMsg.endsWith("zigbeeack")){
					doResume();
				}else if(backMsg.endsWith("%timeout%zigbeeack")){
					   Toast.makeText(this, getResources().getString(R.string.hardware_timeouts_1256), Toast.LENGTH_SHORT).show();
				}else if(msg.what ==1||backMsg.endsWith("joinOn%zigbeeack")){
				}else if(msg.what == 2||backMsg.endsWith("joinOff%zigbeeack")){
					
				}else if(msg.what == 3||backMsg.endsWith("zigbeeReset%zigbeeack")){
					Toast.makeText(this, getResources().getString(R.string.kit_toast_restart), Toast.LENGTH_SHORT).show();
				}else if(msg.what == 4||backMsg.endsWith("factoryNew%zigbeeack")){
					
				}else if(msg.what ==5||backMsg.endsWith("operate#getEndPointList%zigbeeack")){
					Toast.makeText(this, getResources().getString(R.string.acquire_device_list_1259), Toast.LENGTH_SHORT).show();
				}else if(msg.what ==6||backMsg.endsWith("%zigbeeack")){
					// Reply layout: field 1 is the hub MAC and field 3 is
					// check#tp_zigbee#celsius#humidity#shortAddress; 25 becomes 25 × 1.8 + 32 =
					// 77, shown as 77.0℉ by the one-decimal format.
					String[] backDetails = backMsg.split("%");
					String backDetail= backDetails[3];
					if(backDetail.startsWith("check#tp_zigbee#")){
						double temp = Double.parseDouble(backDetail.split("#")[2])*1.8+32;
						double hum = Double.parseDouble(backDetail.split("#")[3]);
						String mac = backDetails[1];
						String shortAddress = backDetail.split("#")[4];
						longAddress = DeviceNodeDao.findDeviceLongAddress(this, mac, shortAddress);
						DecimalFormat df = new DecimalFormat("######0.0");
						String tempStr = df.format(temp);
						String humStr = df.format(hum);
						fox_temp.setText(tempStr+"℉");
						fox_hum.setText(humStr+"%");
						fox_temp.setVisibility(View.VISIBLE);
						fox_hum.setVisibility(View.VISIBLE);
						// A reading makes the values visible and hides the no-sensor layout that
						// doResume showed.
						fox_hum_layout.setVisibility(View.VISIBLE);
						fox_hum_layout_none.setVisibility(View.GONE);
					}
				}else if(msg.what ==7){
					 // Door reply: field 1 is mac#longAddress and field 3 is a #-separated list
					 // whose first entry is parsed; every mc_zigbee row with that long address
					 // gets the text.
					 String[] backDetails = backMsg.split("%");
				     String dInfo =backDetails[1];
				     String la = dInfo.split("#")[1];
				     String mcDetail =backDetails[3];
				     String lastMcDetail = mcDetail.split("#")[0];
				    for(int i=0;i<data_list.size();i++){
				    	String fox_nodeLongAddress=data_list.get(i).get("fox_nodeLongAddress")+"";
				    	String fox_nodeType=data_list.get(i).get("fox_nodeType")+"";
						if(fox_nodeLongAddress.equals(la)&&fox_nodeType.equals("mc_zigbee")){
						   data_list.get(i).put("fox_value",parseMcStr(lastMcDetail));
						   sa.notifyDataSetChanged();
					       }
				    }
				}else if(msg.what ==8){
					// Motion reply, handled like the door reply but matched against rt_zigbee
					// rows.
					String[] backDetails = backMsg.split("%");
					String dInfo =backDetails[1];
				    String la = dInfo.split("#")[1];
				    String rtDetail =backDetails[3];
				    String lastRtDetail = rtDetail.split("#")[0];
				    for(int i=0;i<data_list.size();i++){
				        String fox_nodeLongAddress=data_list.get(i).get("fox_nodeLongAddress")+"";
				        String fox_nodeType=data_list.get(i).get("fox_nodeType")+"";
						if(fox_nodeLongAddress.equals(la)&&fox_nodeType.equals("rt_zigbee")){
						   data_list.get(i).put("fox_value",parseRtStr(lastRtDetail));
						   sa.notifyDataSetChanged();
					    }
				    }
				}else if(msg.what ==9){
					// Field 3 of the defence reply is the arming state; only open checks the
					// switch.
					String isOpenStr = backMsg.split("%")[3];
					currentCheckSts = isOpenStr.equals("open")?true:false;
					fox_swt.setChecked(currentCheckSts);
				}else if(msg.what ==10){
					Toast.makeText(this, getResources().getString(R.string.deleted_successfully_1242), Toast.LENGTH_SHORT).show();	
				}else if(msg.what==11){
					// Sticky posting keeps the event for a subscriber that registers later.
					EventBus.getDefault().postSticky(new AddFoxNodeEvent(mac, "foxconn"));
				}else if(msg.what ==12){
					// what 12 comes from RefreshFoxconnEvent and redraws the whole screen.
					doResume();
				}else if (msg.what ==21||backMsg.endsWith("uack")||backMsg.endsWith("lack")) {
					// Field 3 split on commas: six values with a lack ending are light status,
					// with open in the first value; a field containing no # is the USB state
					// itself.
					String[] backDetailInfos = backMsg.split("%")[3].split(",");
					if (backDetailInfos.length == 6&&backMsg.endsWith("lack")) {// 电灯
						String lightState = backDetailInfos[0];
						if ("open".equals(lightState)) {
							fox_fast_usb.setText(getResources().getString(R.string.colored_light_open_1247));
							setImage(fox_fast_usb, R.drawable.kit_color_lighton);
						} else {
							fox_fast_usb.setText(getResources().getString(R.string.colored_light_close_1260));
							setImage(fox_fast_usb, R.drawable.kit_color_lightoff);
						}							
					} else if (backMsg.split("%")[3].split("#").length == 1) {// usb
						String usbState = backMsg.split("%")[3];
						if ("open".equals(usbState)) {
							fox_fast_usb.setText(getResources().getString(R.string.usb_port_open_1261));
							setImage(fox_fast_usb, R.drawable.kit_high_usbon);
						} else {
							fox_fast_usb.setText(getResources().getString(R.string.usb_port_close_1248));
							setImage(fox_fast_usb, R.drawable.kit_high_usboff);
						}
					}						
				}else if(msg.what ==22){
					
				}
			}
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		return false;
	}
	
	/**
	 * Posts what 12 instead of calling doResume directly, so the refresh runs on handler's thread
	 * whichever thread posted the event.
	 */
	public void RefreshFoxconnEvent(RefreshFoxconnEvent event) {
		Message msg=Message.obtain();
		msg.what=12;
		handler.sendMessage(msg);
	}
	/**
	 * Sorts a raw hub reply by its ending, testing in a fixed order, and passes it on with a what
	 * code; views change only through handler. The order matters because the endings overlap:
	 * joinOn%zigbeeack also ends in %zigbeeack and has to match first. Version and report replies
	 * are also processed here, filling softV and hardV or saving and deleting node and plug-in
	 * records.
	 */
	@SuppressWarnings("deprecation")
	private void doBack(String backMsg) {
		LogUtil.logMsg(this, "温湿=============FoxconnMainActivity==backMsg=="+backMsg);
		if (backMsg.endsWith("joinOn%zigbeeack")) {
			Message msg = Message.obtain();
			msg.what =1;
			msg.obj = backMsg + "";
			handler.sendMessage(msg);
		} else if (backMsg.endsWith("joinOff%zigbeeack")) {
			Message msg = Message.obtain();
			msg.what =2;
			msg.obj = backMsg + "";
			handler.sendMessage(msg);
		} else if (backMsg.endsWith("zigbeeReset%zigbeeack")) {
			Message msg = Message.obtain();
			msg.what =3;
			msg.obj = backMsg + "";
			handler.sendMessage(msg);
		} else if (backMsg.endsWith("factoryNew%zigbeeack")) {
			Message msg = Message.obtain();
			msg.what =4;
			msg.obj = backMsg + "";
			handler.sendMessage(msg);
		}else if (backMsg.endsWith("getEndPointList%zigbee")) {
			Message msg = Message.obtain();
			msg.what =5;
			msg.obj = backMsg + "";
			handler.sendMessage(msg);
		}else if(backMsg.endsWith("%zigbeeack")){
			 String[] backDetails = backMsg.split("%");
			 String backDetail =backDetails[3];
			if(backDetail.startsWith("check#tp_zigbee#")){
				Message msg = Message.obtain();
				msg.what =6;
				msg.obj = backMsg + "";
				handler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what =11;
				msg.obj = backMsg + "";
				handler.sendMessage(msg);
			}
		}else if(backMsg.endsWith("mc_ack")){
			 String[] backDetails = backMsg.split("%");
		     String mcDetail =backDetails[3];
		     String lastMcDetail = mcDetail.split("#")[0];
		     Message msg =Message.obtain();
			 msg.what=7;
			 msg.obj=backMsg+"";
			 handler.sendMessage(msg);	
		}else if(backMsg.endsWith("rt_zigbee_rsp")){
			 String[] backDetails = backMsg.split("%");
			 String rtDetail =backDetails[3];
			 String lastRtDetail = rtDetail.split("#")[0];
		     Message msg =Message.obtain();
			 msg.what=8;
			 msg.obj=backMsg+"";
			 handler.sendMessage(msg);		
		}else if(backMsg.endsWith("version_ack")){
			// %#% marks an empty version field: it posts what 1, which handleMessage leaves alone,
			// and isGetVersionOk stays false.
			if(backMsg.contains("%#%")){
				Message msg=Message.obtain();
				msg.what=1;
				handler.sendMessage(msg);
			}else{
				// Field 3 is software#hardware, and the software part keeps only the text before
				// its first dash, so A-B#C gives softV A and hardV C.
				softV = backMsg.split("%")[3]
					.split("#")[0].split("-")[0];
			    hardV = backMsg.split("%")[3]
					.split("#")[1];
	           	isGetVersionOk = true;
			}
		} else if(backMsg.endsWith("defence_ack")){
			Message msg=new Message();
			msg.obj=backMsg;
			msg.what=9;
			handler.sendMessage(msg);
		}else if(backMsg.contains("removeNode")){
			   Message msg = Message.obtain();
			   msg.what =10;
			   msg.obj = backMsg + "";
			   handler.sendMessage(msg);
		}else if(backMsg.endsWith("report")){
			 // what 22 reaches an empty branch of handleMessage.
			 handler.sendEmptyMessage(22);
			 try {
				EventBus.getDefault().postSticky(new FinishFoxconnAddTPEvent());
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			 try {
				EventBus.getDefault().postSticky(new FinishFoxconnAddMCEvent());
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			 try {
				EventBus.getDefault().postSticky(new FinishFoxconnAddRTEvent());
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			 // In on and off reports, field 3 split on # holds the node address at index 2, and
			 // the record's mac comes from field 1 of the reply.
			 if(backMsg.contains("tp_module#on")){
				String[] strs=backMsg.split("%");
				String[] infos=strs[3].split("#");
				DeviceNodeModel dn=new  DeviceNodeModel();
				dn.setMac(strs[1]);
				dn.setIsShowInShortcut(false);
				dn.setNodeName(getResources().getString(R.string.environment));
				dn.setNodeLongAdress(infos[2]);
				// The report names the node by one address; the check#tp_zigbee# queries need it too.
				dn.setNodeShortAdress(infos[2]);
				dn.setNodeType("tp_zigbee");
				DeviceNodeDao.saveDeviceNode(this, dn);
			 }
			 if(backMsg.contains("tp_module#off")){
		        String nodeLongAddress=backMsg.split("%")[3].split("#")[2];
			    DeviceNodeDao.deleteDeviceNodeByNodeLongAdress(this, nodeLongAddress);
			 }
			 // Saves an rf_zigbee node with an empty short address, then deletes and saves the
			 // hub's rf_module plug-in record, so getData shows the RF row.
			 if(backMsg.contains("rf_module#on")){
				String[] strs=backMsg.split("%");
				String[] infos=strs[3].split("#");
				DeviceNodeModel dn=new  DeviceNodeModel();
				dn.setMac(strs[1]);
				dn.setIsShowInShortcut(false);
				dn.setNodeName(getResources().getString(R.string.rf_plug_157));
				dn.setNodeLongAdress(infos[2]);
				dn.setNodeShortAdress("");
				dn.setNodeType("rf_zigbee");
				DeviceNodeDao.saveDeviceNode(this, dn);
				List<DevicePluginModel> rfLs = DevicePluginDao.getDeviceByMacAndPlugName(this, mac, "rf_module");
				if(rfLs.size()==0){
					DevicePluginDao.deletePluginByMacAndPluginName(this, mac, "rf_module");
					DevicePluginModel dpm=new DevicePluginModel();
   	    	         dpm.setMac(mac);
   	    	         dpm.setPluginName("rf_module");
   	    	         DevicePluginDao.saveDevicePlug(this, dpm);
				}else{
					DevicePluginDao.deletePluginByMacAndPluginName(this, mac, "rf_module");
					DevicePluginModel dpm=new DevicePluginModel();
   	    	        dpm.setMac(mac);
   	    	        dpm.setPluginName("rf_module");
   	    	        DevicePluginDao.saveDevicePlug(this, dpm);
				}
			}
			// An off report deletes the node by address and removes the plug-in record, which
			// drops the RF row from the grid.
			if(backMsg.contains("rf_module#off")){
		        String nodeLongAddress=backMsg.split("%")[3].split("#")[2];
			    DeviceNodeDao.deleteDeviceNodeByNodeLongAdress(this, nodeLongAddress);
			    DevicePluginDao.deletePluginByMacAndPluginName(this, mac, "rf_module");
			}
			 // Infrared follows the RF steps with node type ir_zigbee and plug-in name ir_module.
			 if(backMsg.contains("ir_module#on")){
				String[] strs=backMsg.split("%");
				String[] infos=strs[3].split("#");
				DeviceNodeModel dn=new  DeviceNodeModel();
				dn.setMac(strs[1]);
				dn.setIsShowInShortcut(false);
				dn.setNodeName(getResources().getString(R.string.infrared_plugin_1262));
				dn.setNodeLongAdress(infos[2]);
				dn.setNodeShortAdress("");
				dn.setNodeType("ir_zigbee");
				DeviceNodeDao.saveDeviceNode(this, dn);
				List<DevicePluginModel> rfLs = DevicePluginDao.getDeviceByMacAndPlugName(this, mac, "ir_module");
				if(rfLs.size()==0){
					DevicePluginDao.deletePluginByMacAndPluginName(this, mac, "ir_module");
					DevicePluginModel dpm=new DevicePluginModel();
   	    	         dpm.setMac(mac);
   	    	         dpm.setPluginName("ir_module");
   	    	         DevicePluginDao.saveDevicePlug(this, dpm);
				}else{
					DevicePluginDao.deletePluginByMacAndPluginName(this, mac, "ir_module");
					DevicePluginModel dpm=new DevicePluginModel();
   	    	        dpm.setMac(mac);
   	    	        dpm.setPluginName("ir_module");
   	    	        DevicePluginDao.saveDevicePlug(this, dpm);
				}
			}
			if(backMsg.contains("ir_module#off")){
		        String nodeLongAddress=backMsg.split("%")[3].split("#")[2];
			    DeviceNodeDao.deleteDeviceNodeByNodeLongAdress(this, nodeLongAddress);
			    DevicePluginDao.deletePluginByMacAndPluginName(this, mac, "ir_module");
			}
			// The light report carries no address, so both addresses are set to nl_module, the
			// same pluginMac used when its shortcut is deleted on nl_module#off.
			if(backMsg.contains("nl_module#on")){
				String[] strs=backMsg.split("%");
				DeviceNodeModel dn=new  DeviceNodeModel();
				dn.setMac(strs[1]);
				dn.setIsShowInShortcut(false);
				dn.setNodeName(getResources().getString(R.string.colorful_light_1263));
				dn.setNodeLongAdress("nl_module");
				dn.setNodeShortAdress("nl_module");
				dn.setNodeType("nl_module");
				DeviceNodeDao.saveDeviceNode(this, dn);
			}
			if(backMsg.contains("nl_module#off")){
		        String s=backMsg.split("%")[3].split("#")[2];
		        DeviceNodeDao.deleteDeviceNodeByMacAndNodeLongAdress(this, mac, "nl_module");
		        ShortcutDao.deleteShortcutByWhere(this, "deviceMac="+sqlValue(mac)+" and pluginMac='nl_module'");
			}
			// Report replies end as what 11, which posts AddFoxNodeEvent from handleMessage.
			Message msg = Message.obtain();
			msg.what =11;
			msg.obj = backMsg + "";
			handler.sendMessage(msg);
		}else if((backMsg.endsWith("uack")||backMsg.endsWith("lack"))){
			Message msg=Message.obtain();
			msg.what=21;
			msg.obj=backMsg+"";
			handler.sendMessage(msg);
		}else{
			LogUtil.logMsg(this,"===未知的zigbeeack==="+backMsg);
		}
	}
	
	/**
	 * Sends check#version through the getDeviceInfo service only when DataUtil.checkMac does not
	 * return 1 and NetUtil reports a connection; otherwise nothing is sent and isGetVersionOk
	 * stays false.
	 */
	private void checkDevcieVerison() {
		if(DataUtil.checkMac(FoxconnMainActivity.this, mac)!=1&&NetUtil.isNetConnect()){
			String msgVersion = "wan_phone%" + mac + "%" + pwd+ "%" + "check#version"+ "%" + "request";
			String servicename = mac + "@getDeviceInfo." + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s = new Smart2Thread(msgVersion, servicename, this, phoneMac,
					handler, dm, "getDeviceInfo", minaHandler);
			s.start();
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("hardV", hardV);
			bundle.putString("softV", softV);
			bundle.putString("mac", mac);
		}
	}
	
	/**
	 * Resets the reading area to no-sensor, reloads the device and title, rebuilds the grid and
	 * asks for the version. It then queries each stored node: tp_zigbee by short address,
	 * mc_zigbee through queryMc and rt_zigbee through queryRtNew. Replies fill the screen later
	 * through what 6, 7 and 8. Last, it sets the USB or light label from backState and rewires its
	 * tap.
	 */
	private void doResume() {
		fox_hum_layout_none=(RelativeLayout) findViewById(R.id.fox_hum_layout_none);
		fox_hum_layout_none.setVisibility(View.VISIBLE);
		fox_hum.setVisibility(View.GONE);
		fox_temp.setVisibility(View.GONE);
		dm=DeviceDao.getDeviceByMac(this,mac);
		commonheadertitle.setText(dm.getName());
		isGetVersionOk=false;
		// getData refills the adapter's own list, so notifyDataSetChanged is enough to redraw it.
		getData();
		sa.notifyDataSetChanged();
		checkDevcieVerison();
		//查询tp需要处理
		List<DeviceNodeModel> dnms = DeviceNodeDao.findDeviceNodeBySearchWhere(this, "mac="+sqlValue(mac));
		for (int i = 0; i < dnms.size(); i++) {
			DeviceNodeModel dnm = dnms.get(i);
			if(dnm!=null){
				String nodeType = dnm.getNodeType();
				if(nodeType!=null&&"tp_zigbee".equals(nodeType)){
					// An environment node shows the reading area at once, before its reply, with
					// the values from the last reading or the initial layout text.
					fox_hum_layout_none.setVisibility(View.GONE);
					fox_hum.setVisibility(View.VISIBLE);
					fox_temp.setVisibility(View.VISIBLE);
				    String cmd ="wan_phone%" + phoneMac+ "%"+ pwd+ "%check#tp_zigbee#"+ dnm.getNodeShortAdress() + "%zigbee";
				    String servicename = mac +"@" + CommonMap.XMPPSERVERADDRESS;
				    Smart2Thread s2t = new Smart2Thread(cmd,servicename,this,phoneMac,handler,dm,"",minaHandler);
				    s2t.start();
				}else if (nodeType != null&& "mc_zigbee".equals(nodeType)) {
					String msg = "wan_phone%" + dnm.getNodeLongAdress()+ "%" + pwd+ "%get_mc_data#0%"+ "mc_zigbee_req";
					// A door node without a long address cannot be queried, so the user is offered
					// the add-node screen.
					if(dnm.getNodeLongAdress()!=null&&!"".equals(dnm.getNodeLongAdress())){
						// Field 1 is mac#longAddress and the action is get_mc_data#0; the text is
						// encoded and prefixed with queryMc for Mina.
						String message = "wan_phone%" + dnm.getMac()+ "#"+dnm.getNodeLongAdress()+"%"+ pwd+ "%get_mc_data#0%"+ "mc_requst";
						try {
							MinaUtil.sendMsg(minaHandler, "queryMc:"+ EncryptUtil.minaEncode(message));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						new AlertDialog.Builder(new ContextThemeWrapper(FoxconnMainActivity.this, R.style.NiceAlertDialog))
					    .setTitle(getResources().getString(R.string.prompt))
						.setMessage(getResources().getString(R.string.kit_dialog_mc))
						.setPositiveButton(getResources().getString(R.string.kit_dialog_positive),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									Intent intent = new Intent(FoxconnMainActivity.this, FoxconnAddNodeActivity.class);							
								    startActivity(intent);
							}
					    }).setNegativeButton(getResources().getString(R.string.kit_dialog_negative), null).show();
					}
				}else if (nodeType != null&& "rt_zigbee".equals(nodeType)) {
					 String message = "wan_phone%" + mac+ "%"+ pwd+ "%"+"get_rt_data#0%"+"rt_new_requst";
					 // Hubs whose model reports version 9 get the rt_zigbee_req form with
					 // mac#longAddress; all others get rt_new_requst with the hub MAC alone.
					 if(dm!=null&&dm.getVersion()==9){
						 message = "wan_phone%" + mac+ "#"+dnm.getNodeLongAdress()+"%"+ pwd+ "%get_rt_data#0%"+ "rt_zigbee_req";
					 }
					 try {
						 MinaUtil.sendMsg(minaHandler, "queryRtNew:"+ EncryptUtil.minaEncode(message));
					 } catch (Exception e) {
						e.printStackTrace();
					 }
				}else{
					LogUtil.logMsg(this, "===未知的节点===");
				}
			}
		}
		//查询电灯
		DeviceNodeModel dpmForNl = DeviceNodeDao.findDeviceNodeByMacAndNodeType(FoxconnMainActivity.this, mac,"nl_module");
		if (dpmForNl != null) {
			// backState stays null until a child screen returns one, so only an explicit close
			// shows off; on the first resume this replaces initState's closed USB label with open
			// until a status reply arrives.
			if("close".equals(backState)){
				setImage(fox_fast_usb, R.drawable.kit_color_lightoff);
				fox_fast_usb.setText(getResources().getString(R.string.colored_light_close_1260));
			}else{
				setImage(fox_fast_usb, R.drawable.kit_color_lighton);
				fox_fast_usb.setText(getResources().getString(R.string.colored_light_open_1247));
			}
			fox_fast_usb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bd=new Bundle();
					bd.putString("mac", mac);
					bd.putString("intoType", "mainLIGHT");
					Intent it=new Intent(FoxconnMainActivity.this, FoxLampActivity.class);
					it.putExtras(bd);
					startActivityForResult(it, 1);
				}
			});
		}else{
				if("close".equals(backState)){
					fox_fast_usb.setText(getResources().getString(R.string.usb_port_close_1248));
					setImage(fox_fast_usb, R.drawable.kit_high_usboff);
				}else{
					fox_fast_usb.setText(getResources().getString(R.string.usb_port_open_1261));
					setImage(fox_fast_usb, R.drawable.kit_high_usbon);
				}
				fox_fast_usb.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bd=new Bundle();
						bd.putString("mac", mac);
						bd.putString("intoType", "mainUSB");
						Intent it=new Intent(FoxconnMainActivity.this, FoxUSBMainActivity.class);
						it.putExtras(bd);
						startActivityForResult(it, 1);
					}
				});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including the first one after onCreate, so the grid
		// and readings are always fetched again.
		doResume();
	}
	
	/**
	 * Marks each stored node of this hub as shown in shortcuts and adds one home shortcut per
	 * light, motion, environment and door node that lacks one. The light is matched by hub MAC and
	 * shortcut type, the others by long address as pluginMac. orderNo is the current shortcut
	 * count, so with 4 shortcuts the new one gets 4 and sorts last. The continue skips
	 * updateDeviceNode for a motion, environment or door node that already has a shortcut; an
	 * existing light shortcut still lets its node update.
	 */
	private void addToShortCut() {
		List<DeviceNodeModel> dnms = DeviceNodeDao.findDeviceNodeByMac(this, mac);
		if(dnms!=null&&dnms.size()>0){
			for (int i = 0; i < dnms.size(); i++) {
				 DeviceNodeModel dnm = dnms.get(i);
				 dnm.setIsShowInShortcut(true);
				 if("nl_module".equals(dnm.getNodeType())){
					  List<ShortCutModel> excitScm = ShortcutDao.getShortcutByWhere(this,"deviceMac="+sqlValue(mac)+" and shortcutType='fox_nl_module'");
					  if(excitScm!=null&&excitScm.size()>0){
						  //不保存
					  }else{
						  ShortCutModel scm = new ShortCutModel();
						  scm.setDeviceMac(mac);
					      scm.setIcon(R.drawable.home_fox_light);
					      scm.setIsOn(dm.getStatus());
					      scm.setIsOnline(dm.getIsOnline());
					      scm.setOrderNo(ShortcutDao.getShortcutCount(this));
					      scm.setPluginMac("nl_module");
					      scm.setPluginType("fox_nl_");
					      scm.setShortcutType("fox_nl_module");
					      scm.setDeviceTitle(dm.getName());
					      scm.setTitle(getResources().getString(R.string.sensor_light_1264));
					      scm.setRelatedid(dm.getId());
					      ShortcutDao.saveShortcutForFox(this, scm);
					  }	   	
				 }else if("rt_zigbee".equals(dnm.getNodeType())){
					  List<ShortCutModel> excitScm = ShortcutDao.getShortcutByWhere(this,"pluginMac="+sqlValue(dnm.getNodeLongAdress()));
					  if(excitScm!=null&&excitScm.size()>0){
						  continue;
					  }else{
						  ShortCutModel scm = new ShortCutModel();
						  scm.setDeviceMac(mac);
					      scm.setIcon(R.drawable.home_human_icon);
					      scm.setIsOn(dm.getStatus());
					      scm.setIsOnline(dm.getIsOnline());
					      scm.setOrderNo(ShortcutDao.getShortcutCount(this));
					      scm.setPluginMac(dnm.getNodeLongAdress());
					      scm.setPluginType("fox_rt_");
					      scm.setShortcutType("fox_rt_module");
					      scm.setDeviceTitle(dm.getName());
					      scm.setTitle(dnm.getNodeName());
					      scm.setRelatedid(dm.getId());
					      ShortcutDao.saveShortcutForFox(this, scm);
					  }
				 }else if("tp_zigbee".equals(dnm.getNodeType())){
					  List<ShortCutModel> excitScm = ShortcutDao.getShortcutByWhere(this,"pluginMac="+sqlValue(dnm.getNodeLongAdress()));
					  if(excitScm!=null&&excitScm.size()>0){
						  continue;
					  }else{
						  ShortCutModel scm = new ShortCutModel();
						  scm.setDeviceMac(mac);
					      scm.setIcon(R.drawable.home_env_icon);
					      scm.setIsOn(dm.getStatus());
					      scm.setIsOnline(dm.getIsOnline());
					      scm.setOrderNo(ShortcutDao.getShortcutCount(this));
					      scm.setPluginMac(dnm.getNodeLongAdress());
					      scm.setPluginType("fox_tp_");
					      scm.setShortcutType("fox_tp_module");
					      scm.setDeviceTitle(dm.getName());
					      scm.setTitle(dnm.getNodeName());
					      scm.setRelatedid(dm.getId());
					      ShortcutDao.saveShortcutForFox(this, scm);
					  }
				 }else if("mc_zigbee".equals(dnm.getNodeType())){
					  List<ShortCutModel> excitScm = ShortcutDao.getShortcutByWhere(this,"pluginMac="+sqlValue(dnm.getNodeLongAdress()));
					  if(excitScm!=null&&excitScm.size()>0){
						  continue;
					  }else{
						  ShortCutModel scm = new ShortCutModel();
						  scm.setDeviceMac(mac);
					      scm.setIcon(R.drawable.home_menci);
					      scm.setIsOn(dm.getStatus());
					      scm.setIsOnline(dm.getIsOnline());
					      scm.setOrderNo(ShortcutDao.getShortcutCount(this));
					      scm.setPluginMac(dnm.getNodeLongAdress());
					      scm.setPluginType("fox_mc_");
					      scm.setShortcutType("fox_mc_module");
					      scm.setDeviceTitle(dm.getName());
					      scm.setTitle(dnm.getNodeName());
					      scm.setRelatedid(dm.getId());
					      ShortcutDao.saveShortcutForFox(this, scm);
					  }
				 }
				 //更新节点显示
				 DeviceNodeDao.updateDeviceNode(this, dnm);
			}
			// The success toast shows whenever nodes exist, even if every shortcut already
			// existed.
			Toast.makeText(this,getResources().getString(R.string.created_successfuly_505),Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, getResources().getString(R.string.node_not_found_1265),Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Wraps the value in single quotes and doubles any inner quote, so ab'c becomes 'ab''c';
	 * String.valueOf turns a null into the text null, which is then quoted.
	 */
	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Places the icon above the text at its minimum size, replacing any compound drawable on the
	 * other sides.
	 */
	private void setImage(TextView view, int ico) {
		Resources res = getResources();
		Drawable br_icon = res.getDrawable(ico);
		br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
				br_icon.getMinimumHeight());
		view.setCompoundDrawables(null, br_icon, null, null);
	}
	
	@Override
	public void doReceive(Intent intent) {
		// The reply text comes from the Intent's msgBody extra and goes through the same doBack
		// path as Mina and XMPP replies.
		String bsgMsg = intent.getStringExtra("msgBody");
		doBack(bsgMsg);
	}
	
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Events without a message are ignored.
		if(event.msg!=null){
			String msg = event.msg;
			doBack(msg);
		}
	}
	
	/**
	 * A saved area name in preferences sets city and starts the weather request by area at once,
	 * and the location client is never started. Otherwise the client starts with GPS, bd09ll
	 * coordinates and a 5000 ms scan interval, and the listener stops it after the first fix.
	 */
	private void location() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		String weatherLocal = LocalInfoUtil.getValueFromSP(FoxconnMainActivity.this, "weather", "weatherLocal");
		if(weatherLocal!=null&&!"".equals(weatherLocal)){
			city=weatherLocal;
			String weatherURL=null;
			try {
				weatherURL=WebWeatherUtil.buildUrlByArea(weatherLocal);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.logMsg(this, "=============weatherURL==="+weatherURL);
			FoxconnMainActivity.GetWeatherThead gt=new GetWeatherThead(weatherURL);
			gt.start();
		}else{
			mLocClient.start();
		}
	}
	
	@Override
	public void initHongMiHeader() {
		
	}
	
	@Override
	public void receiveMsg(Object message) {
		String msg =message+"";
		doBack(msg);
	}
	
	/**
	 * Mina session timeouts get no handling here; a hub-side timeout arrives as a reply ending in
	 * %timeout%zigbeeack and is shown by handleMessage.
	 */
	@Override
	public void doWhenTimeOut(final IoSession session) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client only if it is still running, which is the case when no fix arrived
		// before the screen closed.
		if(mLocClient !=null&&mLocClient.isStarted()){
			mLocClient.stop();
		}
	}
	
	/**
	 * Fetches weather JSON off the main thread. When showapi_res_code is 0 it reads humidity sd,
	 * temperature and pm2_5 from now and the city from cityInfo's c3, then posts 133 so the main
	 * thread shows the values; any other code sets city to the failure text.
	 */
	private class GetWeatherThead extends Thread{

		private String weatherURL;
		
		GetWeatherThead(String weatherURL){
			this.weatherURL=weatherURL;
		}
				
		@Override
		public void run() {
			String weatherResult=HttpUtil.getRequest(weatherURL);
			LogUtil.logMsg(FoxconnMainActivity.this, "=============weatherResult==="+weatherResult);
			JSONObject jo;
			try {
				jo = new JSONObject(weatherResult);
				int showapi_res_code = jo.getInt("showapi_res_code");
				if(showapi_res_code==0){
					jo=jo.getJSONObject("showapi_res_body");
					JSONObject cityInfo = jo.getJSONObject("cityInfo");
					jo=jo.getJSONObject("now");
					String sd = jo.getString("sd");
					String temperature = jo.getString("temperature");
					pm2_5 = jo.getJSONObject("aqiDetail").getInt("pm2_5");
					// Celsius to Fahrenheit as a double, so 25 becomes 77.0℉; a temperature that
					// is not an integer string throws, is caught below and leaves the earlier
					// values.
					foxOutTemp=Integer.parseInt(temperature)*1.8+32+"℉";
					foxOutHum=sd;
					city=cityInfo.getString("c3");
					Message msg=Message.obtain();
					msg.what=133;
					handler.sendMessage(msg);
				}else{
					city=getResources().getString(R.string.location_failure_1246);
					LogUtil.logMsg(FoxconnMainActivity.this, "获取天气失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * 定位监听器
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		// 接受定位的信息监听
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stores the fix and posts 123 so the weather URL is built in handleMessage; stopping
			// the client here turns the 5000 ms scan interval into a single update.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			System.out.println(location.getLongitude() + "-!-!-" + location.getLatitude());
			longitude=location.getLongitude();
			latitude=location.getLatitude();
			Message msg=Message.obtain();
			msg.what=123;
			handler.sendMessage(msg);
			mLocClient.stop();
		}

		/**
		 * Point-of-interest results are not used by this screen.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
