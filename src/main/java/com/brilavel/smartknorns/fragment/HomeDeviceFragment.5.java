/*
 * Home-screen fragment that shows the user's shortcut devices in a draggable grid and offers a
 * popup menu for adding devices. showPopWindow builds that menu and wires each entry to a setup
 * screen, a remote-control panel or the scan screen. changeGridDragMode switches between normal
 * taps and drag-to-reorder, and writes the new order to the shortcut table when leaving drag mode.
 * sendMsg sends a state query for one device through XMPPUtil with the fragment's handler and
 * MinaHandler. showSwitch then either posts the reported status to the handler as message 2 or
 * shows an offline dialog.
 */
package com.brilavel.smartknorns.fragment;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.AddShortcutActivity;
import com.brilavel.smartknorns.activity.ConfigHelpActivity;
import com.brilavel.smartknorns.activity.DeviceConfigureNewActivity;
import com.brilavel.smartknorns.activity.RemoteControlPanelIRActivity;
import com.brilavel.smartknorns.activity.RemoteControlPanelRFActivity;
import com.brilavel.smartknorns.activity.SelectPlugActivity;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.IkairUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.component.MipcaActivityCapture;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Implements the gesture, Handler.Callback, pull-to-refresh and Mina receive and timeout listener
 * interfaces so this fragment itself can be handed to those callbacks.
 */
