/*
 * Edits one scene: its name, an ordered task list (delays, device actions, remote-control records)
 * and an optional linkage trigger with a push switch, all kept locally through FinalDb and the DAO
 * classes. initData fills aboveList and the trigger card from stored rows. Picker dialogs and
 * child screens change aboveList through clickList and onActivityResult. doSave writes the scene
 * with doSaveScene, then sends the linkage command held in the static linakgeCMD. Replies reach
 * receiveMsg and doSaveBack, which post codes 1111 or 2222 to the Handler; handleMessage then
 * rewrites the local linkage rows, may send a push setting, and finishes. Handler messages are
 * acted on only between onStart and onStop.
 */
package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.AddSceneAboveListNewAdapter;
import com.brilavel.smartknorns.adapter.SceneDataAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.ChoiceOnClickListener;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LinkAgeTrigNumUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.MyTimePickerDialog;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimePicker;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.dao.LinkageDao;
import com.brilavel.smartknorns.database.dao.LinkageDetailDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.SceneDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;

public class SceneDetailNewActivity extends RootActivity implements View.OnClickListener, Handler.Callback,MinaListener,MinaResponseTimeOutListener {

	private FinalDb db;
	private Handler handler;
	private SceneDataAdapter la;
	private ListView scene_list;
	/**
	 * Read from the "type" extra. In "add" mode the scene row is deleted when the screen is left
	 * without saving; successful saves and push updates switch it to "update".
	 */
	private String type;
	/**
	 * Stays null in add mode until doSaveScene stores the first detail row and copies the new
	 * scene id here; every linkage query afterwards keys on it.
	 */
	private String sceneId;
	private EditText scene_title;
	private RelativeLayout linkage_detail_layout;
	private TextView linkage_title;
	private TextView linkage_detail;
	private TextView linkage_repeat;
	private ImageView linkage_img;
	private ImageView linkage_virtual_img;
	/**
	 * Reloaded from the database after each save; getDeviceMac walks it to pick the device that
	 * will host the linkage.
	 */
	private List<SceneDetailModel> detailModels;
	private SceneModel sceneModel;
	private LinkageModel linkageModel;
	private List<LinkageDetailModel> linkageDetailModels;
	/**
	 * Placeholder tokens written into linakgeCMD by saveSceneBackTimer and swapped for real values
	 * in doSave. Each token is wrapped in '%', so "%%" + token + "%%" reads as
	 * "%%%linkageNumForSave%%%" inside the command.
	 */
	public static final String linkageNum = "%linkageNumForSave%";
	public static final String linkageSendMSG = "%linkageSendMSGForSave%";
	public static final String linkageTrignum = "%linkageTrinumForSave%";
	public static final String linkageMac = "%linkageMacForSave%";
	public static final String linkagePwd = "%linkagePwdForSave%";
	/**
	 * Host device chosen by getDeviceMac, plus its password from DataUtil; both replace the
	 * linkageMac and linkagePwd tokens in doSave.
	 */
	private String deviceMac;
	private String devicePwd;
	/**
	 * Trigger number of the current linkage. initData sets it from stored detail rows,
	 * getSaveDeviceInfo can overwrite it with "16" or "17", and doSave substitutes it for the
	 * linkageTrignum token.
	 */
	private String trignum = "";
	/**
	 * Kind of trigger the scene uses, such as "timer", "body", "temp" or "doorbell". Null or empty
	 * extras fall back to "manually", which has no push function and needs no linkage command.
	 */
	private String dotype = "manually";
	/**
	 * Set to 1 by temperature and to 2 by humidity conditions in saveSceneBackTimer; as a field it
	 * keeps its last value between calls.
	 */
	private int ishum = 1;
	/**
	 * Points at the most recently created instance; onDestroy clears it only while it still points
	 * at the instance being destroyed.
	 */
	public static SceneDetailNewActivity SceneDetailNewActivity_2;
	/**
	 * Set when request 111 returns a linkage; once true, saveSceneBackTimer stops rebuilding
	 * linakgeCMD from the stored detail rows.
	 */
	private boolean isLinkageDetailBack;
	/**
	 * Gates handleMessage, so replies arriving after onStop do not touch views or finish the
	 * screen.
	 */
	private boolean isActivityOpen;
	/**
	 * Written as "hasChange" on every onActivityResult and cleared in onCreate.
	 */
	public static String oldCMD="";
	/**
	 * Pending linkage command shared through a static field. Empty means no condition change is
	 * pending; doSave sends it, and the 2222 branch of handleMessage parses it again to store the
	 * rows.
	 */
	public static String linakgeCMD="";

	private SwitchButton scene_linkage_push_msg;
	private SuperProgressDialog myDialog;
	/**
	 * Push and isDo values of the stored linkage captured by initData; handleMessage copies them
	 * onto the rebuilt LinkageModel and compares needPushTemp with the switch.
	 */
	private String needPushTemp;
	private String isDoTemp;
	private String[] soundArr;
	/**
	 * Built with this activity as listener and timeout listener, and passed to each Smart2Thread,
	 * so command replies come back through receiveMsg.
	 */
	private MinaHandler minaHandler;

	public Button addTask, addDelay;
	/**
	 * Rows for SceneDataAdapter, rebuilt by getSceneDetailData in onResume.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private ListView aboveListView;
	/**
	 * Public. While operationType stays "add", picker and dialog results are appended; any other
	 * value makes them replace the entry at operationIndex.
	 */
	public String operationType = "add";// add or edit
	public int operationIndex = 0;
	private AddSceneAboveListNewAdapter aboveAdapter = null;
	/**
	 * Task list shown by aboveAdapter. Each map carries "title" and an Integer "type", plus
	 * hour/minute/second for delays, mac/action/status for devices, or controlId with groupString
	 * or recordIdx for remote controls; doSaveScene turns each map into a SceneDetailModel.
	 */
	private List<Map<String, Object>> aboveList = new ArrayList<Map<String, Object>>();// 已经添加的任务
	/**
	 * Position where a request-1 result is inserted or replaced; the add-task button sets it to
	 * aboveList.size() and tapping a row sets it to that row.
	 */
	private int currentIndex = 0;
	/**
	 * Set by tapping a row or adding a task; together with a non-empty linakgeCMD it makes the
	 * back button ask whether to save.
	 */
	private  boolean isShowHint;
	private  boolean isNeedSavePush;
	/**
	 * Scene name at load time; the 2222 branch of handleMessage resends the push setting when the
	 * title no longer matches it.
	 */
	private String oldSceneName = "";

