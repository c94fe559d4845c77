/*
 * Lists the phone's stored devices from the local database and opens the right control screen once
 * a tapped device answers a status check. Tapping a row saves the row's fields and the device
 * record in shared fields, then sends a check either directly through Smart1Thread or over MINA
 * plus XMPP, with a 5-second progress dialog as a timeout. Replies reach doReceive, receiveMsg and
 * XmppConnectionEvent, which pass them to doBack; doBack updates the database and posts codes to
 * the handler. On the UI thread, the handler refreshes the list or picks an activity by device
 * version, but only while isActivityOpen is set between onStart and onStop. Long-pressing a row
 * deletes the device and every record tied to its MAC.
 */
package com.brilavel.smartknorns.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.DeviceDetailMulActivity;
import com.brilavel.smartknorns.activity.DeviceDetailPovosActivity;
import com.brilavel.smartknorns.activity.KlightActivity;
import com.brilavel.smartknorns.activity.PlcMainActivity;
import com.brilavel.smartknorns.activity.doorbell.DoorbellMainActivity;
import com.brilavel.smartknorns.activity.healthpot.HealthPotActivity;
import com.brilavel.smartknorns.activity.FoxconnMainActivity;
import com.brilavel.smartknorns.activity.snj.SNJMainActivity;
import com.brilavel.smartknorns.adapter.DeviceListExpandableAdapter;
import com.brilavel.smartknorns.base.BaseFragment;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DialogUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.DevicePluginDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.RefreshFoxconnEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * MinaHandler is built with this fragment for both of its listener arguments, so MINA replies come
 * back through receiveMsg and timeouts come back through doWhenTimeOut.
 */