public class HomeDeviceFragment extends SuperBaseFragment implements
		GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener,MinaSSLReceiveListener,MinaListener,MinaResponseTimeOutListener{
	private MainActivity sfa;
	private PopupWindow addDeviceWin;// 添加设备的菜单
	private PopupWindow shadeWindow;// 添加菜单时的阴影遮罩层
	private RelativeLayout parentRL, addDeviceWinBg;
	private TextView add_erwm;
	/**
	 * Static, so it holds the add-more entry of the most recently built popup; it is assigned
	 * again on every showPopWindow call.
	 */
	public static TextView addMoreBtn;
	/**
	 * Cleared on every changeGridDragMode call and set back to true only in the branch that saves
	 * the order.
	 */
	private boolean canLongClick;//用以屏蔽长按事件
	/**
	 * Device whose switch state is being changed; showSwitch copies the reported status onto it
	 * before posting it to the handler.
	 */
	private DeviceModel currentOperatingDevice;
	private ProgressDialog pDialog;
	private IndexGridView indexGridView;
	private IndexGridAdapter mDragAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Backing rows for the grid; its size bounds the loop that writes order numbers when leaving
	 * drag mode.
	 */
	private List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();
	private FinalDb db;
	private MinaHandler minaHandler;
	private Handler handler;
	/**
	 * MAC of the device targeted by the latest sendMsg call.
	 */
	private String deviceMac;
	/**
	 * View passed to the most recent sendMsg call.
	 */
	private View fV;//switch v
	private DeviceModel dm;

	/**弹出添加设备的菜单*/
	private void showPopWindow(View v) {
		View rootView;
		// Inflate once and keep the window; later calls reuse its content view, and the listeners
		// below are set again on the same views each time.
		if (addDeviceWin == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.popwindow, null);
			addDeviceWin = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			rootView = addDeviceWin.getContentView();
		}

		addDeviceWinBg = (RelativeLayout) rootView.findViewById(R.id.pop_layout);//顶层布局
		addDeviceWinBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addDeviceWin.dismiss();
			}
		});
		// Scan entry: starts the capture screen with request code 1, and onActivityResult shows
		// its result as a toast.
		add_erwm = (TextView) rootView.findViewById(R.id.add_erwm);
		add_erwm.setOnClickListener(new OnClickListener() {//扫描配置
			@Override
			public void onClick(View arg0) {

				addDeviceWin.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
			}
		});
		// The k2pro, mini, mul_device and k2 entries open ConfigHelpActivity with their devicetype
		// extra, while k1 goes to DeviceConfigureNewActivity instead.
		TextView add_k2pro = (TextView) rootView.findViewById(R.id.add_k2pro);
		add_k2pro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicetype", "k2pro");
				Intent i = new Intent(getActivity(), ConfigHelpActivity.class);
				i.putExtras(bundle);
				getActivity().startActivity(i);
				addDeviceWin.dismiss();
			}
		});
		TextView add_mc = (TextView) rootView.findViewById(R.id.add_mc);
		add_mc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceWin.dismiss();

				// Builds the plugin list for the mc entry. A plugin counts only when its MAC
				// matches some shortcut and a device row exists for that MAC.
				FinalDb fd = FinalDb.create(getActivity());
				List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
				List<ShortCutModel> shortCutList = ShortcutDao
						.getDeviceAll(getActivity());
				List<DevicePluginModel> list = fd
						.findAll(DevicePluginModel.class);
				for (DevicePluginModel dmm : list) {
					// 只处理已添加为快捷方式的设备上的插件
					boolean flag;
					if (shortCutList != null) {
						flag = false;
						for (ShortCutModel shortCutModel : shortCutList) {
							if (shortCutModel.getDeviceMac() != null
									&& shortCutModel.getDeviceMac().equals(
									dmm.getMac())) {
								flag = true;
								break;
							}
						}
					} else {
						// 没有快捷设备
						flag = false;
					}
					if (flag) {
						String mac = dmm.getMac();
						String pluginName = dmm.getPluginName();
						DeviceModel device = DeviceDao.getDeviceByMac(getActivity(), mac);
						if (device != null) {
							// rt and tp modules are skipped, and of the rest only rf_module passes
							// the inner check, so every row added here is an RF plugin.
							if (!pluginName.equals("rt_module") && !pluginName.equals("tp_module")) {
								if (!pluginName.equals("rf_module")) {
									continue;
								}
								Map<String, Object> map = new HashMap<String, Object>();
								String title = MulDeviceUtil.getMulDeviceTitle(device, "");
								map.put("text", title);
								map.put("mac", mac);
								map.put("pluginName", pluginName);
								if (pluginName.equals("ir_module")) {
									map.put("image", R.drawable.home_remotecontrol_icon);
								} else {
									map.put("image", R.drawable.home_rfid_icon);
								}
								dataList.add(map);
							}
						}
					}

				}

				// No rows shows a toast. One row opens its panel directly. Two or more rows hand
				// the choice to SelectPlugActivity. The mc entry tags both the RF panel and the
				// picker with flag mc.
				if (dataList.size() == 0) {
					Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(R.string.no_plug_957),
									Toast.LENGTH_SHORT).show();
				} else if (dataList.size() == 1) {
					Map<String, Object> map = dataList.get(0);
					String mac = map.get("mac").toString();
					String pluginName = map.get("pluginName").toString();
					if (pluginName.equals("ir_module")) {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						Intent intent = new Intent(getActivity(), RemoteControlPanelIRActivity.class);
						intent.putExtra("mac", mac);
						intent.putExtra("node_type", "ir_module");
						startActivity(intent);
					} else {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						Intent intent = new Intent(getActivity(), RemoteControlPanelRFActivity.class);
						intent.putExtra("flag", "mc");
						intent.putExtra("mac", mac);
						intent.putExtra("node_type", "rf_module");
						startActivity(intent);
					}
				} else {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					Intent i = new Intent(getActivity(), SelectPlugActivity.class);
					i.putExtra("flag", "mc");
					getActivity().startActivity(i);
				}
			}
		});
		TextView add_yk = (TextView) rootView.findViewById(R.id.add_yk);
		add_yk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceWin.dismiss();

				// Same shortcut filter as the mc entry, but both ir_module and rf_module plugins
				// are kept, and no flag extra is sent.
				FinalDb fd = FinalDb.create(getActivity());
				List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
				List<ShortCutModel> shortCutList = ShortcutDao.getDeviceAll(getActivity());
				List<DevicePluginModel> list = fd
						.findAll(DevicePluginModel.class);
				for (DevicePluginModel dmm : list) {
					// 只处理已添加为快捷方式的设备上的插件
					boolean flag;
					if (shortCutList != null) {
						flag = false;
						for (ShortCutModel shortCutModel : shortCutList) {
							if (shortCutModel.getDeviceMac() != null
									&& shortCutModel.getDeviceMac().equals(
									dmm.getMac())) {
								flag = true;
								break;
							}
						}
					} else {
						// 没有快捷设备
						flag = false;
					}
					if (flag) {
						String mac = dmm.getMac();
						String pluginName = dmm.getPluginName();
						DeviceModel device = DeviceDao.getDeviceByMac(getActivity(), mac);
						if (device != null) {
							if (!pluginName.equals("rt_module") && !pluginName.equals("tp_module")) {
								if (!pluginName.equals("ir_module")
										&& !pluginName.equals("rf_module")) {
									continue;
								}
								Map<String, Object> map = new HashMap<String, Object>();
								String title = MulDeviceUtil.getMulDeviceTitle(device, "");
								map.put("text", title);

								map.put("mac", mac);
								map.put("pluginName", pluginName);
								// IR plugins get the remote-control icon; the remaining rows here
								// are RF and get the RFID icon.
								if (pluginName.equals("ir_module")) {
									map.put("image", R.drawable.home_remotecontrol_icon);
								} else {
									map.put("image", R.drawable.home_rfid_icon);
								}
								dataList.add(map);
							}
						}
					}

				}

				if (dataList.size() == 0) {
					Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(R.string.no_plug_957),
									Toast.LENGTH_SHORT).show();
				} else if (dataList.size() == 1) {
					Map<String, Object> map = dataList.get(0);
					String mac = map.get("mac").toString();
					String pluginName = map.get("pluginName").toString();
					// With exactly one plugin, its type picks the panel; for example a single
					// rf_module row opens RemoteControlPanelRFActivity with node_type rf_module.
					if (pluginName.equals("ir_module")) {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						Intent intent = new Intent(getActivity(), RemoteControlPanelIRActivity.class);
						intent.putExtra("mac", mac);
						intent.putExtra("node_type", "ir_module");
						startActivity(intent);
					} else {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						Intent intent = new Intent(getActivity(), RemoteControlPanelRFActivity.class);
						intent.putExtra("mac", mac);
						intent.putExtra("node_type", "rf_module");
						startActivity(intent);
					}
				} else {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					Intent i = new Intent(getActivity(), SelectPlugActivity.class);
					getActivity().startActivity(i);
				}
			}
		});
		// 添加快捷方式
		TextView rightBtn = (TextView) rootView.findViewById(R.id.add_search);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceWin.dismiss();
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// Uses the hosting MainActivity to open AddShortcutActivity.
				Intent intent = new Intent(sfa, AddShortcutActivity.class);
				sfa.startActivity(intent);
			}
		});
		//添加更多
		addMoreBtn = (TextView) rootView.findViewById(R.id.add_more);
		addMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceWin.dismiss();
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// An empty stored access_token sends the user to the web login page; otherwise the
				// stored token is used directly.
				SharedPreferences ikairsp = sfa.getSharedPreferences(
						"ikairinfo", Context.MODE_PRIVATE);
				if (ikairsp.getString("access_token", "").equals("")) {
					Intent intent = new Intent(sfa, WebActivity.class);
					intent.putExtra(
							"url",
							"http://oauth.ikair.com/account/phone?client_id=YOUR_IKAIR_CLIENT_ID&response_type=token&state=abc");
					sfa.startActivity(intent);
				} else {
					final String access_token = ikairsp.getString("access_token", "");
					ikairsp.getString("refresh_token", "");

					// The list is fetched off the UI thread, and its result reaches ikairHandler
					// as message 1, so any UI work runs on the handler's thread.
					new Thread() {
						public void run() {
							List<Map<String, Object>> list = IkairUtil
									.getIkairList(access_token,
											"YOUR_IKAIR_CLIENT_ID");
							Message msg = new Message();
							msg.obj = list;
							msg.what = 1;
							ikairHandler.sendMessage(msg);
						};
					}.start();
				}
			}
		});
		//小巧版
		TextView add_mini = (TextView) rootView.findViewById(R.id.add_mini);
		add_mini.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicetype", "mini");
				Intent i = new Intent(getActivity(), ConfigHelpActivity.class);
				i.putExtras(bundle);
				getActivity().startActivity(i);
				addDeviceWin.dismiss();
			}
		});
		//多路设备
		TextView add_mul_device = (TextView) rootView
				.findViewById(R.id.add_mul_device);
		add_mul_device.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicetype", "mul_device");
				Intent i = new Intent(getActivity(), ConfigHelpActivity.class);
				i.putExtras(bundle);
				getActivity().startActivity(i);
				addDeviceWin.dismiss();
			}
		});
		TextView add_k2 = (TextView) rootView.findViewById(R.id.add_k2);
		add_k2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicetype", "k2");
				Intent i = new Intent(getActivity(), ConfigHelpActivity.class);
				i.putExtras(bundle);
				getActivity().startActivity(i);
				addDeviceWin.dismiss();
			}
		});
		TextView add_k1 = (TextView) rootView.findViewById(R.id.add_k1);
		add_k1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("devicetype", "k1");
				// k1 skips the help screen and opens the configure screen directly.
				Intent i = new Intent(getActivity(), DeviceConfigureNewActivity.class);
				i.putExtras(bundle);
				getActivity().startActivity(i);
				addDeviceWin.dismiss();
			}
		});

		// Focusable lets the popup take key events, which the back-key listener below depends on.
		addDeviceWin.setFocusable(true);

		//点返回键关闭弹出菜单，不退出主程序
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Returning true consumes Back so it only closes the menu; other keys return false
				// and pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					addDeviceWin.dismiss();
					result = true;
				}
				return result;
			}
		});
		// Shown centered over parentRL.
		addDeviceWin.showAtLocation(parentRL, Gravity.CENTER, 0, 0);

		// Closing the menu by any path also closes shadeWindow, so shadeWindow must not be null by
		// the time the menu is dismissed.
		addDeviceWin.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				shadeWindow.dismiss();
			}
		});

	}

	//切换首页网格的拖动排序模式
	public void changeGridDragMode() {
		// Long clicks stay blocked during the switch; only the save branch turns them back on.
		canLongClick = false;

		// isDragable true means edit mode is being left, so the current adapter order is saved
		// first.
		if (indexGridView.isDragable) {
			//保存次序

			for (int i = 0; i < dataSourceList.size(); i++) {
				// Prefixing 0 before parsing turns an id such as 12 into 012, which parses to 12.
				int id = Integer.parseInt("0" + mDragAdapter.getItem(i).get("id"));
				ShortCutModel sm = ShortcutDao.getShortcutModelById(sfa, id);
				// The adapter position becomes the order number, so the item at index 3 is saved
				// with orderNo 3.
				sm.setOrderNo(i);
				ShortcutDao.updateShortcut(sfa , sm);
			}

			canLongClick = true;
			//如果是在抖动的状态，然后点击编辑，这时我们停止了抖动
			indexGridView.setDragable(false);
			mSwipeLayout.setEnabled(true);
			indexGridView.stopShake();
			indexGridView.setOnItemLongClickListener(gridLongClickListener);
			indexGridView.setOnItemClickListener(gridClickListener);
			// Reloads the grid from the database after saving, so it shows the stored order.
			initGridInfo();
			// Stores false under user_date_update once the new order has been written.
			LocalInfoUtil.saveValue(sfa, "user_date_update", "user_date_update", false);

		} else {
			//进入编辑模式
			indexGridView.setDragable(true);
			mSwipeLayout.setEnabled(false);
			indexGridView.startShake();
			indexGridView.setOnItemLongClickListener(null);
			indexGridView.setOnItemClickListener(null);

		}

	}


	@Override
	public void onActivityResult(int requestCode, int reultCode, Intent data) {
		super.onActivityResult(requestCode, reultCode, data);
		switch (requestCode) {
			case 1:
				// Only a successful result for request code 1 (the scan) is handled; the result
				// extra is shown as a long toast.
				if (reultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					Toast.makeText(getActivity(), "" + bundle.getString("result"), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	public void sendMsg(String deviceNode, String txt, View v ){
		this.deviceMac = deviceNode;
		String from=LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
		// Version 9 devices get a fixed relay request in place of txt; with MAC AB12 and user id
		// u1 the text becomes wan_phone%AB12%u1%relay_kit_req.
		if(dm.getVersion() == 9){
			txt="wan_phone%"+deviceMac+"%"+from+"%relay_kit_req";
		}
		this.fV=v;
		try {
			String to = "xx@getAuthState.device.example";

			// Looks up the device row by MAC so XMPPUtil can send the encoded message for it,
			// passing along handler, minaHandler and the getAuthState tag.
			DeviceModel device =  DeviceDao.getDeviceByMac(sfa, deviceNode);
			XMPPUtil.getInstance(sfa).sendEncodeMessage(to, txt ,getActivity() , handler, "", device, "getAuthState" , minaHandler);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(sfa , getActivity().getResources().getString(R.string.network_connect_error_1505) , Toast.LENGTH_SHORT).show();
		}

	}

	public void showSwitch(DeviceModel dm) {
		// Online status 1 applies the reported status to currentOperatingDevice and sends it to
		// the handler as message 2 for the UI update. Any other value closes the progress dialog
		// and shows the offline dialog.
		if(dm.getIsOnline() == 1){
			//from deviceList to change ui ,use msg;
			currentOperatingDevice.setStatus(dm.getStatus());
			Message msg = new Message();
			msg.what = 2;
			msg.obj = currentOperatingDevice;
			handler.sendMessage(msg);

		}else{
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			showOffLineDialog();
		}

	}
}