	/**
	 * Wires the header buttons, task list and push switch to this activity; it must run before
	 * initData, which writes into these views.
	 */
	private void initView() {
		super.initCommonHeader();
		commonheadertitle.setText(this.getResources().getString(R.string.adding_scene_878));
		commonheadertitle.requestFocus();
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(this.getResources().getString(R.string.complete));
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		commonheaderrightbtn.setOnClickListener(this);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(this);

		linkage_detail_layout = (RelativeLayout) findViewById(R.id.linkage_detail_layout);
		linkage_detail_layout.setOnClickListener(this);

		aboveListView = (ListView) findViewById(R.id.scene_list);// 已定制任务的视图

		addTask = (Button) findViewById(R.id.addtask);
		addDelay = (Button) findViewById(R.id.adddelay);
		addTask.setOnClickListener(this);
		addDelay.setOnClickListener(this);
		LinearLayout scene_control_title_bg=(LinearLayout) findViewById(R.id.scene_control_title_bg);
		scene_control_title_bg.setOnClickListener(this);

		// Tapping a row selects it as currentIndex and asks the adapter to redraw with the screen
		// width from onCreate; tapping the selected row again changes nothing.
		aboveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				if (aboveAdapter.getCurrentIndex() != position) {
					isShowHint=true;
					currentIndex = position;
					aboveAdapter.setCurrentIndex(position);
					aboveAdapter.setMLength(aboveWidth);
					aboveAdapter.notifyDataSetChanged();
				}
			}
		});

		scene_title = (EditText) findViewById(R.id.scene_title);
		linkage_title = (TextView) findViewById(R.id.linkage_title);
		linkage_detail = (TextView) findViewById(R.id.linkage_detail);
		linkage_repeat = (TextView) findViewById(R.id.linkage_repeat);
		linkage_img = (ImageView) findViewById(R.id.linkage_img);
		linkage_virtual_img = (ImageView) findViewById(R.id.linkage_virtual_img);
		scene_list = (ListView) findViewById(R.id.scene_list);

		// Toggling the push switch sends the opposite of the stored needPush to the server, and
		// the switch is set back from the reply through message 2122.
		scene_linkage_push_msg = (SwitchButton) findViewById(R.id.scene_linkage_push_msg);
		scene_linkage_push_msg.setOnChangedListener(new SwitchButton.OnChangedListener() {

			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				// Manual scenes cannot push, so the switch is reset to off by posting 2122 with
				// "n". That message also moves an "add" screen to "update", so leaving afterwards
				// no longer deletes the scene row.
				if ("manually".equals(dotype)) {
					Toast.makeText(SceneDetailNewActivity.this, SceneDetailNewActivity.this.getResources().getString(R.string.manual_start_has_no_push_function_905), Toast.LENGTH_LONG).show();
					Message m = new Message();
					m.what = 2122;
					m.obj = "n";
					handler.sendMessage(m);
				} else {
					// Nothing is sent when the scene has no linkage row yet.
					final LinkageModel lm = LinkageDao.getLinkageBySearch(
							SceneDetailNewActivity.this, "sceneId='" + sceneId+ "'");
					if (lm != null) {
						// The progress dialog gets a timeout of 12000 (60 * 20 * 10); on expiry
						// the stored needPush is posted as 2122 so the switch shows the stored
						// value again.
						myDialog = ShowDialogUtil.showSuperProgressDiaglog(
								SceneDetailNewActivity.this,
								SceneDetailNewActivity.this.getResources().getString(R.string.title_alert),
								"loading", 60 * 20 * 10, new SuperProgressDialog.OnTimeOutListener() {

									@Override
									public void onTimeOut(
											SuperProgressDialog dialog) {
										String needPush = lm.getNeedPush();
										Message m = new Message();
										m.what = 2122;
										m.obj = needPush;
										handler.sendMessage(m);
										Toast.makeText(
												SceneDetailNewActivity.this,
												""+ SceneDetailNewActivity.this.getResources()
														.getString(R.string.timeout), Toast.LENGTH_LONG).show();
									}

								});
						// Linkage rows without usable info only close the dialog, and nothing is
						// sent.
						if (LinkageUtil.isNullLinkageInfo(lm)) {
							if (myDialog != null) {
								myDialog.dismiss();
							}
						} else {
							String linkageNum = lm.getLinkageNum();
							String needPush = lm.getNeedPush();
							// Flips the stored value: anything but "y", including null, becomes
							// "y", and "y" becomes "n".
							if (needPush == null
									|| !needPush.equals("y")) {
								needPush = "y";
							} else {
								needPush = "n";
							}
							sceneModel = SceneDao.getSceneById(
									SceneDetailNewActivity.this,
									Integer.parseInt(sceneId));
							if (sceneModel != null) {
								// The phone's MAC goes into the command lower-cased with dashes,
								// so "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff".
								String phoneMac = NetUtil
										.getMacAddress(SceneDetailNewActivity.this);
								phoneMac = phoneMac.replaceAll(":", "-")
										.toLowerCase();
								// Plain form before encoding is
								// "wan%<linkageNum>%<y|n>%<name>%<phone mac>%linkage_needPush"; an
								// empty title field falls back to the stored scene name.
								String cmd = "wan%"
										+ linkageNum
										+ "%"
										+ needPush
										+ "%"
										+ ((""+ scene_title.getText()).equals("") ? sceneModel
												.getSceneName()
												: ""+ scene_title.getText())
										+ "%" + phoneMac + "%linkage_needPush";
								try {
									// The whole '%' string is Base64-encoded and prefixed with
									// "saveIsLinkageNeedPush:" before MinaUtil sends it.
									cmd = "saveIsLinkageNeedPush:"
											+ Base64Util.encode(cmd);
									MinaUtil.sendMsg(
											new MinaHandler(new MinaListener() {

												@Override
												public void receiveMsg(Object message) {
													// Replies arrive Base64-encoded and are decoded as
													// UTF-8; if decoding throws, the raw text is
													// compared instead.
													String bsgMsg =""+ message;
													byte[] decoded = Base64Util
															.decode(bsgMsg);
													try {
														bsgMsg = new String(
																decoded, "UTF-8");
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
													// "fail" becomes message 1111 (dismiss the dialog
													// and show a timeout toast); other replies without
													// "linkage_push_ack" are ignored.
													if (bsgMsg
															.equals("fail")) {
														Message m = new Message();
														m.what = 1111;
														handler.sendMessage(m);
													} else if (bsgMsg.contains("linkage_push_ack")) {
														if (myDialog != null) {
															myDialog.dismiss();
														}
														LinkageModel lm = LinkageDao
																.getLinkageBySearch(
																		SceneDetailNewActivity.this,
																		"sceneId='"
																				+ sceneId
																				+ "'");
														// The acknowledged push value is the third '%' field
														// of the reply; it is stored on the linkage row and
														// posted as 2122 to set the switch.
														lm.setNeedPush(bsgMsg.split("%")[2]);
														LinkageDao.updateLinkage(
																SceneDetailNewActivity.this,
																lm);
														String needPush = bsgMsg.split("%")[2];
														Message m = new Message();
														m.what = 2122;
														m.obj = needPush;
														handler.sendMessage(m);
													}
												}
											}, new MinaResponseTimeOutListener() {

												@Override
												public void doWhenTimeOut(IoSession session) {
													if (myDialog != null) {
														myDialog.dismiss();
													}
													Toast.makeText(
															SceneDetailNewActivity.this,
															SceneDetailNewActivity.this
																	.getResources()
																	.getString(
																			R.string.timeout),
															Toast.LENGTH_LONG)
															.show();
												}
											}, false), cmd);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reads the launch extras and, for "update", rebuilds aboveList from the stored detail rows,
	 * then fills the trigger card from the stored linkage detail rows. Add mode only shows the
	 * manual-start card.
	 */
	private  void initData() {
		Bundle bd = new Bundle();
		bd = (Bundle) getIntent().getExtras();
		type = bd.getString("type");
		dotype = bd.getString("dotype");
		if(dotype == null || dotype.equals("")){
			dotype = "manually";
		}
		if ("update".equals(type)) {
			linkage_detail_layout.setVisibility(View.VISIBLE);
			sceneId = bd.getString("sceneId");
			sceneModel = SceneDao.getSceneById(this,Integer.parseInt(sceneId));
			oldSceneName=sceneModel.getSceneName();
			scene_title.setText(sceneModel.getSceneName());

			// Each stored SceneDetailModel becomes one map in aboveList, in stored order, so the
			// adapter and doSaveScene see the same keys the pickers produce.
			List<SceneDetailModel> detailModels = db.findAllByWhere(SceneDetailModel.class, "sceneId=" + Integer.parseInt(sceneId));
			for (SceneDetailModel detailModel : detailModels) {
				Map<String, Object> aboveMap=new HashMap<String, Object>();
				aboveMap.put("title", detailModel.getTitle());//设置设备title
				aboveMap.put("type", detailModel.getType());//设备类型

				// Type 1 rows are delays and carry only hour, minute and second.
				if(detailModel.getType()==1){//间隔时间
					aboveMap.put("hour", detailModel.getHour());
					aboveMap.put("minute", detailModel.getMinute());
					aboveMap.put("second", detailModel.getSecond());
				}else if(detailModel.getType() == 2 ||
						detailModel.getType() == 3 ||
						detailModel.getType() == 14 ||
						detailModel.getType() == 15 ||
						detailModel.getType() == 16 ||
						detailModel.getType() == 17 ||
						detailModel.getType() == 18 ||
						detailModel.getType() == 19 ||
						detailModel.getType() == 20 ||
						detailModel.getType() == 21 ||
						detailModel.getType() == 25 ||
						detailModel.getType() == 60 ||
						detailModel.getType() == 61 ||
						detailModel.getType() == 62 ||
						detailModel.getType() == 71){
					// Device rows take their status from the current device row: "n" auth gives
					// "noauth", isOnline 0 "offline", 1 "online", and any other value "noauth".
					// Without a device row the status saved with the task is kept.
					aboveMap.put("mac", detailModel.getMac());

					DeviceModel dm = DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, detailModel.getMac());
					aboveMap.put("isNew", detailModel.getIsNew());
					if(dm != null){
						if("n".equals(dm.getIsAuth())){
							aboveMap.put("status", "noauth");  // 无权限
						} else {
							if (dm.getIsOnline() == 0) {
								aboveMap.put("status", "offline"); // 离线
							} else if (dm.getIsOnline() == 1) {
								aboveMap.put("status", "online");   // 在线
							} else {
								aboveMap.put("status", "noauth");   // 无权限
							}
						}
					}else{
						aboveMap.put("status", detailModel.getStatus());
					}
					aboveMap.put("deviceName",detailModel.getDeviceName());
					aboveMap.put("action", detailModel.getAction());
				}else{ //遥控器
					aboveMap.put("controlId", detailModel.getControlId());
					RemoteControlModel rcm = RemoteControlDao.getControlById(this, detailModel.getControlId());
					if(rcm != null){
						DeviceModel dm = DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, rcm.getMac());
						if (dm != null && "y".equals(dm.getIsAuth())) {  //有权限
							if(dm.getIsOnline()==1){
								aboveMap.put("status", "online");  // 在线
							}else if(dm.getIsOnline()==0 ){
								aboveMap.put("status", "offline");  // 离线
							}
						}else{
							aboveMap.put("status", "");  // 无权限
						}

						// Type 6 stores a groupString; every other remote type stores a recordIdx.
						if(detailModel.getType() == 6){
							aboveMap.put("groupString", detailModel.getGroupString());//空调品牌的  group
						}else{
							aboveMap.put("recordIdx", detailModel.getRecordIdx());//record 索引
						}
					}
				}
				// In a scene with status 5 every non-delay task is marked "virtual"; doSaveScene
				// refuses to save while any such entry remains.
				if (sceneModel.getStatus() == 5) {
					if (detailModel.getType() != 1) {
						aboveMap.put("virtual", "true");
					}
				}
				aboveList.add(aboveMap);//做成list
			}
			commonheadertitle.setText(this.getResources().getString(R.string.editing_scenes_877));
			db.findAllByWhere(SceneDetailModel.class, "sceneId=" + sceneId);
			linkageModel = LinkageDao.getLinkageBySearch(SceneDetailNewActivity.this, "sceneId='"+ sceneId+ "'");
			linkageDetailModels = LinkageDetailDao.getLinkageBySearch(SceneDetailNewActivity.this, "linkageId='"+sceneId + "'");
			// Posting 2122 with the stored needPush sets the switch once the handler runs; the
			// captured values are reused when handleMessage rebuilds the linkage row.
			if(linkageModel != null){
				needPushTemp = linkageModel.getNeedPush();
				isDoTemp = linkageModel.getIsDo();
				Message m = new Message();
				m.what = 2122;
				m.obj = needPushTemp;
				handler.sendMessage(m);
			}

			String linkage_titletxt = "";
			String linkage_detailtxt = "";
			String linkage_repeattxt = "";
			if("manually".equals(dotype)){
				linkage_titletxt = this.getResources().getString(R.string.manual_start_652);
				linkage_img.setBackgroundResource(R.drawable.linkage_list_manually_pressed);
				linkage_detail.setVisibility(View.GONE);
				linkage_repeat.setVisibility(View.GONE);
			}

			// Status-5 scenes show the stored link content and type icon with the virtual marker,
			// hiding detail and repeat.
			if (sceneModel.getStatus() == 5) {
				linkage_titletxt = sceneModel.getLinkContent();
				linkage_img.setBackgroundResource(LinkageUtil.getVirtualImg(Integer.parseInt(sceneModel.getLinkType())));
				linkage_detailtxt = sceneModel.getLinkContent();
				linkage_virtual_img.setVisibility(View.VISIBLE);
				linkage_detail.setVisibility(View.GONE);
				linkage_repeat.setVisibility(View.GONE);
			}

			// Each trigger section below is checked separately. A later matching section
			// overwrites the title, icon and trignum and appends to the detail text; the
			// timer-point section at the end replaces the detail text.
			List<LinkageDetailModel> linkageDetail=LinkageDetailDao.getLinkageBySearch(this, " linkageId='"+sceneModel.getId()+"'");
			// A timer-range result has the form "start,end"; with "a,b" the detail reads the time
			// label followed by getTimer(a) + "-" + getTimer(b).
			if(!LinkageUtil.isTimerSectionNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getLinkageTimer(linkageDetail);
				String time=linkageTempModel.getResult();
				String result=LinkageUtil.getTimer(time.split(",")[0])+"-"+LinkageUtil.getTimer(time.split(",")[1]);
				linkage_detailtxt=this.getResources().getString(R.string.time_654) + result+"　";
				linkage_repeattxt=linkageTempModel.getRepart();
				trignum = linkageTempModel.getTrignum();
				linkage_repeat.setVisibility(View.VISIBLE);
			}
			if(!LinkageUtil.isBodyNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getLinkageBodyInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":body");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.human_body_sensor_1316)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.human_body_sensor_has_been_deleted_1317);
				}
				linkage_detailtxt+=this.getResources().getString(R.string.sensor_open_1318);
				linkage_img.setBackgroundResource(R.drawable.linkage_list_body_pressed);
			}
			if(!LinkageUtil.isDoorBellNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getDoorBellInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":rf");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.magic_button_1319)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.magic_button_has_been_deleted_1320);
				}
				linkage_detailtxt+=this.getResources().getString(R.string.magic_open_1321);
				linkage_img.setBackgroundResource(R.drawable.linkage_list_rf_pressed);
			}
			// The stored mac may spell the doorbell suffix ":doorBell"; it is normalized first,
			// and the part after ":doorbell" is the bell's own mac used for the node lookup.
			if(!LinkageUtil.isDoorbellNodeNull(linkageDetail)){
				trignum = linkageDetail.get(0).getTrigNum();
				linkage_img.setBackgroundResource(R.drawable.linkage_list_doorbell_pressed);
				String linkageMac = linkageDetail.get(0).getMac();
				if (linkageMac.contains(":doorBell")) {
					linkageMac = linkageMac.replaceAll(":doorBell", ":doorbell");
				}

				String mac = linkageMac.split(":doorbell")[1];
				String val1 = linkageDetail.get(0).getVal1();

				String id = "";
				// A node id is built only when val1 holds "short" or "long" and contains a '-';
				// with val1 "short-2" the id is the bell mac followed by "2". Otherwise the lookup
				// uses "" and falls back to the default button name.
				if ((val1.contains("short") || val1
						.contains("long")) && val1.split("-").length > 1) {
					id = mac + linkageDetail.get(0).getVal1().split("-")[1];
				}

				DoorbellNodeModel node = DoorbellNodeDao.findDeviceNodeByMacAndNodeId(this, mac, id);
				String nodeName = this.getResources().getString(R.string.doorbell_button_name);
				if (node != null && node.getName() != null) {
					nodeName = node.getName();
				}

				String deivcemac=LinkageUtil.getMac(linkageMac,":doorbell");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);

				if(device!=null){
					linkage_titletxt= this.getResources().getString(R.string.doorbell_linkage_subtitle) + "(" + nodeName + ")";
					// Trigger numbers "82" to "85" show the short-click text, every other number
					// the long-click text; both resource strings lose their first two characters.
					if("82".equals(linkageDetail.get(0).getTrigNum()) || "83".equals(linkageDetail.get(0).getTrigNum()) || "84".equals(linkageDetail.get(0).getTrigNum()) || "85".equals(linkageDetail.get(0).getTrigNum())) {
						linkage_detailtxt += this.getResources().getString(R.string.doorbell_linkage_action) + this.getResources().getString(R.string.doorbell_linkage_short_click).substring(2);
					} else {
						linkage_detailtxt += this.getResources().getString(R.string.doorbell_linkage_action) + this.getResources().getString(R.string.doorbell_linkage_long_click).substring(2);
					}
				}else{
					linkage_titletxt=this.getResources().getString(R.string.doorbell_linkage_title_delete);
				}
			}

			if(!LinkageUtil.isPlcNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getPlcInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":plc");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.homeplug_1334)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.homeplug_has_been_deleted_1335);
				}
				// The PLC detail text depends on which trigger-number list in LinkAgeTrigNumUtil
				// contains trignum, the up list or the down list.
				for (int i = 0; i < LinkAgeTrigNumUtil.PLC_UP_TRIGNUM.length; i++) {
					if(LinkAgeTrigNumUtil.PLC_UP_TRIGNUM[i].equals(trignum)){
						linkage_detailtxt+=this.getResources().getString(R.string.device_access_1336);
						break;
					}
				}
				for (int i = 0; i < LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM.length; i++) {
					if(LinkAgeTrigNumUtil.PLC_DOWM_TRIGNUM[i].equals(trignum)){
						linkage_detailtxt+=this.getResources().getString(R.string.device_disconnect_1337);
						break;
					}
				}
				linkage_img.setBackgroundResource(R.drawable.linkage_list_plc_pressed);
			}
			if(!LinkageUtil.isMagnetometerNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getMagnetometer1Info(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":mc");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.door_magnet_1322)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.door_magnet_has_been_deleted_1323);
				}
				linkage_detailtxt+=LinkageUtil.getMagnetometerStr(trignum);
				linkage_img.setBackgroundResource(R.drawable.scene_linkage_list_door_pressed);
			}
			if(!LinkageUtil.isDeviceStateNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getDeviceStateInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":deviceState");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.plug_1324)+"("+MulDeviceUtil.getMulDeviceTitle(device,"")+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.plug_has_been_deleted_1325);
				}
				linkage_detailtxt+=LinkageUtil.getDeviceStateStr(SceneDetailNewActivity.this, trignum);
				linkage_img.setBackgroundResource(R.drawable.scene_linkage_list_device_pressed);
			}
			if(!LinkageUtil.isHumNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getLinkageHumInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":hum");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.environmental_sensor_1326)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.environmental_sensor_has_been_deleted_1327);
				}
				linkage_detailtxt+=this.getResources().getString(R.string.humidity_893)+ linkageTempModel.getResult();
				linkage_img.setBackgroundResource(R.drawable.linkage_list_hum);
			}

			if(!LinkageUtil.isLumNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getLinkageLumInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":lum");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.environmental_sensor_1326)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.environmental_sensor_has_been_deleted_1327);
				}
				linkage_detailtxt+=this.getResources().getString(R.string.light_891)+LinkageUtil.getLumStr(trignum, linkageTempModel.getResult());
				linkage_img.setBackgroundResource(R.drawable.linkage_list_lum);
			}

			// Stored temperature results use full-width '＞' or '＜' signs. They are shown with
			// ASCII signs and converted to the unit DataUtil.isC selects.
			if(!LinkageUtil.isTempNull(linkageDetail)){
				LinkageTempModel linkageTempModel=LinkageUtil.getLinkageTempInfo(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				String deivcemac=LinkageUtil.getMac(linkageDetail.get(0).getMac(),":temp");
				DeviceModel device=DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, deivcemac);
				if(device!=null){
					linkage_titletxt=this.getResources().getString(R.string.environmental_sensor_1326)+"("+device.getName()+")";
				}else{
					linkage_titletxt=this.getResources().getString(R.string.environmental_sensor_has_been_deleted_1327);
				}
				String res =  linkageTempModel.getResult();
				// Fahrenheit display: the number between the sign and the unit is converted with
				// value * 1.8 + 32 and truncated, so "＞25°C" shows ">77℉".
				if(!DataUtil.isC(this)){
					if(res.contains("＞")){
						int tempNum = 0;
						if(res.contains("°C")){
							tempNum = Integer.parseInt(res.split("＞")[1].split("°C")[0]);
						}else {
							tempNum = Integer.parseInt(res.split("＞")[1].split("℉")[0]);
						}
						tempNum = (int) (tempNum * 1.8 + 32);
						res = ">" + tempNum + "℉";
					} else if(res.contains("＜")){
						int tempNum = 0;
						if(res.contains("°C")){
							tempNum = Integer.parseInt(res.split("＜")[1].split("°C")[0]);
						}else {
							tempNum = Integer.parseInt(res.split("＜")[1].split("℉")[0]);
						}
						tempNum = (int) (tempNum * 1.8 + 32);
						res = "<" + tempNum + "℉";
					}
				}else{
					// Celsius display: a value stored with ℉ is only relabelled "°C" without
					// conversion, while a value already in °C is shown as stored after the sign.
					if(res.contains("＞")){
						if(res.contains("℉")){
							res = ">" + res.split("＞")[1].split("℉")[0] + "°C";
						}else{
							res = ">" + res.split("＞")[1];
						}
					} else if(res.contains("＜")){
						if(res.contains("℉")){
							res = "<" + res.split("＜")[1].split("℉")[0] + "°C";
						}else{
							res = "<" + res.split("＜")[1];
						}
					}
				}

				linkage_detailtxt+=this.getResources().getString(R.string.temperature_889)+ res;
				linkage_img.setBackgroundResource(R.drawable.linkage_list_temp_pressed);
			}

			// A timer-point trigger replaces the title and detail text built by the sections above
			// and shows the repeat line.
			if(!LinkageUtil.isTimerPointNull(linkageDetail)){
				LinkageTempModel linkageTempModel = LinkageUtil.getLinkageTimer(linkageDetail);
				trignum = linkageTempModel.getTrignum();
				linkage_titletxt = this.getResources().getString(R.string.timer_task_226);
				linkage_detailtxt = this.getResources().getString(R.string.time_654) + LinkageUtil.getTimer(linkageTempModel.getResult());
				linkage_repeattxt = linkageTempModel.getRepart();
				linkage_repeat.setVisibility(View.VISIBLE);
				linkage_img.setBackgroundResource(R.drawable.linkage_list_clock_pressed);
			}

			linkage_title.setText(linkage_titletxt);
			linkage_detail.setText(linkage_detailtxt);
			linkage_repeat.setText(TimerUtil.getRepart(linkage_repeattxt).getShowStr());
		}else{
			linkage_title.setText(this.getResources().getString(R.string.manual_start_652));
			linkage_img.setBackgroundResource(R.drawable.linkage_list_manually_pressed);
			linkage_detail.setVisibility(View.GONE);
			linkage_repeat.setVisibility(View.GONE);
		}
	}

	/**
	 * Screen width from onCreate, passed to the adapter whenever a row is selected.
	 */
	private int aboveWidth=0;

	/**
	 * Routes child-screen results: request 1 adds or edits a task, requests 4 to 13 bring
	 * remote-control records, 111 and 112 pick the trigger, and 113 saves once a scene id is
	 * returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Map<String, Object> map;

		try {
			oldCMD="hasChange";
			// Request 1 returns one task in string extras. Parse errors are caught and printed,
			// and the remaining checks then run with requestCode 1, which matches none of them.
			if(requestCode==1&&resultCode==RESULT_OK&&data != null){
				String operationType = data.getStringExtra("operationType");//获取操作类型
				String title = data.getStringExtra("title");
				int type = Integer.parseInt(data.getStringExtra("type"));

				map=new HashMap<String, Object>();
				map.put("title", title);
				map.put("type", type);
				if (type == 1) {
					map.put("hour", data.getStringExtra("hour"));
					map.put("minute", data.getStringExtra("minute"));
					map.put("second", data.getStringExtra("second"));
				}else if(type==2||
						type==3||
						type==14||
						type==15||
						type==16||
						type==17||
						type==18||
						type==19||
						type==20||
						type==21||
						type==25||
						type==60 ||
						type==61||
						type==62||
						type==71){
					map.put("mac", data.getStringExtra("mac"));
					map.put("isNew", data.getStringExtra("isNew"));
					map.put("status", data.getStringExtra("status"));
					map.put("deviceName", data.getStringExtra("deviceName"));
					map.put("action", data.getStringExtra("action"));
				}else{
					map.put("controlId", data.getStringExtra("controlId"));
					RemoteControlModel rcm = RemoteControlDao.getControlById(this, Integer.parseInt(data.getStringExtra("controlId")));
					DeviceModel dm = null;
					if(rcm != null && rcm.getMac() != null){
						dm = DeviceDao.getDeviceByMac(this, rcm.getMac());
					}
					if(dm != null && "y".equals(dm.getIsAuth())){
						if (dm.getIsOnline() == 1) {
							map.put("status", "online");
						} else if (dm.getIsOnline() == 0) {
							map.put("status", "offline");
						}
					}else{
						map.put("status", "");
					}

					if (type == 6) {
						map.put("groupString", data.getStringExtra("groupString"));
					} else {
						map.put("recordIdx", data.getStringExtra("recordIdx"));
					}
				}
				// The extra's "add" inserts at currentIndex, which the add-task button set to the
				// list size, so a new task lands at the end; "edit" and "replace" overwrite that
				// index.
				if (operationType.equals("add")) {
					aboveList.add(currentIndex, map);
				} else if (operationType.equals("edit") ||operationType.equals("replace")){
					aboveList.set(currentIndex, map);
				}
				aboveAdapter.notifyDataSetChanged();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Remote-control record screens are started with their task type as the request code, so
		// the request code is stored as the map's "type". The result code is not checked, and a
		// null intent only returns.
		if(requestCode==6||
				requestCode==4||
				requestCode==11||
				requestCode==10||
				requestCode==5||
				requestCode==7||
				requestCode==8||
				requestCode==9||
				requestCode==12||
				requestCode==13) {
			if (data != null) {
				String title = data.getStringExtra("title");
				String controlId = data.getStringExtra("controlId");
				RemoteControlModel rcm = RemoteControlDao.getControlById(this, Integer.parseInt(controlId));
				DeviceModel deviceModel = rcm == null ? null : DeviceDao.getDeviceByMac(this, rcm.getMac());
				String groupString = data.getStringExtra("groupString");
				String recordIdx = data.getStringExtra("recordIdx");
				map=new HashMap<String, Object>();
				map.put("title", title);
				map.put("type", requestCode);
				map.put("controlId", controlId);
				// Unlike request 1, an unauthorized or missing device gives "noAuth" here.
				if (deviceModel != null && "y".equals(deviceModel.getIsAuth())) {
					if (deviceModel.getIsOnline() == 0) {
						map.put("status", "offline");
					} else if (deviceModel.getIsOnline() == 1) {
						map.put("status", "online");
					}
				} else {
					map.put("status", "noAuth");
				}

				if (requestCode == 6) {
					map.put("groupString", groupString);
				} else {
					map.put("recordIdx", recordIdx);
				}

				// This branch uses the activity's operationType field, not an extra: "add"
				// appends, anything else replaces the entry at operationIndex.
				if (operationType.equals("add")) {
					aboveList.add(map);
				} else {
					aboveList.set(operationIndex, map);
				}
				aboveAdapter.notifyDataSetChanged();
			}
			return;
		}

		// Request 111 returns a fully described trigger; its title, detail and repeat text are
		// shown as given, and dotype picks the icon.
		if(requestCode==111&&resultCode==RESULT_OK){
			isLinkageDetailBack=true;
			linkage_detail_layout.setVisibility(View.VISIBLE);
			Bundle bd = new Bundle();
			bd = (Bundle) data.getExtras();
			String linkage_titletxt = bd.getString("linkageTitle");
			String linkage_detailtxt = bd.getString("linkageDetail");
			String linkage_repeattxt = bd.getString("linkageRepeat");
			if (linkage_repeattxt != null && !"".equals(linkage_repeattxt)) {
				linkage_repeat.setVisibility(View.VISIBLE);
				linkage_repeat.setText(TimerUtil.getRepart(linkage_repeattxt).getShowStr());
			} else {
				linkage_repeat.setVisibility(View.GONE);
			}
			dotype = bd.getString("dotype");
			linkage_title.setText(linkage_titletxt);
			linkage_detail.setText(linkage_detailtxt);
			linkage_detail.setVisibility(View.VISIBLE);
			if("manually".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_manually_pressed);
			}
			if("body".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_body_pressed);
			}
			if("hum".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_hum);
			}
			if("lum".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_lum);
			}
			if("temp".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_temp_pressed);
			}			
			if("timer".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_clock_pressed);
			}
			if("magnetometer".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.scene_linkage_list_door_pressed);
			}
			if("deviceState".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.scene_linkage_list_device_pressed);
			}
			if("rf".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_rf_pressed);
			}
			if("plc".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_plc_pressed);
			}
			if("doorbell".equals(dotype)){
				linkage_img.setBackgroundResource(R.drawable.linkage_list_doorbell_pressed);
			}
			linkage_virtual_img.setVisibility(View.GONE);
		}
		if(requestCode==112&&resultCode==RESULT_OK){
			linkage_detail_layout.setVisibility(View.VISIBLE);
			linkage_repeat.setVisibility(View.GONE);
			linkage_detail.setVisibility(View.GONE);
			Bundle bd = new Bundle();
			bd = (Bundle) data.getExtras();
			dotype = bd.getString("dotype");
			linkage_title.setText(this.getResources().getString(R.string.performed_manually_231));
			linkage_detail.setVisibility(View.GONE);
			linkage_virtual_img.setVisibility(View.GONE);
			linkage_img.setBackgroundResource(R.drawable.linkage_list_manually_pressed);
		}
		// Request 113 returns the scene id. In update mode the linkage command is rebuilt for the
		// current dotype, then doSave runs.
		if(requestCode==113&&resultCode==RESULT_OK){
			Bundle bd = new Bundle();
			bd = (Bundle) data.getExtras();
			sceneId=bd.getString("sceneId");
			detailModels = db.findAllByWhere(SceneDetailModel.class, "sceneId=" + sceneId);
			if("update".equals(this.type)){
				if("timer".equals(dotype)){
					saveSceneBackTimer("timer");
				}
				if("body".equals(dotype)){
					saveSceneBackTimer("body");
				}
				if("temp".equals(dotype)){
					saveSceneBackTimer("temp");
				}
				if("hum".equals(dotype)){
					saveSceneBackTimer("hum");
				}
				if("lum".equals(dotype)){
					saveSceneBackTimer("lum");
				}
				if("magnetometer".equals(dotype)){
					saveSceneBackTimer("magnetometer");
				}
				if("deviceState".equals(dotype)){
					saveSceneBackTimer("deviceState");
				}
				if("rf".equals(dotype)){
					saveSceneBackTimer("rf");
				}
				if("plc".equals(dotype)){
					saveSceneBackTimer("plc");
				}
				if("doorbell".equals(dotype)){
					saveSceneBackTimer("doorbell");
				}

				doSave();
			}
		}
	}

	/**
	 * Creates the database, Handler and MinaHandler before initView and initData, and attaches the
	 * task adapter only after initData has filled aboveList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_detail_new);

		aboveWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		SceneDetailNewActivity_2 = this;
		// The static commands are reset so a command left by an earlier instance is not sent by
		// this one.
		linakgeCMD="";
		oldCMD="";	
		db = FinalDb.create(this);	
		// The Handler calls back into handleMessage on the main thread, so network callbacks can
		// post results there instead of touching views directly.
		handler = new Handler(this);
		minaHandler = new MinaHandler(this, this);
		
		initView();
		initData();

		la = new SceneDataAdapter(this, list);
		scene_list.setAdapter(la);
		aboveAdapter = new AddSceneAboveListNewAdapter(this, aboveList, handler);
		aboveAdapter.setCountTextView(null);
		aboveListView.setAdapter(aboveAdapter);
	}

	/**
	 * Alternate header: the title finishes the screen, the back image deletes an unsaved add-mode
	 * scene before finishing, and the right button saves.
	 */
	@Override
	public void initHongMiHeader() {
		TextView hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
		hongmi_header_title.setText(this.getResources().getString(R.string.adding_scene_878));
		hongmi_header_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SceneDetailNewActivity.this.finish();
			}
		});

		ImageButton hongmi_header_back = (ImageButton) findViewById(R.id.hongmi_header_back);
		// The touch listener reacts to any touch event, not only a completed click, and consumes
		// it by returning true.
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if ("add".equals(SceneDetailNewActivity.this.type)) {
					if (sceneId != null && !"".equals(sceneId)) {
						SceneDao.deleteSceneById(SceneDetailNewActivity.this,
								Integer.parseInt(sceneId));
						SceneDao.deleteSceneDetailBySceneId(
								SceneDetailNewActivity.this, "sceneId="
										+ Integer.parseInt(sceneId));
					}
				}

				SceneDetailNewActivity.this.finish();
				return true;
			}
		});

		ImageButton hongmi_header_rightbtn = (ImageButton) findViewById(R.id.hongmi_header_rightbtn);
		hongmi_header_rightbtn.setImageResource(R.drawable.complete_button);
		hongmi_header_rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SceneDetailNewActivity.this.doSave();
			}
		});
	}

	/**
	 * Intent and XMPP events are only logged here.
	 */
	@Override
	public void doReceive(Intent intent) {
		LogUtil.logMsg(this,"doReceive intent = "+ intent.getStringExtra("msgBody"));
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		LogUtil.logMsg(this, "doReceive event = " + event.msg);
	}

	/**
	 * Opens the editor that matches a task's type: a time picker for delays, a single-choice
	 * dialog for devices, or a record screen started for result with the type as request code.
	 */
	public void clickList(final Map<String, Object> map) {
		if (map.get("type").equals(1)) {// 延时添加
			// From SDK 11 the custom picker offers seconds and starts at 0:00:05; older systems
			// get TimePickerDialog starting at 0:05, with seconds stored as 0.
			if(AddSceneActivity.getAndroidSDKVersion() >= 11){
				MyTimePickerDialog mTimePicker = new MyTimePickerDialog(
						new ContextThemeWrapper(this,
								R.style.NiceAlertDialog),
						new MyTimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute, int seconds) {
								// Only non-zero parts go into the title: 0 h 2 min 30 s gives the
								// interval label followed by "2" + minute unit + "30" + second
								// unit.
								Map<String, Object> aboveMap = new HashMap<String, Object>();
								String time="";
								if(hourOfDay!=0){
									time+=hourOfDay + SceneDetailNewActivity.this.getResources().getString(R.string.hour);
								}
								if(minute!=0){
									time+=minute +SceneDetailNewActivity.this.getResources().getString(R.string.minute);
								}
								if(seconds!=0){
									time+=seconds +SceneDetailNewActivity.this.getResources().getString(R.string.second);
								}
								aboveMap.put("title",SceneDetailNewActivity.this.getResources().getString(R.string.interval_906) + time);
								aboveMap.put("type",1);
								aboveMap.put("hour", hourOfDay);
								aboveMap.put("minute", minute);
								aboveMap.put("second", seconds);
								if(operationType.equals("add")){
									aboveList.add(aboveMap);
								}else aboveList.set(operationIndex, aboveMap);

								aboveAdapter.notifyDataSetChanged();
								// After a delay changes, saveBack rebuilds linakgeCMD for update
								// scenes so the back prompt and doSave see a pending command.
								saveBack();
							}
						}, 0, 0, 5, true);

				mTimePicker.show();
			}else{
				TimePickerDialog time = new TimePickerDialog(new ContextThemeWrapper(this,
							R.style.NiceAlertDialog), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(android.widget.TimePicker view, int hourOfDay,int minute) {
							Map<String, Object> aboveMap = new HashMap<String, Object>();
							String time="";
							if(hourOfDay!=0){
								time+=hourOfDay + SceneDetailNewActivity.this.getResources().getString(R.string.hour);
							}
							if(minute!=0){
								time+=minute +SceneDetailNewActivity.this.getResources().getString(R.string.minute);
							}
							aboveMap.put("title",SceneDetailNewActivity.this.getResources().getString(R.string.interval_906) + time);
							aboveMap.put("type",1);
							aboveMap.put("hour", hourOfDay);
							aboveMap.put("minute", minute);
							aboveMap.put("second", 0);

							if(operationType.equals("add")){
								aboveList.add(aboveMap);
							}else aboveList.set(operationIndex, aboveMap);

							aboveAdapter.notifyDataSetChanged();
							saveBack();
						}
					}, 0, 5, true);
				time.setTitle(this.getResources().getString(R.string.pleaseSelectDelayTime));
				time.show();
			}
		}

		if (map.get("type").equals(2)|| 
			map.get("type").equals(3)||
			map.get("type").equals(14)||
			map.get("type").equals(15)||
			map.get("type").equals(16)||
			map.get("type").equals(17)||
			map.get("type").equals(18)||
			map.get("type").equals(19)||
			map.get("type").equals(20)||
			map.get("type").equals(21)||
			map.get("type").equals(25)||
			map.get("type").equals(60)||
			map.get("type").equals(61)||
			map.get("type").equals(62)||
			map.get("type").equals(71)) {// 添加
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.NiceAlertDialog));
			builder.setTitle(getResources().getString(R.string.pleaseSelectTask));

			// The listener keeps the selected index (starting at 0), read back when OK is pressed.
			final ChoiceOnClickListener chooseListener = new ChoiceOnClickListener();
			if(map.get("type").equals(3)||map.get("type").equals(17)){
				builder.setSingleChoiceItems(R.array.openOrClose2, 0, chooseListener);
			}else if (map.get("type").equals(16)) {
				builder.setSingleChoiceItems(R.array.openOrClose3, 0, chooseListener);
			}else if (map.get("type").equals(18)) {
				builder.setSingleChoiceItems(R.array.openOrClose4, 0, chooseListener);	
			}else if (map.get("type").equals(19)) {
				builder.setSingleChoiceItems(R.array.openOrClose5, 0, chooseListener);	
			}else if (map.get("type").equals(20)) {
				builder.setSingleChoiceItems(R.array.openOrClose6, 0, chooseListener);
			}
			else if (map.get("type").equals(21)) {
				builder.setSingleChoiceItems(R.array.openOrClose7, 0, chooseListener);
			}else if(map.get("type").equals(60)){
				builder.setSingleChoiceItems(R.array.openOrClose8, 0, chooseListener);
			}else if(map.get("type").equals(61)){
				// Types 61 and 62 list the device's custom sounds first, then the built-in sound
				// names, so a chosen index matches getSoundId.
				soundArr = getSoundArr((String) map.get("mac"));
				builder.setSingleChoiceItems(soundArr, 0, chooseListener);
			}else if(map.get("type").equals(62)){
				soundArr = getSoundArr((String) map.get("mac"));
				builder.setSingleChoiceItems(soundArr, 0, chooseListener);
			}else if(map.get("type").equals(71)){
				builder.setSingleChoiceItems(R.array.healthpotmodel, 0, chooseListener);
			}else{
				builder.setSingleChoiceItems(R.array.openOrClose, 0, chooseListener);
			}
			
			
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				// Turns the chosen index into the action text. Sound types give "doorRing#<sound
				// id>#<sound name>", types 19 and 20 take the entry of their own array, and the
				// rest map 0 to 3 to open, close, lamp-open and lamp-close texts, with types 16
				// and 18 using their own on/off strings.
				private String intToString(int swich) {
					String s;
					if(map.get("type").equals(61) || map.get("type").equals(62)){
						String sId = getSoundId((String) map.get("mac"), swich);
						String sName = getSoundArr(map.get("mac").toString())[swich];
						s = "doorRing" + "#" + sId + "#" + sName;
					} else if (map.get("type").equals(19)) {
						s = getResources().getStringArray(R.array.openOrClose5)[swich];
					} else if (map.get("type").equals(20)) {
						s = getResources().getStringArray(R.array.openOrClose6)[swich];
					} else {
						switch (swich) {
							case 0:
								s = map.get("type").equals(16) ? getResources().getString(R.string.alarm_is_on_1161)
										: map.get("type").equals(18) ? getResources().getString(R.string.colorful_light_is_on_1163)
										: getResources().getString(R.string.open);
								break;
							case 1:
								s = map.get("type").equals(16) ? getResources().getString(R.string.alarm_is_off_1162)
										: map.get("type").equals(18) ? getResources().getString(R.string.colorful_light_is_off_1164)
										: getResources().getString(R.string.close);
								break;
							case 2:
								s = getResources().getString(R.string.lampOpen);
								break;
							case 3:
								s = getResources().getString(R.string.lampClose);
								break;
							default:
								s = "";
								break;
						}
					}
					return s;
				}

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Map<String, Object> aboveMap = new HashMap<String, Object>();
					if(map.get("type").equals(61) || map.get("type").equals(62)){
						aboveMap.put("title", intToString(chooseListener.getWhich()));//设置设备title
					} else {
						DeviceModel deviceModel = DeviceDao.getDeviceByMac(SceneDetailNewActivity.this, map.get("mac").toString());
						aboveMap.put("title", MulDeviceUtil.getMulDeviceTitle(deviceModel, "") + " " + intToString(chooseListener.getWhich()));//设置设备title
					}
					aboveMap.put("action",""+ chooseListener.getWhich());
					aboveMap.put("type", map.get("type"));//设备类型
					aboveMap.put("mac", map.get("mac"));
					aboveMap.put("isNew", map.get("isNew"));
					aboveMap.put("status", map.get("status"));
					aboveMap.put("deviceName", map.get("title"));//设置设备title

					if (operationType.equals("add")) {//添加
						aboveList.add(aboveMap);
					} else {
						aboveList.set(operationIndex, aboveMap);
					}
					aboveAdapter.notifyDataSetChanged();
					dialogInterface.dismiss();
				}
			};

			builder.setPositiveButton(getResources().getString(R.string.ok),btnListener);
			builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();
		}

		// A previously chosen record index is passed to the record screen only when the task map
		// holds one.
		String recordIdx = "";
		if(map.get("recordIdx") != null){
			recordIdx = map.get("recordIdx").toString();
		}

		if (map.get("type").equals(6)) {//空调
			Intent intent = new Intent(this, AirControlRecordActivity.class);
			intent.putExtra("controlId", map.get("controlId").toString());
			startActivityForResult(intent, 6);

		}else if (map.get("type").equals(4)) {//电视
			Intent intent = new Intent(this, TvControlRecordActivity.class);
			intent.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				intent.putExtra("recordIdx",recordIdx);
			}
			startActivityForResult(intent, 4);
			
		}else if (map.get("type").equals(11)) {//窗帘
			Intent intent = new Intent(this, CurtainControlRecordActivity.class);
			intent.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				intent.putExtra("recordIdx",recordIdx);
			}
			startActivityForResult(intent, 11);

		}else if (map.get("type").equals(10)) {
			Intent intent = new Intent(this,ShowMasterRCRecordActivity.class);
			intent.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				intent.putExtra("recordIdx",recordIdx);
			}
			startActivityForResult(intent, 10);
			
		}else if (map.get("type").equals(5)) {//天猫盒子
			Intent i = new Intent(this, TmallControlRecordActivity.class);
			i.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				i.putExtra("recordIdx",recordIdx);
			}
			
			startActivityForResult(i, 5);
			
		}else if (map.get("type").equals(7)) {
			Intent i = new Intent(this, RadioControlRecordActivity.class);
			i.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				i.putExtra("recordIdx",recordIdx);
			}
			startActivityForResult(i, 7);
			
		}else if (map.get("type").equals(8)) {
			Intent i = new Intent(this, MiControlRecordActivity.class);
			i.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				i.putExtra("recordIdx",recordIdx);
			}
			
			startActivityForResult(i, 8);

		}else if (map.get("type").equals(9)) {//apple TV
			Intent i = new Intent(this, AppleTvControlRecordActivity.class);
			i.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				i.putExtra("recordIdx",recordIdx);
			}
			
			startActivityForResult(i, 9);
			
		}else if (map.get("type").equals(12)) {
			Intent i = new Intent(this, GarageControlRecordActivity.class);
			i.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				i.putExtra("recordIdx",recordIdx);
			}
			
			startActivityForResult(i, 12);

		}else if (map.get("type").equals(13)) {
			Intent i = new Intent(this, GhControlRecordActivity.class);
			i.putExtra("controlId", map.get("controlId").toString());
			if(!recordIdx.equals("")){
				i.putExtra("recordIdx",recordIdx);
			}
			
			startActivityForResult(i, 13);
		}
	}

	/**
	 * Maps a list index to a sound id: custom sounds use their stored id, and built-in sounds are
	 * numbered from 1 after them. With 2 custom sounds, index 1 gives the second custom id and
	 * index 3 gives "2" (3 - 2 + 1); with a null list index 3 gives "4".
	 */
	private String getSoundId(String mac,int index){
		List<DoorbellSoundModel> customData = DoorbellSoundDao.findDoorbellSoundByMac(this, mac);
		String s = "";
		if(customData != null){
			int customCount = customData.size();
			if(customCount > index){
				s = customData.get(index).getId();
			}else{
				s = "" + (index - customCount + 1);
			}
		}else{
			s = "" + (index + 1);
		}
		return s;
	}
	
	/**
	 * Custom sound names come first, followed by the entries of the doorbell_sounds_list array,
	 * the same order getSoundId counts in.
	 */
	private String[] getSoundArr(String mac){
		List<DoorbellSoundModel> customData = DoorbellSoundDao.findDoorbellSoundByMac(this, mac);
		List<String> soundListName = new ArrayList<String>();
		if(customData != null){
			for(int i = 0; i < customData.size(); i++){
				soundListName.add(customData.get(i).getName());
			}
		}
		String[] listData = this.getResources().getStringArray(R.array.doorbell_sounds_list);
		soundListName.addAll(Arrays.asList(listData));
		String[] soundArr = new String[soundListName.size()];
		for(int i = 0; i < soundListName.size(); i++ ){
			soundArr[i] = soundListName.get(i);
		}
		return soundArr;
	}


	/**
	 * Handles the header buttons, the title bar, the trigger card and the add-task and add-delay
	 * buttons.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.commonheaderrightbtn:
			try {
				// Exceptions thrown while saving close the progress dialog and show the
				// saving-error toast instead of ending the activity.
				doSave();
			} catch (Exception e) {
				e.printStackTrace();
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(SceneDetailNewActivity.this, getResources().getString(R.string.saving_condition_error_1331), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.commonheaderleftbtn:
			// The save prompt appears only when a linkage command is pending and the user has
			// touched the task list. Without it, an add-mode scene row written earlier is deleted
			// before finishing.
			final boolean showSavePrompt = !"".equals(linakgeCMD)&&isShowHint;
			if ("add".equals(this.type) && !showSavePrompt) {
				if (sceneId != null && !"".equals(sceneId)) {
					SceneDao.deleteSceneById(this, Integer.parseInt(sceneId));
					SceneDao.deleteSceneDetailBySceneId(this, "sceneId=" + Integer.parseInt(sceneId));
				}
			}

			DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					doSave();
				}
			};
			// Declining the save removes an add-mode scene that already has an id, then finishes.
			DialogInterface.OnClickListener notSave = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if ("add".equals(type) && sceneId != null && !"".equals(sceneId)) {
						SceneDao.deleteSceneById(SceneDetailNewActivity.this, Integer.parseInt(sceneId));
						SceneDao.deleteSceneDetailBySceneId(SceneDetailNewActivity.this, "sceneId=" + Integer.parseInt(sceneId));
					}
					finish();
				}
			};
			if(showSavePrompt){
				AlertUtil.showDialog(SceneDetailNewActivity.this, this.getResources().getString(R.string.prompt),
						this.getResources().getString(R.string.save_or_not_649),
						this.getResources().getString(R.string.save), this.getResources().getString(R.string.no_650),save,notSave);
			}else{
				finish();
			}
			break;
		// Tapping the title bar clears the row selection (index -1).
		case R.id.scene_control_title_bg:
			aboveAdapter.setCurrentIndex(-1);
			aboveAdapter.notifyDataSetChanged();
			break;
		// Opens the trigger list for request 112, passing the current trigger text with detail and
		// repeat joined by a full-width space.
		case R.id.linkage_detail_layout:	
			Bundle bd = new Bundle();
			bd.putString("sceneId", sceneId);
			bd.putString("dotype", dotype);
			bd.putString("linkage_title", linkage_title.getText()+"");
			bd.putString("linkage_detail", linkage_detail.getText()+"　"+linkage_repeat.getText());
			Intent it = new Intent(SceneDetailNewActivity.this, SceneLinkageListActivity.class);
			it.putExtras(bd);	
			startActivityForResult(it, 112);			
			break;
			
		// Starts the device list for request 1 and points currentIndex past the last task, so the
		// returned task is appended.
		case R.id.addtask:
			isShowHint=true;
			Intent i = new Intent(SceneDetailNewActivity.this,AddSceneDeviceListActivity.class);
			i.putExtra("operationType", "add");//添加操作类型
			i.putExtra("lType", "");//添加联动类型
			i.putExtra("dotype", dotype);//添加联动类型
			startActivityForResult(i, 1);//跳转到添加任务列表
			currentIndex=aboveList.size();
			aboveAdapter.notifyDataSetChanged();
			break;
			
		// Add-delay always appends a new delay task and, unlike clickList, does not call saveBack.
		case R.id.adddelay:
			if(AddSceneActivity.getAndroidSDKVersion() >= 11){
				MyTimePickerDialog mTimePicker = new MyTimePickerDialog(
				new ContextThemeWrapper(SceneDetailNewActivity.this,
						R.style.NiceAlertDialog), new MyTimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
								Map<String, Object> aboveMap = new HashMap<String, Object>();
								String time="";
								if(hourOfDay!=0){
									time+=hourOfDay + SceneDetailNewActivity.this.getResources().getString(R.string.hour);
								}
								if(minute!=0){
									time+=minute +SceneDetailNewActivity.this.getResources().getString(R.string.minute);
								}
								if(seconds!=0){
									time+=seconds +SceneDetailNewActivity.this.getResources().getString(R.string.second);
								}
								aboveMap.put("title",SceneDetailNewActivity.this.getResources().getString(R.string.interval_906) + time);
								aboveMap.put("type",1);
								aboveMap.put("hour", hourOfDay);
								aboveMap.put("minute", minute);
								aboveMap.put("second", seconds);
								aboveList.add(aboveMap);

								aboveAdapter.notifyDataSetChanged();
							}
						}, 0, 0, 5, true);

				mTimePicker.show();
			}else{
				TimePickerDialog time = new TimePickerDialog(new ContextThemeWrapper(
						SceneDetailNewActivity.this,R.style.NiceAlertDialog), new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(android.widget.TimePicker view, int hourOfDay,int minute) {
								Map<String, Object> aboveMap = new HashMap<String, Object>();
								String time="";
								if(hourOfDay!=0){
									time+=hourOfDay + SceneDetailNewActivity.this.getResources().getString(R.string.hour);
								}
								if(minute!=0){
									time+=minute +SceneDetailNewActivity.this.getResources().getString(R.string.minute);
								}
								aboveMap.put("title",SceneDetailNewActivity.this.getResources().getString(R.string.interval_906) + time);
								aboveMap.put("type",1);
								aboveMap.put("hour", hourOfDay);
								aboveMap.put("minute", minute);
								aboveMap.put("second", 0);
								aboveList.add(aboveMap);

								aboveAdapter.notifyDataSetChanged();
							}
						}, 0, 5, true);
				time.setTitle(this.getResources().getString(R.string.pleaseSelectDelayTime));
				time.show();
			}
			break;
			
        default:
        	break;
		}
	}

	/**
	 * Writes aboveList to the database and returns false when the list is invalid or an existing
	 * scene row is gone. Existing scenes keep their row, but their detail rows are deleted and
	 * written again in list order.
	 */
	private boolean doSaveScene() {
		int orderNo;
		int type;
		int count = 0;
		SceneModel scene;
		SceneDetailModel detailModel;
		// Only non-delay tasks count; a list of delays alone fails the save with the no-task
		// message.
		for (Map<String, Object> map : aboveList) {
			type = Integer.parseInt(map.get("type").toString());
			if (type != 1) {
				count = count + 1;
			}
		}
		// Any "virtual" task blocks the save until it is replaced.
		for (Map<String, Object> map : aboveList) {
			if(map.get("virtual") != null){
				Toast.makeText(this, this.getResources().getString(R.string.replace_scene_929), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (count == 0) {
			Toast.makeText(this,this.getResources().getString(R.string.no_task_in_scene_saved_fail_1156), Toast.LENGTH_SHORT).show();
			return false;
		}
		// A new scene gets the highest stored orderNo plus one, so with orders 1, 4 and 2 it gets
		// 5.
		List<SceneModel> sceneList = db.findAll(SceneModel.class);
		orderNo = 0;
		for (SceneModel sceneModel : sceneList) {
			if (sceneModel.getOrderNo() > orderNo) {
				orderNo = sceneModel.getOrderNo();
			}
		}
		scene = new SceneModel();						
		scene.setSceneImage(1);
		scene.setSceneName(scene_title.getText().toString());
		scene.setStatus(1);
		scene.setAddtime(new Date().getTime());
		scene.setOrderNo(orderNo + 1);
		scene.setCount(count);
		// Updating keeps the row's order and count, but resets image and status to 1 and clears
		// canShare.
		if(sceneId != null){
			SceneModel scene1 = db.findById(Integer.parseInt(sceneId),SceneModel.class);
			if(scene1!=null){
				scene1.setSceneImage(1);
				scene1.setSceneName(scene_title.getText().toString());
				scene1.setStatus(1);
				scene1.setCanShare("");
				db.update(scene1);
			}else{
				Toast.makeText(SceneDetailNewActivity.this,this.getResources().getString(R.string.unable_connect_server_30),Toast.LENGTH_SHORT).show();
				return false;
			}
			db.deleteByWhere(SceneDetailModel.class, " sceneid= " + Integer.parseInt(sceneId));
		}else{
			db.save(scene);
		}
		// The detail rows take the last row returned by findAll as the scene when sceneId was
		// still null, which is the row just saved only if findAll lists it last.
		sceneList = db.findAll(SceneModel.class);
		scene = sceneList.get(sceneList.size() - 1);
		for (Map<String, Object> map : aboveList) {
			detailModel = new SceneDetailModel();
			detailModel.setTitle(map.get("title").toString());
			type = Integer.parseInt(map.get("type").toString());
			detailModel.setType(type);
			if (type == 1) {
				detailModel.setHour(Integer.parseInt(map.get("hour").toString()));
				detailModel.setMinute(Integer.parseInt(map.get("minute").toString()));
				detailModel.setSecond(Integer.parseInt(map.get("second").toString()));
			}else if(type == 2 ||
					type == 3 ||
					type == 14 ||
					type == 15 ||
					type == 16 ||
					type == 17 ||
					type == 18 ||
					type == 19 ||
					type == 20 ||
					type == 21 ||
					type == 25 ||
					type == 60 ||
					type == 61 ||
					type == 62 ||
					type == 71){
				detailModel.setMac(map.get("mac").toString());
				detailModel.setIsNew(map.get("isNew").toString());
				detailModel.setStatus(map.get("status").toString());
				detailModel.setDeviceName(map.get("deviceName").toString());
				detailModel.setAction(Integer.parseInt(map.get("action").toString()));
				detailModel.setDetailStatus(1);
			}else{
				detailModel.setControlId(Integer.parseInt(map.get("controlId").toString()));
				if (type == 6) {
					detailModel.setGroupString(map.get("groupString").toString());
				} else {
					detailModel.setRecordIdx(map.get("recordIdx").toString());
				}
			}
			// Once sceneId is set from the new row, later rows in this loop and the linkage
			// queries in doSave use the same id.
			if (sceneId != null && !scene.equals("")) {
				detailModel.setSceneId(Integer.parseInt(sceneId));
			} else {
				detailModel.setSceneId(scene.getId());
				sceneId = scene.getId() + "";
			}
			db.save(detailModel);
		}
		return true;
	}

	/**
	 * Saves the scene, then settles its linkage: no command means plain success (or removal of a
	 * manual linkage), a command is completed with numbers, action text and host device and sent,
	 * and the reply finishes the work in handleMessage.
	 */
	private void doSave() {
		if (("" + scene_title.getText()).equals("")) {
			Toast.makeText(SceneDetailNewActivity.this,this.getResources().getString(R.string.scene_no_empty), Toast.LENGTH_LONG).show();
			return;
		}
		// The progress dialog's timeout is 30000 (60 * 500); on expiry it only shows a toast.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(SceneDetailNewActivity.this,this.getResources().getString(R.string.title_alert), "loading", 60 * 500,
				new SuperProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(SuperProgressDialog dialog) {
						Toast.makeText(SceneDetailNewActivity.this,
								"" + SceneDetailNewActivity.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG)
								.show();
					}
				});

		boolean isSuccess = doSaveScene();
		if (!isSuccess) {
			myDialog.dismiss();
			return;
		}
		detailModels = db.findAllByWhere(SceneDetailModel.class, "sceneId="+ sceneId);
		String linkageNum;
		// An existing linkage keeps its number with "#update"; a new one gets a random number with
		// "#save".
		linkageModel = LinkageDao.getLinkageBySearch(SceneDetailNewActivity.this, "sceneId='"+ sceneId + "'");
		if (linkageModel != null) {
			linkageNum = linkageModel.getLinkageNum() + "#update";
		} else {
			linkageNum = LinkageUtil.getRandom() + "#save";
		}
		linkageDetailModels = LinkageDetailDao.getLinkageBySearch(SceneDetailNewActivity.this, "linkageId='"+ sceneId + "'");
		// saveBack runs only in update mode; it refreshes linakgeCMD from the stored linkage rows
		// before the checks below.
		if(linkageDetailModels!=null){
			saveBack();
		}
		// A trigger type is required and virtual scenes are rejected; otherwise the
		// condition-empty message is shown.
		if(dotype!=null&&!"".equals(dotype)&&linkage_virtual_img.getVisibility()!=View.VISIBLE){
			if(detailModels!=null&&detailModels.size()>=1){
				if(linakgeCMD!=null&&!"".equals(linakgeCMD)){
					// A manual scene with a pending command needs no device work: the save counts
					// as done and the screen closes.
					if ("manually".equals(dotype)) {
						if (myDialog != null) {
							myDialog.dismiss();
						}
						LocalInfoUtil.saveValue(this, "user_date_update", "user_date_update", false);
						type  = "update";
						Toast.makeText(SceneDetailNewActivity.this,getResources().getString(R.string.set_success_1051), Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					LinkageUtil lu = new LinkageUtil();
					// Action text built from the saved detail rows; it replaces the linkageSendMSG
					// token.
					String sendMsg = lu.getActionCmd(this, detailModels, db);
					getDeviceMac(true);
					
					// The check below treats an empty or "none" trignum as having no slot yet.
					// The trigger token is substituted after it, so a freshly picked slot reaches
					// the command.
					// Only timer linkages pick a fresh slot here. If getTrigNum yields "none" or
					// an empty string, the host device has no free trigger, and the save stops
					// with a too-many-conditions message.
					if(trignum==null||"".equals(trignum)||trignum.equals("none")){
						// The device picked by getDeviceMac(true) just above hosts the new timer.
						if("timer".equals(dotype)){
							trignum = LinkageUtil.getTrigNum(SceneDetailNewActivity.this,0,true,true,deviceMac);					
							if(trignum.equals("none")||"".equals(trignum)){
								if(myDialog!=null){
									myDialog.dismiss();
								}
								Toast.makeText(SceneDetailNewActivity.this, getResources().getString(R.string.linkage_trigger_condition_too_more_1330), Toast.LENGTH_LONG).show();
								return ;
							}
						}
					}
					// Token replacement order: trigger number, linkage number, action text, host
					// mac and password. Tokens that the built command does not contain are left
					// alone.
					linakgeCMD=linakgeCMD.replace(linkageTrignum, trignum);
					linakgeCMD=linakgeCMD.replace(SceneDetailNewActivity.linkageNum, linkageNum);
					linakgeCMD=linakgeCMD.replace(linkageSendMSG, sendMsg);
					linakgeCMD=linakgeCMD.replace(linkageMac, deviceMac);
					linakgeCMD=linakgeCMD.replace(linkagePwd, devicePwd);
					
					// If the linkage-number token is still present, the save stops with the
					// saving-error message and nothing is sent.
					if(linakgeCMD.contains(SceneDetailNewActivity.linkageNum)){
						if(myDialog!=null){
							myDialog.dismiss();
						}
						Toast.makeText(SceneDetailNewActivity.this, getResources().getString(R.string.saving_condition_error_1331), Toast.LENGTH_LONG).show();
						
					}else{
						// The command splits on "%%" into prefix, number, conditions, actions and
						// trailer; field 2 holds the conditions and field 3 the actions.
						String newCondition=linakgeCMD.split("%%")[2];
						String oldCondition="";
						// Delete conditions for the previously stored detail rows are placed
						// before the new ones, so the host device drops the old trigger in the
						// same command.
						oldCondition=LinkageUtil.getDeleteConditions(this, linkageDetailModels);
						newCondition=oldCondition+"%"+newCondition;
						String doMsg=linakgeCMD.split("%%")[3];
						// Rebuilt as "wan_phone%%<linkageNum>%%<conditions>%%<actions>%%linkage",
						// and sent with minaHandler so the reply reaches receiveMsg.
						linakgeCMD="wan_phone%%"+linkageNum+"%%"+newCondition.substring(1)+"%%"+doMsg+"%%linkage";
						String userJID = linkageMac + "@addlinkage." + CommonMap.XMPPSERVERADDRESS;
						LogUtil.logMsg(this, "addcj== linkageNum = "+linkageNum);

						Smart2Thread st2 = new Smart2Thread(linakgeCMD, userJID, SceneDetailNewActivity.this, null, handler, null,"addlinkage",minaHandler);
						st2.start();	
						// The stored copy is what the 2222 branch of handleMessage splits on "%%",
						// reading field 1 as the linkage number and field 2 as the conditions it
						// writes to the local database.
						linakgeCMD = linakgeCMD.replace(oldCondition, "").substring(1);
					}
				}else{
					// With no pending command a manual scene removes its linkage through
					// deleteScene; other triggers count the save as done and close.
					if ("manually".equals(dotype)) {
						linakgeCMD="";
						deleteScene();
					}else{
						if (myDialog != null) {
							myDialog.dismiss();
						}
						LocalInfoUtil.saveValue(this, "user_date_update", "user_date_update", false);
						Toast.makeText(SceneDetailNewActivity.this,getResources().getString(R.string.set_success_1051), Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}else{
				Toast.makeText(SceneDetailNewActivity.this, getResources().getString(R.string.action_cannot_be_empty_1329), Toast.LENGTH_LONG).show();
				if(myDialog!=null){
					myDialog.dismiss();
				}
			}
		}else{
			Toast.makeText(SceneDetailNewActivity.this, getResources().getString(R.string.condition_can_not_be_empty_1328), Toast.LENGTH_LONG).show();
			if(myDialog!=null){
				myDialog.dismiss();
			}
		}
	}
	
	/**
	 * Picks the device that will host the linkage and fills deviceMac and devicePwd: the first
	 * task device that exists, is authorized, online and has a free trigger slot, otherwise the
	 * first authorized shortcut device with a free slot.
	 */
	private void getDeviceMac(boolean isPoint) {
		boolean f = false;
		DeviceModel dm;
		for (SceneDetailModel sdm : detailModels) {
			int modelType = sdm.getType();
			// Device tasks use their own mac, while remote-control tasks use the mac of their
			// control row and are skipped when it is missing. Types not listed keep the previous
			// deviceMac.
			if (modelType == 3 ||
					modelType == 14 ||
					modelType == 15 ||
					modelType == 17 ||
					modelType == 18 ||
					modelType == 19 ||
					modelType == 20 ||
					modelType == 21 ||
					modelType == 25 ||
					modelType == 60 ||
					modelType == 61||
					modelType == 62||
					modelType == 71) {
				deviceMac = sdm.getMac();
			} else if (modelType == 6) {// 空调
				RemoteControlModel controlModel = db.findById(sdm.getControlId(), RemoteControlModel.class);
				if(controlModel == null){
					continue;
				}
				deviceMac = controlModel.getMac();
			} else if (modelType == 4 ||
					modelType == 10 ||
					modelType == 11 ||
					modelType == 5 ||
					modelType == 7 ||
					modelType == 8 ||
					modelType == 9 ||
					modelType == 12 ||
					modelType == 13) {
				RemoteControlModel controlModel = db.findById(sdm.getControlId(), RemoteControlModel.class);
				if(controlModel == null){
					continue;
				}
				deviceMac = controlModel.getMac();
			}

			dm = DeviceDao.getDeviceByMac(this, deviceMac);
			devicePwd = DataUtil.getDevicePWD(this, deviceMac);
			// Rejection only moves to the next task; deviceMac and devicePwd keep the last values
			// tried.
			if (dm == null || "n".equals(dm.getIsAuth())
					|| dm.getIsOnline() != 1|| !getSaveDeviceInfo(isPoint)) {
			} else {
				f = true;
				break;
			}
		}
		// The shortcut fallback does not require the device to be online. When none is accepted,
		// the last shortcut's mac stays in deviceMac; an empty shortcut list shows the no-plug
		// message.
		if (!f) {
			List<ShortCutModel> dms = ShortcutDao.getShortDeviceList(this, 1);
			if(dms != null && dms.size() > 0){
				ShortCutModel[] devices = new ShortCutModel[dms.size()];
				String[] deviceName = new String[dms.size()];
				for (int j = 0; j < dms.size(); j++) {
					deviceName[j] = dms.get(j).getDeviceTitle();
					devices[j] = dms.get(j);
					deviceMac = dms.get(j).getDeviceMac();
					dm = DeviceDao.getDeviceByMac(this, deviceMac);
					devicePwd = DataUtil.getDevicePWD(this, deviceMac);
					if (dm == null || "n".equals(dm.getIsAuth())
							|| !getSaveDeviceInfo(isPoint)) {
					} else {
						break;
					}
				}
			} else {
				Toast.makeText(this,getResources().getString(R.string.available_plug_is_not_found_1332),Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Tells whether deviceMac has a free timer slot and, as a side effect, sets trignum. Versions
	 * 1, 6 and 71 and direct devices are refused.
	 */
	private boolean getSaveDeviceInfo(boolean isPoint) {
		DeviceModel dm;
		dm = DeviceDao.getDeviceByMac(this, deviceMac);
		if(dm.getVersion() == 1 ||
				dm.getVersion() == 6 ||
				dm.getVersion()==71){
			return false;
		}
		if (dm == null || dm.getIsDirect() == 1) {
			return false;
		} else {
			boolean hasTemp1 = false;
			boolean hasTemp2 = false;
			boolean hasTemp4 = false;
			boolean hasTemp5 = false;
			boolean hasTemp6 = false;
			boolean hasTemp7 = false;
			// Slot use is read from linkage detail rows whose mac contains deviceMac; a non-empty
			// timer1 to timer7 value marks that slot as taken.
			List<LinkageDetailModel> linkageDetail = LinkageDetailDao.getLinkageBySearch(SceneDetailNewActivity.this, "mac like '%"+ deviceMac + "%'");
			if (linkageDetail != null && linkageDetail.size() > 0) {
				for (int i = 0; i < linkageDetail.size(); i++) {
					if(linkageDetail.get(i).getTimer1() != null && !"".equals(linkageDetail.get(i).getTimer1())){
						hasTemp1 = true;
					} 
					if(linkageDetail.get(i).getTimer2() != null && !"".equals(linkageDetail.get(i).getTimer2())){
						hasTemp2 = true;
					}
					if(linkageDetail.get(i).getTimer4() != null && !"".equals(linkageDetail.get(i).getTimer4())){
						hasTemp4 = true;
					}
					if(linkageDetail.get(i).getTimer5() != null && !"".equals(linkageDetail.get(i).getTimer5())){
						hasTemp5 = true;
					}
					if(linkageDetail.get(i).getTimer6() != null && !"".equals(linkageDetail.get(i).getTimer6())){
						hasTemp6 = true;
					}
					if(linkageDetail.get(i).getTimer7() != null && !"".equals(linkageDetail.get(i).getTimer7())){
						hasTemp7 = true;
					}
				}
			} else {
				hasTemp1 = false;
			}
			// The later check wins: with both slots free trignum becomes "17", with only timer6
			// free "16", and with neither free trignum keeps its previous value.
			if (!hasTemp6) {
				trignum = "16";
			}
			if (!hasTemp7) {
				trignum = "17";
			}

			// Point timers (isPoint true) need timer6 or timer7 free; other calls accept any free
			// slot among timer1, 2, 4 and 5.
			if (!isPoint) {
				if (!hasTemp1 || !hasTemp2 || !hasTemp4 || !hasTemp5) {
					return true;
				}
			} else {
				if (!hasTemp6 || !hasTemp7) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Rebuilds list from the stored detail rows for SceneDataAdapter. When no rows are stored the
	 * previous contents are kept, because the list is cleared only once rows exist.
	 */
	private void getSceneDetailData() {
		detailModels = db.findAllByWhere(SceneDetailModel.class, "sceneId="+ sceneId);
		if (detailModels != null && detailModels.size() > 0) {
			if (list != null && list.size() > 0) {
				list.clear();
			}
			for (SceneDetailModel model : detailModels) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", model.getTitle());
				map.put("img", getImage(model.getType()));
				map.put("detail", "开");
				map.put("dotype", dotype);
				map.put("dostatus", model.getDetailStatus() == 0 ? "": getStatusText(model.getDetailStatus()));
				int modelType = model.getType();
				// Remote-control rows show the control's name with the task title as detail; a
				// deleted control shows the deleted-control text.
				if (modelType != 1) {
					if (modelType == 6 ||
							model.getType() == 4 ||
							modelType == 10 ||
							modelType == 11 ||
							modelType == 5 ||
							modelType == 7 ||
							modelType == 8 ||
							modelType == 9 ||
							modelType == 12 ||
							modelType == 13) {
						int remoteControlId = model.getControlId();
						RemoteControlModel controlModel = db.findById(remoteControlId,RemoteControlModel.class);
						if (controlModel != null) {
							map.put("title", controlModel.getName());
							map.put("detail", model.getTitle());
						} else {
							map.put("title",this.getResources().getString(R.string.remote_control_has_been_deleted_1333));
							map.put("detail", model.getTitle());
						}
						map.put("dostatus", model.getDetailStatus() == 0 ? ""
								: getStatusText(model.getDetailStatus()));
					} else {
						DeviceModel deviceModel = DeviceDao.getDeviceByMac(this, model.getMac());
						if (deviceModel != null) {
							String dString = "开";
							// Version-71 devices map actions 0 to 5 to their mode strings; other
							// devices show "开" for action 0, "关" for 1 and the light texts for 2
							// and 3, with types 16 and 18 using their own on/off strings.
							if (deviceModel.getVersion() == 71) {
								if (model.getAction() == 0) {
									dString = getResources().getString(R.string.healthpot_modelss);
								} else if (model.getAction() == 1) {
									dString = getResources().getString(R.string.healthpot_modelhc);
								} else if (model.getAction() == 2) {
									dString = getResources().getString(R.string.healthpot_modeltp);
								} else if (model.getAction() == 3) {
									dString = getResources().getString(R.string.healthpot_modelbz);
								} else if (model.getAction() == 4) {
									dString = getResources().getString(R.string.healthpot_modeldt);
								} else if (model.getAction() == 5) {
									dString = getResources().getString(R.string.healthpot_modelzd);
								}
							} else {
								if (model.getAction() == 1) {
									dString = "关";
								} else if (model.getAction() == 2) {
									dString = getResources().getString(R.string.light_open_539);
								} else if (model.getAction() == 3) {
									dString = getResources().getString(R.string.light_close_540);
								}
								if(model.getType() == 16){
									dString = getResources().getString(R.string.alarm_is_on_1161);
									if (model.getAction() == 1) {
										dString = getResources().getString(R.string.alarm_is_off_1162);
									}
								}
								if(model.getType() == 18){
									dString = getResources().getString(R.string.colorful_light_is_on_1163);
									if (model.getAction() == 1) {
										dString = getResources().getString(R.string.colorful_light_is_off_1164);
									}
								}
							}
							map.put("title", MulDeviceUtil.getMulDeviceTitle(deviceModel,""));
							map.put("detail", dString);
							// A detail status of 0 shows the device's online state; other statuses
							// show their result text.
							map.put("dostatus",model.getDetailStatus() == 0 ?getDeviceType(deviceModel.getMac()): getStatusText(model.getDetailStatus()));
						}
					}
				}
				list.add(map);
			}
		}
	}

	/**
	 * Status 2 gives the success text, 3 the failure text, 5 the no-auto text, and anything else
	 * "".
	 */
	public String getStatusText(int status) {
		String s = "";
		if (status == 2) {
			s = getResources().getString(R.string.successful_execution_907);
		} else if (status == 3) {
			s = getResources().getString(R.string.execution_failed_908);
		} else if (status == 5) {
			s = getResources().getString(R.string.no_auto_921);
		}
		return s;
	}

	/**
	 * Only isOnline 1 counts as online; a missing device row shows offline.
	 */
	public String getDeviceType(String mac) {
		DeviceModel deviceModel = DeviceDao.getDeviceByMac(this, mac);
		String s = "";
		if (deviceModel != null && deviceModel.getIsOnline() == 1) {
			s = getResources().getString(R.string.online);
		} else {
			s = getResources().getString(R.string.offline);
		}
		return s;
	}

	/**
	 * Unknown types fall back to the delay icon; types 14 and 15, 2 and 25, and 61 and 62 share
	 * icons.
	 */
	private int getImage(int modelType) {
		switch (modelType) {
		case 1:
			return R.drawable.addscene_type1;

		case 2:
			return R.drawable.addscene_type2;

		case 3:
			return R.drawable.addscene_type3;

		case 4:
			return R.drawable.addscene_type4;			
			
		case 5:
			return R.drawable.addscene_type5;

		case 6:
			return R.drawable.addscene_type6;	

		case 7:
			return R.drawable.addscene_type7;

		case 8:
			return R.drawable.addscene_type8;

		case 9:
			return R.drawable.addscene_type9;

		case 10:
			return R.drawable.addscene_type10;

		case 11:
			return R.drawable.addscene_type11;

		case 12:
			return R.drawable.addscene_type12;

		case 13:
			return R.drawable.addscene_type13;

		case 14:
			return R.drawable.addscene_type14;

		case 15:
			return R.drawable.addscene_type14;

		case 16:
			return R.drawable.addscene_type16;
			
		case 17:
			return R.drawable.addscene_type17;
			
		case 18:
			return R.drawable.add_scene_fox;
			
		case 19:
			return R.drawable.addscene_mul;
			
		case 20:
			return R.drawable.add_scene_mic_muldevice;
			
		case 21:
			return R.drawable.addscene_povos;
			
		case 25:
			return R.drawable.addscene_type2;
			
		case 71:
			return R.drawable.add_bottle;
			
		case 60:
			return R.drawable.home_klight1;
			
		case 61:
			return R.drawable.add_doorbell;
			
		case 62:
			return R.drawable.add_doorbell;
			
		default:
			break;
		}
		return R.drawable.addscene_type1;
	}

	/**
	 * Timeouts reported to minaHandler are not acted on; the progress dialog's own timeout informs
	 * the user.
	 */
	@Override
	public void doWhenTimeOut(IoSession session) {
		
	}

	/**
	 * Replies to commands sent through minaHandler are checked by doSaveBack.
	 */
	@Override
	public void receiveMsg(Object message) {
		String backMsg = ""+message;
		doSaveBack(backMsg);
	}

	/**
	 * Runs queued results on the main thread: 991 asks to replace a device first, 1111 reports a
	 * timeout, 2222 stores an acknowledged linkage and finishes, and 2122 sets the push switch. It
	 * returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (isActivityOpen) {
			LogUtil.logMsg(this, "addcj== handleMessage msg = "+msg.obj);
			if (msg.what == 991) {
				Toast.makeText(SceneDetailNewActivity.this, getResources().getString(R.string.replace_device_first_1338),
						Toast.LENGTH_SHORT).show();
				return false;
			}

			if (msg.what == 1111) {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				Toast.makeText(SceneDetailNewActivity.this,SceneDetailNewActivity.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
				return false;
			}
			
			// 2222 means the host device accepted the linkage command. Local linkage rows are
			// deleted and then written again from linakgeCMD, so the database matches what was
			// sent.
			if (msg.what == 2222) {
				LinkageDetailDao.deleteLinkageDetail(
						SceneDetailNewActivity.this, "linkageId='"+ sceneId + "'");
				LinkageDao.deleteLinkage(SceneDetailNewActivity.this,"sceneId='" + sceneId+ "'");
				// For a manual scene the reply acknowledged deleteScene's command, so clearing the
				// rows completes the save.
				if ("manually".equals(dotype)) {
					if (myDialog != null) {
						myDialog.dismiss();
					}
					type  = "update";
					isShowHint=false;
					Toast.makeText(SceneDetailNewActivity.this, this.getResources().getString(R.string.set_success_1051), Toast.LENGTH_LONG).show();
					finish();
					LocalInfoUtil.saveValue(this, "user_date_update", "user_date_update", false);
					return false;
				}
				String linkageNum = SceneDetailNewActivity.linakgeCMD.split("%%")[1];
				String condition = SceneDetailNewActivity.linakgeCMD.split("%%")[2];
				String conditions[] = condition.split("%");
				String val1 = "";
				String val2 = "";
				String val = "";
				String repeat = "";
				List<String> trigNums = new ArrayList<String>();
				for (int i = 0; i < conditions.length; i++) {
					// Each condition is '#'-separated: 0 mac, 2 trigger number, 3 val1, 4 val2, 5
					// repeat, 6 set or unset. "none" becomes empty; for example val1 "20" and val2
					// "30" give "20,30", and val2 "none" gives "20".
					// kept as "<mac>:<kind>" (":timer", ":mc"...), the form initData and LinkageUtil read back: a
					// device's or doorbell's timer line (numbers 1-10; humidity's own are 7 and 8) as ":timer",
					// a doorbell's button as ":doorbell<bell mac>"
					String mac = conditions[i].split("#")[0] + (LinkageUtil.isTimerTrigNum(conditions[i].split("#")[2]) && !"hum".equals(dotype) ? ":timer"
							: "doorbell".equals(dotype) ? ":doorbell" + conditions[i].split("#")[0] : ":" + ("magnetometer".equals(dotype) ? "mc" : dotype));
					
					// "none" values become empty, and a second value is joined with a comma.
					if(conditions[i].split("#")[3].equals("none")){
						val1 = "";
					}else{
						val1 = conditions[i].split("#")[3];
					}
					if(conditions[i].split("#")[4].equals("none")){
						val2 = "";
					}else{
						val2 = ","+conditions[i].split("#")[4];
					}
					val = val1 + val2;
					repeat = conditions[i].split("#")[5];
					String isSet = conditions[i].split("#")[6];
					// Conditions marked "unset" only removed old triggers, so they get no local
					// row.
					if(!"unset".equals(isSet)){
						String trigNum = conditions[i].split("#")[2];
						trigNums.add(trigNum);
						List<LinkageDetailModel> ldms = LinkageDetailDao
								.getLinkageBySearch(
										SceneDetailNewActivity.this,
										"linkageId='" + sceneId + "'");
						LinkageDetailModel lm = null;
						// Only the first row for this linkageId is checked: if one exists each
						// condition updates, otherwise it is saved as new.
						if (ldms != null && ldms.size() > 0) {
							lm = ldms.get(0);
						}
						if (lm != null) {
							// Kit temperature and humidity trigger numbers store the repeat in the
							// last argument and "0" in its place.
							if (!LinkageUtil.isKitTempTrigNum(trigNum)
									&& !LinkageUtil.isKitHumTrigNum(trigNum)) {
								LinkageDetailModel ldm = LinkageUtil.setLinkageDetailModel(this, trigNum, sceneId, mac, val, repeat, "");
								LinkageDetailDao.updateLinkage(this, ldm);
							} else {
								LinkageDetailModel ldm = LinkageUtil.setLinkageDetailModel(this, trigNum, sceneId, mac, val, "0", repeat);
								LinkageDetailDao.updateLinkage(this, ldm);
							}
						} else {
							if (!LinkageUtil.isKitTempTrigNum(trigNum)
									&& !LinkageUtil.isKitHumTrigNum(trigNum)) {
								LinkageDetailModel ldm = LinkageUtil.setLinkageDetailModel(this, trigNum, sceneId, mac, val, repeat, "");
								LinkageDetailDao.saveLinkage(this, ldm);
							} else {
								LinkageDetailModel ldm = LinkageUtil.setLinkageDetailModel(this, trigNum, sceneId, mac, val, "0", repeat);
								LinkageDetailDao.saveLinkage(this, ldm);
							}
						}
					}
				}
				// The linkage row lists every set trigger number and keeps the push and isDo
				// values captured by initData.
				LinkageModel lm = LinkageUtil.setLinkageModel(this, trigNums,
						sceneId, linkageNum);
				lm.setNeedPush(needPushTemp);
				lm.setIsDo(isDoTemp);
				LinkageDao.saveLinkage(SceneDetailNewActivity.this, lm);

				// The push setting is resent when it differs from the stored value or the scene
				// was renamed. Examples: stored "y" with switch off, stored "n" with switch on, or
				// nothing stored with switch on.
				if (needPushTemp == null&& scene_linkage_push_msg.getChecked()) {
					isNeedSavePush=true;
				} else if (needPushTemp != null && "y".equals(needPushTemp) && !scene_linkage_push_msg.getChecked()) {
					isNeedSavePush=true;
				} else if (needPushTemp != null && "n".equals(needPushTemp) && scene_linkage_push_msg.getChecked()) {
					isNeedSavePush=true;
				} else if(!oldSceneName.equals(""+ scene_title.getText())) {
					isNeedSavePush=true;
				}else {
					isNeedSavePush=false;
				}

				if(isNeedSavePush){
					LinkageModel lm1 = LinkageDao.getLinkageBySearch(SceneDetailNewActivity.this, "sceneId='" + sceneId+ "'");
					// Without usable linkage info the push change is abandoned: the switch is
					// turned off, a timeout toast shows, and the screen stays open.
					if (LinkageUtil.isNullLinkageInfo(lm1)) {
						Toast.makeText(SceneDetailNewActivity.this,this.getResources().getString(R.string.timeout),
								Toast.LENGTH_LONG).show();
						scene_linkage_push_msg.setChecked(false);
						if (myDialog != null) {
							myDialog.dismiss();
						}
						return false;
					}
					String linkageNum1 = lm1.getLinkageNum();
					String needPush1 = lm1.getNeedPush();
					// The switch state decides the value sent, not the stored one.
					if (scene_linkage_push_msg.getChecked()) {
						needPush1 = "y";
					} else {
						needPush1 = "n";
					}
					sceneModel = SceneDao.getSceneById(this,Integer.parseInt(sceneId));
					String phoneMac;
					if (sceneModel == null) {
						return false;
					}
					phoneMac = NetUtil.getMacAddress(SceneDetailNewActivity.this);
					phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
					String cmd = "wan%" + linkageNum1 + "%"+ needPush1+ "%"
							+ ((""+ scene_title.getText()).equals("")?sceneModel.getSceneName()				
													:""+ scene_title.getText())
							+ "%" + phoneMac+ "%linkage_needPush";
					try {
						cmd = "saveIsLinkageNeedPush:" + Base64Util.encode(cmd);
						MinaUtil.sendMsg(new MinaHandler(new MinaListener() {

							@Override
							public void receiveMsg(Object message) {
								String bsgMsg=""+ message;
								byte[] decoded = Base64Util.decode(bsgMsg);
								try {
									bsgMsg = new String(decoded, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if (bsgMsg.equals("fail")) {
									Message m = new Message();
									m.what = 1111;
									handler.sendMessage(m);
								} else if (bsgMsg.contains("linkage_push_ack")) {
									if (myDialog != null) {
										myDialog.dismiss();
									}
									LinkageModel lm = LinkageDao
											.getLinkageBySearch(
													SceneDetailNewActivity.this,
													"sceneId='" + sceneId + "'");
									lm.setNeedPush(bsgMsg.split("%")[2]);
									LinkageDao.updateLinkage(
											SceneDetailNewActivity.this, lm);
									String needPush = bsgMsg.split("%")[2];
									Message m = new Message();
									m.what = 2122;
									m.obj = needPush;
									handler.sendMessage(m);
								}
							}
						}, new MinaResponseTimeOutListener() {

							@Override
							public void doWhenTimeOut(IoSession session) {
								if (myDialog != null) {
									myDialog.dismiss();
								}
								Toast.makeText(
										SceneDetailNewActivity.this,
										SceneDetailNewActivity.this
												.getResources().getString(
														R.string.timeout),
										Toast.LENGTH_LONG).show();
							}
						}, false), cmd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(myDialog!=null){
						myDialog.dismiss();
					}
					if("add".equals(this.type)){
					}
					type = "update";
				}
				// Success is reported and the screen finishes at once, even while the push reply
				// is still outstanding.
				LocalInfoUtil.saveValue(this, "user_date_update", "user_date_update", false);
				isShowHint=false;
				Toast.makeText(SceneDetailNewActivity.this, this.getResources().getString(R.string.set_success_1051), Toast.LENGTH_LONG).show();
				finish();
				return false;
			}
			// 2122 carries "y" or something else; only "y" turns the switch on. It also moves an
			// add screen to "update".
			if (msg.what == 2122) {
				if(myDialog!=null){
					myDialog.dismiss();
				}
				String needPush1 = "" + msg.obj;
				if (needPush1 != null && needPush1.equals("y")) {
					scene_linkage_push_msg.setChecked(true);
				} else {
					scene_linkage_push_msg.setChecked(false);
				}
				if("add".equals(this.type)){
					type = "update";
				}
			}
		}
		return false;
	}
	
	/**
	 * "fail" and replies carrying "repeat_linkagenum" are both shown as a timeout (1111); any
	 * other "linkage_ack" is success (2222), and replies with neither marker are ignored.
	 */
	private void doSaveBack(String bsgMsg) {
		if (bsgMsg.equals("fail")) {
			Message m = new Message();
			m.what = 1111;
			handler.sendMessage(m);
		} else if (bsgMsg.contains("linkage_ack")) {
			if (bsgMsg.contains("repeat_linkagenum")) {
				Message m = new Message();
				m.what = 1111;
				handler.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = 2222;
				handler.sendMessage(m);
			}
		}
	}

	/**
	 * The scene list is rebuilt from the database each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		getSceneDetailData();
		la.notifyDataSetChanged();
		super.onResume();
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
	 * Clears a manual scene's linkage on the host device. With no linkage row the save simply
	 * completes; otherwise every trigger number of every stored detail row is sent as an "unset"
	 * change through the deletelinkage channel.
	 */
	private void deleteScene() {
		LinkageUtil lu = new LinkageUtil();
		LinkageTempModel ltm=new LinkageTempModel();
		String linkageChange="";
		
		LinkageModel linkageModel=LinkageDao.getLinkageBySearch(SceneDetailNewActivity.this,"sceneId='"+sceneId+"'");
		if(linkageModel==null&&"manually".equals(dotype)){
			if (myDialog != null) {
				myDialog.dismiss();
			}
			type  = "update";
			isShowHint=false;
			Toast.makeText(SceneDetailNewActivity.this, this.getResources().getString(R.string.set_success_1051), Toast.LENGTH_LONG).show();
			finish();
			LocalInfoUtil.saveValue(this, "user_date_update", "user_date_update", false);
		}else{
			String linkageNum=linkageModel.getLinkageNum();
			List<LinkageDetailModel> linkageDetails=LinkageDetailDao.getLinkageBySearch(SceneDetailNewActivity.this,"linkageId='"+sceneId+"'");
			LinkageDetailModel LinkageDetailModel1;
			// One LinkageTempModel is reused for each trigger number, filled with "none" values
			// and "unset".
			for (int linkageIndex = 0; linkageIndex < linkageDetails.size(); linkageIndex++) {
				LinkageDetailModel1=linkageDetails.get(linkageIndex);
				String[] trignums=lu.getTrignum(LinkageDetailModel1).split(",");
				for (int trignumIndex = 0; trignumIndex < trignums.length; trignumIndex++) {
					String mac=lu.getMac(LinkageDetailModel1);
					ltm=LinkageUtil.setLinkageTemp(ltm,trignums[trignumIndex],"none","none","none","unset");
					linkageChange=linkageChange+"%"+lu.getLinkageChange(ltm,mac,LinkageDetailModel1.getPwd());
				}
			}
			if(!"".equals(linkageChange)){
				String phoneMac = NetUtil.getMacAddress(SceneDetailNewActivity.this);
				phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
				// The command has the form "wan_phone%%<linkageNum>#<phone
				// mac>%%<changes>%%linkage"; its 2222 reply removes the local linkage rows.
				String cmd="wan_phone%%"+linkageNum+"#"+phoneMac+"%%"+linkageChange.substring(1)+"%%linkage";
				String userJID="@deletelinkage." + CommonMap.XMPPSERVERADDRESS;
				Smart2Thread st2 = new Smart2Thread(cmd, userJID,this,null, this.handler, null,"deletelinkage",minaHandler);
				st2.start();
			}
		}
	}
	
	/**
	 * Rebuilds linakgeCMD from the stored linkage detail rows for the given trigger type, unless a
	 * trigger came back from request 111.
	 */
	private void saveSceneBackTimer(String type){
		if(!isLinkageDetailBack){
			if("timer".equals(type)){			
				linkageDetailModels = LinkageDetailDao.getLinkageBySearch(SceneDetailNewActivity.this, "linkageId='" + sceneId + "'");
				if (linkageDetailModels != null && linkageDetailModels.size() > 0) {
					LinkageUtil lu = new LinkageUtil();				
					LinkageTempModel ltm = new LinkageTempModel();
					String linkageChange = "";			
					LinkageTempModel linkageTemp = LinkageUtil.getLinkageTimer(linkageDetailModels);
					if (linkageTemp != null) {
						String time = linkageTemp.getResult();
						if (time != null && !"".equals(time)) {
							String opentime = time.split(",")[0];
							String repeat = linkageTemp.getRepart();
							// A timer change uses the linkageTrignum, linkageMac and linkagePwd
							// tokens, so doSave fills in the slot and host device chosen at save
							// time; only the start time is sent.
							ltm = LinkageUtil.setLinkageTemp(ltm, linkageTrignum,opentime, "none", repeat, "set");
							linkageChange = linkageChange+ "%"+ lu.getLinkageChange(ltm, linkageMac,linkagePwd);
							if (!isLinkageDetailBack) {
								// The literal equals "wan_phone%%" + linkageNum token + "%%" +
								// changes + "%%" + linkageSendMSG token + "%%linkage", which
								// doSave splits on "%%".
								linakgeCMD = "wan_phone%%%linkageNumForSave%%%"+ linkageChange.substring(1)+ "%%%linkageSendMSGForSave%%%linkage";
							}
						}
					}	
				}
			}else{
				// Non-timer triggers use real values: these local linkageMac and linkagePwd hide
				// the static tokens of the same names, and a stored timer range is added as an
				// extra condition before the trigger's own.
				linkageDetailModels = LinkageDetailDao.getLinkageBySearch(SceneDetailNewActivity.this, "linkageId='" + sceneId + "'");
				if (linkageDetailModels != null && linkageDetailModels.size() >= 1) {
					LinkageDetailModel linkageDetailModel = linkageDetailModels.get(0);
					String linkageMac = "";
					String linkagePwd = "";
					LinkageTempModel ltm = new LinkageTempModel();
					String linkageChange = "";
					LinkageUtil lu = new LinkageUtil();					
					
					LinkageTempModel linkageTempModel=LinkageUtil.getLinkageTimer(linkageDetailModels);
					if (linkageTempModel != null) {
						String time = linkageTempModel.getResult();
						if (time != null && !"".equals(time)) {
							String opentime = time.split(",")[0];
							String closetime = "";
							if(time.split(",").length>1){							
								closetime = time.split(",")[1];
							}	
							String repeat = linkageTempModel.getRepart();
							ltm = LinkageUtil.setLinkageTemp(ltm, linkageTempModel.getTrignum(),opentime, closetime, repeat, "set");
							// The host mac is extracted from the first detail row's mac with the
							// trigger's suffix, and the password is looked up for it.
							linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":timer");
							linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
							linkageChange = linkageChange+ "%"+ lu.getLinkageChange(ltm, linkageMac,linkagePwd);
						}
					}					
					if("body".equals(type)){
						linkageTempModel=LinkageUtil.getLinkageBodyInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":body");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("hum".equals(type)){
						linkageTempModel=LinkageUtil.getLinkageHumInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":hum");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("lum".equals(type)){
						linkageTempModel=LinkageUtil.getLinkageLumInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":lum");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("temp".equals(type)){
						linkageTempModel=LinkageUtil.getLinkageTempInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":temp");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("magnetometer".equals(type)){
						linkageTempModel=LinkageUtil.getMagnetometer1Info(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":mc");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("deviceState".equals(type)){
						linkageTempModel=LinkageUtil.getDeviceStateInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":deviceState");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("rf".equals(type)){
						linkageTempModel=LinkageUtil.getDoorBellInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":rf");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}
					if("plc".equals(type)){
						linkageTempModel=LinkageUtil.getPlcInfo(linkageDetailModels);
						linkageMac = LinkageUtil.getMac(linkageDetailModel.getMac(),":plc");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}

					if("doorbell".equals(type)){
						linkageTempModel=LinkageUtil.getPlcInfo(linkageDetailModels);
						String mac = linkageDetailModel.getMac();
						if (mac.contains(":doorBell")) {
							mac = mac.replaceAll(":doorBell", ":doorbell");
						}
						linkageMac = LinkageUtil.getMac(mac,":doorbell");
						linkagePwd = DataUtil.getDevicePWD(SceneDetailNewActivity.this, linkageMac);
					}


					LinkageTempModel ltm1=new LinkageTempModel();
					String repeat = "";
					String val1 = "";
					String val2 = "";
					// Version-9 devices send stored shortAddress, val1 and val2; null, empty or
					// "y" become "none".
					DeviceModel dm = DeviceDao.getDeviceByMac(this, linkageMac);
					if (dm != null && dm.getVersion() == 9) {
						repeat = linkageDetailModels.get(0).getShortAddress();
						val1 = linkageDetailModels.get(0).getVal1();
						val2 = linkageDetailModels.get(0).getVal2();
						
						if(val1 == null || "".equals(val1) || "y".equals(val1)){
							val1 = "none";
						}
						if(val2 == null || "".equals(val2) || "y".equals(val2)){
							val2 = "none";
						}
						if(repeat == null || "".equals(repeat) || "y".equals(repeat)){
							repeat = "none";
						}
						
						// Threshold text keeps only the number: "大于25°C" splits to "25°C" and then
						// to "25", and the humidity branch cuts at '%' the same way.
						if("temp".equals(type)){
							int length = val1.split("大于").length;
							val1 = val1.split("大于")[length - 1];
							length = val1.split("小于").length;
							val1 = val1.split("小于")[length - 1].split("°C")[0];
							length = val2.split("大于").length;
							val2 = val2.split("大于")[length - 1];
							length = val2.split("小于").length;
							val2 = val2.split("小于")[length - 1].split("°C")[0];
							ishum = 1;
						}else if("hum".equals(type)){
							int length = val1.split("大于").length;
							val1 = val1.split("大于")[length - 1];
							length = val1.split("小于").length;
							val1 = val1.split("小于")[length - 1].split("%")[0];
							length = val2.split("大于").length;
							val2 = val2.split("大于")[length - 1];
							length = val2.split("小于").length;
							val2 = val2.split("小于")[length - 1].split("%")[0];
							ishum = 2;
						}
						
						if(ishum == 2){
							LogUtil.logMsg(this, "addcj== linkage_detail = "+linkage_detail.getText().toString()+" getTrignum = "+linkageTempModel.getTrignum());
							ltm1 = LinkageUtil.setLinkageTemp(ltm1, linkageTempModel.getTrignum(),val1,val2,repeat,"set");
						}else{
							ltm1 = LinkageUtil.setLinkageTemp(ltm1, linkageTempModel.getTrignum(),val1,val2,repeat,"set");
						}
					} else {
						// Other devices send only the parsed result as val1, with "none" for val2
						// and repeat.
						val1 = linkageTempModel.getResult();
						if(val1 == null || "".equals(val1) || "y".equals(val1)){
							val1 = "none";
						}
						if("temp".equals(type)){
							int length = val1.split("大于").length;
							val1 = val1.split("大于")[length - 1];
							length = val1.split("小于").length;
							val1 = val1.split("小于")[length - 1].split("°C")[0];
							ishum = 1;
						}else if("hum".equals(type)){
							int length = val1.split("大于").length;
							val1 = val1.split("大于")[length - 1];
							length = val1.split("小于").length;
							val1 = val1.split("小于")[length - 1].split("%")[0];
							ishum = 2;
						}
						if(ishum == 2){
							LogUtil.logMsg(this, "addcj== linkage_detail = "+linkage_detail.getText().toString()+" getTrignum = "+linkageTempModel.getTrignum());
							// For humidity the trigger number is derived from the displayed detail
							// text by Trignum, not taken from the stored row.
							ltm1 = LinkageUtil.setLinkageTemp(ltm1, Trignum(""+linkage_detail.getText().toString()),val1,"none","none","set");
						}else{
							ltm1 = LinkageUtil.setLinkageTemp(ltm1, linkageTempModel.getTrignum(),val1,"none","none","set");
						}						
					}
					linkageChange = linkageChange+ "%"+ lu.getLinkageChange(ltm1, linkageMac,linkagePwd);
					if (!isLinkageDetailBack) {
						LogUtil.logMsg(this, "addcj== linkageNum = "+linkageNum+" linkageSendMSG = "+linkageSendMSG);
						linakgeCMD = "wan_phone%%%linkageNumForSave%%%"+ linkageChange.substring(1)+ "%%%linkageSendMSGForSave%%%linkage";
					}
				}else{
					if(myDialog!=null){
						myDialog.dismiss();
					}
				}
			}
		}
	}


	/**
	 * Returns "8" when the text contains '%' and "小于", "7" for other text containing '%', and ""
	 * when there is no '%'.
	 */
	private String  Trignum(String str){
		if (str.contains("%")) {
			if (str.contains("大于")) {
				str = "7";
			} else if (str.contains("小于")) {
				str = "8";
			} else {
				 str = "7";
			}
		}else{
			str = "";
		}
		return str;
	}
	
	/**
	 * Back deletes an add-mode scene that already has a row, finishes, and still passes the key to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ("add".equals(this.type)) {
				if (sceneId != null && !"".equals(sceneId)) {
					SceneDao.deleteSceneById(this, Integer.parseInt(sceneId));
					SceneDao.deleteSceneDetailBySceneId(this, "sceneId="+ Integer.parseInt(sceneId));
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * In update mode, rebuilds linakgeCMD for the current dotype; at most one branch matches,
	 * since dotype holds one value.
	 */
	private void saveBack() {
		if ("update".equals(this.type)) {
			if ("timer".equals(dotype)) {
				saveSceneBackTimer("timer");
			}if("body".equals(dotype)){
				saveSceneBackTimer("body");
			}if("temp".equals(dotype)){
				saveSceneBackTimer("temp");
			}if("hum".equals(dotype)){
				saveSceneBackTimer("hum");
			}if("lum".equals(dotype)){
				saveSceneBackTimer("lum");
			}if("magnetometer".equals(dotype)){
				saveSceneBackTimer("magnetometer");
			}if("deviceState".equals(dotype)){
				saveSceneBackTimer("deviceState");
			}if("rf".equals(dotype)){
				saveSceneBackTimer("rf");
			}if("plc".equals(dotype)){
				saveSceneBackTimer("plc");
			}if("doorbell".equals(dotype)){
				saveSceneBackTimer("doorbell");
			}

		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isActivityOpen = true;
	}
	
	/**
	 * Marks the screen closed so later Handler messages are ignored, and closes any progress
	 * dialog still showing.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isActivityOpen = false;
		if(myDialog!=null){
			myDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		if (SceneDetailNewActivity_2 == this) {
			SceneDetailNewActivity_2 = null;
		}
		super.onDestroy();
	}


}