public class DeviceFragment extends BaseFragment implements MinaListener,
		MinaResponseTimeOutListener, MinaSSLReceiveListener  {
	/**
	 * The what code doBack uses for replies ending in getDoorbellNode_resp; the handler answers it
	 * by opening the doorbell screen.
	 */
	private static final int DOORBELL_NODE_CHECK = 8956;
	private ListView devicelist;
	/**
	 * Row maps shared by reference with the adapter. loadListData and UpdateUiThread change the
	 * contents in place and never reassign the field, so the adapter only needs
	 * notifyDataSetChanged. Each row has the keys isNew, status, pwd, port, mac, title and
	 * versionK.
	 */
	private List<Map<String, Object>> list = new ArrayList<>();

	private SuperProgressDialog progressDialog;
	private MinaUtil mu;
	private MinaHandler minaHandler;

	/**
	 * The device last tapped, read back when replies and timeouts arrive; it is null until the
	 * first tap, which is why the timeout paths check it.
	 */
	private DeviceModel currentDeviceModel;

    /**
     * Two group titles handed to the expandable adapter; onCreate fills them from string
     * resources.
     */
    List<String> groupList = new ArrayList<String>();// 父项Item数据集合
    private DeviceListExpandableAdapter deviceAdapter = null;
	
	private FragmentActivity context = null;
	private Handler handler = null;
	/**
	 * The phone's MAC in lower case with '-' separators, e.g. "AA:BB:CC" becomes "aa-bb-cc". It is
	 * the sender field of outgoing commands and the prefix of the friend key sent in saveFriends
	 * and deleteFriends.
	 */
	private String phoneMac;

	private SharedPreferences sp;
	private FinalDb db = null;

	private int the_group_expand_position = -1;
	private int count_expand = 0;
	private Map<Integer, Integer> ids = new HashMap<>();
	private LinearLayout view_flotage = null;
	private TextView topGroupText = null;
	
	/**
	 * Copied from the tapped row and read later by the handler when the reply arrives. A second
	 * tap before a reply therefore changes which device the reply is applied to.
	 */
	String mac="",pwd="",port="",versionK="";
	private UpdateUiThread updateUiThread = null;
	
	private int indicatorGroupHeight;

	private PopupWindow dialogPop;

	/**
	 * Set in onStart and cleared in onStop; the handler opens screens or shows timeouts for arg1
	 * 111 and 112 only while it is true.
	 */
	private boolean isActivityOpen;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		context = getActivity();
		// Built before any command, because the long-press delete, checkFriendsStatus and the
		// click handler all embed phoneMac.
		phoneMac = NetUtil.getMacAddress(context).replaceAll(":", "-")
				.toLowerCase();
		minaHandler = new MinaHandler(this, this);

		groupList.clear();
        groupList.add(getResources().getString(R.string.smartplugE2));
        groupList.add(getResources().getString(R.string.smartplugE));
		db = FinalDb.create(context);
		initHandler();
		// Registers by method name, so EventBus delivers XmppConnectionEvent objects to the public
		// method of the same name below; onDestroy unregisters it.
		EventBus.getDefault().register(this,"XmppConnectionEvent",XmppConnectionEvent.class);
		initSocketThread();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View parent = inflater.inflate(R.layout.device_list, container, false);
		devicelist = (ListView) parent.findViewById(R.id.devicelist);
		// The adapter gets groupList and list themselves, so later in-place changes to list show
		// up after a notify.
		deviceAdapter = new DeviceListExpandableAdapter(context, groupList,list);
		List<DevicePluginModel> pluginModels = db.findAll(DevicePluginModel.class);
		deviceAdapter.setPlugModels(pluginModels);
		// What code 1 only calls notifyDataSetChanged; at this point list may still be empty until
		// the delayed load below runs.
		handler.sendEmptyMessage(1);
		new View(context);
		devicelist.setAdapter(deviceAdapter);
		// 操作ListView的点击事件
		devicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
									long arg3) {
				// arg2 is used as an index into list, so the rows the ListView shows must be in
				// the same order as list, which loadListData sorts.
				mac = list.get(arg2).get("mac").toString();
				pwd = (String) list.get(arg2).get("pwd");
				port = list.get(arg2).get("port").toString();
				versionK = list.get(arg2).get("versionK").toString();

				// Flag "old" makes loadListData report isNew "false" for this device from now on.
				currentDeviceModel = DeviceDao.getDeviceByMac(context, mac);

				currentDeviceModel.setFlag("old");
				db.update(currentDeviceModel);
				int count = ShortcutDao.getShortcutCountByDeviceid(context,
						currentDeviceModel.getId());

				// A device gets at most one shortcut from here. orderNo is the current shortcut
				// count, so with 3 shortcuts the new one gets orderNo 3 and goes to the end.
				if (count == 0) {
					ShortCutModel cutModel = new ShortCutModel();
					cutModel.setIcon(DataUtil.getIcon(currentDeviceModel
							.getVersion()));
					cutModel.setIsOn("open");
					cutModel.setIsOnline(1);
					int orderNo = ShortcutDao.getShortcutCount(context);
					cutModel.setOrderNo(orderNo);
					cutModel.setRelatedid(currentDeviceModel.getId());
					cutModel.setShortcutType("device");
					cutModel.setDeviceMac(mac);
					cutModel.setTitle(MulDeviceUtil.getMulDeviceTitle(currentDeviceModel,""));
					db.save(cutModel);
				}

				// If no reply dismisses the dialog within 5000 ms, the listener marks the device
				// and its shortcut offline, reloads the rows and shows a timeout toast.
				progressDialog = ShowDialogUtil.showSuperProgressDiaglog(
						getActivity(), getResources().getString(R.string.title_alert),
						getResources().getString(R.string.loading), 5000,
						new SuperProgressDialog.OnTimeOutListener() {
							@Override
							public void onTimeOut(SuperProgressDialog dialog) {
								currentDeviceModel.setIsOnline(0);
								db.update(currentDeviceModel);
								ShortCutModel cModel = ShortcutDao
										.getDeviceShortcut(getActivity(), mac);
								if (cModel != null) {
									cModel.setIsOnline(0);
									db.update(cModel);
								}
								loadListData();
								handler.sendEmptyMessage(1);
								Toast.makeText(getActivity(),
										getResources().getString(R.string.timeout),
										Toast.LENGTH_LONG).show();
							}
						});
				DeviceModel model1 = DeviceDao.getDeviceByMac(context, mac);
				// checkMac result 1 selects the direct check path. An empty or null stored
				// password becomes "nopassword", giving e.g.
				// "wan_phone%<mac>%nopassword%check%request". Smart1Thread reports back through
				// handler, and its boolean says whether the device is in direct mode.
				if (DataUtil.checkMac(getContext(), mac) == 1) {
					pwd = model1.getPassword();
					if (pwd == null || pwd.equals("")) {
						pwd = "nopassword";
					}
					String cmd = "wan_phone%" + mac + "%" + pwd
							+ "%check%request";
					boolean b = false;
					if (DataUtil.isDirect(getActivity(), model1.getMac())) {
						b = true;
					}
					Smart1Thread st = new Smart1Thread(cmd, "", "", handler,
							45398, b, context);
					st.start();
				} else {
					// Relay path. First it tells the server about the "phoneMac_mac" pair without
					// waiting for an answer, and a failure there is only printed. Then it sends
					// the auth request over XMPP.
					String msg = phoneMac + "_" + mac;

					try {
						MinaUtil.sendMsgWithNoResponse(
								minaHandler,
								"saveFriends:"
										+ EncryptUtil.minaEncode(msg));
					} catch (Exception e1) {

						e1.printStackTrace();
					}
					String userid = LocalInfoUtil.getValueFromSP(getActivity(),
							"userinfo", "userid");
					String address = "xx@getAuthState.relayhost.example";
					String message = "wan_phone%" + mac + "%" + userid
							+ "%relay_auth_req";
					// Version 9 asks with relay_kit_req instead of relay_auth_req; both carry the
					// stored userid rather than the password.
					if (model1.getVersion() == 9) {
						message = "wan_phone%" + mac + "%" + userid
								+ "%relay_kit_req";
					}
					// In direct mode or without a network, the request becomes a password check,
					// and version 70 replaces it with a trans_req command whose sender is
					// phoneMac.
					if (DataUtil.isDirect(getActivity(), mac)
							|| !NetUtil.isNetConnect()) {
						message = "wan_phone%" + mac + "%" + pwd
								+ "%check%relay";
						if (model1.getVersion() == 70) {

							message = "wan_phone%" + phoneMac + "%"
									+ model1.getPassword() + "%F1D101E2A5FA%trans_req";
						}
					}
					// The reply is tagged "getAuthState"; replies ending in relay_auth_rsp reach
					// doBack, which sets the handler code.
					XMPPUtil.getInstance(context).sendEncodeMessage(address,
							message, getActivity(), handler, "", model1,
							"getAuthState", minaHandler);
				}
			}
		});
		// Rows without a content description are ignored, because the MAC to delete comes from the
		// row view. Returning true consumes the press, so the short-click check does not also
		// start.
		devicelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg1.getContentDescription() != null) {
					final String mac = arg1.getContentDescription().toString();
					new AlertDialog.Builder(context)
							.setTitle(
									getActivity().getResources().getString(
											R.string.confirm_title))
							.setMessage(
									getActivity().getResources().getString(
											R.string.delete_selected_devices_1312))
							.setPositiveButton(
									getActivity().getResources().getString(
											R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// While online, the server is told to drop the friend
											// pair. Offline, needUpdateFriends is set to "yes" in
											// the initInfo preferences instead, so the change can
											// be sent later.
											if (NetUtil.isNetConnect()) {
												String msg = phoneMac + "_"
														+ mac;

												try {
													MinaUtil.sendMsgWithNoResponse(
															new MinaHandler(),
															"deleteFriends:"
																	+ EncryptUtil
																	.minaEncode(msg));
												} catch (Exception e) {

													e.printStackTrace();
												}
											} else {
												LocalInfoUtil.saveValue(
														getActivity(),
														"initInfo",
														"needUpdateFriends",
														"yes");
											}
											// Local records go in this order: device shortcuts,
											// plugin shortcuts, the device row, plugin rows, child
											// nodes and remote controls. Then the list is reloaded
											// and redrawn.
											ShortcutDao
													.deleteShortcutByDevicemac(
															context, mac);
											ShortcutDao
													.deletePluginByDeviceMac(
															context,mac);
											DeviceDao.deleteDeviceByMac(
													context, mac);
											DevicePluginDao
													.deleteAllByMac(
														getActivity(),
														mac);
											DeviceNodeDao
													.deleteDeviceNodeByDeviceMac(
															context, mac);
											RemoteControlDao
													.deleteByMac(
															context, mac);
											loadListData();
											handler.sendEmptyMessage(1);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									null).show();
				}
				return true;
			}
		});
		// 延时初始化adapter
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The first load runs 100 ms after the view is created and also closes any
				// progress dialog left open at that point.
				loadListData();
				deviceAdapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}, 100);
		
		return parent;
	}

	@Override
	public void onResume() {
		if (progressDialog != null && progressDialog.isShowing()) {

		}

		// Online, the list is refreshed when the getfriend reply (friend_ack) reaches doBack.
		// Offline, it is rebuilt from the database right away.
		if (NetUtil.isNetConnect()) {
			checkFriendsStatus();
		} else {
			loadListData();
			handler.sendEmptyMessage(1);
		}
		super.onResume();
	}

	// 规则实现Comparator接口的compare方法
	class ComparatorUser implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			// Orders by version compared as text, then by name. Version 10 sorts before version 9,
			// because "10" < "9" character by character.
			DeviceModel dm1 = (DeviceModel) arg0;
			DeviceModel dm2 = (DeviceModel) arg1;

			String ver1 = dm1.getVersion() + "";
			String ver2 = dm2.getVersion() + "";
			int flag = ver1.compareTo(ver2);

			if (flag == 0) {
				flag = (dm1.getName()).compareTo(dm2.getName());
			}

			return flag;
		}

	}

	private List<DeviceModel> sort(List<DeviceModel> devicelist) {
		// Collections.sort reorders the caller's list in place; the returned list is a new list in
		// the same order.
		List<DeviceModel> resList = new ArrayList<>();

		ComparatorUser comparator = new ComparatorUser();
		Collections.sort(devicelist, comparator);
		for (DeviceModel dm : devicelist) {
			resList.add(dm);
		}
		return resList;
	}

	private static String sqlString(String value) {
		// Quotes and escapes a value for a SQL where clause, e.g. O'Neil becomes 'O''Neil'. A null
		// value becomes the quoted text 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private void loadListData() {
		// Rows are built in a temporary list and swapped into list only at the end, so list is
		// never half-filled. Callers still have to notify the adapter, usually with handler code
		// 1.
		List<Map<String, Object>> templist = new ArrayList<>();

		long second = (new Date()).getTime();
		List<DeviceModel> devicelist = DeviceDao.getDeviceList(getActivity());
		for (DeviceModel model : devicelist) {
			long se = model.getTime();
			if (second - se > 10000L) {
				if ("new".equals(model.getFlag())) {
				}

			}
		}

		LocalInfoUtil.getValueFromSP(getActivity(), "userinfo",
				"userid");
		for (DeviceModel model : sort(devicelist)) {
			HashMap<String, Object> map = new HashMap<>();
			// isNew is "true" only for the exact flag "new". status is "offline" for isOnline 0
			// and "online" for any other value.
			if ("new".equals(model.getFlag())) {
				map.put("isNew", "true");
			} else {
				map.put("isNew", "false");
			}
			if (model.getIsOnline() == 0) {
				map.put("status", "offline");
			} else {
				map.put("status", "online");
			}
            map.put("pwd", model.getPassword());
            map.put("shareFlag", model.getShareFlag());
            map.put("port", model.getPort());
            map.put("mac", model.getMac());
			map.put("title", MulDeviceUtil.getMulDeviceTitle(model,""));
			map.put("versionK", model.getVersion());
			templist.add(map);
		}
		list.clear();
		list.addAll(templist);

	}
	private void initSocketThread() {

	}
	private void initHandler() {
		// One Bundle shared by every message the handler handles. Values put for one device stay
		// in it and are overwritten by the next reply's values.
		final Bundle bundle = new Bundle();
		// Built in onCreate, so the handler runs on the main thread and can touch views. The first
		// three branches return once they start an activity; the others are checked one after
		// another on what and arg1.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 32131 is posted by XmppConnectionEvent for messages ending in "wack" and
				// opens PlcMainActivity for the current device.
				if (msg.what == 32131) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Intent intent = new Intent(getActivity(),
							PlcMainActivity.class);
					intent.putExtra("mac", currentDeviceModel.getMac());
					getActivity().startActivity(intent);
					return;
				} else if (msg.what == 32132
						|| ("" + msg.obj).endsWith("trans_rsp")) {
					String s = "" + msg.obj;


					String backMsg = "" + msg.obj;

					Intent intent = null;
					Bundle bundle = new Bundle();
					bundle.putString("mac", currentDeviceModel.getMac());
					bundle.putString("backMsg", backMsg);
					if (backMsg.contains("D101")) {
						intent = new Intent(context, SNJMainActivity.class);
					} else if (backMsg.contains("D102")) {
						intent = new Intent(context, HealthPotActivity.class);
					}
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
					return;
				}else if(msg.what == DOORBELL_NODE_CHECK){
					Intent intent = new Intent(getActivity(),DoorbellMainActivity.class);
					String s = "" + msg.obj;
					String backMsg = (String) msg.obj;
					if(backMsg.endsWith("getDoorbellNode_resp")){
						String data = backMsg.split("%")[3];//产品唯一标识#id号#功能部件#功能部件#电池电量。getDoorbellNode_resp#1a9e760a25bf#1a9e760a25bf0xxxx#ffffffff#ffffffff#online#d4c9?no_node
						ArrayList<DoorbellNodeModel> list = new ArrayList<>();
						// Field 3 of the reply holds '#'-separated entries. "no_node" yields an
						// empty list and entries equal to "ffffffff" are skipped. Each node id is
						// the bare entry, as the doorbell screens read it (they add the MAC for
						// the stored row).
						if(!"no_node".equals(data)){
							for(int i = 0; i < data.split("#").length;i++){
								if(!"ffffffff".equals(data.split("#")[i])){
									list.add(new DoorbellNodeModel(data.split("#")[i],false));
								}
							}
						}
						intent.putExtra("doorbell_nodes",list);
						intent.putExtra("mac",currentDeviceModel.getMac());
					}
					startActivity(intent);
				}
				if (msg.what == 1) {
					deviceAdapter.notifyDataSetChanged();
				}
				// Code 400 comes from doBack when the auth reply says offline: it shows the
				// offline popup and redraws from the database.
				if (msg.what == 400) {
					showOffLineDialog();
					loadListData();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					deviceAdapter.notifyDataSetChanged();
				}
				// Code 401 comes from doBack for a noauth reply: it removes the device's shortcut
				// and tells the user the device is not authorized.
				if (msg.what == 401) {

					loadListData();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					deviceAdapter.notifyDataSetChanged();

					int shortcutCount = ShortcutDao
							.getShortcutCountByDeviceid(context,
									currentDeviceModel.getId());
					if (shortcutCount != 0) {
						ShortcutDao.deleteShortcutByDevicemac(context,
								currentDeviceModel.getMac());
					}
					new AlertDialog.Builder(
							new ContextThemeWrapper(getActivity(),
									R.style.NiceAlertDialog))
							.setTitle(
									getActivity()
											.getResources()
											.getString(R.string.control_authority_313))
							.setMessage(
									context.getResources()
											.getString(
													R.string.unauthorized_access_to_device_314))
							.setPositiveButton(null, null)
							.setNegativeButton(
									context.getResources().getString(R.string.auto_ok),
									null).show();
				}
				// arg1 111 is set by doBack for auth replies that are neither noauth nor offline;
				// reply fields are split on '%'.
				if (isActivityOpen && msg.arg1 == 111) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					String backString = msg.obj.toString();
					// A "retry" answer for a device on the direct check path asks for a password,
					// saves it on the device row and sends the check again with it.
					if (backString.contains("retry")
							&& DataUtil.checkMac(getContext(), mac) == 1) {
						final EditText inputPassword = new EditText(
								getActivity());
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(
								getActivity().getResources().getString(
										R.string.enter_password_96))
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(inputPassword)
								.setNegativeButton(
										getResources().getString(R.string.cancel),
										null);
						builder.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String password = inputPassword
												.getText().toString();
										pwd = password;
										String cmd = "wan_phone%" + mac + "%"
												+ password + "%check%request";
										DeviceModel model = DeviceDao
												.getDeviceByMac(context, mac);
										model.setPassword(password);
										db.update(model);
										boolean b = false;
										if (model != null
												&& model.getIsDirect() == 1) {
											b = true;
										}
										Smart1Thread st = new Smart1Thread(cmd,
												"", "", handler, 45398, b,
												context);
										st.start();

									}
								});
						builder.show();
						return;
					}
					// Fewer than four fields means no status can be taken. For
					// ["wan_phone","m","open","on#1",...] the status is "open", or "on" when the
					// device is in direct mode (first '#' part of field 3).
					String[] arr = backString.split("%");
					if (arr.length < 4) {
						return;
					}
					String status = arr[2];
					if (DataUtil.isDirect(getActivity(), mac)) {
						status = arr[3].split("#")[0];
					}

					// A valid reply marks the device and its shortcut online and stores the status
					// before any screen opens.
					DeviceModel deviceModel = DeviceDao.getDeviceByMac(context,
							mac);
					deviceModel.setIsOnline(1);
					deviceModel.setStatus(status);
					db.update(deviceModel);
					ShortCutModel dModel = ShortcutDao.getDeviceShortcut(
							getActivity(), mac);
					if (dModel != null) {
						dModel.setIsOnline(1);
						db.update(dModel);
					}

					// For version 9, the status is split on '#'. The first part lists
					// '&'-separated built-in modules; each later part describes a child node as
					// type&long&short[&state[&Base64 name]].
					if (deviceModel.getVersion() == 9) {// 复合式
						String deviceState = status;//  nl_zigbee&AA#mc_zigbee&ABC#&DEF
						String deviceMac = mac;

						Context appContext = context;
						String[] nodes = deviceState.split("#");
						List<DeviceNodeModel> dnms = DeviceNodeDao
								.findDeviceNodeByMac(appContext, deviceMac);
						// Each module flag starts true and is cleared only when the module appears
						// in the first part; modules that stay flagged are deleted below.
						boolean hasNodeInBack = false;
						boolean needDeleteNlNode = true;
						boolean needDeleteRfNode = true;
						boolean needDeleteIrNode = true;
						// A status starting with '#' has an empty first part, so no modules are
						// recorded and all three module rows are removed.
						if(!deviceState.startsWith("#")){
							String[] plugNodes = nodes[0].split("&");


							for (int j = 0; j < plugNodes.length; j++) {
								String plugNode = plugNodes[j];
								// A module row is created only if none exists; the module name is
								// used as both addresses, and that name is what the module's
								// shortcut carries as pluginMac.
								if ("nl_module".equals(plugNode)) {
									needDeleteNlNode = false;
									DeviceNodeModel findModel = DeviceNodeDao
											.findDeviceNodeByMacAndNodeType(
													appContext, deviceMac, plugNode);
									if (findModel == null) {
										DeviceNodeModel dnm = new DeviceNodeModel();
										dnm.setMac(deviceMac);
										dnm.setNodeType(plugNode);
										dnm.setNodeLongAdress(plugNode);
										dnm.setNodeShortAdress(plugNode);
										dnm.setIsShowInShortcut(false);
										dnm.setNodeName(appContext.getResources()
												.getString(R.string.colorful_light_1263));
										DeviceNodeDao.saveDeviceNode(appContext,
												dnm);
									}

								}
								if ("ir_module".equals(plugNode)) {
									needDeleteIrNode = false;
									DeviceNodeModel findModel = DeviceNodeDao
											.findDeviceNodeByMacAndNodeType(
													appContext, deviceMac, plugNode);
									if (findModel == null) {
										DeviceNodeModel dnm = new DeviceNodeModel();
										dnm.setMac(deviceMac);
										dnm.setNodeType(plugNode);
										dnm.setNodeLongAdress(plugNode);
										dnm.setNodeShortAdress(plugNode);
										dnm.setIsShowInShortcut(false);
										dnm.setNodeName(appContext.getResources()
												.getString(R.string.ir_plug_158));
										DeviceNodeDao.saveDeviceNode(appContext,
												dnm);
									}
								}
								if ("rf_module".equals(plugNode)) {
									needDeleteRfNode = false;
									DeviceNodeModel findModel = DeviceNodeDao
											.findDeviceNodeByMacAndNodeType(
													appContext, deviceMac, plugNode);
									if (findModel == null) {
										DeviceNodeModel dnm = new DeviceNodeModel();
										dnm.setMac(deviceMac);
										dnm.setNodeType(plugNode);
										dnm.setNodeLongAdress(plugNode);
										dnm.setNodeShortAdress(plugNode);
										dnm.setIsShowInShortcut(false);
										dnm.setNodeName(appContext.getResources()
												.getString(R.string.rf_remote_control_159));
										DeviceNodeDao.saveDeviceNode(appContext,
												dnm);
									}
								}
							}
						}
						// Removing a module also removes shortcuts whose pluginMac equals the
						// module's stored long address.
						if (needDeleteNlNode) {
							DeviceNodeModel dnmsInLocal = DeviceNodeDao
									.findDeviceNodeByMacAndNodeType(appContext,
											deviceMac, "nl_module");
							if (dnmsInLocal != null) {
								DeviceNodeDao.deleteDeviceNodeModel(appContext,
										dnmsInLocal);
								ShortcutDao.deleteShortcutByWhere(appContext,
										"deviceMac=" + sqlString(deviceMac)
												+ " and pluginMac="
												+ sqlString(dnmsInLocal.getNodeLongAdress()));
							}
						}
						if (needDeleteRfNode) {
							DeviceNodeModel dnmsInLocal = DeviceNodeDao
									.findDeviceNodeByMacAndNodeType(appContext,
											deviceMac, "rf_module");
							if (dnmsInLocal != null) {
								DeviceNodeDao.deleteDeviceNodeModel(appContext,
										dnmsInLocal);
								ShortcutDao.deleteShortcutByWhere(appContext,
										"deviceMac=" + sqlString(deviceMac)
												+ " and pluginMac="
												+ sqlString(dnmsInLocal.getNodeLongAdress()));
							}
						}
						if (needDeleteIrNode) {
							DeviceNodeModel dnmsInLocal = DeviceNodeDao
									.findDeviceNodeByMacAndNodeType(appContext,
											deviceMac, "ir_module");
							if (dnmsInLocal != null) {
								DeviceNodeDao.deleteDeviceNodeModel(appContext,
										dnmsInLocal);
								ShortcutDao.deleteShortcutByWhere(appContext,
										"deviceMac=" + sqlString(deviceMac)
												+ " and pluginMac="
												+ sqlString(dnmsInLocal.getNodeLongAdress()));
							}
						}
						// Node parts exist only when the status does not end with '#'. For
						// "mc_zigbee&ABC&12", the type is mc_zigbee, long address ABC, short
						// address 12 and state "online". A fourth and fifth field set the state
						// and a Base64-encoded name.
						if (!deviceState.endsWith("#")) {
							for (int i = 1; i < nodes.length; i++) {
								hasNodeInBack = true;
								String longAddress = nodes[i].split("&")[1];
								String shortAddress = nodes[i].split("&")[2];
								String state = "online";
								if (nodes[i].split("&").length > 3) {
									state = nodes[i].split("&")[3];
								}
								DeviceNodeModel dnm = DeviceNodeDao
										.findDeviceNodeByLongAddress(appContext,
												deviceMac, longAddress);
								if (dnm == null) {
									dnm = new DeviceNodeModel();
									dnm.setMac(deviceMac);
									dnm.setNodeType(nodes[i].split("&")[0]);
									dnm.setNodeLongAdress(longAddress);
									dnm.setNodeShortAdress(shortAddress);
									dnm.setState(state);
									dnm.setIsShowInShortcut(false);
									// A new node without an encoded name gets a default name by
									// type; types not listed here are saved with no name.
									if (nodes[i].split("&").length > 4 && !"".equals(nodes[i].split("&")[4])) {
										if (nodes[i].split("&").length > 4) {
											String name = new String(
													Base64Util
															.decode(nodes[i]
																	.split("&")[4]));
											dnm.setNodeName(name);
										}
									} else {
										if (dnm.getNodeType().equals("mc_zigbee")) {
											dnm.setNodeName(appContext
													.getResources()
													.getString(
															R.string.doormagnet_sensing_90));
										} else if (dnm.getNodeType().equals(
												"rt_zigbee")) {
											dnm.setNodeName(appContext
													.getResources()
													.getString(
															R.string.body_sensing_88));
										} else if (dnm.getNodeType().equals(
												"tp_zigbee")) {
											dnm.setNodeName(appContext
													.getResources()
													.getString(
															R.string.huni_node_163));
										} else if (dnm.getNodeType().equals(
												"nl_zigbee")) {
											dnm.setNodeName(appContext
													.getResources()
													.getString(
															R.string.colorful_light_1263));
										}
										else if (dnm.getNodeType().equals(
												"minik_zigbee")) {
											dnm.setNodeName(appContext
													.getResources()
													.getString(
															R.string.mini_module));
										}
                                        else if (dnm.getNodeType().equals(
                                                "smartlock_zigbee")) {
                                            dnm.setNodeName(appContext
                                                    .getResources()
                                                    .getString(
                                                            R.string.smartlock_module));
                                        }
									}
									DeviceNodeDao.saveDeviceNode(appContext,
											dnm);
								} else {
									// Known nodes keep their type and keep their name unless the
									// reply carries a new one; short address and state are always
									// refreshed.
									dnm.setNodeShortAdress(shortAddress);
									dnm.setState(state);
									if (nodes[i].split("&").length > 4 && !"".equals(nodes[i].split("&")[4])) {
										String name = new String(
												Base64Util
														.decode(nodes[i]
																.split("&")[4]));
										dnm.setNodeName(name);
									}
									DeviceNodeDao.updateDeviceNode(
											getActivity(), dnm);
								}
							}

							// Local nodes whose long address is missing from the reply are deleted
							// with their shortcuts; nl_module rows are left alone here.
							for (int j = 0; j < dnms.size(); j++) {
								boolean needDeleteLocal = true;
								DeviceNodeModel dnmsInLocal = dnms.get(j);
								if ("nl_module".equals(dnmsInLocal.getNodeType())) {
									continue;
								}
								for (int i = 1; i < nodes.length; i++) {
									String backLongAddress = nodes[i].split("&")[1];
									if (dnmsInLocal.getNodeLongAdress().equals(
											backLongAddress)) {
										needDeleteLocal = false;
										break;
									}
								}
								if (needDeleteLocal) {
									DeviceNodeDao.deleteDeviceNodeModel(appContext,
											dnmsInLocal);
									ShortcutDao.deleteShortcutByWhere(appContext,
											"deviceMac=" + sqlString(deviceMac)
													+ " and pluginMac="
													+ sqlString(dnmsInLocal.getNodeLongAdress()));
								}
							}
						}
						// hasNodeInBack stays false when no node part was read, so every "_zigbee"
						// node of this device and every shortcut with a non-empty pluginMac is
						// cleared.
						if (!hasNodeInBack) {
							DeviceNodeDao.deleteDeviceNodeByDeviceMac(appContext,
									deviceMac,"_zigbee");
							ShortcutDao.deleteShortcutByWhere(appContext,
									"deviceMac=" + sqlString(deviceMac)
											+ " and pluginMac<>\'\'");

						}
						// Sticky, so a screen that registers after this post still receives the
						// refresh.
						EventBus.getDefault().postSticky(new RefreshFoxconnEvent());
					}
					else if (deviceModel.getVersion() == 70){
						String cmd = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%F1D101E2A5FA%trans_req";
						String userJID = deviceModel.getMac()+"@relayhost.example" ;//用户名
						String plugName = "";//设备节点
						Smart2Thread st = new Smart2Thread(cmd,userJID,context, phoneMac,handler,deviceModel,plugName,minaHandler);
						st.start();
						return;
					}else if (deviceModel.getVersion() == 61||deviceModel.getVersion() == 62){
						String cmd = "wan_phone%" + mac + "%" + deviceModel.getPassword() + "%getNode%getDoorbellNode_req";
						String userJID = deviceModel.getMac()+"@getDoorbellNoderelayhost.example" ;//用户名
						String plugName = "getDoorbellNode";//设备节点
						Smart2Thread st = new Smart2Thread(cmd,userJID,getActivity(), phoneMac,handler,deviceModel,plugName,minaHandler);
						st.start();

						return;
					} else if (deviceModel.getVersion() == 71){
						String cmd = "wan_phone%" + phoneMac + "%" + deviceModel.getPassword() + "%F1D102E2A6FA%trans_req";
						String userJID = deviceModel.getMac()+"@relayhost.example" ;//用户名
						String plugName = "";//设备节点
						Smart2Thread st = new Smart2Thread(cmd,userJID,context, phoneMac,handler,deviceModel,plugName,minaHandler);
						st.start();
						return;
					}
					// Extras for the detail screen come from the tapped row's fields and the
					// status parsed above.
					bundle.putString("mac", mac);
					if (deviceModel.getIsDirect() == 1) {
						bundle.putBoolean("isDirect", true);
					} else {
						bundle.putBoolean("isDirect", false);
					}
					bundle.putString("pwd", pwd);
					bundle.putString("port", port);
					bundle.putString("versionK", versionK);
					bundle.putString("isOpen", status);
					Intent intent1 = null;
					// The screen is chosen by version: 6 PlcMainActivity, 7 or 8 the multi-socket
					// detail, 9 the composite main screen, 50 or 51 the Povos detail, 60
					// KlightActivity, and any other version DeviceDetailActivity.
					if (deviceModel.getVersion() == 6) {
						intent1 = new Intent(context, PlcMainActivity.class);
					} else if (deviceModel.getVersion() == 7
							|| deviceModel.getVersion() == 8) {
						intent1 = new Intent(context,
								DeviceDetailMulActivity.class);
					} else if (deviceModel.getVersion() == 9) {
						intent1 = new Intent(context,
								FoxconnMainActivity.class);
					} else if (deviceModel.getVersion() == 50
							|| deviceModel.getVersion() == 51) {
						intent1 = new Intent(context,
								DeviceDetailPovosActivity.class);
					} else if (deviceModel.getVersion() == 60) {
						intent1 = new Intent(context,
								KlightActivity.class);
					} else if (deviceModel.getVersion() == 70) {
						bundle.putString("backMsg", "" + msg.obj);
						intent1 = new Intent(context, SNJMainActivity.class);
					} else {
						intent1 = new Intent(context,
								DeviceDetailActivity.class);
					}
					intent1.putExtras(bundle);
					startActivity(intent1);
				}
				// arg1 112 marks the current device and its shortcut offline and removes its
				// plugin shortcuts and plugin rows; the toast shows only if the progress dialog
				// was still open.
				if (isActivityOpen && msg.arg1 == 112) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Toast.makeText(
								context,
								getActivity()
										.getResources()
										.getString(R.string.request_timed_out_1166),
								Toast.LENGTH_SHORT).show();
					}

					if (currentDeviceModel != null) {
						currentDeviceModel.setIsOnline(0);
						ShortCutModel shortCutModel = ShortcutDao
								.getDeviceShortcut(getActivity(),
										currentDeviceModel.getMac());
						shortCutModel.setIsOnline(0);
						db.update(shortCutModel);
						ShortcutDao.deletePluginByDeviceMac(getActivity(), currentDeviceModel.getMac());
						DevicePluginDao.deleteAllByMac(getActivity(), currentDeviceModel.getMac());
						db.update(currentDeviceModel);
						loadListData();
						deviceAdapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void checkFriendsStatus() {

		// Asks for the online state of every device paired with this phone; the reply, ending in
		// friend_ack, is handled by doBack and dealFriendsData.
		String address = "xx@getFriendsStatusNew.relayhost.example";
		String message = "wan_phone%" + phoneMac + "%nopassword%getfriend%freq";
		XMPPUtil.getInstance(context).sendEncodeMessage(address, message,
				context, null, null, null, "getFriendsStatusNew", minaHandler);

	}

	@Override
	public void doReceive(Intent intent) {

		// Broadcast replies carry the text under msgBody and go through the same parsing as MINA
		// replies.
		String body = intent.getStringExtra("msgBody");
		doBack(body);

	}

	class getStatusThread extends Thread {
		String mac = "";

		public getStatusThread(String mac) {
			this.mac = mac;
		}

		@Override
		public void run() {
		}
	}

	@Override
	public void showSwitch(DeviceModel dm) {
		// The version-to-screen map here differs from the handler's: version 10 opens the Povos
		// detail, and 61/62 and 71 open the doorbell and health-pot screens. Devices with isOnline
		// other than 1 get the offline popup instead.
		progressDialog.dismiss();
		if (isActivityOpen && dm.getIsOnline()==1) {
			Intent switcherIntent = null;
			if (dm.getVersion() == 6) {
				switcherIntent = new Intent(context, PlcMainActivity.class);
			} else if (dm.getVersion() == 7 || dm.getVersion() == 8) {
				switcherIntent = new Intent(context,
						DeviceDetailMulActivity.class);
			} else if (dm.getVersion() == 9) {
				switcherIntent = new Intent(context,
						FoxconnMainActivity.class);
			} else if (dm.getVersion() == 60) {
				switcherIntent = new Intent(context,
						KlightActivity.class);
			} else if(dm.getVersion()==10){
				switcherIntent=new Intent(context,
						DeviceDetailPovosActivity.class);
			} else if(dm.getVersion()==70){
				switcherIntent =  new Intent(context,
						SNJMainActivity.class);
			}  else if(dm.getVersion()==61 || dm.getVersion()==62){
				switcherIntent =  new Intent(context,
						DoorbellMainActivity.class);
			} else if(dm.getVersion()==71){
				switcherIntent =  new Intent(context,
						HealthPotActivity.class);
			}
			else {
				switcherIntent = new Intent(context,

				DeviceDetailActivity.class);
			}
			switcherIntent.putExtra("mac", dm.getMac());
			switcherIntent.putExtra("isOpen", dm.getStatus());
			// isDirect is true for any value other than 0.
			switcherIntent.putExtra("isDirect", dm.getIsDirect()==0?false:true);
			switcherIntent.putExtra("pwd",dm.getPassword());
			context.startActivity(switcherIntent);
		} else {
			showOffLineDialog();
		}
	}

	@Override
	public void onStart() {
		isActivityOpen = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		isActivityOpen = false;
		super.onStop();
	}

	@Override
	public void doWhenTimeOut(IoSession session) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(
				context,
				getActivity().getResources().getString(
						R.string.request_timed_out_1166),
				Toast.LENGTH_LONG).show();
		if (currentDeviceModel != null) {
			currentDeviceModel.setIsOnline(0);
			ShortCutModel shortCutModel = ShortcutDao.getDeviceShortcut(
					getActivity(), currentDeviceModel.getMac());
			shortCutModel.setIsOnline(0);
			db.update(shortCutModel);
			ShortcutDao.deletePluginByDeviceMac(getActivity(), currentDeviceModel.getMac());
			DevicePluginDao.deleteAllByMac(getActivity(), currentDeviceModel.getMac());
			db.update(currentDeviceModel);
			loadListData();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void receiveMsg(Object message) {
		// Non-string messages are turned into text first, so doBack receives "null" rather than
		// null for a null message.
		doBack("" + message);
	}

	private void doBack(String body) {

		// Replies are routed by their ending. friend_ack is checked on its own; relay_auth_rsp and
		// getDoorbellNode_resp exclude each other.
		if (body != null) {

			if (body.endsWith("friend_ack")) {
				try {
					// A failure while parsing the friends list is only printed; the list is still
					// reloaded from whatever was saved.
					dealFriendsData(body);
				} catch (Exception e1) {

					e1.printStackTrace();
				}
				loadListData();
				List<DevicePluginModel> pluginModels = db.findAll(DevicePluginModel.class);
				deviceAdapter.setPlugModels(pluginModels);
				handler.sendEmptyMessage(1);
			}
			if (body.endsWith("relay_auth_rsp")) {
				dealDeviceData(body);
				currentDeviceModel = DeviceDao
						.getDeviceByMac(getActivity(), mac);
				// Field 2 chooses the outcome. "wan_phone%m%noauth%relay_auth_rsp" sends 401,
				// "offline" sends 400, and anything else marks the device authorized and sends
				// arg1 111 with the full reply.
				String[] arr = body.split("%");
				if (arr[2].equals("noauth")) {
					currentDeviceModel.setIsAuth("n");
					DeviceDao.updateDevice(getActivity(), currentDeviceModel);
					handler.sendEmptyMessage(401);
				} else if (arr[2].equals("offline")) {
					currentDeviceModel.setIsAuth("y");
					DeviceDao.updateDevice(getActivity(), currentDeviceModel);
					handler.sendEmptyMessage(400);
				} else {
					currentDeviceModel.setIsAuth("y");
					DeviceDao.updateDevice(getActivity(), currentDeviceModel);
					Message message = new Message();
					message.obj = body;
					message.arg1 = 111;
					handler.sendMessage(message);
				}
			}else if(body.endsWith("getDoorbellNode_resp")){
				Message new_message = new Message();
				new_message.what = DOORBELL_NODE_CHECK;
				new_message.obj = body;
				handler.sendMessage(new_message);
			}
		}
	}

	private void dealDeviceData(String body) {
		// Field 1 is the device MAC and field 2 its status. Replies with fewer than three fields,
		// or for unknown MACs, change nothing.
		String[] sArr = body.split("%");
		if (sArr.length >= 3) {
			DeviceModel model = DeviceDao.getDeviceByMac(getActivity(),
					sArr[1]);
			if (model != null) {
				String status = sArr[2];
				// Offline keeps the previous status and only clears isOnline; any other value
				// marks the device online and stores it as the status.
				if (status.equals("offline")) {
					model.setIsOnline(0);
				} else {
					if (status.equals("open")) {

						model.setIsOnline(1);
						model.setStatus(status);
					} else {

						model.setIsOnline(1);
						model.setStatus(status);
					}
				}
				db.update(model);
				// The device's shortcut copies the same online value so both records agree.
				ShortCutModel shortCutModel = ShortcutDao.getShortcutByDeviceid(
						getActivity(), model.getId());
				if (shortCutModel != null) {
					shortCutModel.setIsOnline(model.getIsOnline());
					db.update(shortCutModel);

				}
			}
		}
	}

	private void dealFriendsData(String body) {
		// Field 3 holds '#'-separated entries mac&status&share[&plugin...]. For
		// "AA&open&1&ir_module", AA maps to "open", its share flag becomes "1", one plugin row
		// ir_module is saved, and AA's remote controls with port 3031 are queued to show.
		String[] sArr = body.split("%");

		if (sArr.length >= 4) {

			String[] cArr = sArr[3].split("#");

			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> shareMap = new HashMap<String, Object>();
			// All remote controls are hidden first; only the ids collected in showRemoteIdx are
			// shown again at the end.
			ShortcutDao.hideRemoteControlAll(getActivity());
			List<RemoteControlModel> remoteList = RemoteControlDao
					.getAll(getActivity());
			String showRemoteIdx = "";
			for (String string : cArr) {
				if (!string.trim().equals("")) {
					String[] cc = string.split("&");
					// Entries with fewer than three '&' parts are skipped and leave that device's
					// plugin rows untouched.
					if (cc.length < 3) {
						continue;
					}
					map.put(cc[0], cc[1]);
					shareMap.put(cc[0], cc[2]);
					// Plugin rows for a listed MAC are replaced, not merged, so plugins missing
					// from this reply disappear.
					DevicePluginDao.deleteAllByMac(getActivity(),cc[0]);
					if (cc.length > 3) {

						for (int z = 3; z < cc.length; z++) {
							if(!cc[z].equals("")){
								DevicePluginModel devicePluginModel = new DevicePluginModel();
								devicePluginModel.setMac(cc[0]);
								devicePluginModel.setPluginName(cc[z]);
								db.save(devicePluginModel);
							}
							if (cc[z].equals("ir_module")
									|| cc[z].equals("rf_module")) {
								// ir_module matches remote controls on port 3031 and rf_module
								// those on port 3035.
								int port = 3031;
								if (cc[z].equals("rf_module")) {
									port = 3035;
								}
								for (RemoteControlModel controlModel : remoteList) {
									if (controlModel.getMac().equals(cc[0])
											&& controlModel.getPort() == port) {
										showRemoteIdx = showRemoteIdx
												+ controlModel.getId() + ",";
									}
								}
							}
						}
					}
				}
			}
			List<DeviceModel> deviceModels = DeviceDao.getAllDevice(getActivity());
			for (DeviceModel model : deviceModels) {

				int version = model.getVersion();
				// Only versions 2 to 6 take status from this reply; other devices are not updated
				// here at all.
				if (!(version == 2 || version == 3 || version == 4
						|| version == 5 || version == 6)) {
					continue;
				}
				// A device of versions 2 to 6 missing from the reply keeps its stored state, but
				// it is still saved and its shortcut is synced to it.
				if (map.containsKey(model.getMac())) {

					String status = "" + map.get(model.getMac());// friends列表信息中，获得当前设备的状态
					String shareStatus = "" + shareMap.get(model.getMac());

					if (status.equals("offline")) {
						model.setIsOnline(0);
					} else {
						if (status.equals("open")) {

							model.setIsOnline(1);
							model.setStatus(status);
						} else {

							model.setIsOnline(1);
							model.setStatus(status);
						}

					}
					model.setShareFlag(shareStatus);
				}
				db.update(model);
				ShortCutModel shortCutModel = ShortcutDao.getShortcutByDeviceid(
						getActivity(), model.getId());
				if (shortCutModel != null) {
					shortCutModel.setIsOnline(model.getIsOnline());
					db.update(shortCutModel);

				}
			}

			List<ShortCutModel> shortCutModels = ShortcutDao
					.getDeviceAll(getActivity());
			// 将设备列表中的版本等于4和返回数据中版本为4的进行比较

			List<DeviceModel> miniModels = DeviceDao.getDeviceByVersion
					(getActivity(), 4);

			// A remote control is also shown when its MAC has a device shortcut and belongs to a
			// version-4 device. The same id can be appended twice, e.g. "5,7,5,".
			for (RemoteControlModel model : remoteList) {
				boolean flag1 = false;// 处于快捷方式中
				boolean flag2 = false;// miniModels
				for (ShortCutModel cModel : shortCutModels) {
					if (cModel.getDeviceMac().equals(model.getMac())) {
						flag1 = true;
						break;
					}
				}

				for (DeviceModel miModel:miniModels){
					if (miModel.getMac().equals
						(model.getMac())){
						flag2 =true;
						break;
					}
				}
				if(flag1&&flag2) {
					showRemoteIdx = showRemoteIdx + model.getId() +","; }

			}
			ShortcutDao.showRemoteControl(getActivity(), showRemoteIdx);// 显示遥控器
		}

	}

	@Override
	public void doReceive(String msg) {
		try {
			// The res value is parsed as nested JSON only to check it; nothing is stored, and any
			// parse error is swallowed.
			JSONObject jsonObject = new JSONObject(msg);
			String string = "" + jsonObject.get("res");
			if (string != null && !"".equals(string)) {

				new JSONObject(string);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 显示设备离线dialog
	 */
	private void showOffLineDialog() {
		// The popup has one item. Tapping it opens the network-setup help page and leaves
		// dialogPop set, so later calls do nothing until onPause clears it.
		String[] strs = new String[1];
		strs[0] = getActivity().getResources().getString(R.string.got_it_102);
		ArrayAdapter<String> adapter=new ArrayAdapter<>(
				getActivity(),R.layout.dialog_list_item,R.id.name,strs);
		AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2==0){
					// 跳到配网向导
					DataUtil.openWeb(getActivity(),getString(R.string.config_help));
				}else if(arg2==1){

				}else if (dialogPop!=null){
					dialogPop.dismiss();
					dialogPop=null;
				}
			}
		};
		if (dialogPop==null){
			dialogPop =DialogUtil.initPop(getActivity(),getActivity().
					getResources().getString(R.string.device_offline_1502),
					getActivity().getResources().getString(R.string.onlinewith_normal_1503), listener, adapter);
			//居中显示
			dialogPop.showAtLocation(devicelist, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 处理XMPP连接事件中的消息
	 * @param event
	 */
	public void XmppConnectionEvent(XmppConnectionEvent event){
		// Messages ending in "wack" become code 32131, and those ending in "trans_rsp" become
		// 32132 with the reply text; posting them to the handler moves the screen change onto the
		// main thread.
		if (event.msg!=null){
			String msg=event.msg;
			if (msg.endsWith("wack")){
				Message message = Message.obtain();
				message.obj=message;
				message.what = 32131;
				handler.sendMessage(message);
			}else if(msg.endsWith("trans_rsp")){
				Message message = Message.obtain();
				message.obj=msg;
				message.what = 32132;
				handler.sendMessage(message);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the offline popup when the fragment leaves the screen and clears the field so the
		// next offline reply builds a new one.
		if (dialogPop!=null){
			dialogPop.dismiss();
			dialogPop=null;
		}
	}

	// 每3秒从数据库刷新设备列表
	class UpdateUiThread extends Thread {
		/**
		 * Set by stopThread and checked once per pass, so the loop ends after at most one more
		 * rebuild and one 3-second sleep. Its rows are unsorted and have no shareFlag key, unlike
		 * those built by loadListData.
		 */
		private boolean stop = false;

		public void stopThread() {
			stop = true;
		}

		@Override
		public void run() {
			while (!stop) {
				list.clear();
				List<DeviceModel> devicelist1 = db.findAll(DeviceModel.class);
				for (DeviceModel model : devicelist1) {
					HashMap<String, Object> map = new HashMap<>();
					if (model.getFlag().equals("new")) {
						map.put("isNew", "true");
					} else {
						map.put("isNew", "false");
					}
					if (model.getIsOnline() == 0) {
						map.put("status", "offline");
					} else {
						map.put("status", "online");
					}
					map.put("pwd", model.getPassword());
					map.put("port", model.getPort());
					map.put("mac", model.getMac());
					map.put("title", MulDeviceUtil.getMulDeviceTitle(model,""));
					map.put("versionK", model.getVersion());
					list.add(map);
				}
				handler.sendEmptyMessage(1);
				try {
					Thread.sleep(3000L);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
